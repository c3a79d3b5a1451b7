// Stand-in for the page designer's project resources: CommonProjectSynchronizer, with only the members the components plug-in calls.
package com.ibm.designer.prj.resources.commons;

public class CommonProjectSynchronizer {
	public static java.lang.Object addCommonDesignerProjectChangeListener(com.ibm.designer.prj.resources.commons.ICommonDesignerProjectChangeListener a0) {return null;}
	public static java.lang.Object removeCommonDesignerProjectChangeListener(com.ibm.designer.prj.resources.commons.ICommonDesignerProjectChangeListener a0) {return null;}
}
