package com.ibm.collaboration.realtime.telephony.service;

import com.ibm.collaboration.realtime.telephony.Address;
import com.ibm.collaboration.realtime.telephony.CallListener;
import com.ibm.collaboration.realtime.telephony.CallOptions;
import com.ibm.collaboration.realtime.telephony.CallRecordingOptions;
import com.ibm.collaboration.realtime.telephony.Capability;
import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;
import com.ibm.collaboration.realtime.telephony.device.MediaPlayer;
import com.ibm.collaboration.realtime.telephony.device.PhoneDeviceController;
import com.ibm.collaboration.realtime.telephony.device.VideoChatDeviceController;
import com.ibm.collaboration.realtime.telephony.device.VoiceChatDeviceController;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;

import java.util.List;

import org.eclipse.swt.widgets.Canvas;

/**
 * <p>
 * The low-level API that providers wishing to be integrated into the
 * telephony-services infrastructure must implement.
 * </p>
 * 
 * @deprecated
 */
@Deprecated
public interface CallServiceProvider extends Capability {

	/**
	 * Service type name of this interface, taken from its class name.
	 */
	public static final String SERVICE_TYPE = CallServiceProvider.class
			.getName();

	/**
	 * <p>
	 * Alternates the call. This command will hold the active call and
	 * simultaneously retrieve the held call such that it is active. This
	 * method should raise a CallStatusEvent indicating that the call for each
	 * call ID has been updated.
	 * </p>
	 * 
	 * @param activeCallId
	 *            call Id of the active call.
	 * @param onHoldCallId
	 *            call Id of the hold call.
	 * @throws TelephonyServiceException
	 */
	public void alternateCall(CallId activeCallId, CallId onHoldCallId)
			throws TelephonyServiceException;

	/**
	 * Accepts an incoming call on the receiver's behalf.
	 * <p>
	 * The implementor of this api is expected to create a {@link CallId} that
	 * should be returned and be passed back in subsequent use of this call such
	 * as callStatusChanged.
	 * 
	 * @param connectionId
	 *            the id of the incoming connection.
	 * 
	 * @return the {@link CallId} of the accepted call.
	 * @see CallId
	 */
	public CallId acceptIncomingCall(String connectionId)
			throws TelephonyServiceException;

	/**
	 * Adds a <code>CallListener</code> to the service provider.
	 * 
	 * @param listener
	 * @throws TelephonyServiceException
	 * @see com.ibm.collaboration.realtime.telephony.CallListener
	 */
	public void addListener(CallListener listener)
			throws TelephonyServiceException;

	/**
	 * Adds a moderator to the call
	 * 
	 * @see CallId
	 */
	public void addModerator(CallId callId, String participantId)
			throws TelephonyServiceException;

	/**
	 * Add a list of participants to an existing call represented by the call
	 * identifier. This method should raise a CallStatusEvent indicating that
	 * each of the participants new status.
	 * 
	 * @param callId
	 *            a handle to the existing call.
	 * @param participants
	 *            comprises a list of participant to an existing call.
	 * @throws TelephonyServiceException
	 */
	public void addParticipants(CallId callId, List participants)
			throws TelephonyServiceException;

	/**
	 * Bridges or connects a second call to an existing call by using its call
	 * identifier.
	 * 
	 * @param callId
	 *            a handle to the call to connect or bridge.
	 * @param options
	 *            the options for the connection.
	 * 
	 * @throws TelephonyServiceException
	 */
	public void connectCall(CallId callId, CallOptions options)
			throws TelephonyServiceException;

	/**
	 * Connects an incoming call from the provider service.
	 * <p>
	 * The implementor of this api is expected to create a {@link CallId} that
	 * should be returned and be passed back in subsequent use of this call such
	 * as callStatusChanged.
	 * 
	 * @param connectionId
	 *            the id of the incoming connection.
	 * @param endpointPreferences
	 *            the endpoint preferences for the call.
	 */
	public CallId connectIncomingCall(String connectionId,
			CallOptions endpointPreferences) throws TelephonyServiceException;

