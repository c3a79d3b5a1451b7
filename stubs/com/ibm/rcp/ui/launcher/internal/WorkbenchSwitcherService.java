// Stand-in for the platform's launcher and tab switcher (com.ibm.rcp.ui.launcher).
package com.ibm.rcp.ui.launcher.internal;

import java.net.URI;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PerspectiveAdapter;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.internal.registry.PerspectiveRegistry;

import com.ibm.rcp.ui.launcher.IPlaceholderProvider;
import com.ibm.rcp.ui.launcher.Placeholder;
import com.ibm.rcp.ui.launcher.SwitcherParam;
import com.ibm.rcp.ui.launcher.SwitcherResult;
import com.ibm.rcp.ui.launcher.SwitcherService;

/**
 * The switcher on the workbench's own pages: a view is shown in the window's active page (in the given
 * perspective when one is named, else in a tab of its own: a perspective made from the window's first
 * one, which closing the tab closes; mode 3 opens the tab as a new window of the personality named)
 * with the input it was shown for; a view shown again brings its tab back, in the window that holds
 * it, and a tab's view closes with its tab. The labels, icons and bookmark URIs of the tabs are kept
 * by perspective id (a tab's label is set as the tab is made), and the window's tab bar
 * ({@link TabBar}) shows them; a tab's menu is the menu of its view, which offers "Open in New
 * Window" to the handler the tab's owner sets.
 */
public class WorkbenchSwitcherService implements SwitcherService, IPlaceholderProvider {
	private final Map<String, Object> inputs = new ConcurrentHashMap<String, Object>();
	private final Map<String, Object> tabs = new ConcurrentHashMap<String, Object>();
	private final Map<String, Placeholder> placeholders = new ConcurrentHashMap<String, Placeholder>();
	/** the tab (perspective) of each view shown in one, and the view of each tab */
	private final Map<String, IPerspectiveDescriptor> viewTabs = new ConcurrentHashMap<String, IPerspectiveDescriptor>();
	private final Map<String, IViewPart> tabViews = new ConcurrentHashMap<String, IViewPart>();
	/** the blank page a window opened for a tab starts with */
	static final String WINDOW = "com.ibm.rcp.ui.launcher.window";
	/** told when a tab's label, icon or URI changes */
	static final List<Runnable> changes = new CopyOnWriteArrayList<Runnable>();

	private static String key(String viewId, String secondaryId) {
		return viewId + ":" + secondaryId;
	}

	@SuppressWarnings("unchecked")
	public SwitcherResult show(SwitcherParam param) throws PartInitException {
		IWorkbenchWindow window = param.getWindow() != null ? param.getWindow() : PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		String key = key(param.getViewId(), param.getSecondaryId());
		IPerspectiveDescriptor tab = viewTabs.get(key), blank = null;
		IWorkbenchWindow holder = tab == null || param.getMode() == 3 ? null : holderOf(tab);
		try {
			if (param.getMode() == 3) {
				// a window of its own, whose blank first page gives way to the view's tab
				window = PlatformUI.getWorkbench().openWorkbenchWindow(param.getPerspectiveId() != null ? param.getPerspectiveId() : WINDOW, null);
				if (param.getPersonalityId() != null)
					window.getShell().setData("com.ibm.rcp.platform.PersonalityId", param.getPersonalityId());
				if (param.getPerspectiveId() == null) {
					blank = window.getActivePage().getPerspective();
					dropOnClose(window, tab = newTab(window, param.getSecondaryId(), param.getTitle()));
					window.getActivePage().setPerspective(tab);
				}
			} else if (holder != null) {
				// the view's tab, in whichever window holds it, brought forward as it is
				if (holder != window)
					(window = holder).getShell().setActive();
				window.getActivePage().setPerspective(tab);
			} else if (param.getPerspectiveId() != null && param.isShowPerspective())
				PlatformUI.getWorkbench().showPerspective(param.getPerspectiveId(), window);
			else if (param.getPerspectiveId() == null) {
				dropOnClose(window, tab = newTab(window, param.getSecondaryId(), param.getTitle()));
				window.getActivePage().setPerspective(tab);
			}
		} catch (WorkbenchException e) {
			throw new PartInitException(e.getMessage());
		}
		IWorkbenchPage page = window.getActivePage();
		if (param.getInput() != null)
			inputs.put(key, param.getInput());
		IViewPart part = page.showView(param.getViewId(), param.getSecondaryId(), IWorkbenchPage.VIEW_ACTIVATE);
		IViewReference ref = (IViewReference) page.getReference(part);
		if (tab != null && viewTabs.put(key, tab) == null) {
			tabViews.put(tab.getId(), part);
			// a new tab is activated once its view is in it, as the view expects
			page.setPerspective(page.getOpenPerspectives()[0]);
			page.setPerspective(tab);
			page.activate(part);
			// the view closes with its tab (the tab bar's close), not on its own: neither its part nor
			// its place in the tab (what the view tab's menu closes or detaches, saved with the tab)
			// closes or leaves the tab
			try {
				Class<?> model = EModelService.class.getClassLoader().loadClass("org.eclipse.e4.ui.model.application.ui.basic.MPart");
				Object shown = part.getSite().getService(model), place = model.getMethod("getCurSharedRef").invoke(shown);
				model.getMethod("setCloseable", boolean.class).invoke(shown, false);
				place.getClass().getMethod("setCloseable", boolean.class).invoke(place, false);
				((List<String>) place.getClass().getMethod("getTags").invoke(place)).add("NoDetach");
			} catch (ReflectiveOperationException e) {
				throw new PartInitException(e.toString());
			}
		}
		if (blank != null)
			page.closePerspective(blank, false, false);
		if (param.getTitle() != null && holder == null)
			setText(window, page.getPerspective(), param.getTitle());
		return new SwitcherResult(window, page.getPerspective(), ref);
	}

