/*
 * Forwards an accessibility event for a control, or for one of its children, to its Accessible; a
 * null or disposed control is skipped silently.
 */
package com.ibm.collaboration.realtime.ui.util;

import org.eclipse.swt.widgets.Control;

/**
 * Sends an accessibility event of a control (for screen readers) to the platform.
 */
public final class CustomAccessibleEvent {

	private CustomAccessibleEvent() {
	}

	public static void notifyEvent(Control control, int event, int childId) {
		if (control != null && !control.isDisposed()) {
			control.getAccessible().sendEvent(event, Integer.valueOf(childId));
		}
	}
}
