// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.etools.xve.renderer.internal.figures;

public class FlowUtilities {
	public static org.eclipse.draw2d.geometry.Dimension getStringExtents(java.lang.String a0, org.eclipse.swt.graphics.Font a1) {return null;}
	public static java.lang.Object getTextExtents(java.lang.String a0, org.eclipse.swt.graphics.Font a1) {return null;}
	public static org.eclipse.swt.graphics.FontMetrics getFontMetrics(org.eclipse.swt.graphics.Font a0) {return null;}
}
