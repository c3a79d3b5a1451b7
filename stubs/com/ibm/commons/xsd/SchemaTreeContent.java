// Stand-in for the XML-schema helpers: SchemaTreeContent, the tree of a data source's schema (its elements and fields)
// that a binding is chosen from; the stand-in has no schema (a document's fields come from its server), and its tree no
// element.
package com.ibm.commons.xsd;

public class SchemaTreeContent implements org.eclipse.jface.viewers.ITreeContentProvider {
	public SchemaTreeContent() {}
	public SchemaTreeContent(com.ibm.commons.xsdutil.xsd.schema.XSDSchemaSet a0, int a1, java.lang.String a2) {}
	public java.lang.Object[] getElements(java.lang.Object a0) {return new Object[0];}
	public java.lang.Object[] getChildren(java.lang.Object parent) {return new Object[0];}
	public java.lang.Object getParent(java.lang.Object element) {return null;}
	public boolean hasChildren(java.lang.Object element) {return false;}
	public static class Node {
		public java.lang.String getDisplayName() {return null;}
		public int getChildCount() {return 0;}
	}
	public static class RootNode {
		public java.lang.String getItemName() {return null;}
	}
}
