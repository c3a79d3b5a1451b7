// Stand-in for the panel toolkit's validators: a URI (a relative one too, when allowed).
package com.ibm.commons.iloader.node.validators;

import java.net.URI;
import java.net.URISyntaxException;

import com.ibm.commons.iloader.node.validators.support.Messages;

public class UriValidator implements IValidator {
	public static final UriValidator instance = new UriValidator(true);
	private final boolean relative;

	public UriValidator(boolean relative) {
		this.relative = relative;
	}

	public boolean isValid(String value, Messages messages) {
		if (value == null || value.length() == 0) return true;
		try {
			return relative || new URI(value).isAbsolute();
		} catch (URISyntaxException e) {
			return false;
		}
	}

	public boolean isBeingValid(String value) {
		return true;
	}
}
