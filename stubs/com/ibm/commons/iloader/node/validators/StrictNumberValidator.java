// Stand-in for the panel toolkit's validators: a number, within bounds when given.
package com.ibm.commons.iloader.node.validators;

import com.ibm.commons.iloader.node.validators.support.Messages;

public class StrictNumberValidator implements IValidator {
	private final Double min;
	private final Double max;

	public StrictNumberValidator(Double min, Double max) {
		this.min = min;
		this.max = max;
	}

	public boolean isValid(String value, Messages messages) {
		if (value == null || value.length() == 0) return true;
		try {
			double d = Double.parseDouble(value.trim());
			return (min == null || d >= min) && (max == null || d <= max);
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public boolean isBeingValid(String value) {
		return value == null || value.matches("-?[0-9]*\\.?[0-9]*"); //$NON-NLS-1$
	}
}
