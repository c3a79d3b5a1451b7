/*
 * The kept state of a document data source, giving its document.
 */
package com.ibm.xsp.model;

/**
 * What a document data source keeps between requests: its document.
 */
public interface DocumentDataContainer extends DataContainer {

    Object getDocument();
}
