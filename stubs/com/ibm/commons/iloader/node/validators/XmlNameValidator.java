// Stand-in for the panel toolkit's field validators: XmlNameValidator, with only the members the components plug-in calls.
package com.ibm.commons.iloader.node.validators;

public class XmlNameValidator implements com.ibm.commons.iloader.node.validators.IValidator {
	public static final XmlNameValidator instance = new XmlNameValidator();
	public boolean isBeingValid(java.lang.String a0) {return false;}
}
