/*
 * Carries a cause exception with an optional message and up to five parameters; each constructor
 * packs its parameters into an Object array for AbstractException.
 */
package com.ibm.designer.runtime;

import com.ibm.commons.util.AbstractException;

public class ApplicationException extends AbstractException {
    public ApplicationException(Exception cause) {
        super(cause);
    }
    /**
     * Passes an empty array rather than null when no parameters are given.
     */
    public ApplicationException(Exception cause, String message) {
        super(cause,message, new Object[]{});
    }
    public ApplicationException(Exception cause, String message, Object parameter1) {
        super(cause,message, new Object[]{parameter1});
    }
    public ApplicationException(Exception cause, String message, Object parameter1,Object parameter2) {
        super(cause,message, new Object[]{parameter1,parameter2});
    }
    public ApplicationException(Exception cause, String message, Object parameter1,Object parameter2,Object parameter3) {
        super(cause,message, new Object[]{parameter1,parameter2,parameter3});
    }
    public ApplicationException(Exception cause, String message, Object parameter1,Object parameter2,Object parameter3, Object parameter4) {
        super(cause,message, new Object[]{parameter1,parameter2,parameter3,parameter4});
    }
    public ApplicationException(Exception cause, String message, Object parameter1,Object parameter2,Object parameter3, Object parameter4, Object parameter5) {
        super(cause,message, new Object[]{parameter1,parameter2,parameter3,parameter4, parameter5});
    }
}
