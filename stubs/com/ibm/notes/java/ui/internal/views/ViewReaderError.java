// Stand-in for the native client's Java API (com.ibm.notes.java): the types this plug-in implements or fills.
package com.ibm.notes.java.ui.internal.views;

/**
 * Whether reading the rows of a view failed, and why.
 */
public class ViewReaderError {
	private final String message;

	public ViewReaderError(String message) {
		this.message = message;
	}

	public boolean getError() {
		return message != null;
	}

	public String getErrorMessage() {
		return message;
	}
}
