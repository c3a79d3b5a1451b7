// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.commons.iloader.node.validators;

public class LengthValidator implements com.ibm.commons.iloader.node.validators.IValidator {
	public LengthValidator(int a0, int a1) {}
	public LengthValidator() {}
	public boolean isBeingValid(java.lang.String a0) {return false;}
}
