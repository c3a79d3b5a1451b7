package com.ibm.designer.ide.xsp.components.datatable;

import com.ibm.designer.ide.xsp.components.viewpanel.ColumnFacetRowEditPart;

/**
 * EditPart to represent the header row of a DataTable
 */
public class DataTableColumnHeaderRowEditPart extends ColumnFacetRowEditPart {
    /**
     * Columns of a dataTable are matched by the tag name "column".
     */
    protected String getColumnTagName() {
        return "column";
    }
}
