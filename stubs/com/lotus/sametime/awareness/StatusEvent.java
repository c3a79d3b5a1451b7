// Stands in for the client toolkit's status change of watched users.
package com.lotus.sametime.awareness;

import com.lotus.sametime.core.types.STWatchedUser;

import java.util.EventObject;

public class StatusEvent extends EventObject {

	private static final long serialVersionUID = 1L;
	private final transient STWatchedUser[] users;

	public StatusEvent(Object source, STWatchedUser[] users) {
		super(source);
		this.users = users;
	}

	public STWatchedUser[] getWatchedUsers() {
		return users;
	}
}
