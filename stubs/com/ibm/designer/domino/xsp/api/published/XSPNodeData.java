// Stand-in for the page designer's page tools: XSPNodeData, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.api.published;

public class XSPNodeData {
	public XSPNodeData(org.w3c.dom.Node a0) {}
	public XSPNodeData() {}
}
