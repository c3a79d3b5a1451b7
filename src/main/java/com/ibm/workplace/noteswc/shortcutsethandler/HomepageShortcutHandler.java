/*
 * Launches the homepage item from LauncherItemProvider in the requested launch mode when its
 * shortcut fires.
 */
package com.ibm.workplace.noteswc.shortcutsethandler;

import com.ibm.rcp.ui.launcher.LauncherContributionItem;
import com.ibm.rcp.ui.shortcutset.IShortcutSetHandler;
import com.ibm.workplace.noteswc.LauncherItemProvider;

import org.eclipse.jface.action.IContributionItem;

/**
 * Designed Shortcut Key handler for Homepage PIM application.
 * 
 */
public class HomepageShortcutHandler implements IShortcutSetHandler
{

	/**
	 * {@inheritDoc}
	 */
	public void open(int launchMode, String uriSpec) 
	{
		IContributionItem contributionItem = LauncherItemProvider.getHomepageItem();
		// Only a LauncherContributionItem can be launched, so any other item, including null,
		// makes the shortcut do nothing.
		if(contributionItem instanceof LauncherContributionItem)
		{
			LauncherContributionItem laucherItem = (LauncherContributionItem) contributionItem;
			laucherItem.launch(launchMode);
		}
	}
}
