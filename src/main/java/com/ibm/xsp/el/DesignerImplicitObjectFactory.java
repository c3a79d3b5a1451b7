package com.ibm.xsp.el;

import javax.faces.context.FacesContext;

import com.ibm.xsp.designer.context.XSPContext;

/**
 * The objects of the designer runtime pages reach by name: the "context" of the request, which
 * is let go when the request ends.
 */
public class DesignerImplicitObjectFactory implements ImplicitObjectFactory {

    public void destroyImplicitObjects(FacesContext context) {
        context.getExternalContext().getRequestMap().remove(XSPContext.CONTEXT);
    }
}
