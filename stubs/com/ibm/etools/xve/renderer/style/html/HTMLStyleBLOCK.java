// Stand-in for the visual editor renderer's CSS styles: HTMLStyleBLOCK, with only the members the components plug-in calls.
package com.ibm.etools.xve.renderer.style.html;

public class HTMLStyleBLOCK extends com.ibm.etools.xve.renderer.style.html.HTMLStyleImpl {
	public HTMLStyleBLOCK() {}
	public java.lang.Object doUpdateBidi(org.w3c.dom.Element a0) {return null;}
	public com.ibm.etools.xve.renderer.style.ImageObjectFactory getObjectFactory() {return null;}
	public boolean emulateIE() {return false;}
	public boolean isLegacyDoctype() {return false;}
}
