package com.ibm.collaboration.realtime.telephony.exception;

/**
 * This exception is thrown when an operation fails on a Telephony service provided by 
 * the Telephony Service Provider.
 *
 * @ibm-api 
 */
public class TelephonyServiceException extends TelephonyException
{
    /**
     * Kept at one so serialized instances stay compatible across builds with the same class shape.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Parent of the call, participant, address, capability and operation exceptions, so one catch
     * of this type handles them all.
     */
    public TelephonyServiceException() {
        super();
    }
    
    public TelephonyServiceException(String message) {
        super(message);
    }
    
    public TelephonyServiceException(String message, Throwable cause) {
        super(message, cause);
    }
    
    public TelephonyServiceException(Throwable cause) {
        super(cause);
    }
}
