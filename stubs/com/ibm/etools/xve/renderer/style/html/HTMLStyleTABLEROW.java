// Stand-in for the visual editor renderer's CSS styles: HTMLStyleTABLEROW, with only the members the components plug-in calls.
package com.ibm.etools.xve.renderer.style.html;

public class HTMLStyleTABLEROW extends com.ibm.etools.xve.renderer.style.html.HTMLStyleImpl {
	public static java.lang.Object height;
	public HTMLStyleTABLEROW() {}
}
