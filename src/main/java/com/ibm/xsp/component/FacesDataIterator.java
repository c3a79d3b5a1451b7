package com.ibm.xsp.component;

import javax.faces.model.DataModel;

/**
 * Extension of the {@link FacesRowIndex} interface to add the notion of rows.
 */
public interface FacesDataIterator extends FacesRowIndex {
    
    /**
     * Retrieves the first row displayed.
     */
    int getFirst();

    /**
     * Sets the first row.
     * @param first  first row
     */
    void setFirst(int first);

    /**
     * Returns the maximum number of rows to return.
     * @return  max number of rows
     */
    int getRows();

    /**
     * Sets the maximum number of rows returned.
     * @param rows  number of rows
     */
    void setRows(int rows);

    /**
     * Returns the associated {@link DataModel} object.
     * <p>
     * This object can be used to know information like the row count of the data model.
     * @return  associated data model
     */
    DataModel getDataModel();

    /**
     * Returns the current row index.
     */
    int getRowIndex();

}
