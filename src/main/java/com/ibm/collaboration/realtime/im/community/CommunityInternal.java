/*
 * Extends the public community with the stored credentials and the login and logout calls the
 * framework drives.
 */
package com.ibm.collaboration.realtime.im.community;

import com.ibm.collaboration.realtime.im.community.config.ConnectionContext;

/**
 * The framework's side of a community: the saved login and the login itself.
 */
public interface CommunityInternal extends Community {

	String getAlias();

	String getPassword();

	String getEmail();

	String getLoginToken();

	/** The community's saved settings (login token, ...). */
	default CommunityInternal getConfig() {
		// By default a community is its own settings object.
		return this;
	}

	/** How the server is reached: the client's communities are reached directly (host and port). */
	default ConnectionContext getConnectionContext() {
		// A direct context leaves every proxy field null, or 0 for the port, so isUsingProxy is
		// false.
		return new ConnectionContext(ConnectionContext.CONN_TYPE_DIRECT, null, 0, null, null, null);
	}

	/** Logs in with the given user name and password; listeners hear the outcome. */
	void login(String username, String password);

	void logout();
}
