// Stand-in for the platform's property broker (com.ibm.rcp.propertybroker): wires published properties to actions of other components.
package com.ibm.rcp.propertybroker.event;

import com.ibm.rcp.propertybroker.property.Action;
import com.ibm.rcp.propertybroker.property.PropertyValue;
import com.ibm.rcp.propertybroker.wire.Wire;

/**
 * The trigger of an action run through a wire: the published value, the wire and the action.
 */
public class PropertyChangeEvent {
	private final PropertyValue value;
	private final Wire wire;
	private final Action action;

	public PropertyChangeEvent(PropertyValue value, Wire wire, Action action) {
		this.value = value;
		this.wire = wire;
		this.action = action;
	}

	public PropertyValue getPropertyValue() { return value; }
	public Wire getWireDefinition() { return wire; }
	public Action getActionDefinition() { return action; }
}
