/*
 * Wraps one server login made through a toolkit session and turns the toolkit's login callbacks
 * into community events. The session is created on the first login, when this object registers
 * itself as its login listener; from then on login state is read from the toolkit's Login rather
 * than stored here. Status fields live under this object's lock, while toolkit calls and events
 * happen outside it, so callbacks and listeners can call back in. The status the user chose last
 * is remembered and sent again after every login.
 */
package com.ibm.collaboration.realtime.im.community.internal;

import com.ibm.collaboration.realtime.RtcSession;
import com.ibm.collaboration.realtime.im.community.CommunityEvent;
import com.ibm.collaboration.realtime.im.community.CommunityInternal;
import com.ibm.collaboration.realtime.im.community.CommunityLifecycleEvent;
import com.ibm.collaboration.realtime.im.community.CommunityListener;
import com.ibm.collaboration.realtime.im.community.CommunityLoginEvent;
import com.ibm.collaboration.realtime.im.community.CommunityServiceEvent;
import com.ibm.collaboration.realtime.im.community.CommunityStatusEvent;
import com.ibm.collaboration.realtime.magiccarpet.MessageEvent;
import com.ibm.collaboration.realtime.policy.PolicyCache;
import com.lotus.sametime.community.CommunityService;
import com.lotus.sametime.community.Login;
import com.lotus.sametime.community.LoginEvent;
import com.lotus.sametime.community.LoginListener;
import com.lotus.sametime.core.comparch.STSession;
import com.lotus.sametime.core.types.STUserStatus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A community server the user logs in to through a toolkit session.
 */
public class CommunityImpl implements CommunityInternal, LoginListener {

	private static final Logger logger = Logger.getLogger(CommunityImpl.class.getPackage().getName());

	private final String id;
	private final String name;
	private final String host;
	private final int port;
	/**
	 * Copy-on-write, so addListener and removeListener need no lock while fire copies the list.
	 */
	private final List<CommunityListener> listeners = new CopyOnWriteArrayList<CommunityListener>();
	private final CommunityServiceImpl service;
	private RtcSession rtcSession;
	private String username;
	private String password;
	/**
	 * True from login() until loggedIn or loggedOut; loggedOut uses it to tell a failed attempt
	 * from a logout.
	 */
	private volatile boolean loggingIn;
	private String status = "offline"; //$NON-NLS-1$
	private String statusMessage = ""; //$NON-NLS-1$
	/**
	 * Status restored at each login and kept across logouts; it starts as active.
	 */
	private String activeStatus = "active"; //$NON-NLS-1$
	private String activeMessage = ""; //$NON-NLS-1$

