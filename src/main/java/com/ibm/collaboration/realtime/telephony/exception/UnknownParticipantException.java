package com.ibm.collaboration.realtime.telephony.exception;

/**
 * This exception is thrown when an invalid or unauthorized participant ID is specified.
 *
 * @ibm-api 
 */
public class UnknownParticipantException extends TelephonyServiceException
{
    /**
     * Kept at one so serialized instances stay compatible across builds with the same class shape.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Checked; covers participant IDs that are invalid and ones the caller is not authorized to
     * use.
     */
    public UnknownParticipantException() {
        super();
    }
    
    public UnknownParticipantException(String message) {
        super(message);
    }

    public UnknownParticipantException(String message, Throwable cause) {
        super(message, cause);
    }

    public UnknownParticipantException(Throwable cause) {
        super(cause);
    }
}
