/*
 * Builds the launcher items for the Getting Started and home page tabs and decides which tab or
 * widget a launch actually opens. The decision comes from the home page option that getHPOption
 * reads from the NotesPreferences/com.ibm.notes.desktopsets node, and every decision here uses
 * that reader. A missing node or key counts as the classic option "1". The home page item tells a
 * launch from a UIJob named AUTOLAUNCH_JOB_NAME apart from any other launch, and in discover modes
 * those other launches are redirected to the Getting Started item. Static state includes a cached
 * Getting Started item, an auto-start flag and a default-scope preference node that records the
 * home perspective.
 */
package com.ibm.workplace.noteswc;

import com.ibm.rcp.toolbox.ViewWidget;
import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.internal.action.FragmentInstanceData;
import com.ibm.rcp.toolbox.internal.action.TabViewAction;
import com.ibm.rcp.toolbox.internal.stores.PalleteStore;
import com.ibm.rcp.toolbox.internal.util.FragmentUtils;
import com.ibm.rcp.ui.launcher.LauncherContributionItem;
import com.ibm.rcp.ui.launcher.PerspectiveLauncherContributionItem;
import com.ibm.workplace.noteswc.views.NotesView;
import com.ibm.workplace.noteswc.views.NotesViewHelper;

import java.util.logging.Level;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobManager;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;
import org.osgi.service.prefs.BackingStoreException;

/**
 * helper class to help manage and disambiguate which tab should actually be
 * launched. Offers an api to help on existing tabs to determine foreground /
 * background state.
 */
@SuppressWarnings("restriction")
public class LauncherItemProvider {

    /**
     * Holds the same value as GETTING_START_PERSPECTIVE_ID, so the item id and the perspective id
     * of the Getting Started item are one string.
     */
    public static final String GETTING_START_ITEM_ID = "com.ibm.rcp.gettingstarted.GettingstartPerspective";

    public static final String GETTING_START_PERSPECTIVE_ID = "com.ibm.rcp.gettingstarted.GettingstartPerspective";

    public static final String HOME_PAGE_ITEM_ID = "com.ibm.workplace.noteswc.views.NotesHomepage";

    public static final String HOME_PAGE_PERSPECTIVE_ID = "com.ibm.workplace.noteswc.homepage.perspective";

    public static final String AUTOLAUNCH_JOB_NAME = "Auto Launch Items.";

    /**
     * Key of the semicolon-separated perspective list in frameworkPrefs; updateHomePreference
     * edits it and saveHomePreference reads it.
     */
    public static final String STR_PERSPECTIVE_TO_ACTIVATE = "PerspectivesToActivate";

    /**
     * Passed to NotesViewHelper.createNotesView instead of NotesView.WELCOME_PAGE_CONSTANT on the
     * first launch when a discover or updates option is active and the hidden home page is
     * enabled.
     */
    public static final int DEFAULT_WELCOME_PAGE_CONSTANT = 65504;

    /**
     * These values are stored under INI_DISCOVER_HP, and "1" is also the fallback when that key or
     * its node is absent. Any other value matches none of the option checks, so the home page
     * launch paths handle it like classic.
     */
    private static final String HP_CLASSIC = "1";

    private static final String HP_DISCOVER = "2";

    private static final String HP_CLASSIC_DISCOVER = "3";

    private static final String HP_UPDATES = "4";
    
    private static final String HP_DISCOVER_NEVER = "5"; // for hidden homepage, never show discover

    private static final String HP_DISCOVER_LOCK = "6"; // for hidden homepage, lock discover

    private static final String INI_DISCOVER_HP = "$DISCOVER_HOMEPAGE";

    private static final String NOTES_ONEUI_WORKSPACE = "com.ibm.notes.OneUIWorkspace"; //$NON-NLS-1$
    
    private static final String INI_UPDATES_INSTALLED = "$UPDATES_INSTALLED";

    /**
     * Built once by getGettingStartItem and reused afterwards, so the label, icons and
     * autostart-list cleanup run only on the first call that gets past the option "5" check.
     */
    private static PerspectiveLauncherContributionItem _gettingStartItem = null;

