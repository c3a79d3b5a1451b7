package com.ibm.xsp.model;

import java.util.List;

import javax.faces.FacesException;
import javax.faces.model.ListDataModel;

/**
 * {@link javax.faces.model.DataModel} wrapping a {@link List} of objects.
 */
public class ListDataModelEx extends ListDataModel implements DataModelEx {
    
    public ListDataModelEx() {
        super();
    }
    
    public ListDataModelEx( List list ) {
        super(list);
    }

    /**
     * Replaces the current row. A null value throws, a missing wrapped list does nothing, and
     * having no current row throws.
     */
    public void setRowData(Object rowData) {
        if(rowData==null) {
            throw new IllegalArgumentException();
        }
        
        // Note: this retrieve the wrapped object each time it's being used. This
        // means that could pick up a modified wrapped object here.  Content and
        // throws are logically the same.
        List list = (List)getWrappedData();
        if(list==null) {
            return;
        }
        
        if(!isRowAvailable()) {
            // No row!
            throw new IllegalArgumentException();
        }
        
        // Replace the current row
        list.set(getRowIndex(), rowData);
    }

    public void insertRowData(Object rowData) {
        if(rowData==null) {
            throw new IllegalArgumentException();
        }
        
        // Note: this retrieve the wrapped object each time it's being used. This
        // means that could pick up a modified wrapped object here.  Content and
        // throws are logically the same.
        List list = (List)getWrappedData();
        if(list==null) {
            return;
        }
        
        // With a current row, the new data is inserted at that index and the old row shifts down.
        // Otherwise it is appended and the model moves onto it: for example, with 3 rows and none
        // current it lands at index 3 and the row index becomes 3.
        if(isRowAvailable()) {
            // Insert at the current index
            list.add(getRowIndex(), rowData);
        } else {
            // Typically append to the end of the data.
            list.add(rowData);
            
            // Position on the newly created object...
            setRowIndex(getRowCount()-1);
        }
    }

    public void duplicateRowData(int dstIndex) throws FacesException {
        // dstIndex may equal the row count, which appends. Anything larger throws.
        if(dstIndex>getRowCount()) {
            throw new IllegalArgumentException();
        }
        
        // Note: this retrieve the wrapped object each time it's being used. This
        // means that could pick up a modified wrapped object here.  Content and
        // throws are logically the same.
        List list = (List)getWrappedData();
        if(list==null) {
            return;
        }
        
        if(!isRowAvailable()) {
            // No row!
            throw new IllegalArgumentException();
        }
        
        // Insert the current row's data again at the destination index
        Object item = list.get(getRowIndex());
        list.add(dstIndex,item);
    }
    
    public void removeRowData() throws FacesException {
        // Note: this retrieve the wrapped object each time it's being used. This
        // means that could pick up a modified wrapped object here.  Content and
        // throws are logically the same.
        List list = (List)getWrappedData();
        if(list==null) {
            return;
        }
        
        if(!isRowAvailable()) {
            // No row!
            throw new IllegalArgumentException();
        }
        
        // The row index is left as is, so it now points at the row that followed the removed one.
        list.remove(getRowIndex());
    }
}
