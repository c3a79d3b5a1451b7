// Stand-in for the page designer's page tools: XPathSerializer, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.api.published;

public class XPathSerializer implements com.ibm.commons.swt.controls.CTreeCombo.IPathSerializer {
	public XPathSerializer(int a0) {}
	public XPathSerializer() {}
}
