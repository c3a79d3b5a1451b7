// Stand-in for the visual editor renderer's CSS styles: HTMLStyleINPUT, with only the members the components plug-in calls.
package com.ibm.etools.xve.renderer.style.html;

public class HTMLStyleINPUT extends com.ibm.etools.xve.renderer.style.html.HTMLStyleImpl {
	public HTMLStyleINPUT() {}
	protected int getUITypeFromElement(int a0) {return 0;}
	protected org.eclipse.swt.graphics.Color getColorFromElement(int a0) {return null;}
}
