// Stand-in for the visual editor renderer's CSS styles: HTMLStyleBUTTON, with only the members the components plug-in calls.
package com.ibm.etools.xve.renderer.style.html;

public class HTMLStyleBUTTON extends com.ibm.etools.xve.renderer.style.html.HTMLStyleImpl {
	public HTMLStyleBUTTON() {}
}
