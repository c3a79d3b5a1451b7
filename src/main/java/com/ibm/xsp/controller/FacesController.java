/*
 * Declares the calls a container makes to serve pages. init and destroy take no request. The other
 * calls work on a FacesContext: getFacesContext makes it, and the rest find the view id, restore,
 * execute and render the view, and release the context. Every call except getFacesContext may fail
 * with FacesExceptionEx.
 */
package com.ibm.xsp.controller;

import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;

import com.ibm.xsp.FacesExceptionEx;
import com.ibm.xsp.event.FacesContextListener;

/**
 * Runs the JSF lifecycle for a container: the page servlet hands each request to it. It listens
 * to the contexts it makes, to let go of the request's implicit objects when one is released.
 */
public interface FacesController extends FacesContextListener {

    void init(Object config) throws FacesExceptionEx;

    /**
     * Request, response and servlet context are typed as Object, so implementations are not tied
     * to servlet classes.
     */
    FacesContext getFacesContext(Object request, Object response, Object servletContext);

    String getViewId(Object request, Object response) throws FacesExceptionEx;

    boolean restoreView(FacesContext context, String viewId) throws FacesExceptionEx;

    void execute(FacesContext context) throws FacesExceptionEx;

    void render(FacesContext context, UIViewRoot view) throws FacesExceptionEx;

    void release(FacesContext context) throws FacesExceptionEx;

    void destroy() throws FacesExceptionEx;
}
