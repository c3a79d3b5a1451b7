package com.ibm.workplace.noteswc;

import org.eclipse.ui.IStartup;

/**
 * Starts the plug-in with the workbench (org.eclipse.ui.startup): loading this class activates the
 * bundle, whose activator starts the native client.
 */
public class NoteswcStartup implements IStartup {
	public void earlyStartup() {
	}
}
