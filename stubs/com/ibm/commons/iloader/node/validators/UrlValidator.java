// Stand-in for the panel toolkit's field validators: UrlValidator, with only the members the components plug-in calls.
package com.ibm.commons.iloader.node.validators;

public class UrlValidator implements com.ibm.commons.iloader.node.validators.IValidator {
	public UrlValidator() {}
	public UrlValidator(boolean a0) {}
	public boolean isBeingValid(java.lang.String a0) {return false;}
}
