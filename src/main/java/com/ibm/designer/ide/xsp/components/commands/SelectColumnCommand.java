/*
 * Selects one column. The given cell's column index comes from TableModelUtils.getColIndex, and
 * for each row directly under the table, the cell at that index is collected; that list then
 * replaces the command's selection.
 */
package com.ibm.designer.ide.xsp.components.commands;

import com.ibm.designer.domino.xsp.commands.TableCommand;
import com.ibm.designer.domino.xsp.commands.TableModelUtils;
import com.ibm.etools.xve.selection.XMLNodeList;

import org.eclipse.gef.EditPart;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Selects a column of cells.
 */
public class SelectColumnCommand extends TableCommand {
	private Node _cell = null;

	public SelectColumnCommand(String determineRowColTextualDescription, Node tableNode, EditPart editPart, Node cell) {
		super(determineRowColTextualDescription, tableNode, editPart);
		this._cell = cell;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.designer.domino.xsp.commands.TableCommand#executeCommand()
	 */
	@Override
	protected void executeCommand() {
		XMLNodeList nodeList = new XMLNodeList();
		// The index is computed once from the given cell and reused for every row, so rows are
		// matched by this position alone.
		int cellIndex = TableModelUtils.getColIndex(_cell);
		NodeList rowList = getTableNode().getChildNodes();
		// Children of the table that are not rows are skipped and add nothing to the selection.
		for (int i = 0; i < rowList.getLength(); i++) {
			Node currentRow = rowList.item(i);
			if (TableModelUtils.isRow(currentRow)) {
				// get the cell in that column of that row
				Node cell = TableModelUtils.getCellAtIndex(cellIndex, currentRow.getChildNodes());
				// add the cell
				nodeList.appendNode(cell);
			}
		}
		setNodeList(nodeList);
	}

}
