// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.xsp.util;

public class ViewUtil {
	public ViewUtil(org.w3c.dom.Element a0, java.lang.String[] a1, java.lang.String a2, java.lang.String a3, java.lang.String a4, int a5) {}
	public ViewUtil() {}
	public java.lang.Object getViewElement() {return null;}
}
