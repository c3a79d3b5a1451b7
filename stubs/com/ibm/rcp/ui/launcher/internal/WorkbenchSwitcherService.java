// Stand-in for the platform's launcher and tab switcher (com.ibm.rcp.ui.launcher).
package com.ibm.rcp.ui.launcher.internal;

import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;

import com.ibm.rcp.ui.launcher.IPlaceholderProvider;
import com.ibm.rcp.ui.launcher.Placeholder;
import com.ibm.rcp.ui.launcher.SwitcherParam;
import com.ibm.rcp.ui.launcher.SwitcherResult;
import com.ibm.rcp.ui.launcher.SwitcherService;

/**
 * The switcher on the workbench's own pages: a view is shown in the window's active page (in a new
 * window for mode 2, in the given perspective when one is named) with the input it was shown for;
 * the labels, icons and bookmark URIs of the tabs are kept by perspective id.
 */
public class WorkbenchSwitcherService implements SwitcherService, IPlaceholderProvider {
	private final Map<String, Object> inputs = new ConcurrentHashMap<String, Object>();
	private final Map<String, Object> tabs = new ConcurrentHashMap<String, Object>();
	private final Map<String, Placeholder> placeholders = new ConcurrentHashMap<String, Placeholder>();

	private static String key(String viewId, String secondaryId) {
		return viewId + ":" + secondaryId;
	}

	public SwitcherResult show(SwitcherParam param) throws PartInitException {
		IWorkbenchWindow window = param.getWindow() != null ? param.getWindow() : PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		try {
			if (param.getMode() == 2)
				window = PlatformUI.getWorkbench().openWorkbenchWindow(param.getPerspectiveId(), null);
			else if (param.getPerspectiveId() != null && param.isShowPerspective())
				PlatformUI.getWorkbench().showPerspective(param.getPerspectiveId(), window);
		} catch (WorkbenchException e) {
			throw new PartInitException(e.getMessage());
		}
		IWorkbenchPage page = window.getActivePage();
		inputs.put(key(param.getViewId(), param.getSecondaryId()), param.getInput());
		IViewPart part = page.showView(param.getViewId(), param.getSecondaryId(), IWorkbenchPage.VIEW_ACTIVATE);
		IViewReference ref = (IViewReference) page.getReference(part);
		if (param.getTitle() != null)
			tabs.put("text:" + page.getPerspective().getId(), param.getTitle());
		return new SwitcherResult(window, page.getPerspective(), ref);
	}

	public Object getInput(IViewPart part) {
		return inputs.get(key(part.getViewSite().getId(), part.getViewSite().getSecondaryId()));
	}

	/** The switcher shows no tab menus of its own. */
	public IActionBars getActionBars(IWorkbenchWindow window, String perspectiveId) {
		return null;
	}

	public void setIcon(IWorkbenchWindow window, String perspectiveId, Image image) {
		tabs.put("icon:" + perspectiveId, image);
	}

	public void setIcon(IWorkbenchWindow window, IPerspectiveDescriptor perspective, Image image) {
		setIcon(window, perspective.getId(), image);
	}

	public void setText(IWorkbenchWindow window, String perspectiveId, String text) {
		tabs.put("text:" + perspectiveId, text);
	}

	public void setText(IWorkbenchWindow window, IPerspectiveDescriptor perspective, String text) {
		setText(window, perspective.getId(), text);
	}

	public void setURI(IWorkbenchWindow window, String perspectiveId, URI uri) {
		if (uri == null)
			tabs.remove("uri:" + perspectiveId);
		else
			tabs.put("uri:" + perspectiveId, uri);
	}

	public Placeholder createPlaceHolder(String perspectiveId, Image icon) {
		Placeholder p = new Placeholder(perspectiveId);
		placeholders.put(perspectiveId, p);
		setIcon(null, perspectiveId, icon);
		return p;
	}

	public boolean recyclePlaceHolder(String placeholderPerspectiveId, String perspectiveId) {
		Placeholder p = placeholders.remove(placeholderPerspectiveId);
		if (p == null)
			return false;
		p.dispose();
		return true;
	}
}
