// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.xsp.api.events;

public class SimpleActionRegistry {
	public SimpleActionRegistry() {}
	public SimpleActionRegistry(com.ibm.xsp.registry.FacesRegistry a0) {}
}