	public CommunityImpl(CommunityServiceImpl service, String id, String name, String host, int port, String username) {
		this.service = service;
		this.id = id;
		this.name = name;
		this.host = host;
		this.port = port;
		this.username = username;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAlias() {
		return name;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public String getServerCommunityId() {
		return host;
	}

	public synchronized String getUsername() {
		return username;
	}

	public synchronized String getPassword() {
		return password;
	}

	public String getEmail() {
		return null;
	}

	private Login login() {
		// Null before the first login; after that, whatever the toolkit reports, which isLoggedIn
		// counts as logged in when it is non-null.
		return rtcSession == null ? null : toolkit().getLogin();
	}

	private CommunityService toolkit() {
		return (CommunityService) ((STSession) rtcSession.getProtocolSession()).getCompApi(CommunityService.COMP_NAME);
	}

	public synchronized String getUserId() {
		Login l = login();
		return l == null ? null : l.getMyUserInstance().getId().getId();
	}

	public synchronized String getLoginToken() {
		Login l = login();
		return l == null ? null : l.getToken();
	}

	public synchronized boolean isLoggedIn() {
		return login() != null;
	}

	public boolean isLoggingIn() {
		return loggingIn;
	}

	public synchronized RtcSession getRtcSession() {
		return rtcSession;
	}

	public synchronized String getStatus() {
		return status;
	}

	public synchronized String getStatusMessage() {
		return statusMessage;
	}

	public void addListener(CommunityListener l) {
		listeners.add(l);
	}

	public void removeListener(CommunityListener l) {
		listeners.remove(l);
	}

	public void login(String user, String pw) {
		synchronized (this) {
			// A second call while logged in or during an attempt is ignored, so the running
			// attempt keeps its credentials.
			if (isLoggedIn() || loggingIn) {
				return;
			}
			username = user;
			password = pw;
			loggingIn = true;
			if (rtcSession == null) {
				rtcSession = new RtcSession(id);
				// Registered only once, together with the session, so repeated logins don't add
				// this listener again.
				toolkit().addLoginListener(this);
			}
		}
		fire(new CommunityLoginEvent(id, CommunityLoginEvent.LOGGING_IN, CommunityLoginEvent.REASON_NONE, null));
		// Called outside the lock and after LOGGING_IN is fired, so listeners hear the start
		// first, and loggedIn or loggedOut can take the lock.
		toolkit().loginByPassword(host, port, user, pw);
	}

	public void logout() {
		CommunityService cs;
		synchronized (this) {
			if (rtcSession == null) {
				return;
			}
			cs = toolkit();
		}
		// The outcome arrives through loggedOut; nothing is fired here.
		cs.logout();
	}

	public void setStatus(String newStatus) {
		// Keeps the current message: "busy" set after "away" with "at lunch" still shows "at
		// lunch".
		setStatus(newStatus, getStatusMessage());
	}

	/** Sets the user's status on the server; listeners hear the status event and a CHANGED lifecycle event. */
	public void setStatus(String newStatus, String message) {
		Login l;
		synchronized (this) {
			l = login();
			if (l == null) {
				return;
			}
			// Also saved as the active status so the next login restores it; a null message is
			// stored as "".
			status = activeStatus = newStatus;
			statusMessage = activeMessage = message == null ? "" : message; //$NON-NLS-1$
		}
		l.changeMyStatus(new STUserStatus(newStatus, message));
		fire(new CommunityStatusEvent(id, newStatus, message));
		fire(new CommunityLifecycleEvent(id, CommunityLifecycleEvent.CHANGED));
	}

	public void loggedIn(LoginEvent e) {
		String s;
		String m;
		synchronized (this) {
			loggingIn = false;
			// Restores the last chosen status and tells the server first; away set before a
			// dropped connection is away again after the next login.
			s = status = activeStatus;
			m = statusMessage = activeMessage;
		}
		e.getLogin().changeMyStatus(new STUserStatus(s, m));
		List<MessageEvent> changes = new java.util.ArrayList<MessageEvent>();
		for (java.util.Map.Entry<String, String> p : e.getLogin().getPolicies().entrySet()) {
			// Each server policy goes into the policy cache, and the events the cache returns are
			// held until LOGGED_IN has been fired.
			changes.add(PolicyCache.getInstance().setPolicy(id, p.getKey(), p.getValue()));
		}
		fire(new CommunityLoginEvent(id, CommunityLoginEvent.LOGGED_IN, CommunityLoginEvent.REASON_NONE, e.getLogin().getToken()));
		// the policies' events follow LOGGED_IN, on which their listeners register
		for (MessageEvent change : changes) {
			if (change != null) {
				change.post();
			}
		}
		fire(new CommunityStatusEvent(id, s, m));
		fire(new CommunityLifecycleEvent(id, CommunityLifecycleEvent.CHANGED));
	}

	public void loggedOut(LoginEvent e) {
		boolean failed;
		synchronized (this) {
			// A logout that arrives during an attempt means the attempt failed, and then only
			// LOGIN_FAILED is fired, with no status or lifecycle event.
			failed = loggingIn;
			loggingIn = false;
			// activeStatus is left alone so the next login can restore it.
			status = "offline"; //$NON-NLS-1$
			statusMessage = ""; //$NON-NLS-1$
		}
		if (failed) {
			fire(new CommunityLoginEvent(id, CommunityLoginEvent.LOGIN_FAILED, reason(e.getReason()), null));
		} else {
			fire(new CommunityLoginEvent(id, CommunityLoginEvent.LOGGED_OUT, reason(e.getReason()), null));
			fire(new CommunityStatusEvent(id, status, statusMessage));
			fire(new CommunityLifecycleEvent(id, CommunityLifecycleEvent.CHANGED));
		}
	}

	private static int reason(int toolkitReason) {
		switch (toolkitReason) {
		case LoginEvent.BAD_PASSWORD:
			return CommunityLoginEvent.REASON_BAD_PASSWORD;
		case LoginEvent.UNKNOWN_USER:
			return CommunityLoginEvent.REASON_UNKNOWN_USER;
		case LoginEvent.CONNECT_FAILED:
			return CommunityLoginEvent.REASON_SERVER_UNREACHABLE;
		case LoginEvent.CONNECTION_LOST:
			return CommunityLoginEvent.REASON_CONNECTION_LOST;
		default:
			// Any other toolkit reason maps to REASON_NONE.
			return CommunityLoginEvent.REASON_NONE;
		}
	}

	/** Tells this community's listeners, then the service's. */
	void fire(CommunityEvent e) {
		// A snapshot of this community's listeners followed by the service's, so a listener
		// registered in both places hears each event twice.
		List<CommunityListener> all = new java.util.ArrayList<CommunityListener>(listeners);
		all.addAll(service.getListeners());
		for (CommunityListener l : all) {
			try {
				if (e instanceof CommunityLoginEvent) {
					l.handleCommunityLoginEvent((CommunityLoginEvent) e);
				} else if (e instanceof CommunityStatusEvent) {
					l.handleCommunityStatusEvent((CommunityStatusEvent) e);
				} else if (e instanceof CommunityServiceEvent) {
					l.handleCommunityServiceEvent((CommunityServiceEvent) e);
				} else {
					// Any other event type is treated as a lifecycle event.
					l.handleCommunityLifecycleEvent((CommunityLifecycleEvent) e);
				}
			} catch (RuntimeException ex) {
				// A throwing listener is logged and the remaining listeners are still told.
				logger.log(Level.WARNING, ex.getMessage(), ex);
			}
		}
	}
}
