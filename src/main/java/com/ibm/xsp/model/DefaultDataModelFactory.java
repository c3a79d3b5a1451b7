/*
 * Wraps a bound value in a JSF DataModel, choosing the wrapper by the value's type in a fixed
 * order. A ModelDataSource's own model is used when it has one. Otherwise the checks run in
 * sequence, so a value that matches several types takes the first branch it meets.
 */
package com.ibm.xsp.model;

import com.ibm.xsp.context.FacesContextEx;

import java.sql.ResultSet;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.faces.context.FacesContext;
import javax.faces.model.ArrayDataModel;
import javax.faces.model.DataModel;
import javax.faces.model.ListDataModel;
import javax.faces.model.ResultSetDataModel;
import javax.faces.model.ScalarDataModel;

/**
 * Default DataModelFactory implementation used to create a 
 * DataModel from a value.  
 */
public class DefaultDataModelFactory implements DataModelFactory {

    public DataModel createDataModel(Object value) {
        if(value instanceof ModelDataSource) {
            DataModel dm = ((ModelDataSource)value).getDataModel();
            // A null model from the data source falls through to the type checks below.
            if(dm!=null) {
                // Fine
                return dm;
            }
        }
        
        DataModel dm;
        if(value == null) {
            // Null becomes an empty list, giving zero rows rather than a failure.
            dm = new ListDataModel(Collections.EMPTY_LIST);
        } else if(value instanceof DataModel) {
            dm = (DataModel) value;
        } else if(value instanceof Object[]) {
            dm = new ArrayDataModel((Object[])value);
        } else if(value instanceof List) {
            // Lists are checked before Map and Collection so they get the editable
            // ListDataModelEx. A Map exposes only its keys as rows, and other collections are
            // copied into an array.
            dm = new ListDataModelEx((List)value);
        } else if(value instanceof Map) {
            dm = new ArrayDataModel(((Map)value).keySet().toArray());
        } else if(value instanceof Collection) {
            dm = new ArrayDataModel(((Collection)value).toArray());
        } else if(value instanceof ResultSet) {
            dm = new ResultSetDataModel((ResultSet)value);
        } else if(value instanceof Number) {
            dm = new ConstantDataModel((Number)value);
        } else if(value instanceof String) {
            boolean parseSingleStringAsInt = false;
            String s = (String)value;
            FacesContext context = FacesContext.getCurrentInstance();
            if(context!=null && context instanceof FacesContextEx) {
                FacesContextEx cc = (FacesContextEx)context;
                Object v = cc.getProperty("xsp.repeat.parseSingleStringAsInt");
                // Only the exact String "true" enables the property; otherwise a string such as
                // "5" becomes a single row holding "5".
                parseSingleStringAsInt = "true".equals(v);
            }
            if(parseSingleStringAsInt) {
                dm = new ConstantDataModel(s);
            } else {
            dm = new ArrayDataModel(new String[]{s});
            }
        } else {
            dm = new ScalarDataModel(value);
        }
        return dm;
    }
}
