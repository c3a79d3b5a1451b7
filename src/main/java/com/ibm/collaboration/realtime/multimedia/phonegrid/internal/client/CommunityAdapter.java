/*
 * Static helpers that tie the call engine to the community layer. They pick the default community
 * for signalling, check that it is logged in, read a user's voip capability, and publish or
 * withdraw this client's own capabilities. All state lives in the community and people services;
 * the class holds only the two capability names.
 */
package com.ibm.collaboration.realtime.multimedia.phonegrid.internal.client;

import com.ibm.collaboration.realtime.capability.CapabilityUtil;
import com.ibm.collaboration.realtime.im.community.CommunityInternal;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.multimedia.phonegrid.PhonegridPlugin;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.PersonInternal;

/**
 * The call engine's view of the community: the community it signals calls through and what users
 * there can do.
 */
public class CommunityAdapter {

	/** The capability of a user who takes calls of the engine. */
	public static final String VOIP_CAPABILITY = "voip"; //$NON-NLS-1$

	/** The capability of a user whose calls go through a STUN server. */
	public static final String STUN_CAPABILITY = "stun"; //$NON-NLS-1$

	/** The community the engine signals its calls through (the default one). */
	public static CommunityInternal getSametimeCommunity() {
		return CommunityUtil.getDefaultCommunity();
	}

	/** Whether calls can be signalled: the engine's community is logged in. */
	public static boolean isImServiceAvailable() {
		CommunityInternal community = getSametimeCommunity();
		// A missing default community counts as unavailable rather than causing a failure.
		return community != null && community.isLoggedIn();
	}

	/** The user's VoIP capability value in the community, or null when the user has none. */
	public static String getVoipCapability(String userId, String communityId) {
		PersonInternal person = PeopleUtil.getPerson(userId, communityId);
		// The null check comes first, so an unknown user gives null instead of failing; a known
		// user without the capability also gives null.
		if (person == null || !person.isCapabilitySupported(VOIP_CAPABILITY)) {
			return null;
		}
		return person.getCapablityValue(VOIP_CAPABILITY);
	}

	/**
	 * Tells the community how the user's calls reach this client: "NAT-type audio-port address", as
	 * the reflector services found them.
	 */
	public static void registerVoipCapability(String capability, String communityId) {
		// Registered under the phonegrid plugin's id, so the value belongs to the call engine in
		// that community.
		CapabilityUtil.registerCapability(VOIP_CAPABILITY, capability, PhonegridPlugin.PLUGIN_ID, communityId);
	}

	public static void unregisterStunCapability(String communityId) {
		// Only the stun capability is withdrawn here; the voip capability stays registered.
		CapabilityUtil.unregisterCapability(STUN_CAPABILITY, communityId);
	}
}
