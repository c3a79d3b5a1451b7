// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.commons.iloader.node.collections;

public class SingleCollection {
	public SingleCollection(com.ibm.designer.domino.xsp.utils.XspConfigBasicBean a0) {}
	public SingleCollection(com.ibm.commons.css.FormatBean a0) {}
	public SingleCollection(org.w3c.dom.Element a0) {}
	public SingleCollection(org.w3c.dom.Node a0) {}
	public SingleCollection() {}
	public SingleCollection(java.lang.Object a0) {}
}
