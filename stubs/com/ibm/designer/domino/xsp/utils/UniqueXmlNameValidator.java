// Stand-in for the page designer's page tools: UniqueXmlNameValidator, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.utils;

public class UniqueXmlNameValidator extends com.ibm.commons.iloader.node.validators.XmlNameValidator {
	public UniqueXmlNameValidator() {}
	public UniqueXmlNameValidator(org.w3c.dom.Node a0, java.lang.String a1, java.lang.String a2) {}
	public UniqueXmlNameValidator(org.w3c.dom.Node a0, java.lang.String a1, java.lang.String a2, boolean a3) {}
}
