// Stand-in for the page designer's page tools: SimpleActionRegistry, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.api.events;

public class SimpleActionRegistry {
	public SimpleActionRegistry() {}
	public SimpleActionRegistry(com.ibm.xsp.registry.FacesRegistry a0) {}
}
