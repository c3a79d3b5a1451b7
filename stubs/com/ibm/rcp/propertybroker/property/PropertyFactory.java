// Stand-in for the platform's property broker (com.ibm.rcp.propertybroker): wires published properties to actions of other components.
package com.ibm.rcp.propertybroker.property;

/**
 * Creates properties and their values.
 */
public class PropertyFactory {
	public static PropertyController createProperty() {
		return new PropertyController();
	}

	public static PropertyValue createPropertyValue(Property property, Object value) {
		return new PropertyValue(property, value);
	}
}
