/*
 * Declares the operations on one call: starting, accepting or connecting it, ending it, managing
 * participants and moderators, pausing, muting, locking, recording, transfer, merging, DTMF, and
 * local and remote video drawn onto SWT canvases. Because it extends Capability, callers can check
 * isCapabilitySupported with a Capability constant before an optional operation, as the see-tags
 * on the media player, merge and recording methods point to. Every is- query and canStartVideo
 * declares no exception, while the action methods declare TelephonyServiceException. Changes reach
 * callers through CallListener or through java.beans property change listeners.
 */
package com.ibm.collaboration.realtime.telephony;

import com.ibm.collaboration.realtime.telephony.device.MediaPlayer;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;

import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.eclipse.swt.widgets.Canvas;

public interface Call extends Capability {
  
  /**
   * Call property names, each the camel case form of its constant name; all of CONNECTED through
   * LOCKED except EVENT_PENDING match an is- query below, and ENDPOINT and INITIATOR match
   * getEndpoint and getInitiator.
   */
  public static final String PROPERTY_CONNECTED = "connected";
  public static final String PROPERTY_PAUSED = "paused";
  public static final String PROPERTY_ENDED = "ended";
  public static final String PROPERTY_EVENT_PENDING = "eventPending";
  public static final String PROPERTY_MUTED = "muted";
  public static final String PROPERTY_RECORDING = "recording";
  public static final String PROPERTY_AUDIO_CALL = "audioCall";
  public static final String PROPERTY_VIDEO_CALL = "videoCall";
  public static final String PROPERTY_TELEPHONE_CALL = "telephoneCall";
  public static final String PROPERTY_ACTIVE = "active";
  public static final String PROPERTY_LOCKED = "locked";
  public static final String PROPERTY_ENDPOINT = "endpoint";
  public static final String PROPERTY_LEAVING_CALL = "leavingCall";
  public static final String PROPERTY_INITIATOR = "initiator";
  public static final String PROPERTY_PARTICIPANT_ADDED = "participantAdded";
  
  /**
   * acceptIncomingCall takes no options, while connectIncomingCall takes CallOptions, for example
   * to request video through setVideoCall.
   */
  void acceptIncomingCall() throws TelephonyServiceException;
  
  void addListener(CallListener listener) throws TelephonyServiceException;
  
  void addModerator(String moderatorId) throws TelephonyServiceException;
  
  void addParticipant(Address address) throws TelephonyServiceException;
  
  /**
   * A raw List, so the signature does not fix the element type; the single form takes an Address,
   * whereas removeParticipants pairs with removeParticipant's String user IDs.
   */
  void addParticipants(List addressList) throws TelephonyServiceException;
  
  void connectCall(CallOptions callOptions) throws TelephonyServiceException;
  
  void connectIncomingCall(CallOptions callOptions) throws TelephonyServiceException;
  
  /**
   * Three exits are declared, disconnectCall, endCall and leaveCall; CAPABILITY_DISCONNECT_CALL
   * and CAPABILITY_LEAVE_CALL name the capabilities for the first and last.
   */
  void disconnectCall() throws TelephonyServiceException;
  
  void endCall() throws TelephonyServiceException;
  
  /**
   * Command names and argument types are not fixed here; CAPABILITY_EXECUTE_COMMAND is the
   * matching capability name.
   */
  Object executeCommand(String command, Object args) throws TelephonyServiceException;
  
  /**
   * @see Capability#CAPABILITY_PLAY_AUDIO_FILE
   */
  MediaPlayer getAudioPlayer() throws TelephonyServiceException;
  
  CallOptions getCallOptions();
  
  CapabilityManager getCapabilityManager();
  
  long getDuration();
  
  Date getEndTime();
  
  String getId();
  
  Participant getInitiator();
  
  Participant getLocalParticipant() throws TelephonyServiceException;
  
  /**
   * @see Capability#CAPABILITY_CAN_CONSULT
   */
  java.util.List<Call> getMergeableCalls() throws TelephonyServiceException;
  
  List getModerators();
  
  Participant getParticipant(String userId) throws TelephonyServiceException;
  
  int getParticipantInvitedCount() throws TelephonyServiceException;
  
  List getParticipants() throws TelephonyServiceException;
  
  /**
   * Returned as Object, so callers must cast it to the provider's own type.
   */
  Object getProviderData();
  
  Properties getProperties() throws TelephonyServiceException;
  
  Date getStartTime();
  
