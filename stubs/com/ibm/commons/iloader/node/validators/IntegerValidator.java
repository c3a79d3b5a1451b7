// Stand-in for the panel toolkit's validators: an integer, within bounds when given.
package com.ibm.commons.iloader.node.validators;

import com.ibm.commons.iloader.node.validators.support.Messages;

public class IntegerValidator implements IValidator {
	public static final IntegerValidator instance = new IntegerValidator(null, null);
	public static final IntegerValidator positiveInstance = new IntegerValidator(Long.valueOf(0), null);
	private final Long min;
	private final Long max;

	public IntegerValidator(Long min, Long max) {
		this.min = min;
		this.max = max;
	}

	public boolean isValid(String value, Messages messages) {
		if (value == null || value.length() == 0) return true;
		try {
			long l = Long.parseLong(value.trim());
			return (min == null || l >= min) && (max == null || l <= max);
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public boolean isBeingValid(String value) {
		return value == null || value.matches("-?[0-9]*"); //$NON-NLS-1$
	}
}
