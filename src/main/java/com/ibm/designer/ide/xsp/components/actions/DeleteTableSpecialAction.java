/*
 * Backs a delete-special dialog for a table selection. The constructor finds the first selected
 * edit part in row and cell order and resolves it to a cell node. getCommand reduces the selection
 * to distinct DOM nodes and counts how many distinct columns and rows those cells cover, spans
 * included. It shows both counts and the cell in a DeleteSpecialDialog, then builds a
 * DeleteTableSpecialCommand from the user's count and row-or-column choice. _selectedEditParts
 * must be assigned before the top-left search runs.
 */
package com.ibm.designer.ide.xsp.components.actions;

import com.ibm.designer.domino.xsp.commands.DefaultCommand;
import com.ibm.designer.domino.xsp.commands.TableModelUtils;
import com.ibm.designer.domino.xsp.editor.EditorUtils;
import com.ibm.designer.domino.xsp.util.DeleteSpecialDialog;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.commands.DeleteTableSpecialCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.Node;

public class DeleteTableSpecialAction extends TableAction
{
	private Shell _shell;
	private List _selectedEditParts;
	/**
	 * Cell node used as the dialog's anchor and the command's starting point; stays null when the
	 * top-left selected part is neither a cell nor a direct child of one.
	 */
	private Node _topLevelNode;
	
	public DeleteTableSpecialAction(String label,
			CommandStack commandStack, 
			Shell shell, 
			Node tableNode, 
			EditPart tableEditPart, 
			List selectedEditParts)
	{
		super(label, commandStack, tableNode, tableEditPart);

		_shell = shell;
		_selectedEditParts = selectedEditParts;
		// Runs after _selectedEditParts is set, because the search reads that list.
		EditPart topLeftSelectedEditPart = this.getTopLeftSelectedEditPart(tableEditPart);
		if(topLeftSelectedEditPart != null)
		{
			Node node = EditorUtils.getNodeForEditPart(topLeftSelectedEditPart);
			if(node != null)
			{
				if(TableModelUtils.isCell(node))
				{
					_topLevelNode=node;
				}
				else
				{
					// A selected part inside a cell, such as a control, is lifted to its enclosing
					// cell.
					Node parent=node.getParentNode();
					if(TableModelUtils.isCell(parent))
					{
						_topLevelNode=parent;
					}
				}
			}
		}
	}

	/**
	 * Depth-first search. It returns the given part if it is selected, otherwise the first
	 * selected child (row), otherwise recurses into each child's children (cells) in order. The
	 * first hit in child order is treated as the top-left selection; null means nothing under this
	 * part is selected.
	 */
	private EditPart getTopLeftSelectedEditPart(EditPart topEditPart)
	{
		if(topEditPart != null)
		{
			for(int i=0;i<_selectedEditParts.size();i++)
			{
				if(_selectedEditParts.get(i) instanceof EditPart)
				{
					// Identity comparison: the selection must hold the very same edit part
					// instance.
					if(topEditPart==(EditPart)_selectedEditParts.get(i))
						return topEditPart; // this editpart is the top left one
				}
			}
			List children=topEditPart.getChildren();
			if(children != null)
			{
				// Loop through the rows to find the first selected row or cell.
				for(int i=0;i<children.size();i++)
				{
					Object o = children.get(i);
					if(o!=null)
					{
						if(o instanceof EditPart)
						{
							EditPart rowEditPart = (EditPart)o;
							for(int j=0;j<_selectedEditParts.size();j++)
							{
								if(_selectedEditParts.get(j) instanceof EditPart)
								{
									if(rowEditPart==(EditPart)_selectedEditParts.get(j))
										return (EditPart)_selectedEditParts.get(j); // this editpart is the top left one
								}
							}
							List cellEditParts = rowEditPart.getChildren();
							for(int k=0;k<cellEditParts.size();k++)
							{
								Object cellO = cellEditParts.get(k);
								if(cellO instanceof EditPart)
								{
									// The recursive call checks the cell itself first, then walks
									// its children in the same way.
									EditPart cellEditPart = getTopLeftSelectedEditPart((EditPart)cellO);
									if(cellEditPart != null)
										return cellEditPart;
								}
							}
						}
					}
				}
			} else { return null; }
		} else { return null; } 
		return null;
	}

