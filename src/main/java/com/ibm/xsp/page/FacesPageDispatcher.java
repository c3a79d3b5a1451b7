/*
 * A page found by name; loadPage readies it for a render kit and a locale.
 */
package com.ibm.xsp.page;

import java.util.Locale;

import javax.faces.context.FacesContext;

/**
 * A page by name, before a render kit and a locale are chosen for it.
 */
public interface FacesPageDispatcher {

    FacesPage loadPage(FacesContext context, String renderKitId, Locale locale) throws FacesPageException;
}
