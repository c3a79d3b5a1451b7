// Stand-in for the page designer's page tools: ViewUtil, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.util;

public class ViewUtil {
	public ViewUtil(org.w3c.dom.Element a0, java.lang.String[] a1, java.lang.String a2, java.lang.String a3, java.lang.String a4, int a5) {}
	public ViewUtil() {}
	public org.w3c.dom.Element getViewElement() {return null;}
}
