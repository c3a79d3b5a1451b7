// Stand-in for the platform's launcher and tab switcher (com.ibm.rcp.ui.launcher).
package com.ibm.rcp.ui.launcher.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.PostConstruct;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PerspectiveAdapter;

import com.ibm.rcp.swt.swidgets.SButton;
import com.ibm.rcp.ui.shortcutset.IContextHandler;
import com.ibm.rcp.ui.shortcutset.IShortcutSetHandler;
import com.ibm.rcp.ui.shortcutset.ShortcutManager;

/**
 * The shortcut bar beside the window's status line (a control of the window's bottom trim, as tall as
 * its buttons): a button for each shortcut of the com.ibm.rcp.ui.launcher.shortcuts extensions (label,
 * handler, optional context handler); a click opens what the handler stands for, the context handler
 * keeps the first window's button in step, told the URI of each tab that window shows.
 */
public class ShortcutBar {
	private IWorkbenchWindow window;
	private Composite bar;
	private final List<IContextHandler> contexts = new ArrayList<IContextHandler>();
	/** the context handlers keep one button each: they are made for the first window's bar */
	private static boolean contextsMade;
	/** the tab and URI the context handlers were told last */
	private List<Object> told;
	private final Runnable changed = () -> {
		if (!bar.isDisposed())
			bar.getDisplay().asyncExec(this::tell);
	};
	private final IPerspectiveListener shown = new PerspectiveAdapter() {
		public void perspectiveActivated(IWorkbenchPage page, IPerspectiveDescriptor perspective) {
			changed.run();
		}
	};

	@PostConstruct
	public void createControl(Composite parent, IWorkbenchWindow window) {
		this.window = window;
		bar = new Composite(parent, SWT.NONE);
		bar.setLayout(new RowLayout());
		if (ShortcutManager.getInstance().isShortcutDisabled())
			return;
		boolean first = !contextsMade;
		contextsMade = true;
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor("com.ibm.rcp.ui.launcher.shortcuts")) {
			try {
				final IShortcutSetHandler handler = (IShortcutSetHandler) e.createExecutableExtension("handler");
				SButton button = new SButton(bar, SWT.PUSH) {
					public void setImage(Image image) { // the context handler's image (new mail) widens the button
						super.setImage(image);
						getShell().layout(new Control[] { this }, SWT.DEFER);
					}
				};
				button.setText(e.getAttribute("label"));
				button.addListener(SWT.Selection, event -> handler.open(0, ""));
				if (first && e.getAttribute("contextHandler") != null) {
					IContextHandler context = (IContextHandler) e.createExecutableExtension("contextHandler");
					context.init(window, button);
					contexts.add(context);
				}
			} catch (CoreException ex) {
				Platform.getLog(ShortcutBar.class).log(ex.getStatus());
			}
		}
		window.addPerspectiveListener(shown);
		WorkbenchSwitcherService.changes.add(changed);
		bar.addListener(SWT.Dispose, e -> {
			window.removePerspectiveListener(shown);
			WorkbenchSwitcherService.changes.remove(changed);
		});
		tell();
	}

	/** Tells the context handlers the URI of the tab shown, when the tab or its URI changed. */
	private void tell() {
		IWorkbenchPage page = window.getActivePage();
		IPerspectiveDescriptor tab = page == null || bar.isDisposed() ? null : page.getPerspective();
		if (tab == null)
			return;
		Object uri = LauncherPlugin.SWITCHER.get("uri", tab.getId());
		if (Objects.equals(told, List.of(tab, String.valueOf(uri))))
			return;
		told = List.of(tab, String.valueOf(uri));
		for (IContextHandler context : contexts)
			context.setURI(tab, uri == null ? null : uri.toString());
	}
}
