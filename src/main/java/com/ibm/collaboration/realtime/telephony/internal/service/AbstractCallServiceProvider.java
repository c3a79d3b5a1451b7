package com.ibm.collaboration.realtime.telephony.internal.service;

import com.ibm.collaboration.realtime.telephony.Address;
import com.ibm.collaboration.realtime.telephony.CallListener;
import com.ibm.collaboration.realtime.telephony.CallOptions;
import com.ibm.collaboration.realtime.telephony.CallRecordingOptions;
import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;
import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.device.MediaPlayer;
import com.ibm.collaboration.realtime.telephony.device.PhoneDeviceController;
import com.ibm.collaboration.realtime.telephony.device.VideoChatDeviceController;
import com.ibm.collaboration.realtime.telephony.device.VoiceChatDeviceController;
import com.ibm.collaboration.realtime.telephony.event.CallEvent;
import com.ibm.collaboration.realtime.telephony.event.CallEventFactory;
import com.ibm.collaboration.realtime.telephony.event.CapabilityEvent;
import com.ibm.collaboration.realtime.telephony.exception.ExceptionThrower;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.exception.UnsupportedCapabilityException;
import com.ibm.collaboration.realtime.telephony.internal.device.AudioVideoDeviceController;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.widgets.Canvas;

/**
 * Default abstract implementation
 */
public abstract class AbstractCallServiceProvider implements CallServiceProvider {
	
	private static final Logger _logger = Logger.getLogger(AbstractCallServiceProvider.class.getName());
	
	/**
	 * Listener registrations live here, and every dispatched CallEvent goes to them. Subclasses
	 * share this instance.
	 */
	protected ListenerManager _listenerManager = new ListenerManager();
	
	@Override
	public void unlockCall(final CallId callId) throws TelephonyServiceException {
		// Each operation a subclass does not override reports itself through ExceptionThrower as
		// an UnsupportedCapabilityException, so callers can tell "not supported" apart from a
		// failed attempt.
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
	}

	@Override
	public AudioVideoDeviceController getAudioVideoDeviceController() throws TelephonyServiceException {
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
		// This return statement satisfies the compiler. Callers get null only if the call before
		// it returns normally.
		return null;
	}
	
	@Override
	public AudioVideoDeviceController getAudioVideoDeviceController(CallId callId) throws TelephonyServiceException {
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
		return null;
	}
	
	@Override
	public List<CallId> getMergeableCalls(final CallId callId) throws TelephonyServiceException {
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
		return null;
	}

	@Override
	public List<EndpointDescriptor> getObsoleteEndpoints(List<EndpointDescriptor> endpoints) throws TelephonyServiceException {
		// Unlike most defaults here, this returns null instead of raising
		// UnsupportedCapabilityException, so callers must handle null.
		return null;
	}

	@Override
	public void lockCall(final CallId callId) throws TelephonyServiceException {
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
	}

	@Override
	public void addListener(CallListener listener) throws TelephonyServiceException {
		// Registration is delegated entirely. Duplicate and null handling is whatever
		// ListenerManager does.
		_listenerManager.addListener(listener);
	}

	@Override
	public void broadcastSupportedCapabilities(CallId callId) throws TelephonyServiceException {
		// Each capability in the returned set is announced as supported (flag true) to all
		// listeners for this call. With the default empty set, nothing is dispatched.
		Set<String> supportedCapabilities = this.getSupportedCapabilities(callId);
		// A null set from an overriding getSupportedCapabilities would throw NullPointerException
		// here, so overrides return an empty set instead.
		for(String supportedCapability : supportedCapabilities) {
			broadcastCapability(supportedCapability, callId, true);
		}
	}

	@Override
	public CallId getCallId(String id) throws TelephonyServiceException {
		// No lookup by string id is done by default. Callers get null, not an exception.
		return null;
	}

