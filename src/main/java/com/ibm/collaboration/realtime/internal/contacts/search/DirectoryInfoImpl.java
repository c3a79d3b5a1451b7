/*
 * An attribute map for one directory entry, with keys kept in insertion order by a LinkedHashMap.
 * Every method locks the object. getKeys and getAttributes return copies, so callers can iterate
 * them while other threads put values.
 */
package com.ibm.collaboration.realtime.internal.contacts.search;

import com.ibm.collaboration.realtime.contacts.search.DirectoryInfo;

import java.util.LinkedHashMap;
import java.util.Map;

public class DirectoryInfoImpl implements DirectoryInfo {

	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public synchronized Object get(String key) {
		return values.get(key);
	}

	public synchronized void put(String key, Object value) {
		values.put(key, value);
	}

	public synchronized boolean hasKey(String key) {
		return values.containsKey(key);
	}

	public synchronized int getSize() {
		return values.size();
	}

	public synchronized String[] getKeys() {
		return values.keySet().toArray(new String[values.size()]);
	}

	public synchronized boolean hasAttributes() {
		return !values.isEmpty();
	}

	public synchronized Map<String, Object> getAttributes() {
		return new LinkedHashMap<String, Object>(values);
	}
}
