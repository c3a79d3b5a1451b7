// Stands in for the client toolkit's login: who is logged in, where, and the user's own status.
package com.lotus.sametime.community;

import com.lotus.sametime.core.comparch.STSession;
import com.lotus.sametime.core.types.STServer;
import com.lotus.sametime.core.types.STUser;
import com.lotus.sametime.core.types.STUserStatus;

public class Login {

	private final STSession session;
	private final STUser me;
	private final STServer server;
	private STUserStatus status = new STUserStatus("active", "");

	public Login(STSession session, STUser me, STServer server) {
		this.session = session;
		this.me = me;
		this.server = server;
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
