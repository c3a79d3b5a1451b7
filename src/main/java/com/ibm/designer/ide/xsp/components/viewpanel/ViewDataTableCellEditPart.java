/*
 * Cell that reads its style and class from the "dataTableStyle" and "dataTableStyleClass"
 * attributes.
 */
package com.ibm.designer.ide.xsp.components.viewpanel;

public class ViewDataTableCellEditPart extends TableCellEditPart {

    protected String getStyleAttrName() {
		return "dataTableStyle";
	}

	@Override
	public String getStyleClassAttrName() {
		return "dataTableStyleClass"; //$NON-NLS-1$
	}
}