	/**
	 * A tab: a perspective laid out as the window's first one (a copy of its model, through the model
	 * service, whose types the platform keeps to its run time).
	 */
	private IPerspectiveDescriptor newTab(IWorkbenchWindow window, String id, String label) throws WorkbenchException {
		PerspectiveRegistry registry = (PerspectiveRegistry) PlatformUI.getWorkbench().getPerspectiveRegistry();
		String first = window.getActivePage().getOpenPerspectives()[0].getId();
		try {
			ClassLoader loader = EModelService.class.getClassLoader();
			Class<?> element = loader.loadClass("org.eclipse.e4.ui.model.application.ui.MUIElement");
			Class<?> perspective = loader.loadClass("org.eclipse.e4.ui.model.application.ui.advanced.MPerspective");
			EModelService models = window.getService(EModelService.class);
			Object model = window.getService(loader.loadClass("org.eclipse.e4.ui.model.application.ui.basic.MWindow"));
			Object base = EModelService.class.getMethod("find", String.class, element).invoke(models, first, model);
			Object tab = EModelService.class.getMethod("cloneElement", element, loader.loadClass("org.eclipse.e4.ui.model.application.ui.MSnippetContainer"))
					.invoke(models, base, null);
			perspective.getMethod("setElementId", String.class).invoke(tab, first + "#" + id);
			if (label != null)
				perspective.getMethod("setLabel", String.class).invoke(tab, label);
			PerspectiveRegistry.class.getMethod("addPerspective", perspective).invoke(registry, tab);
		} catch (ReflectiveOperationException e) {
			throw new WorkbenchException(e.toString());
		}
		return registry.findPerspectiveWithId(first + "#" + id);
	}

	/** The window whose page holds the tab. */
	private static IWorkbenchWindow holderOf(IPerspectiveDescriptor tab) {
		for (IWorkbenchWindow w : PlatformUI.getWorkbench().getWorkbenchWindows())
			if (w.getActivePage() != null && Arrays.asList(w.getActivePage().getOpenPerspectives()).contains(tab))
				return w;
		return null;
	}

	/** Drops the tab again when it closes in the window. */
	private void dropOnClose(IWorkbenchWindow window, final IPerspectiveDescriptor tab) {
		final PerspectiveRegistry registry = (PerspectiveRegistry) PlatformUI.getWorkbench().getPerspectiveRegistry();
		window.addPerspectiveListener(new PerspectiveAdapter() {
			public void perspectiveClosed(IWorkbenchPage page, IPerspectiveDescriptor closed) {
				if (closed.equals(tab)) {
					page.getWorkbenchWindow().removePerspectiveListener(this);
					tabViews.remove(closed.getId());
					viewTabs.values().remove(closed);
					registry.deletePerspective(closed);
				}
			}
		});
	}

	public Object getInput(IViewPart part) {
		return inputs.get(key(part.getViewSite().getId(), part.getViewSite().getSecondaryId()));
	}

	/** The action bars of a tab: its view's, whose menu offers "Open in New Window" to the handler set for it. */
	public IActionBars getActionBars(IWorkbenchWindow window, final String perspectiveId) {
		IViewPart view = tabViews.get(perspectiveId);
		if (view == null)
			return null;
		final IActionBars bars = view.getViewSite().getActionBars();
		final IMenuManager menu = bars.getMenuManager();
		if (menu.find("openInNewWindow") == null) {
			Action open = new Action("Open in New Window") {
				public void runWithEvent(Event event) {
					IAction handler = bars.getGlobalActionHandler("openInNewWindow");
					if (handler != null)
						handler.runWithEvent(event);
				}
			};
			open.setId("openInNewWindow");
			menu.add(open);
			menu.addMenuListener(m -> {
				if (((MenuManager) m).getMenu() != null)
					((MenuManager) m).getMenu().setData("PERSPECTIVE_ID", perspectiveId);
			});
			bars.updateActionBars();
		}
		return bars;
	}

	/**
	 * The view of a tab shown in the page: the one kept for it, else (a tab restored with the page) the
	 * page's view whose secondary id names the tab.
	 */
	IViewPart getView(IWorkbenchPage page, IPerspectiveDescriptor tab) {
		if (tabViews.containsKey(tab.getId()))
			return tabViews.get(tab.getId());
		for (IViewReference ref : page.getViewReferences())
			if (tab.getId().endsWith("#" + ref.getSecondaryId()))
				return ref.getView(true);
		return null;
	}

	/** What is kept of a tab: its "text", "icon" or "uri". */
	Object get(String what, String perspectiveId) {
		return tabs.get(what + ":" + perspectiveId);
	}

	private void keep(String key, Object value) {
		if (value == null)
			tabs.remove(key);
		else
			tabs.put(key, value);
		for (Runnable r : changes)
			r.run();
	}

	public void setIcon(IWorkbenchWindow window, String perspectiveId, Image image) {
		keep("icon:" + perspectiveId, image);
	}

	public void setIcon(IWorkbenchWindow window, IPerspectiveDescriptor perspective, Image image) {
		setIcon(window, perspective.getId(), image);
	}

	public void setText(IWorkbenchWindow window, String perspectiveId, String text) {
		keep("text:" + perspectiveId, text);
	}

	public void setText(IWorkbenchWindow window, IPerspectiveDescriptor perspective, String text) {
		setText(window, perspective.getId(), text);
	}

	public void setURI(IWorkbenchWindow window, String perspectiveId, URI uri) {
		keep("uri:" + perspectiveId, uri);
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