	/**
	 * Turns the selection into distinct DOM nodes, keeping first-seen order; returns null instead
	 * of an empty list when no selected part maps to a node.
	 */
	private ArrayList<Node>getNodes()
	{
		ArrayList<Node> nodes = new ArrayList<Node>();
		for(int i=0;i<_selectedEditParts.size();i++)
		{
			Object o = _selectedEditParts.get(i);
			if(o instanceof EditPart)
			{
				Node node = EditorUtils.getNodeForEditPart((EditPart)o);
				if(node != null)
				{
					if(! contains(nodes,node))
						nodes.add(node);
				}
			}
		}
		if(nodes.size()>0)
			return nodes;
		else 
			return null;
	}
	
	/**
	 * Membership test by Node.equals, so two edit parts mapping to the same node count once.
	 */
	private boolean contains(ArrayList nodes, Node node)
	{
		for(int i=0;i<nodes.size();i++)
		{
			Object o = nodes.get(i);
			if(o instanceof Node)
			{
				if(((Node)o).equals(node))
				{
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Counts distinct column indexes covered by the selected cells. For example, a cell at index 2
	 * with colspan 3 adds keys 2, 3 and 4, and a second selected cell at index 3 adds nothing new,
	 * so the result is 3.
	 */
	private int getNumSelectedColumns()
	{
		ArrayList<Node> nodes = getNodes();
		HashMap map=new HashMap();
		for(int i=0;i<nodes.size();i++)
		{
			Node n = nodes.get(i);
			if(n != null)
			{
				if(TableModelUtils.isCell(n))
				{
					int colspan=(int)TableModelUtils.getColSpan(n);
					int colIndex=(int)TableModelUtils.getColIndex(n,this.getTableNode());
					// The map key is the column index, so overlapping spans collapse; the stored
					// cell value is never read back.
					map.put(Integer.valueOf(colIndex),n);
					if(colspan>1)
					{
						for(int count=1;count<colspan;count++)
						{
							map.put(Integer.valueOf(colIndex+count),n);
						}
					}
				}
			}
		}
		return map.size();
	}

	/**
	 * Counts distinct row nodes covered by the selected cells. A cell with rowspan 2 in row R1
	 * adds R1 and the next row R2, and another selected cell in R2 leaves the count at 2.
	 */
	private int getNumSelectedRows()
	{
		ArrayList<Node> nodes = getNodes();
		HashMap map=new HashMap();
		for(int i=0;i<nodes.size();i++)
		{
			Node n = nodes.get(i);
			if(n != null)
			{
				if(TableModelUtils.isCell(n))
				{
					int rowspan=(int)TableModelUtils.getRowSpan(n);
					Node row=n.getParentNode();
					if(TableModelUtils.isRow(row))
					{
						map.put(row,n);
						if(rowspan>1)
						{
							for(int count=1;count<rowspan;count++)
							{
								// A span that runs past the last row simply stops adding rows,
								// because getNextRow then returns null.
								row=getNextRow(row);
								if(row != null)
									map.put(row,n);
							}
						}
					}
				}
			}
		}
		return map.size();
	}
	
	/**
	 * Walks forward through siblings, skipping non-row nodes such as whitespace text, and returns
	 * the next row or null when the siblings run out.
	 */
	protected Node getNextRow(Node n)
  {
    Node node=n;
    while (true)
    {
    	  if(node==null)
    	  {
    		break;
    	  }
      node=node.getNextSibling();
      if (!TableModelUtils.isRow(node))
        continue;
      break;
   }
   return node;
   }

	/**
	 * Both counts are recomputed from the current selection each time the dialog opens; cancel
	 * returns null.
	 */
	protected DefaultCommand getCommand() {
		DeleteSpecialDialog dialog = new DeleteSpecialDialog(_shell, 
				ResourceHandler.getString("DeleteTableSpecialAction.DeleteSpecial"), //$NON-NLS-1$
				_topLevelNode, getNumSelectedColumns(),getNumSelectedRows());

		if (dialog.open() == Dialog.OK) {
			// Count entered by the user, plus the dialog's row-or-column choice, both passed
			// unchanged to the command.
			int m_rowCol = dialog.getValue();
			int m_rowOrCol = dialog.getRowOrCol();

			return new DeleteTableSpecialCommand(getText(), getTableNode(), getTableEditPart(), m_rowCol, m_rowOrCol,_topLevelNode);
		}
		else {
			return null;
		}
	}
}
