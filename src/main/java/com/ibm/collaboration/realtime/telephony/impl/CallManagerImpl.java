/*
 * Manages telephony calls through one call service provider that the constructor looks up from the
 * service hub. The constructor records why the provider is unusable rather than throwing, and most
 * provider-backed methods reach it through getCallServiceProvider, which runs initialize lazily.
 * Calls are kept in a table keyed by id and locked by synchronizing on that table. Start, accept
 * and connect each build a call object, register it as a per-call listener, ask the provider to
 * act, then store the call under its id. Provider events return through processCallEvent, which
 * consults incoming-call handlers, then dispatches to per-call and global listeners or queues the
 * event, and drops the call on termination; the startUiCall methods only post a message event and
 * never touch the provider.
 */
package com.ibm.collaboration.realtime.telephony.impl;

import com.ibm.collaboration.realtime.magiccarpet.MessageEvent;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventConstants;
import com.ibm.collaboration.realtime.magiccarpet.messageprocessor.MessageProcessor;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.servicehub.ServiceException;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;
import com.ibm.collaboration.realtime.telephony.Address;
import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.CallListener;
import com.ibm.collaboration.realtime.telephony.CallOptions;
import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;
import com.ibm.collaboration.realtime.telephony.IncomingCallHandler;
import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.device.MediaPlayer;
import com.ibm.collaboration.realtime.telephony.device.PhoneDeviceController;
import com.ibm.collaboration.realtime.telephony.device.VideoChatDeviceController;
import com.ibm.collaboration.realtime.telephony.device.VoiceChatDeviceController;
import com.ibm.collaboration.realtime.telephony.event.CallEvent;
import com.ibm.collaboration.realtime.telephony.event.CallEventFactory;
import com.ibm.collaboration.realtime.telephony.event.CallStartedEvent;
import com.ibm.collaboration.realtime.telephony.event.IncomingCallEvent;
import com.ibm.collaboration.realtime.telephony.exception.ExceptionThrower;
import com.ibm.collaboration.realtime.telephony.exception.InvalidParameterException;
import com.ibm.collaboration.realtime.telephony.exception.ServiceUnavailableException;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.exception.UnknownCallException;
import com.ibm.collaboration.realtime.telephony.exception.UnsupportedCapabilityException;
import com.ibm.collaboration.realtime.telephony.impl.provider.ProviderFactoryInternal;
import com.ibm.collaboration.realtime.telephony.impl.provider.ServiceProviderManagerInternal;
import com.ibm.collaboration.realtime.telephony.internal.CallInternal;
import com.ibm.collaboration.realtime.telephony.internal.CallManagerInternal;
import com.ibm.collaboration.realtime.telephony.internal.device.AudioVideoDeviceController;
import com.ibm.collaboration.realtime.telephony.internal.event.IncomingCallEventInternal;
import com.ibm.collaboration.realtime.telephony.internal.service.CallId;
import com.ibm.collaboration.realtime.telephony.internal.service.CallServiceProvider;
import com.ibm.collaboration.realtime.telephony.internal.service.ListenerManager;
import com.ibm.collaboration.realtime.telephony.internal.util.CallUtil;
import com.ibm.collaboration.realtime.telephony.internal.util.TelephonyCoreUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.osgi.util.NLS;

public class CallManagerImpl implements CallManagerInternal {

	/**
	 * Calls keyed by their string id. This table is also the lock for every compound read and
	 * update of call state in this class, and entries leave it only through
	 * unregisterCallListener.
	 */
	private final Hashtable<String, Call> _calls = new Hashtable<String, Call>();
	/**
	 * Set only by the constructor, and only when the hub returns a CallServiceProvider. When it
	 * stays null, _serviceUnavailableCause is set, so initialize throws before this field is ever
	 * dereferenced.
	 */
	private transient CallServiceProvider _callService = null;
	/**
	 * Created on the first addIncomingCallHandler; null means no handler was ever added, and
	 * processCallEvent then skips handler consultation.
	 */
	private transient ListenerList _incomingCallHandlers = null;
	/**
	 * Becomes true only at the end of a successful initialize. It gates the lazy initialization in
	 * getCallServiceProvider and decides whether destroy reaches the provider at all.
	 */
	private boolean _initialized = false;
	/**
	 * Switches event delivery from queueing to immediate dispatch. It is set by the first
	 * addListener or the first addCallListener, whichever comes first, and is never reset.
	 */
	private boolean _listenerAdded = false;
	/**
	 * Per-call listeners, which are the call objects themselves. They receive every event except
	 * callServiceError.
	 */
	private final transient ListenerManager _callListeners = new ListenerManager();
	/**
	 * Listeners added through addListener. Besides provider events, they receive the callStarting
	 * and call-started events that startCall creates.
	 */
	private final transient ListenerManager _globalListeners = new ListenerManager();
	/**
	 * Events that arrived before any listener existed. The first global listener gets them
	 * replayed, but they are discarded if a per-call listener is registered first.
	 */
	private final Vector<CallEvent> _pendingEvents = new Vector<CallEvent>();
	/**
	 * Assigned in initialize before this object registers with the provider, so it is in place by
	 * the time provider events arrive through processCallEvent.
	 */
	private ServiceProviderManagerInternal _serviceProviderManager = null;
	/**
	 * The recorded reason the provider cannot be used, set by the constructor or by a failed
	 * initialize. Every later initialize rethrows it instead of retrying.
	 */
	private TelephonyServiceException _serviceUnavailableCause = null;

