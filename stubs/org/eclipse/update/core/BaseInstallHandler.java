// Stand-in for the removed update manager's base install handler: the install-lifecycle callbacks a feature's handler overrides; the base does nothing.
package org.eclipse.update.core;

import org.eclipse.core.runtime.CoreException;

public class BaseInstallHandler {

	/** Called once the feature is configured; success is false when configuring failed. */
	public void configureCompleted(boolean success) throws CoreException {
	}

	/** Called once the feature is uninstalled; success is false when uninstalling failed. */
	public void uninstallCompleted(boolean success) throws CoreException {
	}
}