	@Override
	public Set<String> getSupportedCapabilities(CallId callId) throws TelephonyServiceException {
		// The default provider reports no capabilities. It returns a new set each time, so a
		// caller that adds to it changes nothing shared.
		return new HashSet<String>(0);
	}

	@Override
	public void removeListener(CallListener listener) throws TelephonyServiceException {
		_listenerManager.removeListener(listener);
	}
	
	@Override
	public boolean isCapabilitySupported(String capability, CallId callId) throws TelephonyServiceException {
		// The call id is ignored by default, so the answer is the provider-wide one. Override this
		// for per-call capabilities.
		return isCapabilitySupported(capability);
	}

	/**
	 * Dispatches the specified event to the registered listeners.
	 */
	protected void dispatch(final CallEvent event) {
		// The listeners run later on the EventDispatcher, not on the caller's thread, so dispatch
		// returns before any listener sees the event. The event is captured as final and must not
		// be changed by the caller after this call.
		EventDispatcher.getInstance().dispatch(new Runnable() {
			@Override
			public void run() {
				// A listener failure is logged and swallowed inside the runnable, so it never
				// reaches the code that raised the event.
				try {
					_listenerManager.dispatchEvent(event);
				} catch (TelephonyServiceException e) {
					// The level check skips building the log record when warnings are off.
					if(_logger.isLoggable(Level.WARNING)) {
						_logger.log(Level.WARNING, e.getMessage(), e);
					}
				}
			}
		});
	}
	
	/**
	 * Dispatches the specified runnable to the {@link EventDispatcher}.
	 */
	protected void dispatch(Runnable runnable) {
		// The runnable is queued on the same dispatcher as events, so it runs in order with them.
		EventDispatcher.getInstance().dispatch(runnable);
	}

	protected void broadcastCapability(String capability, CallId callId, boolean flag) {
		// A null capability or call id is logged and dropped rather than thrown, because this runs
		// on notification paths where the caller does not expect an exception.
		if(capability == null || callId == null) {
			if(_logger.isLoggable(Level.WARNING)) {
				_logger.log(Level.WARNING, Errors.null_parameter);
			}
			return;
		}
		// The flag tells listeners whether the capability is now on or off for this call.
		CapabilityEvent event = CallEventFactory.getInstance().createCapabilityEvent(capability, flag);
		// The event carries the call's string id rather than the CallId object.
		event.setCallId(callId.getId());
		dispatch(event);
	}

	@Override
	public void redirectIncomingCall(String id, Address address) throws TelephonyServiceException {
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
	}

	@Override
	public void pauseCall(final CallId callId) throws TelephonyServiceException {
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
	}

	@Override
	public void resumeCall(final CallId callId) throws TelephonyServiceException {
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
	}

	@Override
	public void alternateCall(final CallId callId, final CallId otherCallId) throws TelephonyServiceException {
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
	}

	@Override
	public void mergeCalls(final CallId callId, final CallId otherCallId) throws TelephonyServiceException {
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
	}

	@Override
	public void disconnectCall(final CallId callId) throws TelephonyServiceException {
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
	}

	@Override
	public void setPreferredEndpoint(final EndpointDescriptor address, final EndpointDescriptor source, final boolean remember) 
	throws TelephonyServiceException {
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
	}

	@Override
	public void transferCall(final CallId callId, final Address address) throws TelephonyServiceException {
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
	}

	@Override
	public CallId acceptIncomingCall(final String id) throws TelephonyServiceException {
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
		return null;
	}

	@Override
	public void addParticipants(final CallId callId, final List addresses) throws TelephonyServiceException {
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
	}

	@Override
	public MediaPlayer getAudioPlayer(final CallId callId) throws TelephonyServiceException {
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
		return null;
	}

	@Override
	public List getAudioRecordingFileTypes() throws TelephonyServiceException {
		// This returns null rather than raising, unlike getVideoRecordingFileTypes.
		return null;
	}

	@Override
	public void connectCall(final CallId callId, final CallOptions options) throws TelephonyServiceException {
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
	}

