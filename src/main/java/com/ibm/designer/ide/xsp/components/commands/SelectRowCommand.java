package com.ibm.designer.ide.xsp.components.commands;

import com.ibm.designer.domino.xsp.commands.TableCommand;
import com.ibm.designer.domino.xsp.commands.TableModelUtils;

import org.eclipse.gef.EditPart;
import org.w3c.dom.Node;

/**
 * Selects a row - and all the cell's in that row.
 */
public class SelectRowCommand extends TableCommand {
	private Node _row = null;
	
	public SelectRowCommand(String label, Node tableNode, EditPart editPart, Node row) {
		super(label, tableNode, editPart);
		this._row = row;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.designer.domino.xsp.commands.TableCommand#executeCommand()
	 */
	@Override
	protected void executeCommand() {
		// if the table is selected - instead of a row - we should
		// select the first row.
		if (TableModelUtils.isTable(_row)) {
			_row = getFirstRow();
		}
		setNodeList(getCells(_row));
	}

}
