/*
 * Sets up the application's system-tray icon and its right-click menu at workbench startup, and
 * keeps the icon and tooltip in step with the user's status. earlyStartup either starts the tray
 * now, directly or in a background job, or waits for an activity listener to say the UI should be
 * shown, hiding the product submenu under the tools menu until then. It also schedules
 * preference-page filtering and registers a shutdown hook that disposes the tray. The tray item,
 * its shell and both menu managers are static and shared across the class. The right-click menu is
 * built lazily: a placeholder holding only a login facade until ServiceHub is initialized, then
 * the full menu built from registered action sets and sorted by label, plus fixed status-change
 * actions and a login group refreshed each time it opens.
 */
package com.ibm.collaboration.realtime.application;

import com.ibm.collaboration.realtime.application.actions.ChangeStatusActiveAction;
import com.ibm.collaboration.realtime.application.actions.ChangeStatusAwayAction;
import com.ibm.collaboration.realtime.application.actions.ChangeStatusDndAction;
import com.ibm.collaboration.realtime.application.actions.ChangeStatusInMtgAction;
import com.ibm.collaboration.realtime.application.strings.LogMessages;
import com.ibm.collaboration.realtime.application.strings.Messages;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.login.LoginActivator;
import com.ibm.collaboration.realtime.login.LoginUtil;
import com.ibm.collaboration.realtime.login.SametimeActivityListener;
import com.ibm.collaboration.realtime.login.action.LoginAction;
import com.ibm.collaboration.realtime.login.action.LoginActionFacade;
import com.ibm.collaboration.realtime.login.action.LogoutAction;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;
import com.ibm.collaboration.realtime.ui.WorkbenchAdapter;
import com.ibm.collaboration.realtime.ui.util.ImageCache;
import com.ibm.collaboration.realtime.util.PlatformUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tray;
import org.eclipse.swt.widgets.TrayItem;
import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.IActionDelegate2;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowPulldownDelegate2;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.Workbench;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.internal.registry.IActionSetDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Manages the Sametime tray and menu components of the product.
 */
public class RTCMenuManager implements IStartup, IMenuListener {
	private static final String TOOLS_MENU_ID = "tools";
	/**
	 * Id of the tools menu in the host menu bar; getParentMenuManager looks it up to reach the
	 * product submenu.
	 */
	private static final String NOTES_TOOLS_MENU_ID = "com.ibm.rcp.ui.toolsmenu";
	/**
	 * Prefix that contributed menu and action paths must start with to be gathered into the tray
	 * menu; also the id of the submenu hidden while the UI is disabled.
	 */
	private static final String NOTES_SAMETIME_MENU_ID = "sametime";
	/**
	 * Group ids of the tray menu, added in this order by loadTrayMenuMgr; a contributed action
	 * whose path names none of them is placed in MENU_PATH_UPDATES instead.
	 */
	static final String MENU_PATH_TOP = "sametime/top";
	static final String MENU_PATH_UPDATES = "sametime/updates";
	static final String MENU_PATH_PLUGINS = "sametime/plugins";
	static final String MENU_PATH_EDIT = "sametime/edit";
	static final String MENU_PATH_STATUS = "sametime/status";
	static final String MENU_PATH_LOGIN = "sametime/login";
	static final String MENU_PATH_END = "sametime/end";

	private static final Logger logger = Logger.getLogger(RTCMenuManager.class
			.getPackage().getName());
	
	// singleton instance
	private static RTCMenuManager menuMgr;
	
	/**
	 * Created on the UI thread by trayStartup only when the display has a system tray, and null
	 * until then, which updateTrayIcon and setToolTipText check for.
	 */
	private static TrayItem trayItem;

	/**
	 * Full tray menu, built on the first right-click after ServiceHub is initialized and kept from
	 * then on.
	 */
	private static MenuManager trayMenuMgr;
	/**
	 * Placeholder menu with only the login facade, shown while ServiceHub is not yet initialized.
	 */
	private static MenuManager trayMenuMgrFacade;
	/**
	 * Parent shell for the popup menu, created on the first right-click, reused afterwards and
	 * disposed by disposeTray.
	 */
	private static Shell shell;
	private List trayMenuActions;
	/**
	 * Guards enableTray so the tray item's listeners are attached only once.
	 */
	private static boolean isTrayEnabled;
	/**
	 * Guards fillInLoginGroup so the login and logout actions are registered as menu listeners
	 * once, even though they are re-added to the group on every opening.
	 */
	private boolean addedLoginItemListeners;
	/**
	 * Set by trayStartup from the preference, or forced false while the UI is disabled;
	 * updateTrayIcon does nothing while it is false.
	 */
	private static boolean useTray = true;
	private static boolean useTrayIcons;
	private LoginAction loginAction;
	private LogoutAction logOutAction;
	private LogoutAction singleCommLogOutAction;
	private SametimeActivityListener activityListener;

