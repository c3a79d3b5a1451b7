/*
 * Gathers the fixed string keys and default values that the telephony adapter code shares. These
 * are keys read from the application configuration, keys for the configuration sent to a client on
 * connection, a client data key, call history and conference settings, string defaults and
 * capability names. Every field is a compile-time String constant of an interface, so it is
 * implicitly public, static and final, and a class can use it by qualifying it or by implementing
 * the interface. Java inlines constant strings into the classes that use them, so a changed value
 * reaches other classes only after they are recompiled.
 */
package com.ibm.collaboration.realtime.telephony.sti;

/**
 * This is a set of application specific constants used in the Telephony
 * Adapter. They are constants used for provisioning of the device according to
 * the value in the Application Server Connection Configuration
 * 
 */
public interface STIServiceConstants {
    
    /*
     * Constants for configuration of allowed Called Types in application
     * configuration.
     */
    public final static String TARGET_DEVICE = "SINGLE_DEVICE"; // Single
                                                                // Telecommunication
                                                                // device
    public final static String TARGET_NAMED_DEVICE_LIST = "NAMED_DEVICE_LIST"; // named
                                                                                // list
                                                                                // of
                                                                                // Telecommunication
                                                                                // devices
    public final static String QUEUE_TARGET_NAMED_DEVICE_LIST = "QUEUE_TARGET_LIST"; // Hard
    																				 // coded
    																				 // value
    																				 // for
    																				 // telephony
    																				 // queue
    
    /*
     * Argument keys for STI and STI_SERVICE_NAME in application configuration
     */
    public final static String CONFIG_QUEUE_TIMEOUT  = "STIQueueTimeoutDefault";
    /**
     * Keys are plain strings, and a lookup by String.equals or a hash map matches them
     * case-sensitively, so the exact text, such as "STIUseAlternateId", must be kept; editing a
     * value changes which entry is matched rather than adding a new one.
     */
    public final static String CONFIG_USE_ALTERNATE_ID = "STIUseAlternateId";
    public final static String CONFIG_QUEUE_NUMBER  = "STIQueueNumber";
    public final static String CONFIG_QUEUE_PREFIX   = "STIQueuePrefix";
    /**
     * Unlike most keys here, this value and the SIP ones below it, like DeskphonePrefix, carry no
     * "STI" prefix, so a search for STI-prefixed keys misses them.
     */
    public final static String CONFIG_SOFTPHONE_PREFIX   = "SoftphonePrefix";
    public final static String CONFIG_SIP_PROXY = "SIPProxy";
    public final static String CONFIG_SIP_EXPIRATION = "SIPRegistrationExpiration";
    public final static String CONFIG_SIP_KEEPALIVE = "SIPKeepAlive";
    public final static String CONFIG_GNF_PREFIX_REPLACEMENT = "STIGNFPrefixReplacement";
    public final static String CONFIG_DEFAULT_RNA_TIMEOUT = "STIDefaultRNATimeout";
    public final static String CONFIG_SIP_PROXY_CERT = "SIPProxyCert";
    public final static String CONFIG_SERVER_QUEUE_MANAGEMENT = "STIServerQueueManagement";
    public final static String CONFIG_SERIAL_PROVISIONING_WORKFLOW = "STISerialProvisioningWorkflow";
    public final static String CONFIG_CONFERENCE_SERVICE_SELECTOR = "STIConferenceServiceSelector";
    public final static String CONFIG_PARTICIPANT_COUNT_SELECTOR = "STIParticipantCountSelector";
    public final static String CONFIG_DESKPHONE_PREFIX = "DeskphonePrefix";
    public final static String CONFIG_ONS_REMAP_SOFTPHONE = "STIOnsRemapSoftphone";
    public final static String CONFIG_ONS_REMAP_DESKPHONE = "STIOnsRemapDeskphone";
    public final static String CONFIG_AUTO_PROVISION_DESKPHONE = "STIAutoProvisionDeskphone";
    public final static String CONFIG_AUTO_PROVISION_SOFTPHONE = "STIAutoProvisionSoftphone";
    
    
    public final static String CONFIG_ASSOCIATED_DEVICE_PREFIX = "STIAssociatedDevicePrefix";
    
