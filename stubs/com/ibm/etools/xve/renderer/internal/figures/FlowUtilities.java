// Stand-in for the visual editor renderer's figures: FlowUtilities, with only the members the components plug-in calls.
package com.ibm.etools.xve.renderer.internal.figures;

public class FlowUtilities {
	public static org.eclipse.draw2d.geometry.Dimension getStringExtents(java.lang.String a0, org.eclipse.swt.graphics.Font a1) {return null;}
	public static java.lang.Object getTextExtents(java.lang.String a0, org.eclipse.swt.graphics.Font a1) {return null;}
	public static org.eclipse.swt.graphics.FontMetrics getFontMetrics(org.eclipse.swt.graphics.Font a0) {return null;}
}
