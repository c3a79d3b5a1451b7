// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.xsp.style.factory;

public class XFacesStyleRegistry {
	public static com.ibm.designer.domino.xsp.style.factory.XFacesStyleRegistry getInstance() {return null;}
	public java.lang.Object registerStyleFactory(com.ibm.designer.domino.xsp.api.util.XPagesKey a0, java.lang.Object a1) {return null;}
}
