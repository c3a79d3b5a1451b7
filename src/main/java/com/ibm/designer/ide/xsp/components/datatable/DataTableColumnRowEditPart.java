/*
 * Row part for a dataTable's data row, which names column as the column tag.
 */
package com.ibm.designer.ide.xsp.components.datatable;

import com.ibm.designer.ide.xsp.components.viewpanel.ColumnRowEditPart;

public class DataTableColumnRowEditPart extends ColumnRowEditPart {
    protected String getColumnTagName() {
        return "column";
    }
}
