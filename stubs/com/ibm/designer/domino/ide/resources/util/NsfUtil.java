// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.ide.resources.util;

public class NsfUtil {
	public static org.eclipse.core.runtime.jobs.ISchedulingRule getSerializedIpcRule() {return null;}
	public static java.lang.String decodeResourceName(java.lang.String a0) {return null;}
}
