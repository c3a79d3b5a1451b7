/*
 * Plain DIV style with no behaviour beyond the HTMLStyleDIV base class.
 */
package com.ibm.designer.ide.xsp.components.actions.tabbedPanel;

import com.ibm.etools.xve.renderer.style.html.HTMLStyleDIV;

/**
 * 
 * Style for tabbedPanel
 * 
 */
public class TabbedPanelConentAreaDIVStyle extends HTMLStyleDIV {

	public TabbedPanelConentAreaDIVStyle() {
		super();
	}

}
