/*
 * Defines the string error codes that report why a telephony conferencing request failed, grouped
 * by the kind of operation involved. Every value is the same dotted prefix followed by one
 * camel-case word, and each value in the set is distinct. The fields of an interface are
 * implicitly public, static and final, so any class that implements it can name the codes without
 * qualification. Because they are compile-time constants, they are copied into every class that
 * uses them, so changing a value takes effect only after those classes are recompiled.
 */
package com.ibm.collaboration.realtime.telephony.tcspi;

/**
 * Interface declares static final string constants defining possible request 
 * failure error codes.
 */
public interface RequestFailureCodes
{

    //ERROR CODES FOR REQUESTS TO TELEPHONY CONFERENCING SPACE SERVICE//
    
    // General error codes //
    public static final String GENERAL_EXCEPTION_FAILURE   = "com.ibm.telephony.conferencing.error.GeneralException";
    /**
     * Unlike every later code, the two general codes do not name a particular conference, user,
     * dial or configuration operation.
     */
    public static final String SERVICE_UNAVAILABLE         = "com.ibm.telephony.conferencing.error.ServiceUnavailable";

    // General request error codes //
    public static final String INVALID_CONFERENCE_ID       = "com.ibm.telephony.conferencing.error.InvalidConferenceId";
    /**
     * Many codes share the InvalidConference stem, for example InvalidConferenceId,
     * InvalidConferenceSchedule, InvalidConferenceOwner, InvalidConferenceProperty and
     * InvalidConferenceOption1 to 4. A prefix test on the value of INVALID_CONFERENCE would match
     * all of them, so compare whole values with equals.
     */
    public static final String INVALID_CONFERENCE_SCHEDULE = "com.ibm.telephony.conferencing.error.InvalidConferenceSchedule";
    public static final String INVALID_CONFERENCE_OWNDER   = "com.ibm.telephony.conferencing.error.InvalidConferenceOwner";
    public static final String INVALID_CONFERENCE          = "com.ibm.telephony.conferencing.error.InvalidConference";
    public static final String UNSUPPORTED_CONFERENCE_FEATURE = "com.ibm.telephony.conferencing.error.UnsupportedConferenceFeature";
    /**
     * Starting and stopping conference control report separate codes, so a caller can tell which
     * of the two transitions failed.
     */
    public static final String START_CONFERENCE_CONTROL_FAILURE   = "com.ibm.telephony.conferencing.error.StartConferenceControlFailure";
    public static final String STOP_CONFERENCE_CONTROL_FAILURE    = "com.ibm.telephony.conferencing.error.StopConferenceControlFailure";
    public static final String TIMEOUT_FAILURE                   = "com.ibm.telephony.conferencing.error.TimeoutFailure";
    
    // General user error codes
    public static final String INVALID_USER_ID                    = "com.ibm.telephony.conferencing.error.InvlidUserId";
    public static final String INVALID_USER_NAME                    = "com.ibm.telephony.conferencing.error.InvalidUserName";
    public static final String INVALID_USER_ROLE                    = "com.ibm.telephony.conferencing.error.InvalidUserRole";
    /**
     * DIAL_FAILURE is the general dial code, while the dialed number and bandwidth groups further
     * down name more specific dial outcomes.
     */
    public static final String DIAL_FAILURE                        = "com.ibm.telephony.conferencing.error.DialFailure";
    public static final String INVALID_ENDPOINT                    = "com.ibm.telephony.conferencing.error.InvalidEndpoint";
    
    public static final String INVALID_PROPERTY                    = "com.ibm.telephony.conferencing.error.InvalidProperty";
    public static final String READ_ONLY_PROPERTY                  = "com.ibm.telephony.conferencing.error.ReadOnlyProperty";

    public static final String INVALID_PASSCODE                    = "com.ibm.telephony.conferencing.error.InvalidPasscode";
    
    // General user hardware operation failure
    public static final String HANGUP_ERROR                        = "com.ibm.telephony.conferencing.error.HangupFailure";
    /**
     * Muting, silencing and their reversals each have their own code, so these four outcomes stay
     * separate even when they concern the same user.
     */
    public static final String MUTE_USER_ERROR                     = "com.ibm.telephony.conferencing.error.MuteUserFailure";
    public static final String UNMUTE_USER_ERROR                   = "com.ibm.telephony.conferencing.error.UnMuteUserFailure";
    public static final String SILENCE_USER_ERROR                  = "com.ibm.telephony.conferencing.error.SilenceUserFailure";
    public static final String UNSILENCE_USER_ERROR                = "com.ibm.telephony.conferencing.error.UnSilenceUserFailure";
    public static final String SET_VOLUME_USER_ERROR               = "com.ibm.telephony.conferencing.error.SetVolumeFailure";
    
    public static final String INVALID_USER_PROPERTY               = "com.ibm.telephony.conferencing.error.InvalidUserProperty";
    
