// Stand-in for the panel toolkit's validators: the messages of a validation.
package com.ibm.commons.iloader.node.validators.support;

import java.util.ArrayList;
import java.util.List;

public class Messages {
	private final List<Message> messages = new ArrayList<Message>();

	public void add(Message message) {
		messages.add(message);
	}
}