	@Override
	public CallId connectIncomingCall(final String id, final CallOptions options) throws TelephonyServiceException {
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
		return null;
	}

	@Override
	public int getMaximumVideoUsers() throws TelephonyServiceException {
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
		// The 0 is reached only if the exception call returns, and it is not a real user limit.
		return 0;
	}

	@Override
	public double getParticipantVolume(final CallId callId, final String address) throws TelephonyServiceException {
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
		// The 0.0 is reached only if the exception call returns, and it is not a measured volume.
		return 0.0;
	}

	@Override
	public PhoneDeviceController getPhoneDeviceController() throws TelephonyServiceException {
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
		return null;
	}

	@Override
	public List getVideoRecordingFileTypes() throws TelephonyServiceException {
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
		return null;
	}

	@Override
	public VideoChatDeviceController getVideoChatDeviceController() throws TelephonyServiceException {
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
		return null;
	}

	@Override
	public VoiceChatDeviceController getVoiceChatDeviceController() throws TelephonyServiceException {
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
		return null;
	}

	@Override
	public void muteCall(final CallId callId) throws TelephonyServiceException {
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
	}

	@Override
	public void muteParticipant(final CallId callId, final String address)
			throws TelephonyServiceException {
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
	}

	@Override
	public void muteParticipantAudio(final CallId callId, final String address)
			throws TelephonyServiceException {
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
	}

	@Override
	public void muteParticipantVideo(final CallId callId, final String address)
			throws TelephonyServiceException {
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
	}

	@Override
	public MediaPlayer getVideoPlayer(final CallId callId) throws TelephonyServiceException {
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
		return null;
	}

	@Override
	public void rejectIncomingCall(final String id) throws TelephonyServiceException {
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
	}

	@Override
	public void removeModerator(final CallId callId, final String attendee) throws TelephonyServiceException {
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
	}

	@Override
	public void removeParticipant(final CallId callId, final String address) throws TelephonyServiceException {
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
	}

	@Override
	public void removeParticipants(final CallId callId, final List participants) throws TelephonyServiceException {
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
	}

	@Override
	public void requestParticipantUnmute(final CallId callId, final String address) throws TelephonyServiceException {
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
	}

	@Override
	public void requestProviderProperties(final String provider) throws TelephonyServiceException {
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
	}

	@Override
	public void sendDtmfDigits(final CallId callId, final String digits) throws TelephonyServiceException {
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
	}

	@Override
	public void sendDtmfEvent(final CallId callId, final int event) throws TelephonyServiceException {
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
	}

	@Override
	public void silenceParticipant(final CallId callId, final String address) throws TelephonyServiceException {
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
	}

	@Override
	public void setAudioPort(final String id) throws TelephonyServiceException {
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
	}

	@Override
	public void setVideoPort(String id) throws TelephonyServiceException {
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
	}

	@Override
	public void setCallProperty(CallId callId, String attendee, String property) throws TelephonyServiceException {
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
	}
	
	@Override
	public void setParticipantProperty(CallId callId, String address, String name, String value) throws TelephonyServiceException {
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
	}

	@Override
	public void setParticipantVolume(CallId callId, String address, double level) throws TelephonyServiceException {
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
	}

	@Override
	public void setParticipantsProperty(CallId callId, List participants, String name, String value) throws TelephonyServiceException {
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
	}

	@Override
	public void setIncomingCallTimeoutSeconds(int timeout) throws TelephonyServiceException {
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
	}

	@Override
	public int getIncomingCallTimeoutSeconds() throws TelephonyServiceException {
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
		// The 0 is reached only if the exception call returns, and it is not a configured timeout.
		return 0;
	}

	@Override
	public void startLocalVideo(final CallId callId, final Canvas localCommand)	throws TelephonyServiceException {
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
	}

	@Override
	public void startRecording(final CallId callId, final CallRecordingOptions options) throws TelephonyServiceException {
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
	}

