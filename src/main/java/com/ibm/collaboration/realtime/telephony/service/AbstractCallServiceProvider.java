/*
 * Provides default behaviour for call service providers. Nearly every operation builds an
 * UnsupportedCapabilityException with the shared unsupported-capability message and passes it to
 * ExceptionThrower.throwServiceException, so a concrete provider overrides only what its backend
 * handles. A few defaults answer directly instead: two lookups return null without raising, and
 * the per-call capability query forwards to the provider-wide one. Subclasses also inherit a
 * ListenerManager field and a dispatch helper that passes runnables to the shared EventDispatcher.
 * Interface operations this class leaves unimplemented, such as initialize, destroy, startCall and
 * listener registration, must be written by every concrete subclass.
 */
package com.ibm.collaboration.realtime.telephony.service;

import com.ibm.collaboration.realtime.telephony.Address;
import com.ibm.collaboration.realtime.telephony.CallOptions;
import com.ibm.collaboration.realtime.telephony.CallRecordingOptions;
import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;
import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.device.MediaPlayer;
import com.ibm.collaboration.realtime.telephony.device.PhoneDeviceController;
import com.ibm.collaboration.realtime.telephony.device.VideoChatDeviceController;
import com.ibm.collaboration.realtime.telephony.device.VoiceChatDeviceController;
import com.ibm.collaboration.realtime.telephony.exception.ExceptionThrower;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.exception.UnsupportedCapabilityException;
import com.ibm.collaboration.realtime.telephony.internal.service.EventDispatcher;

import java.util.List;

import org.eclipse.swt.widgets.Canvas;

/**
 * An abstract implementation of the CallServiceProvider interface. Most methods
 * are implemented to throw UnsupportedCapabilityException. Implementers should
 * override only those methods that represent the capabilities of the underlying
 * media service provided.
 * 
 * @deprecated
 */
