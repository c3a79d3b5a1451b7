/*
 * Has one callback per event class; CommunityImpl.fire picks the callback by the event's class,
 * calls each listener in turn and logs anything a listener throws.
 */
package com.ibm.collaboration.realtime.im.community;

/**
 * Hears what happens to communities: login and logout, status, services and the communities'
 * own lifecycle. Declared in the {@link CommunityUtil#LISTENERS_POINT} extension point or
 * registered with {@link CommunityUtil#registerCommunityListener(CommunityListener)}.
 */
public interface CommunityListener {

	void handleCommunityLoginEvent(CommunityLoginEvent event);

	void handleCommunityLifecycleEvent(CommunityLifecycleEvent event);

	void handleCommunityServiceEvent(CommunityServiceEvent event);

	void handleCommunityStatusEvent(CommunityStatusEvent event);
}
