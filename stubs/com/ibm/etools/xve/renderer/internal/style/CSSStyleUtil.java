// Stand-in for the visual editor renderer's figures: CSSStyleUtil, with only the members the components plug-in calls.
package com.ibm.etools.xve.renderer.internal.style;

public class CSSStyleUtil {
	public static java.lang.Object getLengthFromString(java.lang.String a0) {return null;}
}
