// Stand-in for the page designer's script editor and published-object model: DesignerPublishedObject, with only the members the components plug-in calls.
package com.ibm.designer.domino.scripting.api.published;

public class DesignerPublishedObject {
	public org.w3c.dom.Node getNode() {return null;}
	public com.ibm.designer.domino.scripting.api.published.DesignerPublishedObject getProperty(java.lang.String a0) {return null;}
	public java.lang.Object getXmlDefinition() {return null;}
	public java.lang.Object isRequired() {return null;}
}
