// Stand-in for the page designer's control registry extensions: RegistryContentsUtil, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.registry;

public class RegistryContentsUtil {
	public static java.lang.Object getConverters(com.ibm.xsp.registry.FacesRegistry a0) {return null;}
}
