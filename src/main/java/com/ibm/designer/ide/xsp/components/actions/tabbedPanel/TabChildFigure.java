package com.ibm.designer.ide.xsp.components.actions.tabbedPanel;

import com.ibm.etools.xve.renderer.figures.ElementFigure;

/**
 * Figure for the tabChild panel element
 * 
 */

public class TabChildFigure extends ElementFigure {

	/**
	 * Always reports visible, so the figure is drawn even where the base figure would hide it.
	 */
	public boolean isVisible() {
		return true;
	}
}
