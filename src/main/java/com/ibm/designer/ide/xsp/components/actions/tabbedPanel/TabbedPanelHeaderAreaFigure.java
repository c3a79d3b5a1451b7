/*
 * Header-area figure that reports itself visible in every case.
 */
package com.ibm.designer.ide.xsp.components.actions.tabbedPanel;

import com.ibm.etools.xve.renderer.figures.ElementFigure;

public class TabbedPanelHeaderAreaFigure extends ElementFigure {
	
	public boolean isVisible(){	
		return true;
	}
}
