package com.ibm.designer.ide.xsp.components.internal.panels.format;

/**
 * Called with the attribute name of the style figure just selected.
 */
public interface StyleAttrListener {
	//style figures when clicked communicate using this interface
	public void styleAttrChanged(String styleAttr);
}
