// Stand-in for the composite application server API (com.ibm.wps.app): an in-memory catalog, empty unless the program adds to it.
package com.ibm.wps.app.exceptions;

/**
 * A composite application that could not be found, opened or changed.
 */
public class CompositeApplicationException extends Exception {
	private static final long serialVersionUID = 1L;

	public CompositeApplicationException(String message) {
		super(message);
	}
}
