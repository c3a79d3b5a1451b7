// Stand-in for the platform's launcher and tab switcher (com.ibm.rcp.ui.launcher).
package com.ibm.rcp.ui.launcher;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;

/**
 * An item of the launcher; launching it opens what it stands for in a window.
 */
public abstract class LauncherContributionItem extends ContributionItem {
	public static final int LAUNCH_IN_CURRENT_WINDOW = 0;
	public static final int LAUNCH_IN_NEW_WINDOW = 1;

	protected LauncherContributionItem() {
	}

	protected LauncherContributionItem(String id) {
		super(id);
	}

	/** Opens the item in the active window, or in a new window for LAUNCH_IN_NEW_WINDOW. */
	public void launch(int mode) {
		IWorkbench wb = PlatformUI.getWorkbench();
		IWorkbenchWindow window = wb.getActiveWorkbenchWindow();
		if (mode == LAUNCH_IN_NEW_WINDOW || window == null) {
			try {
				window = wb.openWorkbenchWindow(null);
			} catch (WorkbenchException e) {
				return;
			}
		}
		launch(window);
	}

	public abstract void launch(IWorkbenchWindow window);

	/** Called before the item's context menu shows. */
	public void menuAboutToShow(IMenuManager manager) {
	}
}
