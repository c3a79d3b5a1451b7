/*
 * The runtime's unchecked exception; its three constructors pass a message, a cause or both
 * straight to FacesException.
 */
package com.ibm.xsp;

import javax.faces.FacesException;

/**
 * A failure of the runtime.
 */
public class FacesExceptionEx extends FacesException {

    private static final long serialVersionUID = 1L;

    public FacesExceptionEx(Throwable cause) {
        super(cause);
    }

    public FacesExceptionEx(String message) {
        super(message);
    }

    public FacesExceptionEx(String message, Throwable cause) {
        super(message, cause);
    }
}
