/*
 * Static helpers for changing a document's mode. The document is looked up by variable name, the
 * adapter that claims it is picked from the application's factories, and the target mode is
 * derived from the mode string.
 */
package com.ibm.xsp.actions;

import java.util.Iterator;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import com.ibm.xsp.actions.document.DocumentAdapter;
import com.ibm.xsp.application.ApplicationEx;
import com.ibm.xsp.util.FacesUtil;

/**
 * Switches a document of the page between read and edit mode.
 */
public class ChangeDocumentModeAction {

    /** The variable a page's document is published under when no other is named. */
    public static final String DEFAULT_DOCUMENT = "currentDocument"; //$NON-NLS-1$

    public static final String MODE_READONLY = "readOnly"; //$NON-NLS-1$
    public static final String MODE_EDIT = "edit"; //$NON-NLS-1$
    public static final String MODE_TOGGLE = "toggle"; //$NON-NLS-1$

    /** The document published under the variable name, or null. */
    public static Object getDocument(FacesContext context, UIComponent component, String bindingId) {
        // A null binding id falls back to DEFAULT_DOCUMENT; the component argument is not used.
        return FacesUtil.resolveVariable(context, bindingId != null ? bindingId : DEFAULT_DOCUMENT);
    }

    /** The adapter among the application's factories that handles that document, or null. */
    public static DocumentAdapter getDocumentAdapter(FacesContext context, UIComponent component, String bindingId) {
        Object doc = getDocument(context, component, bindingId);
        // The cast requires the runtime's ApplicationEx to be the installed application. The first
        // adapter whose isDocument returns true wins, so factory order decides between several
        // that qualify.
        for (Iterator<DocumentAdapter> it = ((ApplicationEx) context.getApplication()).getFactoryLookup().getFactories(DocumentAdapter.class); it.hasNext();) {
            DocumentAdapter a = it.next();
            if (a.isDocument(doc)) {
                return a;
            }
        }
        return null;
    }

    /** The mode the document gets: read-only, edit, or the other of its current one for toggle. */
    public static boolean isReadOnly(FacesContext context, DocumentAdapter adapter, Object document, String mode) {
        if (MODE_TOGGLE.equals(mode)) {
            // Toggle reads the current state: an editable document gives true (read-only next),
            // and a read-only one gives false.
            return !adapter.isUserReadOnly(context, document);
        }
        // Any mode other than edit, including readOnly, an unknown string or null, yields
        // read-only.
        return !MODE_EDIT.equals(mode);
    }
}
