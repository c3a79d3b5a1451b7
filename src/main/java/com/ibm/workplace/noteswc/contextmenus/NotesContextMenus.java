/*
 * Builds SWT popup menus from lists of NotesMenuItem that a native Notes process returns as XML,
 * and sends the chosen item's command back through NotesNativeCalls. The static getMenu asks for
 * the items through request(), parses them with NotesContextMenuReader and wraps them in a
 * MenuManager. create() instead stores items it is given and schedules a UIJob that finds or
 * builds the menu for a Notes view or preview part and pops it up. Each time the menu is about to
 * show, the manager's listener queues the previous top-level contributions for disposal, may add a
 * LiveName cascade, and rebuilds every item from _menuItems, tracking the new ones in
 * _contribItems for the next round.
 */
package com.ibm.workplace.noteswc.contextmenus;

import com.ibm.csi.types.DocumentSummary;
import com.ibm.rcp.realtime.livenames.LiveName;
import com.ibm.rcp.realtime.livenames.LiveNameContextMenuContent;
import com.ibm.rcp.realtime.livenames.LiveNameSelection;
import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.noteswc.NotesNativeCalls;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.action.OpenInNewWindowAction;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;
import com.ibm.workplace.noteswc.menus.NotesMenuActionExtensions;
import com.ibm.workplace.noteswc.menus.NotesMenuHandler;
import com.ibm.workplace.noteswc.menus.NotesMenusUtil;
import com.ibm.workplace.noteswc.views.NotesView;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.ObjectActionContributorManager;
import org.eclipse.ui.progress.UIJob;

public class NotesContextMenus {

	private static Logger		s_logger = NotesWcLogger.get();
	
	/**
	 * Id given to the LiveName cascade menu built in addLiveNameContextMenu.
	 */
	private static final String LIVENAME_MENU = "LiveNameMenu";
	/**
	 * Data key under which the cursor location at the moment the menu is built is stored on the
	 * SWT Menu.
	 */
	private static final String CURSOR_PROP = "cursorLocation";
	public static String        LIVENAME_OBJECTCLASS_NAME = "com.ibm.rcp.realtime.livenames.LiveNameSelection";
	/**
	 * Vector of NotesMenuItem; create writes it and createContextMenu reads it under
	 * _menuItemsLock, while the static getMenu sets it directly on a new instance before any
	 * listener can run.
	 */
	private Vector				_menuItems;
	private Object				_menuItemsLock = new Object();
	/**
	 * Window handle; 0 means none, so getMenu skips the NotesView lookup and only tries the
	 * preview part.
	 */
	private int					_hWnd;
	/**
	 * Items added straight to the root manager, plus every cascade createManager makes at any
	 * depth; they are handed to _disposeItems the next time the menu is about to show.
	 */
	private final Vector		_contribItems = new Vector();
	/**
	 * Created on first use and then reused, so only one disposal job exists per instance.
	 */
	private UIJob				disposeContextMenuJob;
	/**
	 * Queue of contributions waiting for the disposal job; it stays in order and the job drains it
	 * from the head.
	 */
	private final Vector		_disposeItems = new Vector();
	/**
	 * Item id that gets an OpenInNewWindowAction instead of a NotesAction when the item also needs
	 * an action handler.
	 */
	private static final String OPEN_IN_NEWWINDOW_ID = "1610760962";

	/**
	 * Synchronous path: returns null when no reply came back, otherwise a menu built over the
	 * parsed items with its manager registered under menuId for the view part found for hWnd.
	 */
	public static Menu getMenu(final String menuId, final Control control, int type, int hWnd) {
		NotesContextMenuReader reader = request(type, hWnd);
		if (reader == null) {
			return null;
		}
		Vector menuItems = (Vector) reader.getResultObject();

		NotesContextMenus menu = new NotesContextMenus();
		menu._menuItems = menuItems;

		MenuManager menuMgr = menu.createMenuManager();
		IWorkbenchPart ivPart = NotesView.getViewPart(hWnd);
		if (ivPart != null) {
			// Registering lets workbench object and viewer contributions be added to the menu for
			// this part's selection.
			ivPart.getSite().registerContextMenu(menuId, menuMgr, ivPart.getSite().getSelectionProvider());
		}
		Menu contextMenu = menuMgr.createContextMenu(control);
		if ( (contextMenu != null) && (contextMenu.getDisplay() != null) ) {
			contextMenu.setData(CURSOR_PROP,contextMenu.getDisplay().getCursorLocation());
		}
		return contextMenu;
	}
		
