package com.ibm.collaboration.realtime;

import com.lotus.sametime.community.CommunityService;
import com.lotus.sametime.community.Login;
import com.lotus.sametime.core.comparch.STSession;
import com.lotus.sametime.core.types.STId;

/**
 * The client's session with a community server, over the client toolkit's session.
 */
public class RtcSession {

	private final STSession session;

	public RtcSession(String name) {
		session = new STSession(name);
		session.loadSemanticComponents();
		session.start();
	}

	/** The toolkit session (an STSession). */
	public Object getProtocolSession() {
		return session;
	}

	/** The logged-in user, whose key is the user's id; null before login. */
	public Self getSelf() {
		CommunityService cs = (CommunityService) session.getCompApi(CommunityService.COMP_NAME);
		Login login = cs == null ? null : cs.getLogin();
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
