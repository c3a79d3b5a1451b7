/*
 * Implements a SIP softphone call provider on top of a SoftphoneServiceAdapter. Call requests such
 * as start, end, pause, mute, video, recording and DTMF become adapter calls. Package-private
 * handlers such as handleAlerting, handleConnected, handleDisconnected and handleVoiceActivity
 * turn SIP-side notices into call events. Each live call is a CallId kept in callIds under its id
 * string; its provider data is a Properties holding state flags, a nested participants table and
 * an optional listener proxy. Every event passes through dispatchEvent, which hands it to that
 * proxy or queues it for registered listeners, and drops the call on callTerminated. Configuration
 * lookup and the handle* hooks are delegated to the other softphone providers listed by Activator.
 */
package com.ibm.collaboration.realtime.telephony.softphone.service;

import com.ibm.collaboration.realtime.capability.CapabilityUtil;
import com.ibm.collaboration.realtime.im.community.Community;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.telephony.Address;
import com.ibm.collaboration.realtime.telephony.CallFactory;
import com.ibm.collaboration.realtime.telephony.CallListener;
import com.ibm.collaboration.realtime.telephony.CallOptions;
import com.ibm.collaboration.realtime.telephony.CallRecordingOptions;
import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;
import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.device.MediaPlayer;
import com.ibm.collaboration.realtime.telephony.device.PhoneDeviceController;
import com.ibm.collaboration.realtime.telephony.device.VideoChatDeviceController;
import com.ibm.collaboration.realtime.telephony.device.VoiceChatDeviceController;
import com.ibm.collaboration.realtime.telephony.event.CallEvent;
import com.ibm.collaboration.realtime.telephony.event.CallEventFactory;
import com.ibm.collaboration.realtime.telephony.event.CallPropertiesEvent;
import com.ibm.collaboration.realtime.telephony.event.IncomingCallEvent;
import com.ibm.collaboration.realtime.telephony.event.ParticipantAddedEvent;
import com.ibm.collaboration.realtime.telephony.event.ServiceErrorEvent;
import com.ibm.collaboration.realtime.telephony.exception.ExceptionThrower;
import com.ibm.collaboration.realtime.telephony.exception.InvalidParameterException;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyRuntimeException;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.exception.UnsupportedCapabilityException;
import com.ibm.collaboration.realtime.telephony.internal.CallOptionsInternal;
import com.ibm.collaboration.realtime.telephony.internal.device.AudioVideoDeviceController;
import com.ibm.collaboration.realtime.telephony.internal.service.AbstractCallServiceProvider;
import com.ibm.collaboration.realtime.telephony.internal.service.CallId;
import com.ibm.collaboration.realtime.telephony.internal.service.CallServiceProvider;
import com.ibm.collaboration.realtime.telephony.internal.util.TelephonyCoreUtil;
import com.ibm.collaboration.realtime.telephony.softphone.Activator;
import com.ibm.collaboration.realtime.telephony.softphone.SoftphoneException;
import com.ibm.collaboration.realtime.telephony.softphone.media.MediaEngine;
import com.ibm.collaboration.realtime.telephony.softphone.media.MediaException;
import com.ibm.collaboration.realtime.telephony.softphone.preferences.Preferences;
import com.ibm.collaboration.realtime.telephony.softphone.strings.LogMessages;
import com.ibm.collaboration.realtime.telephony.softphone.util.LoggingUtil;
import com.ibm.collaboration.realtime.telephony.softphone.util.PassCodeListener;
import com.ibm.collaboration.realtime.telephony.softphone.util.ServiceUtil;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Canvas;

/**
 * Gets listener management (_listenerManager), asynchronous dispatch, command handling and
 * capability broadcasting from AbstractCallServiceProvider. It is also a SoftphoneServiceProvider,
 * so it can appear in the same Activator provider list it delegates to; that is why every
 * delegating loop below skips this.
 */
public class SIPSoftphoneServiceProvider extends AbstractCallServiceProvider implements SoftphoneServiceProvider {

	/**
	 * Used as the source class in every logp call here, and returned by getServiceProviderId as
	 * this provider's id.
	 */
	private static final String CNAME = SIPSoftphoneServiceProvider.class.getName(); //$NON-NLS-1$
	private static final Logger LOGGER = LoggingUtil.LOGGER;
		
	/**
	 * Keys into a call's provider-data Properties. Despite its name, call.id is stored per
	 * participant, not per call: addParticipants and checkParticipant set it to mark a participant
	 * as known in that call.
	 */
	protected static final String PROPERTY_CALL_ID = "call.id";
	protected static final String PROPERTY_CALL_MEDIA = "call.media";
	/**
	 * Set to "true" only by handleConnected. Its presence stops callReady from being dispatched
	 * twice, and it lets addParticipants send participantConnected for a participant added after
	 * the call connected.
	 */
	protected static final String PROPERTY_CALL_READY = "call.ready";
	/**
	 * Maps to a nested Properties keyed by participant id, and each value is another Properties of
	 * that participant's settings. setCallProperty refuses this name, so a string value can never
	 * replace the table.
	 */
	protected static final String PROPERTY_CALL_PARTICIPANTS = "call.participants";
	/**
	 * Set by createCallOptions and copied into a call's provider data when the options' properties
	 * are merged there. When present, dispatchEvent calls the proxy directly and only for an allow
	 * list of event types, and pauseOtherSoftphoneCalls leaves that call running.
	 */
	protected static final String PROPERTY_CALL_LISTENER_PROXY = "call.listener.proxy"; //$NON-NLS-1$
	/**
	 * Holds the last video event type sent by dispatchVideoEvent so that a repeat of the same type
	 * is suppressed. handleConnected seeds it with "callStarted", and handleDisconnected removes
	 * it.
	 */
	protected static final String PROPERTY_CALL_VIDEO_STATE = "call.video.state"; //$NON-NLS-1$
	/**
	 * Caches the per-call controller that getAudioVideoDeviceController(CallId) builds lazily on
	 * first use.
	 */
	protected static final String PROPERTY_CALL_DEVICE_CONTROLLER = "call.device.controller"; //$NON-NLS-1$
	public static final String PROPERTY_CALL_NEGOTIATED_MEDIA = "call.negotiated.media"; //$NON-NLS-1$
	/** The capabilities a callee needs for a computer call and a video call. */
	public static final String VOICE_CHAT_CAPABILITY = "voiceChat"; //$NON-NLS-1$
	public static final String VIDEO_CHAT_CAPABILITY = "com.ibm.st.capVideoChat"; //$NON-NLS-1$
	public static final String PROPERTY_CALL_VIDEO_RESOLUTION = "call.video.resolution"; //$NON-NLS-1$
	/**
	 * Read through getCallProperty by isCapabilitySupported("delayStartVideo") and parsed as a
	 * boolean.
	 */
	public static final String PROPERTY_CALL_VIDEO_DELAY = "call.video.delay"; //$NON-NLS-1$	
	
	/**
	 * Compared as a string with the ssrc passed to handleVoiceActivity to work out which
	 * participant is talking.
	 */
	public static final String PROPERTY_PARTICIPANT_AUDIO_SOURCE = "participant.audio.source"; //$NON-NLS-1$
	public static final String PROPERTY_PARTICIPANT_VIDEO_SOURCE = "participant.video.source"; //$NON-NLS-1$
	/**
	 * Bit flags that dispatchIncomingCallEvent combines from the SDP media lines and then switches
	 * on; audio plus video gives 0x01 | 0x02 = 3.
	 */
	public static final int MEDIA_AUDIO = 0x01;
	public static final int MEDIA_VIDEO = 0x02;
	public static final int MEDIA_AUDIO_VIDEO = (MEDIA_AUDIO | MEDIA_VIDEO);

	/**
	 * Live calls keyed by id string; isValid is simply membership here. Being a Hashtable, it
	 * throws NullPointerException on a null key or value. Entries are added by startCall and
	 * handleAlerting, and removed when callTerminated passes through dispatchEvent, when startCall
	 * fails, and in destroy.
	 */
	Map<String, CallId> callIds = null;	
	
	/**
	 * Owns SIP signalling and media; every per-call operation here passes it the call's id string,
	 * not the CallId.
	 */
	SoftphoneServiceAdapter serviceAdapter = null;
	
	/**
	 * Endpoint descriptors keyed by the configured sip.user.name. addEndpoint writes them,
	 * removeEndpoint deletes them, and getEndpoints and writeSummary read them.
	 */
	Map<String, EndpointDescriptor> endpoints = null;
	
	/**
	 * Capabilities granted to any valid call without a check; isCapabilitySupported returns true
	 * for these before testing any other branch.
	 */
	private static final List<String> DEFAULT_CAPABILITIES = Arrays.asList(
			"alternateCall", //$NON-NLS-1$
			"telephony", //$NON-NLS-1$
			"connectIncomingCall", //$NON-NLS-1$
			"getEndpoints", //$NON-NLS-1$
			"pauseCall", //$NON-NLS-1$
			"redirectIncomingCall", //$NON-NLS-1$
			"addParticipant", //$NON-NLS-1$
			"rejectIncomingCall", "leaveCall", "acceptIncomingCall", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"getParticipantProperty", "getParticipantVolume", "muteParticipant", "setCallProperty", "setParticipantProperty", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			"incomingCallTimeout"); //$NON-NLS-1$
	
	/**
	 * Small initial capacities, since only a couple of calls and usually one endpoint are
	 * expected. The adapter receives this provider so that it can reach it.
	 */
	public SIPSoftphoneServiceProvider() {
		this.callIds = new Hashtable<String,CallId>(2);
		this.serviceAdapter = new SoftphoneServiceAdapter(this);		
		this.endpoints = new Hashtable<String,EndpointDescriptor>(1);
	}
	
	/**
	 * Voice chat uses the same shared adapter controller as audio/video, so it throws
	 * UnsupportedCapabilityException when that controller has no audio.
	 */
	@Override
	public VoiceChatDeviceController getVoiceChatDeviceController() throws TelephonyServiceException {
		return getAudioVideoDeviceController();
	}

	/**
	 * Audio port, video port, video player and video recording file types are not supported; each
	 * of these methods always throws UnsupportedCapabilityException.
	 */
	@Override
	public void setAudioPort(String address) throws TelephonyServiceException {
		throw new UnsupportedCapabilityException(Errors.unsupported_capability);
	}
	
	@Override
	public int getMaximumVideoUsers() throws TelephonyServiceException {
		// Read from the preference "maximum.users.video" on every call, so a preference change
		// takes effect without restarting.
		return Preferences.getPreferences().getInt("maximum.users.video"); //$NON-NLS-1$
	}

	@Override
	public VideoChatDeviceController getVideoChatDeviceController() throws TelephonyServiceException {
		// Requires video; the controller is fetched from the adapter again on each call rather
		// than cached here.
		if (!this.serviceAdapter.getDeviceController().hasVideo()) {
			throw new UnsupportedCapabilityException(Errors.unsupported_capability);
		}
		return this.serviceAdapter.getDeviceController();
	}
	
	@Override
	public AudioVideoDeviceController getAudioVideoDeviceController() throws TelephonyServiceException {
		if (!this.serviceAdapter.getDeviceController().hasAudio()) {
			throw new UnsupportedCapabilityException(Errors.unsupported_capability);
		}
		return this.serviceAdapter.getDeviceController();
	}
	
	/**
	 * The first line throws when there is no audio, before any branch runs. For a valid call the
	 * result is the cached per-call wrapper, created and stored in provider data on first use. A
	 * non-null but unknown CallId gets a fresh, uncached wrapper each time. A null CallId gets the
	 * shared controller.
	 */
	@Override
	public AudioVideoDeviceController getAudioVideoDeviceController(CallId callId) throws TelephonyServiceException {
		AudioVideoDeviceController deviceController = getAudioVideoDeviceController();
		if (isValid(callId)) {
			Properties props = (Properties) callId.getProviderData();
			deviceController = (AudioVideoDeviceController) props.get(PROPERTY_CALL_DEVICE_CONTROLLER);
			if (deviceController == null) {
				deviceController = new SoftphoneCallDeviceController(callId, this.serviceAdapter.getDeviceController());
				props.put(PROPERTY_CALL_DEVICE_CONTROLLER, deviceController);
			}
		} else if (callId != null) {
			deviceController = new SoftphoneCallDeviceController(callId, this.serviceAdapter.getDeviceController());
		}
		return deviceController;
	}	

	@Override
	public MediaPlayer getVideoPlayer(CallId callId) throws TelephonyServiceException {
		throw new UnsupportedCapabilityException(Errors.unsupported_capability);
	}

	@Override
	public List getVideoRecordingFileTypes() throws TelephonyServiceException {
		throw new UnsupportedCapabilityException(Errors.unsupported_capability);
	}

