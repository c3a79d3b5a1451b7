/*
 * Keeps the bundle's preference values in a JFace PreferenceStore held in memory. The string,
 * boolean and int getters, the setters and setDefault all go to that store instead of the scoped
 * node the superclass is built for, so values set through them are read back from memory.
 */
package com.ibm.collaboration.realtime.instantshare;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

/** The bundle's preference store as the platform's preferences service keeps it, here in memory. */
class MemoryPreferenceStore extends ScopedPreferenceStore {
	/**
	 * Holds every value and default the overridden accessors read and write.
	 */
	private final PreferenceStore store = new PreferenceStore();

	MemoryPreferenceStore() {
		super(InstanceScope.INSTANCE, InstantSharePlugin.PLUGIN_ID);
	}

	public String getString(String name) { return store.getString(name); }
	public boolean getBoolean(String name) { return store.getBoolean(name); }
	public int getInt(String name) { return store.getInt(name); }
	public void setValue(String name, String value) { store.setValue(name, value); }
	public void setValue(String name, boolean value) { store.setValue(name, value); }
	public void setValue(String name, int value) { store.setValue(name, value); }
	public void setDefault(String name, String value) { store.setDefault(name, value); }
}
