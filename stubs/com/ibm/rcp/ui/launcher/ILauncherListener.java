// Stand-in for the platform's launcher and tab switcher (com.ibm.rcp.ui.launcher).
package com.ibm.rcp.ui.launcher;

/**
 * Told before and after each launch.
 */
public interface ILauncherListener {
	void preLaunchItem(LauncherEvent event);

	void preLaunchItemInNewWindow(LauncherEvent event);

	void postLaunchItem(LauncherEvent event);

	void postLaunchItemInNewWindow(LauncherEvent event);
}