	/**
	 * checkParticipant first records the participant in the call. muteAudio acts on the whole call
	 * id; the participant id only chooses the event type. The event goes out only when the adapter
	 * reports true. Any Throwable is logged at FINE, so the caller never sees a failure.
	 */
	@Override
	public void muteParticipantAudio(CallId callId, String participantId) throws TelephonyServiceException {
		if (isValid(callId)) {
			if (LOGGER.isLoggable(Level.FINE)) {
				LOGGER.logp(Level.FINE, CNAME, "muteParticipantAudio", "callId=" + callId.getId()); //$NON-NLS-1$ //$NON-NLS-2$
			}
			checkParticipant(callId, participantId);
			try {
				if (this.serviceAdapter.muteAudio(callId.getId(), true)) {
					CallEvent evt = CallEventFactory.getInstance().createCallEvent();
					evt.setParticipantId(participantId);
					evt.setCallId(callId.getId());
					String eventType = "participantMuted"; //$NON-NLS-1$
					// A participant who is not the local user in any community is treated as muted
					// by someone else, which gives the ByModerator event type.
					if (!isLocalParticipantId(participantId)) {
						eventType = "participantMutedByModerator"; //$NON-NLS-1$
					}					
					evt.setEventType( eventType );
					dispatchEvent(evt);				
				}
			} catch (Throwable e) {
				LOGGER.logp(Level.FINE, CNAME, "muteParticipantAudio", e.getMessage(), e); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Goes through dispatchVideoEvent, so muting twice in a row dispatches participantVideoMuted
	 * only once: the second call matches the recorded video state.
	 */
	@Override
	public void muteParticipantVideo(CallId callId, String participantId) throws TelephonyServiceException {
		if (isValid(callId)) {
			if (LOGGER.isLoggable(Level.FINE)) {
				LOGGER.logp(Level.FINE, CNAME, "muteParticipantVideo", "callId=" + callId.getId()); //$NON-NLS-1$ //$NON-NLS-2$
			}
			checkParticipant(callId, participantId);			
			try {
				if (this.serviceAdapter.muteVideo(callId.getId(), true)) {
					String eventType = "participantVideoMuted"; //$NON-NLS-1$
					if (!isLocalParticipantId(participantId)) {
						eventType = "participantVideoMutedByModerator"; //$NON-NLS-1$
					}
					dispatchVideoEvent( eventType, callId.getId(), participantId );
				}
			} catch (Throwable e) {
				LOGGER.logp(Level.FINE, CNAME, "muteParticipantVideo", e.getMessage(), e); //$NON-NLS-1$
			} 
		}
	}

	@Override
	public void setVideoPort(String address) throws TelephonyServiceException {
		throw new UnsupportedCapabilityException(Errors.unsupported_capability);
	}

	/**
	 * A null canvas counts as disposed, so rc stays false and the method dispatches callEndVideo
	 * and throws. The adapter receives null for the remote canvas and only the local one.
	 */
	@Override
	public void startLocalVideo(CallId callId, Canvas localCanvas) throws TelephonyServiceException {
		if (isValid(callId)) {
			try {
				boolean rc = false;
				boolean localCanvasDisposed = localCanvas != null ? localCanvas.isDisposed() : true;
				if (!localCanvasDisposed) {
					rc = this.serviceAdapter.startVideo(callId.getId(), null, localCanvas);
				}
				if (LOGGER.isLoggable(Level.FINE)) {
					LOGGER.logp(Level.FINE, CNAME, "startLocalVideo", new StringBuffer().append("callId=") //$NON-NLS-1$ //$NON-NLS-2$
								.append(callId.getId())
								.append(" rc=") //$NON-NLS-1$
								.append(rc)
								.append(" canvas=") //$NON-NLS-1$
								.append(localCanvas)
								.append(" canvasDisposed=") //$NON-NLS-1$
								.append(localCanvasDisposed)
								.toString());
				}
				// On failure, callEndVideo is recorded as the call's video state before the
				// exception is thrown, so a later callBeginVideo is not suppressed as a repeat.
				if (!rc) {
					dispatchVideoEvent( "callEndVideo", callId.getId(), null ); //$NON-NLS-1$
					throw new TelephonyServiceException(NLS.bind(com.ibm.collaboration.realtime.telephony.softphone.strings.Errors.unable_start_video, callId.getId()));
				} else {
					dispatchVideoEvent( "callBeginVideo", callId.getId(), null ); //$NON-NLS-1$
				}
			} catch (SoftphoneException e) {
				LOGGER.logp(Level.WARNING, CNAME, "startLocalVideo", e.getMessage(), e); //$NON-NLS-1$
				throw new TelephonyServiceException(e);
			}
		} else if (LOGGER.isLoggable(Level.FINE)) {
			StringBuffer msg = new StringBuffer();
			msg.append("unable to start local video for invalid callId="); //$NON-NLS-1$
			if (callId != null) {
				msg.append( callId.getId() );
			}
			msg.append(" callIds=").append(this.callIds); //$NON-NLS-1$
			LOGGER.logp(Level.FINE, CNAME, "startLocalVideo", msg.toString()); //$NON-NLS-1$
		}
	}	
	
	/**
	 * Mirror of startLocalVideo: the remote canvas decides the outcome, and null is passed for the
	 * local canvas.
	 */
	@Override
	public void startRemoteVideo(CallId callId, Canvas remoteCanvas) throws TelephonyServiceException {
		if (isValid(callId)) {
			try {
				boolean rc = false;
				boolean remoteCanvasDisposed = remoteCanvas != null ? remoteCanvas.isDisposed() : true;
				if (!remoteCanvasDisposed) {
					rc = this.serviceAdapter.startVideo(callId.getId(), remoteCanvas, null);
				}
				if (LOGGER.isLoggable(Level.FINE)) {
					LOGGER.logp(Level.FINE, CNAME, "startRemoteVideo", new StringBuffer().append("callId=") //$NON-NLS-1$ //$NON-NLS-2$
								.append(callId.getId())
								.append(" rc=") //$NON-NLS-1$
								.append(rc)
								.append(" canvas=") //$NON-NLS-1$
								.append(remoteCanvas)
								.append(" canvasDisposed=") //$NON-NLS-1$
								.append(remoteCanvasDisposed)
								.toString());
				}
				if (!rc) {
					dispatchVideoEvent( "callEndVideo", callId.getId(), null ); //$NON-NLS-1$
					throw new TelephonyServiceException(NLS.bind(com.ibm.collaboration.realtime.telephony.softphone.strings.Errors.unable_start_video, callId.getId()));
				} else {
					dispatchVideoEvent( "callBeginVideo", callId.getId(), null ); //$NON-NLS-1$
				}
			} catch (SoftphoneException e) {
				LOGGER.logp(Level.WARNING, CNAME, "startRemoteVideo", e.getMessage(), e); //$NON-NLS-1$
				throw new TelephonyServiceException(e);
			}
		} else if (LOGGER.isLoggable(Level.FINE)) {
			StringBuffer msg = new StringBuffer();
			msg.append("unable to start remote video for invalid callId="); //$NON-NLS-1$
			if (callId != null) {
				msg.append( callId.getId() );
			}
			msg.append(" callIds=").append(this.callIds); //$NON-NLS-1$
			LOGGER.logp(Level.FINE, CNAME, "startRemoteVideo", msg.toString()); //$NON-NLS-1$
		}		
	}

	/**
	 * Only the remote canvas decides whether video starts; the local canvas may be null or
	 * disposed and is passed as given. localCanvasHandle is used only in the log line and is 0
	 * when there is no local canvas.
	 */
	@Override
	public void startVideo(CallId callId, Canvas remoteCanvas, Canvas localCanvas) throws TelephonyServiceException {
		if (isValid(callId)) {
			try {
				boolean rc = false;
				boolean remoteCanvasDisposed = remoteCanvas != null ? remoteCanvas.isDisposed() : true;
				boolean localCanvasDisposed = localCanvas != null ? localCanvas.isDisposed() : true;
				int localCanvasHandle = localCanvas != null ? MACOSUtil.getControlHandle(localCanvas) : 0;
				if (!remoteCanvasDisposed) {
					rc = this.serviceAdapter.startVideo(callId.getId(), remoteCanvas, localCanvas);
				}
				if (LOGGER.isLoggable(Level.FINE)) {
					LOGGER.logp(Level.FINE, CNAME, "startVideo", new StringBuffer().append("callId=") //$NON-NLS-1$ //$NON-NLS-2$
					.append(callId.getId())
					.append(" rc=") //$NON-NLS-1$
					.append(rc)
					.append(" mainCanvas=") //$NON-NLS-1$
					.append(remoteCanvas)
					.append(" mainCanvasDisposed=") //$NON-NLS-1$
					.append(remoteCanvasDisposed)
					.append(" mainCanvasHandle=") //$NON-NLS-1$
					.append(" localCanvas=") //$NON-NLS-1$
					.append(localCanvas)
					.append(" localCanvasDisposed=") //$NON-NLS-1$
					.append(localCanvasDisposed)
					.append(" localCanvasHandle=") //$NON-NLS-1$
					.append(localCanvasHandle)						
					.toString());
				}
				
				if (!rc) {
					dispatchVideoEvent( "callEndVideo", callId.getId(), null ); //$NON-NLS-1$
					throw new TelephonyServiceException(NLS.bind(com.ibm.collaboration.realtime.telephony.softphone.strings.Errors.unable_start_video, callId.getId()));
				} else {
					dispatchVideoEvent( "callBeginVideo", callId.getId(), null ); //$NON-NLS-1$
				}
			} catch (SoftphoneException e) {
				LOGGER.logp(Level.WARNING, CNAME, "startVideo", e.getMessage(), e); //$NON-NLS-1$
				throw new TelephonyServiceException(e);
			}
		} else if (LOGGER.isLoggable(Level.FINE)) {
			StringBuffer msg = new StringBuffer();
			msg.append("unable to start video for invalid callId="); //$NON-NLS-1$
			if (callId != null) {
				msg.append( callId.getId() );
			}
			msg.append(" callIds=").append(this.callIds); //$NON-NLS-1$
			LOGGER.logp(Level.FINE, CNAME, "startVideo", msg.toString()); //$NON-NLS-1$
		}
	}

	/**
	 * Only stopVideo is supported; local-only and remote-only stops always throw
	 * UnsupportedCapabilityException.
	 */
	@Override
	public void stopLocalVideo(CallId callId) throws TelephonyServiceException {
		throw new UnsupportedCapabilityException(Errors.unsupported_capability);
	}

	@Override
	public void stopRemoteVideo(CallId callId) throws TelephonyServiceException {
		throw new UnsupportedCapabilityException(Errors.unsupported_capability);
	}

	/**
	 * callEndVideo is dispatched whatever rc the adapter returns; rc is only logged.
	 */
	@Override
	public void stopVideo(CallId callId) throws TelephonyServiceException {
		if (isValid(callId)) {
			try {
				if (LOGGER.isLoggable(Level.FINE)) {
					LOGGER.logp(Level.FINE, CNAME, "stopVideo", "stopping video callid=" + callId.getId()); //$NON-NLS-1$ //$NON-NLS-2$
				}
				boolean rc = this.serviceAdapter.stopVideo(callId.getId());
				if (LOGGER.isLoggable(Level.FINE)) {
					LOGGER.logp(Level.FINE, CNAME, "stopVideo", new StringBuffer().append("after stopping video callid=") //$NON-NLS-1$ //$NON-NLS-2$
								.append(callId.getId())
								.append(" rc=") //$NON-NLS-1$
								.append(rc)
								.toString());
				}
				dispatchVideoEvent( "callEndVideo", callId.getId(), null ); //$NON-NLS-1$
			} catch (SoftphoneException e) {
				LOGGER.logp(Level.WARNING, CNAME, "stopVideo", e.getMessage(), e); //$NON-NLS-1$
				// The rethrown exception carries only a message bound to the call id; the
				// SoftphoneException appears in the log but is not attached as the cause.
				throw new TelephonyServiceException(NLS.bind(com.ibm.collaboration.realtime.telephony.softphone.strings.Errors.unable_stop_video, callId.getId()));
			}
		} else if (LOGGER.isLoggable(Level.FINE)) {
			StringBuffer msg = new StringBuffer();
			msg.append("unable to stop video for invalid callId="); //$NON-NLS-1$
			if (callId != null) {
				msg.append( callId.getId() );
			}
			msg.append(" callIds=").append(this.callIds); //$NON-NLS-1$
			LOGGER.logp(Level.FINE, CNAME, "stopVideo", msg.toString()); //$NON-NLS-1$
		}
	}

	/**
	 * Same flow as muteParticipantAudio with muteAudio(false) and the Unmuted event types.
	 */
	@Override
	public void unmuteParticipantAudio(CallId callId, String participantId) throws TelephonyServiceException {
		if (isValid(callId)) {
			if (LOGGER.isLoggable(Level.FINE)) {
				LOGGER.logp(Level.FINE, CNAME, "unmuteParticipantAudio", "callId=" + callId.getId()); //$NON-NLS-1$ //$NON-NLS-2$
			}
			checkParticipant(callId, participantId);
			try {
				if (this.serviceAdapter.muteAudio(callId.getId(), false)) {
					CallEvent evt = CallEventFactory.getInstance().createCallEvent();
					evt.setParticipantId(participantId);
					evt.setCallId(callId.getId());
					String eventType = "participantUnmuted"; //$NON-NLS-1$
					if (!isLocalParticipantId(participantId)) {
						eventType = "participantUnmutedByModerator"; //$NON-NLS-1$
					}					
					evt.setEventType( eventType );
					dispatchEvent(evt);				
				}
			} catch (Throwable e) {
				LOGGER.logp(Level.FINE, CNAME, "unmuteParticipantAudio", e.getMessage(), e); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Same flow as muteParticipantVideo with muteVideo(false), and deduplicated by
	 * dispatchVideoEvent in the same way.
	 */
	@Override
	public void unmuteParticipantVideo(CallId callId, String participantId) throws TelephonyServiceException {
		if (isValid(callId)) {
			if (LOGGER.isLoggable(Level.FINE)) {
				LOGGER.logp(Level.FINE, CNAME, "unmuteParticipantVideo", "callId=" + callId.getId()); //$NON-NLS-1$ //$NON-NLS-2$
			}
			checkParticipant(callId, participantId);
			try {
				if (this.serviceAdapter.muteVideo(callId.getId(), false)) {
					String eventType = "participantVideoUnmuted"; //$NON-NLS-1$
					if (!isLocalParticipantId(participantId)) {
						eventType = "participantVideoUnmutedByModerator"; //$NON-NLS-1$
					}					
					dispatchVideoEvent( eventType , callId.getId(), participantId );				
				}
			} catch (Throwable e) {
				LOGGER.logp(Level.FINE, CNAME, "unmuteParticipantVideo", e.getMessage(), e); //$NON-NLS-1$
			} 
		}
	}
	
	/**
	 * Returns the first non-null configuration from the other registered providers, in list order,
	 * or null when none has one. This provider is skipped so that the call cannot recurse into
	 * itself.
	 */
	@Override
	public Properties getSoftphoneConfiguration(String communityId) {
		Properties props = null;
		List softphoneServiceProviders = Activator.getSoftphoneServiceProviders();
		for (int i = 0; i < softphoneServiceProviders.size(); i++) {
			SoftphoneServiceProvider serviceProvider = (SoftphoneServiceProvider) softphoneServiceProviders.get(i);
			if (serviceProvider != this) {
				props = serviceProvider.getSoftphoneConfiguration(communityId);
				if (props != null) {
					break;
				}
			}
		}
		return props;
	}
	
	/**
	 * A null CallId is never valid; otherwise validity is decided by the id string.
	 */
	@Override
	public boolean isValid(CallId callId) {
		boolean rc = false;
		if (callId != null) {
			rc = isValid(callId.getId());
		}
		return rc;
	}		

	/**
	 * Every false result is logged at FINE; true results are logged only when FINEST is also
	 * enabled, which keeps frequent successful checks out of the log.
	 */
	@Override
	public boolean isValid(String callId) {
		boolean rc = false;
		if (callId != null) {
			rc = this.callIds.containsKey(callId);
		}
		if (LOGGER.isLoggable(Level.FINE) && (!rc || LOGGER.isLoggable(Level.FINEST))) {
			LOGGER.logp(Level.FINE, CNAME, "isValid", "callId=" + callId + " valid=" + rc + " callIds=" + this.callIds); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return rc;
	}
	
	/**
	 * A call is possible only when a softphone configuration exists for the options' communityId,
	 * which is null when options are null. The given addresses are tried first; failing that, the
	 * list stored under ExpectedConferenceAddresses in the options is tried.
	 */
	@Override
	public boolean isCallable(List addresses, CallOptions options) {
		boolean rc = false;
		Properties props = options != null ? options.getProperties() : null;
		String cid = props != null ? props.getProperty("communityId") : null; //$NON-NLS-1$
		Properties configProps = getSoftphoneConfiguration(cid);		
		// parseSIPParams yields non-null only for exactly two addresses whose local side is not a
		// non-computer device and for which the adapter finds SIP parameters.
		if (configProps != null && addresses != null && parseSIPParams(addresses) != null) {
			// callable
			rc = true;
		} else if (configProps != null) {
			List expectedAddresses = props != null ? (List) props.get("ExpectedConferenceAddresses") : null; //$NON-NLS-1$
			rc = expectedAddresses != null && parseSIPParams(expectedAddresses) != null;			
		}
		return rc;
	}	
	
	/**
	 * Registers every configuration found for the user. The loop includes this provider, whose
	 * getSoftphoneConfiguration returns the first other provider's result.
	 */
	@Override
	public void handleCommunityLogin(String userId) {
		// register service provider
		List softphoneServiceProviders = Activator.getSoftphoneServiceProviders();
		for (int i = 0; i < softphoneServiceProviders.size(); i++) {
			SoftphoneServiceProvider serviceProvider = (SoftphoneServiceProvider) softphoneServiceProviders.get(i);
			Properties configProps = serviceProvider.getSoftphoneConfiguration(userId);
			if (configProps != null) {
				register(configProps);
			}
		}
	}
	
	/**
	 * Same walk as handleCommunityLogin, unregistering each configuration found.
	 */
	@Override
	public void handleCommunityLogout(String userId) {
		// unregister service provider
		List softphoneServiceProviders = Activator.getSoftphoneServiceProviders();
		for (int i = 0; i < softphoneServiceProviders.size(); i++) {
			SoftphoneServiceProvider serviceProvider = (SoftphoneServiceProvider) softphoneServiceProviders.get(i);
			Properties configProps = serviceProvider.getSoftphoneConfiguration(userId);
			if (configProps != null) {
				unregister(configProps);
			}
		}				
	}
	
	/**
	 * The first other provider that returns true claims the alert and stops the search; false
	 * means no provider handled it.
	 */
	@Override
	public boolean handleAlerting(String callId, Object data) {
		boolean handled = false;
		List softphoneServiceProviders = Activator.getSoftphoneServiceProviders();
		for (int i = 0; i < softphoneServiceProviders.size(); i++) {
			SoftphoneServiceProvider serviceProvider = (SoftphoneServiceProvider) softphoneServiceProviders.get(i);
			if (serviceProvider != this && serviceProvider.handleAlerting(callId, data)) {
				handled = true;
				break;
			}
		}
		return handled;
	}	
	
	/**
	 * Same first-claimer-wins delegation as handleAlerting, for SIP events.
	 */
	@Override
	public boolean handleEvent(String callId, Object data) {
		boolean handled = false;
		List softphoneServiceProviders = Activator.getSoftphoneServiceProviders();
		for (int i = 0; i < softphoneServiceProviders.size(); i++) {
			SoftphoneServiceProvider serviceProvider = (SoftphoneServiceProvider) softphoneServiceProviders.get(i);
			if (serviceProvider != this && serviceProvider.handleEvent(callId, data)) {
				handled = true;
				break;
			}
		}
		return handled;		
	}
	
	/**
	 * Same first-claimer-wins delegation, for SIP messages.
	 */
	@Override
	public boolean handleMessage(String callId, Object data) {
		boolean handled = false;
		List softphoneServiceProviders = Activator.getSoftphoneServiceProviders();
		for (int i = 0; i < softphoneServiceProviders.size(); i++) {
			SoftphoneServiceProvider serviceProvider = (SoftphoneServiceProvider) softphoneServiceProviders.get(i);
			if (serviceProvider != this && serviceProvider.handleMessage(callId, data)) {
				handled = true;
				break;
			}
		}
		return handled;
	}
	
	/**
	 * Same delegation, for registration notices; handleRegister calls it last.
	 */
	@Override
	public boolean handleRegistered(String userId, Properties configProps) {
		boolean handled = false;
		List softphoneServiceProviders = Activator.getSoftphoneServiceProviders();
		for (int i = 0; i < softphoneServiceProviders.size(); i++) {
			SoftphoneServiceProvider serviceProvider = (SoftphoneServiceProvider) softphoneServiceProviders.get(i);
			if (serviceProvider != this && serviceProvider.handleRegistered(userId, configProps)) {
				handled = true;
				break;
			}
		}
		return handled;		
	}
	
	/**
	 * Same delegation, for unregistration notices; handleUnregister calls it last.
	 */
	@Override
	public boolean handleUnregistered(String userId, Properties configProps) {		
		boolean handled = false;
		List softphoneServiceProviders = Activator.getSoftphoneServiceProviders();
		for (int i = 0; i < softphoneServiceProviders.size(); i++) {
			SoftphoneServiceProvider serviceProvider = (SoftphoneServiceProvider) softphoneServiceProviders.get(i);
			if (serviceProvider != this && serviceProvider.handleUnregistered(userId, configProps)) {
				handled = true;
				break;
			}
		}
		return handled;		
	}
	
	@Override
	public String getServiceType() {
		return CallServiceProvider.SERVICE_TYPE;
	}

	/**
	 * Returns the first non-null address from the other providers, or null.
	 */
	@Override
	public String getLocalHostAddress(String userId) {
		String address = null;
		List softphoneServiceProviders = Activator.getSoftphoneServiceProviders();
		for (int i = 0; i < softphoneServiceProviders.size(); i++) {
			SoftphoneServiceProvider serviceProvider = (SoftphoneServiceProvider) softphoneServiceProviders.get(i);
			if (serviceProvider != this) {
				address = serviceProvider.getLocalHostAddress(userId);
				if (address != null) {
					break;
				}
			}
		}
		return address;
	}
	
	/**
	 * Returns the first non-null property set from the other providers, or null.
	 */
	@Override
	public Properties getProperties(String userId) {
		Properties props = null;
		List softphoneServiceProviders = Activator.getSoftphoneServiceProviders();
		for (int i = 0; i < softphoneServiceProviders.size(); i++) {
			SoftphoneServiceProvider serviceProvider = (SoftphoneServiceProvider) softphoneServiceProviders.get(i);
			if (serviceProvider != this) {
				props = serviceProvider.getProperties(userId);
				if (props != null) {
					break;
				}
			}
		}		
		return props;
	}
	
	/**
	 * Searches the user's properties first, then each adapter config in the adapter's order,
	 * asking Preferences for the name within each one. For most names the first non-null value
	 * wins. For "sip.validate.response.received" only a value equal to "false" is accepted:
	 * configs giving "true" then "false" return "false", and configs giving only "true" return
	 * null.
	 */
	public Object getProperty(String userId, String name) {
		Object value = null;
		String requiredValue = null;
		// we want to return false
		if (name.equals("sip.validate.response.received")) { //$NON-NLS-1$
			requiredValue = Boolean.FALSE.toString();
		}
		
		Properties userProps = getProperties(userId);
		List configs = new ArrayList(this.serviceAdapter.getConfigs());
		if (userProps != null) {
			configs.add(0,userProps);
		}
		for (int i = 0; i < configs.size(); i++) {
			Properties props = (Properties) configs.get(i);
			Object tmp = Preferences.getPreferences().getProperty(name, props);
			// check if we found what we are looking for
			if (requiredValue != null && requiredValue.equals(tmp)) {
				value = tmp;
				break;
			} else if (requiredValue == null && tmp != null) {			
				value = tmp;
				break;
			}
		}
		return value;
	}

	/**
	 * Iterates over a snapshot of the keys taken from callIds, so pausing calls does not run over
	 * a live key set. Failures are logged at FINER and never reach the caller.
	 */
	@Override
	public void pauseOtherSoftphoneCalls(String callId) {
		try {
			Object keys[] = this.callIds.keySet().toArray();
			for (int i = 0; i < keys.length; i++) {
				CallId cid = this.callIds.get(keys[i]);
				CallListener callListenerProxy = getCallListenerProxy(cid.getId());
				if (LOGGER.isLoggable(Level.FINE)) {
					LOGGER.logp(Level.FINE, CNAME, "pauseOtherSofpthoneCalls", new StringBuffer().append("callId=") //$NON-NLS-1$ //$NON-NLS-2$
								.append(callId)
								.append(" cid=") //$NON-NLS-1$
								.append(cid.getId())
								.append(" callListenerProxy=") //$NON-NLS-1$
								.append(callListenerProxy)
								.toString());
				}
				// The call named by callId, and any call with a listener proxy, keep running;
				// every other call is paused through pauseCall.
				if (callListenerProxy == null && !cid.getId().equals(callId)) {
					pauseCall(cid);
				}
			}
		} catch (Throwable e) {
			LOGGER.logp(Level.FINER, CNAME, "pauseOtherSofpthoneCalls", e.toString(), e); //$NON-NLS-1$
		}
	}

	/**
	 * Pushes the new token into the registration of each configuration any provider holds for the
	 * user, including the configuration this provider reports through delegation.
	 */
	@Override
	public void handleTokenGenerated(String userId, String token) {
		List softphoneServiceProviders = Activator.getSoftphoneServiceProviders();
		for (int i = 0; i < softphoneServiceProviders.size(); i++) {
			SoftphoneServiceProvider serviceProvider = (SoftphoneServiceProvider) softphoneServiceProviders.get(i);
			Properties configProps = serviceProvider.getSoftphoneConfiguration(userId);
			if (configProps != null) {
				updateRegistration(configProps, token);
			}
		}			
	}

	/**
	 * Writes three sections: endpoint URIs, each call's id, connection id and provider data, then
	 * the adapter's own summary. Any Throwable stops the remaining output and is logged only at
	 * FINER.
	 */
	@Override
	public void writeSummary(PrintWriter writer) {
		try {
			// write SIP URIs produced from the endpoints
			writer.println("SIP Service Endpoint Addresses:");
			writer.println("=============================================");
			EndpointDescriptor eps[] = this.endpoints.values().toArray(new EndpointDescriptor[this.endpoints.size()]);
			for (int i = 0; i < eps.length; i++) {
				writer.println(eps[i].getAddressUri());
			}
			writer.println();
			
			// write call data
			writer.println("SIP Service Calls:");
			writer.println("=============================================");
			CallId calls[] = this.callIds.values().toArray(new CallId[this.callIds.size()]);			
			for (int i = 0; i < calls.length; i++) {
				CallId cid = calls[i];
				writer.println("callId=" + cid.getId());
				writer.println("connectionId=" + cid.getConnectionId());			
				Properties props = (Properties) cid.getProviderData();
				if (props != null) {
					writer.println(LoggingUtil.getMapAsString(props, false));
				}
				writer.println("_____________________________________________"); //$NON-NLS-1$
			}
			writer.println();
			
			// write SIP service data
			this.serviceAdapter.writeSummary(writer);
		} catch (Throwable e) {
			LOGGER.logp(Level.FINER, CNAME, "writeSummary", e.toString(), e); //$NON-NLS-1$			
		}
	}	
	
	@Override
	public void initialize() throws TelephonyServiceException {
	}
	
	/**
	 * The adapter is torn down first and its failures are only logged. Calls are then dropped
	 * without any callTerminated events, and all listeners are removed.
	 */
	@Override
	public void destroy() throws TelephonyServiceException {
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.logp(Level.FINE, CNAME, "destroy", "callIds=" + this.callIds);			 //$NON-NLS-1$ //$NON-NLS-2$
		}
		try {
			this.serviceAdapter.destroy();
		} catch (Throwable e) {
			LOGGER.logp(Level.FINE, CNAME, "destroy", e.getMessage(), e); //$NON-NLS-1$
		}		
		this.callIds.clear();
		this._listenerManager.removeAllListeners();		
	}
	
	/**
	 * Registers the call, connects it through the adapter, adds the participants, and sets the
	 * audio/telephone flags. It returns null, without an error, when no SIP parameters can be
	 * found for either address list.
	 */
	@Override
	public CallId startCall(List addresses, CallOptions options) throws TelephonyServiceException {
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.logp(Level.FINE, CNAME, "startCall", new StringBuffer().append("addresses=") //$NON-NLS-1$ //$NON-NLS-2$
						.append( addresses )
						.append(" options=") //$NON-NLS-1$
						.append( options )
						.toString());
		}
		CallId cid = null;
		Properties props = options.getProperties();
		if (props == null) {
			// create empty properties
			props = new Properties();
		}
		// a video call's media session has video: the user agent offers it (SIPSoftphone asks the call's properties)
		props.setProperty(MediaEngine.MEDIA_SESSION_VIDEO, String.valueOf(options.isVideoCall()));
		// establish whether we are using a URI or explicit SIP params to make the call
		String[] sipParams = parseSIPParams(addresses);
		if (sipParams == null) {
			// try to get SIP params from expected conference addresses
			sipParams = parseSIPParams((List)props.get("ExpectedConferenceAddresses")); //$NON-NLS-1$
		}
		if (sipParams != null) {
			// When a placeId is given, the CallId is registered under it before connect, so the
			// call is already valid, and its participant events can be dispatched, while the
			// adapter connects.
			String callId = props.getProperty("placeId"); //$NON-NLS-1$
			try {
				if (callId != null) {
					cid = new CallId(callId, props);
					this.callIds.put(callId, cid);					
					// add participants
					addParticipants(cid, addresses);					
				}
				// connect to the service via the address URI
				callId = this.serviceAdapter.connect(callId, sipParams[0], sipParams[1], sipParams[2]);
				// create the call id if not already created
				if (!this.callIds.containsKey(callId)) {
					cid = new CallId(callId, props);
					this.callIds.put(callId, cid);
					// add participants
					addParticipants(cid, addresses);					
				}				
			} catch (Throwable e) {
				// remove Call ID 
				this.callIds.remove(callId);
				// log failure
				LOGGER.logp(Level.FINE, CNAME, "startCall", e.getMessage(), e); //$NON-NLS-1$
				throw new TelephonyServiceException(Errors.unknown_service_error, e);
			}					
			// a computer call is a voice chat, one from a telephone device a telephone call (as the conferencing provider marks them)
			boolean telephone = options instanceof CallOptionsInternal && ((CallOptionsInternal) options).isTelephoneCall();
			cid.setIsAudioCall(!telephone);
			cid.setIsTelephoneCall(telephone);
			// a passcode stored for the callee goes out as DTMF once the call is ready
			new PassCodeListener(cid.getId(), options);
		}
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.logp(Level.FINE, CNAME, "startCall", new StringBuffer().append("addresses=") //$NON-NLS-1$ //$NON-NLS-2$
						.append( addresses )
						.append(" options=") //$NON-NLS-1$
						.append( options )
						.toString());
		}
		return cid;
	}
	
	/**
	 * Leaving a call is handled exactly like ending it.
	 */
	public void leaveCall(CallId cid) throws TelephonyServiceException {
		endCall(cid);
	}
	
	/**
	 * A disconnect failure is only logged, and callTerminated is dispatched anyway, which removes
	 * the call from callIds. After this the call is invalid even if the SIP side stayed up, and a
	 * later handleDisconnected for it finds no CallId and does nothing.
	 */
	public void endCall(CallId cid) throws TelephonyServiceException {
		if (isValid(cid)) {			
			if (LOGGER.isLoggable(Level.FINE)) {
				LOGGER.logp(Level.FINE, CNAME, "endCall", "callId=" + cid.getId()); //$NON-NLS-1$ //$NON-NLS-2$
			}
			String callId = cid.getId();
			try {
				this.serviceAdapter.disconnect( callId );				
			} catch (Throwable e) {
				LOGGER.logp(Level.FINE, CNAME, "endCall", e.getMessage(), e); //$NON-NLS-1$
			}			
			CallEvent evt = CallEventFactory.getInstance().createCallEvent();
			evt.setEventType( "callTerminated" ); //$NON-NLS-1$
			evt.setCallId( callId );
			dispatchEvent(evt);				
		} else if (LOGGER.isLoggable(Level.FINE)) {
			// call ID is null
			if (cid == null) {
				LOGGER.logp(Level.FINE, CNAME, "endCall", "cid is null"); //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				LOGGER.logp(Level.FINE, CNAME, "endCall", new StringBuffer().append("invalid cid=") //$NON-NLS-1$ //$NON-NLS-2$
							.append( cid.getId() )
							.toString());
			}
		}
	}
	
	/**
	 * Delegates to the base class.
	 */
	public void broadcastSupportedCapabilities(CallId cid) throws TelephonyServiceException {
		super.broadcastSupportedCapabilities(cid);
	}
	
	/**
	 * Starts from DEFAULT_CAPABILITIES and then adds or removes each capability in the list after
	 * testing it against this call. Without a video controller, for example, "video",
	 * "videoDeviceControl" and "videoRequiresActiveCall" are absent. "delayStartVideo" is not in
	 * the list, so it never appears here. An invalid call gets an empty set.
	 */
	public Set<String> getSupportedCapabilities(CallId cid) throws TelephonyServiceException {		
		Set<String> result = null;		
		if (isValid(cid)) {
			result = new HashSet<String>();
			
			// add default capabilities
			result.addAll(DEFAULT_CAPABILITIES);
			
			// evaluate capabilities
			String[] capabilities = new String[] {
					"audio", //$NON-NLS-1$
					"audioDeviceControl", //$NON-NLS-1$
					"avDeviceControl", //$NON-NLS-1$
					"phoneDeviceControl", //$NON-NLS-1$
					"setParticipantVolume", //$NON-NLS-1$ 
					"recordAudio", //$NON-NLS-1$
					"recordLocalStream", //$NON-NLS-1$
					"sipUri", //$NON-NLS-1$ 
					"muteParticipantAudio", //$NON-NLS-1$ 
					"muteParticipantVideo", //$NON-NLS-1$
					"video", //$NON-NLS-1$ 
					"videoDeviceControl", //$NON-NLS-1$
					"videoRequiresActiveCall", //$NON-NLS-1$
					"dtmfEvent", //$NON-NLS-1$
					"dtmfDigits" //$NON-NLS-1$ 
					};
			for (int i = 0; i < capabilities.length; i++) {
				if (isCapabilitySupported(capabilities[i], cid)) {
					result.add(capabilities[i]);
				} else {
					result.remove(capabilities[i]);
				}
			}
		} else {
			result = new HashSet<String>(0);
		}
		return result;
	}	
		
	/**
	 * Passes a null call, so call-specific capabilities (dtmfEvent, dtmfDigits and
	 * delayStartVideo) always come out false here. Exceptions become false.
	 */
	public boolean isCapabilitySupported(String name) {
		boolean rc = false;
		try {
			rc = isCapabilitySupported(name, null);
		} catch (Throwable e) {
			LOGGER.logp(Level.FINE, CNAME, "isCapabiiltySupported", e.getMessage(), e); //$NON-NLS-1$
		}
		return rc;
	}	
	
	/**
	 * Names outside the branches below return false. Branches that query a device controller treat
	 * its UnsupportedCapabilityException as false.
	 */
	public boolean isCapabilitySupported(String name, CallId callId) throws TelephonyServiceException {
		boolean rc = false;
		if (DEFAULT_CAPABILITIES.contains(name)) {
			rc = true;
		} else if ("audio".equals(name) ||  //$NON-NLS-1$
				"audioDeviceControl".equals(name) || //$NON-NLS-1$
				"avDeviceControl".equals(name) ||  //$NON-NLS-1$
				"phoneDeviceControl".equals(name)) { //$NON-NLS-1$
			try {
				rc = getVoiceChatDeviceController() != null;
			} catch (Throwable e) {
				LOGGER.logp(Level.FINE, CNAME, "isCapabiiltySupported", e.getMessage(), e); //$NON-NLS-1$
			}
		} else if ("setParticipantVolume".equals(name)) { //$NON-NLS-1$ 
			try {
				// Depends on the controller's own microphoneVolume capability; with no audio the
				// getter throws and the result stays false.
				rc = getAudioVideoDeviceController() != null ? getAudioVideoDeviceController().isCapabilitySupported("microphoneVolume") : false; //$NON-NLS-1$
			} catch (Throwable e) {
				LOGGER.logp(Level.FINE, CNAME, "isCapabiiltySupported", e.getMessage(), e); //$NON-NLS-1$
			}
		} else if ("recordAudio".equals(name) || "recordLocalStream".equals(name)) { //$NON-NLS-1$ //$NON-NLS-2$
			rc = Preferences.getPreferences().getBoolean("audio.recording.enabled"); //$NON-NLS-1$
		} else if ("sipUri".equals(name)) { //$NON-NLS-1$
			rc = Preferences.getPreferences().getBoolean("sip.enabled"); //$NON-NLS-1$
		} else if ("muteParticipantAudio".equals(name) || "muteParticipantVideo".equals(name)) { //$NON-NLS-1$ //$NON-NLS-2$ 
			rc = true;	
		} else if ("video".equals(name) ||  //$NON-NLS-1$
				"videoDeviceControl".equals(name) || //$NON-NLS-1$
				"videoRequiresActiveCall".equals(name)) { //$NON-NLS-1$ 
			try {
				rc = getVideoChatDeviceController() != null;
			} catch (Throwable e) {
				LOGGER.logp(Level.FINE, CNAME, "isCapabiiltySupported", e.getMessage(), e); //$NON-NLS-1$
			}
		} else if ("delayStartVideo".equals(name)) { //$NON-NLS-1$ 			
			// Needs both the preference and a call property that Boolean.parseBoolean accepts:
			// "TRUE" counts as true, while "yes" or a missing property count as false.
			String property = getCallProperty(callId, PROPERTY_CALL_VIDEO_DELAY);
			rc = Preferences.getPreferences().getBoolean("delay.video.enabled") && property != null &&  //$NON-NLS-1$
				Boolean.parseBoolean("" + property); //$NON-NLS-1$
		} else if ("dtmfEvent".equals(name) || "dtmfDigits".equals(name)) { //$NON-NLS-1$ //$NON-NLS-2$
			try {
				// DTMF support is asked of the adapter per call; an invalid or null call gives
				// false.
				rc = isValid(callId) ? this.serviceAdapter.hasDTMF(callId.getId()) : false;
			} catch (Throwable e) {
				LOGGER.logp(Level.FINE, CNAME, "isCapabiiltySupported", e.getMessage(), e); //$NON-NLS-1$				
			}
		}			
		return rc;
	}

	/**
	 * Returns -1 for an invalid call. Only the local participant's microphone volume can be read;
	 * for anyone else an unknown_participant error is passed to ExceptionThrower.
	 */
	public double getParticipantVolume(CallId callId, String participantId) throws TelephonyServiceException {
		double vol = -1d;
		if (isValid(callId)) {
			if (LOGGER.isLoggable(Level.FINE)) {
				LOGGER.logp(Level.FINE, CNAME, "getParticipantVolume", "callId=" + callId.getId());	 //$NON-NLS-1$ //$NON-NLS-2$
			}
			checkParticipant(callId, participantId);
			if (isLocalParticipantId(participantId)) {
				vol = getVoiceChatDeviceController().getMicrophoneVolume();
			} else {
				// only the local participant's volume is available
				ExceptionThrower.throwServiceException( new TelephonyServiceException(Errors.unknown_participant) );
			}
		}
		return vol;
	}

	/**
	 * When setParticipantVolume is not supported, nothing happens, not even for the local
	 * participant. When it is supported, only the local participant's microphone volume can be
	 * set; anyone else gives an unknown_participant error.
	 */
	public void setParticipantVolume(CallId callId, String participantId, double volume) throws TelephonyServiceException {
		if (isValid(callId)) {
			if (LOGGER.isLoggable(Level.FINE)) {
				LOGGER.logp(Level.FINE, CNAME, "setParticipantVolume", "callId=" + callId.getId());	 //$NON-NLS-1$ //$NON-NLS-2$
			}
			checkParticipant(callId, participantId);			
			boolean supported = isCapabilitySupported("setParticipantVolume"); //$NON-NLS-1$ 
			if (supported && isLocalParticipantId(participantId)) {
				getVoiceChatDeviceController().setMicrophoneVolume(volume);
			} else if (supported) {
				// only the local participant's volume can be set
				ExceptionThrower.throwServiceException( new TelephonyServiceException(Errors.unknown_participant) );
			}
		}
	}	
	
	/**
	 * Muting and unmuting a participant are the audio variants.
	 */
	public void muteParticipant(CallId callId, String participantId) throws TelephonyServiceException {
		muteParticipantAudio(callId, participantId);
	}
	
	public void unmuteParticipant(CallId callId, String participantId) throws TelephonyServiceException {
		unmuteParticipantAudio(callId, participantId);
	}

	/**
	 * Sends one tone per character, in order: "12#" gives three sendDTMF calls, and an empty
	 * string gives none.
	 */
	public void sendDtmfDigits(CallId callId, String digits) throws TelephonyServiceException {
		if (isValid(callId)) {
			char[] chars = digits.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				this.serviceAdapter.sendDTMF(callId.getId(), chars[i]);
			}			
		}
	}
	
	/**
	 * Sends a single tone as a numeric event.
	 */
	public void sendDtmfEvent(CallId callId, int rtpEvent) throws TelephonyServiceException {
		if (isValid(callId)) {
			this.serviceAdapter.sendDTMF(callId.getId(), rtpEvent);
		}			
	}
	
	/**
	 * Unlike the voice and video getters, this returns the shared controller without checking
	 * audio or video.
	 */
	public PhoneDeviceController getPhoneDeviceController() throws TelephonyServiceException {
		return this.serviceAdapter.getDeviceController();
	}
	
	/**
	 * The voice chat controller is cast to MediaPlayer, so this throws when there is no audio.
	 */
	public MediaPlayer getAudioPlayer(CallId callId) throws TelephonyServiceException {
		// get main audio device controller
		return (MediaPlayer) getVoiceChatDeviceController();
	}
	
	/**
	 * toArray copies the values, so the returned fixed-size list does not follow later endpoint
	 * changes.
	 */
	public List getEndpoints() throws TelephonyServiceException {
		return Arrays.asList( this.endpoints.values().toArray() );
	}

	public List<EndpointDescriptor> getObsoleteEndpoints(List<EndpointDescriptor> newEndpoints) throws TelephonyServiceException {
		return null;
	}
	
	/**
	 * Events and the pause sound come only when the adapter reports the pause took effect. The
	 * order is participantPaused, then callPaused, then the sound. All failures are logged at FINE
	 * and swallowed.
	 */
	public void pauseCall(CallId callId) throws TelephonyServiceException {
		if (isValid(callId)) {
			String cid = callId.getId();
			if (LOGGER.isLoggable(Level.FINE)) {
				LOGGER.logp(Level.FINE, CNAME, "pauseCall", new StringBuffer().append("callId=") //$NON-NLS-1$ //$NON-NLS-2$
							.append( callId )
							.toString());
			}
			try {
				if (this.serviceAdapter.pause(cid, true)) {
					// send participant paused event
					String localParticipantId = getLocalParticipantId(cid);
					CallEvent evt = CallEventFactory.getInstance().createCallEvent();
					evt.setEventType( "participantPaused" ); //$NON-NLS-1$
					evt.setParticipantId( localParticipantId );					
					evt.setCallId(cid);
					dispatchEvent(evt);
					// send call paused event
					evt = CallEventFactory.getInstance().createCallEvent();
					evt.setEventType( "callPaused" ); //$NON-NLS-1$
					evt.setCallId(cid);
					dispatchEvent(evt);
					// play pause music
					String callPausedMusic = this.serviceAdapter.getDeviceController().getPauseCallSound();
					if (callPausedMusic != null) {
						this.serviceAdapter.getDeviceController().play(callPausedMusic);			
					}
				}
			} catch (Throwable e) {
				LOGGER.logp(Level.FINE, CNAME, "pauseCall", e.getMessage(), e); //$NON-NLS-1$
			}
		}
	}
	
	/**
	 * Mirror of pauseCall: unpauses, then dispatches participantResumed and callResumed and plays
	 * the resume sound.
	 */
	public void resumeCall(CallId callId) throws TelephonyServiceException {
		if (isValid(callId)) {
			String cid = callId.getId();
			if (LOGGER.isLoggable(Level.FINE)) {
				LOGGER.logp(Level.FINE, CNAME, "resumeCall", new StringBuffer().append("callId=") //$NON-NLS-1$ //$NON-NLS-2$
							.append( callId )
							.toString());
			}
			try {
				if (this.serviceAdapter.pause(cid, false)) {
					// send participant resumed event
					String localParticipantId = getLocalParticipantId(cid);
					CallEvent evt = CallEventFactory.getInstance().createCallEvent();
					evt.setEventType( "participantResumed" ); //$NON-NLS-1$
					evt.setParticipantId( localParticipantId );					
					evt.setCallId(cid);
					dispatchEvent(evt);
					// send call resumed event
					evt = CallEventFactory.getInstance().createCallEvent();
					evt.setEventType( "callResumed" ); //$NON-NLS-1$
					evt.setCallId(cid);
					dispatchEvent(evt);
					// play resume music
					String callResumeMusic = this.serviceAdapter.getDeviceController().getResumeCallSound();
					if (callResumeMusic != null) {
						this.serviceAdapter.getDeviceController().play(callResumeMusic);			
					}					
				}					
			} catch (Throwable e) {
				LOGGER.logp(Level.FINE, CNAME, "resumeCall", e.getMessage(), e); //$NON-NLS-1$
			} 
		}
	}

	/**
	 * Moderator changes are not supported; both methods always throw
	 * UnsupportedCapabilityException.
	 */
	public void addModerator(CallId callId, String participantId) throws TelephonyServiceException {
		throw new UnsupportedCapabilityException(Errors.unsupported_capability);
	}
	
	public void removeModerator(CallId callId, String participantId) throws TelephonyServiceException {
		throw new UnsupportedCapabilityException(Errors.unsupported_capability);
	}

	/**
	 * An unknown id returns null without answering or throwing. An answer failure is logged at
	 * WARNING and wrapped.
	 */
	@Override
	public CallId acceptIncomingCall(String incomingCallId) throws TelephonyServiceException {
		CallId cid = getCallId(incomingCallId);
		if (cid != null) {
			try {
				this.serviceAdapter.answer(incomingCallId);
			} catch (Throwable e) {
				LOGGER.logp(Level.WARNING, CNAME, "acceptIncomingCall", e.getMessage(), e);				 //$NON-NLS-1$
				throw new TelephonyServiceException(e);
			}			
		}
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.logp(Level.FINE, CNAME, "acceptIncomingCall", new StringBuffer().append("callId=") //$NON-NLS-1$ //$NON-NLS-2$
						.append( incomingCallId )
						.append(" cid=") //$NON-NLS-1$
						.append( cid )
						.toString());
		}
		return cid;
	}

	/**
	 * Connecting an existing call goes through the incoming-call path using its id.
	 */
	@Override
	public void connectCall(CallId cid, CallOptions options) throws TelephonyServiceException {
		connectIncomingCall(cid.getId(), options);
	}	
	
	/**
	 * Merges the options' properties into the call's provider data, so a listener proxy or
	 * communityId passed in reaches the call. It then answers the call and adds the caller as a
	 * participant. An unknown id returns null and does nothing.
	 */
	@Override
	public CallId connectIncomingCall(String callId, CallOptions options) throws TelephonyServiceException {
		CallId cid = getCallId(callId);
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.logp(Level.FINE, CNAME, "connectIncomingCall", new StringBuffer().append("callId=") //$NON-NLS-1$ //$NON-NLS-2$
						.append( callId )
						.append(" options=") //$NON-NLS-1$
						.append( options )
						.toString());
		}
		if (cid != null) {
			// accept incoming call
			try {
				Properties props = (Properties) cid.getProviderData();
				Properties optionProps = options.getProperties();				
				if (optionProps != null) {
					// set call properties
					props.putAll(optionProps);					
					// set community id
					cid.setCommunityId(optionProps.getProperty("communityId")); //$NON-NLS-1$
				}
				
				// accept the incoming call
				acceptIncomingCall(callId);

				// set the participant
				IncomingCallEvent evt = (IncomingCallEvent) props.get("incomingCallEvent"); //$NON-NLS-1$
				if (evt != null) {
					Person person = TelephonyCoreUtil.createPerson(evt.getCallerName());
					Address addr = TelephonyCoreUtil.createAddress(person, true);
					try {
						addParticipants(cid, Arrays.asList(addr));
					} catch (Exception e) {
						LOGGER.logp(Level.WARNING, CNAME, "connectIncomingCall", e.getMessage(), e); //$NON-NLS-1$ 
					}
				}				
			} catch (Throwable e) {
				LOGGER.logp(Level.WARNING, CNAME, "connectIncomingCall", e.getMessage(), e); //$NON-NLS-1$
				throw new TelephonyServiceException(e);
			}
		}
		return cid;
	}

