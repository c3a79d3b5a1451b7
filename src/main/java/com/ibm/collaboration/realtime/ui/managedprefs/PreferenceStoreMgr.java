/*
 * Keeps one ManagedPreferenceStore per plug-in id for the whole application.
 */
package com.ibm.collaboration.realtime.ui.managedprefs;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The managed preference store of each bundle, made once.
 */
public final class PreferenceStoreMgr {

	private static final PreferenceStoreMgr instance = new PreferenceStoreMgr();

	private final Map<String, ManagedPreferenceStore> stores = new ConcurrentHashMap<String, ManagedPreferenceStore>();

	private PreferenceStoreMgr() {
	}

	public static PreferenceStoreMgr getInstance() {
		return instance;
	}

	public ManagedPreferenceStore getPreferenceStore(String pluginId) {
		// computeIfAbsent makes the store at most once per id, even under concurrent calls. A null
		// id throws, because the map takes no null keys.
		return stores.computeIfAbsent(pluginId, ManagedPreferenceStore::new);
	}
}
