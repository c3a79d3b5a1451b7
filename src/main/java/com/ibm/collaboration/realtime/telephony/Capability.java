package com.ibm.collaboration.realtime.telephony;

/**
 * @see CapabilityManager
 * @see #isCapabilitySupported
 */
public interface Capability {
  
  /**
   * Capability names are plain strings passed to isCapabilitySupported. A misspelled name still
   * compiles, so use these constants.
   */
  public static final String CAPABILITY_CONFERENCE_CALL = "conferenceCall";
  public static final String CAPABILITY_TELEPHONY = "telephony";
  public static final String CAPABILITY_AUDIO = "audio";
  public static final String CAPABILITY_VIDEO = "video";
  public static final String CAPABILITY_LOCK_CALL = "lockCall";
  public static final String CAPABILITY_REMOVE_PARTICIPANT = "removeParticipant";
  public static final String CAPABILITY_ADD_PARTICIPANT = "addParticipant";
  public static final String CAPABILITY_ADD_PARTICIPANT_MODERATOR_ONLY = "addParticipantModeratorOnly";
  public static final String CAPABILITY_DTMF_DIGITS = "dtmfDigits";
  /**
   * The device control capabilities are deprecated together with the CallManager device controller
   * getters.
   */
  @Deprecated
  public static final String CAPABILITY_AUDIO_DEVICE_CONTROL = "audioDeviceControl";
  @Deprecated
  public static final String CAPABILITY_PHONE_DEVICE_CONTROL = "phoneDeviceControl";
  @Deprecated
  public static final String CAPABILITY_VIDEO_DEVICE_CONTROL = "videoDeviceControl";
  public static final String CAPABILITY_DTMF_EVENT = "dtmfEvent";
  @Deprecated
  public static final String CAPABILITY_DETECT_VOICE_ACTIVITY = "detectVoiceActivity";
  /**
   * Has the same name as Call.transferCall; transfer to a device has its own name below.
   */
  public static final String CAPABILITY_TRANSFER_CALL = "transferCall";
  public static final String CAPABILITY_GET_PARTICIPANT_PROPERTY = "getParticipantProperty";
  public static final String CAPABILITY_SET_PARTICIPANT_PROPERTY = "setParticipantProperty";
  public static final String CAPABILITY_GET_CALL_PROPERTY = "getCallProperty";
  public static final String CAPABILITY_SET_CALL_PROPERTY = "setCallProperty";
  public static final String CAPABILITY_SIP_URI = "sipUri";
  public static final String CAPABILITY_SET_MODERATOR = "setModerator";
  public static final String CAPABILITY_PAUSE_CALL = "pauseCall";
  public static final String CAPABILITY_DISCONNECT_CALL = "disconnectCall";
  public static final String CAPABILITY_PLAY_AUDIO_FILE = "playAudioFile";
  public static final String CAPABILITY_GET_PARTICIPANT_VOLUME = "getParticipantVolume";
  public static final String CAPABILITY_SET_PARTICIPANT_VOLUME = "setParticipantVolume";
  public static final String CAPABILITY_MUTE_PARTICIPANT = "muteParticipant";
  public static final String CAPABILITY_MUTE_PARTICIPANT_AUDIO = "muteParticipantAudio";
  public static final String CAPABILITY_MUTE_PARTICIPANT_VIDEO = "muteParticipantVideo";
  public static final String CAPABILITY_REQUEST_PARTICIPANT_UNMUTE = "requestParticipantUnmute";
  public static final String CAPABILITY_SILENCE_PARTICIPANT = "silenceParticipant";
  public static final String CAPABILITY_PLAY_VIDEO_FILE = "playVideoFile";
  public static final String CAPABILITY_INCOMING_CALL_TIMEOUT = "incomingCallTimeout"; // A call property.
  public static final String CAPABILITY_ENDPOINT_RING_NO_ANSWER_TIMEOUT = "endpointRingNoAnswerTimeout";
  public static final String CAPABILITY_EXECUTE_COMMAND = "executeCommand";
  /**
   * Call.startRecording and stopRecording link to these two in their javadoc.
   */
  public static final String CAPABILITY_RECORD_AUDIO = "recordAudio";
  /**
   * Has a name matching CallRecordingOptions.setAudioOnly.
   */
  public static final String CAPABILITY_RECORD_AUDIO_ONLY = "recordAudioOnly";
  public static final String CAPABILITY_RECORD_VIDEO = "recordVideo";
  /**
   * @see CallRecordingOptions#isOnServer()
   */
  public static final String CAPABILITY_RECORD_SERVER = "recordServer"; // This is an action on a call instance.
  /**
   * @see CallRecordingOptions#isOnServer()
   */
  public static final String CAPABILITY_RECORD_SERVER_FILENAME_ALLOWED = "recordServerFilenameAllowed";
  /**
   * @see CallRecordingOptions#isOnServer()
   */
  public static final String CAPABILITY_RECORD_SERVER_FILENAME_REQUIRED = "recordServerFilenameRequired";

