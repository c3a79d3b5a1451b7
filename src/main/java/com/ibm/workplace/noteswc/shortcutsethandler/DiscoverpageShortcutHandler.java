/*
 * Launches the getting-started item from LauncherItemProvider in the requested launch mode when
 * its shortcut fires.
 */
package com.ibm.workplace.noteswc.shortcutsethandler;

import com.ibm.rcp.ui.launcher.LauncherContributionItem;
import com.ibm.rcp.ui.shortcutset.IShortcutSetHandler;
import com.ibm.workplace.noteswc.LauncherItemProvider;

import org.eclipse.jface.action.IContributionItem;

/**
 * Designed Shortcut Key handler for DiscoverPage TAB.
 * 
 */
public class DiscoverpageShortcutHandler implements IShortcutSetHandler
{

	/**
	 * {@inheritDoc}
	 */
	public void open(int launchMode, String uriSpec) 
	{
		//Open the desired tab.
		IContributionItem item = LauncherItemProvider.getGettingStartItem();
		// Only a LauncherContributionItem can be launched, so any other item, including null,
		// makes the shortcut do nothing.
		if(item instanceof LauncherContributionItem)
		{
			LauncherContributionItem contributionItem = (LauncherContributionItem)item;
			contributionItem.launch(launchMode);
		}
	}
}
