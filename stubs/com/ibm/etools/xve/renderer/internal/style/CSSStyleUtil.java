// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.etools.xve.renderer.internal.style;

public class CSSStyleUtil {
	public static java.lang.Object getLengthFromString(java.lang.String a0) {return null;}
}
