// Stand-in for the visual editor renderer's CSS styles: HTMLStyleTABLECELL, with only the members the components plug-in calls.
package com.ibm.etools.xve.renderer.style.html;

public class HTMLStyleTABLECELL extends com.ibm.etools.xve.renderer.style.html.HTMLStyleImpl {
	public static java.lang.Object width;
	public static java.lang.Object height;
	public static java.lang.Object align;
	public static java.lang.Object rowspan;
	public static java.lang.Object colspan;
	public static java.lang.Object valign;
	public HTMLStyleTABLECELL() {}
	public com.ibm.etools.xve.renderer.style.ImageObjectFactory getObjectFactory() {return null;}
	protected org.eclipse.swt.graphics.Color getColorFromElement(int a0) {return null;}
}
