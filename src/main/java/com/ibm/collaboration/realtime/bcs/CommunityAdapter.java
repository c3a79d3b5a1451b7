/*
 * Static helpers around the default community: the chat room server login name falls back from the
 * preference to the community user id, and hasUserName either answers at once or registers a
 * one-shot login listener that reports when the id appears.
 */
package com.ibm.collaboration.realtime.bcs;

import com.ibm.collaboration.realtime.im.community.CommunityInternal;
import com.ibm.collaboration.realtime.im.community.CommunityListenerAdapter;
import com.ibm.collaboration.realtime.im.community.CommunityLoginEvent;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.rtc.web.utils.HTTPConnectivityConstants;

/**
 * The community the server-spaces features work with (the default community) and the user's name
 * on the chat room server.
 */
public class CommunityAdapter {

	public static CommunityInternal getCommunity() {
		return CommunityUtil.getDefaultCommunity();
	}

	/**
	 * The user's login name on the chat room server: the one set in the preferences, else the
	 * community user id.
	 */
	public static String getAdvancedServerUserName() {
		String name = BroadcastSuitePlugIn.getDefault().getPluginPreferences().getString(
				HTTPConnectivityConstants.PREF_BCS_USERNAME);
		// An empty preference counts as unset; e.g. "" with user id "u1" gives "u1", and with both
		// missing the result is "", never null.
		if (name == null || name.length() == 0)
			name = getCommunity().getUserId();
		return name == null ? "" : name; //$NON-NLS-1$
	}

	/**
	 * True when the user id of the community's user is known; otherwise the listener is told when
	 * it becomes known, at the next login.
	 */
	public static boolean hasUserName(final CommunityAdapterUserIdListener listener) {
		if (getCommunity().getUserId() != null)
			return true;
		// Stays registered until a login of this community arrives with a user id; logins of other
		// communities, or without an id, are ignored.
		CommunityUtil.registerCommunityListener(new CommunityListenerAdapter() {
			public void handleCommunityLoginEvent(CommunityLoginEvent event) {
				if (event.getCommunityId().equals(getCommunity().getId()) && getCommunity().getUserId() != null) {
					// Unregistered before the callback runs, so the listener fires at most once.
					CommunityUtil.unregisterCommunityListener(this);
					listener.userIdAvailable();
				}
			}
		});
		return false;
	}
}
