package com.ibm.designer.ide.xsp.components.viewpanel;

import com.ibm.designer.domino.xsp.editor.EditorUtils;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Chooses the edit part class from the context's type and its place in the edit part tree. The
 * ViewPanelEditPart row order is header row(s), then data, then footer.
 */
public class ViewPanelEditPartFactory implements EditPartFactory {
    private boolean debug = false; 

    public EditPart createEditPart(EditPart context, Object model) {
        Node nodeForModel = EditorUtils.getNodeForModel(model);

        Node nodeForContext = EditorUtils.getNodeForEditPart( context );
        
if( debug ) {
	System.out.println();
	System.out.println( "***********************" );
	System.out.println( "Context:" + context + " and model:"
			+ context.getModel() );
	System.out.println( "Context class:" + context.getClass() );
}        

        EditPart child = null;
        // With no DOM node behind the context, no child is made and null is returned.
        if( nodeForContext != null ) {
	        EditPart parent = context.getParent();
	        // The index of the context among its siblings; the cell choice below depends on this
	        // row position.
	        int index = parent.getChildren().indexOf(context);
	        EditPart grandparent = parent.getParent();
	        int modelIndex = 0;
	        if( model instanceof IndexedNodeWrapperImpl ) {
	            IndexedNodeWrapperImpl nodeWrapper = (IndexedNodeWrapperImpl)model;
	            modelIndex = nodeWrapper.getIndex();
        	}
if( debug ) {
	System.out.println("index:" + index + " and model index " + modelIndex);
	if( grandparent != null ) {	        
		System.out.println( "grandparent: " + grandparent.getClass() + " and parent " + parent.getClass());
	}
	System.out.println();
}
	        
	        if( context instanceof TableEditPart ) {
	        	// Table row within a TableEditPart
	        	
	        	if( parent instanceof ViewDataTableCellEditPart ) {
	        		// Add rows under the dataTable TableRow. In this case this might
	        		// be a header row
	                if( modelIndex == 0 && ViewModelUtils.hasColumnHeaders((Element)nodeForModel)) {
	        			child = new ViewColumnHeaderRowEditPart();
	        		}
	        		else {
		        		child = new ViewColumnRowEditPart();
	        		}
	        	}
	        	else if( context instanceof ViewPanelEditPart ) {
		        	child = new TableRowEditPart();
	        	}
	        	else {
		        	child = new TableRowEditPart(3);
	        	}
	        }
	        else if( context instanceof TableRowEditPart ) {
	        	// Table cell within TableRow
		        // Section 1 - Parent is dataTable contained header/footer row
	        	
	        	if( context instanceof ViewColumnRowEditPart | context instanceof ViewColumnHeaderRowEditPart ) {
	        		// We might be edit part for 'computed value' row
	        		child = new ViewColumnTableCellEditPart();
	        	}
	        	else {
	        		if( parent instanceof ViewPanelEditPart ) {
		        		Element tableElem = (Element)nodeForModel;
		        		// We are within the 'main' viewPane editpart in which the viewTitle and pager
		        		// elements are added.
		                if( index == 0 ) {
		                	// viewTitle location or start of 3 row header
		                    if ((ViewModelUtils.hasDualHeaderRows(tableElem))
		                    || (ViewModelUtils.hasHeader(tableElem))) {
		                        child = new TableCellEditPart();
		                    }
		                    else {
			        			child = new ViewDataTableCellEditPart();
		                    }
		        		}
		        		else if( index == 1 ) {
		        			// All is data table, single header row, or end of 3 row header
	        				if( ViewModelUtils.hasDualHeaderRows(tableElem) ) {
	        					child = new TableCellEditPart();
	        				}
	        				else if( ViewModelUtils.hasHeader(tableElem)) {
	        					child = new ViewDataTableCellEditPart();
	        				}
	        				else {
		        				// When there is neither a header nor a footer, child stays null
		        				// and nothing is created.
		        				if( ViewModelUtils.hasFooter(tableElem)) {
			        				// All that is here is the footer	
		        					child = new TableCellEditPart();
		        				}
	        				}		        			
		        		}
		        		else if( index == 2 ) {
		        			// All is data table, or end of 3 row header
	        				if( ViewModelUtils.hasDualHeaderRows(tableElem) ) {
	        					child = new ViewDataTableCellEditPart();
	        				}
	        				else {
	        					child = new TableCellEditPart();
	        				}
		        		}		        		
		        		else {
		        			child = new TableCellEditPart();
		        		}
	                }
	                else {
	                	// At this point the model is the element placed into the viewTitle, header
	                	// center/right or footer facet. So we need to return the container for it
	                	Element modelElement = (Element)EditorUtils.getNodeForModel(model);
	                	// The position of the row edit part two levels up tells header from
	                	// footer.
	                	EditPart row = grandparent.getParent();
	    	        	int rowIndex = row.getParent().getChildren().indexOf(row);
	    	        	// In row 0, if there is no header of either kind, child stays null.
	    	        	if( rowIndex == 0 ) {
	    	            	// The header row
	                		if (ViewModelUtils.hasDualHeaderRows(modelElement)) {
		                		child = new ViewHeaderTopEditPart(modelIndex);
	                		}
	                		else if (ViewModelUtils.hasHeader(modelElement)) {
		                		child = new ViewHeaderEditPart(modelIndex);
	                		}
	    	        	}
	    	        	else if( rowIndex == 1 ) {
	    	        		// Either the footer or second row of 3 row header
	                		if (ViewModelUtils.hasDualHeaderRows(modelElement)) {
		                		child = new ViewHeaderBottomEditPart(modelIndex);
	                		}
	                		else if (ViewModelUtils.hasFooter(modelElement)) {
		                		child = new ViewFooterEditPart(modelIndex);
	                		}
	    	        	}
	    	        	else {
	    	        		// Footer cell
            				child = new ViewFooterEditPart(modelIndex);
	    	        	}
	                }
	        	}
	        }
	        else if( context instanceof ViewDataTableCellEditPart) {
	        	// Section 2 - Data table within the data cell
	        	Element panelElem = (Element) nodeForModel;

	        	// With column headers the table is given 2 rows, one for the headers.
	        	if( ViewModelUtils.hasColumnHeaders(panelElem)  ) {
	        		child = new TableEditPart(2, true);
	        	}
	        	else {
	        		child = new TableEditPart( true );
	        	}	        	
	        }
	        else if( context instanceof TableCellEditPart ) {
	        	// Section 3 - Header/footer table in cell
	        	
	        	int rowPos = grandparent.getChildren().indexOf(parent);
	        	if( rowPos == 0 || (rowPos == 1 && ViewModelUtils.hasDualHeaderRows((Element)nodeForModel)) ) {
	        		child = new ViewHeaderTableEditPart();
	        	}
	        	else {
	        		child = new ViewFooterTableEditPart();
	        	}
	        }
	        else {
	        	// Section 4 - Panel and above
	        	child = new ViewPanelEditPart();
	        }
        }
        
        if( child != null ) {
        	child.setModel(model);
        }
        
if( debug ) {
	System.out.println( "Created:" + child );
	if( child != null ) {	        
		System.out.println( "Created class:" + child.getClass() );	
	}
	System.out.println();
}
        
        return( child );
    }
}
