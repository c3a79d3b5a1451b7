// Stand-in for the designer's scripting model: a published object (a data source or variable of the page) with its
// properties and, for XML data, its schema definition.
package com.ibm.designer.domino.scripting.api.published;

import com.ibm.designer.domino.scripting.api.IScriptData;

public class DesignerPublishedObject extends IScriptData.PublishedObject {
	private final org.w3c.dom.Node node;

	/** The object the element of the page that defines it publishes under that name. */
	public DesignerPublishedObject(String name, org.w3c.dom.Node node) {
		super(name);
		this.node = node;
	}

	public org.w3c.dom.Node getNode() {return node;}
	public com.ibm.commons.xsd.xml.XmlDefinition getXmlDefinition() {return null;}
	public boolean isRequired() {return false;}
}
