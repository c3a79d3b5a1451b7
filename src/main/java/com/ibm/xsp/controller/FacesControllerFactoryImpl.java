/*
 * Hands out a new FacesControllerImpl on each call after rejecting a null servlet context with
 * IllegalArgumentException; the controller comes back uninitialised, so its init must run before
 * the checked methods are used.
 */
package com.ibm.xsp.controller;

import com.ibm.xsp.FacesExceptionEx;

import javax.servlet.ServletContext;

public class FacesControllerFactoryImpl implements FacesControllerFactory {

    // ===================================================================
    // Init Methods
    // ===================================================================
    
    public FacesController createFacesController( ServletContext servletContext ) throws FacesExceptionEx {

        if( servletContext==null ) {
            throw new IllegalArgumentException();
        }

        return new FacesControllerImpl();
    }
}
