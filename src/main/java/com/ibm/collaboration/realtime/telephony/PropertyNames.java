/*
 * Defines the String keys under which call settings are stored in property maps: a few camelCase
 * keys for general and incoming call data, and a larger set of capitalized TCSPI keys. Fields in
 * an interface are implicitly public, static and final, and each one here is a compile-time
 * constant, so javac copies its value into every class that uses it; changing a value means
 * recompiling those classes too. A class that implements this interface can name the constants
 * without the PropertyNames prefix.
 */
package com.ibm.collaboration.realtime.telephony;

/**
 * Constants for various property map keys.
 */
public interface PropertyNames {

	// Generic call properties
	public static final String PROPERTY_COMMUNITY_ID = "communityId";
	/**
	 * Lookups compare the string value, not the constant name, so each value must match the key
	 * used wherever the map is filled.
	 */
	public static final String PROPERTY_MODERATOR_ID = "moderatorId";
	public static final String PROPERTY_MODERATOR_PASSWORD = "moderatorPassword";
	public static final String PROPERTY_PLACE_ID = "placeId";
	public static final String PROPERTY_INVITATION_MESSAGE = "invitationMessage";
	public static final String PROPERTY_ADDRESS_URI = "addressUri";

	// Incoming call properties
	public static final String PROPERTY_INCOMING_CALL_EVENT = "incomingCallEvent";

	// TCSPI properties
	public static final String PROPERTY_TCSPI_CALL_INFO_SECTION_LABEL = "CallInformationSectionLabel";
	/**
	 * The client id, client password and passcode groups below share one layout: a value key plus
	 * Enabled, Label and Required keys, e.g. ClientPassword, ClientPasswordEnabled,
	 * ClientPasswordLabel and ClientPasswordRequired.
	 */
	public static final String PROPERTY_TCSPI_CALLIN_NUMBER_AUX = "CallinNumberAux";
	public static final String PROPERTY_TCSPI_CALLIN_NUMBER_TOLL = "CallinNumberToll";
	public static final String PROPERTY_TCSPI_CALLIN_NUMBER_TOLL_FREE = "CallinNumberTollFree";
	public static final String PROPERTY_TCSPI_CLIENT_ID = "ClientId";
	public static final String PROPERTY_TCSPI_CLIENT_ID_ENABLED = "ClientIdEnabled";
	public static final String PROPERTY_TCSPI_CLIENT_ID_REQUIRED = "ClientIdRequired";
	public static final String PROPERTY_TCSPI_CLIENT_ID_LABEL = "ClientIdLabel";
	/**
	 * Holds the same string as PROPERTY_TCSPI_CLIENT_ID_LABEL, so both constants address one map
	 * entry.
	 */
	public static final String PROPERTY_TCSPI_CLIENT_LABEL = "ClientIdLabel";
	public static final String PROPERTY_TCSPI_CLIENT_PASSWORD = "ClientPassword";
	public static final String PROPERTY_TCSPI_CLIENT_PASSWORD_ENABLED = "ClientPasswordEnabled";
	public static final String PROPERTY_TCSPI_CLIENT_PASSWORD_LABEL = "ClientPasswordLabel";
	public static final String PROPERTY_TCSPI_CLIENT_PASSWORD_REQUIRED = "ClientPasswordRequired";

	public static final String PROPERTY_TCSPI_CONFERENCE_OPTION_SECTION_LABEL = "OptionSectionLabel";
	public static final String PROPERTY_TCSPI_CONFERENCE_OPTION1 = "ConferenceOption1";
	public static final String PROPERTY_TCSPI_CONFERENCE_OPTION1_ENABLED = "ConferenceOption1Enabled";
	/**
	 * Label keys for the four options use the OptionLabel prefix rather than ConferenceOption, so
	 * code that builds a key from an option number n gets the value from "ConferenceOption" + n
	 * and the label from "OptionLabel" + n; for n = 3 that gives ConferenceOption3 and
	 * OptionLabel3.
	 */
	public static final String PROPERTY_TCSPI_CONFERENCE_OPTION1_LABEL = "OptionLabel1";
	public static final String PROPERTY_TCSPI_CONFERENCE_OPTION2 = "ConferenceOption2";
	public static final String PROPERTY_TCSPI_CONFERENCE_OPTION2_ENABLED = "ConferenceOption2Enabled";
	public static final String PROPERTY_TCSPI_CONFERENCE_OPTION2_LABEL = "OptionLabel2";
	public static final String PROPERTY_TCSPI_CONFERENCE_OPTION3 = "ConferenceOption3";
	public static final String PROPERTY_TCSPI_CONFERENCE_OPTION3_ENABLED = "ConferenceOption3Enabled";
	public static final String PROPERTY_TCSPI_CONFERENCE_OPTION3_LABEL = "OptionLabel3";
	public static final String PROPERTY_TCSPI_CONFERENCE_OPTION4 = "ConferenceOption4";
	public static final String PROPERTY_TCSPI_CONFERENCE_OPTION4_ENABLED = "ConferenceOption4Enabled";
	public static final String PROPERTY_TCSPI_CONFERENCE_OPTION4_LABEL = "OptionLabel4";

