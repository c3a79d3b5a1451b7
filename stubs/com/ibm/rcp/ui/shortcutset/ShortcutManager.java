// Stand-in for the platform's shortcut bar (com.ibm.rcp.ui.shortcutset): its buttons' handlers.
package com.ibm.rcp.ui.shortcutset;

import org.eclipse.core.runtime.preferences.InstanceScope;

/**
 * The shortcut bar; the user can turn it off (preference com.ibm.rcp.ui.shortcutset/disabled).
 */
public class ShortcutManager {
	private static final ShortcutManager INSTANCE = new ShortcutManager();

	public static ShortcutManager getInstance() {
		return INSTANCE;
	}

	public boolean isShortcutDisabled() {
		return InstanceScope.INSTANCE.getNode("com.ibm.rcp.ui.shortcutset").getBoolean("disabled", false);
	}
}
