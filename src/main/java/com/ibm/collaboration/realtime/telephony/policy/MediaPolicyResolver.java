/*
 * Process-wide singleton that stores media policies per community id and answers lookups,
 * preferring a stored policy and falling back to the community's policy cache. The static tables
 * pair softphone preference keys, codec names and crypto suites with their policy names and
 * values. A pattern checks custom video resolution strings. Both policy methods lock the instance,
 * so the per-community maps are only touched under that lock.
 */
package com.ibm.collaboration.realtime.telephony.policy;

import com.ibm.collaboration.realtime.policy.Policy;
import com.ibm.collaboration.realtime.policy.PolicyCache;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Holds the audio/video ("av.") policies of each community: those the conferencing service
 * configuration hands in, over those of the community's policy cache. It also names which
 * softphone preference each policy overrides and how policy values map to softphone values.
 */
public class MediaPolicyResolver {

	/** {softphone preference, policy} pairs. */
	public static final String[][] SOFTPHONE_PREFS_POLICIES = {
		{ "media.session.audio.codecs", "av.audioCodecs" },
		{ "media.session.video.codecs", "av.videoCodecs" },
		{ "media.session.crypto.suite", "av.cryptoSuite" },
		{ "media.session.video.resolution", "av.videoResolution" },
		{ "media.session.video.max.bitrate", "av.videoMaxBitRate" },
		{ "media.session.bandwidth", "av.bandwidth" },
		{ "nat.enabled", "av.natEnabled" },
		{ "media.session.ice.enabled", "av.iceEnabled" },
		{ "media.session.turn.udp.host", "av.turnUdpHost" },
		{ "media.session.turn.udp.port", "av.turnUdpPort" },
		{ "media.session.turn.tcp.host", "av.turnTcpHost" },
		{ "media.session.turn.tcp.port", "av.turnTcpPort" },
	};

	/** {softphone codec name, shorthand a policy may use}. */
	public static final String[][] SOFTPHONE_AUDIO_CODECS = {
		{ "G7221-32", "G.722.1-32" },
		{ "G7221-24", "G.722.1-24" },
		{ "G7221-16", "G.722.1-16" },
		{ "PCMU", "G.711u" },
		{ "PCMA", "G.711a" },
	};

	/** {softphone crypto suite, policy value}; an empty suite means no mapping. */
	public static final String[][] SOFTPHONE_CRYPTO_SUITES = {
		{ "AES_CM_128_HMAC_SHA1_80", "AES-80" },
		{ "AES_CM_128_HMAC_SHA1_32", "AES-32" },
		{ "NULL", "none" },
		{ "", "any" },
	};

	/**
	 * One non-space label, a space, WIDTHxHEIGHT@Nfps, a space, then Nkbps. "HD 1280x720@30fps
	 * 1024kbps" matches; "1280x720@30fps" does not.
	 */
	private static final Pattern CUSTOM_RESOLUTION = Pattern.compile("\\S+ \\d+x\\d+@\\d+fps \\d+kbps");

	private static final MediaPolicyResolver INSTANCE = new MediaPolicyResolver();

	/**
	 * Maps community id to a map of policy key to policy; each inner map is created on the first
	 * set for its community.
	 */
	private final Map<String, Map<String, Policy>> policies = new HashMap<String, Map<String, Policy>>();

	private MediaPolicyResolver() {
	}

	public static MediaPolicyResolver getInstance() {
		return INSTANCE;
	}

	/** Sets a policy for the community; type is 1 string, 2 boolean, 3 integer. */
	public synchronized void setMediaPolicy(String communityId, String key, Object value, byte type) {
		Map<String, Policy> map = policies.get(communityId);
		if (map == null) {
			map = new HashMap<String, Policy>();
			policies.put(communityId, map);
		}
		// Setting the same key again for the same community replaces the earlier policy.
		map.put(key, new Policy(key, value));
	}

	/** Returns the policy for the community, or null when none is set. */
	public synchronized Policy getMediaPolicy(String communityId, String key) {
		Map<String, Policy> map = policies.get(communityId);
		Policy policy = map != null ? map.get(key) : null;
		// The cache is asked only for a non-null community id. A null id can still find a policy
		// stored under the null key, since HashMap accepts it.
		if (policy == null && communityId != null) {
			policy = PolicyCache.getInstance().getPolicy(communityId, key);
		}
		return policy;
	}

	/** A custom resolution reads like "Video 640x480@30fps 512kbps". */
	public boolean isValidCustomVideoResolution(String resolution) {
		// Spaces at either end are trimmed before matching, and null is never valid.
		return resolution != null && CUSTOM_RESOLUTION.matcher(resolution.trim()).matches();
	}
}
