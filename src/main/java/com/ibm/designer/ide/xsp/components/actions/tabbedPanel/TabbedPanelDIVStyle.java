/*
 * DIV style for the whole tabbed panel. After the base style's handling, it sets border style code
 * 8 and a border width of 1.0 in unit 0.
 */
package com.ibm.designer.ide.xsp.components.actions.tabbedPanel;

import com.ibm.designer.ide.xsp.components.styles.StyleUtils;
import com.ibm.etools.xve.renderer.style.Length;
import com.ibm.etools.xve.renderer.style.html.HTMLStyleDIV;

/**
 * 
 * Style for tabbedPanel
 * 
 */
public class TabbedPanelDIVStyle extends HTMLStyleDIV {

	/**
	 * Constructor
	 */
	public TabbedPanelDIVStyle() {
		super();
	}

	public void doIgnoreStyle() {
		super.doIgnoreStyle();
		StyleUtils.setBorderStyle(cssStyle, 8);
		StyleUtils.setBorderWidth(cssStyle, new Length(1.0F, 0));
	}

}
