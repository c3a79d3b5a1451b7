// Stand-in for the platform's launcher and tab switcher (com.ibm.rcp.ui.launcher).
package com.ibm.rcp.ui.launcher.internal;

import java.util.Arrays;

import javax.annotation.PostConstruct;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabFolder2Adapter;
import org.eclipse.swt.custom.CTabFolderEvent;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PerspectiveAdapter;

/**
 * The switcher's tabs, a control of the window's bottom trim: one for each page (perspective) open in
 * the window, with the label and icon the switcher keeps for it, else its perspective's, and its URI
 * as tool tip; the page shown is selected, and a click on a tab shows its page and activates its
 * view. Each tab but the window's first page has a close, which closes its page (its parts saved
 * first); the page shown once the page shown closes has its view activated too. Tabs that the
 * window's width cannot hold are in the list at the end of the bar.
 */
public class TabBar {
	private IWorkbenchWindow window;
	private CTabFolder bar;
	private LocalResourceManager images;
	/** while the tabs are made anew (closing the selected one selects another) */
	private boolean updating;
	/** the page shown that gave way to another as it closed */
	private IPerspectiveDescriptor closing;
	private final Runnable changed = () -> {
		if (!bar.isDisposed())
			bar.getDisplay().asyncExec(this::update);
	};
	private final IPerspectiveListener pages = new PerspectiveAdapter() {
		public void perspectiveActivated(IWorkbenchPage page, IPerspectiveDescriptor perspective) {
			changed.run();
		}

		public void perspectiveOpened(IWorkbenchPage page, IPerspectiveDescriptor perspective) {
			changed.run();
		}

		public void perspectiveDeactivated(IWorkbenchPage page, IPerspectiveDescriptor perspective) {
			// the page shown gives way to another as it closes, which the page no longer counts among its
			// pages (the window's last page gives way to none)
			closing = Arrays.asList(page.getSortedPerspectives()).contains(perspective) ? null : perspective;
		}

		public void perspectiveClosed(IWorkbenchPage page, IPerspectiveDescriptor perspective) {
			changed.run();
			// the page shown in place of the one closed has its view activated, as a tab chosen in the bar
			if (perspective.equals(closing))
				activateView(page);
		}
	};

	/** Activates the view of the tab the page shows: the page would keep active the part it last had, a view the tabs share. */
	private static void activateView(IWorkbenchPage page) {
		IViewPart view = LauncherPlugin.SWITCHER.getView(page, page.getPerspective());
		if (view != null)
			page.activate(view);
	}

	@PostConstruct
	public void createControl(Composite parent, IWorkbenchWindow window) {
		this.window = window;
		bar = new CTabFolder(parent, SWT.BOTTOM | SWT.FLAT) {
			public Point computeSize(int wHint, int hHint, boolean changed) {
				// the tabs alone, no wider than the window
				Point size = new Point(super.computeSize(wHint, hHint, changed).x, computeTrim(0, 0, 0, 0).height);
				int room = getShell().getClientArea().width;
				if (wHint == SWT.DEFAULT && room > 0)
					size.x = Math.min(size.x, room);
				return size;
			}
		};
		images = new LocalResourceManager(JFaceResources.getResources(), bar);
		bar.addListener(SWT.Selection, e -> {
			IWorkbenchPage page = window.getActivePage();
			if (!updating && page != null && !e.item.getData().equals(page.getPerspective())) {
				page.setPerspective((IPerspectiveDescriptor) e.item.getData());
				// and its view activated, as the switcher shows a tab
				activateView(page);
			}
		});
		bar.addCTabFolder2Listener(new CTabFolder2Adapter() {
			public void close(CTabFolderEvent e) {
				// the tab goes with its page, which may stay when one of its parts is not saved
				e.doit = false;
				IWorkbenchPage page = window.getActivePage();
				if (page != null)
					page.closePerspective((IPerspectiveDescriptor) e.item.getData(), true, true);
			}
		});
		window.addPerspectiveListener(pages);
		WorkbenchSwitcherService.changes.add(changed);
		bar.addListener(SWT.Dispose, e -> {
			window.removePerspectiveListener(pages);
			WorkbenchSwitcherService.changes.remove(changed);
		});
		update();
	}

	private void update() {
		if (bar.isDisposed())
			return;
		updating = true;
		for (CTabItem item : bar.getItems())
			item.dispose();
		updating = false;
		IWorkbenchPage page = window.getActivePage();
		for (IPerspectiveDescriptor p : page == null ? new IPerspectiveDescriptor[0] : page.getOpenPerspectives()) {
			Object text = LauncherPlugin.SWITCHER.get("text", p.getId()), icon = LauncherPlugin.SWITCHER.get("icon", p.getId()),
					uri = LauncherPlugin.SWITCHER.get("uri", p.getId());
			CTabItem tab = new CTabItem(bar, p.equals(page.getOpenPerspectives()[0]) ? SWT.NONE : SWT.CLOSE);
			tab.setData(p);
			// the label as it is ("&" doubled, which the tab would take as a mnemonic)
			tab.setText((text != null ? (String) text : p.getLabel()).replace("&", "&&"));
			if (icon instanceof Image && !((Image) icon).isDisposed())
				tab.setImage((Image) icon);
			else if (p.getImageDescriptor() != null)
				tab.setImage(images.createImage(p.getImageDescriptor()));
			tab.setToolTipText(uri != null ? uri.toString() : null);
			if (p.equals(page.getPerspective()))
				bar.setSelection(tab);
		}
		bar.getShell().layout(new Control[] { bar }, SWT.DEFER);
	}
}
