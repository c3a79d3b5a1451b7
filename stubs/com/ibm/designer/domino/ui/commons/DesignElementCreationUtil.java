// Stand-in for the page designer's common dialogs and controls: DesignElementCreationUtil, with only the members the components plug-in calls.
package com.ibm.designer.domino.ui.commons;

public class DesignElementCreationUtil {
	/** The path of a design element's file in its project, as the page names it at run time ("/messages.properties"); null for none. */
	public static java.lang.String getRuntimePathForDesignElement(com.ibm.designer.prj.resources.commons.IDesignElement a0) {
		return a0 == null ? null : a0.getFile().getProjectRelativePath().makeAbsolute().toString();
	}
}
