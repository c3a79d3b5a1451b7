/*
 * Row edit part that only passes the optional placeholder count on to EditPartNodeWrapper.
 */
package com.ibm.designer.ide.xsp.components.viewpanel;

public class TableRowEditPart extends EditPartNodeWrapper {

	public TableRowEditPart() {
		super();
	}	

	public TableRowEditPart(int numChildren) {
		super(numChildren);
	}
}
