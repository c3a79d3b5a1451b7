/*
 * Deletes columns starting at a cell's index from every row, dropping rows that become empty and
 * the table if nothing remains, then selects a cell and re-proportions columns.
 */
package com.ibm.designer.ide.xsp.components.commands;

import com.ibm.designer.domino.xsp.commands.TableCommand;
import com.ibm.designer.domino.xsp.commands.TableModelUtils;

import org.eclipse.gef.EditPart;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DeleteColumnCommand extends TableCommand {

	private int _numCols;
	private Node _cell;
	
	public DeleteColumnCommand(String name, Node tableNode, EditPart editPart,int numCols, Node insertNode) {
		super(name, tableNode, editPart);
		// A start node that is not a cell is replaced by the cell after it.
		if (!TableModelUtils.isCell(insertNode)){
			insertNode = getNextCell(insertNode);
		}
		_numCols = numCols;
		_cell = insertNode;
	}

	protected void executeCommand() {
		int index = TableModelUtils.getColIndex(_cell);
		Node cellAtIndex;
		Node rowNode;
		Node parent = _cell.getParentNode();
		// Removing at the same index on each pass takes the next column, since later cells shift
		// left: index 1 with two columns removes columns 1 and 2.
		for (int i=0;i<_numCols;i++){
			NodeList rows = getTableNode().getChildNodes();
			for (int r=0;r<rows.getLength();r++){
				rowNode= rows.item(r);
				
				if (!TableModelUtils.isRow(rowNode))continue;
				cellAtIndex = TableModelUtils.getCellAtIndex(index, rowNode.getChildNodes());
				if (cellAtIndex!=null){
					rowNode.removeChild(cellAtIndex);
				}
				if (isRowEmpty(rowNode)){
					getTableNode().removeChild(rowNode);
					// Steps back because the child list is live and the removed row's slot is now
					// held by the next row.
					r--;
				}
			}
		}
		if (isTableEmpty()){
			Node pnd = getTableNode().getParentNode();
			setNode(pnd);
			pnd.removeChild(getTableNode());
		}else{
			cellAtIndex = TableModelUtils.getCellAtIndex(index, parent.getChildNodes());
			if (cellAtIndex!=null){
				setNode(cellAtIndex);
			}else{
				Node firstCell = getFirstCell(parent);
				if (firstCell==null){
					firstCell = getFirstCell(getLastRow());
				}
				setNode(firstCell);
				
			}
			reProportionColumns();
		}
	}

}
