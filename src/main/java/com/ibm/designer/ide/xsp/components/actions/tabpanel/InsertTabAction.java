/*
 * Menu action that keeps the target parent, reference node and registry, and on each getCommand
 * call builds a fresh InsertTabCommand labelled with the action's current text.
 */
package com.ibm.designer.ide.xsp.components.actions.tabpanel;

import com.ibm.designer.domino.xsp.actions.CommandAction;
import com.ibm.designer.domino.xsp.commands.DefaultCommand;
import com.ibm.xsp.registry.FacesRegistry;

import org.eclipse.gef.commands.CommandStack;
import org.w3c.dom.Node;

public class InsertTabAction extends CommandAction {

	/**
	 * Passed on as the node that the new tab is inserted before; null means the tab is appended.
	 */
	private Node afterNode;
	private Node parent;
	private FacesRegistry registry;
	
	public InsertTabAction(String label, CommandStack commandStack, Node parent, Node afterNode, FacesRegistry registry) {
		super(label, commandStack);

		this.parent = parent;
		this.afterNode = afterNode;
		this.registry = registry;
	}

	@Override
	protected DefaultCommand getCommand() {
		return new InsertTabCommand(getText(), parent, afterNode, registry);
	}

}