	private static final String CALL_SERVICE_NAME = "CallServiceProvider";
	private static final String CNAME = CallManagerImpl.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CallManagerImpl.class.getPackage().getName());
	/**
	 * Marker that separates a dialed number from a trailing passcode in startUiCall(String,
	 * String).
	 */
	private static final String PASSCODE_PARAMETER = ";postd=";
	private static final long serialVersionUID = 1L;

	/**
	 * Never throws. A missing provider or a wrong service type is only logged and kept as the
	 * unavailable cause, so the failure first shows up when some method triggers initialize.
	 */
	CallManagerImpl() {
		try {
			Object service = ServiceHub.getService(CallServiceProvider.SERVICE_TYPE);
			if (service instanceof CallServiceProvider) {
				_callService = (CallServiceProvider) service;
			} else {
				// The hub returned an object that is not a CallServiceProvider, so _callService
				// stays null.
				_serviceUnavailableCause = new ServiceUnavailableException(
						NLS.bind(Errors.invalid_service_type, CALL_SERVICE_NAME));

				if (LOGGER.isLoggable(Level.WARNING)) {
					LOGGER.warning(Errors.invalid_service_type);
				}
			}

		} catch (ServiceException e) {
			// The lookup itself failed; the ServiceException is kept as the cause so callers can
			// see the underlying error.
			_serviceUnavailableCause = new ServiceUnavailableException(
					NLS.bind(Errors.provider_not_found, CALL_SERVICE_NAME), e);

			if (LOGGER.isLoggable(Level.WARNING)) {
				LOGGER.log(Level.WARNING, Errors.provider_not_found, e);
			}
		}
	}

	/**
	 * An existing active call under this id is returned as it is, and the given listener is not
	 * added to it. Otherwise a fresh call is built and registered as a per-call listener before
	 * the provider accepts, then handed to the CallInternal overload.
	 */
	public Call acceptIncomingCall(String callId, CallListener listener) throws TelephonyServiceException {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CNAME, "acceptIncomingCall", new Object[] { callId, listener });
		}

		synchronized (_calls) {
			Call existingCall = _calls.get(callId);
			// An inactive call left in the table does not block a new accept; it is replaced when
			// the new call is stored.
			if ((existingCall != null) && (((CallInternal) existingCall).isActive())) {
				if (LOGGER.isLoggable(Level.FINER)) {
					LOGGER.exiting(CNAME, "acceptIncomingCall", existingCall);
				}
				return existingCall;
			}
		}
		CallInternal call = createCallInternal(callId);
		addCallListener(call);
		call.addListener(listener);

		Call result = acceptIncomingCall(call);

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CNAME, "acceptIncomingCall", result);
		}
		return result;
	}

	/**
	 * The provider accepts by id and returns the CallId that binds the call. The audio and
	 * telephone flags are copied from that CallId, the status is set to inviteAccepted, and the
	 * call is stored in the table under the lock.
	 */
	public Call acceptIncomingCall(CallInternal call) throws TelephonyServiceException {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CNAME, "acceptIncomingCall", call);
		}

		CallId callId = getCallServiceProvider().acceptIncomingCall(call.getId());

		synchronized (_calls) {
			call.setCallId(callId);
			call.setIsAudioCall(callId.isAudioCall());
			call.setIsTelephoneCall(callId.isTelephoneCall());

			CallStatusInternal callStatus = CallFactoryInternal.getInstanceInternal().createCallStatusInternal();
			callStatus.setStatus("inviteAccepted");
			call.setStatus(callStatus);
			// Stored under the id the call reports after setCallId, which is the key that getCall
			// and unregisterCallListener use later.
			_calls.put(call.getId(), call);
		}
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CNAME, "acceptIncomingCall", call);
		}
		return call;
	}

	/**
	 * A null handler is rejected through ExceptionThrower as a runtime exception. The handler list
	 * is created on first use, and the Eclipse ListenerList does not add a handler that is already
	 * present.
	 */
	public void addIncomingCallHandler(IncomingCallHandler handler) throws TelephonyServiceException {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CNAME, "addIncomingCallHandler", handler);
		}

		if (handler == null)
			ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.null_parameter));

		if (_incomingCallHandlers == null)
			_incomingCallHandlers = new ListenerList();

		_incomingCallHandlers.add(handler);

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CNAME, "addIncomingCallHandler");
		}
	}

	/**
	 * Initializes first, so a provider that cannot be used makes this method throw before the
	 * listener is kept. Only the very first listener, when no per-call listener came earlier, gets
	 * the backlog of queued events.
	 */
	public void addListener(CallListener listener) throws TelephonyServiceException {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CNAME, "addListener", listener);
		}

		if (listener == null)
			ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.null_parameter));

		if (!_initialized)
			initialize();

		_globalListeners.addListener(listener);
		if (!_listenerAdded) {
			CallEvent event = null;
			_listenerAdded = true;
			// Each queued event is delivered and then removed. If the listener throws on one of
			// them, the rest of the backlog is dropped. Example: with three queued events and a
			// throw on the second, the first has already been removed and the clear discards the
			// other two, so nothing is replayed again.
			Iterator eventIterator = _pendingEvents.iterator();
			try {
				while (eventIterator.hasNext()) {
					event = (CallEvent) eventIterator.next();
					listener.processCallEvent(event);
					eventIterator.remove();
				}
			} catch (TelephonyServiceException exc) {
				_pendingEvents.clear();
			}
		}
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CNAME, "addListener");
		}
	}

	/**
	 * Both calls must be non-null and must be CallInternal instances, because the provider works
	 * on their CallId values rather than on the Call objects.
	 */
	public void alternateCall(Call currentCall, Call heldCall) throws TelephonyServiceException {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CNAME, "alternateCall", new Object[] { currentCall, heldCall });
		}

		// Validate input parameters
		if ((currentCall == null) || (heldCall == null)) {
			ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.invalid_parameter));
		}

		// Get the callServiceProvider then alternate the calls.
		CallServiceProvider callController = getCallServiceProvider();
		callController.alternateCall(((CallInternal) currentCall).getCallId(), ((CallInternal) heldCall).getCallId());
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CNAME, "alternateCall");
		}
	}

	/**
	 * Same pattern as acceptIncomingCall(String, CallListener): an active call under this id is
	 * returned untouched, and otherwise a new registered call is connected with the given options.
	 */
	public Call connectIncomingCall(String callId, CallOptions options, CallListener listener) throws TelephonyServiceException {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CNAME, "connectIncomingCall", new Object[] { callId, options, listener });
		}

		synchronized (_calls) {
			Call existingCall = _calls.get(callId);
			if ((existingCall != null) && (((CallInternal) existingCall).isActive())) {
				if (LOGGER.isLoggable(Level.FINER)) {
					LOGGER.exiting(CNAME, "connectIncomingCall", existingCall);
				}
				return existingCall;
			}
		}
		CallInternal call = createCallInternal(callId);
		addCallListener(call);
		call.addListener(listener);

		Call result = connectIncomingCall(call, options);

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CNAME, "connectIncomingCall", result);
		}
		return result;
	}

	/**
	 * The provider connects by id using the options. The call's flags are then derived from the
	 * IncomingCallEvent carried in those options, and the options are kept on the call. Unlike
	 * accept, this path sets no status.
	 */
	public Call connectIncomingCall(CallInternal call, CallOptions options) throws TelephonyServiceException {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CNAME, "connectIncomingCall", new Object[] { call, options });
		}

		CallId callId = getCallServiceProvider().connectIncomingCall(call.getId(), options);

		synchronized (_calls) {
			// These checks only ever set flags to true and never clear a flag the provider already
			// set on the returned CallId.
			if (isAudioCall(options)) {
				callId.setIsAudioCall(true);
			}
			if (isTelephoneCall(options)) {
				callId.setIsTelephoneCall(true);
			}
			if (isConferenceCall(options)) {
				callId.setIsConferenceCall(true);
			}
			call.setCallId(callId);
			call.setIsAudioCall(callId.isAudioCall());
			call.setIsTelephoneCall(callId.isTelephoneCall());
			call.setCallOptions(options);
			_calls.put(call.getId(), call);
		}
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CNAME, "connectIncomingCall", call);
		}
		return call;
	}

	/**
	 * The whole lookup and replace runs under the table lock, so two callers with the same id get
	 * the same object. An existing active call is returned, and an inactive one is removed with
	 * its listener before a new one takes its place. The new call is stored at once, without
	 * contacting the provider.
	 */
	public Call createCall(String callId) throws TelephonyServiceException {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CNAME, "createCall", callId);
		}

		if (callId == null) {
			ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.null_parameter));
		}

		synchronized (_calls) {
			CallInternal existingCall = (CallInternal) _calls.get(callId);
			if (existingCall != null) {
				if (existingCall.isActive()) {
					if (LOGGER.isLoggable(Level.FINER)) {
						LOGGER.exiting(CNAME, "createCall", existingCall);
					}
					return existingCall;
				} else { // remove the previous listener
					if (LOGGER.isLoggable(Level.FINE)) {
						LOGGER.logp(Level.FINE, CNAME, "createCall", "removing previous inactive call, callId:" + callId); //$NON-NLS-1$ //$NON-NLS-2$
					}
					// Removes the stale call from both the table and the per-call listeners, so
					// the old object stops receiving events for the reused id.
					unregisterCallListener(callId);
				}
			}

			CallInternal call = createCallInternal(callId);
			addCallListener(call);
			_calls.put(callId, call);

			if (LOGGER.isLoggable(Level.FINER)) {
				LOGGER.exiting(CNAME, "createCall", call);
			}

			return call;
		}
	}

	/**
	 * Does nothing when initialize never succeeded, which avoids starting the provider only in
	 * order to destroy it.
	 */
	public void destroy() throws TelephonyServiceException {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CNAME, "destroy"); //$NON-NLS-1$
		}
		if (_initialized)
			getCallServiceProvider().destroy();
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CNAME, "destroy"); //$NON-NLS-1$
		}
	}

	public Object executeCommand(String command, Object argument) throws TelephonyServiceException {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CNAME, "executeCommand", new Object[] { command, argument }); //$NON-NLS-1$
		}

		// The last two provider arguments are always passed as null from here.
		Object result = getCallServiceProvider().executeCommand(command, argument, null, null);

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CNAME, "executeCommand", result); //$NON-NLS-1$
		}
		return result;
	}

	public MediaPlayer getAudioPlayer() throws TelephonyServiceException {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CNAME, "getAudioPlayer"); //$NON-NLS-1$
		}

		// The null argument asks the provider for a player without naming a specific call.
		MediaPlayer mediaPlayer = getCallServiceProvider().getAudioPlayer(null);

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CNAME, "getAudioPlayer", mediaPlayer); //$NON-NLS-1$
		}
		return mediaPlayer;
	}

	public List getAudioRecordingFileTypes() throws TelephonyServiceException {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CNAME, "getAudioRecordingFileTypes"); //$NON-NLS-1$
		}

		List audioFileTypes = getCallServiceProvider().getAudioRecordingFileTypes();

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CNAME, "getAudioRecordingFileTypes", audioFileTypes); //$NON-NLS-1$
		}
		return audioFileTypes;
	}

	public AudioVideoDeviceController getAudioVideoDeviceController() throws TelephonyServiceException {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CNAME, "getAudioVideoDeviceController"); //$NON-NLS-1$
		}

		// Goes through getVideoCallServiceProvider, so a provider with neither the video nor the
		// avDeviceControl capability causes an UnsupportedCapabilityException.
		AudioVideoDeviceController avController = getVideoCallServiceProvider().getAudioVideoDeviceController();

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CNAME, "getAudioVideoDeviceController", avController); //$NON-NLS-1$
		}
		return avController;
	}

	/**
	 * A null or empty id is rejected as an invalid parameter. A call that is present but inactive
	 * is removed and reported as unknown, so a repeated lookup for it finds nothing and also
	 * throws UnknownCallException.
	 */
	public Call getCall(String callId) throws TelephonyServiceException {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CNAME, "getCall", callId);
		}

		if ((callId == null) || callId.length() == 0) {
			ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.invalid_parameter));
		}

		Call call = null;

		synchronized (_calls) {
			Call existingCall = _calls.get(callId);
			if (existingCall != null) {
				if (existingCall.isActive()) { // CALL EXISTS AND IS ACTIVE
					call = existingCall;
				} else { // CALL EXISTS AND IS INVALID
					if (LOGGER.isLoggable(Level.FINE)) {
						LOGGER.fine("REMOVECALL: " + callId);//$NON-NLS-1$
					}
					unregisterCallListener(callId);
					ExceptionThrower.throwServiceException(new UnknownCallException(Errors.unknown_call));
				}
			} else { // CALL DOES NOT EXIST
				ExceptionThrower.throwServiceException(new UnknownCallException(Errors.unknown_call));
			}
		}

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CNAME, "getCall", call);
		}
		return call;
	}

	/**
	 * Returns null when no call is active. Hashtable iteration order is unspecified; among several
	 * active calls, the last unpaused one seen wins, and if all are paused, the first active one
	 * seen is kept. Example: A active and paused, then B active and unpaused, gives B.
	 */
	public Call getActiveCall() {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CNAME, "getActiveCall");
		}

		Call activeCall = null;
		synchronized (_calls) {
			Iterator iterator = _calls.values().iterator();
			while (iterator.hasNext()) {
				Call call = (Call) iterator.next();
				if (call.isActive()) {
					if (activeCall == null) {
						activeCall = call;
					} else { // multiple calls are active, prefer the call that's not paused
						if (!call.isPaused()) {
							activeCall = call;
						}
					}
				}
			}
		}
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CNAME, "getActiveCall");
		}
		return activeCall;
	}

	/**
	 * Returns a new list built under the lock, so callers can change it freely. It is empty, not
	 * null, when no call is connected.
	 */
	public List<Call> getConnectedCalls() {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CNAME, "getConnectedCalls");
		}

		List calls = new ArrayList();
		Call call = null;
		synchronized (_calls) {
			Iterator iterator = _calls.values().iterator();
			while (iterator.hasNext()) {
				call = (Call) iterator.next();
				if (call.isConnected())
					calls.add(call);
			}
		}
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CNAME, "getConnectedCalls");
		}
		return calls;
	}

	/**
	 * Returns the provider without triggering initialize. It is null when the constructor could
	 * not obtain one.
	 */
	public CallServiceProvider getCallServiceProviderNoInit() {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CNAME, "getCallServiceProviderNoInit");
		}
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CNAME, "getCallServiceProviderNoInit", _callService);
		}
		return _callService;
	}

	public List getEndpoints() throws TelephonyServiceException {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CNAME, "getEndpoints");
		}

		List descriptors = getCallServiceProvider().getEndpoints();
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CNAME, "getEndpoints", descriptors);
		}
		return descriptors;
	}

	/**
	 * A null or empty list returns null without contacting the provider, so it also does not
	 * trigger initialize.
	 */
	public List<EndpointDescriptor> getObsoleteEndpoints(List<EndpointDescriptor> currentEndpoints) throws TelephonyServiceException {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CNAME, "getObsoleteEndpoints"); //$NON-NLS-1$
		}

		List obsoleteEndpoints = null;

		if ((currentEndpoints == null) || (currentEndpoints.isEmpty())) {
			if (LOGGER.isLoggable(Level.FINE)) {
				LOGGER.logp(Level.FINE, CNAME, "getObsoleteEndpoints", "No current endpoints defined, skipping call to service provider");  //$NON-NLS-1$//$NON-NLS-2$
			}
		} else {
			obsoleteEndpoints = getCallServiceProvider().getObsoleteEndpoints(currentEndpoints);
			if (LOGGER.isLoggable(Level.FINER)) {
				LOGGER.exiting(CNAME, "getObsoleteEndpoints", obsoleteEndpoints); //$NON-NLS-1$
			}
		}

		return obsoleteEndpoints;
	}

	public PhoneDeviceController getPhoneDeviceController() throws TelephonyServiceException {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CNAME, "getPhoneDeviceController"); //$NON-NLS-1$
		}

		PhoneDeviceController deviceController = getCallServiceProvider().getPhoneDeviceController();

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CNAME, "getPhoneDeviceController", deviceController); //$NON-NLS-1$
		}
		return deviceController;
	}

	/**
	 * Both the id and the address are required. The provider redirects by the raw string id, and
	 * no table entry is touched here.
	 */
	public void redirectIncomingCall(String callId, Address address) throws TelephonyServiceException {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CNAME, "redirectIncomingCall", new Object[] { callId, address });
		}
		if (callId == null || address == null) {
			ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.null_parameter));
		}

		getCallServiceProvider().redirectIncomingCall(callId, address);
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CNAME, "redirectIncomingCall");
		}
	}

	public int getIncomingCallTimeoutSeconds() throws TelephonyServiceException {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CNAME, "getIncomingCallTimeoutSeconds"); //$NON-NLS-1$
		}

		int timeout = getCallServiceProvider().getIncomingCallTimeoutSeconds();

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CNAME, "getIncomingCallTimeoutSeconds", Integer.valueOf(timeout)); //$NON-NLS-1$
		}
		return timeout;
	}

	public int getMaximumUsers() throws TelephonyServiceException {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CNAME, "getMaximumUsers"); //$NON-NLS-1$
		}

		int maxUsers = getCallServiceProvider().getMaximumUsers();

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CNAME, "getMaximumUsers", Integer.valueOf(maxUsers)); //$NON-NLS-1$
		}
		return maxUsers;
	}

	public int getMaximumVideoUsers() throws TelephonyServiceException {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CNAME, "getMaximumVideoUsers"); //$NON-NLS-1$
		}

		// Requires the video or avDeviceControl capability before the provider is asked.
		int maxUsers = getVideoCallServiceProvider().getMaximumVideoUsers();

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CNAME, "getMaximumVideoUsers", Integer.valueOf(maxUsers)); //$NON-NLS-1$
		}
		return maxUsers;
	}

	/**
	 * Does not trigger initialize, so it returns null until a failure has been recorded by the
	 * constructor or by initialize.
	 */
	public Exception getServiceUnavailableCause() {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CNAME, "getServiceUnavailableCause"); //$NON-NLS-1$
		}

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CNAME, "getServiceUnavailableCause", _serviceUnavailableCause); //$NON-NLS-1$
		}
		return _serviceUnavailableCause;
	}

	public String getServiceVersion() throws TelephonyServiceException {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CNAME, "getServiceVersion"); //$NON-NLS-1$
		}

		String version = getCallServiceProvider().getServiceVersion();

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CNAME, "getServiceVersion", version); //$NON-NLS-1$
		}
		return version;
	}

	public VideoChatDeviceController getVideoChatDeviceController() throws TelephonyServiceException {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CNAME, "getVideoChatDeviceController"); //$NON-NLS-1$
		}

		VideoChatDeviceController videoChatController = getVideoCallServiceProvider().getVideoChatDeviceController();

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CNAME, "getVideoChatDeviceController", videoChatController); //$NON-NLS-1$
		}
		return videoChatController;
	}

	public MediaPlayer getVideoPlayer() throws TelephonyServiceException {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CNAME, "getVideoPlayer"); //$NON-NLS-1$
		}

		MediaPlayer mediaPlayer = getVideoCallServiceProvider().getVideoPlayer(null);

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CNAME, "getVideoPlayer", mediaPlayer); //$NON-NLS-1$
		}
		return mediaPlayer;
	}

	public VoiceChatDeviceController getVoiceChatDeviceController() throws TelephonyServiceException {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CNAME, "getVoiceChatDeviceController"); //$NON-NLS-1$
		}

		// Requires the audio capability; otherwise getVoiceCallServiceProvider raises
		// UnsupportedCapabilityException.
		VoiceChatDeviceController voiceChatController = getVoiceCallServiceProvider().getVoiceChatDeviceController();

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CNAME, "getVoiceChatDeviceController", voiceChatController); //$NON-NLS-1$
		}
		return voiceChatController;
	}

	/**
	 * Does not initialize the provider; it only reports false when none was found, or else asks
	 * the provider directly.
	 */
	public boolean isServiceAvailable() {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CNAME, "isServiceAvailable"); //$NON-NLS-1$
		}

		if (_callService == null) {
			if (LOGGER.isLoggable(Level.FINER)) {
				LOGGER.exiting(CNAME, "isServiceAvailable", Boolean.valueOf(false)); //$NON-NLS-1$
			}
			return false;
		}

		boolean available = _callService.isServiceAvailable();

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CNAME, "isServiceAvailable", Boolean.valueOf(available)); //$NON-NLS-1$
		}
		return available;
	}

	/**
	 * Synchronized on this object, which is a different lock from the call table, so concurrent
	 * first callers run initialization once. A recorded cause is rethrown without retrying. The
	 * manager is created before this object registers with the provider, and registration comes
	 * before the provider's own initialize, so events raised during start-up already reach
	 * processCallEvent.
	 */
	public synchronized void initialize() throws TelephonyServiceException {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CNAME, "initialize");
		}

		// getCallServiceProvider tests the flag without the lock, so it is tested again here under
		// the lock.
		if (_initialized) {
			if (LOGGER.isLoggable(Level.FINER)) {
				LOGGER.exiting(CNAME, "initialize");
			}
			return;
		}
		if (_serviceUnavailableCause != null) {
			ExceptionThrower.throwServiceException(_serviceUnavailableCause);
		}

		_serviceProviderManager = (ServiceProviderManagerInternal) ProviderFactoryInternal.getInstanceInternal().createServiceProviderManager();
		try {
			_callService.addListener(this);
			_callService.initialize();
		} catch (Exception exc) {
			// Registration is undone on failure, and the cause is kept so every later initialize
			// fails the same way without calling the provider again.
			_callService.removeListener(this);
			_serviceUnavailableCause = new ServiceUnavailableException(NLS.bind(Errors.initialization_error, exc.getLocalizedMessage()), exc);
			ExceptionThrower.throwServiceException(_serviceUnavailableCause);
		}

		// Set only after the provider initialized without throwing.
		_initialized = true;
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CNAME, "initialize");
		}
	}

	public void rejectIncomingCall(String callId) throws TelephonyServiceException {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CNAME, "rejectIncomingCall", callId); //$NON-NLS-1$
		}

		if (callId == null)
			ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.null_parameter));

		getCallServiceProvider().rejectIncomingCall(callId);

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CNAME, "rejectIncomingCall"); //$NON-NLS-1$
		}
	}

	/**
	 * Removing a handler when none was ever added is a no-op, but a null handler is still
	 * rejected.
	 */
	public void removeIncomingCallHandler(IncomingCallHandler handler) throws TelephonyServiceException {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CNAME, "removeIncomingCallHandler", handler); //$NON-NLS-1$
		}

		if (handler == null) {
			ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.null_parameter));
		}

		if (_incomingCallHandlers != null) {
			_incomingCallHandlers.remove(handler);
		}

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CNAME, "removeIncomingCallHandler"); //$NON-NLS-1$
		}
	}

	public void removeListener(CallListener listener) throws TelephonyServiceException {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CNAME, "removeListener", listener);
		}

		if (listener == null)
			ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.null_parameter));

		_globalListeners.removeListener(listener);

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CNAME, "removeListener");
		}
	}

	public void requestProviderProperties(String version) throws TelephonyServiceException {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CNAME, "requestProviderProperties", version); //$NON-NLS-1$
		}

		getCallServiceProvider().requestProviderProperties(version);

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CNAME, "requestProviderProperties"); //$NON-NLS-1$
		}
	}

	public void saveEndpoints(List endpoints) throws TelephonyServiceException {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CNAME, "saveEndpoints", endpoints); //$NON-NLS-1$
		}

		getCallServiceProvider().saveEndpoints(endpoints);

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CNAME, "saveEndpoints"); //$NON-NLS-1$
		}
	}

	/**
	 * Requires the audio capability before the port is passed to the provider.
	 */
	public void setAudioPort(String audioPort) throws TelephonyServiceException {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CNAME, "setAudioPort", audioPort); //$NON-NLS-1$
		}

		getVoiceCallServiceProvider().setAudioPort(audioPort);

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CNAME, "setAudioPort"); //$NON-NLS-1$
		}
	}

	public void setIncomingCallTimeoutSeconds(int seconds) throws TelephonyServiceException {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CNAME, "setIncomingCallTimeoutSeconds", Integer.valueOf(seconds)); //$NON-NLS-1$
		}

		getCallServiceProvider().setIncomingCallTimeoutSeconds(seconds);

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CNAME, "setIncomingCallTimeoutSeconds"); //$NON-NLS-1$
		}
	}

	public void setPreferredEndpoint(EndpointDescriptor audioEndpoint, EndpointDescriptor videoEndpoint, boolean persistent) throws TelephonyServiceException {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CNAME, "setPreferredEndpoint", new Object[] { audioEndpoint, videoEndpoint, Boolean.valueOf(persistent) }); //$NON-NLS-1$
		}

		getCallServiceProvider().setPreferredEndpoint(audioEndpoint, videoEndpoint, persistent);

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CNAME, "setPreferredEndpoint"); //$NON-NLS-1$
		}
	}

	/**
	 * Requires the video or avDeviceControl capability before the port is passed to the provider.
	 */
	public void setVideoPort(String videoPort) throws TelephonyServiceException {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CNAME, "setVideoPort", videoPort); //$NON-NLS-1$
		}

		getVideoCallServiceProvider().setVideoPort(videoPort);

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CNAME, "setVideoPort"); //$NON-NLS-1$
		}
	}

	/**
	 * The call id comes from the placeId property of the options and may be null. The new call is
	 * registered as a per-call listener and given the caller's listener before the provider is
	 * asked to start it.
	 */
	public Call startCall(List addresses, CallOptions options, CallListener listener) throws TelephonyServiceException {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CNAME, "startCall", new Object[] { addresses, options, listener });
		}

		CallInternal call = createCallInternal(getCallId(options));
		addCallListener(call);
		call.addListener(listener);

		Call result = startCall(call, addresses, options);

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CNAME, "startCall", result);
		}
		return result;
	}

	/**
	 * Global listeners see callStarting before the provider is asked and a call-started event
	 * after the call is stored. Between the two, the returned CallId is bound to the call and
	 * flagged as audio, telephone or conference.
	 */
	public Call startCall(CallInternal call, List addresses, CallOptions options) throws TelephonyServiceException {
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.entering(CNAME, "startCall", new Object[] { call, addresses, options }); //$NON-NLS-1$
			CallUtil.logParticipantCapabilities(addresses);

			StringWriter stringWriter = new StringWriter();
			PrintWriter printWriter = new PrintWriter(stringWriter);

			Iterator iterator = addresses.iterator();
			while (iterator.hasNext()) {
				printWriter.println("participantId=" + ((Address) iterator.next()).getParticipantId()); //$NON-NLS-1$
			}

			try {
				// Properties.list throws ClassCastException for entries that are not strings; that
				// exception is swallowed so debug logging cannot stop the call from starting.
				options.getProperties().list(printWriter);
			} catch (ClassCastException e) {
			}

			printWriter.println(); // blank
			printWriter.println("maximumVideoBitRate=" + options.getMaximumVideoBitRate()); //$NON-NLS-1$
			printWriter.println("isVideoCall=" + options.isVideoCall()); //$NON-NLS-1$

			LOGGER.logp(Level.FINE, CNAME, "startCall", "parameters=" + stringWriter.toString()); //$NON-NLS-1$ //$NON-NLS-2$
		}

		// Sent before the provider knows the call. The id is attached only when the options
		// supplied a placeId.
		CallEvent callStarting = CallEventFactory.getInstance().createCallEvent();
		callStarting.setEventType("callStarting");
		if (call.getId() != null) {
			callStarting.setCallId(call.getId());
		}
		_globalListeners.dispatchEvent(callStarting);

		CallId callId = getCallServiceProvider().startCall(addresses, options);

		// Ensure the correct call is bound to the id
		synchronized (_calls) {

			if (isAudioCall(options)) {
				callId.setIsAudioCall(true);
			}
			if (isTelephoneCall(options)) {
				callId.setIsTelephoneCall(true);
			}
			// More than two addresses makes the call a conference, whatever the options say.
			// Example: three addresses set the flag, while two addresses set it only if
			// isConferenceCall(options) is true.
			if (((addresses != null) && (addresses.size() > 2)) || (isConferenceCall(options))) {
				callId.setIsConferenceCall(true);
			}
			call.setCallId(callId);
			call.setIsAudioCall(callId.isAudioCall());
			call.setIsTelephoneCall(callId.isTelephoneCall());
			call.setCallOptions(options);
			call.setInitialAddresses(addresses);
			// Stored under the id the call reports after setCallId, which is the key that later
			// events and getCall use.
			_calls.put(call.getId(), call);
		}

		// Dispatched after the call is in the table, so a listener that reacts by calling getCall
		// can find it.
		CallStartedEvent callRequested = CallEventFactory.getInstance().createCallStartedEvent();
		callRequested.setCallId(call.getId());
		callRequested.setAddresses(addresses);
		_globalListeners.dispatchEvent(callRequested);

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CNAME, "startCall", call); //$NON-NLS-1$
		}
		return call;
	}

	/**
	 * Delegates with no provider data.
	 */
	public void startUiCall(Person[] persons, String callType) throws TelephonyServiceException {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CNAME, "startUiCall", new Object[] { persons, callType }); //$NON-NLS-1$
		}

		startUiCall(persons, callType, null);

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CNAME, "startUiCall"); //$NON-NLS-1$
		}
	}

	/**
	 * A null callType passes isCallTypeValid, so only a null or empty persons array or an unknown
	 * type is rejected, and the rejection is a runtime exception. The request is posted as a
	 * voice-connection-open message event, always with showInviteDialog false.
	 */
	public void startUiCall(Person[] persons, String callType, String providerData) throws TelephonyServiceException {
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.entering(CNAME, "startUiCall", new Object[] { persons, callType, providerData }); //$NON-NLS-1$
			LOGGER.fine("startUiCall: persons = " + (persons == null ? "null" : Arrays.toString(persons)) + ", callType = " + callType); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

		if ((persons == null) || (persons.length == 0) || !isCallTypeValid(callType)) {
			InvalidParameterException e = new InvalidParameterException(Errors.invalid_parameter);
			if (LOGGER.isLoggable(Level.WARNING)) {
				LOGGER.log(Level.WARNING, e.getMessage(), e);
			}
			ExceptionThrower.throwRuntimeException(e);
		}

		MessageEvent callEvent = new MessageEvent(MessageEventConstants.ImVoiceConnectionOpen);
		callEvent.setProperty("persons", persons); //$NON-NLS-1$
		callEvent.setProperty("callType", callType); //$NON-NLS-1$
		callEvent.setProperty("showInviteDialog", Boolean.valueOf(false));
		if (null != providerData) {
			callEvent.setProperty("tcspiProviderData", providerData);
		}
		MessageProcessor.getInstance().postMessageEvent(callEvent);

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CNAME, "startUiCall"); //$NON-NLS-1$
		}
	}

	/**
	 * Delegates with no provider data.
	 */
	public void startUiCall(String[] participantIds, String callType) throws TelephonyServiceException {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CNAME, "startUiCall", new Object[] { participantIds, callType }); //$NON-NLS-1$
		}

		startUiCall(participantIds, callType, null);

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CNAME, "startUiCall"); //$NON-NLS-1$
		}
	}

	/**
	 * Resolves each id to a Person and stops at the first id that cannot be resolved. Unlike the
	 * Person[] overload, a failure here is raised as a checked TelephonyServiceException. Example:
	 * ids a and b with b unresolved end the loop with valid false, and the exception is thrown.
	 */
	public void startUiCall(String[] participantIds, String callType, String providerData) throws TelephonyServiceException {
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.entering(CNAME, "startUiCall", new Object[] { participantIds, callType, providerData }); //$NON-NLS-1$
			LOGGER.fine("startUiCall: participantIds = " + (participantIds == null ? "null" : Arrays.toString(participantIds)) + ", callType = " + callType); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

		boolean valid = ((participantIds != null) && (participantIds.length > 0)) && isCallTypeValid(callType);

		Person[] persons = null;
		if (valid) {
			persons = new Person[participantIds.length];
			for (int i = 0; (i < participantIds.length) && valid; i++) {
				Person person = PeopleUtil.getPerson(participantIds[i], null);
				if (person == null) {
					if (LOGGER.isLoggable(Level.FINE)) {
						LOGGER.fine("startUiCall: Unable to convert participant " + participantIds[i] + " to Person object"); //$NON-NLS-1$ //$NON-NLS-2$
					}
					valid = false;
				} else {
					persons[i] = person;
				}
			}
		}

		if (!valid) {
			TelephonyServiceException e = new TelephonyServiceException(Errors.invalid_parameter);
			if (LOGGER.isLoggable(Level.WARNING)) {
				LOGGER.log(Level.WARNING, e.getMessage(), e);
			}
			ExceptionThrower.throwServiceException(e);
		}

		// Same event shape as the Person[] overload, built from the resolved persons.
		MessageEvent callEvent = new MessageEvent(MessageEventConstants.ImVoiceConnectionOpen);
		callEvent.setProperty("persons", persons); //$NON-NLS-1$
		callEvent.setProperty("callType", callType); //$NON-NLS-1$
		callEvent.setProperty("showInviteDialog", Boolean.valueOf(false));
		if (null != providerData) {
			callEvent.setProperty("tcspiProviderData", providerData);
		}
		MessageProcessor.getInstance().postMessageEvent(callEvent);

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CNAME, "startUiCall"); //$NON-NLS-1$
		}
	}

	/**
	 * Delegates with no provider data.
	 */
	public void startUiCall(String number) throws TelephonyServiceException {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CNAME, "startUiCall", number); //$NON-NLS-1$
		}

		startUiCall(number, null);

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CNAME, "startUiCall"); //$NON-NLS-1$

		}
	}

	/**
	 * A passcode after the marker is split off the number only when it is valid. The marker must
	 * not be at position zero. Example: 5551234;postd=99# finds the marker at 7, so the passcode
	 * starts at 7 plus 7, which is 14, and is 99#. That is valid, so the number becomes 5551234.
	 */
	public void startUiCall(String number, String providerData) throws TelephonyServiceException {

		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.entering(CNAME, "startUiCall", new Object[] { number, providerData }); //$NON-NLS-1$
			LOGGER.fine("startUiCall: number = " + number); //$NON-NLS-1$
		}

		String passcode = null;
		int index = ((number != null) ? number.indexOf(PASSCODE_PARAMETER) : -1);
		if (index > 0) {
			int passcodeIndex = index + PASSCODE_PARAMETER.length();
			// When the marker ends the string, no passcode is read and the number is left
			// unchanged.
			if (passcodeIndex < number.length()) {
				passcode = number.substring(passcodeIndex).trim();
				if (isPasscodeValid(passcode)) {
					number = number.substring(0, index);
					if (LOGGER.isLoggable(Level.FINE)) {
						LOGGER.fine("startUiCall: Found a valid passcode, removing from the number: " + passcode); //$NON-NLS-1$
					}
				} else {
					// With an invalid passcode the number keeps its suffix, while passcode stays
					// set and is still sent as a property below.
					if (LOGGER.isLoggable(Level.FINE)) {
						LOGGER.fine("startUiCall: Invalid passcode found: " + passcode); //$NON-NLS-1$
					}
				}
			}
		}

		// Checked after any passcode is removed. A null number fails here, because the marker
		// search above is skipped for null.
		if (!TelephonyCoreUtil.isPhoneNumber(number)) {
			InvalidParameterException e = new InvalidParameterException(Errors.invalid_parameter);
			if (LOGGER.isLoggable(Level.WARNING)) {
				LOGGER.log(Level.WARNING, e.getMessage(), e);
			}
			ExceptionThrower.throwRuntimeException(e);
		}

		MessageEvent callEvent = new MessageEvent(MessageEventConstants.ImVoiceConnectionOpen);
		callEvent.setProperty("number", number); //$NON-NLS-1$
		// Number calls always use the c2c type.
		callEvent.setProperty("callType", "c2c"); //$NON-NLS-1$ //$NON-NLS-2$
		if (passcode != null) {
			callEvent.setProperty("passcode", passcode); //$NON-NLS-1$
		}
		if (null != providerData) {
			callEvent.setProperty("tcspiProviderData", providerData);
		}
		MessageProcessor.getInstance().postMessageEvent(callEvent);

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CNAME, "startUiCall"); //$NON-NLS-1$
		}
	}

	/**
	 * Provider callback for every event. Incoming-call handlers run first, then the service
	 * provider manager; the event is then queued or dispatched, and terminal events remove the
	 * call from the table.
	 */
	public void processCallEvent(CallEvent event) throws TelephonyServiceException {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CNAME, "processCallEvent", event);
		}

		if (((event instanceof IncomingCallEvent) && (_incomingCallHandlers != null)) && (!_incomingCallHandlers.isEmpty())) {
			Object[] handlers = _incomingCallHandlers.getListeners();
			IncomingCallHandler handler;
			String result;
			// Handlers are asked in list order. An answer of ignore drops the event completely: no
			// manager, no listeners and no cleanup. Accept or reject is recorded on the event and
			// stops the search, while any other answer moves on to the next handler.
			for (int i = 0; i < handlers.length; i++) {
				handler = (IncomingCallHandler) handlers[i];
				result = handler.handleIncomingCall((IncomingCallEvent) event);
				if ("ignore".equals(result)) {
					if (LOGGER.isLoggable(Level.FINER)) {
						LOGGER.exiting(CNAME, "processCallEvent");
					}
					return;
				}
				if ("accept".equals(result) || "reject".equals(result)) {
					((IncomingCallEventInternal) event).setAction(result);
					break;
				}
			}
		}

		_serviceProviderManager.processCallEvent(event);

		// Until a listener exists, events are only queued; once one exists, they go out
		// immediately.
		if (!_listenerAdded) {
			_pendingEvents.add(event);
		} else {
			// Service errors go only to global listeners, never to individual calls.
			if (!event.getEventType().equals("callServiceError")) {
				_callListeners.dispatchEvent(event);
			}
			_globalListeners.dispatchEvent(event);
		}

		// Termination, or a transfer whose reason is anything other than callTransferredToDevice,
		// removes the call from the table and its listener. A transfer to a device keeps the call
		// tracked.
		if (("callTerminated".equals(event.getEventType())) || (("callTransferred".equals(event.getEventType())) && (!"callTransferredToDevice".equals(event.getReason())))) {
			unregisterCallListener(event.getCallId());
		}

		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CNAME, "processCallEvent");
		}

	}

	/**
	 * Triggers initialize, and turns any failure, including an unusable provider, into a logged
	 * warning and a false result instead of an exception.
	 */
	public boolean isCapabilitySupported(String capability) {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CNAME, "isCapabilitySupported", capability);
		}

		boolean supported = false;
		try {
			supported = getCallServiceProvider().isCapabilitySupported(capability);
			if (LOGGER.isLoggable(Level.FINER)) {
				LOGGER.exiting(CNAME, "isCapabilitySupported", Boolean.valueOf(supported));
			}
		} catch (TelephonyServiceException e) {
			if (LOGGER.isLoggable(Level.WARNING)) {
				LOGGER.log(Level.WARNING, e.getMessage(), e);
			}
			if (LOGGER.isLoggable(Level.FINER)) {
				LOGGER.exiting(CNAME, "isCapabilitySupported", Boolean.valueOf(false));
			}
		}

		return supported;
	}

	/**
	 * Detaches this object from the provider so the provider no longer calls back into it.
	 */
	@Override
	protected void finalize() throws Exception {
		if (_callService != null)
			_callService.removeListener(this);
	}

	/**
	 * The first per-call listener discards the backlog and switches delivery to immediate
	 * dispatch. Each registration then removes calls that have already ended. createCall calls
	 * this while it holds the table lock, which is reentrant, so the nested lock in
	 * scrubEndedCallListeners does not block.
	 */
	private void addCallListener(CallListener listener) throws TelephonyServiceException {
		if (!_listenerAdded) {
			_listenerAdded = true;
			_pendingEvents.clear();
		}
		_callListeners.addListener(listener);
		scrubEndedCallListeners();
	}

	private CallInternal createCallInternal(String callId) throws TelephonyServiceException {
		// A null id gives a null CallId, as startCall does when no placeId was supplied. This
		// manager is passed to the factory together with the provider.
		CallId id = (callId == null) ? null : new CallId(callId);
		return CallFactoryInternal.getInstanceInternal().createCallInternal(id, getCallServiceProvider(), this, null, null);
	}

	/**
	 * Returns the placeId property of the given CallOptions, if present, to be used as the id of the new call.
	 */
	private String getCallId(CallOptions callOptions) {
		String placeId = null;
		if (callOptions != null) {
			Properties props = callOptions.getProperties();
			// Uses Properties.get rather than getProperty, so a non-string placeId value fails the
			// cast with ClassCastException.
			if (props != null)
				placeId = (String) props.get("placeId"); //$NON-NLS-1$
		}
		return placeId;
	}

	/**
	 * Every provider-backed method goes through here, so the first one called starts the provider
	 * and can throw the recorded unavailable cause.
	 */
	private CallServiceProvider getCallServiceProvider() throws TelephonyServiceException {
		if (!_initialized) {
			initialize();
		}
		return _callService;
	}

	/**
	 * Reads the incomingCallEvent property; the cast requires an IncomingCallEvent under that key.
	 * Returns null when the options, their properties or the entry are missing.
	 */
	private IncomingCallEvent getIncomingCallEvent(CallOptions options) {
		IncomingCallEvent incomingCallEvent = null;
		if (options != null) {
			Properties properties = options.getProperties();
			if (properties != null) {
				incomingCallEvent = (IncomingCallEvent) properties.get("incomingCallEvent"); //$NON-NLS-1$
			}
		}
		return incomingCallEvent;
	}

	private CallServiceProvider getVideoCallServiceProvider() throws TelephonyServiceException {
		CallServiceProvider controller = getCallServiceProvider();
		// Either capability is enough: the provider is rejected only when it supports neither
		// video nor avDeviceControl.
		if ((!controller.isCapabilitySupported("video")) && (!controller.isCapabilitySupported("avDeviceControl"))) {
			ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
		}
		return controller;
	}

	private CallServiceProvider getVoiceCallServiceProvider() throws TelephonyServiceException {
		CallServiceProvider controller = getCallServiceProvider();

		// Without the audio capability, voice operations are refused with
		// UnsupportedCapabilityException.
		if (!controller.isCapabilitySupported("audio"))
			ExceptionThrower.throwServiceException(new UnsupportedCapabilityException(Errors.unsupported_capability));
		return controller;
	}

	/**
	 * False unless the options carry an incoming call event that reports audio.
	 */
	private boolean isAudioCall(CallOptions options) {
		boolean isAudio = false;
		IncomingCallEvent incomingCallEvent = getIncomingCallEvent(options);
		if (incomingCallEvent != null) {
			isAudio = incomingCallEvent.isAudioCall();
		}
		return isAudio;
	}

	/**
	 * Null is accepted, and any other value must be exactly c2c, voice or video. Example: voice
	 * passes, while Voice or audio fails.
	 */
	private boolean isCallTypeValid(String callType) {
		if (callType != null && !"c2c".equals(callType) && !"voice".equals(callType) && !"video".equals(callType)) {
			return false;
		}
		return true;
	}

	/**
	 * True when the incoming call event in the options says conference. Otherwise the
	 * ExpectedConferenceUsers property must parse to more than 2. Example: 3 gives true, 2 gives
	 * false, and a value that does not parse gives false.
	 */
	private boolean isConferenceCall(CallOptions options) {
		boolean isConference = false;
		if (options != null) {
			IncomingCallEvent incomingCallEvent = getIncomingCallEvent(options);
			if (incomingCallEvent != null && incomingCallEvent.isConferenceCall()) {
				isConference = true;
			} else {
				Properties props = options.getProperties();
				if (props != null) {
					String expectedUsers = (String) props.get("ExpectedConferenceUsers");
					if (expectedUsers != null) {
						try {
							isConference = (Integer.parseInt(expectedUsers) > 2);
						} catch (NumberFormatException ex) {
						}
					}
				}
			}
		}
		return isConference;
	}

	/**
	 * The passcode must be non-empty and contain only digits, #, * and lowercase p. Example: 12#*p
	 * is valid, while 12a and an empty string are not.
	 */
	private boolean isPasscodeValid(String theNumber) {
		boolean isValid = false;
		if ((theNumber != null) && (theNumber.length() > 0)) {
			isValid = true;
			for (int index = 0; (index < theNumber.length()) && isValid; index++) {
				char digit = theNumber.charAt(index);
				if (!(Character.isDigit(digit) || (digit == '#') || (digit == '*') || (digit == 'p'))) { // digits, '#', '*' and 'p' are allowed
					isValid = false;
				}
			}
		}
		return isValid;
	}

	/**
	 * False unless the options carry an incoming call event that reports a telephone call.
	 */
	private boolean isTelephoneCall(CallOptions options) {
		boolean isTelephone = false;
		IncomingCallEvent incomingCallEvent = getIncomingCallEvent(options);
		if (incomingCallEvent != null) {
			isTelephone = incomingCallEvent.isTelephoneCall();
		}
		return isTelephone;
	}

	/**
	 * The table value is the call, and the call is also its own per-call listener, so one removal
	 * drops both. A null id is ignored.
	 */
	private void unregisterCallListener(String callId) {
		if (callId != null) {
			synchronized (_calls) {
				CallListener callListener = (CallListener) _calls.remove(callId);
				if (callListener != null) {
					this._callListeners.removeListener(callListener);
				}
			}
		}
	}

	private void scrubEndedCallListeners() {
		synchronized (_calls) {
			// Works on an array copy because unregisterCallListener removes table entries during
			// the loop, which would break an iterator over the live values.
			Object[] callArray = _calls.values().toArray();
			for (int i = 0; i < callArray.length; i++) {
				CallInternal call = (CallInternal) callArray[i];
				if (call.isEnded()) {
					unregisterCallListener(call.getId());
				}
			}
		}
	}

}
