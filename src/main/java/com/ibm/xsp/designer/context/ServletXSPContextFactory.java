/*
 * Chooses which XSPContext to build for a request: a LocalXSPContext when the external context is
 * a LocalServletContext, otherwise a ServletXSPContext, creating a new instance on each call.
 */
package com.ibm.xsp.designer.context;

import com.ibm.xsp.FacesExceptionEx;
import com.ibm.xsp.servlet.local.LocalServletContext;

import javax.faces.context.FacesContext;

/**
 * Servlet XSP context factory.
 */
public class ServletXSPContextFactory implements XSPContextFactory {
    
    public ServletXSPContextFactory() {
    }

    public XSPContext getXSPContext(FacesContext facesContext) throws FacesExceptionEx {
        Object ctx = facesContext.getExternalContext().getContext();
        if(ctx instanceof LocalServletContext) {
            return new LocalXSPContext(facesContext);
        }
        return new ServletXSPContext(facesContext);
    }
}
