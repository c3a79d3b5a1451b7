package com.ibm.collaboration.realtime.telephony.internal;

import com.ibm.collaboration.realtime.telephony.PropertyNames;

/**
 * PropertyNamesInternal defines additional property names.
 */
public interface PropertyNamesInternal extends PropertyNames {
	
	/**
	 * Whether a conference server is installed
	 */
	public static final String PROPERTY_CONFERENCE_SERVER_INSTALLED = "ConferenceServerInstalled";

	/**
	 * Participant ID
	 */
	public static final String PROPERTY_PARTICIPANT_ID = "participantId";
	
	/**
	 * AutoMute
	 */
	public static final String PROPERTY_TCSPI_AUTO_MUTE = "AutoMute";

	/**
	 * CallMedia
	 */
	public static final String PROPERTY_TCSPI_CALL_MEDIA = "CallMedia";

	/**
	 * EncryptionKey
	 */
	public static final String PROPERTY_TCSPI_ENCRYPTION_KEY = "EncryptionKey";

	/**
	 * Addresses expected to be used for the callees, with the most-preferred address first.
	 */
	public final static String PROPERTY_TCSPI_EXPECTED_ADDRESSES = "ExpectedConferenceAddresses";

	/**
	 * MeetingRoomName
	 */
	public static final String PROPERTY_TCSPI_MEETING_ROOM_NAME = "MeetingRoomName";

	/**
	 * Service name label, optionally provided by the service provider.
	 */
	public static final String PROPERTY_TCSPI_SERVICE_NAME_LABEL = "ConferenceServiceNameLabel";
	
	/**
	 * Connection settings help URL, optionally provided by the service provider.
	 */
	public static final String PROPERTY_TCSPI_SERVICE_SETTINGS_HELP_URL = "ConnectionSettingsHelpUrl";
		
	/**
	 * Label for the connection settings help URL, optionally provided by the service provider.
	 */
	public static final String PROPERTY_TCSPI_SERVICE_SETTINGS_HELP_URL_LABEL = "ConnectionSettingsHelpUrlLabel";

	/**
	 * Version of the media server
	 */
	public static final String PROPERTY_MEDIA_SERVER_BUILD_VERSION = "MediaServerBuildVersion";

	/**
	 * Build ID of the media server
	 */
	public static final String PROPERTY_MEDIA_SERVER_BUILD_ID = "MediaServerBuildId";

	/**
	 * Endpoint address URI of the computer endpoint.
	 */
	public static final String PROPERTY_COMPUTER_ENDPOINT_ADDRESS_URI = "ComputerEndpointAddressUri";

	/**
	 * The unified number that the call should be originated from
	 */
	public static final String PROPERTY_UNIFIED_NUMBER = "UnifiedNumber";

}