    /**
     * get the launcher item for the Getting Started perspective. When
     * constructing the item, this even cleans up preferences that may prevent
     * the perspective from being auto-launched.
     */
    public static IContributionItem getGettingStartItem() {
        // Read on every call before the cache check, so switching to option "5" makes the method
        // return null even after the item was built.
        String hpOption = getHPOption();

        // if home page is forced, then there no getting started button is needed
        // always check the hpOption everytime to hide/show the button

        if (HP_DISCOVER_NEVER.equals(hpOption)) {
            return null;
        }

        if (_gettingStartItem != null)
            return _gettingStartItem;

        // Overriding menuAboutToShow strips the open-in-new-window entries from the tab's context
        // menu each time that menu is shown.
        _gettingStartItem = new PerspectiveLauncherContributionItem() {
            public void menuAboutToShow(IMenuManager manager) {
                // just hide the context menu actions
                hideContextMenus(manager);
            }
        };

        // Walks root, then instance scope, then com.ibm.rcp.jfaceex, and each step is skipped when
        // the previous node is null.
        IEclipsePreferences root = Platform.getPreferencesService()
                .getRootNode();

        IEclipsePreferences instanceNode = null;
        if (root != null) {
            instanceNode = (IEclipsePreferences) root
                    .node(InstanceScope.SCOPE);
        }

        IEclipsePreferences jfaceExNode = null;
        if (instanceNode != null) {
            jfaceExNode = (IEclipsePreferences) instanceNode
                    .node("com.ibm.rcp.jfaceex");
        }

        // Stays empty when the node chain can't be resolved. In that case the indexOf test below
        // fails, so jfaceExNode is never used while it is null.
        String perspectivesToAutoStart = ""; //$NON-NLS-1$

        if (jfaceExNode != null) {
            perspectivesToAutoStart = jfaceExNode.get("overrideAutoStart", "");
        }

        // when a discover option is active, remove the getting started
        // perspective from the auto start list

        if (HP_CLASSIC_DISCOVER.equals(hpOption)
                || HP_DISCOVER.equals(hpOption) 
                || HP_DISCOVER_LOCK.equals(hpOption)) {
            if (perspectivesToAutoStart.indexOf(GETTING_START_PERSPECTIVE_ID) != -1) {
                // Removes only the first occurrence of the id together with one optional following
                // semicolon: "com.ibm.rcp.gettingstarted.GettingstartPerspective;other" becomes
                // "other".
                String temp = perspectivesToAutoStart.replaceFirst(
                        GETTING_START_PERSPECTIVE_ID + "[;]?", "");

                jfaceExNode.put("overrideAutoStart", temp);

                try {
                    // Flushing and then syncing writes the edited list out. A
                    // BackingStoreException is only printed, and the in-memory node still holds
                    // the edit.
                    jfaceExNode.flush();
                    jfaceExNode.sync();
                } catch (BackingStoreException e) {
                    e.printStackTrace();
                }
            }
        }

        _gettingStartItem.setAutoStart("true");

        _gettingStartItem
                .setLabel(NoteswcPlugin
                        .getResourceString("str.GettingStartedTitle.keywords")); // Getting
        // Started
        _gettingStartItem.setId(GETTING_START_ITEM_ID);
        _gettingStartItem
                .setPerspectiveId("com.ibm.rcp.gettingstarted.GettingstartPerspective");

        String mirInterfaceStr = NoteswcPlugin
                .getResourceString("str.getstart.icon.mirrored");
        // Icon names are built from a prefix: "rtl_" when the mirrored resource string is "1",
        // then "se_" appended when the current theme sets NOTES_ONEUI_WORKSPACE. With both set,
        // the small icon is "rtl_se_tab_gettingstarted_16.png".
        String tabPrefix = "";
        if ("1".equals(mirInterfaceStr)) {
            tabPrefix = "rtl_";
        }
        if (PlatformUI.getWorkbench().getThemeManager().getCurrentTheme()
                .getBoolean(NOTES_ONEUI_WORKSPACE)) {
            tabPrefix += "se_";
        }
        ImageDescriptor img16 = NoteswcPlugin.getDefault()
                .getImageDescriptor(tabPrefix + "tab_gettingstarted_16.png"); //$NON-NLS-1$
        _gettingStartItem.setImageDescriptor(img16);
        _gettingStartItem.setImageDescriptorLarge(NoteswcPlugin.getDefault()
                .getImageDescriptor(tabPrefix + "tab_gettingstarted_32.png")); //$NON-NLS-1$

        return _gettingStartItem;
    }

