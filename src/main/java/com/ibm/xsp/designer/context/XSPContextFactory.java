/*
 * Builds the XSPContext for a given FacesContext; ServletXSPContextFactory is one implementation.
 */
package com.ibm.xsp.designer.context;

import com.ibm.xsp.FacesExceptionEx;

import javax.faces.context.FacesContext;

/**
 * XSP context factory.
 */
public interface XSPContextFactory {
	
	public XSPContext getXSPContext(FacesContext facesContext) throws FacesExceptionEx;
}
