// Stand-in for the panel toolkit's validators: a text of a length within bounds.
package com.ibm.commons.iloader.node.validators;

import com.ibm.commons.iloader.node.validators.support.Messages;

public class LengthValidator implements IValidator {
	private final int min;
	private final int max;

	public LengthValidator(int min, int max) {
		this.min = min;
		this.max = max;
	}

	public boolean isValid(String value, Messages messages) {
		int l = value == null ? 0 : value.length();
		return l >= min && l <= max;
	}

	public boolean isBeingValid(String value) {
		return value == null || value.length() <= max;
	}
}
