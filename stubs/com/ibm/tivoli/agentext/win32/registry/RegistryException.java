// Stand-in for a systems-management agent's registry error.
package com.ibm.tivoli.agentext.win32.registry;

public class RegistryException extends Exception {

	private static final long serialVersionUID = 1L;

	public RegistryException(String message) {
		super(message);
	}
}