	/**
	 * This method shuts down the CallServiceProvider clean. It should close all
	 * client connections, resources etc.
	 * 
	 * @throws TelephonyServiceException
	 */
	public void destroy() throws TelephonyServiceException;

	/**
	 * Disconnects or hangs up an active call using the call identifier. This
	 * method should raise a CallStatusEvent indicating that the state of the
	 * call has been updated.
	 * 
	 * @param callId
	 * @throws TelephonyServiceException
	 */
	public void disconnectCall(CallId callId) throws TelephonyServiceException;

	/**
	 * Ends a call identified by the given call identifier.
	 * 
	 * @param callId
	 * @throws TelephonyServiceException
	 * 
	 * @see CallId
	 */
	public void endCall(CallId callId) throws TelephonyServiceException;

	/**
	 * A capability to implement custom methods to the service.
	 * 
	 * @param command
	 *            the custom command to call the service provider.
	 * @param arguments
	 *            the arguments to pass to servicer provider.
	 * @return the response from the service - this can be an array of objects
	 *         as well.
	 * @throws TelephonyServiceException
	 * 
	 * @see Capability
	 */
	public Object executeCommand(String command, Object arguments,
			CallId callId, String participantId) throws TelephonyServiceException;

	/**
	 * Return a player that can play audio previously recorded audio files
	 * managed by the service.
	 * 
	 * @return the media player.
	 * @throws TelephonyServiceException
	 * 
	 * @see MediaPlayer
	 */
	public MediaPlayer getAudioPlayer(CallId callId)
			throws TelephonyServiceException;

	/**
	 * Return the file formats supported by the provider for audio recordings.
	 * 
	 * @return A list of String values representing supported file types.
	 * @throws TelephonyServiceException
	 */
	public List getAudioRecordingFileTypes() throws TelephonyServiceException;

	/**
	 * @return
	 * @throws TelephonyServiceException
	 */
	public PhoneDeviceController getPhoneDeviceController()
			throws TelephonyServiceException;

	/**
	 * Return the pending call.
	 * 
	 * @param providerCallId
	 * @return
	 * @throws TelephonyServiceException
	 */
	public CallId getCallId(String providerCallId)
			throws TelephonyServiceException;

	/**
	 * Return the end points information previously stored by the service.
	 * 
	 * @return A list of end points.
	 * @throws TelephonyServiceException
	 */
	public List getEndpoints() throws TelephonyServiceException;

	/**
	 * Returns the timeout period in seconds.
	 * 
	 * @return
	 * @throws TelephonyServiceException
	 */
	public int getIncomingCallTimeoutSeconds() throws TelephonyServiceException;

	/**
	 * Returns the maximum number of voice users supported by the call provider.
	 * 
	 * @return a integer
	 * @throws TelephonyServiceException
	 */
	public int getMaximumUsers() throws TelephonyServiceException;

	/**
	 * Returns the maximum number of video users supported by the call provider.
	 * 
	 * @return a integer
	 * @throws TelephonyServiceException
	 */
	public int getMaximumVideoUsers() throws TelephonyServiceException;

	/**
	 * Returns the volume for the given participant.
	 * 
	 * @return a double
	 * @throws TelephonyServiceException
	 */
	public double getParticipantVolume(CallId callId, String participantId)
			throws TelephonyServiceException;

	/**
	 * Return the provider object that is used to configure audio and video
	 * devices used with the call service.
	 * 
	 * @return
	 * @throws TelephonyServiceException
	 * 
	 * @see VideoChatDeviceController
	 */
	public VideoChatDeviceController getVideoChatDeviceController()
			throws TelephonyServiceException;

	/**
	 * Return a player that can play audio and video previously recorded video
	 * files managed by the service.
	 * 
	 * @return the media player.
	 * @throws TelephonyServiceException
	 * 
	 * @see MediaPlayer
	 */
	public MediaPlayer getVideoPlayer(CallId callId)
			throws TelephonyServiceException;

