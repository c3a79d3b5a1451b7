package com.ibm.xsp.model;

import javax.faces.FacesException;

/**
 * A data model whose rows can be added, copied and removed.
 */
public interface DataModelEx {

    /** Adds a row after the current one. */
    void insertRowData(Object rowData);

    /** Copies the current row to the given index. */
    void duplicateRowData(int index) throws FacesException;

    /** Removes the current row. */
    void removeRowData() throws FacesException;
}
