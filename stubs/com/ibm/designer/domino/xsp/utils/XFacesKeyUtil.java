// Stand-in for the page designer's page tools: XFacesKeyUtil, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.utils;

public class XFacesKeyUtil {
	public static com.ibm.designer.domino.xsp.api.util.XPagesKey getKeyForNode(org.w3c.dom.Node a0) {return null;}
	public static com.ibm.designer.domino.xsp.api.util.XPagesKey getKeyForNode(org.w3c.dom.Element a0) {return null;}
	public static com.ibm.designer.domino.xsp.api.util.XPagesKey getKeyForStyleOwner(com.ibm.etools.xve.renderer.style.StyleOwner a0) {return null;}
	public static com.ibm.designer.domino.xsp.api.util.XPagesKey getKeyForEditPart(com.ibm.etools.xve.editpart.ElementEditPart a0) {return null;}
}