    // Application service name key and value for STI
    public final static String CONFIG_TELEPHONY_SA = "STIServerApplicationName";
    /**
     * Only the key text is fixed here; this interface declares no default for it, unlike the few
     * settings with DEFAULT_ constants further down.
     */
    public final static String CONFIG_ENABLE_PA  ="STIEnablePresenceAdapter";
    public final static String CONFIG_MONITOR_USERS = "STIMonitorUsers";
    public final static String CONFIG_ENABLE_MODIFY_DEVICE_WORKFLOW = "STIEnableModifyDeviceWorkflow";
    public final static String CONFIG_DISABLE_CALL_TARGET_WORKFLOW = "STIDisableCallTargetWorkflow";
    public final static String CONFIG_USER_INFO_PROVIDER_URI = "STIUserInfoProviderUri";
    public final static String CONFIG_DISABLE_AUTOMATIC_RESYNC_DEVICES = "STIDisableAutomaticResyncDevices";
    public final static String CONFIG_DEVICE_CACHE_DURATION = "STIDeviceCacheDuration";
    public final static String CONFIG_ONS_TO_OND_REMAP = "STIOnsToOndRemap";
    public final static String CONFIG_USE_DYNAMIC_PROXY_FOR_BCOM_LISTENER = "STIUseDynamicProxyForBComListener";
    public final static String CONFIG_OVERRIDE_ASSIGNED_DEVICE_DISPLAY_NUMBER = "STIOverrideAssignedDeviceDisplayNumber";
    public final static String CONFIG_DROP_CALL_RETRY_COUNT = "STIDropCallRetryCount";
    public final static String CONFIG_UNIFIED_NUMBERS_ARE_GNF_BY_DEFAULT = "STIUnifiedNumbersAreGNFByDefault";
    public final static String CONFIG_UNIFIED_NUMBERS_ARE_MIXED = "STIUnifiedNumbersAreMixed";
    public final static String CONFIG_FORCE_STRICT_CLIENT_AUTHENTICATION = "STIForceStrictClientAuthentication";
    public final static String CONFIG_CLIENT_AUTHORIZATION_IN_GNF = "STIClientAuthorizationInGNF";
    /**
     * Its default is DEFAULT_PROVISIONING_CREATE_MEETME_CONFERENCE, held as the string "false", so
     * Boolean.parseBoolean("false") yields false, and so does any text other than a
     * case-insensitive "true".
     */
    public final static String CONFIG_PROVISIONING_CREATE_MEETME_CONFERENCE = "STIProvisioningCreateMeetmeConference";
    public final static String CONFIG_ENABLE_CAC = "STIEnableCAC";
    public final static String CONFIG_CAC_POLICY = "STICACPolicyFile";
    
    /*
     * Application configuration Telephony Capabilities enablement key and value
     */
    public final static String CONFIG_MOBILE_RULES_SUPPORTED = "STIMobileRulesSupported";

    /*
     * Application configuration TAS client compatibility key and value
     */
    public final static String CONFIG_TAS_VERSION = "STITASVersion";
    
    /*
     * Client data key
     */
    public final static String CLIENT_INFO_IP = "sti-IpAddress";

