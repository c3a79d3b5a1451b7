package com.ibm.collaboration.realtime.telephony.event;

/**
 * A generic Call Service event interface.
 */

public interface CallEvent extends TelephonyEvent {

    /**
     * Call is ready to disconnect
     */
    String EVENT_CALL_ENDING                    = "callEnding";

    /**
     * Call is disconnected.
     */
    String EVENT_CALL_DISCONNECTED              = "callDisconnected";

    /**
     * Call is terminated - state removed from call list.
     * There are no participants (or aliases) found for the call
     */
    String EVENT_CALL_TERMINATED                = "callTerminated";

    /**
     * Call is starting
     */
    String EVENT_CALL_STARTING                  = "callStarting";

    /**
     * Call is started
     */
    String EVENT_CALL_STARTED                   = "callStarted";

    /**
     * Call is ready
     */
    String EVENT_CALL_READY                     = "callReady";

    /**
     * Call is paused (held)
     */
    String EVENT_CALL_PAUSED                    = "callPaused";

    /**
     * Call is resumed from held state
     */
    String EVENT_CALL_RESUMED                   = "callResumed";

    /**
     * Call has begun video
     */
    String EVENT_CALL_BEGIN_VIDEO               = "callBeginVideo";

    /**
     * Call has ended video
     */
    String EVENT_CALL_END_VIDEO                 = "callEndVideo";

    /**
     * Peer denies the video session request
     */
    String EVENT_CALL_DENY_VIDEO                = "callDenyVideo";
    
    /**
     * Video session requested
     */
    String EVENT_CALL_REQUEST_VIDEO             = "callRequestVideo";

    /**
     * Call is muted
     */
    String EVENT_CALL_MUTED                     = "callMuted";

    /**
     * Call is unmuted
     */
    String EVENT_CALL_UNMUTED                   = "callUnmuted";

    /**
     * Call is locked
     */
    String EVENT_CALL_LOCKED                    = "callLocked";

    /**
     * Call is unlocked
     */
    String EVENT_CALL_UNLOCKED                  = "callUnlocked";

    /**
     * Call has begun recording.
     */
    String EVENT_CALL_BEGIN_RECORDING           = "callBeginRecording";

    /**
     * Call has ended recording.
     */
    String EVENT_CALL_END_RECORDING             = "callEndRecording";

    /**
     * Incoming call
     */
    String EVENT_INCOMING_CALL                  = "incomingCall";

    /**
     * The incoming call has faded (no longer available / ringing).
     */
    String EVENT_INCOMING_CALL_INVALID          = "incomingCallStale";

    /**
     * Incoming call is redirected to a new destination.
     */
    String EVENT_INCOMING_CALL_REDIRECTED       = "incomingCallRedirected";

    /**
     * Accept of incoming call was successful.
     * This is not the same as resuming a call.
     * Just acknowledgement that it was answered.
     */
    String EVENT_INCOMING_CALL_ACCEPTED         = "incomingCallAccepted";

    /**
     * Participant is added to the call (a unique instance of a call on the wire)
     */
    String EVENT_PARTICIPANT_ADDED              = "participantAdded";

    /**
     * Participant is connected to the call.
     * This is a signalling connect event.
     * NOTE: This is no indication of how many participants (in e.g. conference
     * call)
     * actually hear this call.
     */
    String EVENT_PARTICIPANT_CONNECTED          = "participantConnected";

    /**
     * Participant is disconnected from the call.
     * This is a signalling disconnect event.
     */
    String EVENT_PARTICIPANT_DISCONNECTED       = "participantDisconnected";

    /**
     * Participant, part of a call, began talking
     */
    String EVENT_PARTICIPANT_BEGIN_TALKING      = "participantBeginTalking";

    /**
     * Participant, part of a call, ended talking
     */
    String EVENT_PARTICIPANT_END_TALKING        = "participantEndTalking";

    /**
     * Displayed party info has changed for a participant in a call.
     */
    String EVENT_PARTICIPANT_HIDDEN             = "participantHidden";

    /**
     * Displayed party info has changed for a participant in a call.
     */
    String EVENT_PARTICIPANT_DISPLAYED          = "participantDisplayed";

    /**
     * Participant attempted to reach the callee
     */
    String EVENT_PARTICIPANT_CONNECTING         = "participantConnecting";

    /**
     * Participant reached the callee
     */
    String EVENT_PARTICIPANT_RINGING            = "participantRinging";

    /**
     * Participant got busy signal
     */
    String EVENT_PARTICIPANT_BUSY               = "participantBusy";

    /**
     * Participant got no answer
     */
    String EVENT_PARTICIPANT_NO_ANSWER          = "participantNoAnswer";

    /**
     * Participant removed from the call
     */
    String EVENT_PARTICIPANT_REMOVED            = "participantRemoved";
    
    /**
     * Participant silenced
     */
    String EVENT_PARTICIPANT_SILENCED           = "participantSilenced";

    /**
     * Participant unsilenced
     */
    String EVENT_PARTICIPANT_UNSILENCED         = "participantUnsilenced";

    /**
     * Event for muted participant
     */
    String EVENT_PARTICIPANT_MUTED              = "participantMuted";

    /**
     * Event for not muted participant
     */
    String EVENT_PARTICIPANT_UNMUTED            = "participantUnmuted";

