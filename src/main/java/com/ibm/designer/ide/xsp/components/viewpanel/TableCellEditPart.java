/*
 * Cell edit part that adds an alignment value to the EditPartNodeWrapper behaviour.
 */
package com.ibm.designer.ide.xsp.components.viewpanel;

public class TableCellEditPart extends EditPartNodeWrapper {

	public TableCellEditPart() {
		super();
	}

	public TableCellEditPart(int numChildren) {
		super(numChildren);
	}

	/**
	 * Fixed value that AbstractViewHeaderEditPart falls back to for positions other than 1 and 2.
	 */
	public int getAlign() {
		return 12345678; 
	}
}
