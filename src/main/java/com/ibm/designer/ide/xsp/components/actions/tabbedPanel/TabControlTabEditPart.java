package com.ibm.designer.ide.xsp.components.actions.tabbedPanel;

import com.ibm.designer.domino.xsp.editpart.FormElementEditPart;

import java.util.ArrayList;
import java.util.List;

/**
 * EditPart for one of the tabs within a tab control
 * 
 */
public class TabControlTabEditPart extends FormElementEditPart {

	private boolean _isActive = false;

	public TabControlTabEditPart(boolean isActive) {
		super();
		_isActive = isActive;
	}

	public boolean isActiveTab() {
		return _isActive;
	}

	protected List getModelChildren() {
		// A fresh empty list each time, so a tab header never builds child edit parts.
		return new ArrayList(); // tabs have no child edit parts
	}

	/**
	 * Null here and in getStyleClassAttrName keeps the element's own style and class from being
	 * applied to the tab header.
	 */
	protected String getStyleAttrName() {
		return null;
	}

	public String getStyleClassAttrName() {
		return null;
	}

}