    /**
     * get the launcher item for the Build Your Home page perspective.
     */
    public static IContributionItem getHomepageItem() {
        // Unlike the Getting Started item, a new item is built on every call and nothing is
        // cached.
        PerspectiveLauncherContributionItem _homepageItem = new PerspectiveLauncherContributionItem() {

            public void menuAboutToShow(IMenuManager manager) {
                // just hide the context menu actions
                hideContextMenus(manager);
            }

            /**
             * note: with the homepage item, this method is overridden. A
             * launch from the auto launch job takes the first launch path,
             * every other launch takes the second launch path.
             */
            public void launch(int workbenchLaunchButtonPosition) {
                // Both launch overloads go through handleLaunch. The window-based one passes 0 as
                // the button position, and a null window marks the button-position path further
                // down.
                handleLaunch(workbenchLaunchButtonPosition, null);
            }

            public void launch(IWorkbenchWindow window) {
                handleLaunch(0, window);
            }

            /**
             * For the first launch only.
             * 
             * @param workbenchLaunchButtonPosition
             */
            private void handleFirstLaunch(int workbenchLaunchButtonPosition,
                    IWorkbenchWindow window) {
                int returnCode;
                // Defaults to the normal welcome page. It is switched to
                // DEFAULT_WELCOME_PAGE_CONSTANT only for discover, lock or updates options when
                // the hidden home page is wanted.
                int option = NotesView.WELCOME_PAGE_CONSTANT;

                String hpOption = LauncherItemProvider.getHPOption();

                IEclipsePreferences iniPrefNode = null;
                IEclipsePreferences root = Platform.getPreferencesService()
                        .getRootNode();
                if (root != null) {
                    iniPrefNode = (IEclipsePreferences) root
                            .node("NotesPreferences");
                }
                // record whether the Updates widget is installed; if it is not,
                // fall back from the Updates home page option to Discover
                IEclipsePreferences desktopset = null;
                if (iniPrefNode != null) {
                    desktopset = (IEclipsePreferences) iniPrefNode
                            .node("com.ibm.notes.desktopsets");
                }

                if (desktopset != null) {
                    // The flag is rewritten as 1 or 0 under INI_UPDATES_INSTALLED on every first
                    // launch. When the widget is missing and the option is "4", both the local
                    // value and the stored preference drop to "2", so later checks and future
                    // getHPOption calls see Discover.
                    boolean installed = UpdatesWidgetInstalled();

                    desktopset.putInt(
                            INI_UPDATES_INSTALLED, (installed) ? 1 : 0);

                    if (!installed) {
                        // getHPOption returns a default rather than null, so calling equals on
                        // hpOption cannot throw.
                        if (hpOption.equals(LauncherItemProvider.HP_UPDATES)) {
                            hpOption = LauncherItemProvider.HP_DISCOVER;
                            desktopset.put(INI_DISCOVER_HP, HP_DISCOVER);
                        }
                    }
                }

                if (LauncherItemProvider.HP_DISCOVER.equals(hpOption)
                        || LauncherItemProvider.HP_DISCOVER_LOCK.equals(hpOption)
                        || LauncherItemProvider.HP_UPDATES.equals(hpOption)) {
                    if (LauncherItemProvider.HP_UPDATES.equals(hpOption)) {
                        // Launch the Status Updates widget
                        LauncherItemProvider.openUpdates();
                    }
                    
                    // In discover, lock or updates mode, the native home page is opened only if
                    // Enable_Hidden_Homepage is true. Otherwise the launch ends here, and the
                    // auto-start flag stays unset.
                    if(!LauncherItemProvider.needHiddenHomepage())
                        return;
                    option = DEFAULT_WELCOME_PAGE_CONSTANT;
                } else {
                    // Every other option, including "3", "5" and unknown values, opens the classic
                    // welcome page and records through setIsHomeAutoStarted that the auto launch
                    // started it.
                    setIsHomeAutoStarted(true);
                }

                // make a call asynchronously to open the homepage through
                // the native API
                returnCode = NotesViewHelper.createNotesView(null, option,
                        false);

                if (NotesWcLogger.get().isLoggable(Level.FINEST))
                    NotesWcLogger
                            .get()
                            .log(Level.FINEST,
                                    "Asynchronous opening of home page gave return code as: "
                                            + returnCode); //$NON-NLS-1$

            }

            /**
             * for the second launch only.
             * 
             * @param workbenchLaunchButtonPosition
             */
            private void handleSecondLaunch(int workbenchLaunchButtonPosition,
                    IWorkbenchWindow window) {
                // just launch the correct perspective
                String hpOption = LauncherItemProvider.getHPOption();

                // For options "2" and "6", a non-auto launch opens the Getting Started item
                // instead. The instanceof test also covers a null return from getGettingStartItem.
                // Option "3" is not in this list and falls through to the classic page.
                if (LauncherItemProvider.HP_DISCOVER.equals(hpOption)
                        || LauncherItemProvider.HP_DISCOVER_LOCK.equals(hpOption)) {
                    IContributionItem dcItem = LauncherItemProvider
                            .getGettingStartItem();
                    if (dcItem instanceof LauncherContributionItem) {
                        // A null window means the launch came through the button-position
                        // overload.
                        if( window == null )
                            ((LauncherContributionItem)dcItem).launch(workbenchLaunchButtonPosition);
                        else
                            ((LauncherContributionItem)dcItem).launch(window);
                    }
                } else if (LauncherItemProvider.HP_UPDATES.equals(hpOption)) {
                    // Launch the Status Updates widget
                    LauncherItemProvider.openUpdates();
                } else {
                    // Launch the classic home page
                    int returnCode = NotesViewHelper.createNotesView(null,
                            NotesView.WELCOME_PAGE_CONSTANT, false);

                    if (NotesWcLogger.get().isLoggable(Level.FINEST))
                        NotesWcLogger
                                .get()
                                .log(Level.FINEST,
                                        "Asynchronous opening of home page gave return code as: "
                                                + returnCode); //$NON-NLS-1$
                }
            }

            /**
             * called to handle launch with new item
             * 
             * @param workbenchLaunchButtonPosition
             */
            private void handleLaunch(int workbenchLaunchButtonPosition,
                    IWorkbenchWindow window) {
                boolean isFirstLaunch = false;

                IJobManager jobManager = Job.getJobManager();

                Job current = jobManager.currentJob();

                // A launch counts as the first one only when the thread is running a UIJob whose
                // name equals AUTOLAUNCH_JOB_NAME. A launch from a button, a menu or a job with
                // any other name takes the second path.
                if (current instanceof UIJob
                        && LauncherItemProvider.AUTOLAUNCH_JOB_NAME.equals(
                                current.getName())) {
                    isFirstLaunch = true;
                }

                if (isFirstLaunch)
                    handleFirstLaunch(workbenchLaunchButtonPosition, window);
                else
                    handleSecondLaunch(workbenchLaunchButtonPosition, window);
            }

        };

        _homepageItem.setAutoStart("true");

        String homeLabel = NoteswcPlugin
                .getResourceString("str.HomeTitle.keywords"); //$NON-NLS-1$
        _homepageItem.setLabel(homeLabel);
        _homepageItem.setId(HOME_PAGE_ITEM_ID);
        _homepageItem.setPerspectiveId(HOME_PAGE_PERSPECTIVE_ID);
        ImageDescriptor img16 = NoteswcPlugin.getDefault()
                .getHomeImageDescriptor();
        _homepageItem.setImageDescriptor(img16);
        _homepageItem.setImageDescriptorLarge(NoteswcPlugin.getDefault()
                .getHomeLargeImageDescriptor());
        return _homepageItem;
    }

