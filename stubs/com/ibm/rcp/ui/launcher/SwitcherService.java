// Stand-in for the platform's launcher and tab switcher (com.ibm.rcp.ui.launcher).
package com.ibm.rcp.ui.launcher;

import java.net.URI;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;

/**
 * Opens views as tabs of the window and keeps the label, icon, bookmark URI and input of each tab.
 */
public interface SwitcherService {
	SwitcherResult show(SwitcherParam param) throws PartInitException;

	Object getInput(IViewPart part);

	IActionBars getActionBars(IWorkbenchWindow window, String perspectiveId);

	void setIcon(IWorkbenchWindow window, String perspectiveId, Image image);

	void setIcon(IWorkbenchWindow window, IPerspectiveDescriptor perspective, Image image);

	void setText(IWorkbenchWindow window, String perspectiveId, String text);

	void setText(IWorkbenchWindow window, IPerspectiveDescriptor perspective, String text);

	void setURI(IWorkbenchWindow window, String perspectiveId, URI uri);
}
