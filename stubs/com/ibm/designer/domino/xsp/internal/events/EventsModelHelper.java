// Stand-in for the page designer's page tools: EventsModelHelper, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.internal.events;

public class EventsModelHelper {
	public EventsModelHelper() {}
	public EventsModelHelper(org.w3c.dom.Element a0, com.ibm.xsp.registry.FacesRegistry a1) {}
	public int getType(java.lang.String a0) {return 0;}
	public java.lang.Object setType(java.lang.String a0, int a1) {return null;}
}
