/*
 * Answers telephony permission and availability questions from community policies, the call
 * manager and the provider registry. Every permission goes through policy(), which reads the
 * PolicyCache for the given community or, when none is given, the default community, and
 * allowed(), which turns the value into a boolean with a per-policy default. Availability checks
 * combine those answers with the call service's state. The set of communities with the lite
 * service on is kept here and written by setSutLiteEnabled. Errors while reading policies or
 * community state are swallowed and read as absent or unavailable.
 */
package com.ibm.collaboration.realtime.telephony.ui;

import com.ibm.collaboration.realtime.im.community.Community;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.policy.Policy;
import com.ibm.collaboration.realtime.policy.PolicyCache;
import com.ibm.collaboration.realtime.telephony.internal.provider.ProviderFactory;
import com.ibm.collaboration.realtime.telephony.internal.provider.ServiceProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * What the community's administrator allows for telephony (its policies) and which telephony
 * services are available to the user now. A community without the policy allows the feature;
 * the unified telephony (SUT) features are off unless the policy switches them on.
 */
public final class CommunityAdapter {
	private static final Logger _logger = Logger.getLogger(CommunityAdapter.class.getPackage().getName());

	/**
	 * Policy keys looked up in the PolicyCache; the allow keys default to true when absent, the
	 * SUT keys to false.
	 */
	public static final String POLICY_ALLOW_TELEPHONY = "im.allowTelephony"; //$NON-NLS-1$
	public static final String POLICY_ALLOW_VOICE_CHAT = "im.allowVoiceChat"; //$NON-NLS-1$
	public static final String POLICY_ALLOW_VIDEO_CHAT = "im.allowVideoChat"; //$NON-NLS-1$
	public static final String POLICY_ALLOW_PREFERRED_NUMBER_CHANGES = "im.allowPreferredNumberChanges"; //$NON-NLS-1$
	public static final String POLICY_ALLOW_THIRD_PARTY_PROVIDER = "im.allowThirdPartyProvider"; //$NON-NLS-1$
	public static final String POLICY_ALLOW_MULTIPOINT_CALLS = "im.allowMultipointCalls"; //$NON-NLS-1$
	public static final String POLICY_MAX_VIDEO_BIT_RATE = "im.maxVideoBitRate"; //$NON-NLS-1$
	public static final String POLICY_SUT_ENABLED = "im.sutEnabled"; //$NON-NLS-1$
	public static final String POLICY_SUT_AUDIO = "im.sutAudio"; //$NON-NLS-1$
	public static final String POLICY_SUT_VIDEO = "im.sutVideo"; //$NON-NLS-1$

	/** Communities whose unified telephony "lite" service is on (posted by the client's message bus). */
	private static final Set<String> sutLiteCommunities = new CopyOnWriteArraySet<String>();

	private CommunityAdapter() {
	}

	private static Object policy(String communityId, String key) {
		try {
			// A null community means the default community; when none is known, no policy is read.
			String id = communityId != null ? communityId : getTelephonyServiceCommunityId();
			Policy p = id != null ? PolicyCache.getInstance().getPolicy(id, key) : null;
			return p != null ? p.getAttrValue() : null;
		} catch (Throwable th) {
			_logger.log(Level.FINE, th.getMessage(), th);
			return null;
		}
	}

	private static boolean allowed(String communityId, String key, boolean dflt) {
		Object value = policy(communityId, key);
		// An absent policy gives dflt; otherwise "true" in any case or "1" is true and every other
		// value false, so "0", "yes" and "" all read false.
		return value == null ? dflt : Boolean.parseBoolean(value.toString()) || "1".equals(value.toString()); //$NON-NLS-1$
	}

	public static boolean isAllowTelephony() {
		return isAllowTelephony(null);
	}

	public static boolean isAllowTelephony(String communityId) {
		return allowed(communityId, POLICY_ALLOW_TELEPHONY, true);
	}

	public static boolean isAllowVoiceChat() {
		return isAllowVoiceChat(null);
	}

	public static boolean isAllowVoiceChat(String communityId) {
		return allowed(communityId, POLICY_ALLOW_VOICE_CHAT, true);
	}

	public static boolean isAllowVideoChat() {
		return isAllowVideoChat(null);
	}

	public static boolean isAllowVideoChat(String communityId) {
		return allowed(communityId, POLICY_ALLOW_VIDEO_CHAT, true);
	}

	public static boolean isAllowPreferredNumberChanges() {
		return isAllowPreferredNumberChanges(null);
	}