	/**
	 * Return the file formats supported by the provider for video recordings.
	 * 
	 * @return A list of String values representing supported file types.
	 * @throws TelephonyServiceException
	 */
	public List getVideoRecordingFileTypes() throws TelephonyServiceException;

	/**
	 * Return the provider object that is used to configure audio devices used
	 * with the call service.
	 * 
	 * @return
	 * @throws TelephonyServiceException
	 */
	public VoiceChatDeviceController getVoiceChatDeviceController()
			throws TelephonyServiceException;

	/**
	 * Initializes the call service provider.
	 */
	public void initialize() throws TelephonyServiceException;

	/**
	 * <p>
	 * Returns whether a specific service provider capability is supported for
	 * the given call.
	 * </p>
	 * 
	 * @param name
	 *            A <code>String</code> naming the capability being queried.
	 * @return <code>boolean</code> value indicating whether the capability is
	 *         supported or not.
	 * @exception TelephonyServiceException
	 */
	public boolean isCapabilitySupported(String name, CallId callId)
			throws TelephonyServiceException;

	/**
	 * Returns whether the service is available.
	 * 
	 * @return true/false.
	 */
	public boolean isServiceAvailable();

	/**
	 * Leaves the call. This method does not terminate the call, instead it
	 * simply removes the active client from the call. If the client is the only
	 * participant in the call this method may terminate the call. This method
	 * should raise a CallStatusEvent indicating that the call state for each
	 * call Id has been updated.
	 * 
	 * @param callId
	 * @throws TelephonyServiceException
	 */
	public void leaveCall(CallId callId) throws TelephonyServiceException;

	/**
	 * Locks a conference identified by the conference ID. When a conference is
	 * locked, Telephony Services will not permit new participants to be added.
	 * This method should raise a CallStatusEvent indicating that the call state
	 * for each call Id has been updated.
	 * 
	 * @param callId
	 * @throws TelephonyServiceException
	 */
	public void lockCall(CallId callId) throws TelephonyServiceException;

	/**
	 * Merges two calls; populate call identified by <code>activeCallId</code>
	 * with the participants of <code>heldCallId</code>. This method should
	 * raise a CallStatusEvent indicating that the call state of every call Id
	 * has been changed.
	 * 
	 * @param activeCallId
	 * @param heldCallId
	 * @throws TelephonyServiceException
	 */
	public void mergeCalls(CallId activeCallId, CallId heldCallId)
			throws TelephonyServiceException;

	/**
	 * Mutes a conference or call as identified by callId. When a call is muted
	 * the outgoing media stream is stopped. This method should raise a
	 * CallStatusEvent indicating that the call state for each call Id.
	 * 
	 * @param callId
	 * @throws TelephonyServiceException
	 */
	public void muteCall(CallId callId) throws TelephonyServiceException;

	/**
	 * Mutes a specified participant within an conference. It is a convenience
	 * method that invokes both the MuteParticipantAudio and
	 * MuteParticipantVideo methods.
	 * <p>
	 * This method should raise a CallStatusEvent indicating that the
	 * participant's new status.
	 * </p>
	 * 
	 * @throws TelephonyServiceException
	 */
	public void muteParticipant(CallId callId, String participantId)
			throws TelephonyServiceException;

	/**
	 * Mutes a specified participant within a call. When a participant is
	 * muted, the audio from that participant is ignored. This method should
	 * raise a CallStatusEvent indicating that the participant's new status.
	 * 
	 * @see CallId
	 * @throws TelephonyServiceException
	 */
	public void muteParticipantAudio(CallId callId, String participantId)
			throws TelephonyServiceException;

	/**
	 * Mutes the video output from the specified participant within a
	 * conference. This method should raise a CallStatusEvent indicating that
	 * the participant's new status.
	 * 
	 * @param callId
	 * @param participantId
	 * @throws TelephonyServiceException
	 */
	public void muteParticipantVideo(CallId callId, String participantId)
			throws TelephonyServiceException;

