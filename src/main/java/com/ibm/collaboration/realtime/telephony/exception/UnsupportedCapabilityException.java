package com.ibm.collaboration.realtime.telephony.exception;

/**
 * This exception is thrown when a requested capability is not supported
 * by the Telephony Service Provider.
 *
 * @ibm-api 
 */
public class UnsupportedCapabilityException extends TelephonyServiceException
{
    /**
     * Kept at one so serialized instances stay compatible across builds with the same class shape.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Checked; signals a capability the provider lacks, as opposed to an operation that is
     * refused.
     */
    public UnsupportedCapabilityException() {
        super();
    }
    
    public UnsupportedCapabilityException(String message) {
        super(message);
    }

    public UnsupportedCapabilityException(String message, Throwable cause) {
        super(message, cause);
    }

    public UnsupportedCapabilityException(Throwable cause) {
        super(cause);
    }
}
