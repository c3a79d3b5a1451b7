package com.ibm.collaboration.realtime.telephony.exception;

/**
 * This exception is thrown when an address is specified without permission to access it.
 *
 * @ibm-api 
 */
public class UnknownAddressException extends TelephonyServiceException
{
    /**
     * Kept at one so serialized instances stay compatible across builds with the same class shape.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Checked; raised for addresses the caller has no permission to access, not only for ones that
     * do not exist.
     */
    public UnknownAddressException() {
        super();
    }
    
    public UnknownAddressException(String message) {
        super(message);
    }
    
    public UnknownAddressException(String message, Throwable cause) {
        super(message, cause);
    }
    
    public UnknownAddressException(Throwable cause) {
        super(cause);
    }
}