	/**
	 * <p>
	 * Allows a service provider to redirect a incoming call without accepting
	 * it. This capability is not supported by all service providers.
	 * 
	 * @param incomingCallId
	 *            string representing the ID of the incoming call.
	 * @param redirectCallHandler
	 * @throws TelephonyServiceException
	 * 
	 * @see CallId
	 * @see Address
	 */
	public void redirectIncomingCall(String incomingCallId,
			Address redirectCallHandler) throws TelephonyServiceException;

	/**
	 * <p>
	 * Allows the service provider to reject an incoming call on the receiver's
	 * behalf. This capability is not supported by all service providers.
	 * 
	 * @param incomingCallId
	 *            string representing the ID of the incoming call.
	 * @throws TelephonyServiceException
	 * 
	 * @see CallId
	 */
	public void rejectIncomingCall(String incomingCallId)
			throws TelephonyServiceException;

	/**
	 * Removes a <code>CallListener</code> from the provider.
	 * 
	 * @param listener
	 *            The <code>CallListener</code> to remove.
	 * @exception TelephonyServiceException
	 * @see com.ibm.collaboration.realtime.telephony.CallListener
	 */
	public void removeListener(CallListener listener)
			throws TelephonyServiceException;

	/**
	 * Removes a moderator from the call
	 * 
	 * @see CallId
	 */
	public void removeModerator(CallId callId, String participantId)
			throws TelephonyServiceException;

	/**
	 * Removes a participant from a conference. This method should raise a
	 * CallStatusEvent indicating that the participant's new status.
	 * 
	 * @param callId
	 *            a handle represents the active conference that is running.
	 * @param participantId
	 *            the identifer of the participant to remove.
	 * @throw TelephonyServiceException
	 */
	public void removeParticipant(CallId callId, String participantId)
			throws TelephonyServiceException;

	/**
	 * Removes a list of participants from a conference. This method should
	 * raise a CallStatusEvent indicating that each of the participant's new
	 * status.
	 * 
	 * @param callId
	 *            a handle represents the active conference that is running.
	 * @param participantIds
	 *            a list of participant identifer to remove.
	 * @throw TelephonyServiceException
	 */
	public void removeParticipants(CallId callId, List participantIds)
			throws TelephonyServiceException;

	/**
	 * Requests a muted participant to unmute his/her audio.
	 * <p>
	 * This capability is not supported by all service providers.
	 * </p>
	 * 
	 * @param callId
	 *            a handle to an existing call.
	 * @param participantId
	 *            the participant to request unmute.
	 * @throw TelephonyServiceException
	 */
	public void requestParticipantUnmute(CallId callId, String participantId)
			throws TelephonyServiceException;

	/**
	 * Requests the provider properties with the given name.
	 * 
	 * @param name
	 * @throws TelephonyServiceException
	 */
	public void requestProviderProperties(String name)
			throws TelephonyServiceException;

	/**
	 * Resumes a call as identified by callId.
	 * 
	 * @param callId
	 *            A handle to the call previously paused.
	 */
	public void resumeCall(CallId callId) throws TelephonyServiceException;

	/**
	 * Saves a VoIP end point information.
	 * 
	 * @param endPoints
	 *            List of end points
	 * @throws TelephonyServiceException
	 */
	public void saveEndpoints(List endPoints) throws TelephonyServiceException;

	/**
	 * <p>
	 * Sends DTMF digits, the actual mechanism for sending them is service
	 * provider specific.
	 * </p>
	 * 
	 * @param callId
	 *            the id of the call
	 * @param digits
	 * @exception TelephonyServiceException
	 */
	public void sendDtmfDigits(CallId callId, String digits)
			throws TelephonyServiceException;

