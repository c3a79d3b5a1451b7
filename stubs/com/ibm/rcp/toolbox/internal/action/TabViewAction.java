// Stand-in for the platform's widget toolbox (com.ibm.rcp.toolbox): widgets, palette and trusted sites.
package com.ibm.rcp.toolbox.internal.action;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Opens a widget's view as a tab of the active window, under a fixed or a fresh secondary id.
 */
public class TabViewAction extends Action {
	private FragmentInstanceData data;
	private boolean randomize = true;
	private int count;

	public void setData(FragmentInstanceData data) {
		this.data = data;
	}

	public void randomizeViewIDs(boolean randomize) {
		this.randomize = randomize;
	}

	public void runWithEvent(Event event) {
		run();
	}

	public void run(Object ignored) {
		IWorkbenchWindow w = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (data == null || w == null || w.getActivePage() == null)
			return;
		try {
			w.getActivePage().showView(data.getWidget().getViewId(), randomize ? Integer.toString(++count) : null, org.eclipse.ui.IWorkbenchPage.VIEW_ACTIVATE);
		} catch (PartInitException e) {
			// the widget's view is not registered: nothing opens
		}
	}

	public void run() {
		run(null);
	}
}
