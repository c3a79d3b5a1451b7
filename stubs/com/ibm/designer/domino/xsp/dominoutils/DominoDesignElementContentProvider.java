// Stand-in for the page designer's document-server lookups (no server here): DominoDesignElementContentProvider, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.dominoutils;

public class DominoDesignElementContentProvider implements org.eclipse.jface.viewers.IStructuredContentProvider {
	public java.lang.Object[] getElements(java.lang.Object a0) {return new Object[0];}
}
