// Stand-in for the platform's property broker (com.ibm.rcp.propertybroker): wires published properties to actions of other components.
package com.ibm.rcp.propertybroker.wire;

/**
 * A connection from a property a source component publishes to a parameter of an action of a
 * target component.
 */
public class Wire {
	private final String sourceEntityId, sourceProperty, targetEntityId, targetAction, targetParam;

	public Wire(String sourceEntityId, String sourceProperty, String targetEntityId, String targetAction, String targetParam) {
		this.sourceEntityId = sourceEntityId;
		this.sourceProperty = sourceProperty;
		this.targetEntityId = targetEntityId;
		this.targetAction = targetAction;
		this.targetParam = targetParam;
	}

	public String getSourceEntityId() { return sourceEntityId; }
	public String getSourceProperty() { return sourceProperty; }
	public String getTargetEntityId() { return targetEntityId; }
	public String getTargetAction() { return targetAction; }
	public String getTargetParam() { return targetParam; }
}
