/*
 * Builds the GEF edit part for each dataTable model object from the parent part's type and its
 * position in the tree. The top level gets a DataTableEditPart, and its rows hold cells for
 * header, data and footer. The data cell holds an inner table of column header, data and footer
 * rows, and the header and footer cells hold tables of pager parts. Each created part gets its
 * model before it is returned.
 */
package com.ibm.designer.ide.xsp.components.datatable;

import com.ibm.designer.domino.xsp.editor.EditorUtils;
import com.ibm.designer.ide.xsp.components.viewpanel.IndexedNodeWrapperImpl;
import com.ibm.designer.ide.xsp.components.viewpanel.TableCellEditPart;
import com.ibm.designer.ide.xsp.components.viewpanel.TableEditPart;
import com.ibm.designer.ide.xsp.components.viewpanel.TableRowEditPart;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DataTableEditPartFactory implements EditPartFactory {

    public EditPart createEditPart(EditPart parent, Object model) {
        Node modelNode = EditorUtils.getNodeForModel(model);
        Node parentNode = EditorUtils.getNodeForEditPart(parent);
        EditPart p = null;
        // Without a DOM node behind the parent, no part is made and null is returned.
        if(parentNode != null ){

            EditPart grandParent = parent.getParent();
            int childIndex = grandParent.getChildren().indexOf(parent);
            EditPart greatGrandParent = grandParent.getParent();
            int pos = 0;
            if(model instanceof IndexedNodeWrapperImpl){
                pos = ((IndexedNodeWrapperImpl)model).getIndex();
            }
            if(parent instanceof TableEditPart){
                //Row Level          
                if(grandParent instanceof DataTableDataTableCellEditPart){
                    // Rows of the inner column table: index 0 is the column header row, 1 is the
                    // data row and anything else is the footer row.
                    if(pos == 0){
                        p = new DataTableColumnHeaderRowEditPart();
                    } else if(pos == 1){
                        p = new DataTableColumnRowEditPart();
                    } else {
                        p = new DataTableColumnFooterRowEditPart();
                    }
                } else if (parent instanceof DataTableEditPart){  
                    p = new TableRowEditPart();
                } else {
                    // this is an inner table...find out if it's the header or footer
                    Element element = (Element)EditorUtils.getNodeForModel( model);
                    // The parent here is a header or footer table. A header part needs both the
                    // first row and a header pager; otherwise a footer part is made, and each is
                    // told the row index.
                    EditPart containingRow = greatGrandParent;
                    // check the containing row's position for index 0 and is first part of dataTable
                    if( containingRow.getParent().getChildren().indexOf( containingRow ) == 0 && DataTableModelUtils.hasHeader(element)) {
                        p = new DataTableHeaderEditPart(pos);
                    } else {
                        p = new DataTableFooterEditPart(pos);
                    }
                }
            } else if (parent instanceof TableRowEditPart){
                //Table Cell level
                if(parent instanceof DataTableColumnRowEditPart){
                    p = new DataTableColumnTableCellEditPart();
                } else if(parent instanceof DataTableColumnFooterRowEditPart){
                    p = new DataTableColumnFooterCellEditPart();
                } else if(parent instanceof DataTableColumnHeaderRowEditPart){
                    p = new DataTableColumnHeaderCellEditPart();
                } else {
                    // With header and footer pagers, row 0 holds a header cell, row 1 the data
                    // cell and row 2 a footer cell; without a header, row 0 holds the data cell
                    // and row 1 the footer cell.
                    if (grandParent instanceof DataTableEditPart){
                        Element dataTableElement = (Element)modelNode;
                        if(childIndex == 0){
                            if(DataTableModelUtils.hasHeader(dataTableElement)){
                                p = new TableCellEditPart(); // Header Row
                            } else {
                                p = new DataTableDataTableCellEditPart();
                            }
                        } else if(childIndex == 1) {
                            if(DataTableModelUtils.hasHeader(dataTableElement)){
                                p = new DataTableDataTableCellEditPart();
                            } else if(DataTableModelUtils.hasFooter(dataTableElement)){
                                p = new TableCellEditPart(); // Footer Row
                            }

                        } else {
                            p = new TableCellEditPart(); // Footer Row
                        } 
                    }
                }
            } else if(parent instanceof DataTableDataTableCellEditPart){
                //Inner table holding the columns
                p = new DataTableInnerTableEditPart( 3);
            } else  if(parent instanceof TableCellEditPart){
                // A plain cell holds a header table when its row comes first and a footer table
                // otherwise. DataTableDataTableCellEditPart, which is itself a TableCellEditPart,
                // is matched before this branch.
                if(greatGrandParent.getChildren().indexOf( grandParent ) == 0) {
                    p = new DataTableHeaderTableEditPart(); // Header Row
                } else {
                    p = new DataTableFooterTableEditPart(); // Footer Row
                }                
            } else {
                p = new DataTableEditPart(); 
            }
        }
        if(p != null){
            p.setModel(model);
        }
        return p;
    }

}
