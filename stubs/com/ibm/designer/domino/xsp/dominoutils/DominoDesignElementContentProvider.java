// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.xsp.dominoutils;

public class DominoDesignElementContentProvider implements org.eclipse.jface.viewers.IStructuredContentProvider {
	public java.lang.Object[] getElements(java.lang.Object a0) {return new Object[0];}
}
