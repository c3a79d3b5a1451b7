// Stand-in for the page designer's design project (application, design elements): NsfUtil, with only the members the components plug-in calls.
package com.ibm.designer.domino.ide.resources.util;

public class NsfUtil {
	public static org.eclipse.core.runtime.jobs.ISchedulingRule getSerializedIpcRule() {return null;}
	public static java.lang.String decodeResourceName(java.lang.String a0) {return null;}
}