	/**
	 * Declines the call and then dispatches callTerminated, which also removes it from callIds. An
	 * unknown id is ignored.
	 */
	@Override
	public void rejectIncomingCall(String incomingCallId) throws TelephonyServiceException {
		CallId cid = getCallId(incomingCallId);
		if (cid != null) {
			if (LOGGER.isLoggable(Level.FINE)) {
				LOGGER.logp(Level.FINE, CNAME, "rejectIncomingCall", "callId=" + incomingCallId); //$NON-NLS-1$ //$NON-NLS-2$
			}
			try {				
				this.serviceAdapter.decline(incomingCallId);
				// dispatch event
				CallEvent evt = CallEventFactory.getInstance().createCallEvent();
				evt.setEventType( "callTerminated" ); //$NON-NLS-1$
				evt.setCallId( incomingCallId );
				dispatchEvent(evt);
			} catch (Throwable e) {
				LOGGER.logp(Level.WARNING, CNAME, "rejectIncomingCall", e.getMessage(), e); //$NON-NLS-1$
				throw new TelephonyServiceException(e);
			} 
		}
	}	
	
	/**
	 * For each address, participantAdded is dispatched before the participant is recorded under
	 * call.id. participantConnected follows only when the call is already ready. With participants
	 * {local, A}, adding A makes every id either A or local, so the event is sent. With {local, A,
	 * B}, adding B fails the test at A, and B is not local, so nothing is sent.
	 */
	public void addParticipants(CallId callId, List participants) throws TelephonyServiceException {
		if (isValid(callId)) {
			for (int i = 0; i < participants.size(); i++) {
				ParticipantAddedEvent evt = CallEventFactory.getInstance().createParticipantAddedEvent();
				Address addr = (Address) participants.get(i);
				String participantId = addr.getParticipantId();
				evt.setDisplayName(addr.getParticipantName());
				evt.setEventType( "participantAdded" ); //$NON-NLS-1$
				evt.setCallId(callId.getId());
				evt.setParticipantId( participantId );
				evt.setCommunityId(addr.getCommunityId());
				evt.setAddressUri(addr.getAddressUri());				
				dispatchEvent(evt);
				// set the call id associated with the participant
				setParticipantProperty( callId, participantId, PROPERTY_CALL_ID, callId.getId());
				// the user or the other party added to a call that is connected already (an answered call whose ACK
				// came first); a two-party call places no call to anyone added besides
				boolean otherParty = true;
				for (Object id : getParticipants(callId.getId())) {
					otherParty &= id.equals(participantId) || isLocalParticipantId((String) id);
				}
				if (getCallProperty(callId, PROPERTY_CALL_READY) != null && (otherParty || isLocalParticipantId(participantId))) {
					CallEvent connected = CallEventFactory.getInstance().createCallEvent();
					connected.setEventType( "participantConnected" ); //$NON-NLS-1$
					connected.setParticipantId( participantId );
					connected.setCallId( callId.getId() );
					dispatchEvent(connected);
				}
			}
		}
	}	
	
