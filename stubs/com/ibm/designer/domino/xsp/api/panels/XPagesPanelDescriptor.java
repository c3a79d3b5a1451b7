// Stand-in for the page designer's property-panel framework: XPagesPanelDescriptor, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.api.panels;

public class XPagesPanelDescriptor {
	public java.lang.Object getId() {return null;}
}
