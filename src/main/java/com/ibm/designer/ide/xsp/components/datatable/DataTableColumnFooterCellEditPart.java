/*
 * Cell part for a column's footer facet; it reports footer as its facet location value.
 */
package com.ibm.designer.ide.xsp.components.datatable;

import com.ibm.designer.ide.xsp.components.viewpanel.ColumnFacetTableCellEditPart;

public class DataTableColumnFooterCellEditPart extends ColumnFacetTableCellEditPart {

    public String getFacetLocationAttributeValue() {
        return "footer";
    }
}
