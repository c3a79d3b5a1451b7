// Stand-in for the platform's launcher and tab switcher (com.ibm.rcp.ui.launcher).
package com.ibm.rcp.ui.launcher.internal;

import java.lang.reflect.Method;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Puts the platform's bars in each window's bottom trim after its status line: the search bar, the
 * shortcut bar and the switcher's tabs, each a control of the trim itself, as tall as it is (a control
 * in a tool bar of the trim is cut to the tool bar's height). The trim's model is reached through
 * the model service, whose types the platform keeps to its run time.
 */
public class TrimBars implements IStartup, IWindowListener {
	/** id and class of each bar, in their order after the status line */
	private static final String[][] BARS = { { "com.ibm.rcp.search.ui.bar", "bundleclass://com.ibm.rcp.search.ui/com.ibm.rcp.search.ui.internal.SearchBar" },
			{ "com.ibm.rcp.ui.launcher.shortcutbar", "bundleclass://com.ibm.rcp.ui.launcher/com.ibm.rcp.ui.launcher.internal.ShortcutBar" },
			{ "com.ibm.rcp.ui.launcher.tabbar", "bundleclass://com.ibm.rcp.ui.launcher/com.ibm.rcp.ui.launcher.internal.TabBar" } };

	public void earlyStartup() {
		final IWorkbench workbench = PlatformUI.getWorkbench();
		workbench.getDisplay().asyncExec(() -> {
			workbench.addWindowListener(this);
			for (IWorkbenchWindow window : workbench.getWorkbenchWindows())
				windowOpened(window);
		});
	}

	@SuppressWarnings("unchecked")
	public void windowOpened(IWorkbenchWindow window) {
		try {
			ClassLoader loader = EModelService.class.getClassLoader();
			Class<?> element = loader.loadClass("org.eclipse.e4.ui.model.application.ui.MUIElement");
			Class<?> control = loader.loadClass("org.eclipse.e4.ui.model.application.ui.menu.MToolControl");
			EModelService models = window.getService(EModelService.class);
			Method find = EModelService.class.getMethod("find", String.class, element);
			Object trim = find.invoke(models, "org.eclipse.ui.trim.status",
					window.getService(loader.loadClass("org.eclipse.e4.ui.model.application.ui.basic.MWindow")));
			List<Object> children = (List<Object>) trim.getClass().getMethod("getChildren").invoke(trim);
			int at = children.indexOf(find.invoke(models, "org.eclipse.ui.StatusLine", trim));
			for (String[] bar : BARS) {
				Object made = find.invoke(models, bar[0], trim);
				if (made == null) {
					made = EModelService.class.getMethod("createModelElement", Class.class).invoke(models, control);
					control.getMethod("setElementId", String.class).invoke(made, bar[0]);
					control.getMethod("setContributionURI", String.class).invoke(made, bar[1]);
					children.add(at + 1, made);
				}
				at = children.indexOf(made);
			}
		} catch (ReflectiveOperationException e) {
			Platform.getLog(TrimBars.class).log(new Status(IStatus.ERROR, "com.ibm.rcp.ui.launcher", "the window's bars", e));
		}
	}

	public void windowActivated(IWorkbenchWindow window) {
	}

	public void windowDeactivated(IWorkbenchWindow window) {
	}

	public void windowClosed(IWorkbenchWindow window) {
	}
}
