/*
 * Holds one row's data, index and variable names, all passed in through the constructor. pushData
 * publishes the index and data under those names and positions the shared DataModel on that row.
 * popData moves the model off any row.
 */
package com.ibm.xsp.model;

import com.ibm.xsp.FacesExceptionEx;
import com.ibm.xsp.context.FacesContextEx;
import com.ibm.xsp.util.DataPublisher;

import java.util.List;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.model.DataModel;

/**
 * Index and data management for the repeat component.
 */
public class IndexedDataContext implements DataContext {

    // The variable that get exposed
    private String _dataVar;
    private Object _rowData;

    // The index variable (maybe null - no index)
    private String _indexVar;
    private Integer _rowIndex;

    private DataModel _dataModel;

    public IndexedDataContext(String iVar, 
            Integer index, 
            String dVar, 
            Object rowData, 
            DataModel dataModel) {
        this._dataVar = dVar;
        this._rowData = rowData;
        this._indexVar = iVar;
        this._rowIndex = index;
        this._dataModel = dataModel;
    }
    
    public String[] getVars() {
        // Without a data variable no names are reported, even when an index variable is set.
        if(_dataVar==null) {
            // Nothing pushed
            return new String[0];
        }
        if(_indexVar==null) {
            return new String[] { _dataVar };
        }
        return new String[] {_dataVar, _indexVar};
    }
    
    public boolean isReadOnly() {
        return false;
    }
    
    // Data management methods
    public void pushData(FacesContext context, UIComponent component, Map<String,Object> shadowedData, List<DataPublisher.ShadowedObject> shadowVariables) throws FacesExceptionEx {
        DataPublisher dp = ((FacesContextEx)context).getDataPublisher();
        
        if(_indexVar!=null) {
            // The index is pushed before the data, and both go into the caller's shadowVariables
            // list.
            dp.pushObject(shadowVariables, _indexVar, _rowIndex);
        }

        if(_dataVar!=null) {
            dp.pushObject(shadowVariables, _dataVar, _rowData);
        }

        // Moves the model onto this row after the variables are published.
        _dataModel.setRowIndex(_rowIndex);
    }
    
    public void popData(FacesContext context, UIComponent component, Map<String,Object> shadowedData) throws FacesExceptionEx {
        // Only resets the model to -1, meaning no row; the pushed variables stay in the caller's
        // shadowVariables list and are not popped here.
        _dataModel.setRowIndex(-1);
    }

}
