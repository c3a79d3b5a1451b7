// Stand-in for the page designer's action that runs a command on the editor's command stack, so that it can be undone.
package com.ibm.designer.domino.xsp.actions;

import org.eclipse.gef.commands.CommandStack;

import com.ibm.designer.domino.xsp.commands.DefaultCommand;

public class CommandAction extends DefaultAction {
	private final CommandStack stack;

	public CommandAction(CommandStack stack) {
		this.stack = stack;
	}

	public CommandAction(String text, CommandStack stack) {
		super(text);
		this.stack = stack;
	}

	protected DefaultCommand getCommand() {
		return null;
	}

	@Override
	public void run() {
		DefaultCommand c = getCommand();
		if (c != null) stack.execute(c);
	}
}
