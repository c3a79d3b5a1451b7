/*
 * Wraps the JSF implementation's context factory: each faces context the base factory makes is
 * returned inside a FacesContextExImpl, so callers of this factory always receive the runtime's
 * own context type.
 */
package com.ibm.xsp.context;

import javax.faces.FacesException;
import javax.faces.context.FacesContext;
import javax.faces.context.FacesContextFactory;
import javax.faces.lifecycle.Lifecycle;

/**
 * Gives the runtime's context of a request over the one of the JSF implementation.
 */
public class FacesContextFactoryImpl extends FacesContextFactory {

    private final FacesContextFactory _base;

    public FacesContextFactoryImpl(FacesContextFactory base) {
        this._base = base;
    }

    public FacesContextFactory getWrapped() {
        return _base;
    }

    public FacesContext getFacesContext(Object context, Object request, Object response, Lifecycle lifecycle) throws FacesException {
        // The raw container context object goes to the wrapper as well as to the base factory.
        return new FacesContextExImpl(_base.getFacesContext(context, request, response, lifecycle), context);
    }
}
