// Stand-in for the page designer's page tools: XspConfigBasicBean, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.utils;

public class XspConfigBasicBean {
	public XspConfigBasicBean(org.w3c.dom.Document a0) {}
	public XspConfigBasicBean() {}
	public java.lang.String getNamespaceUri() {return null;}
	public java.lang.String getCompositeName() {return null;}
}
