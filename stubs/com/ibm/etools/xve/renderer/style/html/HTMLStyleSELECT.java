// Stand-in for the visual editor renderer's CSS styles: HTMLStyleSELECT, with only the members the components plug-in calls.
package com.ibm.etools.xve.renderer.style.html;

public class HTMLStyleSELECT extends com.ibm.etools.xve.renderer.style.html.HTMLStyleImpl {
	public static java.lang.Object disabled;
	public static java.lang.Object size;
	public HTMLStyleSELECT() {}
	protected com.ibm.etools.xve.renderer.style.Length getLengthByDefault(int a0) {return null;}
}
