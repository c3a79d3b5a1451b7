// Stand-in for the panel toolkit's validators: a number.
package com.ibm.commons.iloader.node.validators;

public class DoubleValidator extends StrictNumberValidator {
	public static final DoubleValidator instance = new DoubleValidator();

	public DoubleValidator() {
		super(null, null);
	}
}
