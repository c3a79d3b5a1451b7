/*
 * Holds one policy as an immutable key and value pair, keeping the value exactly as given with no
 * conversion.
 */
package com.ibm.collaboration.realtime.policy;

/**
 * A policy the community server sets for the user: a key and a value (a Boolean, an Integer or
 * a String).
 */
public class Policy {

	private final String key;
	private final Object value;

	public Policy(String key, Object value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public Object getAttrValue() {
		return value;
	}
}
