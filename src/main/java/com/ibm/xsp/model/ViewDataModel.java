/*
 * Tracks which rows of a view are selected, by row id.
 */
package com.ibm.xsp.model;

/**
 * The rows of a view as a data model, with the ids of the rows the user selected.
 */
public interface ViewDataModel {

    boolean isSelectedId(String id);

    void addSelectedId(String id);

    void removeSelectedId(String id);
}
