/*
 * Edit part for a button element. Its children are one or two indexed parts, the second present
 * only when the icon attribute is set. It also names the style attributes and reports icon changes
 * as important.
 */
package com.ibm.designer.ide.xsp.components.button;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.editor.EditorUtils;
import com.ibm.designer.ide.xsp.components.viewpanel.EditPartNodeWrapper;
import com.ibm.etools.xve.editpart.NodeWrapperImpl;

import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

public class ButtonEditPart extends EditPartNodeWrapper {

	private String oldUrl;
	
	public ButtonEditPart() {
		super();
	}

	public ButtonEditPart(int numChildren) {
		super(numChildren);
	}

	@Override
	protected List getModelNodes() {
		return Collections.singletonList(EditorUtils.getNodeForModel(getModel()));
	}

	/**
	 * Recomputed on each call, so adding or clearing the icon changes the child count: 1 with no
	 * icon, 2 with one.
	 */
	@Override
	protected List getModelChildren() {
		Element node = (Element)EditorUtils.getNodeForModel(getModel());
		int childCount = 1;
		if(ButtonModelUtils.hasImage(node)) {
			childCount++;
		}
		setNumChildren(childCount);
		return super.getModelChildren();
	}
	
	@Override
	public String getStyleClassAttrName() {
		return "styleClass";
	}

	@Override
	protected String getStyleAttrName() {
		return "style";
	}

	/**
	 * True only for the icon attribute, and only when its resolved URL differs from the last one
	 * seen; oldUrl starts null, so the first non-null URL counts as a change.
	 */
	@Override
	protected boolean isImportantAttr(String attr) {
		if(StringUtil.equals(attr, "icon")) {
			Object model = getModel();
			Element node = null;
			if(model instanceof Element) {
				node = (Element)model;
			} else if(model instanceof NodeWrapperImpl) {
				node = (Element)((NodeWrapperImpl)model).getNode();
			}
			if(node!=null) {
				String url = ButtonModelUtils.getImageUrl(node);
				if(!StringUtil.equals(oldUrl, url)) {
					oldUrl = url;
					return true;
				}
			}
		}
		return false;
	}
}
