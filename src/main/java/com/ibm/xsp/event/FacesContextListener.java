/*
 * One callback, given the FacesContext whose request is finishing.
 */
package com.ibm.xsp.event;

import javax.faces.context.FacesContext;

/**
 * Told when the request of a faces context ends.
 */
public interface FacesContextListener {

    void beforeContextReleased(FacesContext context);
}
