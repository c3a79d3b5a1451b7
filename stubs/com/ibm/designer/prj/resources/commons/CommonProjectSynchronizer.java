// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.prj.resources.commons;

public class CommonProjectSynchronizer {
	public static java.lang.Object addCommonDesignerProjectChangeListener(com.ibm.designer.prj.resources.commons.ICommonDesignerProjectChangeListener a0) {return null;}
	public static java.lang.Object removeCommonDesignerProjectChangeListener(com.ibm.designer.prj.resources.commons.ICommonDesignerProjectChangeListener a0) {return null;}
}
