// Stand-in for the page designer's project resources: DesignerProjectException, with only the members the components plug-in calls.
package com.ibm.designer.prj.resources.commons;

public class DesignerProjectException extends java.lang.Exception {
	public DesignerProjectException() {}
}
