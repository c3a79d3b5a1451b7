// Stand-in for the visual editor renderer's CSS styles: HTMLStyleTABLE, with only the members the components plug-in calls.
package com.ibm.etools.xve.renderer.style.html;

public class HTMLStyleTABLE extends com.ibm.etools.xve.renderer.style.html.HTMLStyleImpl {
	public static java.lang.Object cellspacing;
	public static java.lang.Object cellpadding;
	public static java.lang.Object height;
	public static java.lang.Object width;
	public static java.lang.Object border;
	public static java.lang.Object background;
	public HTMLStyleTABLE() {}
	protected int doUpdateStyle(boolean a0) {return 0;}
}
