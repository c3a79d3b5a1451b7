// Stand-in for the native client's runtime map (com.ibm.notes.runtimemap): values shared between its plug-ins.
package com.ibm.notes.runtimemap;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Values the client's plug-ins share during a session, by key.
 */
public class RuntimeMap {
	private static final RuntimeMap INSTANCE = new RuntimeMap();
	private final Map<String, Object> map = new ConcurrentHashMap<String, Object>();

	public static RuntimeMap getInstance() {
		return INSTANCE;
	}

	public void addMapping(String key, Object value) {
		if (value == null)
			map.remove(key);
		else
			map.put(key, value);
	}

	public Object getValue(String key) {
		return map.get(key);
	}
}
