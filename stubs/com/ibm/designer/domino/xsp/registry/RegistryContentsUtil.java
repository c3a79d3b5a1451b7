// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.xsp.registry;

public class RegistryContentsUtil {
	public static java.lang.Object getConverters(com.ibm.xsp.registry.FacesRegistry a0) {return null;}
}
