// Stand-in for the platform's search center (com.ibm.rcp.search): engines, queries, history and the search bar.
package com.ibm.rcp.search.ui;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;

/**
 * The perspective search results are shown in (com.ibm.rcp.search.ui.SearchPerspective): a view
 * opened in it, the window titled after the search.
 */
public class SearchPerspective implements IPerspectiveFactory {
	public static final String ID = "com.ibm.rcp.search.ui.SearchPerspective";

	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(false);
	}

	public static void showViewInPerspective(String viewId, String secondaryId, int mode, IAction action) throws PartInitException {
		IWorkbenchWindow w = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (w == null)
			return;
		try {
			PlatformUI.getWorkbench().showPerspective(ID, w).showView(viewId, secondaryId, mode == 0 ? IWorkbenchPage.VIEW_ACTIVATE : mode);
		} catch (WorkbenchException e) {
			throw new PartInitException(e.getStatus());
		}
	}

	public static void setPerspectiveTitle(String title) {
		IWorkbenchWindow w = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (w != null && title != null)
			w.getShell().setText(title);
	}
}
