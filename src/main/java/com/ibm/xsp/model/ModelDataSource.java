package com.ibm.xsp.model;

import javax.faces.model.DataModel;

/**
 * A data source that gives its own data model.
 */
public interface ModelDataSource {

    /** The model of the data, or null to let the value be wrapped by its type. */
    DataModel getDataModel();
}
