/*
 * TelephonyServiceException subtype for a missing telephony service or provider, built from a
 * message alone or from a message with its cause.
 */
package com.ibm.collaboration.realtime.telephony.exception;

/**
 * Thrown when the telephony service, or a provider it needs, is not available.
 */
public class ServiceUnavailableException extends TelephonyServiceException
{
    private static final long serialVersionUID = 1L;

    public ServiceUnavailableException(String message) {
        super(message);
    }

    public ServiceUnavailableException(String message, Throwable cause) {
        super(message, cause);
    }
}
