// Stand-in for the panel toolkit's validators: checks a value typed in a control before it is stored.
package com.ibm.commons.iloader.node.validators;

import com.ibm.commons.iloader.node.validators.support.Messages;

public interface IValidator {
	/** Whether the value may be stored; why not is added to the messages (when given). */
	boolean isValid(String value, Messages messages);

	/** Whether the value may stand while it is being typed. */
	boolean isBeingValid(String value);
}