	/**
	 * Builds the XML request, e.g. type 3 and hWnd 1234 give <request><contextmenu type="3"
	 * hWnd="1234"></contextmenu></request>; a zero hWnd leaves that attribute out.
	 */
	private static NotesContextMenuReader request(int type, int hWnd) {
		NotesContextMenuReader reader = null;
		// The dispatcher fills slot 0 with the reply bytes; it stays null when the version check
		// fails or the send throws, and then the method returns null.
		byte[][] reply = new byte[2][];

		try {
			StringBuffer requestData = new StringBuffer();
			requestData.append("<request>");
			requestData.append("<contextmenu");
			requestData.append(" type=\""+type+"\"");
			if (hWnd != 0)
				requestData.append(" hWnd=\""+hWnd+"\"");
			requestData.append("></contextmenu>");
			requestData.append("</request>");
			
			if(NotesNativeCalls.isCorrectNotesVersion())
			{
				// This call can come from the SWT thread of the main window,
				// so the message is sent through the UI thread variant.
				NotesDispatcherService.getInstance().sendMessageFromUIThread(requestData.toString(), reply);
			}
		}
		catch(Throwable throwable) {
			
		}
		if (reply[0] == null) {
			return null;
		}
		// A ParserException is only printed; the reader is returned as it stands.
		try {
			ByteArrayInputStream is = new ByteArrayInputStream(reply[0]);
			reader = new NotesContextMenuReader(is);
			reader.Parse();
		} catch (ParserException e) {
			e.printStackTrace();
		}
		return reader;
	}
	
	/**
	 * Creates and shows the context menu with the given items
	 * @param menuItems items to be added to the context menu
	 * @param hWnd the window handle used to find the view part for the context menu
	 */
	public void create(Vector menuItems, int hWnd) {
		synchronized (_menuItemsLock) {
			_menuItems = menuItems;
		}
		// getMenu, run later in the UI job, reads _hWnd to find where to attach the menu.
		_hWnd = hWnd;

		String jobName = NotesWcLogger.getResourceString("str.notes.contextmenus.create");
		// The menu is looked up and shown in a UIJob so the SWT work happens on the UI thread no
		// matter which thread calls create.
		UIJob contextjob = new UIJob(jobName) {

			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {

				Menu menu = getMenu();
				if (menu != null) {

					// On GTK the native side is told when the menu is up (1) and down (0); the
					// listener removes itself on hide because getMenu may hand back the same Menu
					// next time, and listeners would otherwise pile up.
					if (SWT.getPlatform().equals("gtk")) //$NON-NLS-1$
					{
						NotesNativeCalls.updateLastSWTEventTime();
						menu.addMenuListener(new MenuAdapter() {

							@Override
							public void menuShown(MenuEvent e) {
								NotesNativeCalls.setNotesMenuStatus(1);
							}

							@Override
							public void menuHidden(MenuEvent e) {
								NotesNativeCalls.setNotesMenuStatus(0);
								menu.removeMenuListener(this);
							}

						});
					}
					menu.setVisible(true);
				}
				return Status.OK_STATUS;
			}
		};

		// A system job does not appear in the progress views.
		contextjob.setSystem(true);
		contextjob.schedule();

	}
	
