// Stand-in for the page designer's page tools: XPathSerializer, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.api.published;

public class XPathSerializer {
	public XPathSerializer(int a0) {}
	public XPathSerializer() {}
}
