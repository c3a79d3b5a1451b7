/*
 * Routes call events to the telephony UI through two kinds of listener that share one class. A
 * single global instance, registered by startListening, handles manager-wide events: it opens
 * windows for incoming calls, hands on accepted calls, reloads provider endpoints and marks
 * unanswered calls missed. Per-call instances are kept in a static table by call id; they forward
 * each event to their call window and remove themselves when the call terminates. Window work from
 * the global listener is deferred to the display thread with asyncExec.
 */
package com.ibm.collaboration.realtime.telephony.ui;

import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.CallListener;
import com.ibm.collaboration.realtime.telephony.CallManager;
import com.ibm.collaboration.realtime.telephony.event.CallEvent;
import com.ibm.collaboration.realtime.telephony.event.IncomingCallEvent;
import com.ibm.collaboration.realtime.telephony.event.ParticipantAddedEvent;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.ui.endpoint.EndpointManager;
import com.ibm.collaboration.realtime.ui.DisplayLoop;

import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The telephony UI's call listener. The one registered on the call manager
 * (startListening) opens the call window for incoming calls and updates it when an incoming
 * call is missed; one per call passes the call's events to its call window, the participants
 * added to or removed from the call among them.
 */
public class CListener implements CallListener {
	private static final Logger _logger = Logger.getLogger(CListener.class.getName());

	/**
	 * Per-call listeners by call id, shared across threads; an entry lives from setCallId until
	 * its call's terminated event. Whether an incoming call has an entry here is how the global
	 * listener tells that a call was answered.
	 */
	private static final Hashtable<String, CListener> s_listeners = new Hashtable<String, CListener>();
	/**
	 * Non-null only while registered with a call manager.
	 */
	private static CListener s_global;

	private String _callId;
	/**
	 * Marks the global listener, which never enters s_listeners.
	 */
	private final boolean _global;

	public CListener(String callId) {
		this(callId, false);
	}

	private CListener(String callId, boolean global) {
		_global = global;
		setCallId(callId);
	}

	/** Names the call of a listener created before its call. */
	public void setCallId(String callId) {
		_callId = callId;
		// A listener created without an id is registered once setCallId gives it one; the global
		// one never is.
		if (callId != null && !_global) {
			s_listeners.put(callId, this);
		}
	}

	public static synchronized void startListening(CallManager manager) {
		// Repeated starts are ignored; a failed registration resets s_global so a later call can
		// try again.
		if (s_global != null) {
			return;
		}
		s_global = new CListener(null, true);
		try {
			manager.addListener(s_global);
		} catch (TelephonyServiceException e) {
			s_global = null;
			_logger.log(Level.WARNING, e.getMessage(), e);
		}
	}

	public static synchronized void stopListening(CallManager manager) {
		if (s_global == null) {
			return;
		}
		try {
			manager.removeListener(s_global);
		} catch (TelephonyServiceException e) {
			_logger.log(Level.WARNING, e.getMessage(), e);
		}
		// Cleared even when removal failed, so a later startListening registers a new listener.
		s_global = null;
	}

	public static CListener getListener(String callId) {
		return callId == null ? null : s_listeners.get(callId);
	}

	/** The call's listener; the event's call id is looked up when the id given has none. */
	public static CListener getListener(String callId, IncomingCallEvent event) {
		CListener listener = getListener(callId);
		if (listener == null && event != null) {
			listener = getListener(event.getCallId());
		}
		return listener;
	}

	public void processCallEvent(final CallEvent event) throws TelephonyServiceException {
		if (_global) {
			processManagerEvent(event);
			return;
		}
		String type = event.getEventType();
		if (CallEvent.EVENT_CALL_STARTED.equals(type)) {
			// Participants queued before the call started are added once CallHandler knows the
			// call.
			Call call = CallHandler.getCall(event.getCallId());
			if (call != null) {
				TelephonyCallHandler.addQueuedParticipantsToCall(call);
			}
		}
		// A listener whose id is not yet set falls back to the event's call id.
		CallWindow window = CallWindowHandler.getCallWindow(_callId != null ? _callId : event.getCallId());
		if (window != null) {
			// the window is connected from the call's ready event to its end
			if (CallEvent.EVENT_CALL_READY.equals(type) || CallEvent.EVENT_CALL_TERMINATED.equals(type)) {
				window.setConnected(CallEvent.EVENT_CALL_READY.equals(type));
			}
			if (event instanceof ParticipantAddedEvent) {
				window.participantAdded((ParticipantAddedEvent) event);
			} else if (CallEvent.EVENT_PARTICIPANT_REMOVED.equals(type)) {
				window.removeParticipant(event.getParticipantId());
			}
			window.processCallEvent(event);
		}
		// Unregistering after the window has seen the termination makes later lookups by this id
		// return null.
		if (CallEvent.EVENT_CALL_TERMINATED.equals(type) && _callId != null) {
			s_listeners.remove(_callId);
		}
	}

	private void processManagerEvent(final CallEvent event) throws TelephonyServiceException {
		String type = event.getEventType();
		if (CallEvent.EVENT_INCOMING_CALL.equals(type) && event instanceof IncomingCallEvent) {
			final IncomingCallEvent incoming = (IncomingCallEvent) event;
			// A false notification result means no window is opened for this call.
			if (!CallWindowHandler.showIncomingCallNotification(incoming)) {
				return;
			}
			DisplayLoop.getDisplay().asyncExec(new Runnable() {
				public void run() {
					if (incoming.isVoiceChat() || incoming.isVideoCall()) {
						CallWindowHandler.openVoiceCallWindow(null, incoming);
					} else {
						CallWindowHandler.openCallWindow(null, incoming);
					}
				}
			});
		} else if (CallEvent.EVENT_INCOMING_CALL_ACCEPTED.equals(type) && event instanceof IncomingCallEvent
				&& getListener(event.getCallId()) == null) {
			// Only accepted calls that have no per-call listener yet are handed on.
			TelephonyCallHandler.handleIncomingCallAccepted((IncomingCallEvent) event);
		} else if (CallEvent.EVENT_PROVIDER_ENDPOINT_CHANGE.equals(type)) {
			// Reacts to the endpoint-change event a provider dispatches after its device list
			// changes.
			EndpointManager.addProviderEndpoints();
		} else if (CallEvent.EVENT_INCOMING_CALL_INVALID.equals(type) || CallEvent.EVENT_INCOMING_CALL_REDIRECTED.equals(type)
				|| CallEvent.EVENT_CALL_TERMINATED.equals(type)) {
			// an incoming call that ends before it is answered (the caller gave up) is missed
			final String callId = event.getCallId();
			// Read now, on the event's thread, not later in the deferred run; a call with a
			// per-call listener counts as answered and gets no missed-call handling.
			final boolean answered = getListener(callId) != null;
			DisplayLoop.getDisplay().asyncExec(new Runnable() {
				public void run() {
					CallWindow window = CallWindowHandler.getCallWindow(callId);
					// Only an unanswered incoming call's window is updated; an exception from its
					// event handling is logged at FINE and the missed-call update still runs.
					if (window != null && !answered && window.isIncomingCall()) {
						try {
							window.processCallEvent(event);
						} catch (TelephonyServiceException e) {
							_logger.log(Level.FINE, e.getMessage(), e);
						}
						CallWindowHandler.handleMissedCallUIUpdates(window, true);
					}
				}
			});
		}
	}
}
