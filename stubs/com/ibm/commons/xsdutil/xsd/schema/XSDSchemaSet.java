// Stand-in for the XML-schema helpers: XSDSchemaSet, with only the members the components plug-in calls.
package com.ibm.commons.xsdutil.xsd.schema;

public class XSDSchemaSet {
}
