// Stand-in for the platform's property broker (com.ibm.rcp.propertybroker): wires published properties to actions of other components.
package com.ibm.rcp.propertybroker.property;

import org.eclipse.core.commands.IHandler;

/**
 * An action being defined, with the handler that runs it.
 */
public class ActionController implements Action {
	private String name, title, description;
	private Parameter[] parameters = new Parameter[0];
	private IHandler handler;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public Parameter[] getParameters() { return parameters; }
	public void setParameters(Parameter[] parameters) { this.parameters = parameters; }
	public IHandler getHandler() { return handler; }
	public void setHandler(IHandler handler) { this.handler = handler; }
}
