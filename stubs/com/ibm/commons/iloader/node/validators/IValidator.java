// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.commons.iloader.node.validators;

public interface IValidator {
	boolean isBeingValid(java.lang.String a0);
}
