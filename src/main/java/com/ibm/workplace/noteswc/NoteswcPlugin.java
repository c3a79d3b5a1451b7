/*
 * Bootstraps the desktop client plug-in. start() registers a URL handler for the notes scheme and
 * schedules a UI-thread job. That job negotiates the native library's API version and initializes
 * the library against the first client window. When it succeeds, a job listener registers OSGi
 * services, IPC dispatcher listeners, and login, window and perspective listeners. Static flags
 * such as s_negotiationStatus, s_isCorrectNotesVersion, s_isDllInitialized and the stored init job
 * status let other code ask how far native setup got. Static tables tie bookmark URLs to lazily
 * cloned placeholder perspectives and their icons, and stop() releases listeners, unloads the
 * library and saves perspective data.
 */
package com.ibm.workplace.noteswc;

import com.ibm.notes.images.IImageProviderService;
import com.ibm.rcp.dombrowser.browser.XulrunnerNativePreLoad;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;
import com.ibm.rcp.os.internal.OSServiceImpl;
import com.ibm.rcp.portal.app.internal.adapter.CompositeApplicationAdapterService;
import com.ibm.rcp.portal.app.internal.adapter.CompositeApplicationAdapterServiceFactory;
import com.ibm.rcp.portal.app.ui.internal.service.CompositeApplicationUIInternalServiceFactory;
import com.ibm.rcp.portal.app.ui.service.CompositeApplicationUIAdapterListener;
import com.ibm.rcp.portal.app.ui.service.CompositeApplicationUIEvent;
import com.ibm.rcp.portal.app.ui.service.CompositeApplicationUIService;
import com.ibm.rcp.portal.app.ui.service.CompositeApplicationUIServiceFactory;
import com.ibm.rcp.security.auth.SecurePlatform;
import com.ibm.rcp.security.auth.events.ILoginContextEventListener;
import com.ibm.rcp.security.auth.events.LoginContextEvent;
import com.ibm.rcp.security.auth.service.ILoginContextService;
import com.ibm.rcp.topology.TopologyHandler;
import com.ibm.rcp.topology.TopologyHandlerServiceFactory;
import com.ibm.rcp.ui.launcher.IPlaceholderProvider;
import com.ibm.rcp.ui.launcher.Placeholder;
import com.ibm.rcp.ui.launcher.SwitcherService;
import com.ibm.workplace.notes.cahandler.CaiPerspectiveHandler;
import com.ibm.workplace.notes.cahandler.OpenCAHandler;
import com.ibm.workplace.notes.ipc.IDispatcherService;
import com.ibm.workplace.notes.ipc.listener.IpcListener;
import com.ibm.workplace.noteswc.cahandler.LifecycleHandler;
import com.ibm.workplace.noteswc.dialog.NotesDialogHandler;
import com.ibm.workplace.noteswc.doclib.NotesAttachmentHandler;
import com.ibm.workplace.noteswc.im.INotesIMAdapter;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;
import com.ibm.workplace.noteswc.listeners.PlatformShutdownListener;
import com.ibm.workplace.noteswc.menus.NotesMenuHandler;
import com.ibm.workplace.noteswc.menus.NotesMenus;
import com.ibm.workplace.noteswc.preferences.FontsAndColorPreferenceInitializer;
import com.ibm.workplace.noteswc.preferences.FontsAndColorsPreferenceListener;
import com.ibm.workplace.noteswc.preferences.regional.NotesRegionalSetup;
import com.ibm.workplace.noteswc.statusbar.NotesStatusBarManager;
import com.ibm.workplace.noteswc.transaction.NotesTransactionService;
import com.ibm.workplace.noteswc.util.CaiUrl;
import com.ibm.workplace.noteswc.util.NotesErrorToStatus;
import com.ibm.workplace.noteswc.util.NotesGenericRequestHandler;
import com.ibm.workplace.noteswc.util.NoteswcPluginUtil;
import com.ibm.workplace.noteswc.util.PerformanceDataLogger;
import com.ibm.workplace.osgi.services.transaction.ITransactionStatusService;
import com.ibm.workplace.osgi.services.ui.IEMLCommunication;
import com.ibm.workplace.osgi.services.ui.IMenuHandler;
import com.ibm.workplace.util.ResourceBundleHelper;
import com.ibm.wps.app.cai.CompositeApplicationService;
import com.ibm.wps.app.cai.CompositeApplicationServiceFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.Random;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.eclipse.core.internal.registry.ExtensionRegistry;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.internal.BidiUtil;
import org.eclipse.swt.internal.Callback;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveRegistry;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PerspectiveAdapter;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.activities.IActivity;
import org.eclipse.ui.activities.IActivityManager;
import org.eclipse.ui.activities.IWorkbenchActivitySupport;
import org.eclipse.ui.internal.Workbench;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.ui.internal.activities.ws.WorkbenchActivitySupport;
import org.eclipse.ui.keys.IBindingService;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.progress.UIJob;
import org.eclipse.ui.themes.ITheme;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.service.prefs.Preferences;
import org.osgi.service.url.URLStreamHandlerService;
import org.osgi.util.tracker.ServiceTracker;

/**
 *         The main plug-in class to be used in the desktop.
 *
 */
public class NoteswcPlugin extends AbstractUIPlugin {
    /**
     * Public theme key for status bar icons; other classes can read it from the current theme
     * under this name.
     */
    public static final String NOTES_ONEUI_STATUSBAR_ICON = "com.ibm.notes.OneUIStatusbarIcons";
    /**
     * Theme string keys whose values are icon URLs; the home image getters and the search view
     * icon methods read them from the current theme.
     */
    private static final String NOTES_HOME_TAB_ICON = "com.ibm.notes.HomeTabIcon";
    private static final String NOTES_HOME_ICON = "com.ibm.notes.HomeIcon";
    private static final String NOTES_HOME_LARGE_ICON = "com.ibm.notes.HomeLargeIcon";
    private static final String NOTES_SEARCHVIEWICON = "com.ibm.notes.searchviewicon";
    /**
     * The two values written under $MiniViewBackgroundColor by initThemeParameter; the pair tracks
     * whether the action bar is shown without icons.
     */
    private static final String MINI_VIEW_BACKGROUND_COLOR_NULL = "null";
    private static final String MINI_VIEW_BACKGROUND_COLOR_GREY = "grey";
    private static final String ACTION_BAR_WITHOUT_ICONS_ENV = "$ActionBarWithoutIcons";
    private static final String ONEUI_TOOLBAR_ICONS_ENV = "$OneUIToolbarIcons";
    /**
     * Plain keys written into the desktop settings preference node by initThemeParameter, next to
     * the $-prefixed keys.
     */
    private static final String NO_ICONS_FOR_NAVIGATOR = "NoIconsForNavigator";
    private static final String ONE_UI_WORKSPACE = "OneUIWorkspace";
    private static final String MINI_VIEW_BACKGROUND_COLOR = "$MiniViewBackgroundColor";
    private static final String VIEW_GRAY_COLOR = "$ViewGrayColor";
    /**
     * Name of the preference node that holds desktop settings. It is used under the
     * NotesPreferences root for the lifecycle cache flag and theme mirrors, and under the managed
     * settings scope for the keystroke setting.
     */
    private static final String DESKTOPSETS = "com.ibm.notes.desktopsets";
    private static final String NOTES_PREFERENCES = "NotesPreferences";
    private static final String ACTION_BAR_WITHOUT_ICONS = "com.ibm.notes.ActionBarWithoutIcons";
    private static final String GREY_ICON_FOR_SEARCH = "com.ibm.notes.GreyIconForSearch";
    private static final String NAVIGATOR_WITHOUT_ICONS = "com.ibm.notes.NavigatorWithoutIcons";
    private static final String ONEUI_TOOLBAR_ICONS = "com.ibm.notes.OneUIToolbarIcons";
    private static final String NOTES_ONEUI_WORKSPACE = "com.ibm.notes.OneUIWorkspace";
    /**
     * Public and not final. It names the default-scope node read for PreloadXulrunner and the
     * extension point whose contributor addBidiExtention borrows.
     */
    public static String PLUGIN_ID = "com.ibm.notes.client";
    /**
     * Singleton set by the constructor and returned by getDefault. The static resource-string
     * helpers dereference it, so they need the plug-in to have been constructed.
     */
    private static NoteswcPlugin plugin;
    /**
     * Loaded lazily by getResourceBundle once _context is known; it stays null before start().
     */
    private ResourceBundle resourceBundle;
    /**
     * Static copy of the bundle context set in start(). The init job listener, the service
     * trackers and getImageDescriptor all need it.
     */
    private static BundleContext _context;
    /**
     * Set to true only after initializeClient returns 0 inside initializeNotes. It gates initEnv
     * in the startup job and terminateListener in stop().
     */
    private static boolean s_isDllInitialized = false;
    /**
     * One-element out parameter that negotiateVersion fills in. It is allocated only in
     * checkNotesVersion, so getPreferredVersion must not run before that.
     */
    private static int[] s_preferredVersion;
    /**
     * Converted by getVersionNumber into the integers passed to native calls: "1.0.0" becomes 100
     * and "1.9.7" becomes 197.
     */
    private static final String MIN_API_VERSION = "1.0.0";
    private static final String MAX_API_VERSION = "1.9.7";

    /**
     * Supplies the install path and the shell control handle for native calls. It is set in
     * checkNotesVersion, which therefore has to run before initializeClient.
     */
    private static NotesBootstrap s_bootStrap;

    /**
     * Becomes true only when negotiateVersion returns 0. initializeNotes clears it again on native
     * init failures.
     */
    private static boolean s_isCorrectNotesVersion = false;
    /**
     * Starts at 1000, which checkNotesVersion treats as "not negotiated yet". It is replaced by
     * the native result only when the call returns, so it stays 1000 if the call throws.
     */
    private static int s_negotiationStatus = 1000;
    /* Keep track of whether library initialization was canceled */
    private static boolean s_isCancelled = false;

    /**
     * Cache for getCurrentTheme; initThemeParameter clears it so the next read fetches the
     * workbench's current theme.
     */
    private static ITheme s_currentTheme = null;

    /**
     * Set at the end of initThemeParameter so callers can tell the theme values have been mirrored
     * into preferences.
     */
    private static boolean s_isThemeNotesIniInited = false;

    /**
     * Set in initializeNotes from whether the realtime login bundle is installed, then passed to
     * every native init call.
     */
    static boolean isIMEnabled = false;

    /**
     * Built once by getIMExtensions. It stays null until then, and also if the extension point
     * does not exist.
     */
    private static Set/*<INotesIMAdapter>*/ s_imExtensions = null;

    /* status of the Notes initialization job */
    private static IStatus _initJobStatus = null;

    /**
     * Each tracker is created and opened on first use by its getter and closed in stop().
     */
    private ServiceTracker _serviceTracker;
    private ServiceTracker _imageServiceTracker;

    /**
     * True once the bidi preference page contribution has been added. It stops addBidiExtention,
     * and the reflective probe in the login listener, from running again.
     */
    private static boolean addedBidiPref = false;
    /**
     * Set by ifEnableBidi on win32 from the system UI language. It chooses whether the bidi page
     * is top level or filed under the International category.
     */
    private static boolean isBidiWindowsOS = false;
    /**
     * Captured once after native init succeeds. While it is true, the theme getters skip theme
     * lookups and use defaults or false.
     */
    private static boolean s_isHighContrast = false;
    /**
     * Perspective cloned by createLazyLoadPerspective for each new placeholder tab.
     */
    private static final String TEMPLATE_PERSPECTIVE = "com.ibm.workplace.noteswc.openingapplicationperspective.template";

    /**
     * A table to hold ID of lazily loaded perspectives for bookmark entries to avoid having perspectives for
     * bookmark's created unnecessarily. These perspectives correspond to the placeholder tabs displayed in the perspective switcher for bookmarks.
     * This table has a mapping of notesUrl to the ID of the perspective as the key-value pair.
     */
    public static final Hashtable _lazyLoadPerspectiveTable = new Hashtable();

    /**
     * A table to hold ID of lazily loaded perspectives for bookmark entries keyed on the perspective id.
     * This table has a mapping of perspectiveId to notesUrl as the key-value pair.
     */
    public static final Hashtable _lazyLoadUrlTable = new Hashtable();

    /**
     * A table to hold the images for lazyload perspectives for application entries. Entries are keyed on the perspective ID.
     */
    public static final Hashtable _lazyLoadImageTable = new Hashtable();

    /**
     * Our list of perspectives which were open in the previous session.
     */
    public static final Properties _prevSessionTabs = new Properties();

    /**
     * During startup will populate this with whatever tabs we restored
     */
    public static List/*<String>*/_restoredPerspectives;

    /* list of Composite Application perspIds */
    public static List _caPerspIds = new ArrayList(5);

    /**
     * The three flags pair with getCaUiService and releaseCompositeApplicationUIServiceResources
     * so each listener is added and removed once; the release method resets them.
     */
    private boolean _caUiListenerAdded;
    private boolean _caUiSetupCompleted;
    private boolean _caUiServiceLifecycleListenerAdded;

    /**
     * Guards the first perspective listener registration in initializeNotes, which also creates
     * _restoredPerspectives; windowClosed clears it.
     */
    private static boolean perspectiveListenerAdded = false;

    // Get a pointer to the (Default) logger
    static final Logger s_logger = NotesWcLogger.get();

    /**
     * Key binding scheme id that setNotesSchemeActive makes active when it is not already active.
     */
    private final static String HANNOVER_NOTES_SCHEME = "com.ibm.workplace.notes.hannoverConfiguration"; //$NON-NLS-1$

    /* Listen for login events */
    private ILoginContextEventListener _loginListener;

    /* Handler to listen & process theme (color scheme & icons) preference changes */
    private ThemePreferenceChangeListener theme = null;

    /* Handler to listen & process fonts and colors preference changes */
    private FontsAndColorsPreferenceListener fontsAndColors = null;

    /**
     * Listener thread started by the init job listener after native init succeeds.
     */
    private static NotesListener listener;
    /**
     * Combined with the current millisecond time to build unique ids for cloned placeholder
     * perspectives.
     */
    private static Random _randomGenerator;

    /**
     * Filled with two fixed ids after native init succeeds; it stays null before that.
     */
    static List/*<String>*/_obsoletePerspIds;

