// Stand-in for the panel toolkit's validators: an XML name.
package com.ibm.commons.iloader.node.validators;

import com.ibm.commons.iloader.node.validators.support.Messages;

public class XmlNameValidator implements IValidator {
	public static final XmlNameValidator instance = new XmlNameValidator();
	private static final String NAME = "[\\p{L}_:][\\p{L}\\p{N}_:.-]*"; //$NON-NLS-1$

	public boolean isValid(String value, Messages messages) {
		return value == null || value.length() == 0 || value.matches(NAME);
	}

	public boolean isBeingValid(String value) {
		return isValid(value, null);
	}
}
