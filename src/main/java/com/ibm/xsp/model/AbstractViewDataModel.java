/*
 * Supplies the shared parts of a view data model: a lazily cached row count, a list of selected
 * row ids, and delegation of row data, sorting, totals and numeric-column checks to abstract do*
 * methods. reload clears the cached count before doReload, and deleteSelectedItems hands the
 * selection to the subclass and then empties it.
 */
package com.ibm.xsp.model;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractViewDataModel extends AbstractDataModel implements ViewDataModel {
    
    private List<String>    _selectedIds;
    private int             _rowCount;
    
    protected AbstractViewDataModel() {
        _selectedIds = new ArrayList<String>();
        // -1 marks the count as not yet computed.
        _rowCount = -1; // computed lazily
    }
    
    public int getRowCount() {
        // The count is fetched once and reused; if doComputeRowCount itself returns -1, it is
        // asked again on every call.
        if(_rowCount==-1) {
            this._rowCount = doComputeRowCount();
        }
        return _rowCount;
    }
    
    public Object getRowData() {
        return doGetViewRowData();
    }
    
    public void reload() {
        // The reset comes first, so the next getRowCount asks doComputeRowCount again after the
        // reload.
        resetRowCount();
        doReload();
    }
    
    public void setComputeTotals( boolean ct ) {
        doSetComputeTotals(ct);
    }

    public boolean isNumeric(String columnName) {
        return doIsNumeric(columnName);
    }

    public void setSortOrder( String columnName, int so ) {
        doSetSortOrder( columnName, so );
    }

    public int getSortOrder( String columnName ) {
        return doGetSortOrder( columnName );
    }

    
    //
    // Selection methods
    //

    public Iterator getSelectedIds() {
        return _selectedIds.iterator();
    }
    public void clearSelectedIds() {
        _selectedIds.clear();
    }
    public boolean isSelectedId(String id) {
        return _selectedIds.contains(id);
    }
    public void addSelectedId(String id) {
        if(_selectedIds!=null) {
            // The contains check keeps ids unique, so adding "A" twice leaves a single entry.
            if(!_selectedIds.contains(id)) {
                _selectedIds.add(id);
            }
        }
    }
    public void removeSelectedId(String id) {
        if(_selectedIds!=null) {
            if(_selectedIds.contains(id)) {
                _selectedIds.remove(id);
            }
        }
    }
    public void deleteSelectedItems() throws IOException {
        // Does the deletion
        doDeleteSelectedItems(_selectedIds);
        clearSelectedIds();
    }
    
    // Reset the count of rows, that will be recomputed 
    protected final void resetRowCount() {
        _rowCount = -1;
    }
    
    //
    // Abstract methods
    //
    
    protected abstract void    doReload();
    protected abstract void    doSetComputeTotals( boolean ct );
    protected abstract boolean doIsNumeric( String columnName );
    protected abstract int  doComputeRowCount();
    protected abstract ViewRowData doGetViewRowData();
    protected abstract void doSetSortOrder( String columnName, int so );
    protected abstract int doGetSortOrder( String columnName );

    protected abstract boolean doIsDataTransient(Object data);
    
    /**
     * Delete all the selected items. 
     */
    protected abstract void doDeleteSelectedItems(List selectedIds) throws IOException;
}
