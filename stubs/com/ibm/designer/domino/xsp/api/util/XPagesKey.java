// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.xsp.api.util;

public class XPagesKey {
	public XPagesKey(java.lang.String a0, java.lang.String a1) {}
	public XPagesKey(org.w3c.dom.Element a0) {}
	public XPagesKey() {}
	public XPagesKey(boolean a0, java.lang.String a1) {}
	public XPagesKey(java.lang.Object a0, java.lang.Object a1) {}
	public java.lang.String getNamespaceUri() {return null;}
	public java.lang.String getTagName() {return null;}
}
