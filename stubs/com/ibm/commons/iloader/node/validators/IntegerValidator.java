// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.commons.iloader.node.validators;

public class IntegerValidator implements com.ibm.commons.iloader.node.validators.IValidator {
	public static java.lang.Object positiveInstance;
	public static java.lang.Object instance;
	public IntegerValidator(java.lang.Long a0, java.lang.Long a1) {}
	public IntegerValidator() {}
	public boolean isBeingValid(java.lang.String a0) {return false;}
}
