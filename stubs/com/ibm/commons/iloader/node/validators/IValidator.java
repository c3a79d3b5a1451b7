// Stand-in for the panel toolkit's field validators: IValidator, with only the members the components plug-in calls.
package com.ibm.commons.iloader.node.validators;

public interface IValidator {
	boolean isBeingValid(java.lang.String a0);
}