	public static final String PROPERTY_TCSPI_DYNAMIC_CONFERENCE = "DynamicConference";
	/**
	 * The Enabled keys in this group are strings of their own: this one's value is
	 * DynamicConferencesEnabled, so it cannot be derived by appending Enabled to the
	 * DynamicConference value.
	 */
	public static final String PROPERTY_TCSPI_DYNAMIC_CONFERENCE_ENABLED = "DynamicConferencesEnabled";
	public static final String PROPERTY_TCSPI_STATIC_CONFERENCE_ENABLED = "StaticConferenceEnabled";
	public static final String PROPERTY_TCSPI_DYNAMIC_CONFERENCE_LABEL = "DynamicConferenceLabel";

	public static final String PROPERTY_TCSPI_PASSCODE = "Passcode";
	public static final String PROPERTY_TCSPI_PASSCODE_ENABLED = "PasscodeEnabled";
	public static final String PROPERTY_TCSPI_PASSCODE_LABEL = "PasscodeLabel";
	public static final String PROPERTY_TCSPI_PASSCODE_REQUIRED = "PasscodeRequired";

	/**
	 * ServiceLocations and ServiceLocation differ only by the final s; each is a separate map
	 * entry.
	 */
	public static final String PROPERTY_TCSPI_SERVICE_LOCATIONS = "ServiceLocations";
	public static final String PROPERTY_TCSPI_SERVICE_LOCATIONS_LABEL = "ServiceLocationsLabel";
	public static final String PROPERTY_TCSPI_SERVICE_LOCATION = "ServiceLocation";
	public static final String PROPERTY_TCSPI_REUSE_DYNAMIC_CONFERENCES_DIAL_IN = "ReuseDynamicConferencesDialIn";
	public static final String PROPERTY_TCSPI_CONFERENCE_OPTION1_REQUIRED = "ConferenceOption1Required";
	public static final String PROPERTY_TCSPI_CONFERENCE_OPTION2_REQUIRED = "ConferenceOption2Required";
	public static final String PROPERTY_TCSPI_CONFERENCE_OPTION3_REQUIRED = "ConferenceOption3Required";
	public static final String PROPERTY_TCSPI_CONFERENCE_OPTION4_REQUIRED = "ConferenceOption4Required";
	
	/**
	 * Each of these four constants has the same value as the matching _REQUIRED constant above, so
	 * either name reads and writes the same entry; for option 2 both give
	 * ConferenceOption2Required.
	 */
	public static final String PROPERTY_TCSPI_CONFERENCE_OPTION1_REQURIED = "ConferenceOption1Required";
	public static final String PROPERTY_TCSPI_CONFERENCE_OPTION2_REQURIED = "ConferenceOption2Required";
	public static final String PROPERTY_TCSPI_CONFERENCE_OPTION3_REQURIED = "ConferenceOption3Required";
	public static final String PROPERTY_TCSPI_CONFERENCE_OPTION4_REQURIED = "ConferenceOption4Required";

	/**
	 * The interface declares only key strings; it does not fix what type of value is stored under
	 * any key.
	 */
	public static final String PROPERTY_TCSPI_MAXIMUM_USERS = "MaximumConferenceUsers";
	public static final String PROPERTY_TCSPI_MAXIMUM_AUDIO_CONFERENCE_USERS = "MaximumAudioConferenceUsers";
	public static final String PROPERTY_TCSPI_MAXIMUM_VIDEO_CONFERENCE_USERS = "MaximumVideoConferenceUsers";
	public static final String PROPERTY_TCSPI_MAXIMUM_EXTERNAL_CONFERENCE_USERS = "MaximumExternalConferenceUsers";
	public static final String PROPERTY_TCSPI_EXPECTED_USERS = "ExpectedConferenceUsers";

	public static final String PROPERTY_TCSPI_MEETING_ROOM_ID = "MeetingRoomId";
	public static final String PROPERTY_TCSPI_SERVICE_NAME = "ConferenceServiceName";
	public static final String PROPERTY_TCSPI_SERVICE_ID = "ServiceProviderId";
	public static final String PROPERTY_TCSPI_SIP_ENABLED = "SIPConferenceEnabled";
	public static final String PROPERTY_TCSPI_VIDEO_ENABLED = "VideoConferenceEnabled";
	public static final String PROPERTY_TCSPI_TELEPHONY_ENABLED = "TelephoneConferenceEnabled";
	public static final String PROPERTY_TCSPI_PROVIDER_DATA = "ProviderData";
	
	public static final String PROPERTY_TCSPI_VIDEO_IN_USE = "VideoInUse";
	public static final String PROPERTY_TCSPI_AUTO_MUTE_SUPPORTED = "AutoMuteSupported";
	
}
