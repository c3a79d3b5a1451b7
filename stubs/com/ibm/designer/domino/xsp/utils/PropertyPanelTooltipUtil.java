// Stand-in for the page designer's page tools: PropertyPanelTooltipUtil, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.utils;

public class PropertyPanelTooltipUtil {
	public static java.lang.Object showTooltips() {return null;}
	public static java.lang.Object getTooltipString(com.ibm.xsp.registry.FacesDefinition a0, java.lang.String a1) {return null;}
}
