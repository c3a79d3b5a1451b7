// Stand-in for the page designer's canvas style registry: XFStyleSpan, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.style;

public class XFStyleSpan extends com.ibm.etools.xve.renderer.style.html.HTMLStyleImpl {
}
