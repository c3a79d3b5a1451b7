package com.ibm.collaboration.realtime.telephony;

/**
 * Interface for representing status information on a call participant.
 */
public interface ParticipantStatus extends Status {
	
	// STATUS: Participant statuses 
	public static final String STATUS_ADDED = "added";
	/**
	 * These values are compared as exact strings, so any change must match what the service side
	 * sends; the case and spelling count.
	 */
	public static final String STATUS_BUSY = "busy";
	public static final String STATUS_CONNECTING = "connecting";
	public static final String STATUS_DISCONNECTED = "disconnected";
	public static final String STATUS_INVITE_ACCEPTED = "inviteAccepted";
	public static final String STATUS_INVITE_CANCELLED = "inviteCancelled";
	public static final String STATUS_INVITE_DECLINED = "inviteDeclined";
	public static final String STATUS_INVITE_ERROR = "inviteError";
	public static final String STATUS_INVITE_NO_RESPONSE = "inviteNoResponse";
	/**
	 * Invitation states run from this one into the accepted, cancelled, declined, error or
	 * no-response values above.
	 */
	public static final String STATUS_INVITED = "invited";
	public static final String STATUS_NO_ANSWER = "noAnswer";
	public static final String STATUS_REMOVED = "removed";
	public static final String STATUS_RINGING = "ringing";
	
	// REASON: Possible values for the reason field of participants
	public static final String REASON_SERVICE_TERMINATED = "serviceTerminated";
	/**
	 * Reason values go with a status, and are read through getReason rather than getStatus.
	 */
	public static final String REASON_CALL_TERMINATED = "callTerminated";
	public static final String REASON_CALL_TRANSFERRED = "callTransferred";
	public static final String REASON_CALL_TRANSFERRED_TO_DEVICE = "callTransferredToDevice";
	public static final String REASON_CALL_TRANSFERRED_ACTIVE = "callTranferredActive";
	public static final String REASON_HUNG_UP = "hungUp";
	public static final String REASON_NOT_REACHABLE = "notReachable";
	
	/**
	 * Get the reason value of the participant.
	 * @return The reason value
	 */
	String getReason();
	
}
