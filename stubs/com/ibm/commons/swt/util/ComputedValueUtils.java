// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.commons.swt.util;

public class ComputedValueUtils {
	public static boolean isStringComputed(java.lang.String a0) {return false;}
	public static java.lang.Object isELScope(java.lang.String a0) {return null;}
}
