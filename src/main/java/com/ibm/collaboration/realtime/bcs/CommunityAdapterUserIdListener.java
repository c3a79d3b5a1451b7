/*
 * Callback used by CommunityAdapter.hasUserName, called at most once per registration.
 */
package com.ibm.collaboration.realtime.bcs;

/**
 * Told once the user id of the community's logged-in user is known.
 */
public interface CommunityAdapterUserIdListener {

	void userIdAvailable();
}
