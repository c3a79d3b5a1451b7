/*
 * Finds a page by its name and returns its dispatcher.
 */
package com.ibm.xsp.page;

import javax.faces.context.FacesContext;

/**
 * Finds the pages of an application by name ("/index.xsp").
 */
public interface FacesPageDriver {

    FacesPageDispatcher loadPage(FacesContext context, String pageName) throws FacesPageException;
}
