/*
 * Adapters are found as factories of this type, and callers first ask isDocument before reading or
 * setting the read-only flag through the same adapter.
 */
package com.ibm.xsp.actions.document;

import javax.faces.context.FacesContext;

/**
 * Knows how to switch the documents of one data model between read and edit mode.
 */
public interface DocumentAdapter {

    /** Whether this adapter handles the document. */
    boolean isDocument(Object document);

    boolean isUserReadOnly(FacesContext context, Object document);

    void setUserReadOnly(FacesContext context, Object document, boolean readOnly);
}
