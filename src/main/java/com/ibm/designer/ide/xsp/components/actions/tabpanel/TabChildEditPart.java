/*
 * Edit part for a tab page that brings its tab to the front when it becomes the primary selection,
 * then defers to the base selection logic.
 */
package com.ibm.designer.ide.xsp.components.actions.tabpanel;

import com.ibm.designer.domino.xsp.editpart.FormElementEditPart;

import org.eclipse.draw2d.IFigure;

public class TabChildEditPart extends FormElementEditPart {

	@Override
	public void setSelected(int value) {
	    if (getSelected() != value && value == SELECTED_PRIMARY) {
	    	IFigure parent = getFigure().getParent();
	    	if (parent instanceof TabControlFigure) {
	    		TabControlFigure tabParent = (TabControlFigure) parent;
	    		int tmpTabIndex = tabParent.getTabIndex(getFigure());
	    		// If getTabIndex returns -1, setActiveTab(-1) matches no page and falls back to
	    		// tab 0 whenever any page exists.
	    		if (tmpTabIndex != tabParent.getActiveTabIndex()) {
	    			tabParent.setActiveTab(tmpTabIndex, true);
	    		}
	    	}
	    }
		super.setSelected(value);
	}

}
