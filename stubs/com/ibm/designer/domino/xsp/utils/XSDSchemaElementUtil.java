// Stand-in for the page designer's page tools: XSDSchemaElementUtil, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.utils;

public class XSDSchemaElementUtil {
	public XSDSchemaElementUtil(com.ibm.commons.xsdutil.xsd.schema.XSDSchemaSet a0) {}
	public XSDSchemaElementUtil() {}
	public org.eclipse.xsd.XSDComponent getComponentBasedOnPath(java.lang.String a0) {return null;}
}
