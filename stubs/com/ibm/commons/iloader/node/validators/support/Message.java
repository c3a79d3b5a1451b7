// Stand-in for the panel toolkit's validators: a message of a validation, with its severity.
package com.ibm.commons.iloader.node.validators.support;

public class Message {
	private final int severity;
	private final String text;

	public Message(int severity, String text) {
		this.severity = severity;
		this.text = text;
	}

	public String toString() {
		return severity + ": " + text; //$NON-NLS-1$
	}
}
