// Stand-in for the page designer's page tools: FigureContext, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.util;

public class FigureContext {
	public FigureContext() {}
	public FigureContext(com.ibm.etools.xve.editpart.XVENodeEditPart a0) {}
}
