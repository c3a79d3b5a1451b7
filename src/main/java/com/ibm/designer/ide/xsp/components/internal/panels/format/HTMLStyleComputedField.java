package com.ibm.designer.ide.xsp.components.internal.panels.format;

import com.ibm.commons.iloader.node.DataChangeNotifier;
import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;

import org.w3c.dom.Element;

/**
 * Computed field that reads and writes the real attribute directly on the element passed in.
 */
public class HTMLStyleComputedField extends DataNode.ComputedField {

	private String realAttrName;
	
	/**
	 * Name is the field's own name and realName is the element attribute it maps to; the second
	 * argument to super is left at zero.
	 */
	public HTMLStyleComputedField(String name, String realName) {
		super(name, 0);
		realAttrName = realName;
	}

	public boolean isReadOnly() {
		return false;
	}
	
	@Override
	public String getValue(Object element) throws NodeException {
		// A null element yields null rather than failing; any other non-Element object fails the
		// cast.
		Element e = (Element) element;

		// get element object and Get the actual style tag value
		if (e != null) {
			return FormModelUtil.getAttribute(e,realAttrName);
		}

		return null;
	}

	@Override
	public boolean shouldRecompute(Object element, Object member,
			int contextMask, IMember changed, int changedMask) {
		// Never recomputed on other changes, since the value always comes straight from the
		// element.
		return false;
	}

	@Override
	public void setValue(Object element, String value,
			DataChangeNotifier notifier) throws NodeException {
		// Writes go to the element attribute at once; with a null element the value is silently
		// dropped.
		Element e = (Element) element;
		if(e != null) {
			FormModelUtil.setAttribute(e, realAttrName, value);
		}
	}

}
