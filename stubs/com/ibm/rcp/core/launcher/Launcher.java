// Stand-in for the platform's native launcher (com.ibm.rcp.core.launcher): its start-up defaults.
package com.ibm.rcp.core.launcher;

import java.util.prefs.Preferences;

/**
 * The defaults the launcher starts the platform with next time: locale and text direction.
 */
public class Launcher {
	private static final Preferences PREFS = Preferences.userRoot().node("com/ibm/rcp/core/launcher");

	public static void setLocaleDefault(String locale) {
		PREFS.put("locale", locale);
	}

	public static void setBidiDefault(String direction) {
		PREFS.put("bidi", direction);
	}
}
