/*
 * Hooks that let one contribution alter an existing call action: they decide its enabled and
 * visible state, replace its run on a call, and add items to its menu.
 */
package com.ibm.collaboration.realtime.telephony.ui.extension;

import com.ibm.collaboration.realtime.telephony.Call;

import org.eclipse.swt.widgets.Menu;

/**
 * Changes how another plug-in's call action shows and runs (a "modify" element of the call
 * action extension point).
 */
public interface CallActionModifyDelegate {

	boolean isEnabled(CallAction action);

	boolean isVisible(CallAction action);

	void run(CallAction action, Call call);

	void addMenuItems(CallAction action, Menu menu);
}
