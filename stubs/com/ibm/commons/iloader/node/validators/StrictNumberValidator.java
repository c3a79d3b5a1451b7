// Stand-in for the panel toolkit's field validators: StrictNumberValidator, with only the members the components plug-in calls.
package com.ibm.commons.iloader.node.validators;

public class StrictNumberValidator implements com.ibm.commons.iloader.node.validators.IValidator {
	public StrictNumberValidator() {}
	public StrictNumberValidator(java.lang.Double a0, java.lang.Object a1) {}
	public boolean isBeingValid(java.lang.String a0) {return false;}
}
