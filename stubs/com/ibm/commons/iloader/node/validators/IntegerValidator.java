// Stand-in for the panel toolkit's field validators: IntegerValidator, with only the members the components plug-in calls.
package com.ibm.commons.iloader.node.validators;

public class IntegerValidator implements com.ibm.commons.iloader.node.validators.IValidator {
	public static final IntegerValidator positiveInstance = new IntegerValidator();
	public static final IntegerValidator instance = new IntegerValidator();
	public IntegerValidator(java.lang.Long a0, java.lang.Long a1) {}
	public IntegerValidator() {}
	public boolean isBeingValid(java.lang.String a0) {return false;}
}
