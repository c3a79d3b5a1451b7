package com.ibm.collaboration.realtime.telephony.exception;

/**
 * This exception is thrown when the Telephony Service Provider has an invalid 
 * configuration.
 *
 * @ibm-api 
 */
public class InvalidConfigurationException extends TelephonyRuntimeException
{
    /**
     * Kept at one so serialized instances stay compatible across builds with the same class shape.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Unchecked, since it extends TelephonyRuntimeException, so configuration failures need not be
     * declared by callers.
     */
    public InvalidConfigurationException() {
        super();
    }
    
    public InvalidConfigurationException(String message) {
        super(message);
    }

    public InvalidConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }

    public InvalidConfigurationException(Throwable cause) {
        super(cause);
    }
}
