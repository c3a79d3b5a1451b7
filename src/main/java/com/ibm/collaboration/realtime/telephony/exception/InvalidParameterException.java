/*
 * Unchecked telephony exception for an unusable argument, built from a message alone or from a
 * message with its cause.
 */
package com.ibm.collaboration.realtime.telephony.exception;

/**
 * Thrown when a telephony method is handed a parameter it cannot use.
 */
public class InvalidParameterException extends TelephonyRuntimeException
{
    private static final long serialVersionUID = 1L;

    public InvalidParameterException(String message) {
        super(message);
    }

    public InvalidParameterException(String message, Throwable cause) {
        super(message, cause);
    }
}
