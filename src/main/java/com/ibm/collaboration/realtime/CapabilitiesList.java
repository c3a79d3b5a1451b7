/*
 * Keeps a login's capabilities as an insertion-ordered key-to-value map guarded by the instance
 * lock; readers get copies, so they can iterate while others set values.
 */
package com.ibm.collaboration.realtime;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The capabilities a login announces, as key and value.
 */
public class CapabilitiesList {

	private final Map<String, String> capabilities = new LinkedHashMap<String, String>();

	public synchronized String getCapabilityByKey(String key) {
		return capabilities.get(key);
	}

	public synchronized void setCapability(String key, String value) {
		// A null or empty value removes the key, so no key ever maps to an empty value and exists
		// then reports false.
		if (value == null || value.length() == 0) {
			capabilities.remove(key);
		} else {
			capabilities.put(key, value);
		}
	}

	public synchronized boolean exists(String key) {
		return capabilities.containsKey(key);
	}

	public synchronized Set<String> getKeys() {
		return new LinkedHashSet<String>(capabilities.keySet());
	}

	public synchronized Map<String, String> getCapabilities() {
		return new LinkedHashMap<String, String>(capabilities);
	}
}