    /**
     * Set when the -usedesigner command-line argument is seen; it makes initializeNotes prefix the
     * native arguments with " /design".
     */
    public static boolean s_forDesigner = false;

    /**
     * Changed only through setLifecycleCacheenabled, which also notifies LifecycleHandler.
     */
    private boolean isLifecycleCacheenabled = false;

    /**
     * Class and static method looked up reflectively by the memory servicing job; the job cancels
     * itself on JVMs that lack them.
     */
    private static final String COM_IBM_OTI_VM_VM = "com.ibm.oti.vm.VM";
    private static final String REMOVE_STRING_DUPLICATES = "removeStringDuplicates";
    private static final String MEMORYSERVICING_JOB_NAME = "MemoryServicing";
    private Job _memoryServicingJob;

    // SystemPreference performance data collection is default as false
    private static final String LOG_PERFORMANCE = "logPerformance";
    /**
     * Used when the logPerformance system property is unset; anything other than "true" (any case)
     * leaves performance logging off.
     */
    private static final String LOG_PERFORMANCE_DEFAULT = "false";

    // JVM property that will enable the performance data collection
    private boolean bLogPerformance = false;

    /* Cached value of the $ENABLE_ADDITIONAL_KEYSTROKES preference */
    private static Boolean _isEnableAdditionalKeyStrokes;
    /**
     * Non-null once isEnableAdditionalKeyStrokes has registered it. That call also primes
     * _isEnableAdditionalKeyStrokes.
     */
    private static IEclipsePreferences.IPreferenceChangeListener _keyStrokePreferenceChangeListener;
    /**
     * Desktop setting whose value "1" turns on the additional keystrokes; any other integer turns
     * them off.
     */
    private static final String additionalKeystrokesIni = "$ENABLE_ADDITIONAL_KEYSTROKES";
    private static IEclipsePreferences desktopPrefs;
    static {
        // Resolved once at class load from the managed settings scope, so the keystroke listener
        // watches the same node for the life of the class.
        desktopPrefs = new ManagedSettingsScope().getNode(DESKTOPSETS);
    }

    /**
     * File in the rcp.data directory that the shutdown hook registered in stop() deletes.
     */
    private static final String NOTES2_PID_FILE_NAME = ".notes2.pid";
    /**
     * UIJob runs in the UI thread, which native init needs: initializeClient returns -1 when
     * Display.getCurrent() is null. The job's result status drives the done() listener set up in
     * start().
     */
    private static class NotesStartupUIJob extends UIJob {

        public NotesStartupUIJob(String name) {
            super(name);
        }

        /*
         * (non-Javadoc)
         *
         * @see org.eclipse.ui.progress.UIJob#runInUIThread(org.eclipse.core.runtime.IProgressMonitor)
         */
        @Override
        public IStatus runInUIThread(IProgressMonitor monitor) {
            // Starts as CANCEL_STATUS, so the early return for a missing bootstrap, and an
            // initialized run where the DLL flag is still unset, both report a cancel.
            IStatus status = Status.CANCEL_STATUS;
            try {
                // Without a bootstrap there is no install path or control handle, so nothing
                // native is attempted.
                if (NotesBootstrap.getNotesBootstrap() == null) {
                    return status;
                }
                // This negotiates at most once per process; later runs only reuse
                // s_negotiationStatus.
                checkNotesVersion();
                if (!isCorrectNotesVersion()) {
                    String message = NotesWcLogger.getResourceString("err.NotesBasicInitFailed");
                    // Each known negotiation code is copied into the status code with a matching
                    // message. An unknown code keeps -1 and the generic init-failed message.
                    int code = -1;
                    switch (getNegotiationStatus()) {
                        case 1001:
                            code = 1001;
                            message = NotesWcLogger.getResourceString("err.joberr.BadNotesVersion");
                            break;
                        // 1000 here means the negotiateVersion call never returned a result, for
                        // example when the library failed to load.
                        case 1000:
                            code = 1000;
                            break;
                        case 1010:
                            code = 1010;
                            message = NotesWcLogger.getResourceString("err.notes.process.running");
                            break;
                    }
                    status = new Status(IStatus.ERROR, NoteswcPlugin.class.toString(), code, message, null);
                } else {
                    // Also true when the library was already initialized, in which case no native
                    // init call is made.
                    boolean isInitialized = initializeNotes();
                    if (isInitialized) {
                        /*
                         * set up the runtime's notes environment
                         */
                        if (s_isDllInitialized) {
                            // Sets up the runtime environment on the native side, passing the
                            // class NotesMenus; a return of 0 is success.
                            int rc = NotesNativeCalls.initEnv(
                                    /* className */NotesMenus.class);
                            if (rc == 0) {
                                status = Status.OK_STATUS;
                            } else {
                                // A non-zero rc is turned into an IStatus by NotesErrorToStatus.
                                status = NotesErrorToStatus.getStatus(rc, NoteswcPlugin.class);
                            }
                        }
                    } else {
                        // s_isCancelled is set by initializeNotes when native init returned 1122,
                        // so a user cancel is not logged as an error.
                        if (s_isCancelled) {
                            status = Status.CANCEL_STATUS;
                        } else {
                            String message = NotesWcLogger.getResourceString("err.joberr.NotesInitialization");
                            status = new Status(IStatus.ERROR, NoteswcPlugin.class.toString(), 104, message, null);
                        }
                    }
                }
            } catch (Throwable t) {
                /*
                 * catch all the rest
                 */
                String message = t.getMessage();
                // Throwable is caught as well, so linkage errors from native calls become an ERROR
                // status with code 4 and do not escape the job.
                message = (message != null) ? message
                        : NotesWcLogger.getResourceString("err.joberr.UnknownThrowableCaught");
                status = new Status(IStatus.ERROR, NoteswcPlugin.class.toString(), 4, message, t);
            }
            return status;
        }
    }

    /**
     * The constructor.
     */
    public NoteswcPlugin() {
        // The platform creates the plug-in once; getDefault and the static helpers then rely on
        // this field.
        plugin = this;
    }

