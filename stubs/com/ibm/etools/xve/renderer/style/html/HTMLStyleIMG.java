// Stand-in for the visual editor renderer's CSS styles: HTMLStyleIMG, with only the members the components plug-in calls.
package com.ibm.etools.xve.renderer.style.html;

public class HTMLStyleIMG extends com.ibm.etools.xve.renderer.style.html.HTMLStyleImpl {
	public static java.lang.Object IMAGE_OBJECT;
	public HTMLStyleIMG() {}
	public com.ibm.etools.xve.renderer.style.ImageObjectFactory getObjectFactory() {return null;}
}
