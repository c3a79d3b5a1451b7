// Stand-in for the platform's property broker (com.ibm.rcp.propertybroker): wires published properties to actions of other components.
package com.ibm.rcp.propertybroker.property;

/**
 * A parameter of an action: the property it takes.
 */
public class Parameter {
	private final Property property;

	public Parameter(Property property) {
		this.property = property;
	}

	public Property getProperty() { return property; }
}
