// Stand-in for the panel toolkit's data-node model (a bean or DOM element seen as named attributes): SingleCollection, with only the members the components plug-in calls.
package com.ibm.commons.iloader.node.collections;

public class SingleCollection {
	public SingleCollection(com.ibm.designer.domino.xsp.utils.XspConfigBasicBean a0) {}
	public SingleCollection(com.ibm.commons.css.FormatBean a0) {}
	public SingleCollection(org.w3c.dom.Element a0) {}
	public SingleCollection(org.w3c.dom.Node a0) {}
	public SingleCollection() {}
	public SingleCollection(java.lang.Object a0) {}
}
