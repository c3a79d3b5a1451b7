/*
 * The kept state of a view data source, giving its view.
 */
package com.ibm.xsp.model;

/**
 * What a view data source keeps between requests: its view.
 */
public interface ViewDataContainer extends DataContainer {

    Object getView();
}
