// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.ide.resources.util;

public class NsfUtil {
	public static java.lang.Object getSerializedIpcRule() {return null;}
	public static java.lang.Object decodeResourceName(java.lang.String a0) {return null;}
}
