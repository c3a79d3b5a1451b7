/*
 * Picks the style class that the visual editor renderer should use for a given style owner, by
 * testing the owner against a fixed chain of edit part types. The first type that matches decides
 * the result, so the order of the checks matters. A table owner gets one of two table styles,
 * depending on whether it reports full width. A null owner, or an owner that matches none of the
 * types, yields null.
 */
package com.ibm.designer.ide.xsp.components.viewpanel;

import com.ibm.designer.ide.xsp.components.actions.tabbedPanel.TabControlContentAreaDivStyle;
import com.ibm.designer.ide.xsp.components.actions.tabbedPanel.TabControlContentAreaEditPart;
import com.ibm.designer.ide.xsp.components.actions.tabbedPanel.TabControlTabEditPart;
import com.ibm.designer.ide.xsp.components.actions.tabbedPanel.TabControlTabStyle;
import com.ibm.designer.ide.xsp.components.actions.tabbedPanel.TabbedPanelConentAreaDIVStyle;
import com.ibm.designer.ide.xsp.components.actions.tabbedPanel.TabbedPanelContentAreaEditPart;
import com.ibm.designer.ide.xsp.components.actions.tabbedPanel.TabbedPanelDIVStyle;
import com.ibm.designer.ide.xsp.components.actions.tabbedPanel.TabbedPanelEditPart;
import com.ibm.designer.ide.xsp.components.actions.tabbedPanel.TabbedPanelHeaderAreaDIVStyle;
import com.ibm.designer.ide.xsp.components.actions.tabbedPanel.TabbedPanelHeaderEditPart;
import com.ibm.designer.ide.xsp.components.datatable.DataTableColumnTableCellEditPart;
import com.ibm.designer.ide.xsp.components.datatable.DataTableEditPart;
import com.ibm.designer.ide.xsp.components.styles.XFStyleDataTable;
import com.ibm.designer.ide.xsp.components.styles.XFStyleDataTableColumn;
import com.ibm.designer.ide.xsp.components.styles.XFStyleLayoutTable;
import com.ibm.designer.ide.xsp.components.styles.XFStyleLayoutTableCell;
import com.ibm.designer.ide.xsp.components.styles.XFStyleViewPanel;
import com.ibm.designer.ide.xsp.components.styles.XFStyleWrappedFullWidthTable;
import com.ibm.designer.ide.xsp.components.styles.XFStyleWrappedTable;
import com.ibm.designer.ide.xsp.components.styles.XFStyleWrappedTableCell;
import com.ibm.designer.ide.xsp.components.styles.XFStyleWrappedTableRow;
import com.ibm.etools.xve.renderer.style.StyleClassProvider;
import com.ibm.etools.xve.renderer.style.StyleOwner;

public class ViewStyleClassProvider implements StyleClassProvider{

	/**
	 * When true, getStyleClass prints the owner, its runtime class and the chosen style class to
	 * standard output; nothing in this class ever sets it.
	 */
	private boolean debug=false;
	
	/**
	 * Returns a Class object rather than a style instance, so creating the style is left to the
	 * caller.
	 */
	public Class getStyleClass(StyleOwner owner) {
		Class c=null;
		if(owner != null){
			if(debug){
				System.out.println();
				System.out.println("Creating style...");
				System.out.println("Owner:" + owner);
				System.out.println("class:" + owner.getClass());
			}

			// An owner that is an instance of more than one listed type takes the earliest branch,
			// so moving a branch can silently change the style an owner receives.
			if (owner instanceof ViewPanelEditPart) {
				c = XFStyleViewPanel.class;
				
			}else if(owner instanceof DataTableEditPart){
				c = XFStyleDataTable.class;

			}else if (owner instanceof DataTableColumnTableCellEditPart){	
				c = XFStyleDataTableColumn.class;
				
			}else if(owner instanceof ColumnFacetTableCellEditPart){
			 	c = XFStyleWrappedTableCell.class;
			 	
			}else if(owner instanceof ViewHeaderTableEditPart || owner instanceof ViewFooterTableEditPart){
				c = XFStyleLayoutTable.class;
			 	
			}else if(owner instanceof TableRowEditPart){
				c = XFStyleWrappedTableRow.class;			 	
			
			}else if(owner instanceof TableCellEditPart){
				c = XFStyleLayoutTableCell.class;
			
			}else if(owner instanceof TableEditPart){
				// hasFullWidth decides between the two table styles: true gives the full-width
				// wrapped table, false the plain wrapped table.
				if(((TableEditPart)owner).hasFullWidth()){
					c = XFStyleWrappedFullWidthTable.class;
				}else{
					c = XFStyleWrappedTable.class;
				}
			}else if(owner instanceof TabbedPanelEditPart){
				 c= TabbedPanelDIVStyle.class;
				 
			}else if(owner instanceof TabbedPanelHeaderEditPart){
				 c= TabbedPanelHeaderAreaDIVStyle.class;
				 
			}else if(owner instanceof TabControlTabEditPart){
				 c= TabControlTabStyle.class;
			
			}else if(owner instanceof TabbedPanelContentAreaEditPart){
				 c= TabbedPanelConentAreaDIVStyle.class;
			 	
			}else if(owner instanceof TabControlContentAreaEditPart){
				 c= TabControlContentAreaDivStyle.class;
			}
		}

		// This also runs when the owner was null, and then it prints a null class.
		if(debug){
			System.out.println("class:" + c);
			System.out.println();
		}
		return c;
	}

}
