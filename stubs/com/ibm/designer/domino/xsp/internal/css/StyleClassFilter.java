// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.xsp.internal.css;

public class StyleClassFilter extends org.eclipse.jface.viewers.ViewerFilter {
	public StyleClassFilter() {}
	public boolean select(org.eclipse.jface.viewers.Viewer a0, java.lang.Object a1, java.lang.Object a2) {return true;}
}
