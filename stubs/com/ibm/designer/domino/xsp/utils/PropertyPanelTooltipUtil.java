// Stand-in for the page designer's page tools: tooltips of the property panels' labels, which the designer's settings
// turn on; the stand-in has no such setting and no tooltip texts.
package com.ibm.designer.domino.xsp.utils;

import com.ibm.xsp.registry.FacesDefinition;

public class PropertyPanelTooltipUtil {
	public static boolean showTooltips() {
		return false;
	}

	public static String getTooltipString(FacesDefinition def, String property) {
		return null;
	}
}
