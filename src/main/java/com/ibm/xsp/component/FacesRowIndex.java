/*
 * Declares one accessor that returns the current row index.
 */
package com.ibm.xsp.component;

/**
 * A component that repeats its contents over rows; the row being processed.
 */
public interface FacesRowIndex {

    int getRowIndex();
}
