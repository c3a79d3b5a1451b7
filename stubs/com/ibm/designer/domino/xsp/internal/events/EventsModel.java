// Stand-in for the page designer's page tools: EventsModel, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.internal.events;

public class EventsModel {
	public EventsModel() {}
	public EventsModel(org.w3c.dom.Element a0, com.ibm.xsp.registry.FacesRegistry a1, com.ibm.designer.domino.xsp.api.events.SimpleActionRegistry a2) {}
	public java.lang.Object checkForStaleEventHandler(java.lang.String a0) {return null;}
}
