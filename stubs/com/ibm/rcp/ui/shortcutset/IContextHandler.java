// Stand-in for the platform's shortcut bar (com.ibm.rcp.ui.shortcutset): its buttons' handlers.
package com.ibm.rcp.ui.shortcutset;

import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchWindow;

import com.ibm.rcp.swt.swidgets.SButton;

/**
 * Keeps a shortcut button in step with the window's context (its image, the URI it opens).
 */
public interface IContextHandler {
	void init(IWorkbenchWindow window, SButton button);

	void setURI(IPerspectiveDescriptor perspective, String uriSpec);
}