	@Override
	public void startRemoteVideo(final CallId callId, final Canvas remoteCommand) throws TelephonyServiceException {
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
	}

	@Override
	public void startVideo(final CallId callId, final Canvas localCommand, final Canvas remoteCommand) throws TelephonyServiceException {
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
	}

	@Override
	public void stopLocalVideo(final CallId callId) throws TelephonyServiceException {
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
	}

	@Override
	public void stopRecording(final CallId callId) throws TelephonyServiceException {
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
	}

	@Override
	public void stopRemoteVideo(final CallId callId) throws TelephonyServiceException {
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
	}

	@Override
	public void stopVideo(final CallId callId) throws TelephonyServiceException {
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
	}

	@Override
	public void unmuteCall(final CallId callId) throws TelephonyServiceException {
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
	}

	@Override
	public void unmuteParticipant(final CallId callId, final String address) 
	throws TelephonyServiceException {
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
	}

	@Override
	public void unmuteParticipantAudio(final CallId callId, final String address)
			throws TelephonyServiceException {
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
	}

	@Override
	public void unmuteParticipantVideo(final CallId callId, final String address)
			throws TelephonyServiceException {
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
	}

	@Override
	public void leaveCall(CallId callId) throws TelephonyServiceException {
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
	}

	@Override
	public void saveEndpoints(List endpoints) throws TelephonyServiceException {
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
	}
	
	@Override
	public List getEndpoints() throws TelephonyServiceException {
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
		return null;
	}

	@Override
	public Object executeCommand(final String path, final Object properties, final CallId callId, final String target)
		throws TelephonyServiceException {
		ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
		return null;
	}

	// The methods below take the public CallId type and forward to the overloads taking the internal CallId.

	@Override
	public void addModerator(com.ibm.collaboration.realtime.telephony.service.CallId callId, String attendee)
			throws TelephonyServiceException {
		// Each public-type overload casts to the internal CallId. A public id of another
		// implementing class fails here with ClassCastException, and a null passes through
		// unchanged.
		addModerator((CallId) callId, attendee);
	}

	@Override
	public void addParticipants(com.ibm.collaboration.realtime.telephony.service.CallId callId, List addresses)
			throws TelephonyServiceException {
		addParticipants((CallId) callId, addresses);
	}

	@Override
	public void alternateCall(com.ibm.collaboration.realtime.telephony.service.CallId callId,
			com.ibm.collaboration.realtime.telephony.service.CallId otherCallId) throws TelephonyServiceException {
		// Both ids are cast, so either one can fail the cast independently.
		alternateCall((CallId) callId, (CallId) otherCallId);
	}

	@Override
	public void connectCall(com.ibm.collaboration.realtime.telephony.service.CallId callId, CallOptions options)
			throws TelephonyServiceException {
		connectCall((CallId) callId, options);
	}

	@Override
	public void disconnectCall(com.ibm.collaboration.realtime.telephony.service.CallId callId)
			throws TelephonyServiceException {
		disconnectCall((CallId) callId);
	}

	@Override
	public void endCall(com.ibm.collaboration.realtime.telephony.service.CallId callId) throws TelephonyServiceException {
		// The public endCall forwards to the internal overload, which a subclass must provide.
		endCall((CallId) callId);
	}

	@Override
	public Object executeCommand(String path, Object properties, com.ibm.collaboration.realtime.telephony.service.CallId callId,
			String target) throws TelephonyServiceException {
		// The return value of the internal overload is passed back unchanged.
		return executeCommand(path, properties, (CallId) callId, target);
	}

	@Override
	public MediaPlayer getAudioPlayer(com.ibm.collaboration.realtime.telephony.service.CallId callId)
			throws TelephonyServiceException {
		return getAudioPlayer((CallId) callId);
	}