@Deprecated
public abstract class AbstractCallServiceProvider implements
		CallServiceProvider {

	/**
	 * Protected, and created with each provider instance, so every subclass object has its own
	 * ListenerManager ready without setting it up in a constructor.
	 */
	protected ListenerManager _listenerManager = new ListenerManager();

	/**
	 * Each unsupported default creates a fresh exception and hands it over as a Throwable. The
	 * trailing return is still needed because the Java compiler cannot know that a method call
	 * ends by throwing. If the helper ever returned normally, callers would receive 0 here.
	 */
	public int getIncomingCallTimeoutSeconds() throws TelephonyServiceException {
		Throwable error = new UnsupportedCapabilityException(
				Errors.unsupported_capability);
		ExceptionThrower.throwServiceException(error);
		return 0;
	}

	/**
	 * Void defaults need no placeholder return; overriding one replaces the unsupported error with
	 * real behaviour for that single operation.
	 */
	public void pauseCall(CallId callId) throws TelephonyServiceException {
		Throwable error = new UnsupportedCapabilityException(
				Errors.unsupported_capability);
		ExceptionThrower.throwServiceException(error);
	}

	/**
	 * The name argument is never inspected, so every property request fails the same way whatever
	 * is asked for.
	 */
	public void requestProviderProperties(String name)
			throws TelephonyServiceException {
		Throwable error = new UnsupportedCapabilityException(
				Errors.unsupported_capability);
		ExceptionThrower.throwServiceException(error);
	}

	public void resumeCall(CallId callId) throws TelephonyServiceException {
		Throwable error = new UnsupportedCapabilityException(
				Errors.unsupported_capability);
		ExceptionThrower.throwServiceException(error);
	}

	/**
	 * The seconds value is not checked or stored, so a later call to getIncomingCallTimeoutSeconds
	 * still reports unsupported rather than returning it.
	 */
	public void setIncomingCallTimeoutSeconds(int seconds)
			throws TelephonyServiceException {
		Throwable error = new UnsupportedCapabilityException(
				Errors.unsupported_capability);
		ExceptionThrower.throwServiceException(error);
	}

	/**
	 * The interface asks implementations to raise a CallStatusEvent for both calls; this default
	 * fires no event and reads neither call id.
	 */
	public void alternateCall(CallId activeCallId, CallId heldCallId)
			throws TelephonyServiceException {
		Throwable error = new UnsupportedCapabilityException(
				Errors.unsupported_capability);
		ExceptionThrower.throwServiceException(error);
	}

	/**
	 * Object-returning defaults end with return null, which callers would only see if the helper
	 * returned normally.
	 */
	public MediaPlayer getAudioPlayer(CallId callId)
			throws TelephonyServiceException {
		Throwable error = new UnsupportedCapabilityException(
				Errors.unsupported_capability);
		ExceptionThrower.throwServiceException(error);
		return null;
	}

	/**
	 * Unlike getVideoRecordingFileTypes, this default raises nothing and returns null, so callers
	 * must handle a null list rather than an exception.
	 */
	public List getAudioRecordingFileTypes() throws TelephonyServiceException {
		return null;
	}

	public PhoneDeviceController getPhoneDeviceController()
			throws TelephonyServiceException {
		Throwable error = new UnsupportedCapabilityException(
				Errors.unsupported_capability);
		ExceptionThrower.throwServiceException(error);
		return null;
	}

	/**
	 * Neither the command string nor its arguments are examined, so known and unknown commands
	 * alike get the same unsupported error; an overriding subclass decides which commands it
	 * answers.
	 */
	public Object executeCommand(String command, Object args, CallId callId,
			String participantId) throws TelephonyServiceException {
		Throwable error = new UnsupportedCapabilityException(
				Errors.unsupported_capability);
		ExceptionThrower.throwServiceException(error);
		return null;
	}

	/**
	 * Ignores the call id and forwards to the one-argument isCapabilitySupported, which this class
	 * leaves to subclasses, so by default per-call answers equal provider-wide answers.
	 */
	public boolean isCapabilitySupported(String capabilityName, CallId callId)
			throws TelephonyServiceException {
		return isCapabilitySupported(capabilityName);
	}

	public void lockCall(CallId callId) throws TelephonyServiceException {
		Throwable error = new UnsupportedCapabilityException(
				Errors.unsupported_capability);
		ExceptionThrower.throwServiceException(error);
	}

	/**
	 * The connection id is a plain string here, not a CallId, because the call has not been
	 * accepted yet.
	 */
	public void redirectIncomingCall(String connectionId,
			Address redirectAddress) throws TelephonyServiceException {
		Throwable error = new UnsupportedCapabilityException(
				Errors.unsupported_capability);
		ExceptionThrower.throwServiceException(error);
	}

	public void requestParticipantUnmute(CallId callId, String participantId)
			throws TelephonyServiceException {
		Throwable error = new UnsupportedCapabilityException(
				Errors.unsupported_capability);
		ExceptionThrower.throwServiceException(error);
	}

	/**
	 * The digit string is not validated; any string, including an empty one, produces the same
	 * unsupported error.
	 */
	public void sendDtmfDigits(CallId callId, String digits)
			throws TelephonyServiceException {
		Throwable error = new UnsupportedCapabilityException(
				Errors.unsupported_capability);
		ExceptionThrower.throwServiceException(error);
	}

	/**
	 * The numeric DTMF code is not range-checked by this default.
	 */
	public void sendDtmfEvent(CallId callId, int dtmfCode)
			throws TelephonyServiceException {
		Throwable error = new UnsupportedCapabilityException(
				Errors.unsupported_capability);
		ExceptionThrower.throwServiceException(error);
	}

	public void silenceParticipant(CallId callId, String participantId)
			throws TelephonyServiceException {
		Throwable error = new UnsupportedCapabilityException(
				Errors.unsupported_capability);
		ExceptionThrower.throwServiceException(error);
	}

	public void startRecording(CallId callId, CallRecordingOptions recording)
			throws TelephonyServiceException {
		Throwable error = new UnsupportedCapabilityException(
				Errors.unsupported_capability);
		ExceptionThrower.throwServiceException(error);
	}

	public void stopRecording(CallId callId) throws TelephonyServiceException {
		Throwable error = new UnsupportedCapabilityException(
				Errors.unsupported_capability);
		ExceptionThrower.throwServiceException(error);
	}

	public void transferCall(CallId callIdTo, Address transferAddress)
			throws TelephonyServiceException {
		Throwable error = new UnsupportedCapabilityException(
				Errors.unsupported_capability);
		ExceptionThrower.throwServiceException(error);
	}

	public void unlockCall(CallId callId) throws TelephonyServiceException {
		Throwable error = new UnsupportedCapabilityException(
				Errors.unsupported_capability);
		ExceptionThrower.throwServiceException(error);
	}

	/**
	 * Pairs with saveEndpoints; a subclass that supports only one of the two leaves the other
	 * raising unsupported.
	 */
	public List getEndpoints() throws TelephonyServiceException {
		Throwable error = new UnsupportedCapabilityException(
				Errors.unsupported_capability);
		ExceptionThrower.throwServiceException(error);
		return null;
	}

	public void leaveCall(CallId callId) throws TelephonyServiceException {
		Throwable error = new UnsupportedCapabilityException(
				Errors.unsupported_capability);
		ExceptionThrower.throwServiceException(error);
	}

	/**
	 * Nothing from the list is stored, so getEndpoints has nothing to return afterwards.
	 */
	public void saveEndpoints(List endpoints) throws TelephonyServiceException {
		Throwable error = new UnsupportedCapabilityException(
				Errors.unsupported_capability);
		ExceptionThrower.throwServiceException(error);
	}

	public void setAudioPort(String audioPort) throws TelephonyServiceException {
		Throwable error = new UnsupportedCapabilityException(
				Errors.unsupported_capability);
		ExceptionThrower.throwServiceException(error);
	}

	/**
	 * Like setAudioPort, the port identifier is accepted as any string and ignored.
	 */
	public void setVideoPort(String videoPort) throws TelephonyServiceException {
		Throwable error = new UnsupportedCapabilityException(
				Errors.unsupported_capability);
		ExceptionThrower.throwServiceException(error);
	}

	/**
	 * The canvas is not touched, so no rendering is attached to it on the default path.
	 */
	public void startLocalVideo(CallId callId, Canvas localCanvas)
			throws TelephonyServiceException {
		Throwable error = new UnsupportedCapabilityException(
				Errors.unsupported_capability);
		ExceptionThrower.throwServiceException(error);
	}

	public void startRemoteVideo(CallId callId, Canvas remoteCanvas)
			throws TelephonyServiceException {
		Throwable error = new UnsupportedCapabilityException(
				Errors.unsupported_capability);
		ExceptionThrower.throwServiceException(error);
	}

	/**
	 * Local and remote video have separate stop defaults that mirror their start methods.
	 */
	public void stopLocalVideo(CallId callId) throws TelephonyServiceException {
		Throwable error = new UnsupportedCapabilityException(
				Errors.unsupported_capability);
		ExceptionThrower.throwServiceException(error);
	}

	public void stopRemoteVideo(CallId callId) throws TelephonyServiceException {
		Throwable error = new UnsupportedCapabilityException(
				Errors.unsupported_capability);
		ExceptionThrower.throwServiceException(error);
	}

	/**
	 * The interface describes moving the held call's participants into the active call; this
	 * default changes neither call.
	 */
	public void mergeCalls(CallId activeCallId, CallId heldCallId)
			throws TelephonyServiceException {
		Throwable error = new UnsupportedCapabilityException(
				Errors.unsupported_capability);
		ExceptionThrower.throwServiceException(error);
	}

	/**
	 * The endpoint arguments and the isDefault flag are all ignored by the default.
	 */
	public void setPreferredEndpoint(EndpointDescriptor preferredEndpoint,
			EndpointDescriptor voipEndpoint, boolean isDefault)
			throws TelephonyServiceException {
		Throwable error = new UnsupportedCapabilityException(
				Errors.unsupported_capability);
		ExceptionThrower.throwServiceException(error);
	}

	/**
	 * Disconnecting has its own default separate from leaveCall and from endCall, which this class
	 * does not implement.
	 */
	public void disconnectCall(CallId callId) throws TelephonyServiceException {
		Throwable error = new UnsupportedCapabilityException(
				Errors.unsupported_capability);
		ExceptionThrower.throwServiceException(error);
	}

	/**
	 * Returns null for every connection id, so a caller looking up a pending call sees no call
	 * rather than an unsupported error.
	 */
	public CallId getCallId(String connectionId)
			throws TelephonyServiceException {
		return null;
	}

	/**
	 * The interface expects a newly created CallId; the default creates none.
	 */
	public CallId acceptIncomingCall(String connectionId)
			throws TelephonyServiceException {
		Throwable error = new UnsupportedCapabilityException(
				Errors.unsupported_capability);
		ExceptionThrower.throwServiceException(error);
		return null;
	}

	public void addParticipants(CallId callId, List participants)
			throws TelephonyServiceException {
		Throwable error = new UnsupportedCapabilityException(
				Errors.unsupported_capability);
		ExceptionThrower.throwServiceException(error);
	}

	/**
	 * CallOptions are not inspected before the error is raised.
	 */
	public void connectCall(CallId callId, CallOptions options)
			throws TelephonyServiceException {
		Throwable error = new UnsupportedCapabilityException(
				Errors.unsupported_capability);
		ExceptionThrower.throwServiceException(error);
	}

	/**
	 * Same pattern as acceptIncomingCall, with endpoint preferences ignored.
	 */
	public CallId connectIncomingCall(String connectionId,
			CallOptions endpointPreferences) throws TelephonyServiceException {
		Throwable error = new UnsupportedCapabilityException(
				Errors.unsupported_capability);
		ExceptionThrower.throwServiceException(error);
		return null;
	}

	/**
	 * Only the video limit has a default here; getMaximumUsers is left to subclasses.
	 */
	public int getMaximumVideoUsers() throws TelephonyServiceException {
		Throwable error = new UnsupportedCapabilityException(
				Errors.unsupported_capability);
		ExceptionThrower.throwServiceException(error);
		return 0;
	}

	/**
	 * The int literal 0 is widened to 0.0 to match the double return type.
	 */
	public double getParticipantVolume(CallId callId, String participantId)
			throws TelephonyServiceException {
		Throwable error = new UnsupportedCapabilityException(
				Errors.unsupported_capability);
		ExceptionThrower.throwServiceException(error);
		return 0;
	}

	/**
	 * Device controllers for phone, voice chat and video chat each have their own unsupported
	 * default.
	 */
	public VideoChatDeviceController getVideoChatDeviceController()
			throws TelephonyServiceException {
		Throwable error = new UnsupportedCapabilityException(
				Errors.unsupported_capability);
		ExceptionThrower.throwServiceException(error);
		return null;
	}

	public MediaPlayer getVideoPlayer(CallId callId)
			throws TelephonyServiceException {
		Throwable error = new UnsupportedCapabilityException(
				Errors.unsupported_capability);
		ExceptionThrower.throwServiceException(error);
		return null;
	}

	/**
	 * Raises unsupported, whereas the audio counterpart quietly returns null.
	 */
	public List getVideoRecordingFileTypes() throws TelephonyServiceException {
		Throwable error = new UnsupportedCapabilityException(
				Errors.unsupported_capability);
		ExceptionThrower.throwServiceException(error);
		return null;
	}

	public VoiceChatDeviceController getVoiceChatDeviceController()
			throws TelephonyServiceException {
		Throwable error = new UnsupportedCapabilityException(
				Errors.unsupported_capability);
		ExceptionThrower.throwServiceException(error);
		return null;
	}

	/**
	 * Call-level mute is separate from the participant-level mute methods below.
	 */
	public void muteCall(CallId callId) throws TelephonyServiceException {
		Throwable error = new UnsupportedCapabilityException(
				Errors.unsupported_capability);
		ExceptionThrower.throwServiceException(error);
	}

	/**
	 * The interface describes this as combining audio and video mute, but the default does not
	 * call muteParticipantAudio or muteParticipantVideo. A subclass that overrides only those two
	 * still gets unsupported here.
	 */
	public void muteParticipant(CallId callId, String participantId)
			throws TelephonyServiceException {
		Throwable error = new UnsupportedCapabilityException(
				Errors.unsupported_capability);
		ExceptionThrower.throwServiceException(error);
	}

	public void muteParticipantAudio(CallId callId, String participantId)
			throws TelephonyServiceException {
		Throwable error = new UnsupportedCapabilityException(
				Errors.unsupported_capability);
		ExceptionThrower.throwServiceException(error);
	}

	public void muteParticipantVideo(CallId callId, String participantId)
			throws TelephonyServiceException {
		Throwable error = new UnsupportedCapabilityException(
				Errors.unsupported_capability);
		ExceptionThrower.throwServiceException(error);
	}

	/**
	 * Rejecting, redirecting and accepting an incoming call are independent defaults keyed by the
	 * same connection id string.
	 */
	public void rejectIncomingCall(String connectionId)
			throws TelephonyServiceException {
		Throwable error = new UnsupportedCapabilityException(
				Errors.unsupported_capability);
		ExceptionThrower.throwServiceException(error);
	}

	/**
	 * Only removal has a default; addModerator must be written by each subclass.
	 */
	public void removeModerator(CallId callId, String participantId)
			throws TelephonyServiceException {
		Throwable error = new UnsupportedCapabilityException(
				Errors.unsupported_capability);
		ExceptionThrower.throwServiceException(error);
	}

	public void removeParticipant(CallId callId, String participantId)
			throws TelephonyServiceException {
		Throwable error = new UnsupportedCapabilityException(
				Errors.unsupported_capability);
		ExceptionThrower.throwServiceException(error);
	}

	/**
	 * Does not loop over removeParticipant, so overriding only the single-participant version
	 * leaves this bulk form unsupported.
	 */
	public void removeParticipants(CallId callId, List participantIds)
			throws TelephonyServiceException {
		Throwable error = new UnsupportedCapabilityException(
				Errors.unsupported_capability);
		ExceptionThrower.throwServiceException(error);
	}

	public void setCallProperty(CallId callId, String name, String value)
			throws TelephonyServiceException {
		Throwable error = new UnsupportedCapabilityException(
				Errors.unsupported_capability);
		ExceptionThrower.throwServiceException(error);
	}

	/**
	 * Name and value are free-form strings with no checks at this level.
	 */
	public void setParticipantProperty(CallId callId, String participantId,
			String name, String value) throws TelephonyServiceException {
		Throwable error = new UnsupportedCapabilityException(
				Errors.unsupported_capability);
		ExceptionThrower.throwServiceException(error);
	}

	/**
	 * The volume is not range-checked here.
	 */
	public void setParticipantVolume(CallId callId, String participantId,
			double volume) throws TelephonyServiceException {
		Throwable error = new UnsupportedCapabilityException(
				Errors.unsupported_capability);
		ExceptionThrower.throwServiceException(error);
	}

	/**
	 * The mapping list is neither iterated nor delegated to setParticipantProperty.
	 */
	public void setParticipantsProperty(CallId callId,
			List participantToIdMappings, String name, String value)
			throws TelephonyServiceException {
		Throwable error = new UnsupportedCapabilityException(
				Errors.unsupported_capability);
		ExceptionThrower.throwServiceException(error);
	}

	/**
	 * Does not call startLocalVideo or startRemoteVideo, so overriding those alone leaves the
	 * combined form raising unsupported.
	 */
	public void startVideo(CallId callId, Canvas localCanvas,
			Canvas remoteCanvas) throws TelephonyServiceException {
		Throwable error = new UnsupportedCapabilityException(
				Errors.unsupported_capability);
		ExceptionThrower.throwServiceException(error);
	}

	/**
	 * Likewise independent of stopLocalVideo and stopRemoteVideo.
	 */
	public void stopVideo(CallId callId) throws TelephonyServiceException {
		Throwable error = new UnsupportedCapabilityException(
				Errors.unsupported_capability);
		ExceptionThrower.throwServiceException(error);
	}

	/**
	 * Counterpart of muteCall.
	 */
	public void unmuteCall(CallId callId) throws TelephonyServiceException {
		Throwable error = new UnsupportedCapabilityException(
				Errors.unsupported_capability);
		ExceptionThrower.throwServiceException(error);
	}

	/**
	 * Like muteParticipant, this does not delegate to the separate audio and video unmute methods
	 * even though the interface describes it as invoking both.
	 */
	public void unmuteParticipant(CallId callId, String participantId)
			throws TelephonyServiceException {
		Throwable error = new UnsupportedCapabilityException(
				Errors.unsupported_capability);
		ExceptionThrower.throwServiceException(error);
	}

	public void unmuteParticipantAudio(CallId callId, String participantId)
			throws TelephonyServiceException {
		Throwable error = new UnsupportedCapabilityException(
				Errors.unsupported_capability);
		ExceptionThrower.throwServiceException(error);
	}

	public void unmuteParticipantVideo(CallId callId, String participantId)
			throws TelephonyServiceException {
		Throwable error = new UnsupportedCapabilityException(
				Errors.unsupported_capability);
		ExceptionThrower.throwServiceException(error);
	}

	/**
	 * Hands the runnable to the shared EventDispatcher. Derived classes should
	 * use it when calling listeners.
	 */
	protected void dispatch(Runnable runnable) {
		// The dispatcher instance is looked up on every call rather than kept in a field.
		EventDispatcher.getInstance().dispatch(runnable);
	}
}
