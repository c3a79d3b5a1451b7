// Stand-in for the page designer's page tools: XPagesDOMUtil, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.api.util;

public class XPagesDOMUtil {
	public static java.lang.Object getAttributeElement(org.w3c.dom.Element a0, java.lang.String a1) {return null;}
	public static java.lang.String getAttribute(org.w3c.dom.Element a0, java.lang.String a1) {return null;}
	public static boolean setAttribute(org.w3c.dom.Element a0, java.lang.String a1, java.lang.String a2) {return false;}
	public static java.lang.Object findGlobalDefAndAddDependency(java.lang.String a0, java.lang.String a1, java.lang.Object a2) {return null;}
	public static org.w3c.dom.Element createElement(org.w3c.dom.Document a0, java.lang.Object a1, java.lang.Object a2, java.lang.String a3) {return null;}
	public static java.lang.Object ensureNamespaceDeclaration(org.w3c.dom.Element a0, java.lang.String a1, java.lang.String a2) {return null;}
}
