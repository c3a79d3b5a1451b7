package com.ibm.xsp.model;

/**
 * A data source of the rows of a view.
 */
public interface ViewDataSource extends DataSource {
}
