// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.commons.xsd.xml;

public class XmlDefinition {
	public java.lang.Object getSchemaSet() {return null;}
	public java.lang.String getCurrentXpath() {return null;}
}
