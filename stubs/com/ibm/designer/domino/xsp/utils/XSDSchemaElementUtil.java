// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.designer.domino.xsp.utils;

public class XSDSchemaElementUtil {
	public XSDSchemaElementUtil(com.ibm.commons.xsdutil.xsd.schema.XSDSchemaSet a0) {}
	public XSDSchemaElementUtil() {}
	public java.lang.Object getComponentBasedOnPath(java.lang.String a0) {return null;}
}
