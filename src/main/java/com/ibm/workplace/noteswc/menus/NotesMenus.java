/*
 * Builds the Notes menus inside a JFace menu bar and fills them lazily through native callbacks.
 * getTopMenus asks the native layer for the top menus, which calls back createTopLevelMenu once
 * per menu to fill _topMenuList; populateTopMenus then merges each one into a matching workbench
 * menu or adds a new NotesTopMenuManager. Opening a menu runs a listener that calls addChildMenus
 * or addSubMenus, where the native layer calls createNotesMenuItem and then setMenuItemInfo for
 * each item, collecting them in _childMenuList before populateChildMenus contributes them. A
 * shared placeholder item keeps empty menus cascading until they are filled, and the remove and
 * clear methods undo the listeners, placeholders and menus.
 */
package com.ibm.workplace.noteswc.menus;

import com.ibm.notes.images.ImageEntry;
import com.ibm.workplace.notes.ipc.common.requests.ExecuteCommandRequest;
import com.ibm.workplace.noteswc.NotesBootstrap;
import com.ibm.workplace.noteswc.NotesNativeCalls;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.NoteswcPlugin;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;
import com.ibm.workplace.noteswc.util.GroupingInfoUtil;
import com.ibm.workplace.noteswc.util.NoteswcPluginUtil;
import com.ibm.workplace.noteswc.util.PerformanceDataLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.RetargetAction;
import org.eclipse.ui.internal.ActionSetContributionItem;
import org.eclipse.ui.internal.ActionSetMenuManager;

/*****************************************************************************
 * This is a class which does all the work needed to show Notes top menus as well as
 * submenus of various levels
 *
 ****************************************************************************/
public class NotesMenus {


	/**
	 * Command id for opening a database; executeMenuCommand posts this and FILE_OPEN_NEW_ID as an
	 * IPC request instead of running them natively.
	 */
	private static final int FILE_OPEN_DB_ID = 0x40020002;

	/**
	 * Derived from FILE_OPEN_DB_ID, so 0x40020002 + 6 gives 0x40020008.
	 */
	private static final int FILE_OPEN_NEW_ID = (FILE_OPEN_DB_ID + 6);
	
	/**
	 * Also one of the ids in createNotesMenuItem for which a preceding separator is given a
	 * derived id.
	 */
	public static final int SAVE_CMD_ID = 0x6000000B;

	/**
	 * The id to indicate that a level 1 call is made
	 */
	private static final int BY_POSITION = 0x00000001;
	
	/**
	 * The id to indicate that specific submenu member is
	 * to be fetched
	 */
	private static final int BY_MENU_ID = 0x00000002;

	/**
	 * Key under which each NotesTopMenuManager records the Notes top menu id, as a string.
	 */
	private static final String NOTES_TOP_MENU_ID = "notesTopMenuId";

	/**
	 * Id of the menu manager in which child items are placed before the categorize-by-date action
	 * instead of at their Notes index.
	 */
	private static final String COM_IBM_RCP_UI_SHOWMENU = "com.ibm.rcp.ui.showmenu";
	
	/**
	 * Id of the item in that menu before which Notes items are inserted.
	 */
	private static final String CI_GROUP_BY_DATE_TARGET_ACTION_STR = "com.ibm.rcp.csiviews.viewpart.CSIViewPart.categorizeByDate.targetAction";
	
	/**
	 * Menu bar that all top menus are merged into or added to; it must be set before
	 * populateTopMenus, removeNotesMenus or disposeStaleMenus run.
	 */
	private MenuManager _menuBarManager;
	
	/**
	 * Single placeholder item shared by every instance and menu; it keeps an empty MenuManager
	 * showing as a cascading menu, so its menuAboutToShow listener still fires and can fill the
	 * menu.
	 */
	private static IContributionItem _dummyItem = NotesMenusUtil.getDummyAction();

	/**
	 * Top menu items reported by the latest getTopMenus call, in the order the native layer
	 * reported them; open-menu listeners whose item is no longer in this list detach themselves.
	 */
	private final List _topMenuList;
	/**
	 * Items collected by the native callbacks for the menu being filled; cleared before each
	 * native call and after populateChildMenus consumes it.
	 */
	private final List _childMenuList;

	/**
	 * Native handle passed to every native menu call, together with _isForHwnd.
	 */
	private int _handleNative;

	/**
	 * Item started by createNotesMenuItem and finished by setMenuItemInfo; a submenu listener also
	 * sets it to the submenu's parent item before fetching children.
	 */
	private NotesMenuItem _notesMenuItem;

	/**
	 * Display used to run clearMenuListeners for the discarded top menus asynchronously.
	 */
	private Display _display;

	/**
	 * Site whose workbench window part service receives the retarget actions as part listeners.
	 */
	private IWorkbenchPartSite _partSite;

	/**
	 * Source of global action handlers; when null, no retarget actions are created.
	 */
	private IActionBars _actionBars;

	/**
	 * When true, two specific ids are left out of submenus in populateChildMenus.
	 */
	private boolean _isCompApp;

	private boolean _isForHwnd = true;

	public static final int NOTES_TYPE = 1;

	public static final int DESIGNER_TYPE = 2;

	/**
	 * Client type passed to every NotesMenusUtil preference lookup and to the designer check in
	 * populateChildMenus.
	 */
	private int _clientType = NOTES_TYPE;

	private Logger _logger = NotesWcLogger.get();

	/**
	 * Constructor
	 * 
	 */
	private NotesMenus() {
		// Uses the default display, since no shell is given.
		this._display = Display.getDefault();
		this._topMenuList = new ArrayList(10);
		this._childMenuList = new ArrayList(10);
		this._menuBarManager = null;
	}

	/**
	 * Takes the display from the shell so that later asyncExec calls run on that shell's UI
	 * thread.
	 */
	public NotesMenus(Shell shell) {
		this._display = shell.getDisplay();
		this._topMenuList = new ArrayList(10);
		this._childMenuList = new ArrayList(10);
		this._menuBarManager = null;
	}

