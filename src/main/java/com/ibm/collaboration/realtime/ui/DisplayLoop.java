/*
 * Picks the display that UI code should run on, whether or not the workbench is up.
 */
package com.ibm.collaboration.realtime.ui;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * The display the client's UI runs on.
 */
public final class DisplayLoop {

	private DisplayLoop() {
	}

	/** The workbench's display while it runs, else the default display. */
	public static Display getDisplay() {
		// Both checks come first because the workbench can only be asked for its display while it
		// runs.
		if (Platform.isRunning() && PlatformUI.isWorkbenchRunning()) {
			return PlatformUI.getWorkbench().getDisplay();
		}
		return Display.getDefault();
	}
}
