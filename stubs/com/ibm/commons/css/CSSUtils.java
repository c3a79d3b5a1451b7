// Stand-in for the CSS toolkit (style declarations, lengths, format beans): CSSUtils, with only the members the components plug-in calls.
package com.ibm.commons.css;

public class CSSUtils {
	public static java.lang.String getCleanCSSString(java.lang.String a0) {return null;}
	public static java.lang.String getValue(java.lang.String a0) {return null;}
	public static java.util.Map getCSSProperties(java.lang.String a0) {return null;}
	public static java.lang.Object getUnits(java.lang.String a0) {return null;}
	public static java.lang.String getValue(java.lang.String a0, java.lang.String a1) {return null;}
}