    /**
     * Finds the first palette widget whose ID starts with "CONN_UPDATE". If it is a ViewWidget,
     * the method schedules a job that opens it as a tab through TabViewAction in runInUIThread;
     * otherwise it only logs at SEVERE. The method returns before the tab is opened.
     */
    public static void openUpdates() {
        Widget updatesWidget = getUpdatesWidget();
        if (updatesWidget != null && updatesWidget instanceof ViewWidget) {
            final ViewWidget updatesViewWidget = (ViewWidget) updatesWidget;
            NotesWcDefaultUIJob job = new NotesWcDefaultUIJob(
                    "OpenUpdates") {
                public IStatus runInUIThread(IProgressMonitor monitor) {
                    FragmentInstanceData fid = FragmentUtils
                            .createInstanceData(updatesViewWidget);
                    // When no instance data can be created, the job still returns OK_STATUS, and
                    // the failure shows only in the log.
                    if (fid != null) {
                        TabViewAction tabViewAction = new TabViewAction();
                        tabViewAction.randomizeViewIDs(false);
                        tabViewAction.setData(fid);
                        tabViewAction.run(null);
                    } else {
                        if (NotesWcLogger.get().isLoggable(Level.SEVERE))
                            NotesWcLogger.get().log(Level.SEVERE,
                                    "Can't get an Activity stream instance"); //$NON-NLS-1$
                    }
                    return Status.OK_STATUS;
                }
            };
            job.setPriority(20);
            job.schedule();
        } else {
            if (NotesWcLogger.get().isLoggable(Level.SEVERE))
                NotesWcLogger.get().log(Level.SEVERE,
                        "Can't find an Updates widget"); //$NON-NLS-1$
        }
    }

