// Stand-in for the content operations registry (com.ibm.content.operations): handlers of operations on content by type.
package com.ibm.content.operations.eclipse.api;

import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * The workbench window an operation runs in (the active one).
 */
public class EclipseUIContext {
	public IWorkbenchWindow getWindow() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow();
	}
}
