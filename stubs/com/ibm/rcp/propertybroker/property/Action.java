// Stand-in for the platform's property broker (com.ibm.rcp.propertybroker): wires published properties to actions of other components.
package com.ibm.rcp.propertybroker.property;

/**
 * An action a component offers; a wire runs it with the value of a published property.
 */
public interface Action {
	String getName();

	String getTitle();

	String getDescription();

	Parameter[] getParameters();
}