	/**
	 * Removing participants is not supported; both overloads always throw
	 * UnsupportedCapabilityException.
	 */
	public void removeParticipant(CallId callId, String participantId) throws TelephonyServiceException {
		throw new UnsupportedCapabilityException(Errors.unsupported_capability);
	}
	
	public void removeParticipants(CallId callId, List participantIds) throws TelephonyServiceException {
		throw new UnsupportedCapabilityException(Errors.unsupported_capability);
	}
		
	/**
	 * Silently ignored for an invalid call, a null name or value, or the participants key. After
	 * the change, a callProperties event carrying the call's provider-data Properties is
	 * dispatched.
	 */
	public void setCallProperty(CallId callId, String name, String value) throws TelephonyServiceException {
		if (isValid(callId) && name != null && !name.equals(PROPERTY_CALL_PARTICIPANTS) && value != null) {
			if (LOGGER.isLoggable(Level.FINEST)) {
				LOGGER.logp(Level.FINEST, CNAME, "setCallProperty", new StringBuffer().append("callId=") //$NON-NLS-1$ //$NON-NLS-2$
							.append(callId.getId())
							.append(" propName=") //$NON-NLS-1$
							.append(name)
							.append(" propValue=") //$NON-NLS-1$
							.append(value)
							.toString());
			}
			Properties props = (Properties) callId.getProviderData();
			props.setProperty(name, value);
			CallPropertiesEvent evt = CallEventFactory.getInstance().createCallPropertiesEvent();
			evt.setEventType( "callProperties" ); //$NON-NLS-1$
			evt.setCallId( callId.getId() );
			evt.setProperties( props );
			dispatchEvent(evt);			
		}
	}	

