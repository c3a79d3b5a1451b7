// Stand-in for the panel toolkit's data-node model: a member that can't be read or written.
package com.ibm.commons.iloader.node;

public class NodeException extends Exception {
	private static final long serialVersionUID = 1L;

	public NodeException() {}

	public NodeException(Throwable cause, String message) {
		super(message, cause);
	}
}
