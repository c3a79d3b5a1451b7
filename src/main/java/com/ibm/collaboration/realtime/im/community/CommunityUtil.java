/*
 * Static helpers that reach the community service through the service hub and answer common
 * questions about communities: the default one, lookups by id, host or session, login counts and
 * statuses. When the service is missing, every helper gives null, false, an empty array or list,
 * or does nothing, so callers can use them before the service is registered. The service is
 * fetched again on each call and never cached.
 */
package com.ibm.collaboration.realtime.im.community;

import com.ibm.collaboration.realtime.RtcSession;
import com.ibm.collaboration.realtime.servicehub.ServiceException;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Shortcuts to the communities of the community service.
 */
public final class CommunityUtil {

	public static final String LISTENERS_POINT = "com.ibm.collaboration.realtime.im.community.communityListeners"; //$NON-NLS-1$

	/** {@link #getMultiCommunityStatus()}: no community, one, or several logged in. */
	public static final int NONE_LOGGED_IN = 0;
	public static final int ONE_LOGGED_IN = 1;
	public static final int SEVERAL_LOGGED_IN = 2;

	private CommunityUtil() {
	}

	/** The community service; null before it is available. */
	public static CommunityServiceInternal getCommunityMgr() {
		try {
			// The hub object under SERVICE_TYPE must also implement CommunityServiceInternal, or
			// this cast fails.
			return (CommunityServiceInternal) ServiceHub.getService(CommunityService.SERVICE_TYPE);
		} catch (ServiceException e) {
			return null;
		}
	}

	public static CommunityInternal getDefaultCommunity() {
		CommunityServiceInternal mgr = getCommunityMgr();
		return mgr == null ? null : mgr.getDefaultCommunityInternal();
	}

	public static String getDefaultCommunityId() {
		Community c = getDefaultCommunity();
		return c == null ? null : c.getId();
	}

	public static boolean isDefaultCommunity(String id) {
		// A null id is never the default, even when there is no default community.
		return id != null && id.equals(getDefaultCommunityId());
	}

	public static CommunityInternal getCommunity(String id) {
		CommunityServiceInternal mgr = getCommunityMgr();
		// A null id gives null without asking the service.
		return mgr == null || id == null ? null : mgr.getCommunityInternal(id);
	}

	public static CommunityInternal getCommunityByRtcSession(RtcSession session) {
		for (Community c : getAllCommunities()) {
			// Scans every community and matches by equals; the match must also be a
			// CommunityInternal for the cast to succeed.
			if (c.getRtcSession() != null && c.getRtcSession().equals(session)) {
				return (CommunityInternal) c;
			}
		}
		return null;
	}

	public static List<Community> getAllCommunities() {
		CommunityServiceInternal mgr = getCommunityMgr();
		return mgr == null ? Collections.<Community> emptyList() : mgr.getCommunities();
	}

	public static String getCommunityHost(String id) {
		Community c = getCommunity(id);
		return c == null ? null : c.getHost();
	}

	public static String[] getCommunityIdsByHost(String host) {
		CommunityServiceInternal mgr = getCommunityMgr();
		if (mgr == null) {
			return new String[0];
		}
		// An empty answer from the service gives an empty array, and the ids keep the service's
		// order.
		CommunityInternal[] cs = mgr.getCommunitiesByHost(host);
		String[] ids = new String[cs.length];
		for (int i = 0; i < cs.length; i++) {
			ids[i] = cs[i].getId();
		}
		return ids;
	}

	public static String getDefaultUsername() {
		Community c = getDefaultCommunity();
		return c == null ? null : c.getUsername();
	}

	/** The toolkit session of the community (an STSession); null when there is none. */
	public static Object getProtocolSession(String id) {
		Community c = getCommunity(id);
		// Null both for an unknown community and for one without a session yet, such as a
		// CommunityImpl before its first login.
		return c == null || c.getRtcSession() == null ? null : c.getRtcSession().getProtocolSession();
	}

	/** The connection to the community server is plain TCP. */
	public static boolean isUsingTlsConnection(Community community) {
		return false;
	}

	public static boolean isCommunityLoggedIn(String id) {
		Community c = getCommunity(id);
		return c != null && c.isLoggedIn();
	}

	public static boolean isDefaultCommunityLoggedIn() {
		Community c = getDefaultCommunity();
		return c != null && c.isLoggedIn();
	}

	public static boolean isAnyCommunityLoggedIn() {
		return getMultiCommunityStatus() != NONE_LOGGED_IN;
	}

	public static int getMultiCommunityStatus() {
		int n = 0;
		for (Community c : getAllCommunities()) {
			if (c.isLoggedIn()) {
				n++;
			}
		}
		// Counts the logged-in communities and caps the answer at two kinds; three logged in gives
		// SEVERAL_LOGGED_IN.
		return n == 0 ? NONE_LOGGED_IN : n == 1 ? ONE_LOGGED_IN : SEVERAL_LOGGED_IN;
	}

	/** The distinct statuses of the communities (only those logged in, if asked). */
	public static String[] getAllCommunityStatuses(boolean loggedInOnly) {
		// LinkedHashSet drops repeats and keeps first-seen order, so statuses active, away, active
		// give [active, away].
		Set<String> statuses = new LinkedHashSet<String>();
		for (Community c : getAllCommunities()) {
			if (!loggedInOnly || c.isLoggedIn()) {
				statuses.add(c.getStatus());
			}
		}
		return statuses.toArray(new String[statuses.size()]);
	}

	public static String getCurrentStatusMessage(Community community) {
		return community == null ? null : community.getStatusMessage();
	}

	/** Sets the status on every logged-in community. */
	public static void setGlobalStatus(String status) {
		// Iterates a copy, so a listener that adds or removes a community while setStatus fires
		// its events cannot disturb the loop; communities not logged in are left alone.
		for (Community c : new ArrayList<Community>(getAllCommunities())) {
			if (c.isLoggedIn()) {
				c.setStatus(status);
			}
		}
	}

	public static void registerCommunityListener(CommunityListener l) {
		CommunityServiceInternal mgr = getCommunityMgr();
		// Without the service the listener is dropped silently and never hears events.
		if (mgr != null) {
			mgr.addCommunityListener(l);
		}
	}

	public static void unregisterCommunityListener(CommunityListener l) {
		CommunityServiceInternal mgr = getCommunityMgr();
		if (mgr != null) {
			mgr.removeCommunityListener(l);
		}
	}
}
