package com.ibm.collaboration.realtime.telephony.exception;

/**
 * This exception is thrown when an operation is not allowed based on the 
 * endpoint's permission configuration or the current state of the endpoint.
 *
 * @ibm-api 
 */
public class InvalidOperationException extends TelephonyServiceException
{
    /**
     * Kept at one so serialized instances stay compatible across builds with the same class shape.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Checked, as a TelephonyServiceException; it covers both permission refusals and operations
     * invalid in the current endpoint state.
     */
    public InvalidOperationException() {
        super();
    }
    
    public InvalidOperationException(String message) {
        super(message);
    }

    public InvalidOperationException(String message, Throwable cause) {
        super(message, cause);
    }

    public InvalidOperationException(Throwable cause) {
        super(cause);
    }
}