	/** Avoid direct access to this method. */
	public RTCMenuManager() {
		// Records the instance the platform creates for the startup extension so getInstance can
		// return it; a later construction replaces it.
		menuMgr = this;
	}
	
	/**
	 * Return the RTCMenuManager instance
	 */
	static RTCMenuManager getInstance() {
		// Returns null until the constructor has run.
		return menuMgr;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IStartup#earlyStartup()
	 */
	public void earlyStartup() {
		if(logger.isLoggable(Level.FINE)) {
			logger.log(Level.FINE, "RTCMenu earlyStartup:\n" +
					"\tis Standalone: " + PlatformUtil.isStandalone() + "\n" +
					"\tis Ui Disabled: " + LoginUtil.isUiDisabled());
		}
		// Three paths: standalone starts the tray on this thread; embedded with the UI enabled
		// starts it in a background job; embedded with the UI disabled defers it to an activity
		// listener.
		if (!PlatformUtil.isStandalone()) {
			if (!LoginUtil.isUiDisabled()) {
				scheduleTrayStartupJob();
			} else {
				// Hide the Sametime menu while the UI is disabled
				IWorkbenchWindow window = PlatformUI.getWorkbench()
						.getWorkbenchWindows()[0];
				if (window != null) {
					// Uses the first workbench window and casts it to ApplicationWindow to reach
					// its menu bar.
					MenuManager menuMgr = ((ApplicationWindow) window)
							.getMenuBarManager();
					if (menuMgr != null) {
						IMenuManager toolsToolbar = getParentMenuManager(menuMgr);
						if (toolsToolbar != null) {
							// Runs every time the tools menu opens, so the product submenu is
							// hidden again on each showing rather than once.
							toolsToolbar.addMenuListener(new IMenuListener() {
								public void menuAboutToShow(IMenuManager mgr) {
									IContributionItem item = mgr
											.find(NOTES_SAMETIME_MENU_ID);
									if (item != null) {
										item.setVisible(false);
									}
								}
							});
						}
					}
					// Start the tray once the Sametime UI is to be shown
					activityListener = new SametimeActivityListener() {
						public void showSametimeUI() {
							// The listener removes itself before starting the tray, so trayStartup
							// runs only once from this listener.
							LoginUtil
									.removeSametimeActivityListener(activityListener);
							trayStartup();
						}
					};
					LoginUtil.addSametimeActivityListener(activityListener);
				}
			}
		} else {
			trayStartup();
		}
		// Both run on every path, including the deferred one, without waiting for the tray.
		scheduleFilterPrefPagesJob();
		addPlatformShutDownListener();
	}

	/**
	 * Returns the tools submenu of the host menu bar, or null in standalone mode, when the item is
	 * absent, or when it is not a menu manager.
	 */
	private IMenuManager getParentMenuManager(IMenuManager menuMgr) {
		if (!PlatformUtil.isStandalone()) {
			IContributionItem tmpItem = menuMgr.find(NOTES_TOOLS_MENU_ID);
			if (tmpItem instanceof IMenuManager) {
				return (IMenuManager) tmpItem;
			}
		}
		return null;
	}

	private void scheduleFilterPrefPagesJob() {
		Job filterPrefPagesJob = new Job("filterPrefPagesJob") {
			public IStatus run(IProgressMonitor monitor) {
				RTCAppUtils.filterPreferencePages();
				return Status.OK_STATUS;
			}
		};
		// A system job is kept out of the progress UI.
		filterPrefPagesJob.setSystem(true);
		filterPrefPagesJob.schedule();
	}

	/**
	 * Runs trayStartup off the caller's thread; the widget work inside it is still queued to the
	 * UI thread.
	 */
	private void scheduleTrayStartupJob() {
		Job trayStartupJob = new Job("scheduleTrayStartupJob") {
			public IStatus run(IProgressMonitor monitor) {
				trayStartup();
				return Status.OK_STATUS;
			}
		};
		trayStartupJob.setSystem(true);
		trayStartupJob.schedule();
	}

	/**
	 * Adds platform shutdown listener 
	 */
	private void addPlatformShutDownListener() {
		Workbench.getInstance().addWorkbenchListener(
				new IWorkbenchListener() {	

					public void postShutdown(IWorkbench workbench) {
						//do nothing
					}
					// Disposes the tray item and shell before the workbench closes, and returns
					// true so shutdown is never vetoed here.
					public boolean preShutdown(IWorkbench workbench, boolean forced) {
						RTCMenuManager.disposeTray();
						return true;
					}
				});
	}

	private void trayStartup() {
		if (logger.isLoggable(Level.FINE)) {
			logger.fine(LogMessages.RTCMenuManager_7);
		}
		// While embedded with the UI disabled the tray is always off; otherwise the plug-in
		// preference useSystemTray decides.
		if (!PlatformUtil.isStandalone() && LoginUtil.isUiDisabled()) {
			// Don't show the System Tray.
			useTray = false;
		} else {
			useTray = RTCMainPlugin.getDefault().getPluginPreferences()
					.getBoolean("useSystemTray");
		}
		if (useTray) {
			if (logger.isLoggable(Level.FINE)) {
				logger.fine(LogMessages.RTCMenuManager_9);
			}
			// SWT widgets must be created on the UI thread, so creation is queued with asyncExec;
			// this method returns before the tray item exists, so trayItem may still be null when
			// checkActivityState runs.
			getDisplay().asyncExec(new Runnable() {
				public void run() {
					
					Tray tray = getDisplay().getSystemTray();
					// getSystemTray returns null where the platform has no tray; then no item is
					// made and enableTray is not called.
					if (tray != null) {
						trayItem = new TrayItem(tray, SWT.NONE);
						trayItem.setText("text");
						trayItem.setToolTipText(getProductText());
						Image i = getInitialTrayImage();
						trayItem.setImage(i);
						if (logger.isLoggable(Level.FINE)) {
							logger.fine(LogMessages.RTCMenuManager_11);
						}
						RTCMenuManager.this.enableTray();
					}
				}
			});
		}
		if (logger.isLoggable(Level.FINE)) {
			logger.fine(LogMessages.RTCMenuManager_12);
		}
		// Runs whether or not the tray is used.
		SametimeActivityHelper.getInstance().checkActivityState();
	}

	private static Display getDisplay() {
		return PlatformUI.getWorkbench().getDisplay();
	}

	private Image getInitialTrayImage() {
		Image image = null;
		String imgPath = "images/status/ST_Logo_Disconnected_16x16.png";
		// The alternative image path is chosen only when the current theme reports the ONEUI flag.
		if (isOneUITheme()) {
			imgPath = "images/status/oneui/ST_Logo_Disconnected_16x16.png";
		}
		image = AbstractUIPlugin.imageDescriptorFromPlugin(
				"com.ibm.collaboration.realtime.ui", imgPath).createImage();
		return image;
	}

	private boolean isOneUITheme() {
		boolean isOneUITheme = false;
		try {
			// Any exception while reading the theme leaves the result false, so the default image
			// path is used.
			isOneUITheme = "true".equals(WorkbenchAdapter
					.getInstance().getCurrentTheme().getString(THEME_ONEUI));
		} catch (Exception e) {
		}
		return isOneUITheme;
	}
	public static final String THEME_ONEUI = "com.ibm.collaboration.realtime.theme.ONEUI"; //$NON-NLS-1$
	/**
	 * Updates tray icon to match the provided status
	 * @param status The status value.
	 */
	public void updateTrayIcon(int status) {
		// Does nothing when the tray is disabled, but still runs when the tray is enabled and
		// trayItem has not been created yet; the null check at the end covers that.
		if (!useTray)
			return;
		
		Image newImg = null;
		// Status 9 bypasses the community lookup and goes straight to the connecting image.
		if (9 == status)	{ // connecting
			newImg = getTrayIcon(status);
		}
		else { // get the status from the default community
			// The icon is chosen from the number of community statuses: exactly one gives that
			// status's icon and sets the tooltip from the default community's message; zero gives
			// the offline icon; a null array or more than one gives the generic logo.
			String[] availableComms = CommunityUtil.getAllCommunityStatuses(true);
			//--Only change the icon if one dynamic status (or offline status)
			//is in place
			if (availableComms != null && availableComms.length == 1) {
				newImg = getTrayIcon(PeopleUtil.convertFromRtcStatus(availableComms[0]));
				setToolTipText(CommunityUtil.getCurrentStatusMessage(CommunityUtil.getDefaultCommunity()));
			} 
			else if(null != availableComms && 0 == availableComms.length) { // the user is offline
				newImg = getTrayIcon(0);
			}
			else { // when multiple statuses set
				newImg = ImageCache.getImage(ImageCache.IMAGE_ST_LOGO_TRAY);
			}
		}

		if(null != trayItem && null != newImg) {
			trayItem.setImage(newImg);
		}
	}

	/**
	 * Maps a status code to a cached image; 2 and 4 share the away image, and any other code, or a
	 * null cache result, falls back to the offline image; for example, status 7 gives the offline
	 * image.
	 */
	private Image getTrayIcon(int status) {
		Image img = null;
		switch (status) {
			case 0:
				img = ImageCache.getImage(ImageCache.IMAGE_ST_LOGO_OFFLINE);
				break;
			case 9:
				img = ImageCache.getImage(ImageCache.IMAGE_ST_LOGO_CONNECTING);
				break;
			case 1:
				img = ImageCache.getImage(ImageCache.IMAGE_ST_LOGO_ACTIVE);
				break;
			case 2:
			case 4:
				img = ImageCache.getImage(ImageCache.IMAGE_ST_LOGO_AWAY);
				break;
			case 3:
				img = ImageCache.getImage(ImageCache.IMAGE_ST_LOGO_DND);
				break;
			case 5:
				img = ImageCache.getImage(ImageCache.IMAGE_ST_LOGO_IN_MTG);
				break;
			default:
				break;
		}
		if (img == null) { // default
			img = ImageCache.getImage(ImageCache.IMAGE_ST_LOGO_OFFLINE);
		}
		return img;
	}

	/**
	 * Synchronized together with the isTrayEnabled flag, so a repeated call cannot attach the
	 * listeners twice; a right-click (MenuDetect) opens the popup and a selection goes to the
	 * shared TrayMenuActionAdapter.
	 */
	private synchronized void enableTray() {
		if (!isTrayEnabled) {
			trayItem.addListener(SWT.MenuDetect, new Listener() {
				public void handleEvent(Event event) {
					showRightClickMenu();
				}
			});
			trayItem.addListener(SWT.Selection, TrayMenuActionAdapter
					.getInstance());
			isTrayEnabled = true;
		}

	}

	private void makeActions() {
		// New action objects are made on each rebuild; fillInLoginGroup relies on their ids to
		// remove and re-add them.
		loginAction = new LoginAction();
		logOutAction = new LogoutAction();
		singleCommLogOutAction = new LogoutAction(1);
	}

	private void loadTrayMenuMgr() {
		makeActions();
		if (trayMenuMgr != null) {
			// A previously built menu is disposed before it is replaced.
			trayMenuMgr.dispose();
		}
		trayMenuMgr = new MenuManager();
		// This class listens on the full menu so the login group is refreshed before every
		// showing; the GroupMarker for the top group draws nothing, while the separators divide
		// the later groups.
		trayMenuMgr.addMenuListener(this);
		// Create menu groups to support menu extensions.
		trayMenuMgr.add(new GroupMarker(
				MENU_PATH_TOP));
		trayMenuMgr.add(new Separator(
				MENU_PATH_UPDATES));
		trayMenuMgr.add(new Separator(
				MENU_PATH_PLUGINS));
		trayMenuMgr.add(new Separator(
				MENU_PATH_EDIT));
		trayMenuMgr.add(new Separator(
				MENU_PATH_STATUS));
		trayMenuMgr.add(new Separator(
				MENU_PATH_LOGIN));
		trayMenuMgr.add(new Separator(
				MENU_PATH_END));

		// Sorting by label makes actions within each group appear alphabetically, since each is
		// appended to its group in sorted order.
		trayMenuActions = getTrayMenuActions();
		Collections.sort(trayMenuActions, TrayMenuComparator.getInstance());
		Iterator iter = trayMenuActions.iterator();
		while (iter.hasNext()) {
			TrayMenuAction action = (TrayMenuAction) iter.next();
			try {
				// appendToGroup throws IllegalArgumentException when the path names no existing
				// group, for example NOTES_SAMETIME_MENU_ID + "/other", and the catch then puts
				// the action in the updates group.
				trayMenuMgr.appendToGroup(action.getPath(), action);
				// Contributed delegates that implement ISystemTrayActionDelegate also get a
				// callback before each showing of the menu.
				if (action.getActionDelegate() instanceof ISystemTrayActionDelegate) {
					// Add action from extension class contributor
					trayMenuMgr.addMenuListener(action);
				}
			} catch (IllegalArgumentException e) {
				// Append to the updates group instead of the top group.
				trayMenuMgr.appendToGroup(
						MENU_PATH_UPDATES, action);
			}
		}

		// create system tray menu actions.
		ChangeStatusActiveAction statusActive = new ChangeStatusActiveAction();
		// The four status actions come after all contributions, in fixed order, and each is also a
		// menu listener so it is called before every showing.
		trayMenuMgr.appendToGroup(
				MENU_PATH_STATUS, statusActive);
		trayMenuMgr.addMenuListener(statusActive);

		ChangeStatusAwayAction statusAway = new ChangeStatusAwayAction();
		trayMenuMgr.appendToGroup(MENU_PATH_STATUS,
				statusAway);
		trayMenuMgr.addMenuListener(statusAway);

		ChangeStatusInMtgAction statusInMeeting = new ChangeStatusInMtgAction();
		trayMenuMgr.appendToGroup(MENU_PATH_STATUS,
				statusInMeeting);
		trayMenuMgr.addMenuListener(statusInMeeting);

		ChangeStatusDndAction statusDND = new ChangeStatusDndAction();
		trayMenuMgr.appendToGroup(MENU_PATH_STATUS,
				statusDND);
		trayMenuMgr.addMenuListener(statusDND);
	}
	
	/**
	 * The placeholder has only the login group and no menu listener, so fillInLoginGroup never
	 * runs for it.
	 */
	private void loadTrayMenuMgrFacade() {
		trayMenuMgrFacade = new MenuManager()	;
		// Create menu groups to support menu extensions.
	
		trayMenuMgrFacade.add(new Separator(
				MENU_PATH_LOGIN));
	
		//Add Login facade
		LoginActionFacade loginFacade = new LoginActionFacade();
		trayMenuMgrFacade.prependToGroup(MENU_PATH_LOGIN, loginFacade);
	}

	/**
	 * Registered only on the full menu; the login group is left alone until ServiceHub is
	 * initialized.
	 */
	public void menuAboutToShow(IMenuManager manager) {
		if (ServiceHub.isInitialized()) {
			fillInLoginGroup(manager);
		}
		
	}
	
	/**
	 * Removes the old login and logout entries by id, then prepends; because each prepend goes to
	 * the front of the group, the login action ends up above the logout action.
	 */
	private void fillInLoginGroup(IMenuManager manager) {
		manager.remove(logOutAction.getId());
		manager.remove(loginAction.getId());
		// With more than one community the general logout action is shown; with one or none, the
		// one constructed with argument 1.
		if(CommunityUtil.getAllCommunities().size() > 1){
			manager.prependToGroup(MENU_PATH_LOGIN, logOutAction);
		}
		else{
			manager.prependToGroup(MENU_PATH_LOGIN, singleCommLogOutAction);
		}
		manager.prependToGroup(MENU_PATH_LOGIN, loginAction);
		if(!addedLoginItemListeners){
			manager.addMenuListener(loginAction);
			manager.addMenuListener(logOutAction);
			manager.addMenuListener(singleCommLogOutAction);
			addedLoginItemListeners = true;
		}
		
		// When the login activator reports an always-logged-in setup, both logout actions are
		// disabled; nothing here enables them again.
		if(LoginActivator.getDefault().alwaysLoggedIn()){
			logOutAction.setEnabled(false);
			singleCommLogOutAction.setEnabled(false);
		}
	}

	// Implemented as a lazy load so the list is created before callers use it.
	public List getTrayMenuActions() {
		// Built once; later rebuilds of the tray menu reuse and re-sort this same list.
		if (trayMenuActions == null) {
			trayMenuActions = createTrayMenuActions();
		}
		return trayMenuActions;
	}

	/**
	 * Walks every registered action set that passes enableTrayMenuAction; qualifying "menu"
	 * elements become submenu actions whose groupMarker and separator children get ids of the form
	 * prefix/menu id/name; qualifying "action" elements are instantiated and nested under the
	 * first collected submenu whose id prefixes their path, or added at top level.
	 */
	private List createTrayMenuActions() {
		TrayMenuAction action = null;
		IActionSetDescriptor[] actionSets = WorkbenchPlugin.getDefault()
				.getActionSetRegistry().getActionSets();
		// Initial capacity only; the list grows as needed.
		List trayActions = new ArrayList(actionSets.length * 2);
		for (int i = 0; i < actionSets.length; i++) {
			action = null;
			IActionSetDescriptor descriptor = actionSets[i];
			IConfigurationElement rootElement = descriptor
					.getConfigurationElement();
			IConfigurationElement[] configElements = rootElement.getChildren();
			if (enableTrayMenuAction(descriptor)) {
				if (logger.isLoggable(Level.FINE)) {
					logger.fine(NLS.bind(LogMessages.RTCMenuManager_14,
							descriptor.getId()));
				}
				for (int j = 0; j < configElements.length; j++) {
					IConfigurationElement ce = configElements[j];

					String elementName = ce.getName();
					// check if is a submenu
					if ("menu".equals(elementName)) { //$NON-NLS-1$
						String menubarPath = ce.getAttribute("path"); //$NON-NLS-1$
						String id = ce.getAttribute("id"); //$NON-NLS-1$
						action = null;
						// Menu paths need only start with the prefix, while action paths further
						// down must start with the prefix followed by a slash.
						if (menubarPath != null
								&& menubarPath.startsWith(NOTES_SAMETIME_MENU_ID)) {
							// Only add contributions to the Notes tray
							action = new TrayMenuAction(NOTES_SAMETIME_MENU_ID + "/" //$NON-NLS-1$
									+ ce.getAttribute("id"), ce.getAttribute("label"), //$NON-NLS-1$ //$NON-NLS-2$
									menubarPath);
							// Add the sub menu
							trayActions.add(action);
							if (logger.isLoggable(Level.FINE)) {
								logger.log(Level.FINE, NLS.bind(
										LogMessages.RTCMenuManager_6, id,
										menubarPath));
							}
							IConfigurationElement[] aChildren = ce
									.getChildren();
							for (int k = 0; k < aChildren.length; k++) {
								if (logger.isLoggable(Level.FINE)) {
									logger.fine(LogMessages.RTCMenuManager_26 + aChildren[k]
											.getAttribute("name")); //$NON-NLS-1$
								}
								if ("groupMarker".equals(aChildren[k].getName())) { //$NON-NLS-1$
									if (action != null) {
										action.manager.add(
											new GroupMarker(
												NOTES_SAMETIME_MENU_ID
													+ "/" + id + "/" + aChildren[k] //$NON-NLS-1$ //$NON-NLS-2$
														.getAttribute("name"))); //$NON-NLS-1$
									}
								} else if ("separator".equals(aChildren[k].getName())) { //$NON-NLS-1$
									if (action != null) {
										action.manager.add(new Separator(
													NOTES_SAMETIME_MENU_ID
														+ "/" + id + "/" + aChildren[k] //$NON-NLS-1$ //$NON-NLS-2$
															.getAttribute("name"))); //$NON-NLS-1$
									}
								}
							}
						}
					}
					// Checked separately from the menu case; an element matches at most one of the
					// two names.
					if ("action".equals(elementName)) { //$NON-NLS-1$
						String menubarPath = ce.getAttribute("menubarPath"); //$NON-NLS-1$
						if (menubarPath != null
								&& menubarPath.startsWith(NOTES_SAMETIME_MENU_ID + "/")) { //$NON-NLS-1$
							TrayMenuAction action2 = getTrayMenuAction(ce,
									menubarPath);
							if (action2 != null) {
								// Only submenus collected so far are searched, so a submenu
								// declared in a later action set does not capture this action.
								TrayMenuAction parentAction = getParentAction(
										trayActions, menubarPath);
								if (parentAction != null) {
									if (logger.isLoggable(Level.FINE)) {
										logger.log(Level.FINE, NLS.bind(
												LogMessages.RTCMenuManager_5,
												action2.getText(),
												parentAction.getId()));
									}
									parentAction.addAction(action2);
								} else {
									if (logger.isLoggable(Level.FINE)) {
										logger.log(Level.FINE, NLS.bind(
												LogMessages.RTCMenuManager_4,
												action2.getText(), menubarPath));
									}
									trayActions.add(action2);
								}
							}
						}
					}
				}
			}
		}
		return trayActions;
	}

	/**
	 * Is the specified IActionSetDescriptor valid for the Notes System Tray?
	 */
	private boolean enableTrayMenuAction(IActionSetDescriptor descriptor) {
		
		// Accepts only action sets whose id begins with one of the two package prefixes shown, and
		// only if the contributing plug-in is not disabled by an activity pattern.
		boolean isValid = false;
		
		// only add Sametime ActionSets.
		// this is to prevent adding Notes-specific ActionSets.
		if ((descriptor.getId()!=null && 
				descriptor.getId().indexOf("com.ibm.collaboration.realtime") == 0) ||
				descriptor.getId().indexOf("com.ibm.sametime") == 0) //$NON-NLS-1$
		{
			// do not add the menu if it doesn't make sense based on the plugin pattern filter
			if(!(WorkbenchAdapter.isPatternDisabledByActivity(
					descriptor.getConfigurationElement().getContributor().getName())))
				isValid = true;
			else if(logger.isLoggable(Level.FINEST))
				logger.finest(NLS.bind(LogMessages.trayActionDisabledByActivity, 
					descriptor.getId()));
		}
		
		return isValid;
		
	}

	/**
	 * Returns the first action in list order whose id is a prefix of the path; for example, id
	 * "p/a" matches both "p/a/g" and "p/ab/g".
	 */
	private TrayMenuAction getParentAction(List trayActions, String menubarPath) {
		if (menubarPath == null) {
			return null;
		}
		if (trayActions == null) {
			return null;
		}
		for (int i = 0; i < trayActions.size(); i++) {
			TrayMenuAction trayAction = (TrayMenuAction) trayActions.get(i);
			if (trayAction.getId() != null) {
				if (menubarPath.indexOf(trayAction.getId()) == 0) {
					return trayAction;
				}
			}
		}
		return null;
	}

	/**
	 * Instantiates the element's class; returns null if it is not an IActionDelegate or if
	 * creation throws, which is logged at INFO so a broken contribution is skipped rather than
	 * stopping the menu build.
	 */
	private TrayMenuAction getTrayMenuAction(IConfigurationElement ce,
			String menubarPath) {
		TrayMenuAction action = null;
		try {
			ce.getAttribute("class"); //$NON-NLS-1$
			Object delegate = ce.createExecutableExtension("class"); //$NON-NLS-1$
			if (delegate instanceof IActionDelegate) {
				String namespace = ce.getNamespace();
				String name = ce.getAttribute("label"); //$NON-NLS-1$
				String icon = null;
				if (useTrayIcons) {
						icon = ce.getAttribute("icon"); //$NON-NLS-1$
				}
				String id = ce.getAttribute("id"); //$NON-NLS-1$
				IActionDelegate actionDelegate = (IActionDelegate) delegate;
				// Pulldown delegates become actions with a menu creator that forwards submenu
				// creation and disposal to the delegate.
				if (actionDelegate instanceof IWorkbenchWindowPulldownDelegate2) {
					action = new TrayMenuAction(actionDelegate, true, id, namespace, icon,
							name, menubarPath);
					final IWorkbenchWindowPulldownDelegate2 ww = (IWorkbenchWindowPulldownDelegate2) actionDelegate;
					action.setMenuCreator(new IMenuCreator() {
						public Menu getMenu(Control parent) {
							return ww.getMenu(parent);
						}

						public void dispose() {
							ww.dispose();
						}

						public Menu getMenu(Menu parent) {
							return ww.getMenu(parent);
						}
					});
				} else {
					action = new TrayMenuAction(actionDelegate, id, namespace, icon,
							name, menubarPath);
					// IActionDelegate2 delegates are initialised with the action that wraps them.
					if (actionDelegate instanceof IActionDelegate2) {
						((IActionDelegate2) actionDelegate).init(action);
					}
				}
			}
		} catch (Exception e) {
			if (logger.isLoggable(Level.INFO)) {
				logger.log(Level.INFO, LogMessages.RTCMenuManager_2, e);
			}
		}
		return action;
	}

	/**
	 * Comparator class for TrayMenuActions
	 */
	private static class TrayMenuComparator implements Comparator {

		/**
		 * Stateless, so one shared instance serves every sort.
		 */
		private static TrayMenuComparator trayComparator = new TrayMenuComparator();

		static TrayMenuComparator getInstance() {
			return trayComparator;
		}

		public int compare(Object obj1, Object obj2) {
			TrayMenuAction tray1 = (TrayMenuAction) obj1;
			TrayMenuAction tray2 = (TrayMenuAction) obj2;

			// Orders by label using String.compareTo, which is case-sensitive, so uppercase labels
			// sort before lowercase ones.
			return tray1.getText().compareTo(tray2.getText());
		}

	}

	private void showRightClickMenu() {
		// The shell is created once and mirrors the default window orientation, so a right-to-left
		// layout also applies to the popup.
		if (shell == null) {
			if (Window.getDefaultOrientation() == SWT.RIGHT_TO_LEFT) {
				shell = new Shell(getDisplay(), SWT.RIGHT_TO_LEFT);
			} else {
				shell = new Shell(getDisplay());
			}
		}
		// Uses whichever menu manager getMenuManager currently selects, so the popup switches from
		// the placeholder to the full menu once ServiceHub is initialized.
		final Menu menu = getMenuManager().createContextMenu(shell);
		menu.setVisible(true);
		menu.addMenuListener(new MenuListener() {

			public void menuHidden(MenuEvent e) {			
			}

			// In standalone mode the first item is made the default item; on an empty menu
			// getItem(0) throws, and the exception is ignored.
			public void menuShown(MenuEvent e) {
				try {
					if (PlatformUtil.isStandalone()) {							
							MenuItem firstItem = menu.getItem(0);
							menu.setDefaultItem(firstItem);
						
					}
				} catch (Exception ex) {

				}
			}

		});

	}

	/**
	 * Until ServiceHub is initialized, the placeholder is created once and returned; on the first
	 * call after that, the full menu is built and kept, and the placeholder is disposed.
	 */
	private MenuManager getMenuManager() {
		MenuManager mgr = null;
		if (trayMenuMgr == null){
			// lazy generate menu mgr
			if (ServiceHub.isInitialized()){
				loadTrayMenuMgr();
				mgr = trayMenuMgr;
				if (trayMenuMgrFacade != null){
					trayMenuMgrFacade.dispose();
				}
			} else {
				if (trayMenuMgrFacade == null){
					loadTrayMenuMgrFacade();
				}
				mgr = trayMenuMgrFacade;
			}
		} else
			mgr = trayMenuMgr;
		return mgr;
	}

	/**
	 * Static so the shutdown listener can call it without an instance; the isDisposed checks make
	 * repeated calls harmless.
	 */
	public static void disposeTray() {
		if (shell != null && !shell.isDisposed()) {
			shell.dispose();
		}
		if (trayItem != null && !trayItem.isDisposed()) {
			trayItem.dispose();
		}	}

	/**
	 * Updates the text of the Sametime tray icon, visible when hovering
	 * over the tray icon.
	 * 
	 * @param text The text to display in the tray icon.
	 */
	public static void setToolTipText(String text) {
        	
		// Does nothing until the tray item exists.
		if (trayItem != null) {
			//tooltip text goes through this method, which
			//replaces the & with a proper accelerator -- this
			//is not desired in tooltip, remove it
			int ampLoc = text.indexOf('&');
			if (ampLoc >= 0)
				text = text.substring(0, ampLoc) + text.substring(ampLoc + 1);

			if (!trayItem.isDisposed()) {
				// The tooltip always starts with the product text, followed by the status text on
				// its own line.
				trayItem.setToolTipText(getProductText() + "\n" + text);
			}
		}
		
	}
	
	/**
	 * Gets the Sametime product name, including the version number
	 */
	private static String getProductText() {
		// Binds a fixed version argument into the localized product-name message.
		return NLS.bind(Messages.ibmLotusSametimeConnectVersion, "8.5.2");
	}

}
