/*
 * Cell part for a column's header facet; it reports header as its facet location value.
 */
package com.ibm.designer.ide.xsp.components.datatable;

import com.ibm.designer.ide.xsp.components.viewpanel.ColumnFacetTableCellEditPart;

public class DataTableColumnHeaderCellEditPart extends ColumnFacetTableCellEditPart {

    public String getFacetLocationAttributeValue() {
        return "header";
    }
}
