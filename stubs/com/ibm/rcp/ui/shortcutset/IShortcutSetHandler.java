// Stand-in for the platform's shortcut bar (com.ibm.rcp.ui.shortcutset): its buttons' handlers.
package com.ibm.rcp.ui.shortcutset;

/**
 * Opens what a shortcut button stands for; launchMode 0 opens in the current window, 1 in a new one.
 */
public interface IShortcutSetHandler {
	void open(int launchMode, String uriSpec);
}
