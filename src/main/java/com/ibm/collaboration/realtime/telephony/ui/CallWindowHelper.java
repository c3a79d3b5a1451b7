/*
 * Backs a call window with the call state it shows, working from a Call or, before one exists,
 * from an IncomingCallEvent. The call is looked up lazily by id through CallHandler and cached.
 * Participant queries read the call when it has participants and otherwise fall back to
 * ProxyParticipant objects built from the incoming event. Each proxy answers from its own fields
 * until setParticipant binds a real participant, after which it delegates and hands over its
 * property listeners. processCallEvent records termination and detaches the one-shot caller-name
 * listener, and a lazily built UIJob redraws the window's parts on the UI thread.
 */
package com.ibm.collaboration.realtime.telephony.ui;

import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.PersonInternal;
import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.ParticipantStatus;
import com.ibm.collaboration.realtime.telephony.event.CallEvent;
import com.ibm.collaboration.realtime.telephony.event.IncomingCallEvent;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.internal.ParticipantInternal;
import com.ibm.collaboration.realtime.telephony.internal.ParticipantStatusInternal;
import com.ibm.collaboration.realtime.telephony.ui.utils.ExtensionUtils;
import com.ibm.collaboration.realtime.telephony.ui.widgets.CallActionToolBar;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.progress.UIJob;

public class CallWindowHelper implements ICallWindowHelper {

	private CallWindow _callWindow;
	/**
	 * Key used by getCachedCall to look the call up; replaced by setCallId.
	 */
	private String _callId;
	/**
	 * Filled by the constructor or by the first successful lookup in getCachedCall; once non-null
	 * it is never replaced, so setCallId has no effect on a call already cached.
	 */
	private Call _cachedCall;
	/**
	 * May be null when the call was not active at construction; getLocalParticipant retries the
	 * lookup until it finds one.
	 */
	private ParticipantInternal _localParticipant;
	/**
	 * Fixed at construction, so it stays null if the call was not active or had no initiator at
	 * that moment.
	 */
	private final ParticipantInternal _initiatorParticipant;
	/**
	 * Set only by a callTerminated event and never reset.
	 */
	private boolean _callTerminated;

	/**
	 * Once true it is never set back to false; isConferenceCall also asks the call itself.
	 */
	private boolean _conferenceCall;
	/**
	 * Non-null while the window shows an incoming call that has not yet been given a call id
	 * through setCallId; several methods use it as the source of proxy participants.
	 */
	private IncomingCallEvent _incomingCall;

	private static final Logger s_logger = Logger.getLogger(CallWindowHelper.class.getName());
	/**
	 * Proxies built from the incoming event's conference list; built once and then reused even if
	 * a later event carries a different list.
	 */
	private ParticipantInternal[] _participants = null;
	/**
	 * At most one caller-name listener exists per helper, since configureDisplayNameUpdater
	 * creates one only while this is null.
	 */
	private CallerNameUpdateListener _callerNameUpdateListener = null;
	private UIJob _updateCallWindowUIJob = null;
	private Listener _fullScreenEscListener = null;

	/**
	 * Proxies keyed by participant id, created on first use so each id maps to a single proxy.
	 */
	private HashMap<String, ProxyParticipant> _proxyParticipants;

	/**
	 * _cachedCall is assigned first because findLocalParticipant and findInitiatorParticipant read
	 * the call through getCachedCall.
	 */
	public CallWindowHelper(CallWindow callWindow, Call call) {
		_callWindow = callWindow;
		_cachedCall = call;
		_localParticipant = findLocalParticipant();
		_initiatorParticipant = findInitiatorParticipant();
		if (call != null) {
			_callId = call.getId();
		}

		try {
			// More than two invited parties marks a conference, e.g. 3 invited gives true and 2
			// gives false; if the count cannot be read the flag stays false.
			_conferenceCall = call != null && call.getParticipantInvitedCount() > 2;
		}
		catch (TelephonyServiceException e) {
		}
	}

	/**
	 * No Call object exists yet, so _callId and _incomingCall are set before the find methods run,
	 * letting getCachedCall look the call up by id.
	 */
	public CallWindowHelper(CallWindow callWindow, IncomingCallEvent incomingCall) {
		_callWindow = callWindow;
		_callId = incomingCall.getCallId();
		_incomingCall = incomingCall;
		_localParticipant = findLocalParticipant();
		_initiatorParticipant = findInitiatorParticipant();
		_conferenceCall = incomingCall.isConferenceCall();
	}

