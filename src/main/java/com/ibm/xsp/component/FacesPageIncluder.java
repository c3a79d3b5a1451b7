/*
 * Declares three calls through which a component that includes another page sets up, builds that
 * page's contents with a component builder, and then finishes them; each call may throw
 * FacesException.
 */
package com.ibm.xsp.component;

import javax.faces.FacesException;
import javax.faces.context.FacesContext;

import com.ibm.xsp.page.FacesComponentBuilder;

/**
 * A component another page is loaded into: it builds that page's contents.
 */
public interface FacesPageIncluder {

    void initBeforePageContents(FacesContext context) throws FacesException;

    void buildPageContents(FacesContext context, FacesComponentBuilder builder) throws FacesException;

    void initAfterPageContents(FacesContext context) throws FacesException;
}