	/**
	 * @return Returns the _menuBarManager.
	 */
	public MenuManager getMenuBarManager() {
		return _menuBarManager;
	}

	/**
	 * @param menuBarManager
	 *      The _menuBarManager to set.
	 */
	public void setMenuBarManager(MenuManager menuBarManager) {
		this._menuBarManager = menuBarManager;
	}	/**
	 *  @return the part site
	 */
	public IWorkbenchPartSite getSite() {
		return _partSite ;
	}
	
	/**
	 *  @param site
	 */
	public void setSite(IWorkbenchPartSite site) {
		this._partSite = site;
	}
	
	public void setActionBars(IActionBars actionBars) {
		this._actionBars = actionBars;		
	}
	
	public IActionBars getActionBars() {
		return _actionBars;		
	}

	public boolean isCompApp() {
		return this._isCompApp;
	}

	public void setCompApp(boolean b) {
		this._isCompApp = b;
	}

	public void setClientType(int clientType) {
		_clientType = clientType;
	}

	public int getClientType() {
		return _clientType;
	}

	/**
	 * Sets the handle and whether it is a window handle; both are sent as the first two arguments
	 * of each native menu call.
	 */
	public void setHandleNative(int handleNative, boolean isForHwnd) {
		this._handleNative = handleNative;
		this._isForHwnd = isForHwnd;
	}

	public static final void executeOpenDb() {
		// Goes through executeMenuCommand, so the request is posted over IPC rather than run
		// natively.
		executeMenuCommand(FILE_OPEN_DB_ID);
	}

	/**
	 * A zero id is ignored. Open-database and open-new are posted to the dispatcher as XML,
	 * carrying the client type and either the active window's reference id or, when it has none,
	 * the native control handle of that window's shell; every other id is executed directly
	 * through the native call.
	 */
	public static final void executeMenuCommand(int cmdId){
		if (cmdId != 0) {
			if (cmdId != FILE_OPEN_DB_ID && cmdId != FILE_OPEN_NEW_ID) {
				NotesNativeCalls.executeCmd(cmdId, NotesMenus.class);
			} else {				
				ExecuteCommandRequest request = new ExecuteCommandRequest(cmdId);
				request.addParameter("clientType", NoteswcPluginUtil.getCurrentClientType());
				
				IWorkbenchWindow workbenchWindow = NoteswcPluginUtil.getActiveTabbedWindow();
				String wndRefID = GroupingInfoUtil.getInstance().getWndRefID(workbenchWindow);

				if (wndRefID == null) {
					request.addParameter("shellhandle", Integer.toString(NotesBootstrap.getNotesBootstrap().getControlHandle(workbenchWindow.getShell())));
				} else {
					request.addParameter("winref", wndRefID);
				}
				
				NotesDispatcherService.getInstance().postMessage(request.toXmlString());
			}
		}
	}

	
	/**
	 *  This is the method which does a level 1 call
	 *  to find all the top menus for the active shell
	 */
	public synchronized int getTopMenus() {
		// clear the current list if there are any old references
		if (_topMenuList.size() > 0) {
			// Copies the old items so that their listeners can be removed later while the live
			// list is refilled by the native callbacks right away.
			final List cachedList = new ArrayList(_topMenuList.size());
			cachedList.addAll(_topMenuList);
			this._topMenuList.clear();
			// Listener removal updates menus, so it is deferred to the display's event loop
			// instead of running inside this call.
			_display.asyncExec(new Runnable() {
				public void run() { clearMenuListeners(cachedList); }
			});
		}
		
		// Gets reset by the native call
		int rc = -1;
		try {
			long start = System.currentTimeMillis();
			// invoke the native call
			rc = NotesNativeCalls.getTopMenus(_handleNative, _isForHwnd, this);
			long end = System.currentTimeMillis() - start;
			// performance logging
			if(PerformanceDataLogger.getInstance().isEnabled()){
				PerformanceDataLogger.getInstance().log("START: getTopMenus() native call  for hwnd: " + _handleNative + " at: " + start);
				PerformanceDataLogger.getInstance().log("END: getTopMenus() native call  for hwnd: " + _handleNative + " took : " + end + " milliseconds");
				PerformanceDataLogger.getInstance().logSeparator();
			}
		} catch (Throwable t) {
			// A throwable from the native call is only logged; rc then keeps -1 and the list is
			// cleared below.
			if (_logger.isLoggable(Level.FINEST)) {
				_logger.finest("NotesMenus::getTopMenus: Error in invoking native call: " + t.getMessage());
			}
		}

		if (_logger.isLoggable(Level.FINEST)) {
			_logger.finest("The errorCode for getTopMenus() native call is: " + rc);
		}

		// Any non-zero result drops partially collected menus, so populateTopMenus contributes
		// nothing from a failed call.
		if (rc != 0) {
			_topMenuList.clear();
		}

		return rc;
	}

	/*
	 *  This method is where getTopMenus() dll calls back
	 *  @param name, name of the menu
	 *  @param menuId, ID assigned to the menu
	 *  @return int
	 */
	public int createTopLevelMenu(String name, int menuId) {
		// Each new item's index is its position in _topMenuList at the time of the callback, so
		// the first reported menu gets 0, the next 1, and so on.
		NotesTopMenuItem tempMenu = new NotesTopMenuItem(name, menuId);
		tempMenu.setTopMenuIndex(_topMenuList.size());
		_topMenuList.add(tempMenu);

		if (_logger.isLoggable(Level.FINEST)) {
			_logger.log(Level.FINEST, "TopMenu item name: " + name + " and id: " + menuId);
		}

		return 0;
	}

