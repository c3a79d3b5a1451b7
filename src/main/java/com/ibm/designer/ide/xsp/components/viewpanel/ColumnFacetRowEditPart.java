package com.ibm.designer.ide.xsp.components.viewpanel;

/**
 * Header or footer row of a column table: one cell per column, in document order. Each cell edit
 * part then shows the column's facet (see ColumnFacetTableCellEditPart).
 */
public abstract class ColumnFacetRowEditPart extends ColumnRowEditPart {
}