	/**
	 * <p>
	 * Send a DTMF control event code, the actual mechanism for sending these
	 * codes is service provider specific.
	 * </p>
	 * 
	 * @param callId
	 *            the id of the call
	 * @param code
	 * @exception TelephonyServiceException
	 */
	public void sendDtmfEvent(CallId callId, int code)
			throws TelephonyServiceException;

	/**
	 * Set the audio input for the specified port identifier.
	 * 
	 * @param port
	 *            the audio port.
	 * @throws TelephonyServiceException
	 */
	public void setAudioPort(String port) throws TelephonyServiceException;

	/**
	 * Sets a property of the call.
	 * 
	 * @param callId
	 * @param name
	 *            the name of the property.
	 * @param value
	 *            the value of the property.
	 * @throws TelephonyServiceException
	 */
	public void setCallProperty(CallId callId, String name, String value)
			throws TelephonyServiceException;

	/**
	 * Set the amount of time that incoming calls should ring before timing out.
	 * 
	 * @param timeoutSeconds
	 * @throws TelephonyServiceException
	 */
	public void setIncomingCallTimeoutSeconds(int timeoutSeconds)
			throws TelephonyServiceException;

	/**
	 * Sets the property for the given participant within the specified
	 * conference.
	 * 
	 * @param callId
	 *            the identifier of the call to set participant properties on
	 * @param participantId
	 *            the id of the participant to update properties
	 * @param name
	 *            The name of the property to set.
	 * @param value
	 *            The value to set on the property.
	 * @throws TelephonyServiceException
	 */
	public void setParticipantProperty(CallId callId, String participantId,
			String name, String value) throws TelephonyServiceException;

	/**
	 * Sets the volume for the given participant.
	 * 
	 * @param participantId
	 *            The participant to be set.
	 * @param volume
	 *            The new volume.
	 * @throws TelephonyServiceException
	 */
	public void setParticipantVolume(CallId callId, String participantId,
			double volume) throws TelephonyServiceException;

	/**
	 * Sets the property on a list of the participants within the specified
	 * conference.
	 * 
	 * @param callId
	 *            the identifier of the call to set participants properties on
	 * @param participantIdMapping
	 *            the participants to update properties
	 * @param name
	 *            The name of the property to set.
	 * @param value
	 *            The value to set on the property.
	 * @throws TelephonyServiceException
	 */
	public void setParticipantsProperty(CallId callId,
			List participantIdMapping, String name, String value)
			throws TelephonyServiceException;

	/**
	 * Set the video input for the specified port identifier.
	 * 
	 * @param port
	 *            the port identifer that represents a video input port.
	 * @throws TelephonyServiceException
	 */
	public void setVideoPort(String port) throws TelephonyServiceException;

	/**
	 * The service provider should start a call to all participants define in
	 * the list.
	 * 
	 * @param participants
	 *            the ones to add to the call.
	 * @param options
	 *            determines the endpoint preferences for the initial
	 *            participant.
	 * @return the CallId that represents the call.
	 * @throws TelephonyServiceException
	 * @see CallId
	 */
	public CallId startCall(List participants, CallOptions options)
			throws TelephonyServiceException;

	/**
	 * Start recording a call as identified by callId.
	 */
	public void startRecording(CallId callId, CallRecordingOptions recording)
			throws TelephonyServiceException;

	/**
	 * Start a local video rendering of video from a local device using the
	 * local canvas.
	 * 
	 * @param callId
	 * @param localVideoCanvas
	 * @throws TelephonyServiceException
	 */
	public void startLocalVideo(CallId callId, Canvas localVideoCanvas)
			throws TelephonyServiceException;

	/**
	 * Start a local video rendering of remote video for that call id using the
	 * remote canvas.
	 * 
	 * @throws TelephonyServiceException
	 */
	public void startRemoteVideo(CallId callId, Canvas remoteVideoCanvas)
			throws TelephonyServiceException;

