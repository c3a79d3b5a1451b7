/*
 * A pair of callbacks for changes in window focus, each given the workbench window concerned.
 */
package com.ibm.workplace.noteswc.listeners;

import org.eclipse.ui.IWorkbenchWindow;

/**
 * Told when a workbench window is activated or deactivated.
 */
public interface IWindowEventHandler {
	void handleWindowActivated(IWorkbenchWindow window);

	void handleWindowDeactivated(IWorkbenchWindow window);
}
