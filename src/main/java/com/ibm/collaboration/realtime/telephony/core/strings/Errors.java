/*
 * Holds the error texts as public static String fields that are filled from a message bundle when
 * the class is first loaded. The static block hands the bundle name and this class to the
 * inherited initializeMessages; callers then read a field such as Errors.null_parameter directly.
 * Each field name is the key for its text, so adding a message takes both a field here and a
 * matching bundle entry.
 */
package com.ibm.collaboration.realtime.telephony.core.strings;

import com.ibm.collaboration.realtime.ui.RtcMessages;

/**
 * Error messages.
 */
public class Errors extends RtcMessages {

	/**
	 * Dotted bundle name; as a compile-time constant it is already set when the static block runs.
	 */
	private static final String BUNDLE_NAME = "com.ibm.collaboration.realtime.telephony.core.strings.errors";

	static {
		// Static initializers run in textual order and the fields below have no initializers, so
		// values set by this call are not reset afterwards; giving a field an initializer such as
		// = null would overwrite it once this block has finished.
		initializeMessages(BUNDLE_NAME, Errors.class);
	}

	public static String call_already_active;
	public static String cannot_change_call_id;
	public static String cannot_replace_participant_list;
	public static String duplicate_listener;
	public static String file_io_error;
	public static String file_not_found;
	public static String inactive_call;
	public static String initialization_error;
	public static String invalid_address_uri;
	public static String invalid_conference_callin_account;
	public static String invalid_event_call_id;
	public static String invalid_event_object_type;
	public static String invalid_event_participant_id;
	public static String invalid_event_type;
	public static String invalid_parameter;
	public static String invalid_provider_config;
	public static String invalid_service_type;
	public static String invalid_type_in_list;
	public static String moderator_only;
	public static String no_call_participants;
	public static String not_implemented;
	public static String not_video_call;
	public static String null_parameter;
	public static String object_not_serializable;
	public static String provider_not_found;
	public static String readonly_list;
	public static String service_unavailable;
	public static String unknown_call;
	public static String unknown_participant;
	public static String unknown_service_error;
	public static String unsupported_audio_type;
	public static String unsupported_capability;
	public static String video_settings_not_saved;
	public static String video_failed_to_initialize;
	public static String unable_to_remove_participant_not_joined;
	public static String unavailable_with_colon;
	public static String unavailable;
	public static String softphone_unavailable_incomplete_confguration;
	public static String userconfig_unavailable_incomplete_confguration;
	public static String sametime_Computer_Softphone_Unavailable;
	public static String sametimePhoneFailedToInit;
	public static String sametime_phone_unavailable;
	public static String yourAlternateNumberWillBeUsed;
	public static String telephone_service_unavailable;
	public static String telephone_service_unavailable_msg;
	public static String insufficient_information;
	public static String please_enter_phone_name;
	public static String unique_name_required;
	public static String name_already_used_please_enter_phone_name;
	public static String device_error;
	public static String telephone_number_not_found;
	public static String provider_unable_initiate_call_sip;
	public static String provider_unable_initiate_call_h323;
	public static String provider_unable_initiate_call_telephony;
	public static String provider_unable_initiate_call_address;

	/**
	 * Private so no instances are made; all use goes through the static fields.
	 */
	private Errors() {

	}
}
