// Stand-in for the panel toolkit's validators: the shared validator instances.
package com.ibm.commons.iloader.node.validators;

public class ValidatorFactory {
	public static IValidator getPositiveIntegerValidator() {
		return IntegerValidator.positiveInstance;
	}
}
