// Stand-in for the visual editor renderer's painters: ControlPainter, with only the members the components plug-in calls.
package com.ibm.etools.xve.renderer.painter;

public class ControlPainter {
	public static java.lang.Object paintCheckbox(org.eclipse.draw2d.Graphics a0, org.eclipse.draw2d.geometry.Rectangle a1, boolean a2, boolean a3) {return null;}
}
