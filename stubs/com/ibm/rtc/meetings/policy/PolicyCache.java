// Stand-in for the meeting server's policies: those fetched for a user of a server, by policy id (e.g. "ms.11").
package com.ibm.rtc.meetings.policy;

import java.util.HashMap;
import java.util.Map;

public class PolicyCache {
	private static final PolicyCache cache = new PolicyCache();
	private final Map<String, Map<String, Policy>> policies = new HashMap<String, Map<String, Policy>>();

	public static PolicyCache getPolicyCache() {
		return cache;
	}

	public synchronized void putPolicies(String hostURL, String userName, Map<String, Policy> userPolicies) {
		policies.put(hostURL + " " + userName, new HashMap<String, Policy>(userPolicies));
	}

	public synchronized boolean isPolicyAvailable(String hostURL, String userName) {
		return policies.containsKey(hostURL + " " + userName);
	}

	public synchronized Map<String, Policy> getPolicies(String hostURL, String userName) {
		return policies.get(hostURL + " " + userName);
	}

	public synchronized Policy getPolicyById(String hostURL, String userName, String policyId) {
		Map<String, Policy> p = policies.get(hostURL + " " + userName);
		return p == null ? null : p.get(policyId);
	}
}