    /**
     * Event for audio paused participant
     */
    String EVENT_PARTICIPANT_PAUSED             = "participantPaused";

    /**
     * Event for audio resumed participant 
     */
    String EVENT_PARTICIPANT_RESUMED            = "participantResumed";

    /**
     * Event for video muted participant
     */
    String EVENT_PARTICIPANT_VIDEO_MUTED        = "participantVideoMuted";

    /**
     * Event for video unmuted participant
     */
    String EVENT_PARTICIPANT_VIDEO_UNMUTED      = "participantVideoUnmuted";

    /**
     * Provider property change. 
     */
    String EVENT_PROVIDER_PROPERTY_CHANGE       = "providerPropertyChange";
    /**
     * Event was a provider data change; same value as EVENT_PROVIDER_PROPERTY_CHANGE.
     */
    String EVENT_PROVIDER_DATA_CHANGE           = EVENT_PROVIDER_PROPERTY_CHANGE;

    /**
     * Event was a capability change. 
     */
    String EVENT_CAPABILITY                     = "capability";

    /**
     * Event was related to an outgoing call and only includes call information.
     */
    String EVENT_CALL_PROPERTIES                = "callProperties";

    /**
     * Event was related to an outgoing call and only includes call history information.
     */
    String EVENT_CALL_HISTORY_UPDATE            = "callHistory";

    /**
     * Participant has been invited
     */
    String EVENT_PARTICIPANT_INVITED            = "participantInvited";

    /**
     * Participant accepted the invitation
     */
    String EVENT_PARTICIPANT_INVITE_ACCEPTED    = "participantInviteAccepted";

    /**
     * If a participant in a call hangs up before participant can answer.
     */
    String EVENT_PARTICIPANT_INVITE_CANCELLED   = "participantInviteCancelled";

    /**
     * Participant declined the invitation.
     */
    String EVENT_PARTICIPANT_INVITE_DECLINED    = "participantInviteDeclined";

    /**
     * Moderator failed to invite a participant in a pending call.
     */
    String EVENT_PARTICIPANT_INVITE_ERROR       = "participantInviteError";

    /**
     * Participant did not respond to the invitation.
     */
    String EVENT_PARTICIPANT_INVITE_NO_RESPONSE = "participantInviteNoResponse";

    /**
     * User has been promoted to moderator (e.g. host) of conference.
     */
    String EVENT_PARTICIPANT_MODERATOR_ADDED       = "participantModeratorAdded";

    /**
     * User has been demoted from moderator (e.g. host) of conference.
     */
    String EVENT_PARTICIPANT_MODERATOR_REMOVED     = "participantModeratorRemoved";

    /**
     * Participant has been muted by moderator (e.g. host) of conference.
     */
    String EVENT_PARTICIPANT_MUTED_BY_MODERATOR    = "participantMutedByModerator";

    /**
     * Participant has been unmuted by moderator (e.g. host) of conference.
     */
    String EVENT_PARTICIPANT_UNMUTED_BY_MODERATOR  = "participantUnmutedByModerator";

    /**
     * Participant has been videoMuted by moderator (e.g. host) of conference.
     */
    String EVENT_PARTICIPANT_VIDEO_MUTED_BY_MODERATOR    = "participantVideoMutedByModerator";

    /**
     * Participant has been videoUnmuted by moderator (e.g. host) of conference.
     */
    String EVENT_PARTICIPANT_VIDEO_UNMUTED_BY_MODERATOR  = "participantVideoUnmutedByModerator";

    /**
     * The call was successfully transferred.
     */
    String EVENT_CALL_TRANSFERRED               = "callTransferred";

    /**
     * The provider's endpoint was changed
     */
    String EVENT_PROVIDER_ENDPOINT_CHANGE       = "providerEndpointChange";

    /**
     * The provider's properties have changed.
     */
    String EVENT_PROVIDER_PROPERTIES            = "providerProperties";

    /**
     * Get call unique ID
     * 
     * @return The call ID
     */
    String getCallId();

    /**
     * Set call unique ID
     * 
     * @param callId
     */
    void setCallId(String callId);

    /**
     * Gets the reason for the corresponding event.
     * 
     * @return java.lang.String
     */
    String getReason();

    /**
     * Set the reason for the corresponding event.
     * 
     * @param reason
     */
    void setReason(String reason);

    /**
     * Get address URI
     * 
     * @return The address uri
     */
    String getAddressUri();

    /**
     * Set address URI
     * 
     * @param addressUri
     */
    void setAddressUri(String addressUri);

    /**
     * Gets the audioOnly flag of a call.
     * 
     * @return boolean True if the call is audio only; false otherwise.
     */
    boolean isAudioOnly();

    /**
     * Sets the audioOnly flag of a call.
     * 
     * @param isAudioOnly
     */
    void setIsAudioOnly(boolean isAudioOnly);

    /**
     * Gets the videoOnly flag of a call.
     * 
     * @return boolean
     */
    boolean isVideoOnly();

    /**
     * Sets the videoOnly flag of a call.
     * 
     * @param isVideoOnly
     */
    void setIsVideoOnly(boolean isVideoOnly);

    /**
     * Gets the call participant ID of the event.
     * 
     * @return java.lang.String The participant ID
     */
    String getParticipantId();

    /**
     * Set call participant ID
     * 
     * @param participantId
     */
    void setParticipantId(String participantId);
}
