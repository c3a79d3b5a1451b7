// Stand-in for the XML-schema helpers: SchemaTreeContent, with only the members the components plug-in calls.
package com.ibm.commons.xsd;

public class SchemaTreeContent {
	public SchemaTreeContent() {}
	public SchemaTreeContent(com.ibm.commons.xsdutil.xsd.schema.XSDSchemaSet a0, int a1, java.lang.String a2) {}
	public java.lang.Object[] getElements(java.lang.Object a0) {return new Object[0];}
	public static class Node {
		public java.lang.String getDisplayName() {return null;}
		public int getChildCount() {return 0;}
	}
	public static class RootNode {
		public java.lang.String getItemName() {return null;}
	}
}
