/*
 * Div style for the tabbed-panel header area that adds a one-pixel solid border in a fixed colour
 * after the base ignore-style pass, and releases that colour on dispose.
 */
package com.ibm.designer.ide.xsp.components.actions.tabbedPanel;

import com.ibm.designer.ide.xsp.components.styles.StyleUtils;
import com.ibm.etools.xve.renderer.style.html.HTMLStyleDIV;

import org.eclipse.swt.graphics.Color;

@SuppressWarnings("nls")
public class TabbedPanelHeaderAreaDIVStyle extends HTMLStyleDIV {

	/**
	 * Kept so that dispose can release the colour; it stays null until doIgnoreStyle first runs.
	 */
	private Color borderColor;
	@Override
	public void doIgnoreStyle() {
		super.doIgnoreStyle();
		// 51: border property
		borderColor = StyleUtils.getColor("#E0E0E0",borderColor);
		StyleUtils.setBorderOnePixelSolid(cssStyle, 51, borderColor);
	}
	@Override
	public void dispose() {
		super.dispose();
		StyleUtils.disposeColor(borderColor);
	}
}