  /** distinguish local recording and local stream recording to sub capabilities CAPABILITY_RECORD_LOCAL
   *      CAPABILITY_RECORD_LOCAL_STREAM and CAPABILITY_RECORD_COMPRESS_LOCAL */
  public static final String CAPABILITY_RECORD_LOCAL = "recordLocal";
  public static final String CAPABILITY_RECORD_LOCAL_STREAM = "recordLocalStream";
  public static final String CAPABILITY_RECORD_COMPRESS_LOCAL = "recordCompressLocal";

  /** Compression of the recording on the server. */
  public static final String CAPABILITY_RECORD_COMPRESS_SERVER = "recordCompressServer";

  /**
   * Each of these strings is identical to a method name on Call or CallManager. Renaming a method
   * does not change the string.
   */
  public static final String CAPABILITY_MUTE_CALL = "muteCall";
  public static final String CAPABILITY_MERGE_CALLS = "mergeCalls";
  public static final String CAPABILITY_ALTERNATE_CALL = "alternateCall";
  public static final String CAPABILITY_LEAVE_CALL = "leaveCall";
  public static final String CAPABILITY_GET_ENDPOINTS = "getEndpoints";
  public static final String CAPABILITY_SAVE_ENDPOINTS = "saveEndpoints";
  public static final String CAPABILITY_SET_AUDIO_PORT = "setAudioPort";
  public static final String CAPABILITY_SET_VIDEO_PORT = "setVideoPort";
  public static final String CAPABILITY_SET_PREFERRED_ENDPOINT = "setPreferredEndpoint";
  public static final String CAPABILITY_REQUEST_PROVIDER_PROPERTIES = "requestProviderProperties";
  /**
   * @see #CAPABILITY_TRANSFER_CALL
   */
  public static final String CAPABILITY_TRANSFER_TO_DEVICE = "transferToDevice";
  
  /**
   * A service may choose to support incoming calls and send calls at the same time.
   */
  public static final String CAPABILITY_ACCEPT_INCOMING_CALL = "acceptIncomingCall";
  
  /**
   * A service may choose to support incoming calls and send calls at the same time.
   */
  public static final String CAPABILITY_REJECT_INCOMING_CALL = "rejectIncomingCall";
  
  /**
   * A service may choose to support incoming calls and send calls at the same time.
   */
  public static final String CAPABILITY_CONNECT_INCOMING_CALL = "connectIncomingCall";
  
  /**
   * A service may choose to support a capability to redirect from incoming calls.
   */
  public static final String CAPABILITY_REDIRECT_INCOMING_CALL = "redirectIncomingCall";
  
  /**
   * Participants in paused calls can be invited to the call.
   */
  public static final String CAPABILITY_INVITE_OTHERS_IN_PAUSED_CALL = "inviteOthersInPausedCall";
  
  /**
   * A call may be combined with another call for the side-by-side
   * display of participant video.
   */
  public static final String CAPABILITY_COMBINED_LOCAL_REMOTE_VIDEO = "combinedLocalRemoteVideo";
  
  /**
   * The ability for a participant in a conference to consult 
   * another active or paused call.
   * @see Call#getMergeableCalls
   */
  public static final String CAPABILITY_CAN_CONSULT = "canConsult";
  
  /**
   * Declared separately from CAPABILITY_ACCEPT_INCOMING_CALL.
   */
  public static final String CAPABILITY_ANSWER_CALL = "answerCall";
  
  /**
   * Call, CapabilityManager and Participant each redeclare this method with the same signature.
   */
  public boolean isCapabilitySupported(String capability);
  
}
