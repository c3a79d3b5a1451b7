// Stand-in for the page designer's page tools: ValueUtil, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.utils;

public class ValueUtil {
	public static java.lang.String createPageEditorDisplayValue(java.lang.Object a0, java.lang.String a1, boolean a2) {return null;}
	public static java.lang.String createDisplayValue(java.lang.String a0) {return null;}
}
