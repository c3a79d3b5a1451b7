// Stand-in for the page designer's page tools: XFacesDOMLoader, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.internal.loaders;

public class XFacesDOMLoader {
	public java.lang.Class loadClass(java.lang.String a0, java.lang.String a1) {return null;}
	public java.lang.Object setObject(java.lang.Object a0, com.ibm.commons.iloader.node.IAttribute a1, java.lang.Object a2, java.lang.Object a3) {return null;}
	public java.lang.Object getObjectCollection(java.lang.Object a0, com.ibm.commons.iloader.node.ICollection a1) {return null;}
	public com.ibm.commons.iloader.node.IClassDef getClassOf(org.w3c.dom.Element a0) {return null;}
}
