package com.ibm.designer.ide.xsp.components.datatable;

import com.ibm.designer.ide.xsp.components.viewpanel.ColumnFacetRowEditPart;

/**
 * EditPart to represent the footer row of a DataTable
 */
public class DataTableColumnFooterRowEditPart extends ColumnFacetRowEditPart {
    /**
     * Columns of a dataTable are matched by the tag name "column".
     */
    protected String getColumnTagName() {
        return "column";
    }
}
