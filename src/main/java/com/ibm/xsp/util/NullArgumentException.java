/*
 * An IllegalArgumentException that either names the type of the null argument or carries a given
 * message. For String, the message reads "The java.lang.String argument cannot be null".
 */
package com.ibm.xsp.util;

/**
 * Thrown when a required argument of the given type is null.
 */
public class NullArgumentException extends IllegalArgumentException {

    private static final long serialVersionUID = 1L;

    public NullArgumentException(Class<?> argumentType) {
        super("The " + argumentType.getName() + " argument cannot be null"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public NullArgumentException(String message) {
        super(message);
    }
}