	@Override
	public double getParticipantVolume(com.ibm.collaboration.realtime.telephony.service.CallId callId, String address)
			throws TelephonyServiceException {
		return getParticipantVolume((CallId) callId, address);
	}

	@Override
	public MediaPlayer getVideoPlayer(com.ibm.collaboration.realtime.telephony.service.CallId callId)
			throws TelephonyServiceException {
		return getVideoPlayer((CallId) callId);
	}

	@Override
	public boolean isCapabilitySupported(String capability, com.ibm.collaboration.realtime.telephony.service.CallId callId)
			throws TelephonyServiceException {
		return isCapabilitySupported(capability, (CallId) callId);
	}

	@Override
	public void leaveCall(com.ibm.collaboration.realtime.telephony.service.CallId callId) throws TelephonyServiceException {
		leaveCall((CallId) callId);
	}

	@Override
	public void lockCall(com.ibm.collaboration.realtime.telephony.service.CallId callId) throws TelephonyServiceException {
		lockCall((CallId) callId);
	}

	@Override
	public void mergeCalls(com.ibm.collaboration.realtime.telephony.service.CallId callId,
			com.ibm.collaboration.realtime.telephony.service.CallId otherCallId) throws TelephonyServiceException {
		mergeCalls((CallId) callId, (CallId) otherCallId);
	}

	@Override
	public void muteCall(com.ibm.collaboration.realtime.telephony.service.CallId callId) throws TelephonyServiceException {
		muteCall((CallId) callId);
	}

	@Override
	public void muteParticipant(com.ibm.collaboration.realtime.telephony.service.CallId callId, String address)
			throws TelephonyServiceException {
		muteParticipant((CallId) callId, address);
	}

	@Override
	public void muteParticipantAudio(com.ibm.collaboration.realtime.telephony.service.CallId callId, String address)
			throws TelephonyServiceException {
		muteParticipantAudio((CallId) callId, address);
	}

	@Override
	public void muteParticipantVideo(com.ibm.collaboration.realtime.telephony.service.CallId callId, String address)
			throws TelephonyServiceException {
		muteParticipantVideo((CallId) callId, address);
	}

	public void pauseCall(com.ibm.collaboration.realtime.telephony.service.CallId callId) throws TelephonyServiceException {
		pauseCall((CallId) callId);
	}

	@Override
	public void removeModerator(com.ibm.collaboration.realtime.telephony.service.CallId callId, String attendee)
			throws TelephonyServiceException {
		removeModerator((CallId) callId, attendee);
	}

	@Override
	public void removeParticipant(com.ibm.collaboration.realtime.telephony.service.CallId callId, String address)
			throws TelephonyServiceException {
		removeParticipant((CallId) callId, address);
	}

	@Override
	public void removeParticipants(com.ibm.collaboration.realtime.telephony.service.CallId callId, List participants)
			throws TelephonyServiceException {
		removeParticipants((CallId) callId, participants);
	}

	@Override
	public void requestParticipantUnmute(com.ibm.collaboration.realtime.telephony.service.CallId callId, String address)
			throws TelephonyServiceException {
		requestParticipantUnmute((CallId) callId, address);
	}

	@Override
	public void resumeCall(com.ibm.collaboration.realtime.telephony.service.CallId callId) throws TelephonyServiceException {
		resumeCall((CallId) callId);
	}

	@Override
	public void sendDtmfDigits(com.ibm.collaboration.realtime.telephony.service.CallId callId, String digits)
			throws TelephonyServiceException {
		sendDtmfDigits((CallId) callId, digits);
	}

	@Override
	public void sendDtmfEvent(com.ibm.collaboration.realtime.telephony.service.CallId callId, int event)
			throws TelephonyServiceException {
		sendDtmfEvent((CallId) callId, event);
	}

	@Override
	public void setCallProperty(com.ibm.collaboration.realtime.telephony.service.CallId callId, String attendee, String property)
			throws TelephonyServiceException {
		setCallProperty((CallId) callId, attendee, property);
	}

