// Stand-in for the panel toolkit's field validators: LengthValidator, with only the members the components plug-in calls.
package com.ibm.commons.iloader.node.validators;

public class LengthValidator implements com.ibm.commons.iloader.node.validators.IValidator {
	public LengthValidator(int a0, int a1) {}
	public LengthValidator() {}
	public boolean isBeingValid(java.lang.String a0) {return false;}
}
