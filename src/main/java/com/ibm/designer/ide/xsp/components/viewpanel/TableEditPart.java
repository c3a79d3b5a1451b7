/*
 * Table edit part with a placeholder count and a full-width flag, both fixed at construction.
 * Constructors that omit the flag set it to false, and those that omit the count leave the
 * EditPartNodeWrapper default of 1.
 */
package com.ibm.designer.ide.xsp.components.viewpanel;

public class TableEditPart extends EditPartNodeWrapper {

	private boolean hasFullWidth;
	
	public TableEditPart() {
		this(false);
	}
	
	public TableEditPart(boolean hasFullWidth) {
		super();
		this.hasFullWidth = hasFullWidth;
	}

	public TableEditPart(int numChildren) {
		this(numChildren, false);
	}

	public TableEditPart(int numChildren, boolean hasFullWidth) {
		super(numChildren);
		this.hasFullWidth = hasFullWidth;
	}
	
	public boolean hasFullWidth() {
		return this.hasFullWidth;
	}

}
