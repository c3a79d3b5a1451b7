package com.ibm.collaboration.realtime.telephony;

/**
 * Interface for representing status information on various call constructs.
 */
public interface Status {
	
	// STATUS: General purpose statuses used at multiple call levels
	public static final String STATUS_CONNECTED = "connected";
	/**
	 * STATUS_ERROR and STATUS_UNKNOWN are shared by every status type, so a ParticipantStatus may
	 * report them as well as its own values.
	 */
	public static final String STATUS_ERROR = "error";
	public static final String STATUS_UNKNOWN = "unknown";

	/**
	 * Get the detailed status value as a string
	 * @return A string describing the status of the object
	 */
	String getStatus();
	
	/**
	 * Get a detailed message String describing in detail what the status value means
	 * @return A detailed string describing the status of the object
	 */
	String getDetails();

}