	/**
	 * Creates the participants table and the participant's own table on first use. Because both
	 * are Properties, a null participant id or value throws NullPointerException.
	 */
	public void setParticipantProperty(CallId callId, String participantId, String name, String value) throws TelephonyServiceException {
		if (isValid(callId)) {
			if (LOGGER.isLoggable(Level.FINEST)) {
				LOGGER.logp(Level.FINEST, CNAME, "setParticipantProperty", new StringBuffer().append("callId=") //$NON-NLS-1$ //$NON-NLS-2$
							.append(callId.getId())
							.append(" participantId=") //$NON-NLS-1$
							.append(participantId)
							.append(" propName=") //$NON-NLS-1$
							.append(name)
							.append(" propValue=") //$NON-NLS-1$
							.append(value)
							.toString());
			}
			Properties props = (Properties) callId.getProviderData();
			Properties participants = (Properties) props.get(PROPERTY_CALL_PARTICIPANTS);
			if (participants == null) {
				props.put(PROPERTY_CALL_PARTICIPANTS, participants = new Properties());
			}
			Properties participantProperties = (Properties) participants.get(participantId);
			if (participantProperties == null) {
				participants.put(participantId, participantProperties = new Properties());
			}
			participantProperties.setProperty(name, value);
		}
	}	
	
	/**
	 * Returns null for an invalid call or when the participants table, the participant, or the
	 * name is missing.
	 */
	public Object getParticipantProperty(CallId callId, String participantId, String name) throws TelephonyServiceException {
		Object value = null;
		if (isValid(callId)) {
			Properties props = (Properties) callId.getProviderData();
			Properties participants = (Properties) props.get(PROPERTY_CALL_PARTICIPANTS);
			if (participants != null) {
				Properties participantProperties = (Properties) participants.get(participantId);
				if (participantProperties != null) {
					value = participantProperties.get(name);
				}
			}
		}
		if (LOGGER.isLoggable(Level.FINEST)) {
			LOGGER.logp(Level.FINEST, CNAME, "getParticipantProperty", new StringBuffer().append("callId=") //$NON-NLS-1$ //$NON-NLS-2$
						.append(callId.getId())
						.append(" participantId=") //$NON-NLS-1$
						.append(participantId)
						.append(" propName=") //$NON-NLS-1$
						.append(name)
						.append(" value=") //$NON-NLS-1$
						.append(value)
						.toString());
		}
		return value;
	}
	
	/**
	 * Bulk participant properties and whole-call mute are not supported; each of these methods
	 * always throws UnsupportedCapabilityException.
	 */
	public void setParticipantsProperty(CallId callId, List participantIds, String name, String value) throws TelephonyServiceException {
		throw new UnsupportedCapabilityException(Errors.unsupported_capability);
	}
	
	public void muteCall(CallId callId) throws TelephonyServiceException {
		throw new UnsupportedCapabilityException(Errors.unsupported_capability);
	}
	
	public void unmuteCall(CallId callId) throws TelephonyServiceException {
		throw new UnsupportedCapabilityException(Errors.unsupported_capability);
	}
	
	@Override
	public int getMaximumUsers() throws TelephonyServiceException {
		// Read from the preference "maximum.users.audio".
		return Preferences.getPreferences().getInt("maximum.users.audio");		 //$NON-NLS-1$
	}
	
	@Override
	public String getServiceVersion() throws TelephonyServiceException {
		return Activator.getDefault().getVersion();
	}
		
	/**
	 * Availability is simply whether the adapter reports itself initialized.
	 */
	@Override
	public boolean isServiceAvailable() {
		return this.serviceAdapter.isInitialized();
	}
	
	/**
	 * Null-safe lookup; a null id returns null instead of reaching the Hashtable.
	 */
	@Override
	public CallId getCallId(String connectionId) throws TelephonyServiceException {
		CallId cid = null;
		if (connectionId != null) {
			cid = this.callIds.get(connectionId);
		}
		return cid;
	}
	
	@Override
	public int getIncomingCallTimeoutSeconds() throws TelephonyServiceException {
		// Read from the "incoming.call.timeout" preference, which setIncomingCallTimeoutSeconds
		// writes.
		return Preferences.getPreferences().getInt("incoming.call.timeout"); //$NON-NLS-1$
	}
	
	@Override
	public void setIncomingCallTimeoutSeconds(int seconds) throws TelephonyServiceException {
		Preferences.getPreferences().setValue("incoming.call.timeout", seconds); //$NON-NLS-1$
	}
	
	/**
	 * Throws InvalidParameterException for an invalid call, null options, options with neither a
	 * stream nor a file name, or a recording that is on the server and not audio only. Any other
	 * request passes validation.
	 */
	@Override
	public void startRecording(CallId callId, CallRecordingOptions options) throws TelephonyServiceException {
		if (!isValid(callId) || options == null ||
			(options.getOutputStream() == null && options.getFileName() == null) || 
			options != null && !options.isAudioOnly() && options.isOnServer()) {
			throw new InvalidParameterException(Errors.invalid_parameter);
		}		
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.logp(Level.FINE, CNAME, "startRecording", new StringBuilder("callId=").append(callId.getId()).append(" options=").append(options).toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		try {
			OutputStream output = options.getOutputStream();
			// An output stream takes precedence: with both a stream and a file name set, the
			// adapter gets the stream and a null file name.
			String fileName = output == null ? options.getFileName() : null;				
			this.serviceAdapter.startRecording(callId.getId(), fileName, output, options.isCompressed());
		} catch (MediaException e) {
			throw new TelephonyServiceException(e);			
		}
	}	
	
	/**
	 * An invalid call is ignored; a MediaException from the adapter is wrapped.
	 */
	@Override
	public void stopRecording(CallId callId) throws TelephonyServiceException {
		if (isValid(callId)) {
			if (LOGGER.isLoggable(Level.FINE)) {
				LOGGER.logp(Level.FINE, CNAME, "stopRecording", new StringBuilder("callId=").append(callId.getId()).toString()); //$NON-NLS-1$ //$NON-NLS-2$ 
			}
			try {
				this.serviceAdapter.stopRecording(callId.getId());
			} catch (MediaException e) {
				throw new TelephonyServiceException(e);				
			}
		}
	}	
	
	/**
	 * Handles "resolveEndpointAddress" itself when options is an array; any other command, or
	 * non-array options, goes to the base class.
	 */
	@Override
	public Object executeCommand(String commandId, Object options, CallId callId, String participantId) throws TelephonyServiceException {
		if (LOGGER.isLoggable(Level.FINE)) {
			StringBuffer msg = new StringBuffer();
			msg.append("commandId=").append(commandId); //$NON-NLS-1$
			msg.append(" options="); //$NON-NLS-1$
			if (options != null && options instanceof Object[]) {
				msg.append(Arrays.toString((Object[])options));
			} else {
				msg.append(options);
			}
			msg.append(" callId="); //$NON-NLS-1$
			if (callId != null) {
				msg.append(callId.getId());
			}
			msg.append(" participantId=").append(participantId); //$NON-NLS-1$
			LOGGER.logp(Level.FINE, CNAME, "executeCommand", msg.toString()); //$NON-NLS-1$
		}
		
		Object result = null;
		if (commandId != null && commandId.equals("resolveEndpointAddress") && options != null && options.getClass().isArray()) { //$NON-NLS-1$
			EndpointDescriptor endpoint = null;
			Properties props = null;
			Object[] objs = (Object[]) options;
			// find the endpoint among the options
			for (int i = 0; i < objs.length; i++) {
				Object o = objs[i];
				if (o instanceof EndpointDescriptor) {
					endpoint = (EndpointDescriptor) o;
				} else if (o instanceof CallOptions) {
					props = ((CallOptions) o).getProperties();
				}
			}	
			// create address
			if (endpoint != null && endpoint.isComputer() && props != null) {
				String sipUri = props != null ? props.getProperty("sip.user.name") : null; //$NON-NLS-1$
				if (sipUri != null && !sipUri.equals(endpoint.getAddressUri())) {
					result = sipUri;
				}
			}
		} else {
			result = super.executeCommand(commandId, options, callId, participantId); 
		}
		return result;
	}	
	
	/**
	 * Appends to and from parameters, with an empty value for null: ("sip:x", "y", null) gives
	 * "sip:x;to=y;from=".
	 */
	public static String buildSIPURI(String uri, String to, String from) {
		StringBuffer uriBuffer = new StringBuffer(uri);
		uriBuffer.append(";to=").append(to != null ? to : ""); //$NON-NLS-1$ //$NON-NLS-2$
		uriBuffer.append(";from=").append(from != null ? from : ""); //$NON-NLS-1$ //$NON-NLS-2$
		return uriBuffer.toString();
	}

	/**
	 * Synchronized with unregister and updateRegistration so that registration changes do not
	 * interleave. Returns at once when the device controller has no audio.
	 */
	public synchronized void register(Properties props) {
		boolean rc = this.serviceAdapter.getDeviceController().hasAudio();
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.logp(Level.FINE, CNAME, "register", "props=" + LoggingUtil.getPropertiesAsString(props) + " hasAudio=" + rc); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
		if (!rc) {
			return;
		}		
		try {
			// try to initialize SIP service
			this.serviceAdapter.register(props);
		} catch (Throwable e) {
			// log the failure
			String message = NLS.bind(LogMessages.unable_initialize_softphone, e.toString(), LoggingUtil.getPropertiesAsString(props));
			LOGGER.logp(Level.WARNING, CNAME, "register", message, e); //$NON-NLS-1$ 
			// When the suppress.failed.sip.registration preference is true, a failed registration
			// is only logged. Otherwise a TelephonyRuntimeException is rethrown as it is, and
			// anything else is wrapped in a RuntimeException whose message falls back to
			// toString() when the message is null or empty.
			boolean suppress = Preferences.getPreferences().getBoolean("suppress.failed.sip.registration");
			if (!suppress) {
				// convert to a runtime exception
				RuntimeException runtimeException;
				if (e instanceof TelephonyRuntimeException) {
					runtimeException = (TelephonyRuntimeException) e;
				} else {
					String details = e.getMessage();
					if (details == null || details.equals("")) { //$NON-NLS-1$
						details = e.toString();
					}
					runtimeException = new RuntimeException(details, e);
				}
				// throw runtime exception
				throw runtimeException;
			}
		}
	}	
	
	/**
	 * Skipped when there is no audio; failures are only logged.
	 */
	public synchronized void unregister(Properties props) {
		boolean rc = this.serviceAdapter.getDeviceController().hasAudio();
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.logp(Level.FINE, CNAME, "unregister", "props=" + LoggingUtil.getPropertiesAsString(props) + " hasAudio=" + rc);  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ 
		}
		if (!rc) {
			return;
		}
		try {
			this.serviceAdapter.unregister(props);
		} catch (Throwable e) {
			LOGGER.logp(Level.FINE, CNAME, "unregister", e.toString(), e); //$NON-NLS-1$ 						
		}
	}
	
