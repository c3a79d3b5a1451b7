// Stands in for the client toolkit's user status: a status name ("active", "away", "busy", "inMeeting", "offline", ...) and a text.
package com.lotus.sametime.core.types;

public class STUserStatus {

	public static final String OFFLINE = "offline";

	private final String status;
	private final String description;

	public STUserStatus(String status, String description) {
		this.status = status;
		this.description = description == null ? "" : description;
	}

	public String getStatusType() {
		return status;
	}

	public String getStatusDescription() {
		return description;
	}

	public boolean isOffline() {
		return OFFLINE.equals(status);
	}
}
