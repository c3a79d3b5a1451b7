/*
 * Provides a base Faces data model that tracks a current row index over wrapped data and supplies
 * default answers for row type, categorization, sorting, expand/collapse and selection queries,
 * which subclasses override. setWrappedData resets the index and moves to row 0, or to -1 for null
 * data. setRowIndex notifies registered listeners only when the index really changes and data is
 * present. Static helpers convert between the RESORT_* codes and the sort parameter strings.
 * isRowAvailable relies on getRowCount, which subclasses supply.
 */
package com.ibm.xsp.model;

import com.ibm.commons.util.StringUtil;
import com.ibm.xsp.component.FacesDataIterator;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.faces.FacesException;
import javax.faces.model.DataModel;
import javax.faces.model.DataModelEvent;
import javax.faces.model.DataModelListener;

/**
 * Extension to the standard Faces data model which introduces the idea of tabular model, ie
 * with a concept of row and columns.
 * <p>
 * An implementation detail is that no argument is passed to lift up from the data table
 * because those methods have no args in Faces. Hence, many of those methods take
 * code that represent the column to retrieve, or the value that has to be set.
 */
public abstract class TabularDataModel extends DataModel implements DataModelEx {

    /**
     * Row type codes for getRowType; the default implementation here returns TYPE_UNKNOWN for
     * every row.
     */
    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_ENTRY = 0;
    public static final int TYPE_CATEGORY = 1;
    public static final int TYPE_TOTAL = 2;

    /**
     * Resort codes; RESORT_BOTH is the code that pairs with the "toggle" parameter in
     * codeToParameter and parameterToCode.
     */
    public static final int RESORT_UNKNOWN = -1;
    public static final int RESORT_NONE = 0;
    public static final int RESORT_ASCENDING = 1;
    public static final int RESORT_DESCENDING = 2;
    public static final int RESORT_BOTH = 3;

    /**
     * Sort parameter strings, matched ignoring case by parameterToCode.
     */
    public static final String SORT_ASCENDING = "ascending";
    public static final String SORT_DESCENDING = "descending";
    public static final String SORT_TOGGLE = "toggle";

    /**
     * Iterating component set through setDataControl; this class only stores and returns it.
     */
    protected FacesDataIterator dataControl;
    /**
     * Current row index; -1 means no row is positioned, which also makes isRowAvailable false.
     */
    protected int _rowIndex = -1;
    protected Object _wrappedData;

    // ----------------------------------------------------------------------
    // Control paged iteration
    // ----------------------------------------------------------------------

    public int hasMoreRows(int fetchSize) {
        // The default reports no further rows, whatever the fetch size.
        return 0;
    }

    public boolean canHaveMoreRows() {
        return false;
    }

    public boolean isRowAvailable() {
        // Valid indexes are 0 to getRowCount()-1; with 5 rows, both 5 and -1 give false. If
        // getRowCount returns -1 for an unknown count, every index is rejected.
        if (_rowIndex < 0 || _rowIndex >= getRowCount()) {
            return false;
        }
        return true;
    }

    public boolean isRowLeaf() {
        return false;
    }

    public int getRowType() {
        return TYPE_UNKNOWN;
    }

    public String getRowPosition() {
        return null;
    }

    public String getRowId() {
        return null;
    }

    public void setResortOrder(String lastResortedColumn, String lastResortedOrder) {
    }

    /**
     * By default no column can be resorted and none is in a resorted state.
     */
    public int getResortType(String column) {
        return RESORT_NONE;
    }

    public int getResortState(String column) {
        return RESORT_NONE;
    }

    public String getResortColumn() {
        return null;
    }

    public int resetResortState(String column) {
        return RESORT_UNKNOWN;
    }

    /**
     * Indent levels default to -1 when a subclass does not provide them.
     */
    public int getCategoryIndentLevel() {
        return -1;
    }
    public int getIndentLevel() {
        return -1;
    }
    public int getColumnIndentLevel() {
        return -1;
    }
    public Vector getColumnValues() {
        return null;
    }
    public String getCategoryName() {
        return null;
    }
    public boolean isRowCollapsed() {
        return false;
    }
    public boolean isRowExpanded() {
        return false;
    }
    public boolean isRowCategory() {
        return false;
    }
    public boolean isRowTotal() {
        return false;
    }
    public boolean isRowUnread() {
        return false;
    }
    public boolean isRowUnread(String id) {
        return false;
    }
    public boolean isRowNonData() {
        return false;
    }
    public boolean isRowData() {
        // Every row counts as data by default, matching isRowNonData returning false.
        return true;
    }
    public boolean isCategorized() {
        return false;
    }
    public boolean isColumnCategorized(String columnId) {
        return false;
    }
    public boolean isColumnSortable(String columnId) {
        return false;
    }
    public int getCategoryColumnIndex(String form) {
        // Integer.MIN_VALUE is returned for any form, a value distinct from the -1 used elsewhere.
        return Integer.MIN_VALUE;
    }
    public int getCategoryCount() {
        return -1;
    }
    public String getCategoryFilter() {
        return null;
    }
    public boolean hasCategoryFilter() {
        return false;
    }
    public boolean hasKeysFilter() {
        return false;
    }
    public boolean hasFTFilter() {
        return false;
    }
    public void toggleRow(String sourceID) {
    }
    public void expandRow(String sourceID) {
    }
    public void collapseRow(String sourceID) {
    }