	/**
	 * Starts video on a local video device and a remote video rendering. This
	 * method has the same constraints as
	 * {@link CallServiceProvider#startLocalVideo(CallId, Canvas)} and
	 * {@link CallServiceProvider#startRemoteVideo(CallId, Canvas)}
	 * 
	 * @param callId
	 * @param localVideoCanvas
	 * @param remoteVideoCanvas
	 * @throws TelephonyServiceException
	 */
	public void startVideo(CallId callId, Canvas localVideoCanvas,
			Canvas remoteVideoCanvas) throws TelephonyServiceException;

	/**
	 * Stops a recording for the call identified by callId.
	 * 
	 * @param callId
	 * @throws TelephonyServiceException
	 */
	public void stopRecording(CallId callId) throws TelephonyServiceException;

	/**
	 * Stops the local video previously started.
	 * 
	 * @param callId
	 * @throws TelephonyServiceException
	 */
	public void stopLocalVideo(CallId callId) throws TelephonyServiceException;

	/**
	 * Stops the remote video previously started.
	 * 
	 * @param callId
	 * @throws TelephonyServiceException
	 */
	public void stopRemoteVideo(CallId callId) throws TelephonyServiceException;

	/**
	 * Stops the local video and remote video.
	 * 
	 * @param callId
	 * @throws TelephonyServiceException
	 */
	public void stopVideo(CallId callId) throws TelephonyServiceException;

	/**
	 * This method will allow a call to be transferred from the current location
	 * to the given address.
	 * 
	 * @throws TelephonyServiceException
	 */
	public void transferCall(CallId callId, Address transferCallHandler)
			throws TelephonyServiceException;

	/**
	 * Unlocks a conference identified by the conference ID (as produced by
	 * startCall). When a conference is unlocked, Telephony Services will permit
	 * new participants to be added. This method should raise a CallStatusEvent
	 * indicating that the call state for each call Id has been updated.
	 * 
	 * @param callId
	 *            a handle to an call.
	 * @throws TelephonyServiceException
	 */
	public void unlockCall(CallId callId) throws TelephonyServiceException;

	/**
	 * Unmutes a conference as identified by callId. When a call is unmuted the
	 * outbound stream is started. This method should raise a CallStatusEvent
	 * indicating that the call state for each call Id.
	 * 
	 * @param callId
	 *            a handle to an existing call previously muted.
	 */
	public void unmuteCall(CallId callId) throws TelephonyServiceException;

	/**
	 * Unmutes a specified participant within a conference when the participant
	 * was originally muted via the MuteParticipant method. It is a convenience
	 * method that invokes both the unmute participant's audio and video via
	 * {@link CallServiceProvider#unmuteParticipantAudio} and
	 * {@link CallServiceProvider#unmuteParticipantVideo(CallId, String)}.
	 * <p>
	 * This method should raise a CallStatusEvent indicating that the Participant
	 * new status.
	 * </p>
	 * 
	 * @param callId
	 *            the identifier of the active call.
	 * @param participantId
	 *            the identifer of the participant to unmute.
	 * @throws TelephonyServiceException
	 */
	public void unmuteParticipant(CallId callId, String participantId)
			throws TelephonyServiceException;

	/**
	 * Unmutes the audio of a specified participant within a conference when the
	 * participant was originally muted via the MuteParticipant method.
	 * <p>
	 * This method should raise a CallStatusEvent indicating that the Participant
	 * new status.
	 * </p>
	 * 
	 * @param callId
	 * @param participantId
	 * @throw TelephonyServiceException
	 */
	public void unmuteParticipantAudio(CallId callId, String participantId)
			throws TelephonyServiceException;

	/**
	 * Unmutes the video of a specified participant within a conference when the
	 * participant was originally muted via the MuteParticipant method.
	 * <p>
	 * This method should raise a CallStatusEvent indicating that the Participant
	 * new status.
	 * </p>
	 * 
	 * @param callId
	 * @param participantId
	 */
	public void unmuteParticipantVideo(CallId callId, String participantId)
			throws TelephonyServiceException;
}
