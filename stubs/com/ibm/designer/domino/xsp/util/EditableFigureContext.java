// Stand-in for the page designer's page tools: EditableFigureContext, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.util;

public class EditableFigureContext {
	public EditableFigureContext(org.eclipse.gef.GraphicalEditPart a0) {}
	public EditableFigureContext() {}
	public java.lang.Object addContainingWidth(int a0) {return null;}
}
