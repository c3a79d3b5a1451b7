/*
 * Wraps a toolkit session that the constructor creates, loads with its components and starts, and
 * signs in through the toolkit's community service. signIn adds one login listener per session,
 * lazily and under the instance lock; it turns the toolkit's login and logout events into
 * SigninEvents for the registered listeners and, when the connection was lost and autoReSignin
 * holds, calls signIn again. The meeting service is made once on demand, and dispose unloads the
 * toolkit session.
 */
package com.ibm.collaboration.realtime;

import com.ibm.collaboration.realtime.meeting.MeetingService;
import com.lotus.sametime.community.CommunityService;
import com.lotus.sametime.community.Login;
import com.lotus.sametime.community.LoginEvent;
import com.lotus.sametime.community.LoginListener;
import com.lotus.sametime.core.comparch.STSession;
import com.lotus.sametime.core.types.STId;
import com.lotus.sametime.core.types.STUserStatus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The client's session with a community server, over the client toolkit's session.
 */
public class RtcSession {

	private final STSession session;
	private final SigninInfo signinInfo;
	/**
	 * Copy-on-write lets listeners be added while events are being delivered from the toolkit's
	 * threads, without the delivery loop failing.
	 */
	private final List<SigninListener> signinListeners = new CopyOnWriteArrayList<SigninListener>();
	/**
	 * Volatile because it may be set on one thread and read in the login listener on another.
	 */
	private volatile boolean autoReSignin = true;
	private LoginListener loginListener;
	private MeetingService meetingService;

	public RtcSession(String name) {
		this(name, null);
	}

	/** A session that signs in to the info's server when {@link #signIn()} is called. */
	public RtcSession(SigninInfo info) {
		// Sign-in name "u" and host "h" give the session name "u@h"; the info must not be null.
		this(info.getSigninName() + '@' + info.getHostName(), info);
	}

	private RtcSession(String name, SigninInfo info) {
		signinInfo = info;
		session = new STSession(name);
		session.loadSemanticComponents();
		session.start();
	}

	public void addSigninListener(SigninListener l) {
		signinListeners.add(l);
	}

	/** Whether a lost connection signs in again by itself. */
	public void setAutoReSignin(boolean autoReSignin) {
		this.autoReSignin = autoReSignin;
	}

	/**
	 * Signs in, in the background, with the info the session was made with, in its initial
	 * status; listeners hear signedIn, or signedOut with the reason it was refused.
	 */
	public void signIn() {
		final CommunityService cs = (CommunityService) session.getCompApi(CommunityService.COMP_NAME);
		synchronized (this) {
			// The guard makes repeated calls, including the re-sign-in from loggedOut, add only
			// one listener, so no event reaches the SigninListeners twice.
			if (loginListener == null) {
				loginListener = new LoginListener() {
					public void loggedIn(LoginEvent e) {
						// Without an initial status the status is left as it is after login; the
						// description is only used together with it.
						if (signinInfo.getInitialStatus() != null) {
							e.getLogin().changeMyStatus(new STUserStatus(signinInfo.getInitialStatus(), signinInfo.getInitialStatusDescription()));
						}
						// Reason 0 marks a successful sign-in.
						SigninEvent event = new SigninEvent(RtcSession.this, 0);
						for (SigninListener l : signinListeners) {
							l.signedIn(event);
						}
					}

					public void loggedOut(LoginEvent e) {
						SigninEvent event = new SigninEvent(RtcSession.this, e.getReason());
						for (SigninListener l : signinListeners) {
							l.signedOut(event);
						}
						// The retry comes after the listeners have heard the sign-out, and only
						// for a lost connection, so a refused sign-in is not retried.
						if (autoReSignin && e.getReason() == LoginEvent.CONNECTION_LOST) {
							signIn();
						}
					}
				};
				cs.addLoginListener(loginListener);
			}
		}
		// A null password is sent as an empty string; the info must hold a connection info, since
		// its port is read here.
		char[] pw = signinInfo.getPassword();
		cs.loginByPassword(signinInfo.getHostName(), signinInfo.getConnectionInfo().getPort(), signinInfo.getSigninName(), pw == null ? "" : new String(pw)); //$NON-NLS-1$
	}

	/** Signs out; listeners hear signedOut. */
	public void signOut() {
		((CommunityService) session.getCompApi(CommunityService.COMP_NAME)).logout();
	}

	/** The meetings of the session, made on first use. */
	public synchronized MeetingService getMeetingService() {
		// Made under the method's lock, so concurrent first callers share one service.
		if (meetingService == null) {
			meetingService = new MeetingService(this);
		}
		return meetingService;
	}

	/** The toolkit session (an STSession). */
	public Object getProtocolSession() {
		return session;
	}

	/** The logged-in user, whose key is the user's id; null before login. */
	public Self getSelf() {
		CommunityService cs = (CommunityService) session.getCompApi(CommunityService.COMP_NAME);
		Login login = cs == null ? null : cs.getLogin();
		// Null when the session has no community service, no login or no user instance yet.
		return login == null || login.getMyUserInstance() == null ? null : new Self(login.getMyUserInstance().getId());
	}

	/** A user of the session. */
	public static class Self {
		private final STId key;

		Self(STId key) {
			this.key = key;
		}

		public STId getKey() {
			return key;
		}
	}

	public void dispose() {
		session.unloadSession();
	}
}