    /**
     * Set to true only by the home page item's first-launch path for non-discover options. Nothing
     * in this class clears it except an explicit setIsHomeAutoStarted(false).
     */
    private static boolean isHomeAutoStarted = false;

    /**
     * @param isHomeAutoStarted
     *            The isHomeAutoStarted to set.
     */
    public static void setIsHomeAutoStarted(boolean isHomeAutoStarted) {
        LauncherItemProvider.isHomeAutoStarted = isHomeAutoStarted;
    }

    /**
     * @return Returns true if the auto launch job was activated to start the
     *         home page.
     */
    public static boolean isHomeAutoStarted() {
        return isHomeAutoStarted;
    }

    /**
     * A DefaultScope node fetched once when the class loads. Values that updateHomePreference puts
     * here are read back by saveHomePreference.
     */
    static IEclipsePreferences frameworkPrefs = new DefaultScope().getNode(
            "com.ibm.rcp.personality.framework");

    public static final String HOME_PREF_KEY = "homepref"; //$NON-NLS-1$

    /**
     * Updates the home preference which is later saved using
     * saveHomePreference().
     * 
     * @param viewName
     */
    public static void updateHomePreference(String viewName) {
        // save homepage preference
        if (frameworkPrefs != null) {
            String value = frameworkPrefs.get(
                    LauncherItemProvider.STR_PERSPECTIVE_TO_ACTIVATE, ""); //$NON-NLS-1$

            // The list is rewritten only when it is non-empty and viewName does not occur anywhere
            // in it as a substring. A viewName that is part of a longer entry therefore also
            // leaves the list unchanged.
            if (!value.equals("") && value.indexOf(viewName) == -1) { //$NON-NLS-1$
                String[] tokens = value.split(";"); //$NON-NLS-1$
                // Keeps only the first token and appends viewName, so "A;B" with "C" becomes
                // "A;C".
                StringBuffer buf = new StringBuffer(tokens[0]);
                buf.append(";" + viewName);
                frameworkPrefs
                        .put(LauncherItemProvider.STR_PERSPECTIVE_TO_ACTIVATE,
                                buf.toString());
            }
        }
    }

    /**
     * Stores the last perspective to activate as the home preference of the
     * previous session.
     */
    public static void saveHomePreference() {
        if (frameworkPrefs != null) {
            // The text after the last semicolon is saved: "A;C" saves "C", a value with no
            // semicolon is saved whole, and an empty value or a trailing semicolon saves "".
            String view = frameworkPrefs.get(
                    LauncherItemProvider.STR_PERSPECTIVE_TO_ACTIVATE, ""); //$NON-NLS-1$

            // get the last token
            int lastIndex = view.lastIndexOf(";"); //$NON-NLS-1$
            if (lastIndex != -1 && view.length() > lastIndex)
                view = view.substring(lastIndex + 1);

            NoteswcPlugin._prevSessionTabs.put(HOME_PREF_KEY, view);
        }
    }

