/*
 * At request start, puts the XSP context built by the factory registered under
 * DesignerFacesController.XSP_CONTEXT_FACTORY into the request map under XSPContext.CONTEXT. At
 * request end, it removes that entry.
 */
package com.ibm.xsp.el;

import javax.faces.context.FacesContext;

import com.ibm.xsp.application.ApplicationEx;
import com.ibm.xsp.controller.DesignerFacesController;
import com.ibm.xsp.designer.context.XSPContext;
import com.ibm.xsp.designer.context.XSPContextFactory;

/**
 * The objects of the designer runtime pages reach by name: the "context" of the request, made by
 * the application's XSP context factory and let go when the request ends.
 */
public class DesignerImplicitObjectFactory implements ImplicitObjectFactory {

    public void createImplicitObjects(FacesContext context) {
        // Requires the application to be an ApplicationEx; otherwise the cast throws.
        Object f = ((ApplicationEx) context.getApplication()).getFactoryLookup().getFactory(DesignerFacesController.XSP_CONTEXT_FACTORY);
        // A missing factory, or one of another type, leaves the request map unchanged.
        if (f instanceof XSPContextFactory) {
            context.getExternalContext().getRequestMap().put(XSPContext.CONTEXT, ((XSPContextFactory) f).getXSPContext(context));
        }
    }

    public void destroyImplicitObjects(FacesContext context) {
        context.getExternalContext().getRequestMap().remove(XSPContext.CONTEXT);
    }
}
