// Stand-in for the visual editor renderer's CSS styles: HTMLStyleLI, with only the members the components plug-in calls.
package com.ibm.etools.xve.renderer.style.html;

public class HTMLStyleLI extends com.ibm.etools.xve.renderer.style.html.HTMLStyleImpl {
	public HTMLStyleLI() {}
}
