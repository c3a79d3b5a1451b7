package com.ibm.collaboration.realtime.telephony.exception;

/**
 * This exception is thrown when an operation is attempted on a call that is not active.
 *
 * @ibm-api 
 */
public class InactiveCallException extends TelephonyServiceException
{
    /**
     * Kept at one so serialized instances stay compatible across builds with the same class shape.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Checked, since it extends TelephonyServiceException; callers must catch or declare it.
     */
    public InactiveCallException() {
        super();
    }
    
    public InactiveCallException(String message) {
        super(message);
    }

    public InactiveCallException(String message, Throwable cause) {
        super(message, cause);
    }

    public InactiveCallException(Throwable cause) {
        super(cause);
    }
}
