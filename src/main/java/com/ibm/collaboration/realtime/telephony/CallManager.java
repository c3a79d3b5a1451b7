package com.ibm.collaboration.realtime.telephony;

import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.telephony.device.MediaPlayer;
import com.ibm.collaboration.realtime.telephony.device.PhoneDeviceController;
import com.ibm.collaboration.realtime.telephony.device.VideoChatDeviceController;
import com.ibm.collaboration.realtime.telephony.device.VoiceChatDeviceController;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.service.ClickToCallServiceProvider;
import com.ibm.collaboration.realtime.telephony.service.VideoChatServiceProvider;
import com.ibm.collaboration.realtime.telephony.service.VoiceChatServiceProvider;

import java.util.List;

/**
 * The collaboration service interface to Click2Call, Voice Chat and Video Chat.
 */
public interface CallManager extends Capability {
  /**
   * @deprecated Use ClickToCallServiceProvider.SERVICE_TYPE.
   */
  @Deprecated
  public static final String SERVICE_TYPE_CLICK_TO_CALL = ClickToCallServiceProvider.SERVICE_TYPE;
  /**
   * @deprecated Use VideoChatServiceProvider.SERVICE_TYPE.
   */
  @Deprecated
  public static final String SERVICE_TYPE_VIDEO_CHAT = VideoChatServiceProvider.SERVICE_TYPE;
  /**
   * @deprecated Use VoiceChatServiceProvider.SERVICE_TYPE.
   */
  @Deprecated
  public static final String SERVICE_TYPE_VOICE_CHAT = VoiceChatServiceProvider.SERVICE_TYPE;
  
  /**
   * Values for the callType argument of startUiCall. The strings differ from the constant names:
   * audio is "voice" and telephone is "c2c".
   */
  public static final String CALL_TYPE_VIDEO = "video";
  public static final String CALL_TYPE_AUDIO = "voice";
  public static final String CALL_TYPE_TELEPHONE = "c2c";
  
  /**
   * This method will accept an incoming call request if there is an
   * incoming call waiting for acceptance from an endpoint.
   */
  Call acceptIncomingCall(String callId, CallListener listener) 
    throws TelephonyServiceException;
  
  /**
   * The handler returns one of the IncomingCallHandler ACTION constants to decide what happens to
   * each incoming call.
   */
  void addIncomingCallHandler(IncomingCallHandler handler) throws TelephonyServiceException;
  
  /**
   * Adds a listener for call events.
   */
  void addListener(CallListener listener) throws TelephonyServiceException;
  
  /**
   * This method will "alternate" between two calls, setting one 
   * to active and the other to paused and vice versa.
   */
  void alternateCall(Call firstCall, Call secondCall) 
    throws TelephonyServiceException;
  
  /**
   * This method will connect an incoming call request if there is an
   * incoming call waiting for acceptance from an endpoint.
   */
  Call connectIncomingCall(String callId, CallOptions callOptions, CallListener listener)
    throws TelephonyServiceException;
  
  /**
   * This method will create a new referenced call instance, but will
   * not initiate the call.
   */
  Call createCall(String objectLabel) throws TelephonyServiceException;
  
  /**
   * This method will release all the resources allocated by this
   * instance of the service including any allocated by calls and
   * devices.
   */
  public void destroy() throws TelephonyServiceException;
  
  /**
   * The result type depends on the command string, so callers must cast it to what that command
   * yields.
   */
  Object  executeCommand(String command, Object args) throws TelephonyServiceException;
  
  /**
   * The media player to use for playing audio files.
   * @see Capability#CAPABILITY_AUDIO
   * @see Capability#CAPABILITY_PLAY_AUDIO_FILE
   */
  MediaPlayer getAudioPlayer() throws TelephonyServiceException;
  
  /**
   * This method returns a list of Strings, each which is a file type.
   */
  List getAudioRecordingFileTypes() throws TelephonyServiceException;
  
  /**
   * Retrieves a call instance based on the call's identifier.
   */
  Call getCall(String callId) throws TelephonyServiceException;
  
  /**
   * Raw List, unchecked by the compiler; saveEndpoints takes a list in the same raw form.
   */
  List getEndpoints() throws TelephonyServiceException;
  
  /**
   * This method will get the number of seconds to wait before rejecting
   * an incoming call request if it has not yet been accepted or rejected.
   */
  int getIncomingCallTimeoutSeconds() throws TelephonyServiceException;
  
  /**
   * getMaximumVideoUsers gives a separate limit for video calls.
   */
  int getMaximumUsers() throws TelephonyServiceException;
  
  int getMaximumVideoUsers() throws TelephonyServiceException;
  
