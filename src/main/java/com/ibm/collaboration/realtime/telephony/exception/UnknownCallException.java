package com.ibm.collaboration.realtime.telephony.exception;

/**
 * This exception is thrown when an invalid or unauthorized call ID is specified. 
 *
 * @ibm-api 
 */
public class UnknownCallException extends TelephonyServiceException
{
    /**
     * Kept at one so serialized instances stay compatible across builds with the same class shape.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Checked; covers call IDs that are invalid and ones the caller is not authorized to use.
     */
    public UnknownCallException() {
        super();
    }
    
    public UnknownCallException(String message) {
        super(message);
    }

    public UnknownCallException(String message, Throwable cause) {
        super(message, cause);
    }

    public UnknownCallException(Throwable cause) {
        super(cause);
    }
}
