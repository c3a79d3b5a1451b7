/*
 * Removes up to the given number of consecutive rows from a start row, stopping early at the
 * table's end, then selects the first cell of the next row or of the last row.
 */
package com.ibm.designer.ide.xsp.components.commands;

import com.ibm.designer.domino.xsp.commands.TableCommand;

import org.eclipse.gef.EditPart;
import org.w3c.dom.Node;

public class DeleteRowCommand extends TableCommand {
    
	private int _numRows;
	private Node _row; 
    public DeleteRowCommand(String label, Node node, EditPart editPart,int numRows,Node row) {
        super(label, node, editPart);
        _numRows = numRows;
        _row = row;
    }

	protected void executeCommand(){
		Node nextRow;
		for (int i=0;i<_numRows && _row!=null;i++){
			// Fetched before removal, while the row is still linked to its siblings.
			nextRow = getNextRow(_row);
			getTableNode().removeChild(_row);
			_row = nextRow;
		}
		if (isTableEmpty()){
			Node pnd = getTableNode().getParentNode();
			pnd.removeChild(getTableNode());
			setNode(pnd);
		}else{
			if (_row!=null){
				setNode(getFirstCell(_row));
			}else{
				setNode(getFirstCell(getLastRow()));	
			}
		}
    }
}