    /* 
     * TAS configuration service keys:
     * Configuration sent to client upon connection.
     */
    public final static String CLIENT_CONFIG_SIP_PROXY = "sti-SIPProxy";
    /**
     * These keys name the values in the configuration sent to a client on connection, as the
     * section comment says; each starts with "sti-". That keeps them distinct from the application
     * configuration keys even where the rest of the text matches, as with "SIPProxy" and
     * "sti-SIPProxy", and renaming one does not rename the other.
     */
    public final static String CLIENT_CONFIG_SIP_PROXY_CERT = "sti-SIPProxyCert";
    public final static String CLIENT_CONFIG_SIP_PROXY_HASH  = "sti-SIPProxyHash";
    public final static String CLIENT_CONFIG_MAXIMUM_CONFERENCE_PARTICIPANTS = "sti-MaximumConferenceParticipants";
    public final static String CLIENT_CONFIG_SOFTPHONE_PREFIX = "sti-SoftphonePrefix";
    public final static String CLIENT_CONFIG_SIP_REGISTRATION = "sti-SoftphoneRegistration";
    public final static String CLIENT_CONFIG_SIP_EXPIRATION = "sti-SoftphoneExpiration";
    public final static String CLIENT_CONFIG_SIP_KEEPALIVE = "sti-SoftphoneKeepalive";
    public final static String CLIENT_CONFIG_UNIFIED_NUMBER = "sti-ONS";
    /**
     * The constant name lacks the CLIENT_CONFIG_ part, but its value follows the same "sti-"
     * pattern as the surrounding client keys and matches CONFIG_GNF_PREFIX_REPLACEMENT after the
     * prefix.
     */
    public final static String CLIENT_GNF_PREFIX_REPLACEMENT = "sti-GNFPrefixReplacement";
    public final static String CLIENT_CONFIG_DEFAULT_RNA_TIMEOUT = "sti-DefaultRNATimeout";
    public final static String CLIENT_CONFIG_TIMEZONE = "sti-Timezone";
    public final static String CLIENT_CONFIG_DEVICE_CACHE_DURATION = "sti-DeviceCacheDuration";
    public final static String CLIENT_CONFIG_AUTHENTICATION_HEADER_USERNAME = "sti-AuthenticationHeaderUsername";
    public final static String CLIENT_CONFIG_MOBILE_RULES_SUPPORTED = "sti-MobileRulesSupported";
    public final static String CLIENT_CONFIG_TAS_VERSION = "sti-TASVersion";
    public final static String CLIENT_CONFIG_CAPABILITIES = "sti-Capabilities";

    /*
     * Application configuration call logs key
     */
    public final static String STI_CALL_HISTORY_ENABLED         = "STICallHistoryEnabled";
    /**
     * Call history constants use STI_ on their names instead of CONFIG_, but their values are
     * application configuration keys in the same "STI" style as the others.
     */
    public final static String STI_CALL_HISTORY_DATA_ACCESS     = "STICallHistoryDataAccess";
    public final static String STI_CALL_HISTORY_MONITOR         = "STICallHistoryMonitor";
    public final static String STI_CALL_HISTORY_MAX_LOGS        = "STICallHistoryMaxLogs";
    public final static String STI_CALL_HISTORY_DISPATCHER      = "STICallHistoryDispatcher";
    /**
     * The value ends in "ThreadCount" although the constant name ends in THREADS, so text taken
     * from the constant name does not match the stored key.
     */
    public final static String STI_CALL_HISTORY_DISPATCHER_THREADS = "STICallHistoryDispatcherThreadCount";
    
