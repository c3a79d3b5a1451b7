// Stands in for the client toolkit's server storage: data kept per user on the community server (the contact list).
package com.lotus.sametime.storage;

import com.lotus.sametime.core.comparch.STSession;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StorageService implements STSession.Component {

	public static final String COMP_NAME = "com.lotus.sametime.storage.StorageComp";

	/** Hears the value of a key loaded from the server; an unset key gives "". */
	public interface StorageListener {
		void attrLoaded(String key, String value);
	}

	private final STSession session;
	private final Map<String, StorageListener> pending = new ConcurrentHashMap<String, StorageListener>();

	public StorageService(STSession session) {
		this.session = session;
	}

	public void storeAttr(String key, String value) {
		session.getConnection().send("STORE", key, value);
	}

	public void queryAttr(String key, StorageListener listener) {
		String req = UUID.randomUUID().toString();
		pending.put(req, listener);
		session.getConnection().send("LOAD", req, key);
	}

	public void received(String[] f) {
		if (f[0].equals("LOADED")) {
			StorageListener l = pending.remove(f[1]);
			if (l != null) {
				l.attrLoaded(f[2], f[3]);
			}
		}
	}

	public void disconnected() {
		pending.clear();
	}
}
