package com.ibm.designer.ide.xsp.components.commands;

import com.ibm.designer.domino.xsp.commands.TableCommand;
import com.ibm.designer.domino.xsp.commands.TableModelUtils;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;

import org.eclipse.gef.EditPart;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Splits cells.
 */
public class SplitCellsCommand extends TableCommand {

	private Node _selectedNode;

	private Node _tableNode;

	public SplitCellsCommand(String determineRowColTextualDescription, Node tableNode, EditPart editPart,
			Node selectedNode) {
		super(determineRowColTextualDescription, tableNode, editPart);
		this._tableNode = tableNode;
		this._selectedNode = selectedNode;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.designer.domino.xsp.commands.TableCommand#executeCommand()
	 */
	@Override
	protected void executeCommand() {
		int colSpan, rowSpan;
		// A missing or non-numeric span is treated as 1, so a cell with no spans adds no new
		// cells.
		String colAttr = FormModelUtil.getAttribute((Element) _selectedNode, "colspan");
		if (colAttr != null) {
			try {
				colSpan = Integer.parseInt(colAttr);
			} catch (NumberFormatException e) {
				colSpan = 1;
			}
		} else {
			colSpan = 1;
		}
		String rowAttr = FormModelUtil.getAttribute((Element) _selectedNode, "rowspan");
		if (rowAttr != null) {
			try {
				rowSpan = Integer.parseInt(rowAttr);
			} catch (NumberFormatException e) {
				rowSpan = 1;
			}
		} else {
			rowSpan = 1;
		}
		int startIndex = TableModelUtils.getColIndex(_selectedNode, _tableNode);
		Node row = _selectedNode.getParentNode();
		// The first row gets colSpan - 1 new cells, because the original cell remains. Each
		// further spanned row gets colSpan cells, or a new row when the table runs out of rows.
		// For example, colspan 2 and rowspan 3 adds 1, 2 and 2 cells.
		for (int i = 0; i < rowSpan; i++) {
			if (row != null) {
				int tempSpan = colSpan;
				if (i == 0) {
					tempSpan--; // subtract the one already used
				}
				for (int j = 0; j < tempSpan; j++) {
					// TODO select and insert with one operation
					Node nextNode = TableModelUtils.getCellAtIndex(startIndex + colSpan, row, _tableNode);
					if (nextNode != null) {
						Node newCell = createCell();
						if (newCell != null) {
							row.insertBefore(newCell, nextNode);
						}
					} else {
						// if there's no next node - then the table isn't complete.
						row.appendChild(createCell());
					}
				}
			} else {
				getTableNode().appendChild(createRow(colSpan));
			}
			// !!!: There's no sanity check that the number of cells
			// in a row are all aligned in a straight column (might be
			// a horizontal span laying around).
			row = getNextRow(row);
		}
		// TODO reset the selection to contain new cells (need to
		// set a range, not just individual cells!)

		// clean up the original node to look like the newly added
		// nodes
		FormModelUtil.setAttribute((Element) _selectedNode, "colspan", null);
		// The spans are removed only after the loop, because the loop needs the parsed values.
		FormModelUtil.setAttribute((Element) _selectedNode, "rowspan", null);
		// update IDs for all elements.
		FormModelUtil.ensureUniqueIds(getDocument(), getTableNode(), getFacesRegistry());
	}
}