	@Override
	public void setParticipantProperty(com.ibm.collaboration.realtime.telephony.service.CallId callId, String address, String name,
			String value) throws TelephonyServiceException {
		setParticipantProperty((CallId) callId, address, name, value);
	}

	@Override
	public void setParticipantsProperty(com.ibm.collaboration.realtime.telephony.service.CallId callId, List participants, String name,
			String value) throws TelephonyServiceException {
		setParticipantsProperty((CallId) callId, participants, name, value);
	}

	@Override
	public void setParticipantVolume(com.ibm.collaboration.realtime.telephony.service.CallId callId, String address, double level)
			throws TelephonyServiceException {
		setParticipantVolume((CallId) callId, address, level);
	}

	public void silenceParticipant(com.ibm.collaboration.realtime.telephony.service.CallId callId, String address)
			throws TelephonyServiceException {
		silenceParticipant((CallId) callId, address);
	}

	@Override
	public void startLocalVideo(com.ibm.collaboration.realtime.telephony.service.CallId callId, Canvas localCommand)
			throws TelephonyServiceException {
		startLocalVideo((CallId) callId, localCommand);
	}

	@Override
	public void startRecording(com.ibm.collaboration.realtime.telephony.service.CallId callId, CallRecordingOptions options)
			throws TelephonyServiceException {
		startRecording((CallId) callId, options);
	}

	@Override
	public void startRemoteVideo(com.ibm.collaboration.realtime.telephony.service.CallId callId, Canvas remoteCommand)
			throws TelephonyServiceException {
		startRemoteVideo((CallId) callId, remoteCommand);
	}

	@Override
	public void startVideo(com.ibm.collaboration.realtime.telephony.service.CallId callId, Canvas localCommand, Canvas remoteCommand)
			throws TelephonyServiceException {
		startVideo((CallId) callId, localCommand, remoteCommand);
	}

	@Override
	public void stopLocalVideo(com.ibm.collaboration.realtime.telephony.service.CallId callId)
			throws TelephonyServiceException {
		stopLocalVideo((CallId) callId);
	}

	@Override
	public void stopRecording(com.ibm.collaboration.realtime.telephony.service.CallId callId)
			throws TelephonyServiceException {
		stopRecording((CallId) callId);
	}

	@Override
	public void stopRemoteVideo(com.ibm.collaboration.realtime.telephony.service.CallId callId)
			throws TelephonyServiceException {
		stopRemoteVideo((CallId) callId);
	}

	@Override
	public void stopVideo(com.ibm.collaboration.realtime.telephony.service.CallId callId) throws TelephonyServiceException {
		stopVideo((CallId) callId);
	}

	@Override
	public void transferCall(com.ibm.collaboration.realtime.telephony.service.CallId callId, Address address)
			throws TelephonyServiceException {
		transferCall((CallId) callId, address);
	}

	@Override
	public void unlockCall(com.ibm.collaboration.realtime.telephony.service.CallId callId) throws TelephonyServiceException {
		unlockCall((CallId) callId);
	}

	@Override
	public void unmuteCall(com.ibm.collaboration.realtime.telephony.service.CallId callId) throws TelephonyServiceException {
		unmuteCall((CallId) callId);
	}

	@Override
	public void unmuteParticipant(com.ibm.collaboration.realtime.telephony.service.CallId callId, String address)
			throws TelephonyServiceException {
		unmuteParticipant((CallId) callId, address);
	}

	@Override
	public void unmuteParticipantAudio(com.ibm.collaboration.realtime.telephony.service.CallId callId, String address)
			throws TelephonyServiceException {
		unmuteParticipantAudio((CallId) callId, address);
	}

	@Override
	public void unmuteParticipantVideo(com.ibm.collaboration.realtime.telephony.service.CallId callId, String address)
			throws TelephonyServiceException {
		unmuteParticipantVideo((CallId) callId, address);
	}
}
