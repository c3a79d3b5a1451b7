package com.ibm.collaboration.realtime.instantshare.preferences;

import com.ibm.collaboration.realtime.instantshare.InstantSharePlugin;

import java.io.File;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;

/**
 * Preference Initializer for Instant Share Preferences.
 */
public class InstantSharePreferencesInitializer extends AbstractPreferenceInitializer {
	
	/**
	 * Initialize default preference values
	 */
	public void initializeDefaultPreferences() {
		Preferences asPreferences = InstantSharePlugin.getDefault().getPluginPreferences();
		// The default folder is the user's home directory, with "My Documents" appended only when
		// the OS name equals "Windows XP", ignoring case.
		String osName = System.getProperty("os.name");
		String initialLocation = System.getProperty("user.home");
		
		// Check to see if we are on Windows XP.
		if(osName.equalsIgnoreCase("Windows XP")) {
			initialLocation += File.separator + "My Documents";
		}
		
		// Assign the default snapshot location.
		asPreferences.setDefault(InstantSharePreferences.PREFS_SNAPSHOT_LOC, initialLocation);
		// Saving here writes the preference store as soon as defaults are initialized.
		InstantSharePlugin.getDefault().savePluginPreferences();
	}
}
