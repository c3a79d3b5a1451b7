// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.etools.xve.renderer.style.html;

public class HTMLStyleA extends com.ibm.etools.xve.renderer.style.html.HTMLStyleImpl {
	public static java.lang.Object bookmark;
	public HTMLStyleA() {}
	public java.lang.Object doUpdateBidi(org.w3c.dom.Element a0) {return null;}
}
