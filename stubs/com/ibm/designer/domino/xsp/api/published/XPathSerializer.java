// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.xsp.api.published;

public class XPathSerializer {
	public XPathSerializer(int a0) {}
	public XPathSerializer() {}
}
