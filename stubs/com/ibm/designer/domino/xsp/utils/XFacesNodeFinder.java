// Stand-in for the page designer's page tools: XFacesNodeFinder, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.utils;

public class XFacesNodeFinder {
	public static org.w3c.dom.Element findElement(org.w3c.dom.Node a0, java.lang.String a1) {return null;}
}
