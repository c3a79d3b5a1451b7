/*
 * Runs when the workbench starts and hands the start of the client bundle over to the display
 * thread.
 */
package com.ibm.workplace.noteswc.startup;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;

/**
 * Starts the plug-in with the workbench (org.eclipse.ui.startup). Its activator sets up fonts and
 * starts the native client, which needs the UI thread: this package does not activate the bundle
 * (MANIFEST.MF), the bundle is started on the UI thread instead of the startup job's.
 */
public class NoteswcStartup implements IStartup {
	public void earlyStartup() {
		final Bundle bundle = Platform.getBundle("com.ibm.notes.client"); //$NON-NLS-1$
		// asyncExec queues the Runnable on the UI thread and returns at once, so earlyStartup
		// never waits for the bundle to start.
		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
			public void run() {
				try {
					// START_TRANSIENT starts the bundle for this session only, without recording
					// it to be started again at the next launch.
					bundle.start(Bundle.START_TRANSIENT);
				} catch (BundleException e) {
					// A failed start is only logged, so the workbench goes on starting.
					Logger.getLogger(NoteswcStartup.class.getName()).log(Level.SEVERE, e.getMessage(), e);
				}
			}
		});
	}
}
