/*
 * A preference store for a bundle's instance scope that also answers whether each key is locked
 * and enables or disables controls to match.
 */
package com.ibm.collaboration.realtime.ui.managedprefs;

import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

/**
 * The preferences of a bundle, some of which an administrator may lock: a key is locked when
 * the preference {@code <key>.locked} is true (set in the product's preference defaults).
 */
public class ManagedPreferenceStore extends ScopedPreferenceStore {

	private final String qualifier;

	public ManagedPreferenceStore(String qualifier) {
		super(InstanceScope.INSTANCE, qualifier);
		this.qualifier = qualifier;
	}

	/** Disables the controls whose preferences are locked. */
	public void setEditable(List<UIPreferencePair> pairs) {
		for (UIPreferencePair p : pairs) {
			if (p.getControl() != null && !p.getControl().isDisposed()) {
				// Each live control is enabled or disabled from its key's lock; null and disposed
				// controls are skipped.
				p.getControl().setEnabled(isEditable(p.getKey()));
			}
		}
	}

	/** Whether the user may change the preference. */
	public boolean isEditable(String key) {
		// The lock is looked up through the preference service across its default scopes and is
		// false when absent. For key x, x.locked set to true makes x read-only.
		return !Platform.getPreferencesService().getBoolean(qualifier, key + ".locked", false, null); //$NON-NLS-1$
	}
}
