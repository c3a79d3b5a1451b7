// Stand-in for the platform's launcher and tab switcher (com.ibm.rcp.ui.launcher).
package com.ibm.rcp.ui.launcher;

/**
 * The launch of an item, told to launcher listeners; a listener clears doIt to take it over.
 */
public class LauncherEvent {
	public boolean doIt = true;
	private final LauncherContributionItem item;

	public LauncherEvent(LauncherContributionItem item) {
		this.item = item;
	}

	public LauncherContributionItem getLauncherContributionItem() {
		return item;
	}
}
