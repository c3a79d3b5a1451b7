// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.xsp.api.published;

public class XSPNodeData {
	public XSPNodeData(org.w3c.dom.Node a0) {}
	public XSPNodeData() {}
}
