// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.xsp.utils;

public class XspConfigBasicBean {
	public XspConfigBasicBean(org.w3c.dom.Document a0) {}
	public XspConfigBasicBean() {}
	public java.lang.String getNamespaceUri() {return null;}
	public java.lang.String getCompositeName() {return null;}
}
