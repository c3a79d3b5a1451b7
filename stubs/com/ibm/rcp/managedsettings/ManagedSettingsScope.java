// Stand-in for the platform's managed settings (com.ibm.rcp.managedsettings): administrator-set preferences.
package com.ibm.rcp.managedsettings;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IScopeContext;

import com.ibm.rcp.managedsettings.preferences.ManagedSettingsPreferences;

/**
 * The scope of the preferences an administrator sets for the client. No settings server exists
 * here, so the nodes hold what the program itself puts in them during the session.
 */
public class ManagedSettingsScope implements IScopeContext {
	public static final String SCOPE = "managed";
	private static final Map<String, ManagedSettingsPreferences> NODES = new HashMap<String, ManagedSettingsPreferences>();

	public String getName() {
		return SCOPE;
	}

	public IEclipsePreferences getNode(String qualifier) {
		synchronized (NODES) {
			return NODES.computeIfAbsent(qualifier, ManagedSettingsPreferences::new);
		}
	}

	public IPath getLocation() {
		return null;
	}

	/** Whether the administrator locked the key; nothing is locked without a settings server. */
	public boolean isReadOnly(String qualifier, String key) {
		return false;
	}
}
