// Stand-in for the platform's managed settings (com.ibm.rcp.managedsettings): administrator-set preferences.
package com.ibm.rcp.managedsettings.preferences;

import org.eclipse.core.internal.preferences.EclipsePreferences;

/**
 * A node of managed settings, held in memory.
 */
public class ManagedSettingsPreferences extends EclipsePreferences {
	public ManagedSettingsPreferences(String name) {
		super(null, name);
	}
}
