/*
 * Builds a new DesignerFacesController on each createFacesController call, ignoring the servlet
 * context.
 */
package com.ibm.xsp.controller;

import com.ibm.xsp.FacesExceptionEx;

import javax.servlet.ServletContext;

public class DesignerFacesControllerFactory extends FacesControllerFactoryImpl {
    // $NLI-COMPLEX$

    public DesignerFacesControllerFactory() {
    }

    public FacesController createFacesController(ServletContext sc) throws FacesExceptionEx {
        return new DesignerFacesController();
    }
}
