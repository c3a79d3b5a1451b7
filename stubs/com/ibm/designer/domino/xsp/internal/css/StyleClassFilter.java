// Stand-in for the page designer's style-sheet tools: StyleClassFilter, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.internal.css;

public class StyleClassFilter extends org.eclipse.jface.viewers.ViewerFilter {
	public StyleClassFilter() {}
	public boolean select(org.eclipse.jface.viewers.Viewer a0, java.lang.Object a1, java.lang.Object a2) {return true;}
}
