/*
 * Root unchecked exception for telephony errors, such as InvalidConfigurationException; each
 * constructor passes its message and cause straight to RuntimeException, so callers need not
 * declare or catch it.
 */
package com.ibm.collaboration.realtime.telephony.exception;

/**
 * Base unchecked exception for Telephony.
 *
 * @ibm-api 
 */
public class TelephonyRuntimeException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public TelephonyRuntimeException() {
        super();
    }
    
    public TelephonyRuntimeException(String message) {
        super(message);
    }

    public TelephonyRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    public TelephonyRuntimeException(Throwable cause) {
        super(cause);
    }
}
