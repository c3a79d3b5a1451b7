/*
 * Provides a sort menu for a FileViewer. The action supplies a menu creator that builds two radio
 * items, one for each sort order. Choosing an item asks the viewer to sort its table by a string
 * identifier. Each time the menu opens, it reads the viewer's current identifier back to check the
 * matching item.
 */
package com.ibm.collaboration.realtime.persistentchat.files;

import com.ibm.collaboration.realtime.chat.actions.ChatWindowAction;
import com.ibm.collaboration.realtime.persistentchat.strings.Messages;

import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class FileSortAction extends ChatWindowAction {
	
	FileViewer parent = null;
	IMenuCreator _menuCreator;
	
	/**
	 * Sort files menu item
	 */
	public FileSortAction (FileViewer parent) {
		super(4);
		this.parent = parent;
		// One creator is made per action and returned by getMenuCreator on every request; menus
		// themselves are built fresh on each getMenu call.
		_menuCreator = new MenuCreator();
	}
	
	/**
	 * Sort files menu
	 */
	class MenuCreator implements IMenuCreator {
		/* (non-Javadoc)
		 * @see org.eclipse.jface.action.IMenuCreator#dispose()
		 */
		public void dispose() {
			// nothing
		}

		/* (non-Javadoc)
		 * @see org.eclipse.jface.action.IMenuCreator#getMenu(org.eclipse.swt.widgets.Control)
		 */
		public Menu getMenu(Control parent) {
			// Each call makes a new menu, so every menu gets its own items and listeners.
			Menu menu = new Menu(parent); 
			buildMenu(menu);
			return menu;
		}

		/* (non-Javadoc)
		 * @see org.eclipse.jface.action.IMenuCreator#getMenu(org.eclipse.swt.widgets.Menu)
		 */
		public Menu getMenu(Menu parent) {
			Menu menu = new Menu(parent); 
			buildMenu(menu);
			return menu;
		}
		
		/**
		 * Build the menu
		 */
		private void buildMenu (Menu menu) {
			
			final MenuItem byFilename = new MenuItem(menu, SWT.RADIO);
			byFilename.setText(Messages.SortByFilenameMenuItem);
			byFilename.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					if (e.widget instanceof MenuItem) {
						// These identifier strings must match the ones compared in menuShown
						// below, or the radio state will not follow the chosen sort.
						parent.sortTableView("sort_by_filename");
					}
				}
			});
			final MenuItem byPostedTime = new MenuItem(menu, SWT.RADIO);
			byPostedTime.setText(Messages.SortByPostedTimeMenuItem);
			byPostedTime.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					if (e.widget instanceof MenuItem) {
						parent.sortTableView("sort_by_postedtime");
					}
				}
			});
			// Update the state of the radio buttons on the menu
			menu.addMenuListener(new MenuAdapter() {
				// Both items are cleared first, so when the viewer reports any other identifier,
				// null included, no item appears checked; equals is called on the literal, so a
				// null identifier is handled.
				public void menuShown(MenuEvent e) {
					byFilename.setSelection(false);
					byPostedTime.setSelection(false);
					String sortedIdentifier = parent.getTableSortedIdentifier();
					if ("sort_by_filename".equals(sortedIdentifier)) {
						byFilename.setSelection(true);
					} else if ("sort_by_postedtime".equals(sortedIdentifier)) {
						byPostedTime.setSelection(true);
					}
				}
			});
		}
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#getText()
	 */
	public String getText() {
		return Messages.SortMenu;
	}

	public void dispose() {
		super.dispose();
	}
	
	public IMenuCreator getMenuCreator() {
		return _menuCreator;
	}
}
