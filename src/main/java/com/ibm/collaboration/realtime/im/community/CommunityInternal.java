package com.ibm.collaboration.realtime.im.community;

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
		return this;
	}

	/** Logs in with the given user name and password; listeners hear the outcome. */
	void login(String username, String password);

	void logout();
}
