package com.ibm.xsp.model;

import javax.faces.context.FacesContext;

/**
 * A data source of one document, which it creates or opens.
 */
public interface DocumentDataSource extends DataSource {

    /** Whether the request creates a new document rather than opening an existing one. */
    boolean isNewDocument(FacesContext context);
}