  CallStatus getStatus();
  
  CallVideoData getVideoData();
  
  /**
   * @see Capability#CAPABILITY_PLAY_VIDEO_FILE
   */
  MediaPlayer getVideoPlayer() throws TelephonyServiceException;
  
  @Deprecated
  CallStatus getVideoStatus();
  
  boolean isActive();
  
  boolean isAudioCall();
  
  boolean isCapabilitySupported(String capability);
  
  boolean isConferenceCall();
  
  boolean isConnected();
  
  boolean isEnded();
  
  boolean isLocked();
  
  boolean isMuted();
  
  boolean isPaused();
  
  boolean isRecording();
  
  boolean isTelephoneCall();
  
  boolean isVideoCall();
  
  boolean canStartVideo();
  
  void leaveCall() throws TelephonyServiceException;
  
  void lockCall() throws TelephonyServiceException;
  
  /**
   * Pairs with getMergeableCalls, which lists the candidate calls for the argument.
   */
  void mergeCalls(Call mergeableCall) throws TelephonyServiceException;
  
  void muteCall() throws TelephonyServiceException;
  
  void pauseCall() throws TelephonyServiceException;
  
  /**
   * Like transferCall, this takes a destination Address; it applies to a call still waiting for
   * acceptance.
   */
  void redirectIncomingCall(Address destinationAddress) throws TelephonyServiceException;
  
  void rejectIncomingCall() throws TelephonyServiceException;
  
  void removeListener(CallListener listener) throws TelephonyServiceException;
  
  void removeModerator(String moderatorId) throws TelephonyServiceException;
  
  void removeParticipant(String userId) throws TelephonyServiceException;
  
  void removeParticipants(List userIdList) throws TelephonyServiceException;
  
  void resumeCall() throws TelephonyServiceException;
  
  /**
   * sendDtmfDigits takes a string of digits and sendDtmfEvent a single digit as an int;
   * CAPABILITY_DTMF_DIGITS and CAPABILITY_DTMF_EVENT name the matching capabilities.
   */
  void sendDtmfDigits(String digits) throws TelephonyServiceException;
  
  void sendDtmfEvent(int digit) throws TelephonyServiceException;
  
  EndpointDescriptor getEndpoint();
  
  /**
   * Only the setter declares TelephonyServiceException; PROPERTY_ENDPOINT is the property name for
   * this value.
   */
  void setEndpoint(EndpointDescriptor endpoint) throws TelephonyServiceException;
  
  void setParticipantProperty(String participantId, String propertyName) 
    throws TelephonyServiceException;
  
  void setProperty(String propertyName, String propertyValue) throws TelephonyServiceException;
  
  /**
   * Pairs with CallManager.createCall, whose contract builds a call instance without initiating
   * it.
   */
  void startCall(List participantAddressList, CallOptions callOptions) 
    throws TelephonyServiceException;
  
  /**
   * startVideo takes both canvases at once, while startLocalVideo and startRemoteVideo each start
   * one side; each start has a matching stop method.
   */
  void startLocalVideo(Canvas canvas) throws TelephonyServiceException;
  
  /** 
   *@see Capability#CAPABILITY_RECORD_VIDEO
   *@see Capability#CAPABILITY_RECORD_AUDIO
   */
  void startRecording(CallRecordingOptions callRecordingOptions) 
    throws TelephonyServiceException;
  
  void startRemoteVideo(Canvas canvas) throws TelephonyServiceException;
  
  void startVideo(Canvas localVideoCanvas, Canvas remoteVideoCanvas) 
    throws TelephonyServiceException;
  
  void stopLocalVideo() throws TelephonyServiceException;
  
  /** 
   *@see Capability#CAPABILITY_RECORD_VIDEO
   *@see Capability#CAPABILITY_RECORD_AUDIO
   */
  void stopRecording() throws TelephonyServiceException;
  
  void stopRemoteVideo() throws TelephonyServiceException;
  
  void stopVideo() throws TelephonyServiceException;
  
  void transferCall(Address destinationAddress) throws TelephonyServiceException;
  
  void unlockCall() throws TelephonyServiceException;
  
  void unmuteCall() throws TelephonyServiceException;
  
  /**
   * These take java.beans listeners, kept apart from the CallListener registered through
   * addListener, and unlike it declare no exception.
   */
  void addPropertyChangeListener(PropertyChangeListener listener);
  
  void removePropertyChangeListener(PropertyChangeListener listener);
  
}
