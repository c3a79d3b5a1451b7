/*
 * Inserts numRows empty rows into a table in front of a given row, or appends them when that row
 * is null. Before inserting, executeCommand lengthens the rowspan of earlier cells whose span
 * crosses the insertion point and subtracts their colspans from each new row's cell count.
 * Afterwards the table is reformatted and its ids made unique through the faces registry.
 */
package com.ibm.designer.ide.xsp.components.commands;

import com.ibm.designer.domino.xsp.commands.TableCommand;
import com.ibm.designer.domino.xsp.commands.TableModelUtils;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.xsp.registry.FacesRegistry;

import org.eclipse.gef.EditPart;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class InsertRowCommand extends TableCommand {
    
    private int _value = 0;
    private Node _afterNode = null;
    private FacesRegistry registry;
    
    public InsertRowCommand(String name, Node tableNode, EditPart parent, Node afterNode, int numRows, FacesRegistry registry) {
        super(name,tableNode,parent);
        // A node that is not a row is replaced with whatever getNextRow returns for it; if that is
        // null, the new rows are appended at the end of the table.
        if(!TableModelUtils.isRow(afterNode)) {
            afterNode = getNextRow(afterNode);
        }
        _afterNode = afterNode;
        _value = numRows;
        this.registry = registry;
    }
    
    protected void executeCommand() {
        int noCells = getNumColumns();
        int rowIdx = TableModelUtils.getRowIndex(_afterNode,getTableNode());
        
        // update the 'after' rows cells' before adding any new rows
        // (we simply increase the row span of any cells that span 
        // into the new row)
        NodeList rows = getRows();
        if(rows != null) {
            for(int i=0; i<rowIdx; i++) {
                NodeList cells = getCells(rows.item(i));
                if(cells != null) {
                    for(int j=0; j<cells.getLength(); j++) {
                        Node node = cells.item(j);
                        if(node != null) {
                            int rowSpan = TableModelUtils.getRowSpan(node);
                            if(rowSpan > 1) {
                                // A cell in row i with span s covers rows i to i+s-1; if that
                                // reaches rowIdx, the new rows fall inside its span. Example: 4
                                // columns and a colspan-1, rowspan-2 cell in row 1, with 3 rows
                                // inserted before row 2: the span becomes 5 and each new row gets
                                // 3 cells.
                                if(i+(rowSpan-1) >= rowIdx) {
                                    // this is a suitable cell for 'row spanning'
                                    noCells -= TableModelUtils.getColSpan(node);
                                    // The span grows by the number of rows inserted.
                                    FormModelUtil.setAttribute((Element)node, "rowspan", Integer.toString(rowSpan+_value));
                                }
                            }
                        }
                    }
                }
            }
        }
        
        // Every insertBefore uses the same reference row, so all new rows end up together directly
        // ahead of _afterNode.
        for(int i=0; i < _value; i++) {
            if(_afterNode != null) {
                getTableNode().insertBefore(createRow(noCells),_afterNode);
            }
            else {
                getTableNode().appendChild(createRow(noCells));
            }
        }
        FormModelUtil.formatNode(getTableNode(),null);
        FormModelUtil.ensureUniqueIds(getTableNode().getOwnerDocument(),getTableNode(),registry);
    }
    
}
