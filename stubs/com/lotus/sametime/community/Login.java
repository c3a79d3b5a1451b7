// Stands in for the client toolkit's login: who is logged in, where, and the user's own status.
package com.lotus.sametime.community;

import com.lotus.sametime.core.comparch.STSession;
import com.lotus.sametime.core.types.STServer;
import com.lotus.sametime.core.types.STUser;
import com.lotus.sametime.core.types.STUserStatus;

import java.util.Map;

public class Login {

	private final STSession session;
	private final STUser me;
	private final STServer server;
	private final String token;
	private final Map<String, String> policies;
	private STUserStatus status = new STUserStatus("active", "");

	public Login(STSession session, STUser me, STServer server, String token, Map<String, String> policies) {
		this.policies = policies;
		this.session = session;
		this.me = me;
		this.server = server;
		this.token = token;
	}

	/** The policies the server set for the user, by key. */
	public Map<String, String> getPolicies() {
		return policies;
	}

	/** The token the server issued for this login, to log in to related servers without the password. */
	public String getToken() {
		return token;
	}

	public STUser getMyUserInstance() {
		return me;
	}

	public STServer getConnectingServer() {
		return server;
	}

	public synchronized STUserStatus getMyStatus() {
		return status;
	}

	/** Sets the user's status on the server; those who watch the user are told. */
	public void changeMyStatus(STUserStatus newStatus) {
		synchronized (this) {
			status = newStatus;
		}
		session.getConnection().send("STATUS", newStatus.getStatusType(), newStatus.getStatusDescription());
	}
}
