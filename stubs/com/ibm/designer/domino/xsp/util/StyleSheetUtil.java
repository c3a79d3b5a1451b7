// Stand-in for the page designer's page tools: StyleSheetUtil, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.util;

public class StyleSheetUtil {
	public static java.lang.Object validateCSSIdentifierString(java.lang.String a0) {return null;}
	public static java.lang.Object getErrorMessage(short a0) {return null;}
	public java.lang.Object getStyleClasses(java.lang.Object a0) {return null;}
}
