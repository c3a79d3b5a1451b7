/*
 * Wraps one DOM element of a selection list and reads or writes its label, value and computed
 * expression. A selectItems element counts as computed: its label and value read as a fixed
 * localized text, and its expression lives in a CDATA section under a this.value child. Other
 * elements keep their label and value in the itemLabel and itemValue attributes. Each setter
 * brackets its DOM change with checkNotify and finishNotify.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.value;

import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.internal.model.util.ElementModel;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 
 * SelectItemModel is an interface to the selectItems content.
 * 
 */
public class SelectItemModel extends ElementModel {
	private static final String COMPUTED = ResourceHandler.getString(
			"SelectItemModel.ComputedItems"); //$NLX-SelectItemModel.ComputedItems-1$

	/**
	 * Constructor
	 * 
	 * @param itemsEl
	 */
	public SelectItemModel(Element itemsEl) {
		super(itemsEl);
	}

	public boolean isComputed() {
		// Compares the local name case-insensitively, so an element named selectItems in any case
		// counts as computed.
		return getElement().getLocalName().equalsIgnoreCase("selectItems"); //$NON-NLS-1$
	}

	public String getLabel() {
		if (isComputed()) {
			return COMPUTED;
		} else {
			return getString(getElement().getAttribute("itemLabel")); //$NON-NLS-1$
		}
	}

	public String getComputedExpression() {
		if (!isComputed()) {
			return null;
		}
		Element thisValue = getValueElement();
		if (thisValue != null) {
			Node n = getCDataSection(thisValue);
			if (n != null) {
				return n.getNodeValue();
			}
		}
		return null;
	}

	private Node getCDataSection(Element parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.CDATA_SECTION_NODE) {
				return n;
			}
		}
		return null;
	}

	/**
	 * getElementsByTagNameNS searches all descendants, not only children; item(0) is null when
	 * none exists.
	 */
	private Element getValueElement() {
		return ((Element) getElement().getElementsByTagNameNS(
				FormModelUtil.getNamespaceUri(), "this.value").item(0));
	}

	/**
	 * Creates the this.value element, using the document's prefix for that namespace, and then the
	 * CDATA section, if either is missing. On a non-computed element nothing changes, but the
	 * notify pair still runs.
	 */
	public void setComputedExpression(String newValue) {
		boolean wasNotifying = checkNotify();

		if (isComputed()) {
			Element thisValue = getValueElement();
			if (thisValue == null) {
				thisValue = getElement().getOwnerDocument().createElementNS(
						FormModelUtil.getNamespaceUri(),
						FormModelUtil.createQualifiedTagName(
								FormModelUtil.getNamespacePrefix(getElement()
										.getOwnerDocument(), FormModelUtil
										.getNamespaceUri()), "this.value"));
				getElement().appendChild(thisValue);
			}
			Node n = getCDataSection(thisValue);
			if (n == null) {
				n = thisValue.getOwnerDocument().createCDATASection(newValue);
				thisValue.appendChild(n);
			} else {
				n.setNodeValue(newValue);
			}

		}

		finishNotify(wasNotifying, this);
	}

	/**
	 * A missing DOM attribute reads as an empty string; null input also maps to "".
	 */
	private String getString(String value) {
		if (StringUtil.isEmpty(value)) {
			return "";
		}
		return value;
	}

	public String getValue() {
		if (isComputed()) {
			return COMPUTED;
		} else {
			return getString(getElement().getAttribute("itemValue"));
		}
	}

	public void setLabel(String label) {
		boolean checkNotify = checkNotify();
		// An empty or null label removes the attribute rather than writing an empty one, and
		// getLabel then reads it back as "".
		if (StringUtil.isEmpty(label)) {
			getElement().removeAttribute("itemLabel");
		} else {
			getElement().setAttribute("itemLabel", label);
		}
		finishNotify(checkNotify, this);
	}

	public void setValue(String value) {
		boolean checkNotify = checkNotify();
		if (StringUtil.isEmpty(value)) {
			getElement().removeAttribute("itemValue");
		} else {
			getElement().setAttribute("itemValue", value);
		}
		finishNotify(checkNotify, this);
	}
}
