// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.etools.xve.renderer.style.html;

public class HTMLStyleTABLECELL extends com.ibm.etools.xve.renderer.style.html.HTMLStyleImpl {
	public static java.lang.Object width;
	public static java.lang.Object height;
	public static java.lang.Object align;
	public static java.lang.Object cssStyle;
	public static java.lang.Object rowspan;
	public static java.lang.Object colspan;
	public static java.lang.Object valign;
	public HTMLStyleTABLECELL() {}
	public java.lang.Object getObjectFactory() {return null;}
}
