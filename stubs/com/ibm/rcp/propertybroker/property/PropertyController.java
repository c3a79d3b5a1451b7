// Stand-in for the platform's property broker (com.ibm.rcp.propertybroker): wires published properties to actions of other components.
package com.ibm.rcp.propertybroker.property;

/**
 * A property being defined.
 */
public class PropertyController implements Property {
	private String name, namespace, type, title, description;
	private int direction = DIRECTION_OUT;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getNamespace() { return namespace; }
	public void setNamespace(String namespace) { this.namespace = namespace; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public int getDirection() { return direction; }
	public void setDirection(int direction) { this.direction = direction; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
}
