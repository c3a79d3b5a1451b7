/*
 * Creates an empty menu and rebuilds its entries on every Show event from the current communities.
 * Only the one live menu is kept; asking for a new one disposes the old.
 */
package com.ibm.collaboration.realtime.application.actions;

import com.ibm.collaboration.realtime.im.community.Community;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.jface.action.IMenuCreator;

/**
 * The drop-down of a status item: one entry per logged-in community, setting the status there
 * only; the entry is checked where the status is already set.
 */
public class ChangeStatusMenuCreator implements IMenuCreator, Listener {

	/**
	 * Must not be null: fill calls equals on it.
	 */
	private final String status;
	private Menu menu;

	public ChangeStatusMenuCreator(String status) {
		this.status = status;
	}

	/**
	 * Both getMenu forms dispose the earlier menu, then leave the entries to the Show listener.
	 */
	public Menu getMenu(Control parent) {
		dispose();
		menu = new Menu(parent);
		menu.addListener(SWT.Show, this);
		return menu;
	}

	public Menu getMenu(Menu parent) {
		dispose();
		menu = new Menu(parent);
		menu.addListener(SWT.Show, this);
		return menu;
	}

	/**
	 * JFace asks for the menu once and shows that menu again later: its entries are made anew each
	 * time it is shown, so that the check marks follow the status.
	 */
	public void handleEvent(Event event) {
		Menu m = (Menu) event.widget;
		// Old entries are removed first so a re-shown menu does not list each community twice.
		for (MenuItem old : m.getItems()) {
			old.dispose();
		}
		fill(m);
	}

	private void fill(Menu m) {
		// Communities not logged in get no entry; with none logged in the menu is empty.
		for (final Community community : CommunityUtil.getAllCommunities()) {
			if (!community.isLoggedIn()) {
				continue;
			}
			MenuItem item = new MenuItem(m, SWT.CHECK);
			item.setText(community.getName());
			item.setSelection(status.equals(community.getStatus()));
			item.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					// Selecting an entry, even one already checked, sets the status on that
					// community only.
					community.setStatus(status);
				}
			});
		}
	}

	public void dispose() {
		if (menu != null && !menu.isDisposed()) {
			menu.dispose();
		}
		menu = null;
	}
}
