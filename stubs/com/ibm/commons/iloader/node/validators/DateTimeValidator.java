// Stand-in for the panel toolkit's validators: a date or time in a pattern.
package com.ibm.commons.iloader.node.validators;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import com.ibm.commons.iloader.node.validators.support.Messages;

public class DateTimeValidator implements IValidator {
	public static final DateTimeValidator instance = new DateTimeValidator();
	private String pattern;

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public boolean isValid(String value, Messages messages) {
		if (value == null || value.length() == 0 || pattern == null) return true;
		try {
			SimpleDateFormat f = new SimpleDateFormat(pattern);
			f.setLenient(false);
			f.parse(value);
			return true;
		} catch (ParseException | IllegalArgumentException e) {
			return false;
		}
	}

	public boolean isBeingValid(String value) {
		return true;
	}
}
