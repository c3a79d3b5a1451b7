// Stand-in for the platform's property broker (com.ibm.rcp.propertybroker): wires published properties to actions of other components.
package com.ibm.rcp.propertybroker.property;

/**
 * A typed property a component publishes or an action takes.
 */
public interface Property {
	int DIRECTION_IN = 41;
	int DIRECTION_OUT = 42;

	String getName();

	String getNamespace();

	String getType();

	int getDirection();

	String getTitle();

	String getDescription();
}
