// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.etools.xve.renderer.painter;

public class ControlPainter {
	public static java.lang.Object paintCheckbox(org.eclipse.draw2d.Graphics a0, org.eclipse.draw2d.geometry.Rectangle a1, boolean a2, boolean a3) {return null;}
}
