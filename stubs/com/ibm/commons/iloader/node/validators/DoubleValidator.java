// Stand-in for the panel toolkit's field validators: DoubleValidator, with only the members the components plug-in calls.
package com.ibm.commons.iloader.node.validators;

public class DoubleValidator implements com.ibm.commons.iloader.node.validators.IValidator {
	public static final DoubleValidator instance = new DoubleValidator();
	public boolean isBeingValid(java.lang.String a0) {return false;}
}
