package com.ibm.designer.ide.xsp.components.actions.tabbedPanel;

import com.ibm.etools.xve.renderer.figures.ElementFigure;

/**
 * Represents the overall tab panel
 * 
 */

public class TabbedPanelFigure extends ElementFigure {

	public TabbedPanelFigure() {
		super();
	}
}