    /*******************************************************************************
     * Conference service relevant constants
     ******************************************************************************/
    // Application Configuration conference mode keys
    public final static String CONFERENCE_MAXIMUM_CONFERENCE_PARTICIPANTS = "STIMaximumConferenceParticipants";
    /**
     * The two maximum participants keys are separate entries that share a stem.
     * DEFAULT_PARTICIPANTS below holds "6" as a string, so any numeric use needs parsing; for
     * example, Integer.parseInt("6") gives 6.
     */
    public final static String CONFERENCE_MAXIMUM_CONFERENCE_PARTICIPANTS_LIMIT = "STIMaximumConferenceParticipantsLimit";
    public final static String CONFERENCE_CALL_OUT_MODE = "STICallOutMode";
    public final static String CONFERENCE_MUST_RECORD_NAME = "STIMustRecordName";
    public final static String CONFERENCE_FORCE_UNIFIED_NUMBER = "STIForceUnifiedNumber";
    public final static String CONFERENCE_WATCH_PARTICIPANTS = "STIWatchConferenceParticipants";
    public final static String CONFERENCE_STOP_WHEN_MODERATOR_LEAVES = "STIStopWhenModeratorLeaves";
    public final static String CONFERENCE_DIAL_WHEN_MODERATOR_ACCEPTS = "STIDialWhenModeratorAccepts";
    public final static String CONFERENCE_LEADER_ACTIVATION = "STILeaderActivation";
    public final static String CONFERENCE_MEETME_LEADER_ACTIVATION = "STIMeetmeLeaderActivation";
    public final static String CONFERENCE_ACTIVE_SPEAKER_NOTIFICATION = "STIActiveSpeakerNotification";
    public final static String CONFERENCE_ACTIVE_STATE = "STIConferenceActiveState";
    public final static String CONFERENCE_INACTIVE_STATE = "STIConferenceInactiveState";
    public final static String CONFERENCE_MUTE_OTHERS_PROHIBITED = "STIConferenceMuteOthersProhibited";
    public final static String CONFERENCE_TYPE_MEETME = "STIConferenceTypeMeetme";
    public final static String CONFERENCE_MUTE_LOCK = "STIConferenceMuteLock";
    public final static String CONFERENCE_DISPATCH_ALL_EVENTS = "STIConferenceDispatchAllEvents";
    public final static String CONFERENCE_NOTIFY_DIALLED_IN = "STIConferenceNotifyDialledIn";
    
    public final static String CONFERENCE_DEVICES = "STIConferenceDevices";
    
    /**
     * Both queue keys share the "STIConferenceQueue" stem, so a prefix match on that stem returns
     * both.
     */
    public final static String CONFERENCE_QUEUE_JOIN = "STIConferenceQueueJoin";
    public final static String CONFERENCE_QUEUE_SINGLE_STEP = "STIConferenceQueueSingleStep";
    
    // Defaults
    public final static String DEFAULT_PARTICIPANTS = "6";
    public final static String DEFAULT_MUTE_LOCK = "false";
    /**
     * All defaults are strings rather than typed values. This one equals TRUE, so
     * TRUE.equals(DEFAULT_ACTIVE_SPEAKER_NOTIFICATION) is true, while
     * TRUE.equals(DEFAULT_MUTE_LOCK) is false.
     */
    public final static String DEFAULT_ACTIVE_SPEAKER_NOTIFICATION = "true";

    // Service configuration option to remove disconnected softphone calls
    public final static String CLEAN_DISCONNECTED_SOFTPHONE_CALLS = "CleanDisconnectedSoftphoneCalls";
    
    // Constants for various flags.
    public final static String TRUE  = "true";
    
    // Constants for default value of flags
    public final static String DEFAULT_PROVISIONING_CREATE_MEETME_CONFERENCE = "false";
    
    // Constants for telephony capabilities.
	public final static String CAPABILITY_MERGE_CALLS = "mergeCalls";
	/**
	 * Capability names use lower camel case with no prefix, unlike the configuration keys, so a
	 * comparison must use the value text, such as "redirectIncomingCall", and not anything built
	 * from the constant name FORWARD.
	 */
	public final static String CAPABILITY_FORWARD = "redirectIncomingCall";
	public final static String CAPABILITY_OFFINE_RULES = "offlineRules";
	public final static String CAPABILITY_MUTE_OTHERS = "muteParticipant";
	public final static String CAPABILITY_SILENCE_OTHERS = "silenceParticipant";
	public final static String CAPABILITY_MUTE_CONFERENCE = "muteCall";
	public final static String CAPABILITY_LOCK_CONFERENCE = "lockCall";
	/**
	 * The value text again differs from the constant name: "answerUnifiedNumber" stands behind
	 * ANSWER_UN, so map constants to values by reading this list rather than the identifiers.
	 */
	public final static String CAPABILITY_ANSWER_UN = "answerUnifiedNumber";
	public final static String CAPABILITY_RULES_XML_SUPPORTED = "rulesXmlSupported";
	
	
}
