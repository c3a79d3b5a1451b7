/*
 * Always-visible figure for the tab contents panel. It records the active tab index it was
 * constructed with, and that value never changes afterwards.
 */
package com.ibm.designer.ide.xsp.components.actions.tabbedPanel;

import com.ibm.etools.xve.renderer.figures.ElementFigure;

/**
 * Represents the figure for a tab contents panel
 * 
 */

public class TabbedPanelContentAreaFigure extends ElementFigure {

	private int _activeTabIndex;

	public TabbedPanelContentAreaFigure(int activeTabIndex) {
		super();
		_activeTabIndex = activeTabIndex;
	}

	public int getActiveTabIndex() {
		return _activeTabIndex;
	}

	public boolean isVisible() {
		return true;
	}
}
