// Stand-in for the panel toolkit's field validators: ValidatorFactory, with only the members the components plug-in calls.
package com.ibm.commons.iloader.node.validators;

public class ValidatorFactory {
	public static java.lang.Object getPositiveIntegerValidator() {return null;}
}
