/*
 * Turns a value into a data model over it; ExtsnDataModelFactory reads null as "unknown value".
 */
package com.ibm.xsp.model;

import javax.faces.model.DataModel;

/**
 * Makes the data model that iterates over a value (a list, an array, a result set...).
 */
public interface DataModelFactory {

    DataModel createDataModel(Object value);
}
