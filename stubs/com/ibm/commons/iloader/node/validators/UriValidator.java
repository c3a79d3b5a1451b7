// Stand-in for the panel toolkit's field validators: UriValidator, with only the members the components plug-in calls.
package com.ibm.commons.iloader.node.validators;

public class UriValidator implements com.ibm.commons.iloader.node.validators.IValidator {
	public static final UriValidator instance = new UriValidator();
	public UriValidator() {}
	public UriValidator(boolean a0) {}
	public boolean isBeingValid(java.lang.String a0) {return false;}
}
