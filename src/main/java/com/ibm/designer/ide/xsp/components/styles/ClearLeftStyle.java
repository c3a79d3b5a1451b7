/*
 * Plain HTML style that, after the default style is applied, sets position type 190 to 2.
 */
package com.ibm.designer.ide.xsp.components.styles;

import com.ibm.etools.xve.renderer.style.html.HTMLStyleImpl;

public class ClearLeftStyle extends HTMLStyleImpl {
	
	@Override
	protected void doIgnoreStyle() {
		super.doIgnoreStyle();
		cssStyle.setPositionType(190, 2);
	}
}
