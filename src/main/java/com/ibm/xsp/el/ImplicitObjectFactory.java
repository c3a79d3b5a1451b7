/*
 * Two callbacks that take the request's FacesContext: one creates the named objects and the other
 * removes them.
 */
package com.ibm.xsp.el;

import javax.faces.context.FacesContext;

/**
 * Makes the objects pages reach by name in expressions when a request starts, and lets them go
 * when the request ends.
 */
public interface ImplicitObjectFactory {

    void createImplicitObjects(FacesContext context);

    void destroyImplicitObjects(FacesContext context);
}