	public static boolean isAllowPreferredNumberChanges(String communityId) {
		return allowed(communityId, POLICY_ALLOW_PREFERRED_NUMBER_CHANGES, true);
	}

	public static boolean isAllowThirdPartyProvider() {
		return isAllowThirdPartyProvider(null);
	}

	public static boolean isAllowThirdPartyProvider(String communityId) {
		return allowed(communityId, POLICY_ALLOW_THIRD_PARTY_PROVIDER, true);
	}

	public static boolean isAllowMultipointCalls(String communityId) {
		return allowed(communityId, POLICY_ALLOW_MULTIPOINT_CALLS, true);
	}

	/** The highest video bit rate the policy allows, 0 for no limit. */
	public static int getMaxVideoBitRate() {
		Object value = policy(null, POLICY_MAX_VIDEO_BIT_RATE);
		try {
			// The value is trimmed and parsed as an int: " 256 " gives 256, while a missing or
			// unparseable value gives 0, meaning no limit.
			return value != null ? Integer.parseInt(value.toString().trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static boolean isSUTEnabled() {
		return allowed(null, POLICY_SUT_ENABLED, false);
	}

	public static boolean isSUTAudioAvailable() {
		// Both checks read the default community's policies.
		return isSUTEnabled() && allowed(null, POLICY_SUT_AUDIO, false);
	}

	public static boolean isSUTVideoAvailable() {
		return isSUTVideoAvailable(null);
	}

	public static boolean isSUTVideoAvailable(String communityId) {
		// Checks the given community's sutEnabled policy directly rather than isSUTEnabled, which
		// always reads the default community.
		return allowed(communityId, POLICY_SUT_ENABLED, false) && allowed(communityId, POLICY_SUT_VIDEO, false);
	}

	public static boolean isSUTServiceAvailable() {
		return isSUTEnabled() && isTelephonyServiceAvailable();
	}

	public static boolean isSutLiteEnabled(String communityId) {
		// A null id is never enabled.
		return communityId != null && sutLiteCommunities.contains(communityId);
	}

	/** Records the unified telephony "lite" state of a community. */
	public static void setSutLiteEnabled(String communityId, boolean enabled) {
		if (enabled) {
			sutLiteCommunities.add(communityId);
		} else {
			sutLiteCommunities.remove(communityId);
		}
	}

	/** Whether the user is logged in to the community server. */
	public static boolean isImServiceAvailable() {
		try {
			// Only the default community is checked; any error counts as not logged in.
			String id = CommunityUtil.getDefaultCommunityId();
			return id != null && CommunityUtil.isCommunityLoggedIn(id);
		} catch (Throwable th) {
			return false;
		}
	}

	public static boolean isTelephonyServiceAvailable() {
		return isTelephonyServiceAvailable(null);
	}

	/** Whether the call service is up and, for a community, whether it offers a provider there. */
	public static boolean isTelephonyServiceAvailable(String communityId) {
		try {
			// The call manager must be up first; otherwise no community is served.
			if (!TelephonyCallHandler.getCallManager().isServiceAvailable()) {
				return false;
			}
			// With no community given, the manager's state alone decides; otherwise the community
			// needs a registered provider or must be the default community, which counts even with
			// no provider.
			return communityId == null || !ProviderFactory.getInstance().createServiceProviderManager()
					.getProviders(communityId).isEmpty() || communityId.equals(getTelephonyServiceCommunityId());
		} catch (Throwable th) {
			_logger.log(Level.FINE, th.getMessage(), th);
			return false;
		}
	}

	public static String getTelephonyServiceCommunityId() {
		try {
			return CommunityUtil.getDefaultCommunityId();
		} catch (Throwable th) {
			return null;
		}
	}

	public static Community getTelephonyCommunity() {
		String id = getTelephonyServiceCommunityId();
		// Null when no default community is known.
		return id != null ? CommunityUtil.getCommunity(id) : null;
	}

	/** The communities in which the provider is offered; loggedInOnly keeps those logged in. */
	public static List<String> getCommunitiesForProvider(String providerId, boolean loggedInOnly) {
		List<String> result = new ArrayList<String>();
		for (ServiceProvider p : ProviderFactory.getInstance().createServiceProviderManager().getProviders()) {
			String communityId = p.getCommunityId();
			// Providers with no community are skipped, and each community is listed once, in
			// provider order; providerId must not be null since equals is called on it.
			if (providerId.equals(p.getId()) && communityId != null && !result.contains(communityId)
					&& (!loggedInOnly || CommunityUtil.isCommunityLoggedIn(communityId))) {
				result.add(communityId);
			}
		}
		return result;
	}
}