	/**
	 * The token is logged only as "****" or null; failures are only logged.
	 */
	public synchronized void updateRegistration(Properties props, String loginToken) {
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.logp(Level.FINE, CNAME, "updateRegistration", "props=" + LoggingUtil.getPropertiesAsString(props) + " loginToken=" + (loginToken != null ? "****" : null)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
		try {
			this.serviceAdapter.updateRegistration(props, loginToken);
		} catch (Throwable e) {
			LOGGER.logp(Level.FINE, CNAME, "updateRegistration", e.toString(), e); //$NON-NLS-1$ 						
		}
	}	
	
	/**
	 * Only SoftphoneException is caught, and it gives false; other exceptions reach the caller.
	 */
	public boolean subscribe(String uri, String eventType, String contentType) {
		boolean rc = false;
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.logp(Level.FINE, CNAME, "subscribe", "callId=" + uri + " eventType=" + eventType + " contentType=" + contentType);  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
		try {
			rc = this.serviceAdapter.subscribe(uri, eventType, contentType);
		} catch (SoftphoneException e) {
			LOGGER.logp(Level.FINE, CNAME, "subscribe", e.toString(), e); //$NON-NLS-1$ 									
		}
		return rc;
	}
	
	/**
	 * Returns the adapter's response, or null after any failure.
	 */
	public String message(String uri, String message, String contentType) {
		String response = null;
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.logp(Level.FINE, CNAME, "message", "callId=" + uri + " message=" + message + " contentType=" + contentType);  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
		try {
			response = this.serviceAdapter.message(uri, message, contentType);
		} catch (Throwable e) {
			LOGGER.logp(Level.FINE, CNAME, "message", e.toString(), e); //$NON-NLS-1$ 									
		}
		return response;
	}	
	
	/**
	 * Same as the three-argument message, with the uas and uac values passed through to the
	 * adapter.
	 */
	public String message(String sipUri, String uas, String uac, String message, String contentType) {
		String response = null;
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.logp(Level.FINE, CNAME, "message", //$NON-NLS-1$ 
				new StringBuffer().append("sipUri=").append(sipUri) //$NON-NLS-1$
				             .append(" uasAddr=").append(uas) //$NON-NLS-1$
				             .append(" uacAddr=").append(uac) //$NON-NLS-1$
				             .append(" message=").append(message) //$NON-NLS-1$
				             .append(" contentType=").append(contentType).toString());  //$NON-NLS-1$
		}
		try {
			response = this.serviceAdapter.message(sipUri, uas, uac, message, contentType);
		} catch (Throwable e) {
			LOGGER.logp(Level.FINE, CNAME, "message", e.toString(), e); //$NON-NLS-1$ 									
		}
		return response;
	}	
	
	/**
	 * Sends within an existing call; returns null after any failure.
	 */
	public String info(String callId, String message, String contentType) {
		String response = null;
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.logp(Level.FINE, CNAME, "info", "callId=" + callId + " message=" + message + " contentType=" + contentType);  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
		try {
			response = this.serviceAdapter.info(callId, message, contentType);
		} catch (Throwable e) {
			LOGGER.logp(Level.FINE, CNAME, "info", e.toString(), e); //$NON-NLS-1$ 									
		}
		return response;
	}	
	
	/**
	 * First tries the local person of the call's community. If that yields nothing, it scans the
	 * call's participants for one that isLocalParticipantId accepts. Returns null when neither
	 * works.
	 */
	String getLocalParticipantId(String callId) throws TelephonyServiceException {
		String localParticipantId = null;
		// get the participant id from the local person of the call's community
		try {
			CallId cid = getCallId(callId);
			String userId = cid != null ? getCommunityId(cid) : null;			
			if (userId != null) {
				Person localPerson = PeopleUtil.getLocalPerson(userId);
				if (localPerson != null) {
					localParticipantId = localPerson.getContactId();
				}
			}
		} catch (Throwable e) {
			LOGGER.logp(Level.FINE, CNAME, "getLocalParticipantId", e.toString(), e); //$NON-NLS-1$
		}

		// try to find local party in participant list
		if (localParticipantId == null) {
			try {
				List participants = getParticipants(callId);
				if (participants != null) {
					// get local SIP party to check against
					for (int i = 0; i < participants.size(); i++) {
						String participantId = (String) participants.get(i);
						if (isLocalParticipantId(participantId)) {
							localParticipantId = participantId;
							break;
						}
					}
				}
			} catch (Throwable e) {
				LOGGER.logp(Level.FINE, CNAME, "getLocalParticipantId", e.toString(), e); //$NON-NLS-1$
			}
			if (LOGGER.isLoggable(Level.FINE)) {
				LOGGER.logp(Level.FINE, CNAME, "getLocalParticipantId", new StringBuffer().append("callId=") //$NON-NLS-1$ //$NON-NLS-2$
							.append(callId)
							.append(" resolved participantId=") //$NON-NLS-1$
							.append(localParticipantId)
							.toString());
			}
		}
		return localParticipantId;		
	}
	
