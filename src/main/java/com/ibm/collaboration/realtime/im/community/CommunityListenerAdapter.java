/*
 * Implements every callback as doing nothing, so a listener can extend it and override only the
 * events it cares about.
 */
package com.ibm.collaboration.realtime.im.community;

public class CommunityListenerAdapter implements CommunityListener {

	public void handleCommunityLoginEvent(CommunityLoginEvent event) {
	}

	public void handleCommunityLifecycleEvent(CommunityLifecycleEvent event) {
	}

	public void handleCommunityServiceEvent(CommunityServiceEvent event) {
	}

	public void handleCommunityStatusEvent(CommunityStatusEvent event) {
	}
}
