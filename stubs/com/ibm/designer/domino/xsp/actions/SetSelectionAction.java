// Stand-in for the page designer's page tools: SetSelectionAction, which runs a command on the editor's command stack
// that selects the given nodes, with only the members the components plug-in calls.
package com.ibm.designer.domino.xsp.actions;

import org.eclipse.gef.commands.CommandStack;
import org.w3c.dom.Node;

import com.ibm.designer.domino.xsp.commands.DefaultCommand;
import com.ibm.etools.xve.selection.XMLNodeList;

public class SetSelectionAction extends CommandAction {
	private final XMLNodeList nodes;

	public SetSelectionAction(String text, Node node, CommandStack stack) {
		super(text, stack);
		nodes = new XMLNodeList();
		nodes.appendNode(node);
	}

	public SetSelectionAction(String text, XMLNodeList nodes, CommandStack stack) {
		super(text, stack);
		this.nodes = nodes;
	}

	@Override
	protected DefaultCommand getCommand() {
		return new DefaultCommand(getText()) {
			protected void executeCommand() {
				setNodeList(nodes);
			}
		};
	}
}
