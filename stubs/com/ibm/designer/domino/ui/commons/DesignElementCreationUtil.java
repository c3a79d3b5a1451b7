// Stand-in for the page designer's common dialogs and controls: DesignElementCreationUtil, with only the members the components plug-in calls.
package com.ibm.designer.domino.ui.commons;

public class DesignElementCreationUtil {
	public static java.lang.String getRuntimePathForDesignElement(com.ibm.designer.prj.resources.commons.IDesignElement a0) {return null;}
}