	/**
	 * Upgrades the conference flag when the call's list grows past two, e.g. a third join gives
	 * size 3 and sets it; the list is not read once the flag is true.
	 */
	public void participantAdded(String participantId) {
		Call call = getCachedCall();
		if (call != null) {
			try {
				if (!_conferenceCall) {
					_conferenceCall = call != null && call.getParticipants().size() > 2;
				}
			}
			catch (TelephonyServiceException e) {
				if (s_logger.isLoggable(Level.WARNING)) {
					s_logger.log(Level.WARNING, e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * Switching to a call id ends the incoming-call phase: isIncomingCall becomes false and
	 * hasParticipants then also accepts an ended call.
	 */
	public void setCallId(String callId) {
		_callId = callId;
		_incomingCall = null;
	}

	/**
	 * Three events detach the caller-name listener: termination, which also marks the call ended;
	 * acceptance of the incoming call; and the connection of the participant whose proxy the
	 * listener watches.
	 */
	public void processCallEvent(CallEvent event) {
		String type = event.getEventType();
		if ("callTerminated".equals(type)) {
			_callTerminated = true;
			removeCallerNameUpdateListenerFromProxy();
		}
		else if ("incomingCallAccepted".equals(type)) {
			removeCallerNameUpdateListenerFromProxy();
		}
		else if ("participantConnected".equals(type) && _callerNameUpdateListener != null
			&& event.getParticipantId().equals(_callerNameUpdateListener.getProxyParticipantId())) {
			removeCallerNameUpdateListenerFromProxy();
		}
	}

	/**
	 * Clearing the field lets configureDisplayNameUpdater create a new listener for a later proxy.
	 */
	private void removeCallerNameUpdateListenerFromProxy() {
		if (_callerNameUpdateListener != null) {
			_callerNameUpdateListener.removeCallerNameUpdateListener();
			_callerNameUpdateListener = null;
		}
	}

	public boolean isCallTerminated() {
		return _callTerminated;
	}

	/**
	 * With no call only the flag counts; with a call, either the flag or the call's own report
	 * makes it a conference.
	 */
	public boolean isConferenceCall() {
		Call call = getCachedCall();

		if (call == null) {
			return _conferenceCall;
		}

		if (!_conferenceCall && !call.isConferenceCall()) {
			return false;
		}

		return true;
	}

	public boolean isIncomingCall() {
		if (_incomingCall != null) {
			return true;
		}

		return false;
	}

	/**
	 * Empty array, not null, when no call is found; getConnectedPeople is the same lookup with the
	 * flag passed to TelephonyUtil set to true.
	 */
	public Person[] getPeople() {
		Call call = getCachedCall();
		if (call == null) {
			return new Person[0];
		}

		return TelephonyUtil.getActiveParticipants(call.getId(), false);
	}

	/**
	 * Built once and reused on every request; the body runs on the UI thread and does nothing once
	 * the window, its shell or the call id is gone.
	 */
	protected UIJob getUpdateCallWindowUIJob() {
		if (_updateCallWindowUIJob == null) {
			_updateCallWindowUIJob = new UIJob("CallWindowRefreshUIJob") {

				@Override
				public IStatus runInUIThread(IProgressMonitor monitor) {
					if (_callWindow != null) {
						Shell shell = _callWindow.getShell();
						if (_callId != null && shell != null && !shell.isDisposed()) {

							if (_callWindow.getCallTitleBar() != null && !_callWindow.getCallTitleBar().isDisposed()) {
								_callWindow.getCallTitleBar().redraw();
							}
							_callWindow.redrawActionButtonArea();
							// Load call actions into the application's
							// actionBar
							CallActionToolBar callActionToolBar = _callWindow.getCallActionToolBar();
							if (callActionToolBar != null) {
								callActionToolBar.loadCallActions();
							}
							if (_callWindow.getMenuBar() != null) {
								_callWindow.getMenuBar().loadCallActionsMenu();
							}
							if (_callWindow.getParticipantViewer() != null && !_callWindow.getParticipantViewer().isDisposed()) {
								_callWindow.getParticipantViewer().layout(true);
								_callWindow.getParticipantViewer().redraw();
								_callWindow.getParticipantViewer().update();
							}
							// Refreshes image, tooltip and enabled state of only the first item of
							// the collapse tool bar, and only when that bar has items.
							if (_callWindow.getCallActionBar() != null &&
									_callWindow.getCallActionBar().getCollapseToolBarManager() != null &&
									_callWindow.getCallActionBar().getCollapseToolBarManager().getItems().length > 0) {
								_callWindow.getCallActionBar().getCollapseToolBarManager().getItems()[0].update(IAction.IMAGE);
								_callWindow.getCallActionBar().getCollapseToolBarManager().getItems()[0].update(IAction.TOOL_TIP_TEXT);
								_callWindow.getCallActionBar().getCollapseToolBarManager().getItems()[0].update(IAction.ENABLED);
							}
						}
					}
					return Status.OK_STATUS;
				}
			};
		}

		return _updateCallWindowUIJob;
	}

	public Person[] getConnectedPeople() {
		Call call = getCachedCall();
		if (call == null) {
			return new Person[0];
		}

		return TelephonyUtil.getActiveParticipants(call.getId(), true);
	}

	/**
	 * Uses the call's list when hasParticipants accepts the call, otherwise proxies from an
	 * incoming conference event, otherwise an empty array; both lists are ordered by
	 * sortParticipants, and a service error also yields an empty array.
	 */
	public ParticipantInternal[] getParticipants() {
		try {

			Call call = getCachedCall();
			if (!hasParticipants(call)) {
				ParticipantInternal participants[] = null;

				if (_incomingCall != null && (participants = getParticipants(_incomingCall)) != null) {
					return sortParticipants(participants);
				}

				return new ParticipantInternal[0];
			}

			List list = call.getParticipants();
			// Copies the list into a new array sized to it, so sortParticipants reorders a copy
			// rather than the call's list.
			ParticipantInternal participants[] = (ParticipantInternal[]) list.toArray(new ParticipantInternal[list.size()]);
			return sortParticipants(participants);
		}
		catch (TelephonyServiceException e) {
			s_logger.log(Level.WARNING, "Error returning participants in a call", e);
			return new ParticipantInternal[0];
		}
	}

	/**
	 * Returns null for a missing or inactive call and on a service error, so callers must handle
	 * null.
	 */
	public ParticipantInternal getParticipantById(String id) {
		try {

			Call call = getCachedCall();
			if (call == null || !call.isActive()) {
				return null;
			}

			ParticipantInternal participant = (ParticipantInternal) call.getParticipant(id);
			return participant;
		}
		catch (TelephonyServiceException e) {
			s_logger.log(Level.WARNING, "Error returning participant for a call", e);
			return null;
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.ui.ICallWindowHelper#getLocalParticipant()
	 */
	public synchronized ParticipantInternal getLocalParticipant() {
		if (_localParticipant == null) {
			_localParticipant = findLocalParticipant();
		}
		return _localParticipant;
	}

	/**
	 * Created once; reacts to an Esc key press or an escape traversal and only leaves full screen,
	 * so Esc on a window that is not maximized does nothing.
	 */
	protected Listener getFullScreenEscListener() {
		if (_fullScreenEscListener == null) {
			_fullScreenEscListener = new Listener() {
				public void handleEvent(Event e) {
					if (e.character == SWT.ESC || e.detail == SWT.TRAVERSE_ESCAPE) {
						if (_callWindow.isShellMaximized()) {
							_callWindow.toggleFullScreen();
						}
					}
				}
			};
		}
		return _fullScreenEscListener;
	}

	/* (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.ui.ICallWindowHelper#getInitiatorParticipant()
	 */
	public synchronized ParticipantInternal getInitiatorParticipant() {
		return _initiatorParticipant;
	}

	/* (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.ui.ICallWindowHelper#getOtherParticipant()
	 */
	public ParticipantInternal getOtherParticipant() {
		return findOtherParticipant();
	}

	/* (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.ui.ICallWindowHelper#getConnectedParticipantCount()
	 */
	public int getConnectedParticipantCount() {
		ParticipantInternal[] participants = getParticipants();
		int count = 0;
		for (int i = 0; i < participants.length; i++) {
			if (participants[i].isConnected()) {
				count++;
			}
		}
		return count;
	}

	/* (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.telephony.ui.ICallWindowHelper#getParticipantCount()
	 */
	public int getParticipantCount() {
		try {

			Call call = getCachedCall();
			if (call == null || !call.isActive()) {
				ParticipantInternal[] participants;
				if (_incomingCall != null && _incomingCall.isConferenceCall() && (participants = getParticipants(_incomingCall)) != null) {
					return participants.length;
				}

				return 0;
			}

			List participants = call.getParticipants();
			return participants.size();
		}
		catch (TelephonyServiceException e) {
			s_logger.log(Level.WARNING, "Error returning participant count for a call", e);
			return 0;
		}
	}

	/**
	 * Find the call's local participant.
	 *
	 * @return The call's local participant or null.
	 */
	private ParticipantInternal findLocalParticipant() {
		try {
			Call call = getCachedCall();
			// An inactive call yields null here, which is why getLocalParticipant keeps retrying.
			if (call == null || !call.isActive()) {
				return null;
			}
			return (ParticipantInternal) call.getLocalParticipant();
		}
		catch (TelephonyServiceException e) {
			s_logger.log(Level.WARNING, "Error returning local participant for a call", e);
			return null;
		}
	}

	/**
	 * Find the call's initiator participant.
	 *
	 * @return The call's initiator participant or null.
	 */
	private ParticipantInternal findInitiatorParticipant() {
		Call call = getCachedCall();
		// getInitiator is only tested for null; the participant returned is the first in sorted
		// order, moderators first, that flags itself as initiator.
		if (call == null || !call.isActive() || call.getInitiator() == null) {
			return null;
		}

		ParticipantInternal participants[] = getParticipants();
		if (participants != null) {
			for (int i = 0; i < participants.length; i++) {
				if (participants[i].isInitiator()) {
					return participants[i];
				}
			}
		}
		else {
			return null;
		}

		return null;
	}

	/**
	 * Get an array of proxy participants for the conference participants
	 * reported in an incoming call event.
	 *
	 * @param event The incoming call event.
	 * @return An array of the conference participants of the event, or null.
	 */
	private ParticipantInternal[] getParticipants(IncomingCallEvent event) {
		if (event.getConferenceParticipantIds() == null) {
			// not a conference call
			return null;
		}

		// Built only on the first call; later calls return the same array whatever event they
		// pass.
		if (_participants == null) {

			List participantIds = event.getConferenceParticipantIds();
			_participants = new ParticipantInternal[participantIds.size()];

			String callId = event.getCallId();

			String moderatorId = event.getParticipantId();

			String userContactId = PeopleUtil.getLocalPerson(event.getCommunityId()).getContactId();

			String moderatorAddress = null;

			String communityId = event.getCommunityId();

			for (int i = 0; i < _participants.length; i++) {
				String participantId = (String) participantIds.get(i);
				// Ids are compared ignoring case: the local person's contact id marks the local
				// user and the event's own participant id marks the moderator, so one id can be
				// both.
				boolean localUser = (userContactId != null) && (userContactId.equalsIgnoreCase(participantId));
				boolean moderator = (moderatorId != null) && (moderatorId.equalsIgnoreCase(participantId));

				ParticipantInternal participant = getProxyParticipant(participantId, callId, communityId, localUser, moderator);

				_participants[i] = participant;
			} // for
		} // if

		return _participants;
	}

	/**
	 * Returns the first non-local participant of the sorted list, so a moderator comes before
	 * others; before the call has participants it falls back to a proxy for the caller of the
	 * incoming event.
	 */
	private ParticipantInternal findOtherParticipant() {
		Call call = getCachedCall();
		ParticipantInternal participants[] = null;
		if (call != null) {
			participants = getParticipants();
		}
		// While the call has no participants to show, or is not connected and has none yet, the other
		// party can only come from the incoming call event, so a proxy for the caller is returned.
		if (!hasParticipants(call) || (!call.isConnected() && (participants == null || participants.length == 0))) {
			if (_incomingCall != null) {
				// Null call and community ids make getProxyParticipant build the proxy from
				// _incomingCall itself.
				return getProxyParticipant(_incomingCall.getParticipantId(), null, null , false, false);
			}
			else {
				return null;
			}
		}
		if (participants != null) {
			for (int i = 0; i < participants.length; i++) {
				if (!participants[i].isLocalUser()) {
					return participants[i];
				}
			}
		}
		else {
			return null;
		}

		return null;
	}

	/**
	 * An existing proxy for the id is returned without checking the other arguments, so the flags
	 * of the first request win.
	 */
	private ProxyParticipant getProxyParticipant(String participantId, String callId, String communityId, boolean localUser, boolean moderator) {

		if (_proxyParticipants != null) {
			ProxyParticipant p = _proxyParticipants.get(participantId);
			if (p != null) {
				return p;
			}
		}
		else {
			_proxyParticipants = new HashMap<String, ProxyParticipant>();
		}

		ProxyParticipant p = null;

		if (callId == null && communityId == null) {
			p = new ProxyParticipant(_incomingCall);
		}
		else {
			p = new ProxyParticipant(callId, participantId, communityId, localUser, moderator);
		}

		_proxyParticipants.put(participantId, p);

		// The window hears display-name and image changes through this listener; once the proxy is
		// bound, setParticipant moves it to the real participant.
		p.addPropertyChangeListener(_callWindow);

		return p;
	}

	/**
	 * The participants shown are those of a live call, or of an ended call this window placed or
	 * accepted: such a call may end before its window opens (a number refused at once).
	 */
	private boolean hasParticipants(Call call) {
		// && binds tighter than ||, so an ended call counts only when no incoming event is
		// pending.
		return call != null && (call.isActive() || call.isEnded() && _incomingCall == null);
	}

	/**
	 * Returns the call associated with this window
	 *
	 * @return the call, or null
	 */
	private Call getCachedCall() {
		// A null lookup result is not kept, so each call retries CallHandler until the call
		// exists.
		if (_cachedCall == null) {
			_cachedCall = CallHandler.getCall(_callId);
		}

		return _cachedCall;
	}

	/**
	 * Moves moderators to the front and keeps the others in input order; an input of null gives
	 * null. Moderators keep their input order among themselves. Example: [A, M, B]
	 * with M the moderator becomes [M, A, B].
	 */
	private ParticipantInternal[] sortParticipants(ParticipantInternal[] participants) {
		ParticipantInternal[] sorted = null;
		if (participants != null) {
			sorted = new ParticipantInternal[participants.length];
			// After this loop ix equals the number of moderators, e.g. 1 for [A, M, B], which is
			// where the second pass starts writing.
			int ix = 0;
			for (int i = 0; i < participants.length; i++) {
				ParticipantInternal p = participants[i];
				if (p.isModerator()) {
					sorted[ix++] = p;
				}
			}
			// This pass walks the input array and fills the slots after the moderators.
			for (int i = 0; i < sorted.length; i++) {
				ParticipantInternal p = participants[i];
				if (!p.isModerator()) {
					sorted[ix++] = p;
				}
			}
		}
		return sorted;
	}

	/**
	 * Answers for a participant known only from an incoming event: each getter delegates to the
	 * bound participant once setParticipant has run and otherwise returns the proxy's own field or
	 * a neutral default.
	 */
	private class ProxyParticipant implements ParticipantInternal {
		private final String _callId;
		private final String _id;
		private final boolean _localUser;
		private final boolean _moderator;
		private final boolean _initiator;
		private final PersonInternal _person;
		/**
		 * Reported as the status until the proxy is bound.
		 */
		private final ParticipantStatus _status = new ConnectingStatus();
		private ImageDescriptor _image;
		private String _displayName;
		/**
		 * Null until setParticipant; every delegating method tests it.
		 */
		private ParticipantInternal _participant;
		/**
		 * Holds listeners only while unbound; setParticipant empties it.
		 */
		private final PropertyChangeSupport _propChangeSupport = new PropertyChangeSupport(this);
		private Properties _properties;

		/**
		 * The event's caller is treated as moderator and initiator but not as the local user, its
		 * name comes from the event rather than the person record, and it is always offered the
		 * caller-name updater as a remote user.
		 */
		ProxyParticipant(IncomingCallEvent event) {
			_callId = event.getCallId();
			_id = event.getParticipantId();
			_localUser = false;
			_moderator = true;
			_initiator = true;
			_displayName = event.getCallerName();
			String communityId = event.getCommunityId();
			_person = PeopleUtil.getPerson(_id, communityId, (communityId == null));
			configureDisplayNameUpdater(this, true);
		}

		/**
		 * Display name starts as the person record's name; only an initiator that is not the local
		 * user counts as remote for the caller-name updater.
		 */
		ProxyParticipant(String callId, String participantId, String communityId, boolean localUser, boolean moderator) {
			_callId = callId;
			_id = participantId;

			_person = PeopleUtil.getPerson(_id, communityId, (communityId == null));

			_localUser = localUser;
			_moderator = moderator;
			_initiator = moderator; //assumption, if moderator then initiator?
			_displayName = _person.getDisplayName();
			configureDisplayNameUpdater(this, _initiator && !_localUser);
		}

		/**
		 * A listener is attached only if the extension reports it did not update the display
		 * information, the participant is remote and the helper has none yet, so the first
		 * qualifying proxy gets the single listener.
		 */
		private void configureDisplayNameUpdater(ParticipantInternal participant, boolean remoteUser) {
			if (!ExtensionUtils.updateParticipantDisplayInformation(participant) && remoteUser
					&& _callerNameUpdateListener == null) {
				_callerNameUpdateListener = new CallerNameUpdateListener(this);
			}
		}

		/**
		 * Moves every listener held so far onto the real participant, so the call window keeps
		 * receiving events after the switch.
		 */
		void setParticipant(ParticipantInternal receivingParticipant) {
			_participant = receivingParticipant;
			PropertyChangeListener[] listeners = _propChangeSupport.getPropertyChangeListeners();
			for (int i = 0; i < listeners.length; i++) {
				_participant.addPropertyChangeListener(listeners[i]);
				_propChangeSupport.removePropertyChangeListener(listeners[i]);
			}
		}

		/**
		 * Routes to the bound participant, or holds the listener until setParticipant moves it.
		 */
		public void addPropertyChangeListener(PropertyChangeListener listener) {
			if (_participant != null) {
				_participant.addPropertyChangeListener(listener);
			}
			else {
				_propChangeSupport.addPropertyChangeListener(listener);
			}
		}

		public ImageDescriptor getImage() {
			if (_participant != null) {
				return _participant.getImage();
			}
			return _image;
		}

		public Person getPerson() {
			if (_participant != null) {
				return _participant.getPerson();
			}
			return _person;
		}

		public boolean isActive() {
			if (_participant != null) {
				return _participant.isActive();
			}
			return false;
		}

		public boolean isConnected() {
			if (_participant != null) {
				return _participant.isConnected();
			}
			return false;
		}

		public boolean isDeclined() {
			if (_participant != null) {
				return _participant.isDeclined();
			}
			return false;
		}

		public boolean isDisconnected() {
			if (_participant != null) {
				return _participant.isDisconnected();
			}
			return false;
		}

		public boolean isInitiator() {
			if (_participant != null) {
				return _participant.isInitiator();
			}
			return _initiator;
		}

		public boolean isLocalUser() {
			if (_participant != null) {
				return _participant.isLocalUser();
			}
			return _localUser;
		}

		public boolean isTransfered() {
			if (_participant != null) {
				return _participant.isTransfered();
			}
			return false;
		}

		/**
		 * Also detaches the helper's current caller-name listener, which may belong to another
		 * proxy, without clearing the helper's field; unbound proxies drop their held listeners
		 * and bound ones pass the request on.
		 */
		public void removeAllPropertyChangeListeners() {

			if (_callerNameUpdateListener != null) {
				_callerNameUpdateListener.removeCallerNameUpdateListener();
			}
			if (_participant == null) {
				PropertyChangeListener[] listeners = _propChangeSupport.getPropertyChangeListeners();
				for (int i = 0; i < listeners.length; i++) {
					_propChangeSupport.removePropertyChangeListener(listeners[i]);
				}
				return;
			}
			_participant.removeAllPropertyChangeListeners();
		}

		public void removePropertyChangeListener(PropertyChangeListener listener) {
			if (_participant != null) {
				_participant.removePropertyChangeListener(listener);
			}
			else {
				_propChangeSupport.removePropertyChangeListener(listener);
			}
		}

		/**
		 * This setter and the other media, status and provider setters below throw
		 * UnsupportedOperationException whether the proxy is bound or not.
		 */
		public void setAddressUri(String addressUri) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Fires on the proxy's own support, which reaches listeners only while the proxy is
		 * unbound because setParticipant moves them away.
		 */
		public void setDisplayName(String displayName) {
			String oldValue = _displayName;
			_displayName = displayName;
			_propChangeSupport.firePropertyChange("PARTICIPANT_DISPLAY_NAME", oldValue, displayName);
		}

		public void setImage(ImageDescriptor image) {
			ImageDescriptor oldValue = _image;
			_image = image;
			_propChangeSupport.firePropertyChange("PARTICIPANT_IMAGE", oldValue, image);
		}

		public void setIsAudioMuted(boolean isAudioMuted) {
			throw new UnsupportedOperationException();
		}

		public void setIsAudioMutedByModerator(boolean isAudioMutedByModerator) {
			throw new UnsupportedOperationException();
		}

		public void setIsSilenced(boolean isSilenced) {
			throw new UnsupportedOperationException();
		}

		public void setIsPaused(boolean isPaused) {
			throw new UnsupportedOperationException();
		}

		public void setIsTalking(boolean isTalking) {
			throw new UnsupportedOperationException();
		}

		public void setIsVideoMuted(boolean isVideoMuted) {
			throw new UnsupportedOperationException();
		}

		public void setIsVideoMutedByModerator(boolean isVideoMutedByModerator) {
			throw new UnsupportedOperationException();
		}

		public void setIsVisible(boolean isVisible) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Properties kept while unbound are not copied to the participant when it is bound.
		 */
		public void setProperties(Properties properties) {
			if (_participant != null) {
				_participant.setProperties(properties);
			}
			else {
				_properties = properties;
			}
		}

		public void setProviderData(Object providerData) {
			throw new UnsupportedOperationException();
		}

		public void setStatus(ParticipantStatusInternal status) {
			throw new UnsupportedOperationException();
		}

		public void setVideoStatus(ParticipantStatusInternal status) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Commands need a real participant; an unbound proxy throws IllegalStateException.
		 */
		public Object executeCommand(String command, Object parameter) throws TelephonyServiceException {
			if (_participant != null) {
				return _participant.executeCommand(command, parameter);
			}
			throw new IllegalStateException();
		}

		public String getAddressUri() {
			if (_participant != null) {
				return _participant.getAddressUri();
			}
			return null;
		}

		public String getCallId() {
			if (_participant != null) {
				return _participant.getCallId();
			}
			return _callId;
		}

		public String getDisplayName() {
			if (_participant != null) {
				return _participant.getDisplayName();
			}
			return _displayName;

		}

		/**
		 * Changes the name without firing an event; CallerNameUpdateListener uses it and informs
		 * the window itself. Once bound, getDisplayName ignores this value.
		 */
		public void updateDisplayName(String displayName) {
			_displayName = displayName;
		}

		public String getId() {
			if (_participant != null) {
				return _participant.getId();
			}
			return _id;
		}

		public Properties getProperties() {
			if (_participant != null) {
				return _participant.getProperties();
			}
			return _properties;
		}

		public Object getProviderData() {
			if (_participant != null) {
				return _participant.getProviderData();
			}
			return null;
		}

		public ParticipantStatus getStatus() {
			if (_participant != null) {
				return _participant.getStatus();
			}
			return _status;
		}

		public ParticipantStatus getVideoStatus() {
			if (_participant != null) {
				return _participant.getVideoStatus();
			}
			return null;
		}

		/**
		 * An unbound proxy reports volume 0.
		 */
		public double getVolume() throws TelephonyServiceException {
			if (_participant != null) {
				return _participant.getVolume();
			}
			return 0;
		}

		public boolean isAudioMuted() {
			if (_participant != null) {
				return _participant.isAudioMuted();
			}
			return false;
		}

		public boolean isAudioMutedByModerator() {
			if (_participant != null) {
				return _participant.isAudioMutedByModerator();
			}
			return false;
		}

		public boolean isSilenced() {
			if (_participant != null) {
				return _participant.isSilenced();
			}
			return false;
		}

		public boolean isCapabilitySupported(String capability) {
			if (_participant != null) {
				return _participant.isCapabilitySupported(capability);
			}
			return false;
		}

		public boolean isModerator() {
			if (_participant != null) {
				return _participant.isModerator();
			}
			return _moderator;
		}

		public boolean isMuted() {
			if (_participant != null) {
				return _participant.isMuted();
			}
			return false;
		}

		public boolean isMutedByModerator() {
			if (_participant != null) {
				return _participant.isMutedByModerator();
			}
			return false;
		}

		public boolean isPaused() {
			if (_participant != null) {
				return _participant.isPaused();
			}
			return false;
		}

		public boolean isTalking() {
			if (_participant != null) {
				return _participant.isTalking();
			}
			return false;
		}

		public boolean isVideoMuted() {
			if (_participant != null) {
				return _participant.isVideoMuted();
			}
			return false;
		}

		public boolean isVideoMutedByModerator() {
			if (_participant != null) {
				return _participant.isVideoMutedByModerator();
			}
			return false;
		}

		public boolean isVisible() {
			if (_participant != null) {
				return _participant.isVisible();
			}
			return false;
		}

		/**
		 * Like the control actions after it, this needs a bound participant and otherwise throws
		 * IllegalStateException.
		 */
		public void mute() throws TelephonyServiceException {
			if (_participant != null) {
				_participant.mute();
				return;
			}
			throw new IllegalStateException();
		}

		public void muteAudio() throws TelephonyServiceException {
			if (_participant != null) {
				_participant.muteAudio();
				return;
			}
			throw new IllegalStateException();
		}

		public void muteVideo() throws TelephonyServiceException {
			if (_participant != null) {
				_participant.muteVideo();
				return;
			}
			throw new IllegalStateException();
		}

		public void requestUnmute() throws TelephonyServiceException {
			if (_participant != null) {
				_participant.requestUnmute();
				return;
			}
			throw new IllegalStateException();
		}

		public void setProperty(String key, String value) throws TelephonyServiceException {
			if (_participant != null) {
				_participant.setProperty(key, value);
				return;
			}
			throw new IllegalStateException();
		}

		public void setVolume(double volume) throws TelephonyServiceException {
			if (_participant != null) {
				_participant.setVolume(volume);
				return;
			}
			throw new IllegalStateException();
		}

		public void silence() throws TelephonyServiceException {
			if (_participant != null) {
				_participant.silence();
				return;
			}
			throw new IllegalStateException();
		}

		public void unmute() throws TelephonyServiceException {
			if (_participant != null) {
				_participant.unmute();
				return;
			}
			throw new IllegalStateException();
		}

		public void unmuteAudio() throws TelephonyServiceException {
			if (_participant != null) {
				_participant.unmuteAudio();
				return;
			}
			throw new IllegalStateException();
		}

		public void unmuteVideo() throws TelephonyServiceException {
			if (_participant != null) {
				_participant.unmuteVideo();
				return;
			}
			throw new IllegalStateException();
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append(super.toString());
			sb.append("["); //$NON-NLS-1$
			sb.append("id:").append(_id); //$NON-NLS-1$
			sb.append(" displayName:").append(_displayName); //$NON-NLS-1$
			sb.append(" person:").append(_person); //$NON-NLS-1$
			sb.append(" localUser:").append(_localUser); //$NON-NLS-1$
			sb.append(" moderator:").append(_moderator); //$NON-NLS-1$
			sb.append(" status:").append(_status); //$NON-NLS-1$
			sb.append("]");
			return sb.toString();
		}
	}

	/**
	 * One-shot watcher on the proxy's person record: the first displayName change is copied into
	 * the proxy and the call window, then the listener detaches itself; other property names are
	 * ignored.
	 */
	private class CallerNameUpdateListener implements PropertyChangeListener {

		Person _person = null;
		ProxyParticipant _proxyParticipant = null;
		/**
		 * Captured at construction so processCallEvent can match a participantConnected event to
		 * this proxy.
		 */
		String _proxyParticipantId = null;

		CallerNameUpdateListener(ProxyParticipant proxyParticipant) {
			_proxyParticipant = proxyParticipant;
			_proxyParticipantId = _proxyParticipant.getId();
			_person = proxyParticipant.getPerson();
			// Registers as soon as it is built; removal happens on the first name change, through
			// processCallEvent, or through removeAllPropertyChangeListeners.
			_person.addPropertyChangeListener(this);
		}

		public void propertyChange(PropertyChangeEvent event) {
			if ("displayName".equals(event.getPropertyName())) {
				String displayName = (String) event.getNewValue();
				_proxyParticipant.updateDisplayName(displayName);
				_callWindow.updateCallerName(displayName);

				removeCallerNameUpdateListener();
			}
		}

		public void removeCallerNameUpdateListener() {
			_person.removePropertyChangeListener(this);
		}

		public String getProxyParticipantId() {
			return _proxyParticipantId;
		}
	}

	/**
	 * Fixed status reported by unbound proxies: the status string "connecting", with no reason or
	 * details.
	 */
	static class ConnectingStatus implements ParticipantStatus {

		public String getReason() {
			return null;
		}

		public String getDetails() {
			return null;
		}

		public String getStatus() {
			return "connecting";
		}
	}
}
