/*
 * The exception thrown when a page cannot be loaded or built, with an optional cause; subclasses
 * narrow it.
 */
package com.ibm.xsp.page;

import javax.faces.FacesException;

/**
 * A page cannot be loaded or built.
 */
public class FacesPageException extends FacesException {

    private static final long serialVersionUID = 1L;

    public FacesPageException(String message) {
        super(message);
    }

    public FacesPageException(String message, Throwable cause) {
        super(message, cause);
    }
}