    /**
     * return true if discover is present in the foreground
     * 
     * @return
     */
    public static boolean isDiscoverForeground() {
        // True for options "2", "3" and "6". Classic, "4", "5" and unknown values give false.
        String hpOption = getHPOption();

        if (HP_DISCOVER.equals(hpOption)
                || HP_DISCOVER_LOCK.equals(hpOption)
                || HP_CLASSIC_DISCOVER.equals(hpOption)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * walks the menu managers items and finds "alwaysOpenInNewWindowAction" and
     * "openInNewWindowAction" and hides them.
     */
    private static void hideContextMenus(IMenuManager manager) {
        IContributionItem[] childItems = manager.getItems();

        for (int i = 0; i < childItems.length; i++) {
            IContributionItem item = childItems[i];
            // Items without an id are skipped because the checks below call indexOf on the id.
            if (item.getId() == null)
                continue;

            // Matching is a case-sensitive substring test. "alwaysOpenInNewWindowAction" (capital
            // O) is caught only by the first test, and any id that merely contains either name is
            // hidden too.
            if (item.getId().indexOf("alwaysOpenInNewWindowAction") != -1) //$NON-NLS-1$
                item.setVisible(false);
            else if (item.getId().indexOf("openInNewWindowAction") != -1) //$NON-NLS-1$
                item.setVisible(false);

        }
    }

    /**
     * get the notes.ini setting for home page forground configuration.
     * 
     */
    private static String getHPOption() {
        // Uses the same node chain as needHiddenHomepage and handleFirstLaunch, and a null at any
        // step keeps this classic default.
        String hpOption = HP_CLASSIC;

        IEclipsePreferences root = Platform.getPreferencesService()
                .getRootNode();

        IEclipsePreferences iniPrefNode = null;
        if (root != null) {
            iniPrefNode = (IEclipsePreferences) root
                    .node("NotesPreferences");
        }

        IEclipsePreferences desktopset = null;
        if (iniPrefNode != null) {
            desktopset = (IEclipsePreferences) iniPrefNode
                    .node("com.ibm.notes.desktopsets");
        }

        if (desktopset != null) {
            hpOption = desktopset.get(LauncherItemProvider.INI_DISCOVER_HP,
                    LauncherItemProvider.HP_CLASSIC);
        }
        
        return hpOption;
    }

    private static Widget getUpdatesWidget() {
        // Check to see if the Updates feature is installed
        Widget updatesWidget = null;

        // Scans the palette in order, stops at the first widget whose ID starts with
        // "CONN_UPDATE", and returns null when none match.
        Widget[] palleteItems = PalleteStore.getInstance().getPalleteItems();

        for (int i = 0; i < palleteItems.length; i++) {
            if (palleteItems[i].getID().startsWith("CONN_UPDATE")) {
                updatesWidget = palleteItems[i];
                break;
            }
        }

        return updatesWidget;
    }
    
    private static boolean needHiddenHomepage() {
        
        IEclipsePreferences root = Platform.getPreferencesService()
                .getRootNode();

        IEclipsePreferences iniPrefNode = null;
        if (root != null) {
            iniPrefNode = (IEclipsePreferences) root
                    .node("NotesPreferences");
        }

        IEclipsePreferences desktopset = null;
        if (iniPrefNode != null) {
            desktopset = (IEclipsePreferences) iniPrefNode
                    .node("com.ibm.notes.desktopsets");
        }
        
        boolean needHiddenHomepage = false;
        
        if (desktopset != null) {
            // A missing node or key yields false.
            needHiddenHomepage = desktopset.getBoolean(
                    "Enable_Hidden_Homepage", false );
        }
        
        return needHiddenHomepage;
    }

    /**
     * Uses the same palette lookup as openUpdates. It reports whether a matching widget exists,
     * not whether that widget is a ViewWidget that openUpdates can open.
     */
    public static boolean UpdatesWidgetInstalled() {
        // Check to see if the Updates feature is installed
        Widget updatesWidget = getUpdatesWidget();

        if( updatesWidget != null )
            return true;
        else
            return false;
    }
}
