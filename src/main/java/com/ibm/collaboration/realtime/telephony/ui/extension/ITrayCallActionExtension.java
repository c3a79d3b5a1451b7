/*
 * Contract for a tray menu action: callers check its visibility and enablement, then invoke run.
 */
package com.ibm.collaboration.realtime.telephony.ui.extension;

/**
 * An action contributed to the call's system tray menu.
 */
public interface ITrayCallActionExtension {

	/** Whether the action shows for the call. */
	boolean isVisible();

	/** Whether the action can run for the call now. */
	boolean isEnabled();

	void run();
}