    /**
     * The conference-wide lock and mute codes are kept apart from the per-user ones, for example
     * MuteConferenceFailure versus MuteUserFailure.
     */
    public static final String LOCK_CONFERENCE_ERROR               = "com.ibm.telephony.conferencing.error.LockConferenceFailure";
    public static final String UNLOCK_CONFERENCE_ERROR             = "com.ibm.telephony.conferencing.error.UnLockConferenceFailure";
    public static final String MUTE_CONFERENCE_ERROR               = "com.ibm.telephony.conferencing.error.MuteConferenceFailure";
    public static final String UNMUTE_CONFERENCE_ERROR             = "com.ibm.telephony.conferencing.error.UnMuteConferenceFailure";
    
    public static final String UNABLE_TO_SET_TALKER_EVENTS         = "com.ibm.telephony.conferencing.error.SetTalkerEventsFailure";
    
    public static final String INVALID_CONFERENCE_PROPERTY         = "com.ibm.telephony.conferencing.error.InvalidConferenceProperty";

    /**
     * Registering, unregistering and associating a user each report their own failure code.
     */
    public static final String REGISTER_USER_ERROR                 = "com.ibm.telephony.conferencing.error.RegisterUserFailure";
    public static final String UNREGISTER_USER_ERROR               = "com.ibm.telephony.conferencing.error.UnRegisterUserFailure";
    public static final String ASSOCIATE_USER_ERROR                = "com.ibm.telephony.conferencing.error.AssociateUserFailure";
    
    /**
     * The four option codes differ only in their final digit, 1 to 4, giving each numbered
     * conference option its own code.
     */
    public static final String INVALID_CONFERENCE_OPTION1          = "com.ibm.telephony.conferencing.error.InvalidConferenceOption1";
    public static final String INVALID_CONFERENCE_OPTION2          = "com.ibm.telephony.conferencing.error.InvalidConferenceOption2";
    public static final String INVALID_CONFERENCE_OPTION3          = "com.ibm.telephony.conferencing.error.InvalidConferenceOption3";
    public static final String INVALID_CONFERENCE_OPTION4          = "com.ibm.telephony.conferencing.error.InvalidConferenceOption4";
    public static final String INVALID_SERVICE_LOCATION            = "com.ibm.telephony.conferencing.error.InvalidServiceLocation";
    
    // Configuration data
    public static final String GET_CONFIGURATION_ERROR         = "com.ibm.telephony.conferencing.error.GetConfigruationFailure";
    /**
     * Validating, creating, editing and deleting a conference each have a separate code, so the
     * failing step of a configuration change can be told apart.
     */
    public static final String VALIDATE_ERROR                  = "com.ibm.telephony.conferencing.error.ValidateConferenceFailure";
    public static final String CREATE_CONFERENCE_ERROR         = "com.ibm.telephony.conferencing.error.CreateConferenceFailure";
    public static final String EDIT_CONFERENCE_ERROR           = "com.ibm.telephony.conferencing.error.EditConferenceFailure";
    public static final String DELETE_CONFERENCE_ERROR         = "com.ibm.telephony.conferencing.error.DeleteConferenceFailure";
    
    // dial number error codes
    public static final String DIALED_NUMBER_IS_BUSY               = "com.ibm.telephony.conferencing.error.DialNumberBusy";
    /**
     * Busy, not answering and declined are three separate outcomes for one dialed number, each
     * with its own code.
     */
    public static final String DIALED_NUMBER_NOT_ANSWERING         = "com.ibm.telephony.conferencing.error.DialNumberNotAnswering";
    public static final String DIALED_NUMBER_DECLINED              = "com.ibm.telephony.conferencing.error.DialNumberDeclined";
    public static final String NON_SOFTPHONE_CLIENT_NOT_INCLUDED   = "com.ibm.telephony.conferencing.error.NonSoftphoneClientNotIncluded1";
    
    // Dialed number bandwidth error codes
    public static final String DIAL_BANDWIDTH_LIMIT          = "com.ibm.telephony.conferencing.error.DialBandwidthLimit";
    /**
     * All bandwidth codes share the DialBandwidth stem. They distinguish a limit on this call or
     * on another call, no route, no video, unavailability, a call ended by an admin or by a server
     * stop, a call ended by the server, and a server timeout.
     */
    public static final String DIAL_BANDWIDTH_LIMIT_OTHER   = "com.ibm.telephony.conferencing.error.DialBandwidthLimitOther";
    public static final String DIAL_BANDWIDTH_NO_ROUTE      = "com.ibm.telephony.conferencing.error.DialBandwidthNoRoute";
    public static final String DIAL_BANDWIDTH_NO_VIDEO      = "com.ibm.telephony.conferencing.error.DialBandwidthNoVideo";
    public static final String DIAL_BANDWIDTH_UNAVAILABLE   = "com.ibm.telephony.conferencing.error.DialBandwidthUnavailable";
    public static final String DIAL_BANDWIDTH_ADMIN_ENDCALL = "com.ibm.telephony.conferencing.error.DialBandwidthAdminEndCall";
    public static final String DIAL_BANDWIDTH_ADMIN_SERVER_STOP_ENDCALL = "com.ibm.telephony.conferencing.error.DialBandwidthAdminServerStopEndCall";
    public static final String DIAL_BANDWIDTH_SERVER_ENDCALL = "com.ibm.telephony.conferencing.error.DialBandwidthServerEndCall";
    public static final String DIAL_BANDWIDTH_SERVER_TIMEOUT = "com.ibm.telephony.conferencing.error.DialBandwidthServerTimeout";
    
}