	/**
	 * Three cases: a NotesView found by handle gets its manager and menu made once and reused
	 * after that, a preview part gets a menu only when its control has none, and with no part the
	 * result is null, so create shows nothing.
	 */
	private Menu getMenu() {
		Menu contextMenu = null;
		IWorkbenchPart viewPart = null;
		if( _hWnd != 0 )
			viewPart = NotesView.getNotesView(_hWnd);
		if ((viewPart instanceof NotesView) ) {
			NotesView nv = (NotesView)viewPart;
			MenuManager menuMgr;
			// A reused menu keeps the manager and listener made when it was first created.
			if (nv.getContextMenuManager() == null) {
				menuMgr = createMenuManager();
				nv.setContextMenuManager(menuMgr);
				
				Composite parent = nv.getNotesControl();
				
				contextMenu = menuMgr.createContextMenu(parent);
				
				parent.setMenu(contextMenu);
				// Must re-register the registered menus with 
				// new context menu and manager
				viewPart.getSite().registerContextMenu(
						menuMgr, 
						viewPart.getSite().getSelectionProvider());
			} else {
				Composite parent = nv.getNotesControl();
				contextMenu = parent.getMenu();
			}
		}
		else {
			// When the handle maps to no NotesView, the menu handler's preview part and control
			// for that handle are used instead.
			viewPart = NotesMenuHandler.getInstance().getPreviewPart(_hWnd);
			if (viewPart instanceof IViewPart ) {
				Composite parent = NotesMenuHandler.getInstance().getPreviewControl((IViewPart)viewPart);
				if ( parent != null ) {
					contextMenu = parent.getMenu();
					if ( contextMenu == null ) {
						MenuManager menuMgr;
						menuMgr = createMenuManager();
						viewPart.getSite().registerContextMenu(
								menuMgr, 
								viewPart.getSite().getSelectionProvider());
						contextMenu = menuMgr.createContextMenu(parent);
						parent.setMenu(contextMenu);
					}
				}
			}
		}
		if ( viewPart == null ) {
			if (s_logger.isLoggable(Level.FINEST)) {
					s_logger.finest("Did not find ViewPart to display Context Menus");
			}
		}

		if ( (contextMenu != null) && (contextMenu.getDisplay() != null) ) {
			contextMenu.setData(CURSOR_PROP,contextMenu.getDisplay().getCursorLocation());
		}
		
		return contextMenu;
	}

