/*
 * Triggers a workbench restart on the display thread, either at once or after the user agrees in a
 * yes/no dialog.
 */
package com.ibm.collaboration.realtime.ui.util;

import com.ibm.collaboration.realtime.ui.DisplayLoop;
import com.ibm.collaboration.realtime.ui.strings.Messages;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

/**
 * Restarts the client's workbench, or asks the user first.
 */
public final class EclipseRestartUtil {

	private EclipseRestartUtil() {
	}

	public static void restartClient() {
		// asyncExec returns at once and the restart runs later on the display thread, so code
		// after this call still runs.
		DisplayLoop.getDisplay().asyncExec(() -> PlatformUI.getWorkbench().restart());
	}

	/** Asks (on the display thread, waiting for the answer) whether to restart now, and restarts if so. */
	public static void displaySyncRestartUIPrompt() {
		// syncExec blocks the calling thread until the user answers, and runs directly when
		// already on the display thread.
		DisplayLoop.getDisplay().syncExec(() -> {
			if (MessageDialog.openQuestion(DisplayLoop.getDisplay().getActiveShell(), Messages.sametime, Messages.restart_prompt_content)) {
				PlatformUI.getWorkbench().restart();
			}
		});
	}
}
