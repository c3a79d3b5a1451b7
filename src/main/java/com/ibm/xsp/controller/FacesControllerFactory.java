/*
 * One method: given a web application's servlet context, build its controller or fail with
 * FacesExceptionEx.
 */
package com.ibm.xsp.controller;

import javax.servlet.ServletContext;

import com.ibm.xsp.FacesExceptionEx;

/**
 * Creates the controller that runs the pages of a web application.
 */
public interface FacesControllerFactory {

    FacesController createFacesController(ServletContext servletContext) throws FacesExceptionEx;
}
