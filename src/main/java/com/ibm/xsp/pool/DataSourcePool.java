/*
 * Stores the data containers of data sources under their ids, and saves, loads, checks and removes
 * them.
 */
package com.ibm.xsp.pool;

import com.ibm.xsp.model.DataContainer;

/**
 * Keeps the data containers of a session's data sources between requests.
 */
public interface DataSourcePool {

    boolean hasDataSource(String id);

    void removeDataSource(String id);

    DataContainer loadDataSource(String id, DataContainer data);

    void saveDataSource(String id, DataContainer data);
}