	/**
	 * The CallId is registered, with empty properties, before anything else, so the later handlers
	 * see the call as valid. Other providers get the first chance at the alert. If none claims it,
	 * require.3pcc decides: false raises an incomingCall event, and true declines the call. A
	 * claimed alert gets no further action here.
	 */
	void handleAlerting(String callId, String calledParty, String callingParty, Object data) {
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.logp(Level.FINE, CNAME, "handleAlerting", new StringBuffer().append("callid=") //$NON-NLS-1$ //$NON-NLS-2$
						.append(callId)
						.append(" remoteParty=") //$NON-NLS-1$
						.append(callingParty)
						.append(" data=") //$NON-NLS-1$
						.append(data)
						.append(" callIds=") //$NON-NLS-1$
						.append(this.callIds)
						.toString());
		}		
		try {
			this.callIds.put(callId, new CallId(callId, new Properties()));
			boolean handledAlert = handleAlerting(callId, data);
			boolean is3PCC = Preferences.getPreferences().getBoolean("require.3pcc"); //$NON-NLS-1$			
			if (!handledAlert && !is3PCC) {							
				// dispatch incoming call event
				dispatchIncomingCallEvent(callId, calledParty, callingParty, data);				
			} else if (!handledAlert) {
				if (LOGGER.isLoggable(Level.FINE)) {
					LOGGER.logp(Level.FINE, CNAME, "handleAlerting", new StringBuffer().append("callid=") //$NON-NLS-1$ //$NON-NLS-2$ 
								.append( callId )
								.append(" rejecting call due to alerting not handled")  //$NON-NLS-1$
								.toString());
				}
				this.serviceAdapter.decline( callId );
			}		
		} catch (Throwable e) {
			LOGGER.logp(Level.WARNING, CNAME, "handleAlerting", NLS.bind(LogMessages.unable_dispatch_event, e)); //$NON-NLS-1$ 
			LOGGER.logp(Level.SEVERE, CNAME, "handleAlerting", e.getMessage(), e); //$NON-NLS-1$
		}
	}
	
	/**
	 * Only logs and delegates; callingParty and eventType are not forwarded.
	 */
	void handleEvent(String callId, String callingParty, String eventType, Object data) {
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.logp(Level.FINE, CNAME, "handleEvent", new StringBuffer().append("callid=") //$NON-NLS-1$ //$NON-NLS-2$
						.append(callId)
						.append(" callIds=") //$NON-NLS-1$
						.append(this.callIds)
						.toString());
		}		
		handleEvent(callId, data);
	}
	
	/**
	 * Only logs and delegates; callingParty and contentType are not forwarded.
	 */
	void handleMessage(String callId, String callingParty, String contentType, Object data) {
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.logp(Level.FINE, CNAME, "handleMessage", new StringBuffer().append("callid=") //$NON-NLS-1$ //$NON-NLS-2$
						.append(callId)
						.append(" callIds=") //$NON-NLS-1$
						.append(this.callIds)
						.toString());
		}		
		handleMessage(callId, data);
	}
	
	/**
	 * The video state is cleared on every call. The callTerminated marker makes the rest run once
	 * per call: a participantDisconnected for each participant, then callEnding, then
	 * callTerminated, which removes the call from callIds.
	 */
	void handleDisconnected(String callId, Object data) {
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.logp(Level.FINE, CNAME, "handleDisconnected", new StringBuffer().append("callid=") //$NON-NLS-1$ //$NON-NLS-2$
						.append(callId)
						.append(" callIds=") //$NON-NLS-1$
						.append(this.callIds)
						.toString());
		}
		try {
			// get call Id
			CallId cid = getCallId(callId);
			Properties props = cid != null ? (Properties) cid.getProviderData() : null;			
			if (props != null) {
				props.remove(PROPERTY_CALL_VIDEO_STATE);
				boolean terminated = props.containsKey("callTerminated"); //$NON-NLS-1$
				if (!terminated) {
					props.setProperty("callTerminated", Boolean.TRUE.toString()); //$NON-NLS-1$
					// get participants currently in the call
					List participants = getParticipants(callId);
					if (participants != null) {
						// dispatch participant events
						for (int i = 0; i < participants.size(); i++) {
							String participantId = (String) participants.get(i);
							CallEvent evt = CallEventFactory.getInstance().createCallEvent();
							evt.setEventType( "participantDisconnected" ); //$NON-NLS-1$
							evt.setParticipantId( participantId );
							evt.setCallId( callId );
							evt.setProviderData( data );
							dispatchEvent(evt);
						}
					}
					// dispatch call ending event
					CallEvent callEvt = CallEventFactory.getInstance().createCallEvent();
					callEvt.setEventType( "callEnding" ); //$NON-NLS-1$
					callEvt.setCallId( callId );
					callEvt.setProviderData( data );
					dispatchEvent(callEvt);
					// dispatch call terminated event
					CallEvent evt = CallEventFactory.getInstance().createCallEvent();
					evt.setEventType( "callTerminated" ); //$NON-NLS-1$
					evt.setCallId( callId );
					evt.setProviderData( data );
					dispatchEvent(evt);
				}
			}
		} catch (TelephonyServiceException e) {
			LOGGER.logp(Level.WARNING, CNAME, "handleDisconnected", NLS.bind(LogMessages.unable_dispatch_event, e)); //$NON-NLS-1$ 
			LOGGER.logp(Level.FINE, CNAME, "handleDisconnected", e.getMessage(), e); //$NON-NLS-1$
		} catch (Throwable e) {
			LOGGER.logp(Level.FINE, CNAME, "handleDisconnected", e.getMessage(), e); //$NON-NLS-1$
		}
	}
	
	/**
	 * Only the first connect marks the call ready. It then sends participantConnected for each
	 * participant and callReady, and broadcasts capabilities.
	 */
	void handleConnected(String callId, Object data) {
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.logp(Level.FINE, CNAME, "handleConnected", new StringBuffer().append("callid=") //$NON-NLS-1$ //$NON-NLS-2$
						.append(callId)
						.append(" callIds=") //$NON-NLS-1$
						.append(this.callIds)
						.toString());
		}
		try {
			// get call Id
			CallId cid = getCallId(callId);
			Properties props = cid != null ? (Properties) cid.getProviderData() : null;
			if (props != null && !props.containsKey(PROPERTY_CALL_READY)) {
				props.setProperty(PROPERTY_CALL_READY, Boolean.TRUE.toString());
				// get participants currently in the call
				List participants = getParticipants(callId);
				if (participants != null) {
					// dispatch participant connected
					for (int i = 0; i < participants.size(); i++) {
						String participantId = (String) participants.get(i);
						CallEvent evt = CallEventFactory.getInstance().createCallEvent();
						evt.setEventType( "participantConnected" ); //$NON-NLS-1$
						evt.setParticipantId( participantId );
						evt.setCallId( callId );
						evt.setProviderData( data );
						dispatchEvent(evt);
					}
				}
				CallEvent evt = CallEventFactory.getInstance().createCallEvent();
				evt.setEventType( "callReady" ); //$NON-NLS-1$
				evt.setCallId( callId );
				evt.setProviderData( data );
				dispatchEvent(evt);
				// the connected call's capabilities (its window shows the in-call controls they allow)
				broadcastSupportedCapabilities(cid);
			}
			// Seeding "callStarted" makes the next callBeginVideo or callEndVideo differ from the
			// recorded state, so dispatchVideoEvent does not suppress it.
			if (props != null && !props.containsKey(PROPERTY_CALL_VIDEO_STATE)) {
				props.setProperty(PROPERTY_CALL_VIDEO_STATE, "callStarted"); //$NON-NLS-1$
			}
		} catch (TelephonyServiceException e) {
			LOGGER.logp(Level.WARNING, CNAME, "handleConnected", NLS.bind(LogMessages.unable_dispatch_event, e)); //$NON-NLS-1$ 
			LOGGER.logp(Level.FINE, CNAME, "handleConnected", e.getMessage(), e); //$NON-NLS-1$			
		} catch (Throwable e) {
			LOGGER.logp(Level.FINE, CNAME, "handleConnected", e.getMessage(), e); //$NON-NLS-1$
		}
	}
	
	/**
	 * The SIP URI setting follows the sip.enabled preference, because
	 * isCapabilitySupported("sipUri") reads it. Voice chat is advertised when community policy
	 * allows it; video chat also needs a video controller. Other providers are told afterwards.
	 */
	void handleRegister(String userId, Properties props) {
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.logp(Level.FINE, CNAME, "handleRegister", new StringBuffer().append("communityId=") //$NON-NLS-1$ //$NON-NLS-2$
						.append(userId)
						.append(" props=") //$NON-NLS-1$
						.append(LoggingUtil.getPropertiesAsString(props))
						.toString());
		}		
		// registered: typed SIP addresses are numbers the softphone dials (its sipUri capability)
		TelephonyCoreUtil.setIsSipUriAllowed(isCapabilitySupported("sipUri")); //$NON-NLS-1$
		// the community hears that the user takes voice chats, and video chats when the softphone has video, as far as its policies allow
		if (com.ibm.collaboration.realtime.telephony.ui.CommunityAdapter.isAllowVoiceChat(userId)) {
			CapabilityUtil.registerCapability(VOICE_CHAT_CAPABILITY, Boolean.TRUE.toString(), Activator.PLUGIN_ID, userId);
		}
		if (isCapabilitySupported("video") && com.ibm.collaboration.realtime.telephony.ui.CommunityAdapter.isAllowVideoChat(userId)) { //$NON-NLS-1$
			CapabilityUtil.registerCapability(VIDEO_CHAT_CAPABILITY, Boolean.TRUE.toString(), Activator.PLUGIN_ID, userId);
		}
		handleRegistered(userId, props);
	}
	
	/**
	 * Both capabilities are withdrawn unconditionally, even ones that were never registered, and
	 * then other providers are told.
	 */
	void handleUnregister(String userId, Properties props) {
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.logp(Level.FINE, CNAME, "handleUnregister", new StringBuffer().append("communityId=") //$NON-NLS-1$ //$NON-NLS-2$
						.append(userId)
						.append(" props=") //$NON-NLS-1$
						.append(LoggingUtil.getPropertiesAsString(props))
						.toString());
		}		
		CapabilityUtil.unregisterCapability(VOICE_CHAT_CAPABILITY, userId);
		CapabilityUtil.unregisterCapability(VIDEO_CHAT_CAPABILITY, userId);
		handleUnregistered(userId, props);
	}
	
	/**
	 * Looks for the first participant whose recorded audio source equals ssrc as a string. With no
	 * match, or an unknown call, no event is sent.
	 */
	void handleVoiceActivity(String callId, boolean speaking, String ssrc) {		
		if (LOGGER.isLoggable(Level.FINEST)) {
			LOGGER.logp(Level.FINEST, CNAME, "handleVoiceActivity", new StringBuffer().append("callid=") //$NON-NLS-1$ //$NON-NLS-2$
						.append(callId)
						.append(" callIds=") //$NON-NLS-1$
						.append(this.callIds)
						.append(" speaking=") //$NON-NLS-1$
						.append(speaking)
						.append(" ssrc=")	 //$NON-NLS-1$
						.append(ssrc)
						.toString());
		}
		try {
			// get call Id
			CallId cid = getCallId(callId);		
			if (cid != null) {
				// find participant with matching ssrc
				List participants = getParticipants(callId);
				if (participants != null) {
					String participantId = null;
					// find participant for voice activity if available in the map
					for (int i = 0; i < participants.size(); i++) {
						String tmp = (String) participants.get(i);
						Object otherSSRC = getParticipantProperty(cid, tmp, PROPERTY_PARTICIPANT_AUDIO_SOURCE);
						if (otherSSRC != null && otherSSRC.toString().equals(ssrc)) {
							participantId = tmp;
							break;
						}
					}
					// send event
					if (participantId != null) {
						CallEvent evt = CallEventFactory.getInstance().createCallEvent();
						evt.setParticipantId( participantId );
						evt.setCallId( callId );
						evt.setEventType( speaking ? "participantBeginTalking" : "participantEndTalking" ); //$NON-NLS-1$ //$NON-NLS-2$
						dispatchEvent(evt);						
					}
				}
			}
		} catch (TelephonyServiceException e) {
			LOGGER.logp(Level.WARNING, CNAME, "handleVoiceActivity", NLS.bind(LogMessages.unable_dispatch_event, e)); //$NON-NLS-1$ 
			LOGGER.logp(Level.FINE, CNAME, "handleVoiceActivity", e.getMessage(), e); //$NON-NLS-1$			
		} catch (Throwable e) {
			LOGGER.logp(Level.FINE, CNAME, "handleVoiceActivity", e.getMessage(), e); //$NON-NLS-1$			
		}
	}

	/**
	 * The call id is attached only when the call is still valid. Without an id, dispatchEvent
	 * finds no proxy and no call to check, so the error always reaches the registered listeners.
	 */
	void sendServiceErrorEvent(String callId, String errorCode, String details, String reason) {
		ServiceErrorEvent evt = CallEventFactory.getInstance().createServiceErrorEvent();
		evt.setEventType( "callServiceError" ); //$NON-NLS-1$
		evt.setErrorCode( errorCode );		
		evt.setDetails( details );
		evt.setReason( reason );
		evt.setSeverity( "severe" ); //$NON-NLS-1$
		if (isValid(callId)) {
			evt.setCallId( callId );
		}
		try {
			dispatchEvent(evt);
		} catch (TelephonyServiceException e) {
			LOGGER.logp(Level.WARNING, CNAME, "sendServiceErrorEvent", NLS.bind(LogMessages.unable_dispatch_event, e)); //$NON-NLS-1$ 
			LOGGER.logp(Level.FINE, CNAME, "sendServiceErrorEvent", e.getMessage(), e); //$NON-NLS-1$				
		}
	}
	
	/**
	 * Expects exactly two addresses. Any exception, including a null list or a missing local or
	 * remote address (neither or both of the two are local), is logged at FINEST and gives null.
	 */
	String[] parseSIPParams(List addresses) {
		String[] sipParams = null;
		try {
			if (addresses.size() == 2) {				
				// try to put participant addresses in the proper order of
				// local participant first followed by remote participant
				Address localAddress = null;
				Address remoteAddress = null; 
				for (int i = 0; i < addresses.size(); i++) {
					Address addr = (Address) addresses.get(i);
					if (isLocalParticipantId(addr.getParticipantId())) {
						localAddress = addr;
					} else {
						remoteAddress = addr;
					}
				}
				// the softphone calls from the computer: a call from a telephone device (an Office phone) is
				// another provider's, one that rings that device first
				EndpointDescriptor device = ServiceUtil.findEndpoint(localAddress, null, null);
				// An unknown device (null) does not block the call; only a known non-computer
				// device does.
				if (device != null && !device.isComputer()) {
					return null;
				}
				String userId = localAddress.getCommunityId();
				String localAddr = localAddress.getAddressUri();
				String remoteAddr = remoteAddress.getAddressUri();
				// Falls back to the community whose local person has this participant id.
				if (userId == null) {
					userId = getCommunityId(localAddress.getParticipantId());						
				}
				// strip off protocol
				if (localAddr.startsWith("tel:+")) { //$NON-NLS-1$
					localAddr = localAddr.substring(5);
				}
				if (remoteAddr.startsWith("tel:+")) { //$NON-NLS-1$
					remoteAddr = remoteAddr.substring(5);
				}					
				// look up SIP parameters
				sipParams = this.serviceAdapter.getSIPParams(userId, localAddr, remoteAddr);
			}
		} catch (Throwable e) {
			// just log it
			LOGGER.logp(Level.FINEST, CNAME, "parseSIPParams", e.getMessage(), e); //$NON-NLS-1$
		}
		return sipParams;
	}

	/**
	 * Returns an empty list for an invalid call. Otherwise it returns a fixed-size snapshot of the
	 * participant ids, in Hashtable order, which has no defined sequence.
	 */
	List getParticipants(String callId) throws TelephonyServiceException {
		List participants = Collections.emptyList();		
		if (isValid(callId)) {
			Properties props = (Properties) ((Properties) getCallId(callId).getProviderData()).get(PROPERTY_CALL_PARTICIPANTS);
			if (props != null) {
				participants = Arrays.asList(props.keySet().toArray());
			}
		}
		if (LOGGER.isLoggable(Level.FINEST)) {
			LOGGER.logp(Level.FINEST, CNAME, "getParticipants", new StringBuffer().append("callId=") //$NON-NLS-1$ //$NON-NLS-2$
						.append(callId)
						.append(" participants=") //$NON-NLS-1$
						.append(participants)
						.toString());
		}
		return participants;
	}

	/**
	 * Records the participant under call.id only when it is not already known, so repeated mute or
	 * volume calls leave existing entries alone.
	 */
	void checkParticipant(CallId callId, String participantId) throws TelephonyServiceException {
		Object tmp = getParticipantProperty(callId, participantId, PROPERTY_CALL_ID);
		if (tmp == null) {
			setParticipantProperty(callId, participantId, PROPERTY_CALL_ID, callId.getId());
		}
	}
	
	/**
	 * Modifies the given Properties, or a new one when null, by storing the listener in it. A null
	 * listener throws NullPointerException because Properties rejects null values.
	 */
	public CallOptions createCallOptions(Properties props, CallListener listener) {
		CallOptions options = CallFactory.getInstance().createCallOptions();
		if (props == null) {
			props = new Properties();
		}
		props.put(PROPERTY_CALL_LISTENER_PROXY, listener);
		options.setProperties(props);
		return options;
	}

	/**
	 * The media mask comes from the SDP text: both "m=audio" and "m=video" give 3, "m=video" alone
	 * gives 2, and anything else, including null data or neither line, gives audio only.
	 */
	private void dispatchIncomingCallEvent(final String connectionId, String calledParty, String callingParty, Object data) {		
		int callTypeMask = MEDIA_AUDIO;
		if (data != null) {
			String sdp = data.toString();
			if (sdp.indexOf("m=audio") != -1 && sdp.indexOf("m=video") != -1) { //$NON-NLS-1$ //$NON-NLS-2$
				callTypeMask = MEDIA_AUDIO_VIDEO;
			} else if (sdp.indexOf("m=audio") == -1 && sdp.indexOf("m=video") != -1) { //$NON-NLS-1$ //$NON-NLS-2$
				callTypeMask = MEDIA_VIDEO;
			}
		}
		// The call counts as a conference when the calling party text contains "moderator"
		// anywhere.
		boolean isConf = callingParty.indexOf("moderator") != -1; //$NON-NLS-1$
		
		// Set the call event
		IncomingCallEvent evt = CallEventFactory.getInstance().createIncomingCallEvent();
		evt.setEventType( "incomingCall" ); //$NON-NLS-1$
		evt.setCallId(connectionId);
		evt.setPlaceId(connectionId);
		evt.setIsConferenceCall( isConf );
		
		// set called address URIs
		int ind = calledParty.indexOf("<sip"); //$NON-NLS-1$		
		if (ind != -1) {
			int ind2 = calledParty.indexOf('>', ind);
			evt.setCalledAddressUri(calledParty.substring(ind+1, ind2));
		} else {			
			evt.setCalledAddressUri(calledParty);
		}
		
		// get caller and set participant id		
		try {
			// the caller is looked up by the user part of its SIP address, where its softphone registers
			ind = callingParty.indexOf("<sip"); //$NON-NLS-1$
			// The caller is looked up by the user name of the bracketed SIP address, or of the
			// whole string when there are no brackets.
			Person caller = TelephonyCoreUtil.createPerson(TelephonyCoreUtil.getUserName(ind == -1 ? callingParty : callingParty.substring(ind + 1, callingParty.indexOf('>', ind))));
			Address addr = TelephonyCoreUtil.createAddress(caller, true);
			evt.setParticipantId( addr.getParticipantId() );
			evt.setCommunityId(addr.getCommunityId());			
			evt.setCallerName( addr.getParticipantName() );
			// parse SIP address URI from calling party
			ind = callingParty.indexOf("<sip"); //$NON-NLS-1$
			if (ind != -1) {
				int ind2 = callingParty.indexOf('>', ind);				
				String sipURI = callingParty.substring(ind+1, ind2);
				// Everything before "<" becomes the caller name; an empty prefix falls back to the
				// name of the person found, else to the URI.
				String callerName = callingParty.substring(0, ind);
				if (callerName == null || callerName.equals("")) { //$NON-NLS-1$
					callerName = caller.getDisplayName().equals(caller.getContactId()) ? sipURI : caller.getDisplayName();
				}
				evt.setCallerName(callerName);				
				evt.setAddressUri( sipURI );
			} else {
				// set raw calling party if no SIP address is found from URI parsing
				evt.setAddressUri( callingParty );
			}
		} catch (Throwable e) {
			LOGGER.logp(Level.FINE, CNAME, "dispatchIncomingCallEvent", e.getMessage(), e); //$NON-NLS-1$
		}
		
		// set call media
		switch (callTypeMask) {
		case MEDIA_AUDIO: 
			evt.setIsAudioCall( true );
			break;
		case MEDIA_VIDEO:
			evt.setIsVideoCall( true );
			break;
		case MEDIA_AUDIO_VIDEO:
			evt.setIsAudioCall( true );
			evt.setIsVideoCall( true );			
		}		

		
		// set call options
		CallOptions callOptions = CallFactory.getInstance().createCallOptions();
		// set call properties
		Properties props = new Properties(); 
		props.put("incomingCallEvent", evt); //$NON-NLS-1$
		if (evt.getCommunityId() != null) {
			props.put("communityId", evt.getCommunityId()); //$NON-NLS-1$
		}
		callOptions.setProperties(props);		
		callOptions.setVideoCall( evt.isVideoCall() );

		// update event w/ provider data
		evt.setProviderData(callOptions);
		
		// dispatch call event
		try {
			// Stamps the connection id on the CallId that handleAlerting registered just before.
			CallId cid = getCallId(connectionId);
			if (connectionId != null) {
				cid.setConnectionId(connectionId);
			}
			dispatchEvent(evt);
		} catch (TelephonyServiceException e) {
			LOGGER.logp(Level.WARNING, CNAME, "dispatchIncomingCallEvent", NLS.bind(LogMessages.unable_dispatch_event, e)); //$NON-NLS-1$ 
			LOGGER.logp(Level.FINE, CNAME, "dispatchIncomingCallEvent", e.getMessage(), e); //$NON-NLS-1$
		}		
	}

	/**
	 * Returns null for an unknown call or a call without a proxy.
	 */
	protected CallListener getCallListenerProxy(String callId) throws TelephonyServiceException {
		CallListener callListenerProxy = null;
		CallId cid = getCallId(callId);
		if (cid != null) {
			Properties props = (Properties) cid.getProviderData();
			callListenerProxy = (CallListener) props.get(PROPERTY_CALL_LISTENER_PROXY);
		}
		return callListenerProxy;
	}
	
	/**
	 * For a valid call, the communityId comes from its provider data. For an unknown non-null
	 * CallId, it comes from the CallId's own field, which connectIncomingCall sets.
	 */
	protected String getCommunityId(CallId cid) {
		String userId = null;
		if (isValid(cid)) {
			Properties props = (Properties) cid.getProviderData();
			if (props != null) {
				userId = props.getProperty("communityId"); //$NON-NLS-1$
			}
		} else if (cid != null) {
			userId = cid.getCommunityId();
		}		
		return userId;
	}
	
	/**
	 * Without a proxy, an event with an unknown call id is dropped, while an event with no call id
	 * always goes out. With a proxy, only the allow-listed types below are delivered,
	 * synchronously; incomingCall, participantAdded and callTerminated, for example, are not.
	 */
	protected void dispatchEvent(final CallEvent evt) throws TelephonyServiceException {
		final String callId = evt.getCallId();
		String eventType = evt.getEventType();
		boolean shouldDispatch = callId != null ? isValid(callId) : true;
		CallListener callListenerProxy = getCallListenerProxy(callId);
		if (callListenerProxy != null) {
			// check if event should be dispatched in app-aware mode
			if ("callReady".equals(eventType) || //$NON-NLS-1$
				"callBeginVideo".equals(eventType) || //$NON-NLS-1$
				"callEndVideo".equals(eventType) || //$NON-NLS-1$
				"callRequestVideo".equals(eventType) || //$NON-NLS-1$
				"participantVideoMuted".equals(eventType) || //$NON-NLS-1$
				"participantVideoMutedByModerator".equals(eventType) || //$NON-NLS-1$
				"participantVideoUnmuted".equals(eventType) || //$NON-NLS-1$
				"participantVideoUnmutedByModerator".equals(eventType) || //$NON-NLS-1$
				"participantBeginTalking".equals(eventType) || //$NON-NLS-1$
				"participantEndTalking".equals(eventType) || //$NON-NLS-1$
				"participantMuted".equals(eventType)|| //$NON-NLS-1$
				"participantUnmuted".equals(eventType) || //$NON-NLS-1$
				"participantMutedByModerator".equals(eventType) || //$NON-NLS-1$
				"participantUnmutedByModerator".equals(eventType) || //$NON-NLS-1$
				"participantPaused".equals(eventType) || //$NON-NLS-1$
				"participantResumed".equals(eventType) || //$NON-NLS-1$
				"callPaused".equals(eventType) || //$NON-NLS-1$
				"callResumed".equals(eventType) || //$NON-NLS-1$
				"callProperties".equals(eventType) || //$NON-NLS-1$
				"callServiceError".equals(eventType)) { //$NON-NLS-1$
				shouldDispatch = true;
			}
			else {
				shouldDispatch = false;
			}
		}
		if (LOGGER.isLoggable(Level.FINE)) {
			// don't print voice activity noise unless really needed
			boolean outputLog = true;
			// Talking events are frequent, so they are logged only at FINEST.
			if ("participantBeginTalking".equals(eventType) || //$NON-NLS-1$
				"participantEndTalking".equals(eventType)) { //$NON-NLS-1$
				outputLog = LOGGER.isLoggable(Level.FINEST);
			}
			if (outputLog) {
				LOGGER.logp(Level.FINE, CNAME, "dispatchEvent", new StringBuilder("callId=").append(callId) //$NON-NLS-1$ //$NON-NLS-2$ 
						.append(" callListenerProxy=") //$NON-NLS-1$
						.append(callListenerProxy)
						.append(" eventType=") //$NON-NLS-1$
						.append(eventType)
						.append(" participantId=") //$NON-NLS-1$
						.append(evt.getParticipantId())
						.append(" reason=") //$NON-NLS-1$
						.append(evt.getReason())
						.append(" details=") //$NON-NLS-1$
						.append(evt.getDetails())
						.append(" providerData=") //$NON-NLS-1$
						.append(evt.getProviderData())					
						.append(" dispatch=") //$NON-NLS-1$
						.append(shouldDispatch)
						.toString());				
			}
		}
		if (shouldDispatch) {
			if (callListenerProxy != null) {
				// app-aware mode hands the event to the listener proxy
				callListenerProxy.processCallEvent(evt);
			} else {
				// app-unaware mode requires that the event be dispatched asynchronously
				dispatch(new Runnable() {
					@Override
					public void run() {
						try {
							_listenerManager.dispatchEvent(evt);
						} catch (Throwable e) {
							LOGGER.logp(Level.WARNING, CNAME, "dispatchEvent", e.getMessage(), e); //$NON-NLS-1$
						}
					}
				});
			}
		}
		// clean-up call ids immediately
		if ("callTerminated".equals(evt.getEventType())) { //$NON-NLS-1$
			this.callIds.remove(callId);
		}
	}
	
	protected String getServiceProviderId() {
		return CNAME;
	}
	
	/**
	 * Returns the id of the first community whose local person has this contact id, or null.
	 */
	protected String getCommunityId(String participantId) {
		String communityId = null;
		if (participantId != null) {
			// find the user ID this service provider is logged in as
			List communities = CommunityUtil.getAllCommunities();
			for (int i = 0; i < communities.size(); i++) {
				Community community = (Community) communities.get(i);
				Person person = PeopleUtil.getLocalPerson(community.getId());
				if (person != null && person.getContactId().equals(participantId)) {
					communityId = community.getId();					
					break;
				}
			}
		}
		return communityId;
	}
	
	/**
	 * Returns null for an invalid call or a null name.
	 */
	protected String getCallProperty(CallId cid, String name) {
		String value = null;
		if (isValid(cid) && name != null) {
			Properties props = (Properties) cid.getProviderData();
			value = props.getProperty(name);
		}
		return value;
	}
	
	/**
	 * True when the id matches the local person of any community. Lookup failures are logged at
	 * SEVERE and give false.
	 */
	protected boolean isLocalParticipantId(String participantId) {
		boolean rc = false;
		try {
			if (participantId != null) {
				List communities = CommunityUtil.getAllCommunities();
				for (int i = 0; i < communities.size(); i++) {
					Community community = (Community) communities.get(i);
					// get local person
					Person localPerson = PeopleUtil.getLocalPerson(community.getId());
					String localParticipantId = localPerson != null ? localPerson.getContactId() : null;
					if (participantId.equals(localParticipantId)) {
						rc = true;
						break;
					}
					
				}
			}
		} catch (Throwable e) {
			LOGGER.logp(Level.SEVERE, CNAME, "isLocalParticipantId", e.toString(), e); //$NON-NLS-1$
		}
		return rc;
	}

	/**
	 * Always describes the computer as a video-capable, non-user-defined endpoint.
	 * TelephoneConferenceEnabled, which defaults to false, chooses the telephone flag and the
	 * description. Endpoints are keyed by sip.user.name, so adding the same user again replaces
	 * the earlier one. A missing name makes the Hashtable put throw; the descriptor is then
	 * returned unstored and no event is sent.
	 */
	public EndpointDescriptor addEndpoint(String descriptorId, Properties configProps) {
		EndpointDescriptor endpointDescriptor = null;
		try {
			if (descriptorId == null) {
				endpointDescriptor = CallFactory.getInstance().createEndpointDescriptor();
			} else {
				endpointDescriptor = CallFactory.getInstance().createEndpointDescriptor(descriptorId);
			}			
			endpointDescriptor.setLabel(Messages.computer);
			endpointDescriptor.setIsVideoDevice(true);
			endpointDescriptor.setIsComputer(true);
			endpointDescriptor.setIsUserDefined(false);
			boolean isTel = Boolean.parseBoolean(configProps.getProperty("TelephoneConferenceEnabled", Boolean.FALSE.toString())); //$NON-NLS-1$
			endpointDescriptor.setIsTelephone(isTel);
			String description = !isTel ? Messages.computer_audio_video : Messages.computer_as_phone;			
			endpointDescriptor.setDescription(description);
			endpointDescriptor.setDisplayValue(description);
			String sipURI = configProps.getProperty("sip.user.name"); //$NON-NLS-1$
			endpointDescriptor.setAddressUri(sipURI);			
			this.endpoints.put(sipURI, endpointDescriptor);
			// dispatch endpoint change event
			CallEvent evt = CallEventFactory.getInstance().createCallEvent();
			evt.setEventType( "providerEndpointChange" ); //$NON-NLS-1$
			dispatchEvent(evt);
		} catch (TelephonyServiceException e) {
			LOGGER.logp(Level.WARNING, CNAME, "addEndpoint", NLS.bind(LogMessages.unable_dispatch_event, e)); //$NON-NLS-1$ 
			LOGGER.logp(Level.FINE, CNAME, "addEndpoint", e.getMessage(), e);			 //$NON-NLS-1$
		} catch (Throwable e) {
			LOGGER.logp(Level.FINE, CNAME, "addEndpoint", e.getMessage(), e); //$NON-NLS-1$
		}
		return endpointDescriptor;
	}
	
	/**
	 * The change event is sent only when an endpoint was actually removed.
	 */
	public void removeEndpoint(Properties configProps) {
		try {
			String sipURI = configProps.getProperty("sip.user.name"); //$NON-NLS-1$
			EndpointDescriptor endpointDescriptor = this.endpoints.remove(sipURI);
			// dispatch endpoint change event
			if (endpointDescriptor != null) {
				CallEvent evt = CallEventFactory.getInstance().createCallEvent();
				evt.setEventType( "providerEndpointChange" ); //$NON-NLS-1$
				dispatchEvent(evt);
			}
		} catch (TelephonyServiceException e) {
			LOGGER.logp(Level.WARNING, CNAME, "removeEndpoint", NLS.bind(LogMessages.unable_dispatch_event, e)); //$NON-NLS-1$ 
			LOGGER.logp(Level.FINE, CNAME, "removeEndpoint", e.getMessage(), e);			 //$NON-NLS-1$
		} catch (Throwable e) {
			LOGGER.logp(Level.FINE, CNAME, "removeEndpoint", e.getMessage(), e); //$NON-NLS-1$
		}
	}

	/**
	 * A remote request to enable video becomes callRequestVideo, deduplicated against the call's
	 * video state.
	 */
	void handleVideoEnabled(String callId) {
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.logp(Level.FINE, CNAME, "handleVideoEnabled", new StringBuffer().append("callid=") //$NON-NLS-1$ //$NON-NLS-2$
						.append(callId)
						.toString());
		}		
		try {
			dispatchVideoEvent( "callRequestVideo", callId, null ); //$NON-NLS-1$
		} catch (Throwable e) {
			LOGGER.logp(Level.FINE, CNAME, "handleVideoEnabled", e.getMessage(), e); //$NON-NLS-1$
		}		
	}

	/**
	 * Disabling video becomes callEndVideo, which is suppressed if the video state already says
	 * ended.
	 */
	void handleVideoDisabled(String callId) {
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.logp(Level.FINE, CNAME, "handleVideoDisabled", new StringBuffer().append("callid=") //$NON-NLS-1$ //$NON-NLS-2$
						.append(callId)
						.toString());
		}		
		try {
			dispatchVideoEvent( "callEndVideo", callId, null ); //$NON-NLS-1$
		} catch (Throwable e) {
			LOGGER.logp(Level.FINE, CNAME, "handleVideoDisabled", e.getMessage(), e); //$NON-NLS-1$
		}		
	}

	/**
	 * Ignored for an invalid call; adapter failures are only logged.
	 */
	void setVideoLayout(CallId callId, Object[] streamSettings) {
		if (isValid(callId)) {
			try {
				this.serviceAdapter.setVideoLayout(callId.getId(), streamSettings);
			} catch (Throwable e) {
				LOGGER.logp(Level.FINE, CNAME, "setVideoLayout", e.getMessage(), e); //$NON-NLS-1$
			}
		}		
	}
	
	/**
	 * Synchronized, so reading and updating the video state stays atomic. An event equal to the
	 * last recorded type is only logged: a second callBeginVideo in a row is not dispatched. An
	 * unknown call has no state, so its event passes this check and is then dropped by
	 * dispatchEvent unless a proxy intervenes. A null participant is filled with the local
	 * participant.
	 */
	private synchronized void dispatchVideoEvent(String eventType, String callId, String participantId) throws TelephonyServiceException {
		CallEvent evt = CallEventFactory.getInstance().createCallEvent();
		evt.setEventType( eventType );
		
		CallId cid = getCallId(callId);
		Properties props = cid != null ? (Properties) cid.getProviderData() : null;
		String lastVideoEventType = props != null ? props.getProperty(PROPERTY_CALL_VIDEO_STATE, "") : ""; //$NON-NLS-1$ //$NON-NLS-2$
		if (!lastVideoEventType.equals(eventType)) {			
			if (participantId == null) {
				participantId = getLocalParticipantId(callId);
			}
			evt.setParticipantId( participantId );
			evt.setCallId( callId );
			
			if (props != null) {
				// The state is recorded before dispatch, so a duplicate raised while listeners run
				// is already suppressed.
				props.setProperty(PROPERTY_CALL_VIDEO_STATE, eventType);
			}
			
			dispatchEvent(evt);
		} else {
			String detail = new StringBuffer()
				.append("eventType=").append(eventType) //$NON-NLS-1$
				.append(" callId=").append(callId) //$NON-NLS-1$
				.append(" participantId=").append(participantId) //$NON-NLS-1$
				.append(" videoState=").append(lastVideoEventType) //$NON-NLS-1$
				.toString();
			LOGGER.logp(Level.FINE, CNAME, "dispatchVideoEvent", NLS.bind(LogMessages.unable_dispatch_event, detail));
		}
	}	
	
	/**
	 * Returns the adapter's media engine.
	 */
	public MediaEngine getMediaEngine() {
		return this.serviceAdapter.getMediaEngine();
	}
}
