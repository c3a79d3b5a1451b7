/*
 * A static helper around the runtime's own context type.
 */
package com.ibm.xsp.ajax;

import javax.faces.context.FacesContext;

import com.ibm.xsp.context.FacesContextEx;

/**
 * Helpers about AJAX requests of the runtime.
 */
public class AjaxUtil {

    /** Whether the request refreshes only a part of the page. */
    public static boolean isAjaxPartialRefresh(FacesContext context) {
        // A plain JSF context cannot carry the flag and answers false; the cast happens only after
        // the instanceof check.
        return context instanceof FacesContextEx && ((FacesContextEx) context).isAjaxPartialRefresh();
    }
}
