// Stand-in for the platform's launcher and tab switcher (com.ibm.rcp.ui.launcher).
package com.ibm.rcp.ui.launcher.internal;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.menus.WorkbenchWindowControlContribution;

import com.ibm.rcp.swt.swidgets.SButton;
import com.ibm.rcp.ui.shortcutset.IContextHandler;
import com.ibm.rcp.ui.shortcutset.IShortcutSetHandler;
import com.ibm.rcp.ui.shortcutset.ShortcutManager;

/**
 * The shortcut bar in the window's status line: a button for each shortcut of the
 * com.ibm.rcp.ui.launcher.shortcuts extensions (label, handler, optional context handler); a click
 * opens what the handler stands for, the context handler keeps the button in step.
 */
public class ShortcutBar extends WorkbenchWindowControlContribution {
	protected Control createControl(Composite parent) {
		Composite bar = new Composite(parent, SWT.NONE);
		bar.setLayout(new RowLayout());
		if (ShortcutManager.getInstance().isShortcutDisabled())
			return bar;
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor("com.ibm.rcp.ui.launcher.shortcuts")) {
			try {
				final IShortcutSetHandler handler = (IShortcutSetHandler) e.createExecutableExtension("handler");
				SButton button = new SButton(bar, SWT.PUSH);
				button.setText(e.getAttribute("label"));
				button.addListener(SWT.Selection, event -> handler.open(0, ""));
				if (e.getAttribute("contextHandler") != null)
					((IContextHandler) e.createExecutableExtension("contextHandler")).init(getWorkbenchWindow(), button);
			} catch (CoreException ex) {
				Platform.getLog(ShortcutBar.class).log(ex.getStatus());
			}
		}
		return bar;
	}
}
