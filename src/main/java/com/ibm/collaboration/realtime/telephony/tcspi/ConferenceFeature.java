/*
 * Translates the feature names of a conference document into the call capability names, through a
 * fixed table filled once at class load.
 */
package com.ibm.collaboration.realtime.telephony.tcspi;

import java.util.HashMap;
import java.util.Map;

/**
 * The features a conference document names, and the call capability each one grants.
 */
public final class ConferenceFeature {
	private static final String PREFIX = "com.ibm.telephony.conferencing.feature.";
	private static final Map<String, String> CAPABILITIES = new HashMap<String, String>();

	static {
		String[][] map = {
			{ "AddParticipant", "addParticipant" },
			{ "RemoveParticipant", "removeParticipant" },
			{ "MuteParticipant", "muteParticipant" },
			{ "MuteConference", "muteCall" },
			{ "LockConference", "lockCall" },
			{ "EndConference", "endCall" },
			{ "Record", "recordCall" },
			{ "Dial", "dialParticipant" },
			{ "Video", "video" },
			{ "DTMF", "dtmfDigits" },
			{ "Moderator", "addModerator" },
		};
		for (String[] m : map) {
			CAPABILITIES.put(m[0], m[1]);
		}
	}

	private ConferenceFeature() {
	}

	/** Returns the call capability for a feature name (with or without prefix), or null. */
	public static String toCapability(String feature) {
		if (feature == null) {
			return null;
		}
		// The prefix is stripped only when present, and matching is case-sensitive:
		// "com.ibm.telephony.conferencing.feature.Record" and "Record" both give "recordCall",
		// while an unknown name gives null.
		return CAPABILITIES.get(feature.startsWith(PREFIX) ? feature.substring(PREFIX.length()) : feature);
	}
}
