/*
 * A data model of a fixed number of rows whose row data is the row index itself, built from a
 * number or from text.
 */
package com.ibm.xsp.model;

import javax.faces.model.DataModel;

/**
 * A model of n rows, for a repeat given a number: the row data is the index.
 */
public class ConstantDataModel extends DataModel {

    private final int count;
    /**
     * Starts before the first row, so no row is available until setRowIndex is called.
     */
    private int index = -1;

    public ConstantDataModel(Number count) {
        // A negative count becomes zero, so -3 gives no rows.
        this.count = Math.max(0, count.intValue());
    }

    /** A number as text; text that is no number gives no rows. */
    public ConstantDataModel(String count) {
        this(parse(count));
    }

    private static Number parse(String s) {
        try {
            // Surrounding spaces are trimmed, so " 5 " gives rows 0 to 4; "2.5" or "abc" fails to
            // parse and gives 0.
            return Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean isRowAvailable() {
        return index >= 0 && index < count;
    }

    public int getRowCount() {
        return count;
    }

    public Object getRowData() {
        return isRowAvailable() ? index : null;
    }

    public int getRowIndex() {
        return index;
    }

    public void setRowIndex(int rowIndex) {
        // Any index is stored; isRowAvailable decides whether it is in range.
        this.index = rowIndex;
    }

    public Object getWrappedData() {
        return count;
    }

    public void setWrappedData(Object data) {
        throw new UnsupportedOperationException();
    }
}
