// Stands in for the client toolkit's watched user with its last known status.
package com.lotus.sametime.core.types;

public class STWatchedUser extends STUser {

	private final STUserStatus status;

	public STWatchedUser(STId id, String name, STUserStatus status) {
		super(id, name, null);
		this.status = status;
	}

	public STUserStatus getStatus() {
		return status;
	}
}
