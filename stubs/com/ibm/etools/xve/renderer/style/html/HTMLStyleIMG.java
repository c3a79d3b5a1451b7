// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.etools.xve.renderer.style.html;

public class HTMLStyleIMG extends com.ibm.etools.xve.renderer.style.html.HTMLStyleImpl {
	public static java.lang.Object IMAGE_OBJECT;
	public HTMLStyleIMG() {}
	public com.ibm.etools.xve.renderer.style.ImageObjectFactory getObjectFactory() {return null;}
}
