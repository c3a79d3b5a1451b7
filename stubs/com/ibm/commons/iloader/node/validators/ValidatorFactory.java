// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.commons.iloader.node.validators;

public class ValidatorFactory {
	public static java.lang.Object getPositiveIntegerValidator() {return null;}
}
