// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.xsp.util;

public class FigureContext {
	public FigureContext() {}
	public FigureContext(com.ibm.etools.xve.editpart.XVENodeEditPart a0) {}
}
