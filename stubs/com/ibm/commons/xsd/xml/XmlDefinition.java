// Stand-in for the XML-schema helpers: XmlDefinition, with only the members the components plug-in calls.
package com.ibm.commons.xsd.xml;

public class XmlDefinition {
	public com.ibm.commons.xsdutil.xsd.schema.XSDSchemaSet getSchemaSet() {return null;}
	public java.lang.String getCurrentXpath() {return null;}
}
