// Stand-in for the panel toolkit's validators: a value that every validator added takes.
package com.ibm.commons.iloader.node.validators;

import java.util.ArrayList;
import java.util.List;

import com.ibm.commons.iloader.node.validators.support.Messages;

public class MultiValidator implements IValidator {
	private final List<IValidator> validators = new ArrayList<IValidator>();

	public void add(IValidator validator) {
		validators.add(validator);
	}

	public boolean isValid(String value, Messages messages) {
		for (IValidator v : validators) {
			if (!v.isValid(value, messages)) return false;
		}
		return true;
	}

	public boolean isBeingValid(String value) {
		for (IValidator v : validators) {
			if (!v.isBeingValid(value)) return false;
		}
		return true;
	}
}
