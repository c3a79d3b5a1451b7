/*
 * Styles a section's outer DIV, clearing its margins and resetting its border styles through
 * StyleUtils.
 */
package com.ibm.designer.ide.xsp.components.styles;

import com.ibm.etools.xve.renderer.style.html.HTMLStyleDIV;

public class SectionOuterDIVStyle extends HTMLStyleDIV {
	protected void doIgnoreStyle() {
		super.doIgnoreStyle();
		StyleUtils.ignoreInsideCompositeStyles(cssStyle);
	}
}