	/**
	 * Creates the MenuManager for the ViewPart
	 * @return MenuManager the menu manager that manages the menu items
	 */
	private MenuManager createMenuManager() {
		MenuManager customMenuMgr = new MenuManager("#PopupMenu"); //$NON-NLS-1$
		// The manager empties itself before each showing, so the listener has to rebuild every
		// item every time.
		customMenuMgr.setRemoveAllWhenShown(true);
		customMenuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				// The old items are queued for disposal before _contribItems is cleared; in the
				// other order they would be dropped without being disposed.
				disposeNotesContextMenus();
				_contribItems.clear();
				// LiveName entries are added first so they sit above the Notes items.
				addLiveNameContextMenu(manager);
				createContextMenu(manager);
			}
		});
		return customMenuMgr;
	}
	
	/**
	 * Create Eclipse context menu based on received menu items.
	 * Adds the "additions" group marker unless an extension hides additions.
	 * @param manager IMenuManager
	 */
	private void createContextMenu(IMenuManager manager) {
		// Despite its name this flag controls the "additions" group marker; any extension that
		// hides additions for any item turns it off for the whole menu.
		boolean bAddSeparator = true;
		synchronized (_menuItemsLock) {
			for (int j = 0; j < _menuItems.size(); j++) {
				IMenuManager menuMgr = manager;
				NotesMenuItem menuItem = (NotesMenuItem) _menuItems.get(j);
				String path = menuItem.getPath();
				// Backslashes split a path into cascades, e.g. "View\Sort\By Date" makes or reuses
				// "View", then "Sort" under it, and adds the action there; a path starting with a
				// backslash is treated as one leaf, and the leaf's text comes from the item's
				// name, not the last segment.
				while (path != null) {
					String name = path;
					if (path.indexOf("\\") > 0) {
						name = path.substring(0, path.indexOf("\\"));
						menuMgr = createManager(menuMgr, name);
						path = path.substring(path.indexOf("\\") + 1, path
								.length());
					} else {

						NotesMenuActionExtensions.MenuAdditions adds = NotesMenuActionExtensions.getInstance()
								.contextBeforeAction(menuMgr, menuItem);
						if (adds.hideAdditions()) {
							bAddSeparator = false;
						}
						// Extension items are tracked for disposal only when they land in the root
						// menu.
						if (menuMgr == manager && adds.getItems().size() > 0) {
							_contribItems.addAll(adds.getItems());
						}
						if (!adds.hideAction()) {
							if (menuItem.getId() != null && menuItem.getId().equals(OPEN_IN_NEWWINDOW_ID) && menuItem.needActionHandler())
								addOpenInNewWindowAction(menuMgr, menuItem, manager);
							else
								createAction(menuMgr, menuItem, manager);
						}
						adds = NotesMenuActionExtensions.getInstance()
								.contextAfterAction(menuMgr, menuItem);
						if (adds.hideAdditions()) {
							bAddSeparator = false;
						}
						if (menuMgr == manager && adds.getItems().size() > 0) {
							_contribItems.addAll(adds.getItems());
						}
						// Ends the walk down the path once the leaf has been handled.
						path = null;
					}
				}
			}
		}
		if (bAddSeparator) {
			manager.add(new GroupMarker("additions")); //$NON-NLS-1$
		}
	}

	/**
	 * Creates an open in new window Action for Eclipse context menu based on received menu item 
	 * @param menuMgr IMenuManager
	 * @param rootMenuMgr the top level menu manager of the contextmenu
	 */
	private void addOpenInNewWindowAction(IMenuManager menuMgr, NotesMenuItem menuItem, IMenuManager rootMenuMgr) {
		// With no active part the item is left out of the menu entirely.
		IWorkbenchPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
		if (part == null)
			return;
		OpenInNewWindowAction newAction = new OpenInNewWindowAction(part, true);
		newAction.setId(menuItem.getId());
		String text = menuItem.getName();
		// The accelerator follows a tab, and a trailing tab is added here as well.
		if (menuItem.getAccelerator() != null)
			text = menuItem.getName() + "\t" + menuItem.getAccelerator() + "\t"; //$NON-NLS-1$ //$NON-NLS-2$
		newAction.setText(text);
		if (menuItem.isChecked()) {
			newAction.setChecked(true);
		}
		newAction.setEnabled(menuItem.isEnabled());
		ActionContributionItem actionContributionItem = new ActionContributionItem(newAction);
		menuMgr.add(actionContributionItem);
		if (menuMgr == rootMenuMgr) {
			_contribItems.add(actionContributionItem);
		}
	}

	/**
	 * Disposes the context menu items
	 * @param item The IContributionItem of the manager 
	 */
	private void dispose(IContributionItem item)
	{
		// Disposes the children of a submenu, recursing into nested submenus, and removes each one
		// from the disposal queue so the job does not dispose it twice.
		IContributionItem contributions[] = ((IMenuManager)item).getItems();
		for (int i=0; i<contributions.length;i++) {
			IContributionItem contrib = contributions[i];
			if ( contrib instanceof IMenuManager ) {
				this.dispose(contrib);
				this._disposeItems.remove(contrib);
			} else {
				contrib.dispose();
				this._disposeItems.remove(contrib);
			}
		}
	}

	/**
	 * Disposes the dynamic contextmenu items
	 */
	private void disposeNotesContextMenus() {
		// Appends the previous round's items to whatever is still waiting from earlier rounds.
		_disposeItems.addAll(_contribItems);
		if ( disposeContextMenuJob == null ) {
			disposeContextMenuJob = new UIJob(NotesWcLogger.getResourceString("str.notes.contextmenus.dispose")) {
			
				public IStatus runInUIThread(IProgressMonitor monitor) {
					int i = 0;
					// i stays 0 and each pass removes the head element, so the loop ends only when
					// the queue is empty.
					while (i < _disposeItems.size()) {
						if (!(_disposeItems.get(i) instanceof IContributionItem)) {
							_disposeItems.remove(i);
						} else {
							IContributionItem item = (IContributionItem)_disposeItems.get(i);
							//Added check for submenu items
							if (item instanceof IMenuManager) {
								dispose(item);
								_disposeItems.remove(item);
							} else {
								item.dispose();
								_disposeItems.remove(item);
							}
						}
					}
					return Status.OK_STATUS;
				}
			};
		} else {
			// Cancels a pending run before scheduling again, so one run drains everything queued
			// so far.
			disposeContextMenuJob.cancel();
		}
		disposeContextMenuJob.setSystem(true);
		disposeContextMenuJob.schedule();
	
	}


	/**
	 * Creates a cascade menu with the given name and adds it to the 
	 * parent menu manager. 
	 */
	private MenuManager createManager(IMenuManager mgr, String name) {
		MenuManager newMgr;
		
		IContributionItem[] items = mgr.getItems();
		newMgr = null;
		// Reuses an existing cascade whose text matches ignoring case; if several match, the last
		// one wins.
		for (int i=0; i<items.length; i++) {
			if (items[i] instanceof MenuManager) {
				if (((MenuManager)items[i]).getMenuText().equalsIgnoreCase(name)) {
					newMgr = (MenuManager)items[i];
				}
			}
		}
		// A new cascade is tracked in _contribItems even when it is nested inside another cascade.
		if (newMgr == null) {
			newMgr = new MenuManager(name);
			mgr.add(newMgr);
			_contribItems.add(newMgr);
		}
		
		return newMgr;
	}

	/**
	 * An action for the PopUp Menu that executes
	 * the Notes command of the menu item.
	 */
	private class NotesAction extends Action {
		
		/*
		 * The Notes command id of the menu item.
		 */
		private String notesId;
		
		/**
		 * The constructor for NotesAction
		 * @param item NotesMenuItem
		 */
		public NotesAction(NotesMenuItem item) {
			notesId = item.getId();
			// When a child-item mapping exists, its id becomes the action id, but run still sends
			// the original Notes id.
			NotesMenusUtil.ChildItemInfo ci = NotesMenusUtil.getChildItemInfo(notesId,
					1);
			if ( ci != null && ci.id != null ) {
				setId(ci.id);
			}
			else {
				setId(notesId);
			}
			setText(item.getName());
			if (item.isChecked()) {
				setChecked(true);
			}
			setEnabled(item.isEnabled());
		}
		
		/* (non-Javadoc)
		 * @see org.eclipse.jface.action.Action#run()
		 */
		public void run() {
			// notesId must be a decimal integer string, or the Integer constructor throws
			// NumberFormatException.
			NotesNativeCalls.executeCmd(new Integer(notesId), NotesContextMenuHandler.class);
		}
	}

	/**
	 * Creates the Eclipse context menu based on received menu items 
	 * @param menuMgr IMenuManager
	 * @param rootMenuMgr the top level menu manager of the contextmenu
	 */
	private void createAction(IMenuManager menuMgr, NotesMenuItem menuItem, IMenuManager rootMenuMgr) {
		// Separators go through the same root-level tracking as actions so they are disposed too.
		if( menuItem.isSeperator() ) {
			Separator sep = new Separator();
			menuMgr.add(sep);
			if( menuMgr == rootMenuMgr ) {
				_contribItems.add(sep);
			}
		}
		else {
			NotesAction action = new NotesAction(menuItem);
			if (menuItem.getAccelerator() != null) {
				// Here the accelerator follows a tab with no trailing tab, unlike the
				// open-in-new-window label.
				action.setText(menuItem.getName() + "\t" + menuItem.getAccelerator());
			}
			ActionContributionItem actionContributionItem = new ActionContributionItem(action);
			menuMgr.add(actionContributionItem);
			if (menuMgr == rootMenuMgr) {
				_contribItems.add(actionContributionItem);
			}
		}
	}
	
	/**
	 * Adds the livename context menu 
	 * @param manager IMenuManager
	 */
	private void addLiveNameContextMenu(IMenuManager manager) {
		// get the selected LiveNameSelection
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPart part = window.getActivePage().getActivePart();
		if (part != null) {
			ISelectionProvider selProvider = part.getSite().getSelectionProvider();
			if (selProvider != null) {
				ISelection sel = selProvider.getSelection();
				if (sel != null) {
					if ((sel instanceof IStructuredSelection)) {
						Object firstObj = ((IStructuredSelection) sel).getFirstElement();
						if (firstObj != null) {
							// Only a DocumentSummary selection can produce a menu name here; for
							// any other element menuname stays null and nothing is added.
							if (!(firstObj instanceof LiveNameSelection)) {
								// For a DocumentSummary selection, the LiveNameSelection is
								// obtained through its adapter and its name is used as the menu name.

								String menuname = null;
								if (firstObj instanceof DocumentSummary) {
									Object obj = getAdapterObject(firstObj, LiveNameSelection.class);
									if (obj instanceof LiveNameSelection) {
										LiveNameSelection liveNameSelection = (LiveNameSelection) obj;
										if (liveNameSelection != null && liveNameSelection.getLiveName() != null) {
											menuname = liveNameSelection.getLiveName().getDisplayName();
											if(menuname == null)
												menuname = liveNameSelection.getLiveName().getName();
										} else {
											// Stops when the adapter gives a selection that holds
											// no live name.
											return;
										}
									}
									if (menuname == null || menuname.equals("")) {
										return;
									} else {
										if (s_logger.isLoggable(Level.FINEST)) {
											s_logger.finest("LiveName menus would be contributed under menu : " + menuname);
										}
									}
								}
								// Cuts at the first slash not at index 0, e.g. "CN=Alpha/O=Beta"
								// becomes "CN=Alpha", and the CN step below then makes it "Alpha".
								if (menuname != null && menuname.indexOf('/') > 0) {
									menuname = menuname.substring(0, menuname.indexOf('/'));
								}
								if (menuname != null && menuname.startsWith("CN=")) {
									// Takes the text before the first comma or slash and drops the
									// "CN=" prefix from it.
									StringTokenizer st = new StringTokenizer(menuname, ",/");
									String res = st.nextToken();
									if (res != null && res.startsWith("CN="))
										menuname = res.substring(3);
								}

								if (menuname != null) {
									// The cascade is followed by a separator that divides it from
									// the Notes items added afterwards.
									MenuManager topMenu = new MenuManager(menuname, LIVENAME_MENU);
									manager.add(topMenu);
									manager.add(new Separator());

									addLiveNameActions(topMenu, firstObj);
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Placeholder selection with no live name and no adapters, used when there is no selection or
	 * it does not adapt to LiveNameSelection.
	 */
	private static LiveNameSelection _testApplicable = new LiveNameSelection() 
		{

			@Override
			public LiveName getLiveName() {
				return null;
			}

			public Object getAdapter(Class adapter) {
				return null;
			}

		
	};
	
	/**
	 * Static single-slot provider that only holds the selection passed to the object contribution
	 * manager; listeners are ignored, and every call to addLiveNameActions overwrites the slot.
	 */
	private static ISelectionProvider _selProvider = new ISelectionProvider() 
	{

		@Override
		public void addSelectionChangedListener(
				ISelectionChangedListener listener) {			
		}

		private ISelection _sel;
		
		@Override
		public ISelection getSelection() {
			return _sel;
		}

		public void removeSelectionChangedListener(
				ISelectionChangedListener listener) {

		}

		@Override
		public void setSelection(ISelection sel) {
			_sel = sel;
		}
		
	};
	
	/**
	 * Fills a LiveName menu with the global LiveName content items first, then with object actions
	 * contributed for the adapted selection.
	 */
	public static void addLiveNameActions(IMenuManager manager, Object sel) {
		if (sel == null ) {
			sel = _testApplicable; // fall back to an empty placeholder selection
		}
		
		List additionalContributions = 
			LiveNameContextMenuContent.getLiveNameContextMenuContent().getContext();

		int count = additionalContributions.size();
		
		// Append the liveNameContextMenuContent contributions to the Eclipse ContextMenu
		for( int jj = 0; jj < count; jj++) {
			manager.add((IContributionItem)additionalContributions.get(jj));
		}

		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPart part = window.getActivePage().getActivePart();
		
		Object rawliveNameSelection = getAdapterObject(sel, LiveNameSelection.class);		
		
		LiveNameSelection lns = null;
		if(rawliveNameSelection instanceof LiveNameSelection)
		{
			lns = (LiveNameSelection)rawliveNameSelection;
		}
		
		if (lns == null)
		{
			lns = _testApplicable;
		}
		
		// Object contributions are matched against this one-element selection of the
		// LiveNameSelection.
		_selProvider.setSelection(new StructuredSelection(lns));
		try
		{
			// A NullPointerException raised while contributing is caught and only logged at
			// FINEST, so the menu still shows the items added before it.
			ObjectActionContributorManager.getManager().contributeObjectActions(part, manager, _selProvider, new java.util.HashSet<>());
		}
		catch(NullPointerException npe)
		{
			if (s_logger.isLoggable(Level.FINEST)) {
				s_logger.finest("Exception while adding LiveName contribution : " + npe.getMessage());
			}
		}
	}
	
	/**
	 * Get the Adapter Object
	 * @param adaptable Holds adapter object
	 * @param type Type of the adapter
	 * @return Object this object holds the adapter if type matches
	 */
	public static Object getAdapterObject(Object adaptable, Class type) 
	{
		// Asks the object itself through IAdaptable first and falls back to the platform adapter
		// manager only when that gives null.
		Object adapter = null;
		if (adaptable instanceof IAdaptable) {
			adapter = ((IAdaptable)adaptable).getAdapter(type);
		}
		if (adapter == null) {
			IAdapterManager mgr = Platform.getAdapterManager();
			if (mgr != null) {
				adapter = mgr.getAdapter(adaptable, type);
			}
		}
		return adapter;
	}
}
