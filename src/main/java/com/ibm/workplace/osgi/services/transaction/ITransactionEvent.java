/*
 * A mutable event object. Public fields carry the type, status and main datum, and a private map
 * carries extra values by key.
 */
package com.ibm.workplace.osgi.services.transaction;

import java.util.HashMap;
import java.util.Map;

/**
 * A change of the native client's transaction state told to listeners: its type (1 busy state,
 * 2 failover, 3 failback, 4 reload), the busy status, a main datum and named data.
 */
public class ITransactionEvent {
	public int eventType;
	public int status;
	public Object data;
	private final Map<String, Object> named = new HashMap<String, Object>();

	/**
	 * Putting an existing key replaces its earlier value; getData returns null for an unknown key.
	 */
	public void setData(String key, Object value) {
		named.put(key, value);
	}

	public Object getData(String key) {
		return named.get(key);
	}

	/** Drops the event's data once every listener has had it. */
	public void dispose() {
		// After dispose, both data and every named value read as null.
		data = null;
		named.clear();
	}
}
