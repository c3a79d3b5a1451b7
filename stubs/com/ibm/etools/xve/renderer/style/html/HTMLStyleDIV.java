// Stand-in for the visual editor renderer's CSS styles: HTMLStyleDIV, with only the members the components plug-in calls.
package com.ibm.etools.xve.renderer.style.html;

public class HTMLStyleDIV extends com.ibm.etools.xve.renderer.style.html.HTMLStyleBLOCK {
	public HTMLStyleDIV() {}
}
