/*
 * An abstract view-handler decorator. ViewHandlerWrapper forwards every ViewHandler method not
 * overridden to the base handler given to the constructor. A page driver is held for subclasses to
 * load pages through, and subclasses must decide which URLs count as global resources.
 */
package com.ibm.xsp.application;

import javax.faces.application.ViewHandler;
import javax.faces.application.ViewHandlerWrapper;
import javax.faces.context.FacesContext;

import com.ibm.xsp.page.FacesPageDriver;

/**
 * The runtime's view handler: it makes the views from the pages its page driver finds.
 */
public abstract class ViewHandlerEx extends ViewHandlerWrapper {

    /**
     * Returned by getWrapped, which is the handler ViewHandlerWrapper delegates to.
     */
    private final ViewHandler _base;
    /**
     * Null until setPageDriver is called; ViewHandlerExImpl.createView throws while it is unset.
     */
    private FacesPageDriver _pageDriver;

    protected ViewHandlerEx(ViewHandler base) {
        this._base = base;
    }

    public ViewHandler getWrapped() {
        return _base;
    }

    public FacesPageDriver getPageDriver() {
        return _pageDriver;
    }

    public void setPageDriver(FacesPageDriver pageDriver) {
        this._pageDriver = pageDriver;
    }

    /** True when the URL names a resource shared by all applications rather than one of this application. */
    public abstract boolean isGlobalResource(FacesContext context, String url);
}
