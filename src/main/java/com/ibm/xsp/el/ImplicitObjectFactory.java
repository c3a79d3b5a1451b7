package com.ibm.xsp.el;

import javax.faces.context.FacesContext;

/**
 * Keeps objects pages reach by name in expressions for a request, and lets them go when the
 * request ends.
 */
public interface ImplicitObjectFactory {

    void destroyImplicitObjects(FacesContext context);
}
