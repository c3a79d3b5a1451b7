// Stand-in for the platform's property broker (com.ibm.rcp.propertybroker): wires published properties to actions of other components.
package com.ibm.rcp.propertybroker.service;

/**
 * A request the property broker could not carry out.
 */
public class PropertyBrokerException extends Exception {
	private static final long serialVersionUID = 1L;

	public PropertyBrokerException(String message) {
		super(message);
	}
}
