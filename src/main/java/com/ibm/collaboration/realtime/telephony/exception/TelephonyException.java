/*
 * Root checked exception for telephony errors; each constructor hands its message and cause
 * straight to Exception, so subclasses such as TelephonyServiceException must be declared or
 * caught.
 */
package com.ibm.collaboration.realtime.telephony.exception;

/**
 * Base checked exception for Telephony.
 *
 * @ibm-api 
 */
public class TelephonyException extends Exception
{
    private static final long serialVersionUID = 1L;

    public TelephonyException() {
        super();
    }

    public TelephonyException(String message) {
        super(message);
    }

    public TelephonyException(String message, Throwable cause) {
        super(message, cause);
    }

    public TelephonyException(Throwable cause) {
        super(cause);
    }
}
