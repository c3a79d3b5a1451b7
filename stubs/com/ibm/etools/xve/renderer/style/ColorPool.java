// Stand-in for the visual editor renderer's CSS styles: ColorPool, with only the members the components plug-in calls.
package com.ibm.etools.xve.renderer.style;

public class ColorPool {
	public static com.ibm.etools.xve.renderer.style.ColorPool getInstance() {return null;}
	public org.eclipse.swt.graphics.Color createColor(int a0, int a1, int a2) {return null;}
	public java.lang.Object releaseColor(org.eclipse.swt.graphics.Color a0) {return null;}
	public org.eclipse.swt.graphics.Color getDefaultColor(int a0) {return null;}
	public java.lang.Object cloneColor(org.eclipse.swt.graphics.Color a0) {return null;}
	public org.eclipse.swt.graphics.Color createColor(java.lang.String a0, boolean a1) {return null;}
}
