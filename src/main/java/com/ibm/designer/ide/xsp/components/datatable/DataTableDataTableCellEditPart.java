package com.ibm.designer.ide.xsp.components.datatable;

import com.ibm.designer.ide.xsp.components.viewpanel.TableCellEditPart;

/**
 * EditPart used to represent the DataTable inside the cell which represents
 *    the DataTable
 */
public class DataTableDataTableCellEditPart extends TableCellEditPart {

}
