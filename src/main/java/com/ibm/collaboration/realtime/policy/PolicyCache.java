/*
 * Caches policies per community in a map of maps guarded by the instance's lock, and turns text
 * values into typed ones as they arrive. setPolicy reports a change only by returning an event,
 * and posting that event is left to the caller.
 */
package com.ibm.collaboration.realtime.policy;

import com.ibm.collaboration.realtime.magiccarpet.MessageEvent;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * The policies of each community, as its server sent them at login. A changed policy gives a
 * {@code PolicyChanged} event (connectionUID, policyKey, policyValue) to post.
 */
public final class PolicyCache {

	private static final PolicyCache instance = new PolicyCache();

	/**
	 * Maps community id to policy key to policy; each inner map is created on the first set for
	 * its community.
	 */
	private final Map<String, Map<String, Policy>> policies = new HashMap<String, Map<String, Policy>>();

	private PolicyCache() {
	}

	public static PolicyCache getInstance() {
		return instance;
	}

	/** The policy of the key on the community; null when the server set none. */
	public synchronized Policy getPolicy(String communityId, String key) {
		Map<String, Policy> m = policies.get(communityId);
		return m == null ? null : m.get(key);
	}

	/**
	 * Sets a policy value given as text: "true"/"false" become Booleans, whole numbers Integers.
	 * Returns the PolicyChanged event of a changed value for the caller to post, null when unchanged.
	 */
	public MessageEvent setPolicy(String communityId, String key, String text) {
		Object value = text;
		if ("true".equalsIgnoreCase(text) || "false".equalsIgnoreCase(text)) { //$NON-NLS-1$ //$NON-NLS-2$
			value = Boolean.valueOf(text);
		} else if (text.matches("-?\\d{1,9}")) { //$NON-NLS-1$
			value = Integer.valueOf(text);
		}
		Policy old;
		synchronized (this) {
			// put returns the policy it replaced, if any, so detecting a change needs no second
			// lookup.
			old = policies.computeIfAbsent(communityId, k -> new HashMap<String, Policy>()).put(key, new Policy(key, value));
		}
		MessageEvent e = null;
		// Values are compared after conversion: setting "7" and then "07" gives Integer 7 both
		// times, so the second set gives no event.
		if (old == null || !value.equals(old.getAttrValue())) {
			e = new MessageEvent(MessageEventConstants.PolicyChanged);
			e.setProperty("connectionUID", communityId); //$NON-NLS-1$
			e.setProperty("policyKey", key); //$NON-NLS-1$
			e.setProperty("policyValue", value); //$NON-NLS-1$
		}
		return e;
	}
}
