/*
 * Community listener that starts the Web API socket service tracker at once for a login event of
 * type 1; type 2 and other types do nothing.
 */
package com.ibm.collaboration.realtime.webapi;

import com.ibm.collaboration.realtime.im.community.CommunityListenerAdapter;
import com.ibm.collaboration.realtime.im.community.CommunityLoginEvent;

public class CommunityAdapter extends CommunityListenerAdapter {
	public void handleCommunityLoginEvent(CommunityLoginEvent event) {
		if (1 == event.getType()) {
			Activator.getDefault().startSocketServiceTracker(0);
		} else if (2 == event.getType()) {
			return;
		}
	}
}
