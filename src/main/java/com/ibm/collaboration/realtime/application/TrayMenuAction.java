/*
 * Wraps either a submenu or a single action of the tray menu. A submenu item has no delegate and
 * shows its manager's items through a menu creator that disposes the previous menu each time it
 * builds one; addAction files child items into the group their path names. A delegate item
 * forwards running and the menu's about-to-show to its IActionDelegate, so the delegate can update
 * enablement and text before showing.
 */
package com.ibm.collaboration.realtime.application;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.IActionDelegate2;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * An item of the tray menu, made from an action set's action (it runs the action's delegate) or
 * menu (a submenu holding the actions added to it; {@link #manager} holds its groups).
 */
public class TrayMenuAction extends Action implements IMenuListener {

	/** The submenu's contents, for an item made from a menu. */
	public final MenuManager manager = new MenuManager();

	/**
	 * Id of the group in the parent submenu where addAction places this item.
	 */
	private final String path;
	/**
	 * Null for submenu items, which makes run and menuAboutToShow do nothing.
	 */
	private IActionDelegate delegate;

	/**
	 * A submenu.
	 */
	public TrayMenuAction(String id, String label, String path) {
		// The drop-down style makes the menu creator below supply the submenu.
		super(label, AS_DROP_DOWN_MENU);
		setId(id);
		this.path = path;
		setMenuCreator(new IMenuCreator() {
			private Menu menu;

			public Menu getMenu(Control parent) {
				// At most one live menu per creator: the earlier one is disposed first.
				dispose();
				menu = manager.createContextMenu(parent);
				return menu;
			}

			public Menu getMenu(Menu parent) {
				dispose();
				menu = new Menu(parent);
				// Index -1 appends each item, keeping the manager's order.
				for (org.eclipse.jface.action.IContributionItem item : manager.getItems()) {
					item.fill(menu, -1);
				}
				return menu;
			}

			public void dispose() {
				if (menu != null && !menu.isDisposed()) {
					menu.dispose();
				}
				menu = null;
			}
		});
	}

	/**
	 * An action whose delegate shows a pulldown menu (the caller sets its menu creator).
	 */
	public TrayMenuAction(IActionDelegate delegate, boolean pulldown, String id, String namespace, String icon,
			String label, String path) {
		// A pulldown needs a menu creator set by the caller; otherwise it is a plain push item.
		super(label, pulldown ? AS_DROP_DOWN_MENU : AS_PUSH_BUTTON);
		setId(id);
		this.delegate = delegate;
		this.path = path;
		// With no icon the item has only its label; otherwise the image is found in the plug-in
		// named by namespace.
		if (icon != null) {
			setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin(namespace, icon));
		}
	}

	public TrayMenuAction(IActionDelegate delegate, String id, String namespace, String icon, String label, String path) {
		this(delegate, false, id, namespace, icon, label, path);
	}

	public String getPath() {
		return path;
	}

	public IActionDelegate getActionDelegate() {
		return delegate;
	}

	/**
	 * Adds an action to this submenu, in the group its path names when there is one.
	 */
	public void addAction(TrayMenuAction action) {
		// Example: a path "group1" that matches a marker in the manager puts the action at the end
		// of that group; an unmatched path appends it to the end of the menu.
		if (manager.find(action.getPath()) != null) {
			manager.appendToGroup(action.getPath(), action);
		} else {
			manager.add(action);
		}
	}

	public void runWithEvent(Event event) {
		// IActionDelegate2 delegates get the SWT event; others go through run.
		if (delegate instanceof IActionDelegate2) {
			((IActionDelegate2) delegate).runWithEvent(this, event);
		} else {
			run();
		}
	}

	public void run() {
		if (delegate != null) {
			delegate.run(this);
		}
	}

	/**
	 * The manager argument is never read, so callers may pass null.
	 */
	public void menuAboutToShow(IMenuManager menuManager) {
		if (delegate != null) {
			delegate.selectionChanged(this, StructuredSelection.EMPTY);
		}
	}
}
