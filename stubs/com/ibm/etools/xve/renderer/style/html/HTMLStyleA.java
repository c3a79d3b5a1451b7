// Stand-in for the visual editor renderer's CSS styles: HTMLStyleA, with only the members the components plug-in calls.
package com.ibm.etools.xve.renderer.style.html;

public class HTMLStyleA extends com.ibm.etools.xve.renderer.style.html.HTMLStyleImpl {
	public static java.lang.Object bookmark;
	public HTMLStyleA() {}
	public java.lang.Object doUpdateBidi(org.w3c.dom.Element a0) {return null;}
}
