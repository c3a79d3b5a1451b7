/*
 * Reports a step of a login, with a reason and, for a successful login, the server's login token.
 */
package com.ibm.collaboration.realtime.im.community;

/**
 * A login of a community: {@link #LOGGED_IN}, {@link #LOGGED_OUT}, {@link #LOGIN_FAILED} (with
 * the reason) or {@link #LOGGING_IN}.
 */
public class CommunityLoginEvent extends CommunityEvent {

	public static final int LOGGED_IN = 1;
	public static final int LOGGED_OUT = 2;
	public static final int LOGIN_FAILED = 3;
	public static final int LOGGING_IN = 4;

	/** Reasons of a failed or lost login. */
	public static final int REASON_NONE = 0;
	public static final int REASON_BAD_PASSWORD = 1;
	public static final int REASON_UNKNOWN_USER = 2;
	public static final int REASON_SERVER_UNREACHABLE = 3;
	public static final int REASON_CONNECTION_LOST = 4;

	/**
	 * LOGIN_FAILED and LOGGED_OUT carry a mapped reason; REASON_NONE goes with the other types and
	 * with any toolkit reason that has no match.
	 */
	private final int reason;
	/**
	 * CommunityImpl passes the token only with LOGGED_IN; every other event carries null.
	 */
	private final String loginToken;

	public CommunityLoginEvent(String communityId, int type, int reason, String loginToken) {
		super(communityId, type);
		this.reason = reason;
		this.loginToken = loginToken;
	}

	public int getReason() {
		return reason;
	}

	public String getLoginToken() {
		return loginToken;
	}
}