    // ----------------------------------------------------------------------
    // From DataModel
    // ----------------------------------------------------------------------

    @Override
    public int getRowIndex() {
        return _rowIndex;
    }

    @Override
    public void setRowIndex(int rowIndex) {
        // -1 is allowed and means no current row; anything lower throws.
        if (rowIndex < -1)
            throw new IllegalArgumentException();

        // The new index is stored before the comparison, so it is kept even in the paths below
        // that send no event.
        int oldRowIndex = _rowIndex;
        _rowIndex = rowIndex;
        if (_rowIndex == oldRowIndex)
            return;

        // With no wrapped data the index still changes, but listeners are not told.
        if (getWrappedData() == null)
            return;

        // notify the event listeners
        DataModelListener listeners[] = getDataModelListeners();
        if (listeners == null || listeners.length == 0)
            return;

        // rowData stays null when the index is out of range, such as -1, so listeners still get an
        // event with null data.
        Object rowData = null;
        if (isRowAvailable())
            rowData = getRowData();
        DataModelEvent event = new DataModelEvent(this, _rowIndex, rowData);
        for (int i = 0, len = listeners.length; i < len; i++) {
            // Null slots in the listener array are skipped.
            if (listeners[i] != null)
                listeners[i].rowSelected(event);
        }
    }

    @Override
    public Object getWrappedData() {
        if (_wrappedData != null) {
            return _wrappedData;
        } else {
            return null;
        }
    }

    @Override
    public void setWrappedData(Object data) {
        _wrappedData = data;
        wrappedDataChanged(data);
    }

    private void wrappedDataChanged(Object data) {
        // Forcing -1 first makes setRowIndex see a change: if the old index was 0 and new non-null
        // data arrives, listeners still get rowSelected for row 0. For null data the target -1
        // equals the forced -1, so no event fires.
        _rowIndex = -1;
        setRowIndex(data == null ? -1 : 0);
    }

    public FacesDataIterator getDataControl() {
        return dataControl;
    }

    public void setDataControl(FacesDataIterator dataControl) {
        this.dataControl = dataControl;
    }

    /**
     * Inverse of parameterToCode for the three sort codes; RESORT_NONE, RESORT_UNKNOWN and any
     * other code give null.
     */
    public static String codeToParameter(int code) {
        if (code == RESORT_ASCENDING) {
            return SORT_ASCENDING;
        } else if (code == RESORT_DESCENDING) {
            return SORT_DESCENDING;
        } else if (code == RESORT_BOTH) {
            return SORT_TOGGLE;
        } else {
            return null;
        }
    }
    public static int parameterToCode(String sort) {
        // Empty and unrecognized strings both give RESORT_NONE; case is ignored, so "Ascending"
        // gives RESORT_ASCENDING.
        if (StringUtil.isEmpty(sort)) {
            return RESORT_NONE;
        } else if (sort.equalsIgnoreCase(SORT_ASCENDING)) {
            return RESORT_ASCENDING;
        } else if (sort.equalsIgnoreCase(SORT_DESCENDING)) {
            return RESORT_DESCENDING;
        } else if (sort.equalsIgnoreCase(SORT_TOGGLE)) {
            return RESORT_BOTH;
        } else {
            return RESORT_NONE;
        }
    }

    // ----------------------------------------------------------------------
    // Select action related methods
    // ----------------------------------------------------------------------

    public Iterator getSelectedIds() {
        // With no selection support the default returns null rather than an empty iterator.
        return null;
    }
    public void clearSelectedIds() {
    }
    public boolean isSelectedId(String id) {
        return false;
    }
    public void addSelectedId(String id) {
    }
    public void removeSelectedId(String id) {
    }
    public void deleteSelectedItems() throws IOException {
    }

    /**
     * This is the Tabular way of setting data column. The key doesn't have to be a constant,
     * but the call has to mimic the previous getRowData().xxx()
     */
    public void setRowData(Object value) {
    }

    /**
     * Insert data into the row.
     */
    public void insertRowData(Object value) {
    }

    /**
     * Row editing operations do nothing by default.
     */
    public void duplicateRowData(int position) throws FacesException {
    }

    public void removeRowData() throws FacesException {
    }
}
