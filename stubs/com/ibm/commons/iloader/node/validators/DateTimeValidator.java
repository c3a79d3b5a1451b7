// Stand-in for the panel toolkit's validators: a date or time in a pattern.
package com.ibm.commons.iloader.node.validators;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import com.ibm.commons.iloader.node.validators.support.Message;
import com.ibm.commons.iloader.node.validators.support.Messages;

public class DateTimeValidator implements IValidator {
	public static final DateTimeValidator instance = new DateTimeValidator();
	/** The word a field shows for the moment the value is checked. */
	public static final String CURRENT_DATE_TIME = "Now"; //$NON-NLS-1$
	private String pattern;
	private String message;

	/** The message told when a value is refused. */
	public void setMessage(String message) {
		this.message = message;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public boolean isValid(String value, Messages messages) {
		if (value == null || value.length() == 0 || pattern == null || CURRENT_DATE_TIME.equalsIgnoreCase(value.trim())) return true;
		try {
			SimpleDateFormat f = new SimpleDateFormat(pattern);
			f.setLenient(false);
			f.parse(value);
			return true;
		} catch (ParseException | IllegalArgumentException e) {
			if (messages != null && message != null) messages.add(new Message(2, message));
			return false;
		}
	}

	public boolean isBeingValid(String value) {
		return true;
	}
}
