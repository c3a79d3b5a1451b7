// Stand-in for the platform's search center (com.ibm.rcp.search): engines, queries, history and the search bar.
package com.ibm.rcp.search.ui;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * The perspective search results are shown in: a view opened in the active page, titled after the
 * search.
 */
public class SearchPerspective {
	public static void showViewInPerspective(String viewId, String secondaryId, int mode, IAction action) throws PartInitException {
		IWorkbenchWindow w = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (w == null || w.getActivePage() == null)
			return;
		w.getActivePage().showView(viewId, secondaryId, mode == 0 ? IWorkbenchPage.VIEW_ACTIVATE : mode);
	}

	public static void setPerspectiveTitle(String title) {
		IWorkbenchWindow w = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (w != null && title != null)
			w.getShell().setText(title);
	}
}
