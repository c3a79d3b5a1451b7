// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.etools.xve.renderer.style.html;

public class HTMLStyleDIV extends com.ibm.etools.xve.renderer.style.html.HTMLStyleBLOCK {
	public HTMLStyleDIV() {}
}