  /**
   * Deprecated along with Capability.CAPABILITY_PHONE_DEVICE_CONTROL.
   */
  @Deprecated
  PhoneDeviceController getPhoneDeviceController() throws TelephonyServiceException;
  
  /**
   * Declares no checked exception, unlike most methods here, so it can be queried after
   * isServiceAvailable returns false.
   */
  Exception getServiceUnavailableCause();
  
  /**
   * Returns the version of the telephony service provider.
   */
  String getServiceVersion() throws TelephonyServiceException;
  
  /**
   * Deprecated along with Capability.CAPABILITY_VIDEO_DEVICE_CONTROL.
   */
  @Deprecated
  VideoChatDeviceController getVideoChatDeviceController() throws TelephonyServiceException;
  
  /**
   * The media player to use for playing video files.
   * @see Capability#CAPABILITY_VIDEO
   * @see Capability#CAPABILITY_PLAY_VIDEO_FILE
   */
  MediaPlayer getVideoPlayer() throws TelephonyServiceException;
  
  /**
   * Deprecated like the other device controller getters.
   */
  @Deprecated
  VoiceChatDeviceController getVoiceChatDeviceController() throws TelephonyServiceException;
  
  /**
   * Pairs with destroy, which releases the resources held by the service, its calls and its
   * devices.
   */
  void initialize()  throws TelephonyServiceException;
  
  /**
   * Declares no checked exception, so it can be called before deciding whether other calls are
   * worth attempting.
   */
  boolean isServiceAvailable();
  
  /**
   * This method will redirect an incoming call request if there is an
   * incoming call waiting for acceptance from an endpoint.
   */
  void redirectIncomingCall(String callId, Address destinationAddress)
    throws TelephonyServiceException;
  
  /**
   * This method will reject an incoming call request if there is an
   * incoming call waiting for acceptance from an endpoint.
   */
  void rejectIncomingCall(String callId) throws TelephonyServiceException;
  
  /**
   * Takes the same handler instance that was passed to addIncomingCallHandler.
   */
  void removeIncomingCallHandler(IncomingCallHandler handler) throws TelephonyServiceException;
  
  /**
   * Removes a listener for call events.
   */
  void removeListener(CallListener listener) throws TelephonyServiceException;
  
  /**
   * @param args This is a set of comma-delimited strings containing device names.
   */
  void requestProviderProperties(String args)  throws TelephonyServiceException;
  
  /**
   * Raw List, so the compiler does not check the element type.
   */
  void saveEndpoints(List endpointList) throws TelephonyServiceException;
  
  /**
   * Sets the UDP port that will be used for sending and/or receiving audio data.
   */
  void setAudioPort(String port) throws TelephonyServiceException;
  
  /**
   * This method sets the number of seconds to wait before rejecting
   * an incoming call request if it has not yet been accepted or rejected.
   */
  void setIncomingCallTimeoutSeconds(int seconds) throws TelephonyServiceException;
  
  /**
   * This method will save an endpoint as the preferred endpoint to use
   * with callback.
   */
  void setPreferredEndpoint(
    EndpointDescriptor preferredEndpoint,
    EndpointDescriptor additionalEndpoint,
    boolean replaceLabels) throws TelephonyServiceException;
  
  /**
   * Sets the UDP port that will be used for sending and/or receiving video data.
   */
  void setVideoPort(String port) throws TelephonyServiceException;
  
  /**
   * This method starts a call to a list of participants with CallOptions.
   */
  Call startCall(List participantAddressList, CallOptions callOptions, CallListener listener) 
    throws TelephonyServiceException;
  
  /**
   * The startUiCall overloads take either Person objects or email strings, each with or without a
   * call type and app id.
   */
  void startUiCall(Person[] arrayOfPeople, String callType) throws TelephonyServiceException;
  
  /**
   * This method starts a UI call with specified person objects, a call type and an appId.
   *
   * @param arrayOfPeople : The People for whom UI should be shown
   * @param callType : The call type
   * @param appId : The app id
   */
  void startUiCall(Person[] arrayOfPeople, String callType, String appId) throws TelephonyServiceException;
  
  
  /**
   * Email addresses are given as strings, in place of Person objects.
   */
  void startUiCall(String[] arrayOfEmails, String callType) throws TelephonyServiceException;
  
  /**
   * This method starts a UI call with specified email addresses, a call type and an appId.
   */
  void startUiCall(String[] arrayOfEmails, String callType, String appId) throws TelephonyServiceException;
  
  /**
   * Despite its name, arrayOfEmails is a single String, not an array.
   */
  void startUiCall(String arrayOfEmails) throws TelephonyServiceException;

  /**
   * This method starts a UI call with the specified call type
   */
  void startUiCall(String arrayOfEmails, String callType) throws TelephonyServiceException;
  
}
