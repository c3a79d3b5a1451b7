/*
 * Tab-panel control properties that forbid dragging the control.
 */
package com.ibm.designer.ide.xsp.components.actions.tabpanel;

public class TabChildControlProperties extends TabbedPanelControlProperties {

	@Override
	public boolean isDragAllowed() {
		return false;
	}

}