	/**
	* Contributes the collected top level menus to the menu bar
	*/
	public void populateTopMenus() {
		// Add the top level menus to the menu bar
		IContributionItem insertAfterItem = null;

		// Collects the menus kept in this pass; disposeStaleMenus strips the placeholder from menu
		// bar contribution managers that are not in it.
		List list = new ArrayList(_topMenuList.size());

		for (int i = 0; i < _topMenuList.size(); i++) {
			NotesTopMenuItem tempMenu = (NotesTopMenuItem) _topMenuList.get(i);
			IContributionItem contItem = null;
			MenuManager notesTopMenu = null;

			// An id of zero is skipped without being contributed.
			if (tempMenu.getId() == 0) {
				if (_logger.isLoggable(Level.FINEST)) {
					_logger.finest("The menuid is zero, so not contributing");
				}

				continue;
			}
			String strMenuId = String.valueOf(tempMenu.getId());
			// Items for which this lookup returns null are skipped entirely and get no menu or
			// listener.
			NotesMenusUtil.TopItemInfo topItemInfo = NotesMenusUtil.getTopItemInfo(strMenuId, _clientType);
			String from = null;
			boolean merge = false;
			if (topItemInfo != null) {
				from = topItemInfo.id;
				String prevWKItem = topItemInfo.lastItem;
				merge = topItemInfo.bMerge;
				if (topItemInfo.bFound) {
					// A hidden menu is marked as not added, so clearMenuListeners later leaves it
					// alone.
					if (topItemInfo.bHide) {
						tempMenu.setAdded(false);
						continue;
					}
					// Workstation top menu
					contItem = _menuBarManager.find(from);
					if (contItem != null && merge) {
						list.add(contItem);

						// Unwraps action-set wrappers so the real menu manager is used for the
						// merge.
						contItem = getMenuManager(contItem);

						// If it is merged and WK top menu is empty
						// (or disposed) use method for pure Notes top menus
						if (contItem instanceof MenuManager) {
							notesTopMenu = (MenuManager) contItem;
							// An empty or disposed merge target that was created by this class is
							// treated as a pure Notes menu (not merged), so removeNotesMenus
							// disposes it; an empty workbench menu still counts as merged and is
							// kept.
							if (notesTopMenu.getMenu() == null || notesTopMenu.getMenu().isDisposed() || notesTopMenu.isEmpty()) {
								if (contItem instanceof NotesTopMenuManager) {
									tempMenu.setMerged(false);
								} else {
									tempMenu.setMerged(true);
								}
							} else {
								tempMenu.setMerged(true);
							}
							// The placeholder is added only once, so repeated passes do not pile
							// up copies.
							if (notesTopMenu.indexOf(_dummyItem.getId()) == -1){
								notesTopMenu.add(_dummyItem);
							}
						}
					}
				}
				// Reached when there was no merge target: any earlier Notes menu with the same id
				// is removed and disposed before a fresh one is created, so the bar never holds
				// two.
				if (contItem == null) {

					contItem = _menuBarManager.find(String.valueOf(from));
					if (contItem != null) {
						if (contItem instanceof NotesTopMenuManager) {
							_menuBarManager.remove(contItem);
							contItem.dispose();
							contItem = null;
						}
					}
					// Pure Notes top menu
					notesTopMenu = new NotesTopMenuManager(tempMenu.getName(), String.valueOf(from));
					((NotesTopMenuManager) notesTopMenu).setData(NOTES_TOP_MENU_ID, String.valueOf(strMenuId));
					notesTopMenu.add(_dummyItem);
					// With no preferred anchor, the new menu goes after the menu placed in the
					// previous iteration, keeping the Notes order.
					if (prevWKItem == null && insertAfterItem != null) {
						prevWKItem = insertAfterItem.getId();
					}
					// Falls back to the additions group, or the end of the bar, when the anchor is
					// missing from the bar.
					if (prevWKItem != null && _menuBarManager.indexOf(prevWKItem) != -1) {
						_menuBarManager.insertAfter(prevWKItem, notesTopMenu);
					} else {
						String mrkr = "additions";
						if (_menuBarManager.find(mrkr).isGroupMarker()) {
							_menuBarManager.appendToGroup(mrkr, notesTopMenu);
						} else {
							_menuBarManager.add(notesTopMenu);
						}
					}
				}
				final NotesTopMenuItem notesTopMenuItem = tempMenu;
				final MenuManager topMenuMgr = notesTopMenu;
				// Fills the menu each time it opens: removes the placeholder, drops the previous
				// children, and refetches them through addChildMenus with the top menu id as the
				// only path element, then populates them if the native call returned 0.
				IMenuListener adapter = new IMenuListener() {
					public void menuAboutToShow(IMenuManager manager) {
						manager.remove(_dummyItem);
						NotesMenusUtil.clearNotesMenuItemList(notesTopMenuItem.getChildMenuItemsAsList(), notesTopMenuItem.getTopMenu());
						// A listener left over from an earlier getTopMenus pass finds its item
						// gone from _topMenuList and unregisters itself instead of fetching.
						if (!_topMenuList.contains(notesTopMenuItem)) {
							if (_logger.isLoggable(Level.FINEST)) {
								_logger.log(Level.FINEST, "The topmenu has multiple menulisteners");
							}

							if (notesTopMenuItem.getTopMenu() != null) {
								notesTopMenuItem.getTopMenu().removeMenuListener(this);
							}

							return;
						}

						_childMenuList.clear();
						manager.update(true);

						// Only fetches when the opening manager is this item's own top menu, since
						// merged menus may be shared.
						if (manager.equals(notesTopMenuItem.getTopMenu())) {
							int Id = notesTopMenuItem.getId();
							int rc = addChildMenus(new int[] { Id });

							if (rc == 0) {
								populateChildMenus(null, notesTopMenuItem);
							}
						}
					}
				};
				topMenuMgr.addMenuListener(adapter);
				notesTopMenuItem.setTopMenuListener(adapter);
				notesTopMenuItem.setTopMenu(topMenuMgr);
				// The stored adapter marks the menu as live; disposeStaleMenus and
				// removeStaleMenus dispose any NotesTopMenuManager without it.
				if (topMenuMgr instanceof NotesTopMenuManager) {
					((NotesTopMenuManager) topMenuMgr).setData("menuAdapter", adapter);
				}
				insertAfterItem = topMenuMgr;

				// Keep the list of current top menus, so at
				// the end I can null out disposed menus
				list.add(topMenuMgr);
			}
		}

		// Stale menus are only swept when this pass had menus to contribute.
		if (_topMenuList.size() > 0) {
			disposeStaleMenus(list);
		}

		insertAfterItem = null;
	}

