// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.ui.commons;

public class DesignElementCreationUtil {
	public static java.lang.String getRuntimePathForDesignElement(com.ibm.designer.prj.resources.commons.IDesignElement a0) {return null;}
}
