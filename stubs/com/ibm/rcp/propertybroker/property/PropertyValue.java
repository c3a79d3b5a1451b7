// Stand-in for the platform's property broker (com.ibm.rcp.propertybroker): wires published properties to actions of other components.
package com.ibm.rcp.propertybroker.property;

/**
 * A value published for a property.
 */
public class PropertyValue {
	private final Property property;
	private final Object value;

	public PropertyValue(Property property, Object value) {
		this.property = property;
		this.value = value;
	}

	public Property getProperty() { return property; }
	public Object getValue() { return value; }
}
