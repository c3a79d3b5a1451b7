/*
 * Deletes every column touched by the selected edit parts. Selected parts become DOM nodes, then
 * cells, then the set of column indexes they cover, colspans included. Each row is scanned for
 * cells at those indexes: a cell whose whole span is selected is removed, while a wider cell keeps
 * its unselected width. All changes are gathered first and applied afterwards. Then the table is
 * removed if empty, or the last row's first cell is selected and widths re-proportioned.
 */
package com.ibm.designer.ide.xsp.components.commands;

import com.ibm.designer.domino.xsp.commands.TableCommand;
import com.ibm.designer.domino.xsp.commands.TableModelUtils;
import com.ibm.designer.domino.xsp.editor.EditorUtils;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DeleteSelectedColumnsCommand extends TableCommand {
	private List _selectedEditParts;
    public DeleteSelectedColumnsCommand(String label, Node node, EditPart editPart, List selectedEditParts) {
        super(label, node, editPart);
        _selectedEditParts = selectedEditParts;
    }
    
    /**
     * Matches by equals, skipping entries that are not Nodes.
     */
    private boolean contains(ArrayList array, Node n){
    	boolean contains=false;
    	for (int i=0;i<array.size();i++){
    		Object o = array.get(i);
    		if(
				o instanceof Node && 
				((Node)o).equals(n)
			){
    			contains = true;
    			break;
    		}
    	}
    	return contains;
    }
    private boolean contains(ArrayList<Integer> ints, int val){
    	boolean contains=false;
    	for (int i=0;i<ints.size();i++){
    		Integer integer = ints.get(i);
    		if(
    				integer!=null &&
    				integer.intValue()==val
    		  ){
    			contains = true;
    			break;
    		}
    	}
    	return contains;
    }
    /**
     * Distinct nodes of the selected edit parts, or null when there are none.
     */
    private ArrayList<Node> getNodes(){
    	Object o ;
    	ArrayList array = new ArrayList();
    	Node n;
    	for (int i=0;i<_selectedEditParts.size();i++){
    		o = _selectedEditParts.get(i);
    		if (o instanceof EditPart){
    			n = EditorUtils.getNodeForEditPart((EditPart)o);
    			if (n!=null && 
					!contains(array,n)
				){
    				array.add(n);
    			}
    		}
    	}
    	return array.size()>0?array:null;
    }
    /**
     * Each node maps to itself if it is a cell, else to the next cell, else to its parent if that
     * is a cell; returns null when no cell is found.
     */
    private ArrayList<Node> getCells(){
    	ArrayList nodes = getNodes();
    	Node n;
    	ArrayList<Node> cells = new ArrayList();
    	for (int i=0;nodes!=null && i<nodes.size();i++){
    		n = (Node)nodes.get(i);
    		if (n!=null){
	    		if (TableModelUtils.isCell(n)){
	    			if (!contains( cells,n)) cells.add(n);
	    		}else{
	    			Node next = getNextCell(n);
	    			if (TableModelUtils.isCell(next)){
		    			if (!contains( cells,next)) cells.add(next);
	    			}else{
	    				n = n.getParentNode();
	    				if (n!=null && TableModelUtils.isCell(n)){
	    					cells.add(n);
	    				}
	    			}
	    		}
    		}
    	}
    	return cells.size()>0?cells:null;
    }
    /**
     * Each cell adds every column it spans: a cell at index 2 with colspan 3 adds 2, 3 and 4.
     * Returns null when nothing resolves.
     */
    private int[] getColumnIndexes(){
    	ArrayList<Node> cells = getCells();
    	Node n;
    	ArrayList<Integer> indexes = new ArrayList();
    	int colIndex=0,colSpan;
    	if(cells!=null && cells.size()>0){
	    	for (int i=0;i<cells.size();i++){
	    		n = cells.get(i);
	    		colIndex = TableModelUtils.getColIndex(n,getTableNode());
	    		if (colIndex>-1){
	    			if (! contains(indexes,colIndex)){
	    				indexes.add(new Integer(colIndex));
	    			}
	    			colSpan = TableModelUtils.getColSpan(n);
	    			if (colSpan>1){
	    				for (int x=1;x<colSpan;x++){
	    					if (! contains(indexes,colIndex+x)){
	    						indexes.add(new Integer(colIndex+x));
	    					}
	    				}
	    			}
	    		}
	    	}
	    	if(indexes.size()>0){
		    	int[] ix = new int[indexes.size()];
		    	for (int y=0;y<ix.length;y++){
		    		ix[y]=indexes.get(y);
		    	}
		    	return ix;
	    	}
    	}
    	return null;
    }

	protected void executeCommand(){
		int[] indexes = getColumnIndexes(); 
		
		// A selection with no resolvable column leaves the table unchanged.
		if (indexes==null) return;
		//key = cell, value = row.
		LinkedHashMap rows_to_remove = new LinkedHashMap();
		//key = cell to edit colspan, value = new colspan.
		LinkedHashMap cols_to_update = new LinkedHashMap();
		NodeList rowChildren;
		Node rowNode,colNode;
		int idx;
		NodeList rowNodes = getTableNode().getChildNodes();
		//determine which cells to edit/remove
		for (int r=0;r<rowNodes.getLength();r++){
			rowNode = rowNodes.item(r);
			if (TableModelUtils.isRow(rowNode)){
				rowChildren = rowNode.getChildNodes();
				for (int i=0;i<indexes.length;i++){
					idx = indexes[i];
					colNode = TableModelUtils.getCellAtIndex(idx,rowNode,getTableNode());
					if (colNode!=null){
						int colSpan = TableModelUtils.getColSpan(colNode);
						int c;
						boolean remove = true;
						// newColSpan counts the spanned columns that are selected; any unselected
						// spanned column keeps the cell.
						if (colSpan>1){
							int startIndex = TableModelUtils.getColIndex(colNode,getTableNode());
							int newColSpan=0;
							for (int j=0;j<colSpan;j++){
								int current = startIndex+j;
								boolean inIndexes=false;;
								for (int x=0;x<indexes.length;x++){
									if (indexes[x]==current){
										inIndexes = true;
										newColSpan++;
									}
								}
								if (!inIndexes){
									remove = false;
								}
							}
							// Colspan 3 at index 1 with only index 2 selected keeps width 2,
							// written as "2"; with 1 and 2 selected, width 1 remains and null is
							// written.
							if (!remove){
								if (colSpan-newColSpan>1){
									c = colSpan-newColSpan;
									cols_to_update.put(colNode,c+"");
								}else{
									cols_to_update.put(colNode,null);
								}
							}
						}
						// Keyed by cell, so a spanning cell met through several of its indexes is
						// recorded once.
						if (remove){
							rows_to_remove.put(colNode,rowNode);
						}
					}
				}
			}
		}
		Iterator i;
		// Removal waits until the scan ends so later index lookups in the same row still see the
		// original layout.
		if (rows_to_remove.size()>0){
			i = rows_to_remove.keySet().iterator();
			Node key,value;
			while(i.hasNext()){
				key = (Node)i.next();
				value = (Node)rows_to_remove.get(key);
				if (key!=null && value!=null){
					value.removeChild(key);
				}
			}
		}
		if (cols_to_update.size()>0){
			i = cols_to_update.keySet().iterator();
			Node key;
			Element elem;
			String val;
			while(i.hasNext()){
				key = (Node)i.next();
				val = (String)cols_to_update.get(key);
				elem = (Element)key;
				FormModelUtil.setAttribute(elem,"colspan",val);
			}
		}
		// An empty table is removed and its parent selected.
		if (isTableEmpty()){
			Node pnd = getTableNode().getParentNode();
			setNode(pnd);
			pnd.removeChild(getTableNode());
		}else{
			Node firstCell = getFirstCell(getLastRow());
			if (firstCell!=null){
				setNode(firstCell);
			}
			reProportionColumns();//prorate all col widths
		}
    }

}
