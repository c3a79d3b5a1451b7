// Stand-in for the panel toolkit's SWT helpers: ComputedValueUtils, with only the members the components plug-in calls.
package com.ibm.commons.swt.util;

public class ComputedValueUtils {
	public static boolean isStringComputed(java.lang.String a0) {return false;}
	public static java.lang.Object isELScope(java.lang.String a0) {return null;}
}
