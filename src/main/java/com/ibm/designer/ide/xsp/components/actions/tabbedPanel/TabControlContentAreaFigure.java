package com.ibm.designer.ide.xsp.components.actions.tabbedPanel;

import com.ibm.etools.xve.renderer.figures.ElementFigure;

/**
 * 
 * Used to represent the figure for a tab panel
 * 
 */

public class TabControlContentAreaFigure extends ElementFigure {

	public TabControlContentAreaFigure() {
		super();
	}

	/**
	 * Always visible; which content area shows is decided by the display type in its style, not by
	 * this figure.
	 */
	public boolean isVisible() {
		return true;
	}
}
