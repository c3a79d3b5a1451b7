/*
 * Base of the call routing preference pages; subclasses redraw their content in refreshPage, and
 * workbench init needs no setup.
 */
package com.ibm.collaboration.realtime.telephony.ui.preferences;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * The base of the call routing pages: which device rings at which location. The preferred
 * numbers page has the open page show its endpoints again after they changed (refreshPage).
 */
public abstract class CallRoutingPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {
	/** Shows the user's endpoints and conditions again. */
	public abstract void refreshPage();

	public void init(IWorkbench workbench) {
	}
}
