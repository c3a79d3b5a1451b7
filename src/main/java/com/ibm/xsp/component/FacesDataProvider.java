/*
 * Two getters return the component's DataSource objects and DataContext objects as separate lists.
 */
package com.ibm.xsp.component;

import java.util.List;

import com.ibm.xsp.model.DataContext;
import com.ibm.xsp.model.DataSource;

/**
 * A component that publishes data sources and data contexts to the expressions of its contents.
 */
public interface FacesDataProvider {

    List<DataSource> getData();

    List<DataContext> getDataContexts();
}
