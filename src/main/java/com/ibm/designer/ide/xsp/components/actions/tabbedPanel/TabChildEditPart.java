/*
 * Form element edit part whose constructor and setSelected simply pass through to the inherited
 * FormElementEditPart behaviour.
 */
package com.ibm.designer.ide.xsp.components.actions.tabbedPanel;

import com.ibm.designer.domino.xsp.editpart.FormElementEditPart;

/**
 * 
 * EditPart for tabbedPanel children
 * 
 */
public class TabChildEditPart extends FormElementEditPart {


	public TabChildEditPart() {
		super();
	}

	public void setSelected(int value) {
		super.setSelected(value);
	}

}