	/**
	 * Disposes pure Notes top menus whose listener marker was cleared, and removes the placeholder
	 * from other menu bar managers not kept in this pass; errors are logged and rethrown.
	 */
	private void disposeStaleMenus(List addedMenus) {
		String msg = null;
		if (_logger.isLoggable(Level.FINE)) {
			msg = "The topmenu BEFORE disposing stale menus: " + _menuBarManager.getMenu();
			_logger.log(Level.FINE, msg);
		}
		IContributionItem[] items = _menuBarManager.getItems();
		for (int i = 0; i < items.length; i++) {
			// Separators cannot hold the placeholder or be Notes menus, so they are passed over.
			if (items[i].isSeparator()) {
				continue;
			}
			try {
				if (items[i] instanceof NotesTopMenuManager) {
					NotesTopMenuManager pureNotesMenu = (NotesTopMenuManager) items[i];
					if (pureNotesMenu.getData("menuAdapter") == null) {
						pureNotesMenu.dispose();
						_menuBarManager.remove(pureNotesMenu);
					}
				} else if (!addedMenus.contains(items[i]) && items[i] instanceof IContributionManager) {
					((IContributionManager) items[i]).remove(_dummyItem);
				}
			} catch (Error e) {
				if (_logger.isLoggable(Level.FINE)) {
					_logger.log(Level.FINE, "The disposeStaleMenus() caught error " + e.getMessage() + " while removing item: "
							+ items[i].getId());
				}
				throw e;
			}
		}

		try {
			// Refreshes the bar so that removals show at once.
			_menuBarManager.update(true);

		} catch (Error e) {
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "The disposeStaleMenus(): top menubar's update caught error " + e.getMessage());
			}
			throw e;
		}
		if (_logger.isLoggable(Level.FINE)) {
			msg = "The topmenu AFTER disposing stale menus: " + _menuBarManager.getMenu();
			_logger.log(Level.FINE, msg);
		}
	}

	/*
	 *  This method does a level 1 call of getChildMenus
	 *  to get a level 1 submenu item list for a top menu
	 *  @param activeItemIds 
	 *  @return int
	 */
	public int addChildMenus(int[] activeItemIds) {
		if (_logger.isLoggable(Level.FINEST)) {
			// Reads the first element, so the array must not be empty.
			_logger.finest("The call made is: getChildMenus(" + _handleNative + "," + 2 + "," + 1 + "," + null + "," + activeItemIds[0] + ",null)");
		}
		int rc = -1;
		try {
			long start = System.currentTimeMillis();
			// Sends a path count of 1, so only activeItemIds[0] is used as the top menu id.
			rc = NotesNativeCalls.getChildMenus(_handleNative, _isForHwnd, 2, 1, null, activeItemIds, this);
			long end = System.currentTimeMillis() - start;			
			if(PerformanceDataLogger.getInstance().isEnabled()){
				PerformanceDataLogger.getInstance().log("START: getChildMenus() native call  for hwnd: " + _handleNative + " at: " + start + " milliseconds");
				PerformanceDataLogger.getInstance().log("END: getChildMenus() native call  for hwnd: " + _handleNative + " took : " + end + " milliseconds");
				PerformanceDataLogger.getInstance().logSeparator();
			}
		} catch (Throwable t) {
			if (_logger.isLoggable(Level.FINEST)) {
				_logger.finest("NotesMenus::addChildMenus: Error in invoking native call: " + t.getMessage());
			}
		}

		if (_logger.isLoggable(Level.FINEST)) {
			_logger.finest("The errorCode for Level 1 getChildMenus()native call is: " + rc);
		}

		// A failed or throwing call leaves no partial children for populateChildMenus.
		if (rc != 0) {
			_childMenuList.clear();
		}

		return rc;
	}

	/*
	 *  This is the callback which sets the id and name of a menu item.
	 * Note that by "menu item", I mean either a cascading item or a menu item which
	 *  represents a selectionitem
	 *  @param menuLevel
	 *  @param name
	 *  @param menuId
	 */
	public int createNotesMenuItem(int menuLevel, String name, int menuId) {
		if (_logger.isLoggable(Level.FINEST)) {
			_logger.finest("The child menu item set by Notes: " + name + " and id: " + menuId);
		}

		// The menu level is stored zero based, so level 1 becomes index 0.
		NotesMenuItem tempNotesMenuItem = new NotesMenuItem(name, menuId);
		tempNotesMenuItem.setTopMenuIndex(menuLevel - 1);
		switch (menuId) {
		case 1074135109:
		case 1074135110:
		case 1074397217:
		case SAVE_CMD_ID:
		case 1610612757:
		case 1610612758:
		case 1610612864:
		case 1610743938:
		case 1610743939:
			// Give the preceding separator an id derived from this item
			if (!_childMenuList.isEmpty()) {
				NotesMenuItem prevNotesMenuItem = (NotesMenuItem) _childMenuList.get(_childMenuList.size() - 1);
				if ((prevNotesMenuItem.getId() != 1074397217)
						&& (prevNotesMenuItem.getId() != 1610612757)
						&& (prevNotesMenuItem.getId() != SAVE_CMD_ID)
						&& (prevNotesMenuItem.getId() != 1610612864)
						&& prevNotesMenuItem.isSeparator()) {
					prevNotesMenuItem.setId(menuId + 64);
				}
			}
			break;
		default:
			break;
		}
		// The item is held until setMenuItemInfo completes it and adds it to _childMenuList.
		_notesMenuItem = tempNotesMenuItem;
		return 0;
	}

	/*
	 *  This is the callback which sets the item info for a menu item
	 *  that's been sent across the JNI layer
	 */
	public int setMenuItemInfo(int menuLevel, int itemIndex, boolean isSeparator, boolean isDisabled, boolean isChecked, boolean hasSubmenu) {
		// Must follow createNotesMenuItem for the same item, which leaves the pending item in
		// _notesMenuItem.
		NotesMenuItem item = _notesMenuItem;
		item.setItemIndex(itemIndex);
		item.setSeparator(isSeparator);
		item.setDisabled(isDisabled);
		item.setChecked(isChecked);
		item.setHasSubMenu(hasSubmenu);
		_childMenuList.add(item);
		// Resets the pending item so each callback pair builds a separate item.
		_notesMenuItem = null;
		return 0;
	}

	/*
	 *  Contributes the items collected in _childMenuList to the menu of a
	 *  top menu (notesMenuItem is null) or of a cascading menu item.
	 */
	public void populateChildMenus(NotesMenuItem notesMenuItem, NotesTopMenuItem notesTopMenuItem) {
		// For top menus listed in merged.top.menus, separators without an id are not added at the
		// top level.
		boolean hideTopMenuSeparator = false;
		// See if the top menu is one of the merged top menus
		String menusList = NotesMenusUtil.getResourceString("merged.top.menus", _clientType);
		// The check is a substring search, so a top menu id that is part of a longer listed id
		// also matches.
		if (menusList != null) {
			if (menusList.indexOf(String.valueOf(notesTopMenuItem.getId())) != -1) {
				hideTopMenuSeparator = true;
			}
		}

		// Id under which the item following a placeholder item is looked up
		String addBackItemPlacement = null;

		// The previous cascading menu
		IMenuManager curMenu = null;
		// Children of a cascading item go into its submenu; top-level children go into the top
		// menu.
		if (notesMenuItem != null) {
			curMenu = getMenuManager(notesMenuItem.getChildMenu());
		} else {
			curMenu = getMenuManager(notesTopMenuItem.getTopMenu());
		}

		if (curMenu == null) {
			if (_logger.isLoggable(Level.FINEST)) {
				_logger.log(Level.FINEST, "The MenuManager for contributing the children to is null.");
			}

			return;
		}

		for (int y = 0; y < _childMenuList.size(); y++) {
			IContributionItem contItem = null;
			boolean contItemInPref = false;
			NotesMenuItem tempMenuItem = (NotesMenuItem) _childMenuList.get(y);
			int widgetMenuIndex = tempMenuItem.getItemIndex();
			String cuiItemId = null;

			// This item is not added itself; the next item is looked up under its id
			if ((notesMenuItem == null) && (tempMenuItem.getId() == 1610743997)) {
				addBackItemPlacement = "1610743997";
			} else {
				// See if the current item is desired to be hidden,
				// if yes, continue and don't add to submenu
				if (notesMenuItem != null && _isCompApp) {
					switch (tempMenuItem.getId()) {
					case 1610612822:
					case 1610612824:
						continue;
					}
				}

				// Under the submenu whose id plus top menu id equals 1610747918, the open-database
				// item is shown only in the designer client.
				if ((notesMenuItem != null) && (notesMenuItem.getId() + notesTopMenuItem.getId()) == 1610747918) {
					if (_clientType != DESIGNER_TYPE && tempMenuItem.getId() == FILE_OPEN_DB_ID) {
						continue;
					}
				}
				// Submenus and separators with an id are keyed by the sum of top menu id and item
				// id, e.g. top 10 and item 5 give "15"; plain items use their own id.
				if (((tempMenuItem.hasSubMenu()) || (tempMenuItem.isSeparator() && tempMenuItem.getId() != 0))) {
					cuiItemId = String.valueOf(notesTopMenuItem.getId() + tempMenuItem.getId());
				} else {
					cuiItemId = String.valueOf(tempMenuItem.getId());
				}
				if (notesTopMenuItem.getId() == 3980) {
					switch (tempMenuItem.getId()) {
					case 1610743936:
						cuiItemId = "1630747781";
						break;
					case 1610743937:
						cuiItemId = "1630747782";
						break;
					}
				}
				// Applies the key saved by the marker item, once, to the item right after it.
				if (notesMenuItem == null && addBackItemPlacement != null) {
					cuiItemId = addBackItemPlacement;
					addBackItemPlacement = null;
				}

				// Insertion anchor for preference-placed items; replaced by the found anchor id
				// below.
				String newIndex = cuiItemId;
				

				// See if the current item has even the slightest chance of getting into the preferences
				NotesMenusUtil.ChildItemInfo childItemInfo = NotesMenusUtil.getChildItemInfo(cuiItemId, _clientType);
				boolean merge = false;
				boolean before = false;
				// Items with no preference info are not contributed at all.
				if (childItemInfo != null) {
					before = childItemInfo.bReplace;
					merge = childItemInfo.bMerge;
					String id = childItemInfo.id;

					if (childItemInfo.bFound) {
						// From here the preference id is the item's key for the action id,
						// retarget lookup and submenu id.
						cuiItemId = id;
						if (childItemInfo.bHide) {
							continue;
						}
						
						// Change name of the menu
						if (childItemInfo.bPrefix) {
							tempMenuItem.setName(NoteswcPlugin.getResourceString("str.notes.menu.prefix") + tempMenuItem.getName());
						}
						
						// Note id is the anchor for before/after insertion and merge
						id = childItemInfo.topMenu1;
						String altId = childItemInfo.topMenu2;
						// Looks for the anchor under the first id, then the second; a match on the
						// second always merges after it, never before.
						contItem = curMenu.find(id);
						if (contItem == null) {
							if (altId != null) {
								contItem = curMenu.find(altId);
								if (contItem != null) {
									before = false;
									merge = true;
									id = altId;
								}
							}
						}

						if (contItem != null) {
							contItemInPref = true;
							newIndex = id;
						}
					}

					// Clamps the Notes index to the end of the menu, e.g. index 7 in a menu with 5
					// items becomes 5; in submenus without an anchor it is always set to the end.
					if (contItem == null && notesMenuItem != null
							|| widgetMenuIndex >= curMenu.getItems().length && curMenu.getItems().length > 0) {
						widgetMenuIndex = curMenu.getItems().length;
					}
					if (tempMenuItem.isSeparator()) {
						if (hideTopMenuSeparator && notesMenuItem == null && tempMenuItem.getId() == 0) {
							continue;
						}
						// When merging before an existing anchor, the existing item is reused and
						// moved rather than a new separator added.
						if (!merge || !before || contItem == null) {
							contItem = (IContributionItem) new Separator();
						}
					} else if (tempMenuItem.hasSubMenu()) {
						IMenuManager subMenu = null;
						// A merged submenu reuses the anchor's menu manager, so Notes children are
						// added into the existing menu.
						if (merge && before && contItem != null) {
							if (contItem == null) {
								continue;
							}

							IMenuManager subMenu1 = getMenuManager(contItem);
							contItem = subMenu1;
							// make sure an empty merged submenu still shows as cascading
							if (subMenu1 != null) {
								MenuManager manager = (MenuManager) subMenu1;
								if (manager.getMenu() == null || manager.getMenu().isDisposed() || manager.isEmpty()){
									manager.add(_dummyItem);
								}
							}

							tempMenuItem.setChildMenu(subMenu1);
							subMenu = subMenu1;
						} else {
							// Otherwise a new submenu holding the placeholder is created so it
							// shows as cascading before it is filled.
							subMenu = new MenuManager(tempMenuItem.getName(), cuiItemId);
							contItem = subMenu;
							subMenu.add(_dummyItem);
							tempMenuItem.setChildMenu(subMenu);
						}

						String idStr;
						// The id path is the chain of ids from the top menu down, e.g. top 7 and
						// item 12 give "7,12", and a child 15 of that item gives "7,12,15".
						if (notesMenuItem == null) {
							idStr = String.valueOf(notesTopMenuItem.getId()) + "," + tempMenuItem.getId();

						} else {
							idStr = notesMenuItem.getIdStr() + "," + tempMenuItem.getId();
						}
						tempMenuItem.setIdStr(idStr);
						final NotesMenuItem notesMenuItem1 = tempMenuItem;
						final NotesTopMenuItem notesTopMenuItem1 = notesTopMenuItem;
						// Fills this submenu on each opening: removes the placeholder and old
						// children, turns the id path into an int array for addSubMenus, and
						// populates on a 0 result.
						IMenuListener adapter = new IMenuListener() {
							public void menuAboutToShow(IMenuManager manager) {
								_notesMenuItem = notesMenuItem1;
								manager.remove(_dummyItem);
								NotesMenusUtil.clearNotesMenuItemList(_notesMenuItem.getSubMenuItemsAsList(), manager);

								_childMenuList.clear();

								int[] activeItemIdsArray = NotesMenusUtil.getIntArrayFromString(notesMenuItem1.getIdStr());
								// An empty or unparsable path fetches nothing and leaves the
								// submenu empty.
								if (activeItemIdsArray == null || activeItemIdsArray.length == 0) {
									return;
								}

								int rc = addSubMenus(activeItemIdsArray);
								manager.update(true);
								if (rc == 0) {
									populateChildMenus(notesMenuItem1, notesTopMenuItem1);
								}
							}
						};
						subMenu.addMenuListener(adapter);
						tempMenuItem.setMenuListener(adapter);
					} else {
						// Menu Item
						IAction action = null;
						// Uses a retarget action only when the preference asks for it and the
						// action bars have a global handler under the item key; otherwise a plain
						// action runs the Notes command.
						if (childItemInfo.bRetarget && getActionBars() != null) {
							IAction globalActionHandler = getActionBars().getGlobalActionHandler(cuiItemId);
							if (globalActionHandler != null) {
								action = new NotesRetargetAction(cuiItemId, tempMenuItem.getName());
								((NotesRetargetAction) action).setActionHandler(globalActionHandler);
								// The action listens to part changes, so its handler follows the
								// active part; NotesRetargetAction.dispose removes this listener.
								this.getSite().getWorkbenchWindow().getPartService().addPartListener((RetargetAction) action);
								contItem = new ActionContributionItem(action);
								action.setEnabled(globalActionHandler.isEnabled());
							}
						}
						if (action == null) {
							// The command id is the Notes item id, not the preference key; a
							// throwable from the native call is logged and not rethrown.
							action = new Action() {
								public void run() {
									try {
										NotesNativeCalls.executeCmd(tempMenuItem.getId(), NotesMenus.class);
									} catch (Throwable t) {
										if (_logger.isLoggable(Level.FINEST)) {
											_logger.finest("NotesMenus:: populateChildMenus: Error in making executeCmd native call" + t.getMessage());
										}
									}
								}
							};
							action.setId(cuiItemId);
							contItem = new ActionContributionItem(action);
							action.setEnabled(!tempMenuItem.isDisabled());
						}

						// Images are looked up by the Notes item id as a string; either descriptor
						// is set only when present.
						ImageEntry imageEntry = NoteswcPlugin.getDefault().getImageProviderService().getImageEntry(Integer.toString(tempMenuItem.getId()), null);
						if (imageEntry != null) {
							if (imageEntry.getImageDescriptor() != null) {
								action.setImageDescriptor(imageEntry.getImageDescriptor());
							}
							if (imageEntry.getDisabledImageDescriptor() != null) {
								action.setDisabledImageDescriptor(imageEntry.getDisabledImageDescriptor());
							}
						}
						if (tempMenuItem.isChecked()) {
							action.setChecked(true);
						}
						String name = tempMenuItem.getName();
						// A trailing '@' keeps the text after an '@' from being read as an accelerator
						if (name.indexOf("@") != -1) {
							if (name.indexOf("\t") == -1) {
								name = name.concat("@");
							}
						}
						action.setText(name);
						// On macOS, an item text with both a '+' and a tab gets no accelerator.
						if (Platform.getOS().equalsIgnoreCase("macosx")
								&& name.indexOf("+") != -1) {
							if (name.indexOf("\t") != -1) {
								action.setAccelerator(0);
							}
						}
					}
					
					// Merging before an anchor moves the existing item to the Notes index, unless
					// the top menu is one of the merged top menus.
					if (merge && before && contItemInPref) {
						tempMenuItem.setMerged(true);
						if (!hideTopMenuSeparator) {
							// Move the merged item to the position Notes reports
							contItem = curMenu.find(id);
							if (contItem != null) {
								curMenu.remove(contItem);
								((MenuManager) curMenu).insert(widgetMenuIndex, contItem);
							}
						}
					} else if (contItemInPref) {
						// Preference-placed items go directly before or after the found anchor.
						if (childItemInfo.bBefore) {
							((MenuManager) curMenu).insertBefore(newIndex, contItem);
						} else {
							((MenuManager) curMenu).insertAfter(newIndex, contItem);
						}
					} else {
						// A menu with no id is treated as having an empty id, so it never matches
						// the show menu id.
						String name = (curMenu).getId() == null ? "" : (curMenu).getId();
						IContributionItem item = ((MenuManager) curMenu).find(CI_GROUP_BY_DATE_TARGET_ACTION_STR);
						if (name.equals(COM_IBM_RCP_UI_SHOWMENU) && item != null) {
							/* insert the item before the categorize by date item */
							((MenuManager) curMenu).insertBefore(CI_GROUP_BY_DATE_TARGET_ACTION_STR, contItem);

							/* add a separator after the last item */
							int totalItemsGot = _childMenuList.size();
							// After the last collected item, a separator is added so Notes items
							// are set apart from the workbench items that follow.
							if (y == totalItemsGot - 1) {
								((MenuManager) curMenu).insertAfter(contItem.getId(), new Separator());
							}
						} else {
							((MenuManager) curMenu).insert(widgetMenuIndex, contItem);
						}
					}
					// Recording the contribution and parent lets clearNotesMenuItemList remove
					// these items when the menu is next opened or cleared.
					tempMenuItem.setMenuItem(contItem);
					if (notesMenuItem != null) {
						notesMenuItem.addSubMenuItem(tempMenuItem);
					} else {
						notesTopMenuItem.addChildMenuItem(tempMenuItem);
					}
				}
			}
		}

		// add the end markers now that all children contributed, where required
		if (curMenu instanceof NotesTopMenuManager) {
			((NotesTopMenuManager) curMenu).addAdditions();
		}

		// Redraws the menu after all insertions, then clears the collected items and pending item
		// so the next fetch starts empty.
		curMenu.update(true);
		
		_childMenuList.clear();
		_notesMenuItem = null;
	}

	/**
	 * Unwraps action-set contribution items to their inner manager, maps an action-set menu
	 * manager to its parent, returns other menu managers as they are, and returns null for
	 * anything else.
	 */
	private IMenuManager getMenuManager(IContributionItem menuItem) {
		IMenuManager retVal = null;
		if(menuItem instanceof ActionSetContributionItem){
			ActionSetContributionItem item = (ActionSetContributionItem) menuItem;
			retVal = getMenuManager((IMenuManager) item.getInnerItem());
		} else if(menuItem instanceof ActionSetMenuManager){
			retVal = (IMenuManager) ((ActionSetMenuManager) menuItem).getParent();
		} else if(menuItem instanceof IMenuManager){
			retVal = (IMenuManager) menuItem;
		}
		return retVal;
	}

	/**
	 * Fetches children for a full id path, as built by populateChildMenus; unlike addChildMenus
	 * the path length is sent as the count and the list is cleared first.
	 */
	public synchronized int addSubMenus(int[] activeItemIds) {
		if (_logger.isLoggable(Level.FINEST)) {
			// Reads the first element, so the array must not be empty.
			_logger.finest("Calling dll for submenus: " + "getChildMenus(" + _handleNative + "," + 1 + "," + activeItemIds.length + ","
					+ activeItemIds + "," + activeItemIds[0] + ",null)");
		}

		// Gets reset by the native call
		int rc = -1;
		try {
			_childMenuList.clear();
			long start = System.currentTimeMillis();
			rc = NotesNativeCalls.getChildMenus(_handleNative, _isForHwnd, 2, activeItemIds.length, null, activeItemIds, this);
			long end = System.currentTimeMillis() - start;
			// performance logging
			if(PerformanceDataLogger.getInstance().isEnabled()){
				PerformanceDataLogger.getInstance().log("START: getChildMenus() native call for submenus of hwnd: " + _handleNative + " at: " + start + " milliseconds");
				PerformanceDataLogger.getInstance().log("END: getChildMenus() native call for submenus of hwnd: " + _handleNative + " took: " + end+ " milliseconds");			
				PerformanceDataLogger.getInstance().logSeparator();
			}
		} catch (Throwable t) {
			if (_logger.isLoggable(Level.FINEST)) {
				_logger.finest("NotesMenus::addSubMenus: Error in invoking native call: " + t.getMessage());
			}
		}

		if (_logger.isLoggable(Level.FINEST)) {
			_logger.finest("The errorCode for getChildMenus() native call is: " + rc);
		}

		// A non-zero or failed result leaves no partial items.
		if (rc != 0) {
			_childMenuList.clear();
		}

		return rc;

	}

	/**
	 * Removes the placeholder from every top-level contribution manager in the bar; does nothing
	 * when no bar is set.
	 */
	public void removeDummyMenus() {
		if (_menuBarManager == null) {
			return;
		}

		IContributionItem[] menuItems = null;
		menuItems = _menuBarManager.getItems();
		for (int i = 0; i < menuItems.length; i++) {
			if (menuItems[i] instanceof IContributionManager)
				((IContributionManager) menuItems[i]).remove(_dummyItem);
		}

		_menuBarManager.update(true);
	}

	/**
	 * Detaches each top menu, removes its placeholder and disposes menus that are pure Notes or
	 * not merged; merged workbench menus are kept. Errors during updates are logged and rethrown.
	 */
	public void removeNotesMenus() {
		if (_topMenuList == null) {
			return;
		}

		for (int i = 0; i < _topMenuList.size(); i++) {
			NotesTopMenuItem ntmi = (NotesTopMenuItem) _topMenuList.get(i);
			// clearListener adds the placeholder back, so it is removed again just below.
			clearListener(ntmi);		

			MenuManager topMenu = ntmi.getTopMenu();
			if (topMenu != null) {
				topMenu.remove(_dummyItem);
				try {
					topMenu.update(true);
				} catch (Error e) {
					if (_logger.isLoggable(Level.FINE)) {
					_logger.log(Level.FINE, "The removeNotesMenus():topMenu update caught error "+ e.getMessage() + " while updating item: "+ ntmi);
				}
				throw e;
				}
			}

			// Pure Notes menus are always removed; other menus only when not marked merged.
			if (topMenu instanceof NotesTopMenuManager || !ntmi.isMerged()) {
				if (topMenu != null) {
					topMenu.dispose();
					_menuBarManager.remove(topMenu);
					ntmi.setTopMenu(null);
				}
			}
		}

		if (_menuBarManager != null) {
			try {
				_menuBarManager.update(true);

			} catch (Error e) {

				if (_logger.isLoggable(Level.FINE)) {
					_logger.log(Level.FINE, "The removeNotesMenus():top menubar's update caught error "+ e.getMessage());
				}
				throw e;
			}
		}
		// Clearing the list also makes any listener still attached detach itself on its next
		// opening.
		_topMenuList.clear();
	}

	/**
	 * Static form of disposeStaleMenus for any menu manager: disposes Notes top menus without a
	 * listener marker and removes the placeholder from every other contribution manager in it.
	 */
	public static void removeStaleMenus(IMenuManager manager) {
		if (manager instanceof MenuManager) {
			MenuManager mgr = (MenuManager) manager;
			IContributionItem[] items = mgr.getItems();
			for (int i = 0; i < items.length; i++) {

				if (items[i].isSeparator()) {
					continue;
				}

				// Only remove stales, rest are taken care of in populateTopMenus.
				if (items[i] instanceof NotesTopMenuManager) {
					NotesTopMenuManager pnotesMenu = (NotesTopMenuManager) items[i];
					if (pnotesMenu.getData("menuAdapter") == null) {
						pnotesMenu.dispose();
						mgr.remove(pnotesMenu);
					}
				} else if (items[i] instanceof IContributionManager) {
					((IContributionManager) items[i]).remove(_dummyItem);
				}
			}
			mgr.update(true);
		}
	}

	/**
	 * Clears listeners only for items marked as added; the passed list is emptied afterwards.
	 */
	public void clearMenuListeners(List list) {
		int size = list.size();

		if (size > 0) {
			for (int i = 0; i < size; i++) {
				NotesTopMenuItem tempTopMenu = (NotesTopMenuItem) list.get(i);
				if (tempTopMenu.isAdded()) {
					clearListener(tempTopMenu);
				}
			}
			list.clear();
		}
	}
	
	/**
	 * Empties _topMenuList first, then detaches the copied items.
	 */
	public void clearMenuListeners() {
		ArrayList arrayList = new ArrayList(_topMenuList);
		this._topMenuList.clear();
		clearMenuListeners(arrayList);
		arrayList = null;
	}

	/**
	 * Removes the open listener and the live marker, so the stale sweeps may dispose the menu
	 * later, then drops its children and puts the placeholder back so it still shows as cascading.
	 */
	private void clearListener(NotesTopMenuItem menuItem) {
		IMenuManager topMenu = menuItem.getTopMenu();
		if (topMenu != null) {
			IMenuListener listener = menuItem.getTopMenuListener();
			if (listener != null) {
				topMenu.removeMenuListener(listener);
			}
			if (topMenu instanceof NotesTopMenuManager) {
				((NotesTopMenuManager) topMenu).setData("menuAdapter", null);
			}

			// Empty active menubar children
			NotesMenusUtil.clearNotesMenuItemList(menuItem.getChildMenuItemsAsList(), menuItem.getTopMenu());
			if (topMenu.find(_dummyItem.getId()) == null){
				topMenu.add(_dummyItem);
			}
			
			try {
				topMenu.update(true);
			} catch (Error e) {
				if (_logger.isLoggable(Level.FINE)) {
					_logger.log(Level.FINE, "The clearListener() caught error " + e.getMessage() + " while updating item: " + menuItem);
				}				
				throw e;
			}
		}
	}

	/**
	 * Retarget action whose handler is set directly by the enclosing class and which unregisters
	 * itself as a part listener on dispose.
	 */
	private class NotesRetargetAction extends RetargetAction {
		public NotesRetargetAction(String actionID, String text) {
			super(actionID, text);
		}

		public NotesRetargetAction(String actionID, String text, int style) {
			super(actionID, text, style);
		}

		/*
		 *  Made public so the handler can be set from the enclosing class.
		 */
		public void setActionHandler(IAction handler) {
			// Widens access to the superclass method so populateChildMenus can set the global
			// handler.
			super.setActionHandler(handler);
		}

		public void dispose() {
			super.dispose();
			// Matches the addPartListener call in populateChildMenus; the site must still be set
			// when the action is disposed.
			NotesMenus.this.getSite().getWorkbenchWindow().getPartService().removePartListener(this);
		}
	}

}
