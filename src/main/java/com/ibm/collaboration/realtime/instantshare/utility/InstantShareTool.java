package com.ibm.collaboration.realtime.instantshare.utility;

import com.ibm.collaboration.realtime.meeting.CollaborationTool;

/**
 * @brief Static definitions used to represent Instant Share protocol
 */
public class InstantShareTool extends CollaborationTool {

	/**
	 * Constant identifiers shared by the sharing protocol; changing a value breaks agreement with
	 * peers using the same keys.
	 */
	public static final String TOOL_ID = "InstantShareTool"; //$NON-NLS-1$
	
	/**
	 * @brief Property used to store the identity of the server initiating Instant Share.
	 */
	public static final String	SERVER_NAME		= "instantshare.servername"; //$NON-NLS-1$

	/**
	 * @brief Property used to store the meeting ID associated with an Instant Share session.
	 */
	public static final String	MEETING_ID		= "instantshare.meetingid"; 		 //$NON-NLS-1$

}
