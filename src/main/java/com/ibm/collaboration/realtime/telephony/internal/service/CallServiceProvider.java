package com.ibm.collaboration.realtime.telephony.internal.service;

import com.ibm.collaboration.realtime.telephony.Address;
import com.ibm.collaboration.realtime.telephony.CallListener;
import com.ibm.collaboration.realtime.telephony.CallOptions;
import com.ibm.collaboration.realtime.telephony.CallRecordingOptions;
import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;
import com.ibm.collaboration.realtime.telephony.device.MediaPlayer;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.internal.CapabilityInternal;
import com.ibm.collaboration.realtime.telephony.internal.device.AudioVideoDeviceController;

import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Canvas;

/**
 * Call service provider interface.
 */
public interface CallServiceProvider extends com.ibm.collaboration.realtime.telephony.service.CallServiceProvider,
        CapabilityInternal {	
    /**
     * Service type reference used to identify the service when
     * registered on a service endpoint.
     */
    public static final String SERVICE_TYPE = CallServiceProvider.class.getName();

    /**
     * Turns the provider's incoming call id into a CallId that later call operations accept.
     */
    public CallId acceptIncomingCall(String incomingCallId) throws TelephonyServiceException;

    public void addListener(CallListener listener) throws TelephonyServiceException;

    public void addModerator(CallId callID, String destination) throws TelephonyServiceException;

    /**
     * The list is untyped; its element type is set by the implementing provider.
     */
    public void addParticipants(CallId callID, List addressList) throws TelephonyServiceException;

    /**
     * Takes two distinct calls and switches between them; the roles of the first and second are
     * decided by the implementation.
     */
    public void alternateCall(CallId callIdOne, CallId callIdTwo) throws TelephonyServiceException;

    /**
     * Method broadcastSupportedCapabilities.
     * @param callID CallId
     * @throws TelephonyServiceException
     * @see com.ibm.collaboration.realtime.telephony.internal.CapabilityInternal#broadcastSupportedCapabilities(CallId)
     */
    public void broadcastSupportedCapabilities(CallId callID) throws TelephonyServiceException;

    public void connectCall(CallId callId, CallOptions options) throws TelephonyServiceException;

    /**
     * Unlike acceptIncomingCall, this also takes call options that shape the connection.
     */
    public CallId connectIncomingCall(String incomingCallId, CallOptions options) throws TelephonyServiceException;

    /**
     * Ends the provider's lifecycle that initialize starts.
     */
    public void destroy() throws TelephonyServiceException;

    public void disconnectCall(CallId callId) throws TelephonyServiceException;

    public void endCall(CallId callId) throws TelephonyServiceException;

    /**
     * Generic escape hatch; the command names and the types of data and the result are defined by
     * each provider, and participantId narrows the command to one participant.
     */
    public Object executeCommand(String command, Object data, CallId callId, String participantId) throws TelephonyServiceException;

    /**
     * Method getAudioPlayer.
     * @param callId CallId
     * @return MediaPlayer
     * @see com.ibm.collaboration.realtime.telephony.service.CallServiceProvider#getAudioPlayer(CallId)
     */
    public MediaPlayer getAudioPlayer(CallId callId) throws TelephonyServiceException;

    /**
     * Returns a list of supported audio file formats.
     * @return List An audio file format object representing a supported audio format.
     * @see javax.sound.sampled.AudioFileFormat.Type 
     */
    public List getAudioRecordingFileTypes() throws TelephonyServiceException;

    public AudioVideoDeviceController getAudioVideoDeviceController() throws TelephonyServiceException;

    public AudioVideoDeviceController getAudioVideoDeviceController(CallId callId) throws TelephonyServiceException;

    /**
     * Looks up an existing call by its string id, the inverse of CallId.getId.
     */
    public CallId getCallId(String id) throws TelephonyServiceException;

    /**
     * The list is untyped; saveEndpoints takes the same kind of list back.
     */
    public List getEndpoints() throws TelephonyServiceException;

    /**
     * Reads back the value set through setIncomingCallTimeoutSeconds.
     */
    public int getIncomingCallTimeoutSeconds() throws TelephonyServiceException;

    /**
     * Upper bound on call participants as reported by the provider.
     */
    public int getMaximumUsers() throws TelephonyServiceException;

    /**
     * Separate from getMaximumUsers because video participation has its own limit.
     */
    public int getMaximumVideoUsers() throws TelephonyServiceException;

    /**
     * Method getMergeableCalls.
     * @param callId
     * @return List
     */
    public List<CallId> getMergeableCalls(CallId callId) throws TelephonyServiceException;

    /**
     * Method getObsoleteEndpoints.
     * @param staleEndpointDescriptors
     * @return List<EndpointDescriptor>
     */
    public List<EndpointDescriptor> getObsoleteEndpoints(List<EndpointDescriptor> staleEndpointDescriptors) throws TelephonyServiceException;

    /**
     * Reads back the level written by setParticipantVolume for the same participant.
     */
    public double getParticipantVolume(CallId callId, String participantId) throws TelephonyServiceException;

    /**
     * Method getServiceVersion.
     * @return String
     */
    public String getServiceVersion() throws TelephonyServiceException;

    /**
     * Method getSupportedCapabilities.
     * @param callID CallId
     * @return Set<String>
     * @throws TelephonyServiceException
     * @see com.ibm.collaboration.realtime.telephony.internal.CapabilityInternal#getSupportedCapabilities(CallId)
     */
    public Set<String> getSupportedCapabilities(CallId callID) throws TelephonyServiceException;

    /**
     * Method getVideoPlayer.
     * @param callId CallId
     * @return MediaPlayer
     * @see com.ibm.collaboration.realtime.telephony.service.CallServiceProvider#getVideoPlayer(CallId)
     */
    public MediaPlayer getVideoPlayer(CallId callId) throws TelephonyServiceException;

    /**
     * Returns a list of supported video file formats.
     * @return List A list of video file formats. 
     */
    public List getVideoRecordingFileTypes() throws TelephonyServiceException;

    /**
     * Must run before the provider's other operations, and destroy ends what it starts.
     */
    public void initialize() throws TelephonyServiceException;

    /**
     * Method isCapabilitySupported.
     * @param capability String
     * @param callID CallId
     * @return boolean
     * @throws TelephonyServiceException
     */
    public boolean isCapabilitySupported(String capability, CallId callID) throws TelephonyServiceException;

    /**
     * Checks if the service is ready or not.
     * @return A boolean value which indicates the current service readiness.
     */
    public boolean isServiceAvailable();

    /**
     * Takes this endpoint out of the call, whereas endCall ends the call itself.
     */
    public void leaveCall(CallId callId) throws TelephonyServiceException;

    /**
     * Method lockCall.
     * @param impl_callID CallId
     * @throws TelephonyServiceException
     */
    public void lockCall(CallId impl_callID) throws TelephonyServiceException;

    /**
     * Only calls that getMergeableCalls returns for the first call are candidates for merging.
     */
    public void mergeCalls(CallId callIdOne, CallId callIdTwo) throws TelephonyServiceException;

    public void muteCall(CallId callId) throws TelephonyServiceException;

    public void muteParticipant(CallId callID, String destination) throws TelephonyServiceException;

    public void muteParticipantAudio(CallId callID, String destination) throws TelephonyServiceException;

    public void muteParticipantVideo(CallId callID, String destination) throws TelephonyServiceException;

    /**
     * Undone by resumeCall.
     */
    public void pauseCall(CallId callId) throws TelephonyServiceException;

    /**
     * The call is sent on to the given address instead of being accepted here.
     */
    public void redirectIncomingCall(String incomingCallId, Address destination) throws TelephonyServiceException;

    public void rejectIncomingCall(String incomingCallId) throws TelephonyServiceException;

    public void removeListener(CallListener listener) throws TelephonyServiceException;

    public void removeModerator(CallId callID, String destination) throws TelephonyServiceException;

    public void removeParticipant(CallId callId, String callAddress) throws TelephonyServiceException;

    /**
     * Batch form of removeParticipant; it takes the same untyped list shape as addParticipants.
     */
    public void removeParticipants(CallId callId, List addressList) throws TelephonyServiceException;

    /**
     * Asks the participant to unmute rather than unmuting them directly, unlike unmuteParticipant.
     */
    public void requestParticipantUnmute(CallId callId, String cname) throws TelephonyServiceException;

    public void requestProviderProperties(String providerId) throws TelephonyServiceException;

    /**
     * Method resumeCall.
     * @param myCallID CallId
     * @throws TelephonyServiceException
     */
    public void resumeCall(CallId myCallID) throws TelephonyServiceException;

    /**
     * Persists the endpoint list in the form that getEndpoints returns.
     */
    public void saveEndpoints(List endpointList) throws TelephonyServiceException;

    public void sendDtmfDigits(CallId callId, String digits) throws TelephonyServiceException;

    /**
     * Sends a single numeric DTMF event, while sendDtmfDigits sends a digit string.
     */
    public void sendDtmfEvent(CallId callId, int event) throws TelephonyServiceException;

    /**
     * The audio and video ports are set separately; the format of the port string is up to the
     * provider.
     */
    public void setAudioPort(String port) throws TelephonyServiceException;

    /**
     * Sets a property on the call.
     * @param callID
     * @param key
     * @param value
     */
    public void setCallProperty(CallId callID, String key, String value) throws TelephonyServiceException;

    /**
     * Sets the amount of time (in seconds) the end point has to answer (connect) an incoming call before it
     * is automatically ended.
     * @param secs int
     */
    public void setIncomingCallTimeoutSeconds(int secs) throws TelephonyServiceException;

    /**
     * Sets one property for one participant; setParticipantsProperty applies it to a whole list.
     */
    public void setParticipantProperty(CallId callId, String participantId, String propertyName, String propertyValue) throws TelephonyServiceException;

    public void setParticipantsProperty(CallId callId, List disabledList, String prop, String value) throws TelephonyServiceException;

    public void setParticipantVolume(CallId callId, String participantId, double volume) throws TelephonyServiceException;

    /**
     * One call sets the preferred endpoint and the enable state of another endpoint together.
     */
    public void setPreferredEndpoint(EndpointDescriptor beepEndpoint, EndpointDescriptor disabledEndpoint, boolean disabled) throws TelephonyServiceException;

    public void setVideoPort(String port) throws TelephonyServiceException;

    /**
     * Separate from muteParticipant; what differs between the two is up to the provider.
     */
    public void silenceParticipant(CallId callId, String participantId) throws TelephonyServiceException;

    /**
     * Starts a new call to the addresses given and returns the id used by every later operation on
     * it.
     */
    public CallId startCall(List addressList, CallOptions options) throws TelephonyServiceException;

    public void startRecording(CallId callID, CallRecordingOptions optionsSet) throws TelephonyServiceException;

    public void startLocalVideo(CallId callId, Canvas localCanvas) throws TelephonyServiceException;

    public void startRemoteVideo(CallId callId, Canvas remoteCanvas) throws TelephonyServiceException;

    /**
     * Combines startLocalVideo and startRemoteVideo, one canvas for each.
     */
    public void startVideo(CallId callId, Canvas localCanvas, Canvas remoteCanvas) throws TelephonyServiceException;

    public void stopLocalVideo(CallId callId) throws TelephonyServiceException;

    /**
     * Method stopRecording.
     * @param callID CallId
     * @throws TelephonyServiceException
     * @see com.ibm.collaboration.realtime.telephony.service.CallServiceProvider#stopRecording(CallId)
     */
    public void stopRecording(CallId callID) throws TelephonyServiceException;

    public void stopRemoteVideo(CallId callId) throws TelephonyServiceException;

    /**
     * Pairs with startVideo and stops both directions.
     */
    public void stopVideo(CallId callId) throws TelephonyServiceException;

    public void transferCall(CallId callId, Address destination) throws TelephonyServiceException;

    /**
     * Method unlockCall.
     * @param impl_callID CallId
     * @throws TelephonyServiceException
     */
    public void unlockCall(CallId impl_callID) throws TelephonyServiceException;

    public void unmuteCall(CallId callId) throws TelephonyServiceException;

    public void unmuteParticipant(CallId callID, String destination) throws TelephonyServiceException;

    public void unmuteParticipantAudio(CallId callID, String destination) throws TelephonyServiceException;

    public void unmuteParticipantVideo(CallId callID, String destination) throws TelephonyServiceException;

}