    /**
     * Sets up everything that does not need the native library, then schedules the init job;
     * services, IPC listeners and window hooks come later from the job's done() callback. The
     * memory servicing job is scheduled independently at the end.
     */
    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);

        // SystemPreference performance data collection is default as false
        bLogPerformance = Boolean.valueOf(System.getProperty(LOG_PERFORMANCE, LOG_PERFORMANCE_DEFAULT)).booleanValue();

        // Stored statically before the job is scheduled, because the job listener registers
        // services through _context.
        _context = context;
        _randomGenerator = new Random();

        // The OSGi URL handlers service reads url.handler.protocol, so java.net.URL resolves both
        // "notes" and "Notes" through NotesURLHandler.
        Hashtable urlHandlerProps = new Hashtable(1);
        urlHandlerProps.put("url.handler.protocol",
                new String[] { "notes", "Notes" });
        context.registerService(URLStreamHandlerService.class.getName(),
                new NotesURLHandler(), urlHandlerProps);

        // initialize the default values for the colors and fonts.
        FontsAndColorPreferenceInitializer.initialize();

        /* This job initializes the native Notes library in the UI thread. */
        final NotesStartupUIJob job = new NotesStartupUIJob(
                NotesWcLogger.getResourceString("str.NotesInitJobName"));
        boolean preload = false;
        try {
            // Reads PreloadXulrunner from the default scope under PLUGIN_ID, defaulting to true.
            // Any failure while reading turns preloading off rather than failing start().
            Preferences prefs = Platform.getPreferencesService().getRootNode().node(
                    DefaultScope.SCOPE).node(NoteswcPlugin.PLUGIN_ID);
            preload = prefs.getBoolean("PreloadXulrunner", true);
        } catch (Throwable t) {
            preload = false;
        }
        if (preload)
        {
            // The native browser preload runs on its own thread so start() does not block on it.
            new Thread("XulrunnerPreload") {
                public void run() {
                    XulrunnerNativePreLoad.load();
                }
            }.start();
        }
        // Only done() has a body. It runs once the job finishes with any result, and every
        // registration below depends on that result being OK.
        job.addJobChangeListener(new IJobChangeListener() {

            public void aboutToRun(IJobChangeEvent event) {
            }

            public void awake(IJobChangeEvent event) {
            }

            public void done(IJobChangeEvent event) {
                IStatus status = event.getResult();
                // Services, IPC listeners and window hooks are registered only after native init
                // succeeded, because they call into or answer the native side.
                if (status.isOK()) {
                    // Register the NotesDispatcherService
                    _context.registerService(IDispatcherService.class.getName(),
                            NotesDispatcherService.getInstance(), null);

                    _context.registerService(IMenuHandler.class.getName(), NotesMenuHandler.getInstance(), null);

                    _context.registerService(ITransactionStatusService.class.getName(),
                            NotesTransactionService.getInstance(), null);

                    _context.registerService(IEMLCommunication.class.getName(),
                            NotesEMLCommunication.getInstance(), null);

                    // Started after the services are registered and before the dispatcher
                    // listeners are added.
                    listener = new NotesListener("NotesListener");
                    listener.start();

                    // Background thread: annotation and indexer setup run at once, then it polls
                    // every 200 ms until the workbench has finished starting. initThemeParameter
                    // and the staged context and CA displays run only after that, since they need
                    // the workbench UI.
                    new Thread("InitAnnotationPreferences") {
                        public void run() {
                            initAnnotationPreference();
                            initSearchIndexer();
                            if (s_logger.isLoggable(Level.FINE)) {
                                s_logger.log(Level.FINE, "Before waiting for the workbench's isStarting check");
                            }
                            // Cast to the internal Workbench class to reach isStarting(). An
                            // interrupt is only logged, and the loop keeps polling.
                            while (((Workbench) PlatformUI.getWorkbench()).isStarting()) {
                                try {
                                    Thread.sleep(200);
                                } catch (InterruptedException e) {
                                    if (s_logger.isLoggable(Level.FINE)) {
                                        s_logger.log(Level.FINE,
                                                "Exception in sleep of isStarting() check in NoteswcPlugin", e);
                                    }
                                }
                            }
                            if (s_logger.isLoggable(Level.FINE)) {
                                s_logger.log(Level.FINE, "After waiting for the workbench's isStarting check");
                            }

                            initThemeParameter();

                            NotesListener.showStagedContexts();
                            OpenCAHandler.showStagedCAs();
                        }
                    }.start();

                    // Each dispatcher listener is keyed by an integer message type.
                    // NotesTransactionService answers types 21 and 28, and one selection handler
                    // instance serves both 13 and 123.
                    NotesDispatcherService.getInstance().addListener(20,
                            NotesDialogHandler.getInstance());
                    NotesDispatcherService.getInstance().addListener(21,
                            NotesTransactionService.getInstance());
                    NotesDispatcherService.getInstance().addListener(28,
                            NotesTransactionService.getInstance());
                    NotesDispatcherService.getInstance().addListener(150,
                            NotesGenericRequestHandler.getInstance());
                    // The handlers of the other event types, each by the type it checks.
                    NotesDispatcherService.getInstance().addListener(11, new com.ibm.workplace.notes.pb.RegistrationHandler());
                    NotesDispatcherService.getInstance().addListener(12, new com.ibm.workplace.notes.pb.PublishingHandler());
                    IpcListener docSelection = new com.ibm.workplace.noteswc.selection.NotesDocSelectionHandler();
                    NotesDispatcherService.getInstance().addListener(13, docSelection);
                    NotesDispatcherService.getInstance().addListener(123, docSelection);
                    NotesDispatcherService.getInstance().addListener(14, new com.ibm.workplace.noteswc.contextmenus.NotesContextMenuHandler());
                    NotesDispatcherService.getInstance().addListener(15, new com.ibm.workplace.noteswc.browser.NotesEmailBrowserHandler());
                    NotesDispatcherService.getInstance().addListener(16, new com.ibm.workplace.noteswc.search.SearchBarHandler());
                    NotesDispatcherService.getInstance().addListener(19, new com.ibm.workplace.notes.cahandler.OpenCAHandler());
                    NotesDispatcherService.getInstance().addListener(22, new com.ibm.workplace.noteswc.menus.NotesGlobalMenuHandler());
                    NotesDispatcherService.getInstance().addListener(25, new com.ibm.workplace.noteswc.NotesVersionHandler());
                    NotesDispatcherService.getInstance().addListener(26, new com.ibm.workplace.noteswc.im.NotesChatHandler());
                    NotesDispatcherService.getInstance().addListener(30, new com.ibm.workplace.notes.cahandler.NSFCacheDeleteHandler());
                    NotesDispatcherService.getInstance().addListener(90, new com.ibm.workplace.notes.dbhandler.internal.NotesDbHandler());
                    NotesDispatcherService.getInstance().addListener(91, new com.ibm.workplace.noteswc.listeners.NotesScriptIpcHandler());
                    NotesDispatcherService.getInstance().addListener(93, new com.ibm.workplace.noteswc.HTMLEditorOpenHandler());
                    NotesDispatcherService.getInstance().addListener(146, new com.ibm.workplace.notes.sync.SyncHandler());
                    NotesDispatcherService.getInstance().addListener(301, new com.ibm.workplace.notes.system.SystemTimeChangeHandler());
                    NotesDispatcherService.getInstance().addListener(568, new com.ibm.workplace.noteswc.selection.NotesSelectionFinishedHandler());
                    NotesDispatcherService.getInstance().addListener(800, new com.ibm.workplace.noteswc.shortcutsethandler.MailShortcutIpcListener());

                    // Each login attaches the text direction listener again. The bidi page is
                    // added on the first login where ifEnableBidi passes, and any exception is
                    // logged as SEVERE.
                    ILoginContextService lcs = SecurePlatform.getLoginContext();
                    _loginListener = new ILoginContextEventListener() {
                        public void handleLogin(LoginContextEvent event) {
                            try {
                                NoteswcPluginUtil.attachTextDirectionPreferenceListener();

                                // addedBidiPref is checked first, so the reflective platform probe
                                // in ifEnableBidi is skipped once the page exists.
                                if (!addedBidiPref && ifEnableBidi()) {
                                    addBidiExtention();

                                }

                            } catch (Exception e) {
                                if (s_logger.isLoggable(Level.SEVERE)) {
                                    s_logger.log(Level.SEVERE, "Add BiDi extension error.");
                                }
                            }
                        }

                        public void handleLogout(LoginContextEvent event) {
                        }
                    };
                    lcs.addListener(_loginListener);

                    if (s_logger.isLoggable(Level.INFO)) {
                        String message = NotesWcLogger.getResourceString("info.NotesBasicInitSuccess");
                        s_logger.log(Level.INFO, message);
                    }

                    /* Register the Window listener to update the Notes status bar */
                    PlatformUI.getWorkbench().addWindowListener(new IWindowListener() {

                        // Activation and opening are forwarded to NoteswcPluginUtil for status bar
                        // updates; deactivation is ignored.
                        public void windowActivated(IWorkbenchWindow window) {
                            NoteswcPluginUtil.windowActivated(window);
                        }

                        public void windowDeactivated(IWorkbenchWindow window) {
                        }

                        public void windowClosed(IWorkbenchWindow window) {
                            NoteswcPluginUtil.windowClosed(window);
                            // The platform tells of a closed window once its shell is gone.
                            Shell windowShell = window.getShell();
                            // Only shells tagged with a clientType, which initializeClient sets,
                            // are client windows; closing any other window does nothing here.
                            if (windowShell != null && windowShell.getData("clientType") != null) {
                                // The close request below is sent only when
                                // getNotesMainWindowCount() does not return exactly 1.
                                boolean isNotesWindow = (NoteswcPluginUtil.getNotesMainWindowCount() == 1) ? true
                                        : false;
                                if (!isNotesWindow) {
                                    String clientType = null;
                                    String personalityId = (String) windowShell
                                            .getData("com.ibm.rcp.platform.PersonalityId");
                                    // The personality id is mapped to the client type sent in the
                                    // request; windows of any other personality return without
                                    // sending anything.
                                    if ("com.ibm.rcp.platform.personality".equals(personalityId)) {
                                        clientType = "NOTES";
                                    } else if ("com.ibm.designer.domino.personality".equals(personalityId)) {
                                        clientType = "DESIGNER";
                                    } else {
                                        return;
                                    }

                                    if ("NOTES".equals(clientType)) {
                                        // NOTES windows drop the shared perspective listener, and
                                        // the flag is cleared so the next initialization adds it
                                        // again.
                                        window.removePerspectiveListener(NoteswcPlugin.perspectiveListener);
                                        NoteswcPlugin.perspectiveListenerAdded = false;
                                    }
                                    PlatformShutdownListener.getInstance().sendShutdownRequest(
                                            "close", clientType);
                                }
                            }
                        }

                        public void windowOpened(IWorkbenchWindow window) {
                            NoteswcPluginUtil.windowOpened(window);
                            // On macosx the File menu's Preferences and Exit items and the Help
                            // menu's About item are hidden.
                            if (Platform.getOS().equalsIgnoreCase("macosx")) {
                                IWorkbenchWindow win = window;
                                IMenuManager mm = ((WorkbenchWindow) win).getMenuManager();
                                // File-->Exit
                                IMenuManager fileMenu = (IMenuManager) mm.find("file");
                                IContributionItem itemExit = null;
                                if (fileMenu != null) {
                                    // hide Preferences and Exit on mac
                                    IContributionItem itemPreferences = fileMenu.find("preferences");
                                    if (itemPreferences != null) {
                                        itemPreferences.setVisible(false);
                                    }

                                    itemExit = fileMenu.find("com.ibm.rcp.ui.filemenu.exit");
                                    if (itemExit != null) {
                                        itemExit.setVisible(false);
                                    }
                                }

                                IMenuManager helpMenu = (IMenuManager) mm.find("help");
                                if (helpMenu != null) {
                                    IContributionItem item = helpMenu.find("about");
                                    if (item != null) {
                                        item.setVisible(false);
                                    }
                                }
                            }
                            Shell windowShell = window.getShell();
                            // A shell already tagged has been initialized, such as the first
                            // window tagged in initializeNotes, so it is not initialized twice.
                            if (windowShell.getData("clientType") != null) {
                                return;
                            }
                            int result = 0;

                            // Stays null for NOTES windows; DESIGNER windows pass " /design" to
                            // the native init.
                            byte[] commandLineArgs = null;
                            String personalityId = (String) windowShell
                                    .getData("com.ibm.rcp.platform.PersonalityId");
                            String clientType = null;
                            if ("com.ibm.rcp.platform.personality".equals(personalityId)) {
                                clientType = "NOTES";
                            } else if ("com.ibm.designer.domino.personality".equals(personalityId)) {
                                clientType = "DESIGNER";
                                // DESIGNER windows are marked so the toolbar may not be disabled.
                                windowShell.setData("ALLOW_DISABLE_TOOLBAR", Boolean.FALSE);
                                commandLineArgs = " /design".getBytes();
                            } else {
                                return;
                            }

                            // Each later client window gets its own native init with its own shell
                            // handle.
                            result = initializeClient(window, clientType, commandLineArgs);
                            // Status bar items, the perspective listener and the binding scheme
                            // are set up only when native init for this window returned 0; the
                            // last two only for NOTES windows.
                            if (result == 0) {
                                NotesStatusBarManager.addNotesStatusBarItems(window);
                                if (clientType.equals("NOTES")) {
                                    if (!perspectiveListenerAdded) {
                                        perspectiveListenerAdded = true;
                                    }
                                    window.addPerspectiveListener(NoteswcPlugin.perspectiveListener);
                                    setNotesSchemeActive();
                                }
                            }
                        }
                    });

                    /*
                     * Let NotesAttachmentHandler know about SODC
                     */
                    NotesAttachmentHandler.setSODCInstalled();

                    // Done at the end of the success path so the shutdown listener exists only
                    // when the native side is running.
                    PlatformShutdownListener.getInstance().addListener();
                    // Created only here, so _obsoletePerspIds stays null when init fails.
                    _obsoletePerspIds = new ArrayList(2);
                    _obsoletePerspIds.add("6_3KE527R20OGG702ELBAT9T10K6");
                    _obsoletePerspIds.add("6_3KE527R20OGG702ELBAT9T1091");
                    setNotesSchemeActive();
                } else {
                    // This is an identity comparison with the shared CANCEL_STATUS. That singleton
                    // is not logged; any other non-OK result is logged as SEVERE.
                    if (event.getResult() != Status.CANCEL_STATUS) {
                        if (s_logger.isLoggable(Level.SEVERE)) {
                            s_logger.log(Level.SEVERE, status.getMessage());
                        }
                    }
                }
                /*
                 * Let other plugins know the job has been done with whatever result.
                 * The listeners will check for .isOK()
                 */
                set_initJobStatus(status);

                // stop showing the Loading message on Status bar
                NotesStatusBarManager.stopLoadingMessage();

                /* Start listening to theme(color scheme & icon) preference changes */
                theme = new ThemePreferenceChangeListener();
                /* Start listening to fonts and colors preference changes*/
                fontsAndColors = new FontsAndColorsPreferenceListener();
            }

            public void running(IJobChangeEvent event) {
            }

            public void scheduled(IJobChangeEvent event) {
            }

            public void sleeping(IJobChangeEvent event) {
            }
        });

        job.schedule();

        // The job invokes the JVM's string de-duplication method reflectively. The first run
        // happens 30 minutes after start, later runs every hour until it is cancelled. The first
        // successful run also asks the OS to trim the working set.
        _memoryServicingJob = new Job(MEMORYSERVICING_JOB_NAME) {
            private boolean firstRun = true;
            private Method dump;

            @Override
            protected IStatus run(IProgressMonitor monitor) {

                try {
                    // The Method is looked up once and reused on later runs.
                    if (dump == null) {
                        dump = Class.forName(COM_IBM_OTI_VM_VM).getMethod(REMOVE_STRING_DUPLICATES, null);
                    }
                    // The method is static and takes no arguments, so both the target and the
                    // argument array are null.
                    dump.invoke(null, null);

                } catch (ClassNotFoundException e) {
                    if (s_logger.isLoggable(Level.FINEST)) {
                        s_logger.logp(Level.FINEST, this.getClass().getName(), "run",
                                "Method com.ibm.oti.vm.VM.removeStringDuplicates()" + " not present in current JVM");
                    }
                    // the method is not in this JVM, so cancel as it can never succeed
                    cancel();
                } catch (Exception e) {
                    s_logger.logp(Level.WARNING, this.getClass().getName(), "run", MEMORYSERVICING_JOB_NAME, e);
                    // Calling cancel() on the running job marks its monitor as canceled. The check
                    // below then returns CANCEL_STATUS and does not reschedule.
                    cancel();
                }
                if (!monitor.isCanceled()) {
                    // firstRun is a field of the job, so minimizeWorkingSet is called on the first
                    // successful run only.
                    if (firstRun) {
                        // Call minimizeWorkingSet to hint the OS that is ok to move some memory to disk
                        firstRun = false;
                        OSServiceImpl.getOSServiceImpl().minimizeWorkingSet();
                    }
                    schedule(3600000); // one hour
                    return Status.OK_STATUS;
                } else {
                    return Status.CANCEL_STATUS;
                }
            }
        };
        // A system job is kept out of the progress views.
        _memoryServicingJob.setSystem(true);
        _memoryServicingJob.schedule(1800000); // 30 mins
    }

    /**
     * Two things happen here: the binding scheme is switched to HANNOVER_NOTES_SCHEME if another
     * one is active, and "activity.notes" is enabled while exactly one workbench window exists.
     * The time spent on the activity check is logged at FINE.
     */
    private void setNotesSchemeActive() {
        IBindingService bindingService = PlatformUI.getWorkbench().getService(IBindingService.class);
        if (bindingService != null) {
            String activeScheme = bindingService.getActiveScheme().getId();
            if (!HANNOVER_NOTES_SCHEME.equals(activeScheme)) {
                try {
                    // Saving preferences with the scheme and the current bindings makes that
                    // scheme the active one; an IOException is logged and the old scheme stays
                    // active.
                    bindingService.savePreferences(bindingService.getScheme(HANNOVER_NOTES_SCHEME),
                            bindingService.getBindings());
                } catch (IOException exception) {
                    s_logger.log(Level.SEVERE, "Not able to set Notes as the active scheme ", exception);
                }
            }
        }
        long startTime = System.nanoTime();
        // Make sure the notes activity is enabled.
        if (PlatformUI.getWorkbench().getWorkbenchWindowCount() == 1) {
            // The activity is checked only when the workbench has exactly one window.
            IWorkbenchActivitySupport wbActivitySupport = PlatformUI.getWorkbench().getActivitySupport();
            IActivityManager am = wbActivitySupport.getActivityManager();
            IActivity notesActivity = am.getActivity("activity.notes");
            if (notesActivity != null && !notesActivity.isEnabled()) {
                // The enabled set is copied and extended, because setEnabledActivityIds replaces
                // the whole set.
                Set activities = new HashSet(am.getEnabledActivityIds());
                activities.add("activity.notes");
                if (wbActivitySupport instanceof WorkbenchActivitySupport) {
                    ((WorkbenchActivitySupport) wbActivitySupport).setEnabledActivityIds(activities);
                } else {
                    wbActivitySupport.setEnabledActivityIds(activities);
                }
            }
            am = null;
        }
        long endTime = System.nanoTime();
        // Nanoseconds to milliseconds by integer division; for example 2,500,000 ns is logged as 2
        // ms.
        long timeInMs = (endTime - startTime) / 1000000;
        if (s_logger.isLoggable(Level.FINE)) {
            s_logger.log(Level.FINE, "The activity checking code in setNotesSchemeActive() took: " + timeInMs + " ms");
        }
    }

    public static CompositeApplicationAdapterService getCaiAdapterService() {
        return CompositeApplicationAdapterServiceFactory.getServiceInstance();
    }

    public static CompositeApplicationService getCompositeApplicationService() {
        return CompositeApplicationServiceFactory.getServiceInstance();
    }

    public boolean isLogPerformance() {
        return bLogPerformance;
    }

    /**
     * @return a reference to the SwitcherService (or null if service is
     *         unavailable)
     */
    public SwitcherService getSwitcherService() {
        // The tracker is created and opened on the first call; _context must already be set by
        // start(). It returns null while no SwitcherService is registered.
        if (_serviceTracker == null) {
            _serviceTracker = new ServiceTracker(_context,
                    SwitcherService.class.getName(), null);
            _serviceTracker.open();
        }

        return (SwitcherService) _serviceTracker.getService();
    }

    /**
     * @return a reference to the ImageProviderService (or null if service is
     *         unavailable)
     */
    public IImageProviderService getImageProviderService() {
        // Same lazy pattern as getSwitcherService; stop() closes this tracker too.
        if (_imageServiceTracker == null) {
            _imageServiceTracker = new ServiceTracker(_context,
                    IImageProviderService.class.getName(), null);
            _imageServiceTracker.open();
        }

        return (IImageProviderService) _imageServiceTracker.getService();
    }

    public TopologyHandler getTopologyHandler() {
        return TopologyHandlerServiceFactory.getService();
    }

    // Get the CompositeApplicationUIService
    public synchronized CompositeApplicationUIService getCaUiService() {
        // Synchronized so that concurrent first calls add each listener once. Later calls only
        // return the factory's service.
        CompositeApplicationUIService caUiService = CompositeApplicationUIServiceFactory.getService();

        // Register the CompositeApplicationUITracker
        if (!_caUiListenerAdded) {
            // s_caUiListener reacts to page open requests;
            // releaseCompositeApplicationUIServiceResources removes it.
            caUiService.addListener(s_caUiListener);
            _caUiListenerAdded = true;
        }

        // if we've not setup listening to CAI Lifecycle Cache then set it up now
        if (!_caUiSetupCompleted) {
            // ENABLE_CA_LIFECYCLE_CACHE defaults to "1"; any value except "0" turns the cache on
            // and adds the LifecycleHandler listener.
            String enableCaLifecycleCacheFlag = Platform.getPreferencesService().getRootNode().node(NOTES_PREFERENCES)
                    .node(DESKTOPSETS).get("ENABLE_CA_LIFECYCLE_CACHE", "1");

            if (!"0".equals(enableCaLifecycleCacheFlag)) {
                setLifecycleCacheenabled(true);
                caUiService.addListener(LifecycleHandler.getInstance());
                _caUiServiceLifecycleListenerAdded = true;
            }

            // Marked complete even when the cache is off, so the preference is read once until the
            // release method resets the flag.
            _caUiSetupCompleted = true;
        }

        return (caUiService);
    }

    // Get the internal CompositeApplicationUIService
    public com.ibm.rcp.portal.app.ui.internal.service.CompositeApplicationUIService getCaUiInternalService() {
        return (CompositeApplicationUIInternalServiceFactory.getService());
    }

    public static synchronized boolean initializeDesigner() {
        boolean initialized = true;

        return initialized;
    }

    public static synchronized boolean initializeNotes() {
        boolean initialized = false;
        // Runs only if the DLL is not yet initialized and negotiation succeeded. When this
        // condition fails, the outer else returns true without any native call.
        if (!s_isDllInitialized && isCorrectNotesVersion()) {
            /*
             * Verify the Secure Platform and the OSGi Login Configuration name
             * we'll only support Notes and Designer
             */
            boolean p = SecurePlatform.isEnabled();
            String cn = SecurePlatform.getConfigurationName();
            // The secure platform must be enabled and its configuration name must be "notes" or
            // "designer", ignoring case; otherwise it logs and returns false.
            if ((!p) || (!(cn.equalsIgnoreCase("notes") || cn.equalsIgnoreCase("designer")))) {
                if (s_logger.isLoggable(Level.SEVERE)) {
                    writeToLog(Level.SEVERE, "err.LoginConfigurationNameError");
                }
                return initialized;
            }

            /*
             * Find the first window with a Notes or Designer personality.
             */
            IWorkbenchWindow designerWindow = null;
            IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
            int foundDesigner = 0;
            String clientType = null;

            // A null window array counts as a failure, logged with the window-handle message.
            if (windows == null) {
                if (s_logger.isLoggable(Level.SEVERE)) {
                    writeToLog(Level.SEVERE, "err.get.window.handle");
                }
                return initialized;
            }
            // The first window with either personality wins; the variable holds a NOTES window as
            // well as a DESIGNER one. foundDesigner becomes 1 only for a DESIGNER window.
            for (int j = 0; j < windows.length; j++) {
                if ("com.ibm.rcp.platform.personality"
                        .equals(windows[j].getShell().getData("com.ibm.rcp.platform.PersonalityId"))) {
                    designerWindow = windows[j];
                    clientType = "NOTES";
                    break;
                } else if ("com.ibm.designer.domino.personality"
                        .equals(windows[j].getShell().getData("com.ibm.rcp.platform.PersonalityId"))) {
                    designerWindow = windows[j];
                    foundDesigner = 1;
                    clientType = "DESIGNER";
                    break;
                }
            }
            if (designerWindow != null) {
                Shell designerShell = designerWindow.getShell();
                // Tag the shell with the client type
                if (designerShell == null) {
                    return initialized;
                } else {
                    // The shell is tagged with its client type, so the window listener's
                    // windowOpened skips it later.
                    designerShell.setData("clientType", clientType);
                }

                // IM support is switched on exactly when the realtime login bundle is installed.
                isIMEnabled = Platform.getBundle("com.ibm.collaboration.realtime.login") != null;

                if (s_logger.isLoggable(Level.FINEST)) {
                    s_logger.finest("The thread executing init() is: "
                            + Thread.currentThread().getName() + " and WorkbenchWindow is: "
                            + designerWindow + " and its personality is: "
                            + designerShell.getData("com.ibm.rcp.platform.PersonalityId"));
                }
                String nparms = "";
                byte[] commandLineArgs = null;
                // Arguments are scanned in order. With "-usedesigner -NPARAMS /a =b -RPARAMS x":
                // the first sets s_forDesigner; "/a" adds " /a" and "=b" adds " \"=b\"";
                // "-RPARAMS" stops appending before itself and "x". The result is " /design /a
                // \"=b\"".
                String[] commandLineArgsList = Platform.getCommandLineArgs();
                if (commandLineArgsList.length > 0)
                {
                    boolean wantToAddParameters = false;
                    for (int i = 0; i < commandLineArgsList.length; i++) {
                        // continue skips every other check for this argument.
                        if (commandLineArgsList[i].equalsIgnoreCase("-usedesigner")) {
                            s_forDesigner = true;
                            continue;
                        }

                        // indexOf(...) > 0 requires a prefix such as "-". An argument like
                        // "-NPARMS=abc" replaces nparms with the text after its first '=', here
                        // "abc".
                        if (commandLineArgsList[i].toUpperCase().indexOf("NPARMS") > 0) {
                            nparms = commandLineArgsList[i]
                                    .substring(commandLineArgsList[i].indexOf("=") + 1,
                                            commandLineArgsList[i].length());
                            if (s_logger.isLoggable(Level.FINEST)) {
                                s_logger.finest("The command line args being appended are: " + nparms);
                            }
                        }

                        // Checked before the append, so the RPARAMS argument itself is never
                        // appended.
                        if (commandLineArgsList[i].toUpperCase().indexOf("RPARAMS") > 0) {
                            wantToAddParameters = false;
                        }

                        if (wantToAddParameters) {
                            // Arguments starting with '/' or '-' and plain arguments are appended
                            // with a leading space. Those starting with '=' are wrapped in double
                            // quotes.
                            if (commandLineArgsList[i].charAt(0) == '/'
                                    || commandLineArgsList[i].charAt(0) == '-') {
                                nparms += " " + commandLineArgsList[i];
                            } else if (commandLineArgsList[i].charAt(0) == '=') {
                                nparms += " " + "\"" + commandLineArgsList[i] + "\"";
                            } else {
                                nparms += " " + commandLineArgsList[i];
                            }
                        }

                        // Checked after the append step, so the NPARAMS argument itself is skipped
                        // and only the arguments after it are collected.
                        if (commandLineArgsList[i].toUpperCase().indexOf("NPARAMS") > 0) {
                            wantToAddParameters = true;
                        }
                    }

                    // The " /design" prefix is added only inside this branch. With no command-line
                    // arguments at all, commandLineArgs stays null and no prefix is sent.
                    if (s_forDesigner || foundDesigner != 0) {
                        nparms = " /design" + nparms;
                    }
                    commandLineArgs = nparms.getBytes();
                }

                // A result of 0 is success. 493 and 1122 get their own handling below, and every
                // other value is treated as a failed init.
                int result = initializeClient(designerWindow, clientType, commandLineArgs);
                if (result == 0) {
                    /*
                     * any future calls need to check s_isDllInitialized to see
                     * if the native library has actually been initialized
                     */
                    s_isDllInitialized = true;

                    IWorkbench workbench1 = PlatformUI.getWorkbench();
                    // The listener gets the workbench display, and the high-contrast state is read
                    // once here for all later theme lookups.
                    NotesListener.setDisplay(workbench1.getDisplay());
                    // set the high contrast
                    s_isHighContrast = workbench1.getDisplay().getHighContrast();

                    /*
                     * Let the notesInitAdapter extensions know that Notes is initialized
                     */
                    notifyNotesAdapters();

                    /* listen to perspective changes of the window */
                    if (!perspectiveListenerAdded) {
                        // On the first successful init the restored-perspective list is created
                        // and the shared perspective listener is attached; isRestoredPerspective
                        // returns false before this.
                        perspectiveListenerAdded = true;
                        _restoredPerspectives = new ArrayList();
                        designerWindow.addPerspectiveListener(NoteswcPlugin.perspectiveListener);
                    }

                    // s_preferredVersion[0] is safe to read here, because checkNotesVersion
                    // allocated the array before init could succeed.
                    if (s_logger.isLoggable(Level.FINEST)) {
                        s_logger.finest("The Noteswc Plug-in supports MAX_API_VERSION: " + MAX_API_VERSION
                                + " and MIN_API_VERSION: " + MIN_API_VERSION);
                        s_logger.finest("The preferred version for Plug-ins and DLL communication is: "
                                + s_preferredVersion[0]);
                    }
                    // On GTK, each top-level menu reports 1 to the native side when shown and 0
                    // when hidden.
                    if (SWT.getPlatform().equals("gtk")) {
                        // add the menu guard: tell Notes when a menu is shown or hidden
                        MenuItem[] items = designerWindow.getShell().getMenuBar().getItems();
                        for (int i = 0; i < items.length; i++) {
                            Menu menu = items[i].getMenu();
                            if (menu != null) {
                                menu.addMenuListener(new MenuAdapter() {
                                    public void menuShown(MenuEvent e) {
                                        NotesNativeCalls.setNotesMenuStatus(1);
                                    }

                                    public void menuHidden(MenuEvent e) {
                                        NotesNativeCalls.setNotesMenuStatus(0);
                                    }
                                });
                            }
                        }
                    }

                    NoteswcPluginUtil.startingNotes(designerWindow);
                    // the launcher's items of the client window it starts in (windowOpened adds them to the windows opened later)
                    if (NoteswcPluginUtil.HANNOVER_PERSONALITY_ID.equals(designerWindow.getShell().getData("com.ibm.rcp.platform.PersonalityId"))) {
                        // The launcher items are added at once only for windows with this
                        // personality.
                        NoteswcPluginUtil.addLauncherContributions(designerWindow);
                    }

                    // The client's items on the window's status line, and the listeners for
                    // updating the dynamic text on Notes status bar
                    NotesStatusBarManager.addNotesStatusBarItems(designerWindow);
                    // The loading message started just below is stopped by the init job's done()
                    // callback.
                    NotesStatusBarManager.setupListeners();

                    // Start showing a Loading message on status bar, it will be
                    // stopped
                    // when initialization is completed.
                    NotesStatusBarManager.startLoadingMessage();

                    (new Thread() {
                        // Runs off the UI thread: it fills _prevSessionTabs, applies and removes
                        // the "homepref" entry, then runs the regional setup.
                        public void run() {
                            NoteswcPluginUtil.restorePerspectiveData(_prevSessionTabs);

                            // restore the home preference before the regional setup
                            long beg = System.currentTimeMillis();
                            // remove() returns the value and deletes the key, so "homepref" is
                            // never treated as a saved tab id.
                            String s = (String) _prevSessionTabs.remove("homepref");
                            if ((s != null) && !s.equals("")) {
                                LauncherItemProvider.updateHomePreference(s);
                            }
                            long end = System.currentTimeMillis();
                            long ts = end - beg;

                            if (s_logger.isLoggable(Level.FINE)) {
                                s_logger.log(Level.FINE,
                                        "The new code to restore off home preference took: " + ts + " ms");
                            }
                            if (s_logger.isLoggable(Level.FINE)) {
                                s_logger.log(Level.FINE, "The restored tabs from previous session are: "
                                        + _prevSessionTabs);
                            }

                            NotesRegionalSetup.doRegionalSetup();
                            if (s_logger.isLoggable(Level.FINE)) {
                                s_logger.log(Level.FINE,
                                        "Regional settings from Notes loaded successfully");
                            }
                        }
                    }).start();

                    // we're successfully initialized
                    initialized = true;
                } else if (result == 493) {

                    // For result 493 the message is logged and shown, and the version flag is
                    // cleared, so isCorrectNotesVersion reports false from then on.
                    String message = NoteswcPlugin.getResourceString("str.err.notes.linux.root");
                    s_isCorrectNotesVersion = false;
                    if (s_logger.isLoggable(Level.SEVERE)) {
                        s_logger.log(Level.SEVERE, message);
                    }

                    NoteswcPluginUtil.showErrorMessage(null, message);
                } else if (result == 1122) // initialization was canceled
                {
                    // Lets the startup job report CANCEL_STATUS instead of an initialization
                    // error.
                    s_isCancelled = true;
                    initialized = false;
                } else {
                    // Any other non-zero result clears the version flag, logs, and starts the
                    // abnormal shutdown handling.
                    s_isCorrectNotesVersion = false;
                    if (s_logger.isLoggable(Level.SEVERE)) {
                        writeToLog(Level.SEVERE, "err.failed.dll.initialization");
                    }
                    NoteswcPluginUtil.handleAbnormalShutdown();
                }
            } else {
                // No window carried either personality, so nothing was initialized and false is
                // returned.
                if (s_logger.isLoggable(Level.SEVERE)) {
                    writeToLog(Level.SEVERE, "err.get.window.handle");
                }
            }
        } else {
            initialized = true;
        }
        return initialized;
    }

    private static int initializeClient(IWorkbenchWindow window, String clientType, byte[] commandLineArgs) {

        // Returns -1 without a native call when there is no window, or when the caller is not on
        // the UI thread.
        if ((window == null) || (Display.getCurrent() == null)) {
            return -1;
        }

        Shell windowShell = window.getShell();
        // The shell is tagged before the native call, so it counts as a client window even if init
        // fails.
        windowShell.setData("clientType", clientType);

        long beg = System.currentTimeMillis();
        // Passes the shell's native handle, the install path, the encoded max and min API versions
        // (197 and 100), a fresh out array, the IM flag and the command-line bytes. The return
        // code comes straight back to the caller.
        int result = NotesNativeCalls.init(s_bootStrap.getControlHandle(windowShell),
                s_bootStrap.getNotesPath(),
                getVersionNumber(MAX_API_VERSION),
                getVersionNumber(MIN_API_VERSION),
                new int[1],
                null,
                isIMEnabled,
                commandLineArgs, NoteswcPlugin.class);
        long end = System.currentTimeMillis();
        long ts = end - beg;

        // Log the native call against new performance data logger
        if (PerformanceDataLogger.getInstance().isEnabled()) {
            PerformanceDataLogger.getInstance().log("START: init() native call for Designer at: " + beg
                    + " milliseconds");
            PerformanceDataLogger.getInstance().log("END: init() native call for Designer took : " + ts
                    + " milliseconds");
            PerformanceDataLogger.getInstance().logSeparator();
        }

        // Non-zero codes are logged at FINE only; callers decide what a code means.
        if ((result != 0) && s_logger.isLoggable(Level.FINE)) {
            s_logger.log(Level.FINE, "The Notes initialization for clientType: " + clientType
                    + " has returned error code: " + result);
        }

        return result;
    }

    private static void writeToLog(Level level, String messageKey) {
        // The message key becomes the record's message, and the logger's resource bundle is
        // attached so a formatter can localize it.
        LogRecord logRecord = new LogRecord(level, messageKey);
        logRecord.setLoggerName(s_logger.getName());
        logRecord.setResourceBundle(s_logger.getResourceBundle());
        logRecord.setResourceBundleName(s_logger.getResourceBundleName());
        logRecord.setParameters(new Object[0]);
        s_logger.log(logRecord);
    }

    /**
     * Returns an int representation of the server version number.
     * <p>
     * The int value is the sum of:
     * <ul>
     * <li>100 times major version number</li>
     * <li>10 times minor version number</li>
     * <li>single digit fix pack number</li>
     * </ul>.
     *
     * @param ver
     *            a string in the format major.minor.fixpack
     * @return an integer value that represents the version number per the definition above.
     *         <p>
     */
    private static int getVersionNumber(String ver) {
        // Tokens are read only while exactly three remain. "1.9.7" becomes 1*100 + 9*10 + 7 = 197,
        // "1.9" leaves all parts at 0 and returns 0, and a non-numeric part throws
        // NumberFormatException.
        StringTokenizer st = new StringTokenizer(ver, ".");
        int verMajor = 0;
        int verMinor = 0;
        int verFixPack = 0;
        while (st.hasMoreTokens() && st.countTokens() == 3) {
            verMajor = Integer.parseInt(st.nextToken());
            verMinor = Integer.parseInt(st.nextToken());
            verFixPack = Integer.parseInt(st.nextToken());
        }
        return ((verMajor * 100)
                + (verMinor * 10)
                + verFixPack);
    }

    /**
     * @return the preferred version of the DLL based on the negotiation
     *         performed when the plug-in was first instantiated.
     */
    public static int getPreferredVersion() {
        // Throws NullPointerException if checkNotesVersion has not allocated s_preferredVersion
        // yet.
        return s_preferredVersion[0];
    }

    public static void checkNotesVersion() {
        try {
            // This guard makes the method one-shot: after a native result is stored, later calls
            // return at once.
            int negotiationStatus = getNegotiationStatus();

            /*
             * Only do this if we haven't been through negotiation before for this
             * process.
             */
            if (negotiationStatus != 1000) {
                return;
            }

            // The bootstrap and the out array are set before the native call, because
            // initializeClient and getPreferredVersion read them afterwards.
            s_bootStrap = NotesBootstrap.getNotesBootstrap();
            s_preferredVersion = new int[1];
            long beg = System.currentTimeMillis();
            int result = NotesNativeCalls.negotiateVersion(
                    s_bootStrap.getNotesPath(),
                    getVersionNumber(MAX_API_VERSION),
                    getVersionNumber(MIN_API_VERSION),
                    s_preferredVersion,
                    NoteswcPlugin.class);
            long end = System.currentTimeMillis();
            long ts = end - beg;

            // Log the native call against new performance data logger
            if (PerformanceDataLogger.getInstance().isEnabled()) {
                PerformanceDataLogger.getInstance().log("START: negotiateVersion native call at: " + beg
                        + " milliseconds");
                PerformanceDataLogger.getInstance().log("END: negotiateVersion native call took : " + ts
                        + " milliseconds");
                PerformanceDataLogger.getInstance().logSeparator();
            }

            // Any returned code is stored, so it decides the startup job's error message. Only 0
            // marks the version as correct.
            s_negotiationStatus = result;
            if (result == 0) {
                s_isCorrectNotesVersion = true;
            } else {
                if (s_logger.isLoggable(Level.SEVERE)) {
                    s_logger.config(NotesWcLogger.getResourceString("err.NotesBasicInitFailed") + ": " + result);
                }
            }
        } catch (java.lang.UnsatisfiedLinkError e) {
            // Neither catch updates s_negotiationStatus, so it stays 1000 and the startup job
            // reports the generic init failure.
            if (s_logger.isLoggable(Level.SEVERE)) {
                s_logger.severe(NotesWcLogger.getResourceString("err.MissingLibrary") +
                        e.getMessage());
            }
        } catch (Throwable t) {
            if (s_logger.isLoggable(Level.FINEST)) {
                s_logger.finest("An error occured in making native call to negotiateVersion: " + t.getMessage());
            }
        }
    }

    public static boolean isCorrectNotesVersion() {
        return s_isCorrectNotesVersion;
    }

    public static int getNegotiationStatus() {
        return s_negotiationStatus;
    }

    /**
     * Notifies the notesInitAdapter extensions that Notes has been initialized.
     */
    protected static void notifyNotesAdapters() {
        // For every element of the notesInitAdapter extension point, its "class" attribute is
        // instantiated and notesInitialized() called. Each call creates new instances.
        IExtension ext[];
        IConfigurationElement elements[];
        IExtensionPoint extensionPoint = null;

        extensionPoint = Platform.getExtensionRegistry().getExtensionPoint("com.ibm.notes.client", "notesInitAdapter"); //$NON-NLS-1$
        if (extensionPoint != null) {
            ext = extensionPoint.getExtensions();

            for (int i = 0; i < ext.length; i++) {
                elements = ext[i].getConfigurationElements();
                for (int j = 0; j < elements.length; j++) {
                    try {
                        INotesInitAdapter notesAdapter = (INotesInitAdapter) elements[j]
                                .createExecutableExtension("class"); //$NON-NLS-1$
                        notesAdapter.notesInitialized();
                    } catch (CoreException ce) {
                        // A failing contribution is logged at FINE and the loop goes on, so the
                        // other adapters are still told.
                        if (s_logger.isLoggable(Level.FINE)) {
                            writeToLog(Level.FINE, "err.notify.notes.initialization");
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the shared instance.
     */
    public static NoteswcPlugin getDefault() {
        // Null until the platform has constructed the plug-in.
        return plugin;
    }

    /**
     * Returns the string from the plugin's resource bundle based on the
     * given key.
     */
    public static String getResourceString(String key) {
        // Returns the key itself when the bundle is not available yet or has no entry for it.
        ResourceBundle bundle = NoteswcPlugin.getDefault().getResourceBundle();

        try {
            return (bundle != null ? bundle.getString(key) : key);
        } catch (MissingResourceException e) {
            return key;
        }
    }

    /**
     * Returns the string from the plugin's resource bundle based on the given
     * key and default value.
     *
     * @param key
     * @param defaultValue
     * @return string value
     */
    public static String getResourceString(String key, String defaultValue) {
        try {
            ResourceBundleHelper bundleHelper = new ResourceBundleHelper(NoteswcPlugin.getDefault().getResourceBundle());
            String value = bundleHelper.getString(key, defaultValue);
            // A null from the helper, or any exception, also gives back the key, so callers never
            // get null.
            return (value == null) ? key : value;
        } catch (Exception e) {
            return key;
        }
    }

    /**
     * Returns the plugin's resource bundle,
     */
    public ResourceBundle getResourceBundle() {
        // Loaded on first use once start() has set _context; until then it returns null and is
        // tried again on the next call.
        if (resourceBundle == null && _context != null) {
            Bundle bundle = _context.getBundle();
            if (bundle != null) {
                resourceBundle = Platform.getResourceBundle(bundle);
            }
        }

        return resourceBundle;
    }

    private static boolean ifEnableBidi() {
        // Linux always qualifies and returns before isBidiWindowsOS is touched. Other non-win32
        // systems return false.
        if (Platform.getOS().equalsIgnoreCase("linux")) {
            return true;
        }

        if (!Platform.getOS().equalsIgnoreCase("win32")) {
            return false;
        }

        Class OS = null;
        try {
            // SWT's internal win32 OS class is reached by reflection; any failure on the way
            // returns false.
            OS = Class.forName("org.eclipse.swt.internal.win32.OS");
            Field isWinCE = OS.getField("IsWinCE");
            boolean isCE = ((Boolean) isWinCE.get(OS)).booleanValue();
            if (isCE) {
                return false;
            }
        } catch (Exception ex) {
            return false;
        }

        Callback callProc = null;
        try {
            Class cls = Class.forName("org.eclipse.swt.internal.BidiUtil");
            // A five-argument native callback into BidiUtil's EnumSystemLanguageGroupsProc;
            // EnumSystemLanguageGroups below enumerates the installed language groups through it.
            callProc = new Callback(cls, "EnumSystemLanguageGroupsProc", 5);
            int proc = (int) callProc.getAddress();
            // An address of 0 means no callback slot was free, and SWT.error throws, which the
            // catch turns into false.
            if (proc == 0) {
                SWT.error(SWT.ERROR_NO_MORE_CALLBACKS);
            }
            Method EnumSystemLanguageGroups = OS.getMethod("EnumSystemLanguageGroups", new Class[] { int.class,
                    int.class, int.class });

            Field LGRPID_INSTALLED = OS.getField("LGRPID_INSTALLED");
            int grpid = ((Integer) LGRPID_INSTALLED.get(OS)).intValue();
            EnumSystemLanguageGroups.invoke(OS, new Object[] { new Integer(proc), new Integer(grpid), new Integer(0) });
            // The callback is disposed on both the success and the failure path, so the native
            // slot is given back.
            callProc.dispose();
        } catch (Exception ex) {
            if (callProc != null) {
                callProc.dispose();
            }
            return false;
        }

        try {
            // Any reflection failure here leaves isBidiWindowsOS false, but the method still
            // returns BidiUtil's answer.
            Method GetSystemDefaultUILanguage = OS.getMethod("GetSystemDefaultUILanguage", null);
            short languageID = ((Short) GetSystemDefaultUILanguage.invoke(OS, null)).shortValue();
            if (languageID == 1025 || languageID == 0x40d) {
                // Arabic or Hebrew UI language
                isBidiWindowsOS = true;
            } else {
                isBidiWindowsOS = false;

            }
        } catch (Exception ex) {
            isBidiWindowsOS = false;
        }

        return BidiUtil.isBidiPlatform();
    }

    private static void addBidiExtention() throws Exception {
        // Returns at once if the page was already added.
        if (addedBidiPref) {
            return;
        }

        String extensionString = null;
        // On a bidi Windows UI the page is top level; otherwise it is filed under the
        // International preference category.
        if (isBidiWindowsOS) {
            extensionString = "<plugin>"
                    + "<extension point=\"org.eclipse.ui.preferencePages\">"
                    + "<page class=\"com.ibm.workplace.noteswc.preferences.user.InternationalBidi\" id=\"com.ibm.workplace.noteswc.preferences.user.InterationalBidi\" name=\"%preference.regional.bidi\"/>"
                    + "</extension>"
                    + "</plugin>";
        } else {
            extensionString = "<plugin>"
                    + "<extension point=\"org.eclipse.ui.preferencePages\">"
                    + "<page class=\"com.ibm.workplace.noteswc.preferences.user.InternationalBidi\" id=\"com.ibm.workplace.noteswc.preferences.user.InterationalBidi\" name=\"%preference.regional.bidi\" category=\"com.ibm.workplace.noteswc.preferences.user.International\"/>"
                    + "</extension>"
                    + "</plugin>";
        }

        // contribute the bidi preference page to the extension registry
        IExtensionRegistry registry = Platform.getExtensionRegistry();
        // The registry is cast to the internal ExtensionRegistry to get the temporary user token
        // that addContribution needs.
        Object userToken = ((ExtensionRegistry) registry).getTemporaryUserToken();

        ByteArrayInputStream bArrayInputStream = new ByteArrayInputStream(extensionString.getBytes());

        try {
            // Registered as a non-persistent contribution from the contributor of this plug-in's
            // notesInitAdapter extension point, with this plug-in's bundle, so
            // %preference.regional.bidi resolves here. The flag is set only if this call succeeds.
            registry.addContribution(
                    bArrayInputStream,
                    registry.getExtensionPoint(PLUGIN_ID, "notesInitAdapter").getContributor(),
                    false,
                    null,
                    NoteswcPlugin.getDefault().getResourceBundle(),
                    userToken);
            addedBidiPref = true;

        } catch (Exception e) {
            // A failed contribution is only printed, so a later login tries again.
            e.printStackTrace();
        }
    }

    /**
     * Restarts Notes.
     */
    public static void reStartNotes() {
        NotesNativeCalls.reLaunchNotes(NoteswcPlugin.class);
    }

    /**
     * Returns an image descriptor for the image file at the given plug-in
     * relative path.
     *
     * @see org.eclipse.jface.resource.ImageDescriptor
     * @param path
     * @return image descriptor
     */
    public ImageDescriptor getImageDescriptor(String path) {
        // Paths are relative to "icons/"; "Home.png" is looked up as "icons/Home.png", first in
        // the image registry, then in the bundle. It never returns null: when neither has it, the
        // missing-image descriptor is returned.
        String iconPath = "icons/";
        ImageDescriptor imageDescriptor = null;

        imageDescriptor = getDefault().getImageRegistry().getDescriptor(iconPath + path);
        if (imageDescriptor == null) {
            IPath myPath = Path.fromPortableString(iconPath + path);
            URL url = null;
            if (_context != null) {
                // Without a bundle context, no file lookup is attempted.
                url = FileLocator.find(_context.getBundle(), myPath, null);
            }
            if (url != null) {
                imageDescriptor = ImageDescriptor.createFromURL(url);
            }

            // if we can't find this, just return missing image
            if (imageDescriptor == null) {
                imageDescriptor = ImageDescriptor.getMissingImageDescriptor();
            }
        }

        return imageDescriptor;
    }

    /**
     * @return the _initJobStatus
     */
    public static synchronized IStatus get_initJobStatus() {
        // Synchronized with the setter, so threads polling this see the status written by the
        // job's done() callback; it is null until the job finishes.
        return _initJobStatus;
    }

    /**
     * @param initJobStatus
     *            the _initJobStatus to set
     */
    public static synchronized void set_initJobStatus(IStatus initJobStatus) {
        NoteswcPlugin._initJobStatus = initJobStatus;
    }

    public BundleContext getContext() {
        return _context;
    }

    /**
     * Only "PageOpenRequested" events are handled. If the page id is not yet in _caPerspIds,
     * CaiPerspectiveHandler does its pre-open work; other event types are ignored.
     */
    private static CompositeApplicationUIAdapterListener s_caUiListener = new CompositeApplicationUIAdapterListener() {
        public void event(CompositeApplicationUIEvent event) {
            String eventType = event.getType();
            if ("PageOpenRequested".equals(eventType)) {
                String perspectiveId = event.getPageId();
                // check if the perspective is already existing in the perspective switcher.
                if (!_caPerspIds.contains(perspectiveId)) {
                    CaiPerspectiveHandler handler = new CaiPerspectiveHandler();
                    handler.handlePrePerspectiveOpen(event);
                }
            }
        }
    };

    /**
     * One shared instance, so removePerspectiveListener in windowClosed matches the object that
     * was added.
     */
    private static PerspectiveAdapter perspectiveListener = new PerspectiveAdapter() {

    };

    /**
     * Returns whether or not the perspective is one that was restored from
     * the previous session.
     *
     * @param perspectiveId
     *            The perspective Id
     * @return True if it was a perspective restored from the previous session
     */
    public static boolean isRestoredPerspective(String perspectiveId) {
        // Returns false until the first successful initializeNotes creates the list.
        if (_restoredPerspectives != null) {
            return (_restoredPerspectives.contains(perspectiveId));
        } else {
            return false;
        }
    }

    private static final String ANNOTATIONS_PREFERENCE_DEFAULT = "ANNOTATIONS_DEFAULT";
    private static final String ANNOTATIONS_PREFERENCE_COLOR = "ANNOTATIONS_COLOR";
    private static final String ANNOTATIONS_PLUGIN = "com.ibm.rcp.annotation";

    /**
     * Reads the annotation plug-in's instance preferences, with defaults of true and color 1, and
     * posts them to the native side as an XML request. With default false and color 2 the message
     * is <request><docannotatepref color="2"></docannotatepref></request>.
     */
    private static void initAnnotationPreference() {
        boolean initialDefault = true;
        int initialColor = 1;
        try {
            IEclipsePreferences root = Platform.getPreferencesService().getRootNode();
            IEclipsePreferences instanceScope = (IEclipsePreferences) root.node(InstanceScope.SCOPE);
            Preferences annotationPrefs = instanceScope.node(ANNOTATIONS_PLUGIN);
            initialDefault = annotationPrefs.getBoolean(ANNOTATIONS_PREFERENCE_DEFAULT, initialDefault);
            initialColor = annotationPrefs.getInt(ANNOTATIONS_PREFERENCE_COLOR, initialColor);
            // Colors outside 0 to 3 fall back to 1; for example a stored 7 is sent as 1. Any read
            // failure keeps both defaults.
            if (initialColor < 0 || initialColor > 3) {
                initialColor = 1;
            }
        } catch (Throwable t) {
        }

        StringBuffer message = new StringBuffer();
        message.append("<request>");
        message.append("<docannotatepref");
        if (initialDefault) {
            message.append(" default=\"true\"");
        }
        message.append(" color=\"" + initialColor + "\"");
        message.append("></docannotatepref>");
        message.append("</request>");
        NotesDispatcherService.getInstance().postMessage(message.toString());
    }

    private static final String ANNOTATOR_EXTENSION_ID = "com.ibm.rcp.search.indexers.dataConsumers";

    private static void initSearchIndexer() {
        IExtensionRegistry registry = Platform.getExtensionRegistry();
        IConfigurationElement[] elements = registry.getConfigurationElementsFor(ANNOTATOR_EXTENSION_ID);
        // Runs only when at least one dataConsumers contribution exists. It then calls the static
        // enable() of two classes in other bundles by reflection, so neither bundle is needed at
        // compile time.
        if (elements != null && elements.length > 0) {
            try {
                Bundle indexerBundle = Platform.getBundle("com.ibm.notes.search.indexer");
                Class pwAnnotatorCls = indexerBundle
                        .loadClass("com.ibm.notes.search.indexer.internal.LoginListener");
                Method pwAnnotatorListener = pwAnnotatorCls.getMethod("enable", new Class[0]);
                pwAnnotatorListener.invoke(null, new Object[0]);

                Bundle searchBundle = Platform.getBundle("com.ibm.rcp.search.ui");
                Class pwAnnotatorActionCls = searchBundle
                        .loadClass("com.ibm.rcp.search.ui.internal.indexer.PrivateAction");
                Method pwAnnotatorAction = pwAnnotatorActionCls.getMethod("enable", new Class[0]);
                pwAnnotatorAction.invoke(null, new Object[0]);
            } catch (Throwable t) {
                // Any failure, including a bundle that is not installed, is printed and skipped;
                // startup continues.
                t.printStackTrace();
            }
        }
    }

    /**
     * Registered as a JVM shutdown hook by stop(), so the pid file is deleted when the process
     * exits rather than when the bundle stops.
     */
    private class ShutdownCleanupThread extends Thread {
        private File notes2PidFile = null;

        public ShutdownCleanupThread(File notes2PidFile) {
            this.notes2PidFile = notes2PidFile;
        }

        @Override
        public void run() {
            // Runs only if the file exists; a delete error is printed only when FINE logging is
            // on.
            try {
                // Delete the notes2 session pid File
                if ((notes2PidFile != null) && notes2PidFile.exists())
                    notes2PidFile.delete();
            } catch (Exception e) {
                if (s_logger.isLoggable(Level.FINE)) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Order matters here. The home preference is saved before perspective data is written, and the
     * native listener is terminated before the library is freed. super.stop runs last, after every
     * listener and tracker is released.
     */
    @Override
    public void stop(BundleContext context) throws Exception {
        NotesStatusBarManager.stop();
        NoteswcPluginUtil.stoppingNotes();

        /* Write the homepreference here before writing the persepctiveData */
        long beg = System.currentTimeMillis();
        LauncherItemProvider.saveHomePreference();
        long end = System.currentTimeMillis();
        long ts = end - beg;

        if (s_logger.isLoggable(Level.FINE)) {
            s_logger.log(Level.FINE, "The new code to save off home preference took: " + ts + " ms");
        }

        if ((s_logger.isLoggable(Level.FINE))) {
            // At FINE level the current stack is dumped so the log shows which path stopped the
            // plug-in.
            Thread.dumpStack();
        }

        // The native listener is terminated only if init succeeded; s_notesExited then tells the
        // listener thread that the native side has gone away.
        if (s_isDllInitialized) {
            PlatformShutdownListener.getInstance().removeListener();
            NotesNativeCalls.terminateListener(this.getClass());
            // mark the listener as exited
            NotesListener.s_notesExited = true;
        }

        try {
            // Freed even when init never succeeded. Any throwable from here to the hook setup is
            // logged at FINE and does not stop the rest of shutdown.
            NotesNativeCalls.freebridgeDLL(this.getClass());
            if (s_logger.isLoggable(Level.FINE)) {
                s_logger.log(Level.FINE, "We're done unloading the connector library");
            }

            // Setup a shutdown hook to delete the .notes2.pid file in the rcp.data directory
            if (!Platform.getOS().equalsIgnoreCase("macosx")) {
                // The pid file hook is registered only off macosx, and only when the rcp.data
                // property names an existing directory.
                String notesSystemDir = System.getProperty("rcp.data");
                if (notesSystemDir.length() != 0) {
                    File notesSystemDirHandle = new File(notesSystemDir);
                    if (notesSystemDirHandle.isDirectory()) {
                        File notes2PidFile = new File(notesSystemDirHandle, NOTES2_PID_FILE_NAME);
                        ShutdownCleanupThread shutdownCleanupThread = new ShutdownCleanupThread(notes2PidFile);
                        Runtime.getRuntime().addShutdownHook(shutdownCleanupThread);
                    }
                }
            }
        } catch (Throwable t) {
            if (s_logger.isLoggable(Level.FINE)) {
                String message = NotesWcLogger.getResourceString("err.joberr.UnknownThrowableCaught");
                s_logger.fine(message + t.getMessage());
            }
        }

        if (_serviceTracker != null) {
            _serviceTracker.close();
        }
        if (_imageServiceTracker != null) {
            _imageServiceTracker.close();
        }
        releaseCompositeApplicationUIServiceResources();

        // Written after saveHomePreference above, following the order noted earlier in this
        // method.
        NoteswcPluginUtil.writePerspectiveData(_prevSessionTabs);

        // The listener is null when init failed, because it is created only on the success path.
        if (_loginListener != null) {
            ILoginContextService lcs = SecurePlatform.getLoginContext();
            lcs.removeListener(_loginListener);
        }

        if (theme != null) {
            theme.dispose();
        }

        if (fontsAndColors != null) {
            fontsAndColors.dispose();
        }

        // Kill the MemoryServicing Thread
        if (_memoryServicingJob != null) {
            // Cancelling stops the hourly rescheduling; a run already in progress finishes first.
            _memoryServicingJob.cancel();
        }

        super.stop(context);
    }

    public static boolean isCAIPerspective(String perspectiveId) {
        // The topology handler is fetched twice; the answer is true only when it exists and has
        // navigation for the id.
        return getDefault().getTopologyHandler() != null
                && getDefault().getTopologyHandler().getNavigation(perspectiveId) != null;
    }

    /**
     * The URL is normalized, then an existing placeholder is looked for, first in the live table
     * and then among the previous session's tabs. Only when neither has one is the template
     * perspective cloned and recorded in both lookup tables with its icon. Every exception is
     * swallowed and logged at FINEST.
     */
    public static void createLazyLoadPerspective(String notesUrl, String label, ImageDescriptor initialImageDesc,
            IPlaceholderProvider placeHolderProvider) {
        if (s_logger.isLoggable(Level.FINE)) {
            s_logger.log(Level.FINE,
                    "createLazyLoadPerspective() called for bookmark: " + label + " having url: " + notesUrl);
        }
        final String originalUrl = notesUrl;
        // modifyUrl lower-cases the URL; a null or blank URL ends the call here.
        notesUrl = modifyUrl(notesUrl);
        if (notesUrl == null) {
            return;
        }

        if (!notesUrl.startsWith("notes:")) {
            notesUrl = originalUrl;
        }

        try {
            String perspectiveId = getLazyLoadPerspective(notesUrl, false);
            IWorkbench workbench = PlatformUI.getWorkbench();
            IPerspectiveRegistry perspectiveRegistry = workbench.getPerspectiveRegistry();

            if (perspectiveId == null) {
                // Falls back to the previous session's tabs when no live placeholder matches.
                perspectiveId = getRestoredPerspective(notesUrl);
                if (perspectiveId != null) {
                    // if we find a restored perspective in the table, then make sure
                    // this entry continues to be valid becuause the user could have
                    // closed the restored tab

                    IWorkbenchWindow win = workbench.getActiveWorkbenchWindow();
                    // Without an active window the restored id is kept without checking whether
                    // its tab is still open.
                    if (win != null) {
                        IPerspectiveDescriptor[] existingPersps = win.getActivePage().getOpenPerspectives();
                        IPerspectiveDescriptor foundPersp = null;
                        for (int i = 0; i < existingPersps.length; i++) {
                            if (perspectiveId.equalsIgnoreCase(existingPersps[i].getId())) {
                                foundPersp = existingPersps[i];
                                break;
                            }
                        }

                        // A restored tab that the user has closed is removed from
                        // _prevSessionTabs, and a new placeholder is created instead.
                        if (foundPersp == null) {
                            // looks like this restored perspective is no more
                            _prevSessionTabs.remove(perspectiveId); // remove it from the restored table
                            perspectiveId = null; // reset the variable to create a new lazyload tab
                        }
                    }
                }
            }

            // We have to create the lazy load perspective if either we didn't find any in the current
            // workbench's table or any in the restored table
            if (perspectiveId == null) {
                IPerspectiveDescriptor placeHolderPerspDesc = perspectiveRegistry
                        .findPerspectiveWithId(TEMPLATE_PERSPECTIVE);
                // The new id is the current millisecond time followed by a random int, which may
                // be negative, so clones do not collide. The label becomes the tab text.
                IPerspectiveDescriptor perspDesc = perspectiveRegistry.clonePerspective((String
                        .valueOf(System.currentTimeMillis()) + _randomGenerator
                        .nextInt()), label, placeHolderPerspDesc);
                if (perspDesc != null) {
                    // Both directions are recorded, URL to id and id to URL, so lookups work from
                    // either side.
                    _lazyLoadPerspectiveTable.put(notesUrl, perspDesc.getId());
                    _lazyLoadUrlTable.put(perspDesc.getId(), notesUrl);
                    // check if we already have an icon created for the perspective.
                    Image icon = (Image) _lazyLoadImageTable.get(perspDesc.getId());
                    if (icon == null) {
                        // Images created here are owned by the table: PlaceholderDisposeListener
                        // disposes them, and setBookmarkImageDescriptor replaces them.
                        icon = initialImageDesc.createImage();
                        if (icon != null) {
                            _lazyLoadImageTable.put(perspDesc.getId(), icon);
                        }
                    }

                    Placeholder placeHolder = placeHolderProvider.createPlaceHolder(perspDesc.getId(), icon);
                    if (s_logger.isLoggable(Level.FINE)) {
                        s_logger.log(Level.FINE,
                                "created lazyLoadPerspective: " + perspDesc.getId() + " for bookmark: " + label
                                        + " having url: " + notesUrl);
                    }

                    // The dispose listener removes this placeholder's entries from all three
                    // tables when its widget goes away.
                    if (placeHolder != null) {
                        placeHolder.addDisposeListener(new PlaceholderDisposeListener(perspDesc.getId(), notesUrl));
                    }
                }
            } else {
                if (s_logger.isLoggable(Level.FINE)) {
                    s_logger.log(Level.FINE,
                            "Did not create the lazy perspective for bookmark: " + label + " having url: " + notesUrl
                                    + " as one already exists: " + perspectiveId);
                }
            }
        } catch (Throwable t) {
            if (s_logger.isLoggable(Level.FINEST)) {
                s_logger.log(Level.FINEST, "Got an unhandled exception in createLazyLoadPerspective ", t);
            }
        }
    }

    private static String modifyUrl(String urlToModify) {
        String notesUrl = urlToModify;
        // Null or blank input gives null. Otherwise the URL is lower-cased with the English
        // locale, so case mapping does not depend on the default locale.
        if (notesUrl != null && !notesUrl.trim().equals("")) {
            notesUrl = notesUrl.toLowerCase(Locale.ENGLISH);
        } else {
            if (s_logger.isLoggable(Level.FINE)) {
                s_logger.log(Level.FINE, "The bookmark url passed for placeholder tab creation is invalid"
                        + urlToModify);
            }
            return null;
        }
        return notesUrl;
    }

    /**
     * Replaces the icon of the placeholder tab created for the given url.
     *
     * @param notesUrl
     * @param newImageDesc
     */
    public static void setBookmarkImageDescriptor(String notesUrl, final ImageDescriptor newImageDesc) {
        final String originalUrl = notesUrl;
        String modifiedUrl = modifyUrl(notesUrl);
        if (modifiedUrl == null) {
            return;
        }

        // Same scheme rule as createLazyLoadPerspective, so the lookup key matches the stored one.
        final String newUrl = !modifiedUrl.startsWith("notes:") ? originalUrl : modifiedUrl;
        // The icon is swapped only when this is called off the UI thread: the work is posted to
        // the display asynchronously. A call on the UI thread is only logged.
        if (Display.getCurrent() == null) {
            Display.getDefault().asyncExec(new Runnable() {
                public void run() {
                    String perspectiveId = (String) _lazyLoadPerspectiveTable.get(newUrl);
                    if (perspectiveId != null) {
                        if (s_logger.isLoggable(Level.FINE)) {
                            s_logger.log(Level.FINE, "Setting new icon for placeholder tab :" + perspectiveId
                                    + " created for url: " + newUrl);
                        }
                        Image oldIcon = (Image) _lazyLoadImageTable.get(perspectiveId);
                        // Only a placeholder that already has an icon gets a new one. The switcher
                        // gets the new image before the old one is disposed and replaced in the
                        // table.
                        if (oldIcon != null) {
                            Image newIcon = newImageDesc.createImage();
                            IPerspectiveDescriptor perspDesc = PlatformUI.getWorkbench().getPerspectiveRegistry()
                                    .findPerspectiveWithId(perspectiveId);
                            NoteswcPlugin.getDefault().getSwitcherService()
                                    .setIcon(NoteswcPluginUtil.getPrimaryWindow(), perspDesc, newIcon);
                            oldIcon.dispose();
                            _lazyLoadImageTable.put(perspectiveId, newIcon);
                        }
                    }
                }
            });
        } else {
            if (s_logger.isLoggable(Level.FINE)) {
                s_logger.log(Level.FINE, "The setBookmarkImage() callback came on main thread's context!");
            }
        }
    }

    private static class PlaceholderDisposeListener implements DisposeListener {

        String perspectiveId = null;
        String notesUrl = null;

        public PlaceholderDisposeListener(String perspectiveId, String notesUrl) {
            this.perspectiveId = perspectiveId;
            this.notesUrl = notesUrl;
        }

        /**
         * Runs when the placeholder widget is disposed. It removes the image, URL and perspective
         * entries and disposes the icon unless it is already disposed.
         */
        public void widgetDisposed(DisposeEvent e) {
            if (s_logger.isLoggable(Level.FINE)) {
                s_logger.log(Level.FINE, "DisposeListener is called for placeholder perspective: " + perspectiveId);
            }
            Image icon = (Image) _lazyLoadImageTable.remove(perspectiveId);
            if (icon != null && !icon.isDisposed()) {
                icon.dispose();
            }
            _lazyLoadUrlTable.remove(perspectiveId);
            _lazyLoadPerspectiveTable.remove(notesUrl);
        }
    }

    public static void removeLazyPerspectiveEntry(String notesUrl) {
        if (s_logger.isLoggable(Level.FINE)) {
            s_logger.log(Level.FINE, "Entered removeLazyPerspectiveEntry for removing url: " + notesUrl
                    + " from lazyLoadPerspectiveTable: " + _lazyLoadPerspectiveTable);
        }
        // Blank or null URLs return at once; others are lower-cased in the same way as when
        // placeholders are stored.
        if (notesUrl != null && !notesUrl.trim().equals("")) {
            notesUrl = notesUrl.toLowerCase(Locale.ENGLISH);
        } else {
            if (s_logger.isLoggable(Level.FINE)) {
                s_logger.log(Level.FINE, "Returning from removeLazyPerspectiveEntry as the url is invalid: "
                        + notesUrl);
            }
            return;
        }

        // An exact key is removed directly. Otherwise the first key whose mapping URL matches, or
        // that equals the URL ignoring case, is removed. Only this table is changed; the URL and
        // image tables are left as they are.
        if (!_lazyLoadPerspectiveTable.containsKey(notesUrl)) {
            boolean lookingForOpenFrameSet = (notesUrl.indexOf("openframeset") != -1);
            Iterator keys = _lazyLoadPerspectiveTable.keySet().iterator();
            String key;

            // The openframeset flag is passed for keys only when the URL itself contains
            // "openframeset"; otherwise keys are mapped with false.
            String urlToCompare = NotesURLHandler.getMappingUrl(notesUrl, lookingForOpenFrameSet);

            while (keys.hasNext()) {
                key = (String) keys.next();

                boolean keyContainsOpenFrameSet = false;

                if (lookingForOpenFrameSet) {
                    keyContainsOpenFrameSet = (key.indexOf("openframeset") != -1);
                }

                if (urlToCompare.equals(NotesURLHandler.getMappingUrl(key, keyContainsOpenFrameSet)) ||
                        notesUrl.equalsIgnoreCase(key)) {
                    _lazyLoadPerspectiveTable.remove(key);
                    break;
                }
            }
        } else {
            _lazyLoadPerspectiveTable.remove(notesUrl);
        }

        if (s_logger.isLoggable(Level.FINE)) {
            s_logger.log(Level.FINE, "Exiting removeLazyPerspectiveEntry() for url: " + notesUrl
                    + " and now the lazyLoadPerspectiveTable is: " + _lazyLoadPerspectiveTable);
        }
    }

    public static String getLazyLoadPerspective(String notesUrl, boolean isClosing) {
        // An empty table or a null URL returns null. Otherwise it tries the two special bookmark
        // URLs, then the lower-cased and the original URL as direct keys, and only then scans
        // every key by mapping URL.
        if (!_lazyLoadPerspectiveTable.isEmpty() && notesUrl != null) {
            final String originalUrl = notesUrl;
            notesUrl = notesUrl.toLowerCase(Locale.ENGLISH);

            Object matchingKey = null;
            String perspectiveId = null;
            String key;

            // Both special bookmark URLs are looked up with the lower-cased string; no other
            // matching is tried for them.
            if (notesUrl.equalsIgnoreCase("notes:///ClientBookmark?OpenReplication") ||
                    notesUrl.equalsIgnoreCase("notes:///ClientBookmark?OpenWorkspace")) {
                return ((String) _lazyLoadPerspectiveTable.get(notesUrl));
            }
            if (perspectiveId == null) {
                // first check the given notesUrl exists as a key to the _lazyLoadPerspectiveTable
                perspectiveId = (String) _lazyLoadPerspectiveTable.get(notesUrl);
            }
            if (perspectiveId == null) {
                // the lower-cased url is not a key, so try the url as it was given
                perspectiveId = (String) _lazyLoadPerspectiveTable.get(originalUrl);
            }
            if (perspectiveId == null) {
                String modifiedUrlToCompare = null;
                CaiUrl caiUrlToMatch = null;

                matchingKey = null;
                boolean isOpenFrameSetUrl = false;
                boolean lookingForOpenFrameSet = false;
                // For a cai: URL the embedded notes URL is compared, and the page id can also
                // match. If the URL has no notes URL inside, the lower-cased URL itself is
                // compared.
                if (notesUrl.startsWith("cai:")) {
                    caiUrlToMatch = new CaiUrl(originalUrl);
                    modifiedUrlToCompare = caiUrlToMatch.getNotesUrl();
                    if (modifiedUrlToCompare != null) {
                        lookingForOpenFrameSet = (notesUrl.indexOf("openframeset") != -1);
                    } else {
                        modifiedUrlToCompare = notesUrl;
                    }
                } else {
                    lookingForOpenFrameSet = (notesUrl.indexOf("openframeset") != -1);
                    modifiedUrlToCompare = NotesURLHandler.getMappingUrl(notesUrl, lookingForOpenFrameSet);
                }

                Iterator keys = _lazyLoadPerspectiveTable.keySet().iterator();
                while (keys.hasNext()) {
                    key = (String) keys.next();

                    isOpenFrameSetUrl = false;

                    if (lookingForOpenFrameSet) {
                        isOpenFrameSetUrl = (key.indexOf("openframeset") != -1);
                    }

                    // Each key is reduced to its mapping URL. CAI keys match first on the page id,
                    // then through their embedded notes URL.
                    String modifiedKey = NotesURLHandler.getMappingUrl(key, isOpenFrameSetUrl);
                    CaiUrl caiKey = null;
                    if (modifiedKey.startsWith("cai:")) {
                        caiKey = new CaiUrl(modifiedKey);
                        // check if the page is already open for pageId
                        if (caiUrlToMatch != null) {
                            if (caiUrlToMatch.getPageIdUrl() != null
                                    && caiUrlToMatch.getPageIdUrl().equalsIgnoreCase(caiKey.getPageIdUrl())) {
                                matchingKey = key;
                                break;
                            }
                        }
                        modifiedKey = caiKey.getNotesUrl();
                    }

                    // The first key that matches, by mapping URL or by exact URL ignoring case,
                    // ends the scan.
                    if (modifiedUrlToCompare.equalsIgnoreCase(modifiedKey) ||
                            notesUrl.equalsIgnoreCase(key)) {
                        matchingKey = key;
                        break;
                    }
                }

                if (matchingKey != null) {
                    perspectiveId = (String) _lazyLoadPerspectiveTable.get(matchingKey);
                }
            }
            if (s_logger.isLoggable(Level.FINE)) {
                s_logger.log(Level.FINE, "returning perspectiveId: " + perspectiveId + " for url: " + notesUrl);
            }

            return perspectiveId;
        }
        return null;
    }

    /**
     * Locates the perspectiveId (if any) that may be associated with the given notesUrl
     * in the static member _prevSessionTabs.
     *
     * @param notesUrl
     * @return The perspectiveId or null if a matching notesUrl was not found
     */
    public static String getRestoredPerspective(String notesUrl) {
        // Each _prevSessionTabs entry maps a perspective id to a value of '^'-separated fields:
        // URL, then optionally an openframeset flag and a replica token. Matches are tried in
        // order: exact URL ignoring case, mapping URL, then CAI page id plus replica id, then the
        // CAI entry's notes URL.
        if (notesUrl == null) {
            return null;
        }

        // step thru each notesUrl in the table and compare with url
        Enumeration keyEnum = _prevSessionTabs.keys();
        if (!keyEnum.hasMoreElements()) {
            return null;
        }

        int pos = -1; // index of first delimeter in the value
        String perspectiveId;
        String value;
        boolean isOpenFrameSetUrl = false;
        String OPEN_FRAMESET_IDENTIFIER = "?openframeset";

        String modifiedUrlToCompare = null;
        String modifiedEltUrl = null;

        isOpenFrameSetUrl = (notesUrl.indexOf(OPEN_FRAMESET_IDENTIFIER) != -1);
        // The lookup URL is mapped once before the loop; a cai: URL is then reduced to its
        // embedded notes URL.
        modifiedUrlToCompare = NotesURLHandler.getMappingUrl(notesUrl, isOpenFrameSetUrl);

        // If we are dealing with a generic CAI URL, compare its notes url

        boolean isCaiUrl = false;
        isCaiUrl = modifiedUrlToCompare.startsWith("cai:");

        CaiUrl caiUrl = null;
        if (isCaiUrl) {
            caiUrl = new CaiUrl(modifiedUrlToCompare);

            modifiedUrlToCompare = caiUrl.getNotesUrl();
        }

        while (keyEnum.hasMoreElements()) {
            perspectiveId = (String) keyEnum.nextElement();
            value = _prevSessionTabs.getProperty(perspectiveId);
            pos = value.indexOf('^');
            String replicaId = null;

            if (pos != -1) {
                StringTokenizer st = new StringTokenizer(value, "^");
                // we will not consider the replica id
                value = st.nextToken();

                if (st.hasMoreTokens()) {
                    isOpenFrameSetUrl = Boolean.valueOf(st.nextToken()).booleanValue();
                }

                if (st.hasMoreTokens()) {
                    replicaId = st.nextToken();
                }
                st = null;
            }

            // Find if an exact notesUrl match was found
            if (value.equalsIgnoreCase(notesUrl)) {
                // An exact match on the stored URL returns before any mapping is done.
                return perspectiveId;
            }
            // else compare the mappings of the notesUrl and return both match
            modifiedEltUrl = NotesURLHandler.getMappingUrl(value, (value.indexOf(OPEN_FRAMESET_IDENTIFIER) != -1));
            // The further checks run only when both mapping URLs are non-null.
            if (modifiedUrlToCompare != null && modifiedEltUrl != null) {
                if (modifiedUrlToCompare.equalsIgnoreCase(modifiedEltUrl)) {
                    return perspectiveId;
                }

                // Modify the last saved replicaId (in value) with which the page is open
                // already in the perspective switcher.
                if (replicaId != null) {
                    // When a replica token was stored, it replaces the mapped entry URL for the
                    // CAI comparisons below.
                    modifiedEltUrl = replicaId;
                }

                if (modifiedEltUrl.startsWith("cai:")) {
                    CaiUrl caiElt = null;
                    caiElt = new CaiUrl(modifiedEltUrl);

                    if (caiUrl != null) {
                        // A CAI entry matches when both page id and replica id equal the lookup
                        // URL's, ignoring case.
                        if (isCaiUrl && caiUrl.getPageIdUrl() != null && caiUrl.getReplicaId() != null) {
                            if (caiUrl.getPageIdUrl().equalsIgnoreCase(caiElt.getPageIdUrl()) &&
                                    caiUrl.getReplicaId().equalsIgnoreCase(caiElt.getReplicaId())) {
                                return perspectiveId;
                            }
                        }
                    }
                    modifiedEltUrl = caiElt.getNotesUrl();
                }

                if (modifiedUrlToCompare.equalsIgnoreCase(modifiedEltUrl)) {
                    return perspectiveId;
                }
            }
        }// end while.

        return null;
    }

    /**
     * Synchronized, so the adapters are created once. If the extension point is missing it returns
     * null, and the next call looks again.
     */
    public static synchronized Set getIMExtensions() {
        if (s_imExtensions == null) {
            IExtensionPoint imAdapterExtPnt = null;
            IConfigurationElement[] members = null;
            INotesIMAdapter instance = null;

            imAdapterExtPnt = Platform.getExtensionRegistry().getExtensionPoint(
                    "com.ibm.notes.client", "notesIMAdapter"); //$NON-NLS-1$
            if (imAdapterExtPnt != null) {
                s_imExtensions = new HashSet(1);

                for (IExtension ext : imAdapterExtPnt.getExtensions()) {
                    members = ext.getConfigurationElements();
                    for (IConfigurationElement member : members) {
                        try {
                            // Each contribution's "class" is instantiated; one that fails is
                            // logged at FINEST and left out of the set.
                            instance = (INotesIMAdapter) member.createExecutableExtension("class"); //$NON-NLS-1$
                            s_imExtensions.add(instance);
                        } catch (CoreException ce) {
                            if (s_logger.isLoggable(Level.FINEST)) {
                                s_logger.finest("NotesListener::getIMExtensions():Exception in getting ExecutableExtension :"
                                        + ce.getMessage());
                            }
                        }
                    }
                }
            }
        }
        return s_imExtensions;
    }

    /**
     * @return the _caService
     */
    public CompositeApplicationService getCAService() {
        return CompositeApplicationServiceFactory.getServiceInstance();
    }

    public boolean isLifecycleCacheenabled() {
        return isLifecycleCacheenabled;
    }

    /**
     * LifecycleHandler is notified on every call, even when the value does not change.
     */
    public void setLifecycleCacheenabled(boolean isLifecycleCacheenabled) {
        this.isLifecycleCacheenabled = isLifecycleCacheenabled;
        LifecycleHandler.getInstance().sendEvent(isLifecycleCacheenabled);
    }

    /**
     * Undoes getCaUiService: each listener is removed only if its flag says it was added. The
     * lifecycle cache is turned off, and _caUiSetupCompleted is reset so the next getCaUiService
     * reads the preference again.
     */
    private synchronized void releaseCompositeApplicationUIServiceResources() {
        // Release the composite app ui listener
        if (_caUiListenerAdded) {
            CompositeApplicationUIServiceFactory.getService().removeListener(s_caUiListener);
            _caUiListenerAdded = false;
        }

        if (_caUiServiceLifecycleListenerAdded) {
            CompositeApplicationUIServiceFactory.getService().removeListener(LifecycleHandler.getInstance());
            setLifecycleCacheenabled(false);
            _caUiServiceLifecycleListenerAdded = false;
        }

        _caUiSetupCompleted = false;
    }

    /**
     * Put the buttons of view and editor toolbar without icons if the
     * preference is this.
     *
     */
    public static void initThemeParameter() {
        // The theme cache is cleared first so the current theme is read again. Each theme boolean,
        // forced false in high contrast, is mirrored into the desktop settings node, and a key is
        // written only when its stored value differs.
        s_currentTheme = null;
        ITheme theme = getCurrentTheme();

        String actionBarWithoutIcons = "com.ibm.notes.ActionBarWithoutIcons";
        boolean isActionBarWithoutIcons = false;
        if (!s_isHighContrast) {
            isActionBarWithoutIcons = theme
                    .getBoolean(actionBarWithoutIcons);
        }

        String greyIconForSearch = "com.ibm.notes.GreyIconForSearch";
        // The system property is only ever set to "true" here; a false flag leaves any earlier
        // value in place.
        if (isActionBarWithoutIcons) {
            System.setProperty(greyIconForSearch, "true");
        }

        final String notesPrefs = "NotesPreferences";
        final String savedThemeFontColorPref = "$ActionBarWithoutIcons";
        final String savedThemeBgColorPref = "$MiniViewBackgroundColor";
        final String savedViewGrayColorPref = "$ViewGrayColor";
        // This is the desktop settings node under NotesPreferences, the same node getCaUiService
        // reads the lifecycle flag from.
        Preferences instanceScope = Platform.getPreferencesService().getRootNode().node(notesPrefs).node(DESKTOPSETS);
        if (instanceScope.getBoolean(savedThemeFontColorPref, false) != isActionBarWithoutIcons) {
            instanceScope.putBoolean(savedThemeFontColorPref, isActionBarWithoutIcons);
        }

        // The background color string follows the flag. With the flag true and the stored value
        // "null", it writes "grey"; with the flag false and "grey" stored, it writes "null".
        String viewBackGroundColorValue = instanceScope.get(savedThemeBgColorPref, "null");
        boolean isGreyValueMatched = MINI_VIEW_BACKGROUND_COLOR_GREY.equals(viewBackGroundColorValue);
        if (isGreyValueMatched != isActionBarWithoutIcons) {
            if (isActionBarWithoutIcons) {
                instanceScope.put(savedThemeBgColorPref, MINI_VIEW_BACKGROUND_COLOR_GREY);
            } else {
                instanceScope.put(savedThemeBgColorPref, MINI_VIEW_BACKGROUND_COLOR_NULL);
            }
        }
        // $ViewGrayColor is kept equal to the action bar flag.
        if (instanceScope.getBoolean(savedViewGrayColorPref, false) != isActionBarWithoutIcons) {
            if (isActionBarWithoutIcons) {
                instanceScope.putBoolean(savedViewGrayColorPref, true);
            } else {
                instanceScope.putBoolean(savedViewGrayColorPref, false);
            }
        }

        String navigatorIconForTree = "com.ibm.notes.NavigatorWithoutIcons";
        boolean isNavigatorIconForTree = false;
        if (!s_isHighContrast) {
            isNavigatorIconForTree = theme
                    .getBoolean(navigatorIconForTree);
        }
        // The navigator, workspace and toolbar settings each copy one theme boolean into its own
        // key.
        if (instanceScope.getBoolean(NO_ICONS_FOR_NAVIGATOR, false) != isNavigatorIconForTree) {
            instanceScope.putBoolean(NO_ICONS_FOR_NAVIGATOR, isNavigatorIconForTree);
        }

        String isWorkspaceFollowed = "com.ibm.notes.OneUIWorkspace";
        boolean isWorkspaceFollowedValue = false;
        if (!s_isHighContrast) {
            isWorkspaceFollowedValue = theme.getBoolean(isWorkspaceFollowed);
        }

        if (instanceScope.getBoolean(ONE_UI_WORKSPACE, false) != isWorkspaceFollowedValue) {
            instanceScope.putBoolean(ONE_UI_WORKSPACE, isWorkspaceFollowedValue);
        }

        // set the preference '$OneUIToolbarIcons' with the same value as theme field 'OneUIToolbarIcons'
        String onsUIToolbarIcons = "com.ibm.notes.OneUIToolbarIcons";
        boolean onsUIToolbarIconsValue = false;
        if (!s_isHighContrast) {
            onsUIToolbarIconsValue = theme.getBoolean(onsUIToolbarIcons);
        }
        if (instanceScope.getBoolean(ONEUI_TOOLBAR_ICONS_ENV, false) != onsUIToolbarIconsValue) {
            instanceScope.putBoolean(ONEUI_TOOLBAR_ICONS_ENV, onsUIToolbarIconsValue);
        }

        // Set only after every mirror write above has been done.
        s_isThemeNotesIniInited = true;
    }

    /**
     * Returns the home tab icon of the current theme. If no home tab icon
     * is provided OOB by the theme then default icon present is the noteswc
     * will be used
     *
     * @return
     */
    private ImageDescriptor _homeTabImageDescriptor = null;

    /**
     * Computed once per plug-in instance from the theme's URL string. A malformed URL, a missing
     * key or high contrast falls back to icons/Home.png. It is not recomputed when
     * initThemeParameter later clears the theme cache.
     */
    public ImageDescriptor getHomeTabImageDescriptor() {
        if (_homeTabImageDescriptor == null) {
            if (!s_isHighContrast) {
                String homeTabIcon = getCurrentTheme()
                        .getString(NOTES_HOME_TAB_ICON);
                if (homeTabIcon != null) {
                    try {
                        _homeTabImageDescriptor = ImageDescriptor.createFromURL(new URL(homeTabIcon));
                    } catch (Exception ex1) {
                        // leave the imagedescriptor to null
                        if (s_logger.isLoggable(Level.FINEST)) {
                            s_logger.log(Level.FINEST, "Exception in get home tab image in NoteswcPlugin", ex1);
                        }
                    }
                }
            }
            if (_homeTabImageDescriptor == null) {
                _homeTabImageDescriptor = NoteswcPlugin.getDefault().getImageDescriptor("Home.png");
            }
        }
        return _homeTabImageDescriptor;
    }

    /**
     * Returns the home icon of the current theme. If no home icon
     * is provided OOB by the theme then default icon present is the noteswc
     * will be used
     *
     * @return
     */
    private ImageDescriptor _homeImageDescriptor = null;

    /**
     * Same pattern as the home tab icon, with its own theme key and cache, and the same fallback
     * to Home.png.
     */
    public ImageDescriptor getHomeImageDescriptor() {
        if (_homeImageDescriptor == null) {
            if (!s_isHighContrast) {
                String homeIcon = getCurrentTheme()
                        .getString(NOTES_HOME_ICON);
                if (homeIcon != null) {
                    try {
                        _homeImageDescriptor = ImageDescriptor.createFromURL(new URL(homeIcon));
                    } catch (Exception ex1) {
                        // leave the imagedescriptor to null
                        if (s_logger.isLoggable(Level.FINEST)) {
                            s_logger.log(Level.FINEST, "Exception in get home image in NoteswcPlugin", ex1);
                        }
                    }
                }
            }
            if (_homeImageDescriptor == null) {
                _homeImageDescriptor = NoteswcPlugin.getDefault().getImageDescriptor("Home.png");
            }
        }
        return _homeImageDescriptor;
    }

    /**
     * Returns the large home icon of the current theme. If no home icon
     * is provided OOB by the theme then default icon present is the noteswc
     * will be used.
     *
     * @return
     */
    private ImageDescriptor _homeLargeImageDescriptor = null;

    /**
     * Same pattern, falling back to the larger Home_32.png icon.
     */
    public ImageDescriptor getHomeLargeImageDescriptor() {
        if (_homeLargeImageDescriptor == null) {
            if (!s_isHighContrast) {
                String homeLargeIcon = getCurrentTheme()
                        .getString(NOTES_HOME_LARGE_ICON);
                if (homeLargeIcon != null) {
                    try {
                        _homeLargeImageDescriptor = ImageDescriptor.createFromURL(new URL(homeLargeIcon));
                    } catch (Exception ex1) {
                        // leave the imagedescriptor to null
                        if (s_logger.isLoggable(Level.FINEST)) {
                            s_logger.log(Level.FINEST, "Exception in get large home image in NoteswcPlugin", ex1);
                        }
                    }
                }
            }
            if (_homeLargeImageDescriptor == null) {
                _homeLargeImageDescriptor = NoteswcPlugin.getDefault().getImageDescriptor("Home_32.png");
            }
        }
        return _homeLargeImageDescriptor;
    }

    /**
     * The theme is fetched from the workbench on first use and cached until initThemeParameter
     * clears it.
     */
    public static ITheme getCurrentTheme() {
        if (s_currentTheme == null) {
            s_currentTheme = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme();
        }
        return s_currentTheme;
    }

    public String getThemeSearchViewIconUrl() {
        return NoteswcPlugin.getCurrentTheme().getString(NOTES_SEARCHVIEWICON);
    }

    /**
     * The descriptor is cached in the plug-in's image registry under the theme key, so the theme
     * is read only until a descriptor has been stored.
     */
    public ImageDescriptor getThemeSearchViewIcon() {
        ImageDescriptor imageDesc = NoteswcPlugin.getDefault().getImageRegistry().getDescriptor(NOTES_SEARCHVIEWICON);
        if (imageDesc == null) {
            imageDesc = getThemeIcon(NOTES_SEARCHVIEWICON);
            NoteswcPlugin.getDefault().getImageRegistry().put(NOTES_SEARCHVIEWICON, imageDesc);
        }
        return imageDesc;
    }

    /**
     * Returns null when the theme has no string for the key or the string is not a valid URL.
     */
    public ImageDescriptor getThemeIcon(String iconKey) {
        // get the theme icon
        ITheme currentTheme = NoteswcPlugin.getCurrentTheme();
        String iconUrl = currentTheme.getString(iconKey);
        ImageDescriptor desc = null;
        if (iconUrl != null) {
            try {
                desc = ImageDescriptor.createFromURL(new URL(iconUrl));
            } catch (Exception ex1) {
                // leave the imagedescriptor to null
            }
        }
        return desc;
    }

    /**
     * The first call registers a change listener on the desktop settings node and reads the value;
     * later calls return the cached result. Any change on that node recomputes it: "1" gives true,
     * any other integer false, and a non-integer value throws NumberFormatException.
     */
    public static boolean isEnableAdditionalKeyStrokes() {
        if (_keyStrokePreferenceChangeListener == null) {
            _keyStrokePreferenceChangeListener = new IEclipsePreferences.IPreferenceChangeListener() {
                public void preferenceChange(IEclipsePreferences.PreferenceChangeEvent event) {
                    _isEnableAdditionalKeyStrokes = (Integer.parseInt(desktopPrefs == null ? "0"
                            : desktopPrefs.get(additionalKeystrokesIni, "0")) == 1) ? true : false;
                }
            };
            desktopPrefs.addPreferenceChangeListener(_keyStrokePreferenceChangeListener);
            _isEnableAdditionalKeyStrokes = (Integer.parseInt(desktopPrefs == null ? "0" : desktopPrefs.get(
                    additionalKeystrokesIni, "0")) == 1) ? true : false;
        }

        // The null check covers the case where the cached Boolean was never set.
        if (_isEnableAdditionalKeyStrokes == null) {
            return false;
        } else {
            return _isEnableAdditionalKeyStrokes.booleanValue();
        }
    }

    /**
     * Becomes true after the first initThemeParameter run completes.
     */
    public static boolean isThemeNotesIniInited() {
        return s_isThemeNotesIniInited;
    }
}
