package com.ibm.workplace.noteswc;

import com.ibm.rcp.propertybroker.PropertybrokerPlugin;
import com.ibm.rcp.propertybroker.property.Property;
import com.ibm.rcp.propertybroker.property.PropertyController;
import com.ibm.rcp.propertybroker.property.PropertyFactory;
import com.ibm.rcp.propertybroker.property.PropertyValue;
import com.ibm.rcp.propertybroker.service.PropertyBroker;
import com.ibm.rcp.propertybroker.service.PropertyBrokerException;
import com.ibm.wkplc.helpadvisor.HelpAdvisor;
import com.ibm.wkplc.helpadvisor.HelpAdvisorFactory;
import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.notes.pb.PropertyElement;
import com.ibm.workplace.noteswc.doclib.NotesAttachmentHandler;
import com.ibm.workplace.noteswc.im.INotesIMAdapter;
import com.ibm.workplace.noteswc.im.NotesIMCommunicator;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;
import com.ibm.workplace.noteswc.listeners.PlatformShutdownListener;
import com.ibm.workplace.noteswc.menus.NotesMenuHandler;
import com.ibm.workplace.noteswc.statusbar.NotesStatusBarManager;
import com.ibm.workplace.noteswc.util.BatchJobScheduler;
import com.ibm.workplace.noteswc.util.NoteswcPluginUtil;
import com.ibm.workplace.noteswc.util.PerformanceDataLogger;
import com.ibm.workplace.noteswc.views.NotesContextReader;
import com.ibm.workplace.noteswc.views.NotesView;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.InvalidRegistryObjectException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.internal.Workbench;

/**
 * This is the root class which implements the java callout mechanism to
 * initialize the communication between Java and Notes.
 * 
 * 
 * 
 */
public class NotesListener extends Thread
{
	/*
	 * Static fields
	 */
	// The default display for the IBM Notes Client
	private static Display s_display = null;

	private static Set s_bookmarkExtensions = null;

	/**
	 * The ID of the view.
	 */
	public static final String NOTES_VIEW_ID = "com.ibm.workplace.noteswc.views.NotesView";

	/** Flag used to determine whether the native listen() method has exited */
	public static boolean s_notesExited = false;
	/** Flag used to determine if we are communicating with 173 or later */
	public static final int NOTES_PREF_THEME_API = 173;

	/** help advisor instance **/
	private static HelpAdvisor s_helpAdvisor = null;

	/** The extension point used to load application help contexts */
	private static final String APP_CONTEXTS_EXTENSIONPOINT = "com.ibm.notes.client.appcontexts";

	private static Logger s_logger = NotesWcLogger.get();
	// In versions before 173 we do not pass any XML contxet info into
	// NotesListener
	private static boolean versionCheck = false;

	private static String asyncJobName = NotesWcLogger.getResourceString("str.NotesListenerIPCAsyncJobName");

	private static String syncJobName = NotesWcLogger.getResourceString("str.NotesListenerIPCSyncJobName");

	/** When platform is still starting, we will stage the create view requests */
	private static Vector s_stagedContexts = new Vector();

	/** Flag indicating whether our workbench staged views have been shown */
	private static boolean hasStagedContextsRun = false;

	/**
	 * Create a NotesListener thread instance passing in name as a parameter.
	 * 
	 * @param name
	 */
	public NotesListener(String name)
	{
		super(name);
	}

	/**
	 * As this thread instance is run, it starts the listen method of the Java
	 * callout mechanism, and sets a boolean flag to tell other methods of this
	 * class that the listen method exited.
	 */
	public void run()
	{
		/* if theme notes ini variable is 173 or later, proceed */
		versionCheck = (NoteswcPlugin.getPreferredVersion() >= NotesListener.NOTES_PREF_THEME_API);

		// Start NotesListener
		NotesNativeCalls.listen(NotesListener.class);
		// Set only after the native listen loop returns.
		s_notesExited = true;
	}

	
	/**
	 * Callback indicating a new document has been selected in an existing IBM
	 * Notes view
	 * 
	 * @param nativeHandle
	 *            Window handle of the IBM Notes view that the user is trying to
	 *            change title
	 * @param newTitle
	 *            New title for the IBM Notes view
	 */
	public static int changeTitle(int nativeHandle, final String newTitle)
	{
		if (s_logger.isLoggable(Level.FINER))
		{
			s_logger.entering(NotesListener.class.getName(), "changeTitle" + nativeHandle);
		}
		/*
		 * Bookkeeping Since we can't guarantee whether we are in java view or
		 * server/notesview, we do the following: a. Update the title if we find
		 * the control/table b. Otherwise, let's store the handle and title value
		 * in a hashtable which would be picked up when needed.
		 */
		final NotesView viewPart = NotesView.getNotesView(nativeHandle);

		if (viewPart == null)
		{
			// Since the viewpart still doesn't exist, update the title map
			if (s_logger.isLoggable(Level.FINEST))
			{
				s_logger.finest("NotesListener::changeTitle:Could not find nativeHandle: " + nativeHandle
						+ " in hashtable");
			}
			// The title is held by handle so the view can pick it up when it is created; -1 tells
			// Notes the view was not found.
			NotesView._viewTitles.put(new Integer(nativeHandle), newTitle);
			return -1;
		}
		else
		{
			String monitoredTitle = viewPart.getTitle();
			int viewTextDir = NoteswcPluginUtil.getGlobalTextDirection();
			// with the default direction (4) the title is compared unchanged
			if (4 != viewTextDir)
			{
				boolean valid = false;
				// directions 1 and 2 expect a leading RLE / LRE embedding mark
				if ((viewTextDir == 1 && monitoredTitle.startsWith("\u202b"))
						|| (viewTextDir == 2 && monitoredTitle.startsWith("\u202a")))
				{
					valid = true;
				}
				else if (viewTextDir == 3)
				{
					String validateStr = NoteswcPluginUtil.enforceBidiDirection(monitoredTitle, viewTextDir);
					char firstCh = validateStr.charAt(0);
					char curCh = monitoredTitle.charAt(0);
					// a changed first char keeps the title as it is
					if (firstCh != curCh)
					{
						valid = true;
					}
				}

				if (!valid)
				{
					// Assumes a non-empty title; charAt(0) for direction 3 also throws on an empty
					// title.
					monitoredTitle = monitoredTitle.substring(1);
				}
			}

			// Repeated notifications with an unchanged title are ignored so no UI job is
			// scheduled.
			if (monitoredTitle.equals(newTitle))
			{
				// We've got the right title but we've been notified again
				// So don't do anything
				return 0;
			}
			NotesWcDefaultUIJob job = new NotesWcDefaultUIJob(NotesWcLogger
					.getResourceString("str.notes.listener.changetitle.uijob"))
			{
				public IStatus runInUIThread(IProgressMonitor monitor)
				{
					viewPart.changeTitle(newTitle);
					return Status.OK_STATUS;
				}
			};
			job.schedule();
			return 0;
		}
	}

	/**
	 * This method is used to refresh the menu bar of a particular IBM Notes
	 * view. This callback is called to indicate that a view has been updated
	 * and needs to have its menubar refreshed
	 * 
	 * @param hWndForm
	 *            The native handle of the form left in Notes by the composite
	 *            application
	 */
	public static int refreshNotesMenu(final int hWndForm)
	{
		if (s_logger.isLoggable(Level.FINER))
		{
			s_logger.entering("NotesListener", "refreshNotesMenus", hWndForm + "");
		}
		/*
		 * Bookkeeping Since we can't guarantee the java countrpart has been
		 * successfully created. Let's look it up if found immediately otherwise
		 * at a later point in time. It OK to work with java counterpart because
		 * only the ui is refreshed with proper actions when the runMenu event
		 * fires.
		 */

		// At this point, only Notes View should call this. No embedded
		// composites as of now
		final NotesView viewPart = NotesView.getNotesView(hWndForm);

		// create a job to do this ...
		if (viewPart == null)
		{
			if (s_logger.isLoggable(Level.FINEST))
			{
				s_logger.finest("NotesListener::refreshNotesMenu:Could not find nativeHandle: '" + hWndForm
						+ "' in hashtable");
			}
			/*
			 * In the absence of a java counterpart, lets update the ui with the
			 * appropriate native notes menu. It will be removed / disposed /
			 * updated when the perspective containing this window activates
			 * possibly on open.
			 */
			NotesWcDefaultUIJob job = new NotesWcDefaultUIJob(NotesWcLogger
					.getResourceString("str.notes.listener.menu.refreshnotification"))
			{
				public IStatus runInUIThread(IProgressMonitor monitor)
				{
					NotesMenuHandler.getInstance().refreshMenus(hWndForm, null);
					return Status.OK_STATUS;
				}
			};
			job.schedule();
			return 0;

		}
		else
		{
			viewPart.refreshMenuBar();
			return 0;
		}
	}

	/**
	 * This method is called in response to a callback from IBM Notes to make a
	 * particular IBM Notes view the active window within the perspective
	 * 
	 * @param nativeHandle
	 *            The native handle of the form
	 */
	public static int activateNotesView(int nativeHandle)
	{
		if (s_logger.isLoggable(Level.FINER))
		{
			s_logger.entering("NotesListener", "activateNotesView", nativeHandle + "");
		}
		/*
		 * Bookkeeping
		 * 
		 * Based upon if the java counterpart is present or not - if present,
		 * switch to the java perspective if the current active perspective is
		 * not a java centric one. - if absent, at that point in time, we do nto
		 * know the perspective / application with which this would be
		 * associated. It could be a java centric one ...
		 */
		// At this point, only Notes View should call this
		final NotesView viewPart = NotesView.getNotesView(nativeHandle);
		if (viewPart == null)
		{
			if (s_logger.isLoggable(Level.FINEST))
			{
				s_logger.finest("NotesListener::activateNotesView:Could not find nativeHandle: '" + nativeHandle
						+ "' in hashtable");
			}
			return -1;
		}
		// create a job so we can do this async
		NotesWcDefaultUIJob job = new NotesWcDefaultUIJob(NotesWcLogger
				.getResourceString("str.notes.listener.view.activate"))
		{
			public IStatus runInUIThread(IProgressMonitor monitor)
			{
				if (viewPart.getNotesControl() != null)
				{
					if (viewPart.getNotesControl().isDisposed())
					{
						if (s_logger.isLoggable(Level.FINEST))
						{
							s_logger.log(Level.FINEST,"We've already closed tab with perspective label: " + viewPart.getPartName()
									+ " and can't bring it to top, so returning");
						}
						return Status.CANCEL_STATUS;
					}
				}

				// A disposed native control or a view that refuses perspective activation cancels
				// the job without showing anything.
				if (!viewPart.canActivatePerspective())
					return Status.CANCEL_STATUS;

				// Explicitly show the perspective where view is expected to be
				// open since activating the view through NotesViewPart below
				// doesnt make that perspective w/ the view visible.
				String perspId = viewPart.getPerspId();
				if (showPerspective(viewPart, perspId))
				{
					return Status.OK_STATUS;
				}
				else
				{
					return Status.CANCEL_STATUS;
				}
			}
		};

		job.schedule();
		return 0;
	}

	public static boolean showPerspective(IWorkbenchPart part, String perspId)
	{
		// Returns false if the part has no page; a perspective that fails to open also returns
		// false and the part is not activated.
		IWorkbenchPage page = part.getSite().getPage();
		if (page == null)
			return false;

		IPerspectiveDescriptor persp = page.getPerspective();
		if (persp != null && perspId != null)
		{
			if (!perspId.equals(persp.getId()))
			{ // Not active perspective - explicitly show the one
				// where the view is expected to be
				IWorkbench workbench = PlatformUI.getWorkbench();
				IWorkbenchWindow window = part.getSite().getWorkbenchWindow();
				try
				{
					page = workbench.showPerspective(perspId, window);
				}
				catch (WorkbenchException e)
				{
					if (s_logger.isLoggable(Level.FINEST))
					{
						s_logger.finest("Exception in activating perspective: " + e.getMessage());
					}
					return false;
				}
			}
		}
		// activate the desired view within the persp instance
		page.activate(part);
		return true;
	}
	
	private static boolean isDisposeNotesViewSync = false;
	/**
	 * This method is used to dispose off a working copy of a particular IBM
	 * Notes view i.e., it disconnects the java and IBM Notes counterparts
	 * 
	 * @param nativeHandle
	 *            The native handle of the form
	 */
	public static synchronized int disposeNotesViewSync(int nativeHandle)
	{
		// The flag switches disposeNotesView to close the view on the calling thread; both methods
		// synchronize on the class, so the flag cannot leak into a concurrent plain dispose.
		isDisposeNotesViewSync = true;
		int retInt = disposeNotesView(nativeHandle);
		isDisposeNotesViewSync = false;
		return retInt;
	}
	
	/**
	 * This method is used to dispose off a working copy of a particular IBM
	 * Notes view i.e., it disconnects the java and IBM Notes counterparts
	 * 
	 * @param nativeHandle
	 *            The native handle of the form
	 */
	public static synchronized int disposeNotesView(int nativeHandle)
	{
		if (s_logger.isLoggable(Level.FINER))
		{
			s_logger.entering("NotesListener", "disposeNotesView", "The Hashtable contents: " + 
					NotesView.getHandleTableCopy());
		}
		/*
		 * Bookkeeping The java counterpart might / might not exist at the point
		 * it is being disposed off. The java counterpart might be in the notes
		 * perspective or might have been swallowed by the server perspective.
		 */
		// Disconnect java counterpart from native counterpart
		final NotesView viewPart = NotesView.getNotesView(nativeHandle);
		if (viewPart == null)
		{
			if (s_logger.isLoggable(Level.FINEST))
			{
				s_logger.finest("NotesListener::disposeNotesView:Could not find nativeHandle: '" + nativeHandle
						+ "' in hashtable");
			}

			// Ensure that on a job, the java counterpart if any is disposed
			final IViewPart javaView = NotesMenuHandler.getInstance().getJavaViewPart(nativeHandle);
			// create a job to do this ...
			if (javaView != null)
			{
				NotesWcDefaultUIJob job = new NotesWcDefaultUIJob(NotesWcLogger
						.getResourceString("str.notes.listener.view.dispose"))
				{
					public IStatus controlledRunInUIThread(IProgressMonitor monitor)
					{
						NotesMenuHandler.getInstance().closeJavaViewPart(javaView);
						return Status.OK_STATUS;
					}
				};
				job.schedule();
				return 0;
			}
			// Remember invalid handles to avoid unnecessary UI calls later
			Integer handle = new Integer(nativeHandle);
			// Handles with no view at all are recorded as invalid so later UI work for them can be
			// skipped; the set is locked only for the add.
			if (!NotesView._invalidWinHandles.contains(handle))
			{
				synchronized (NotesView._invalidWinHandles)
				{
					NotesView._invalidWinHandles.add(handle);
				}
			}
			return -1;
		}
		else
		{
			if (viewPart != null && !viewPart.isCompApp())
			{
				// Reset hwnd and drop it from the handle table
				// Since we are disposing off the window, we will not need to refresh
				// the statusbar / menubar for it.
				viewPart.getNotesControl().setHandleNative(0);
				NotesView.removeNotesViewHandle(nativeHandle);
			}
		}

		// create a job to do this ...
		if (isDisposeNotesViewSync)
		{
			viewPart.closeSelf();
		}
		else
		{
			disposeView(viewPart);
		}

		return 0;
	}

	/**
	 * Disposes the specified IWorkbenchPart
	 * 
	 * @param viewPart
	 */
	private static void disposeView(final IWorkbenchPart viewPart)
	{
		// create a job to do this ...
		NotesWcDefaultUIJob job = new NotesWcDefaultUIJob(NotesWcLogger
				.getResourceString("str.notes.listener.view.dispose"))
		{
			public IStatus controlledRunInUIThread(IProgressMonitor monitor)
			{
				((NotesView) viewPart).closeSelf();
				return Status.OK_STATUS;
			}
		};
		job.schedule();
	}

	/**
	 * This method is used to create a new IBM Notes view in response to a
	 * callback from IBM Notes.
	 * 
	 * @param nativeHandle
	 *            The native handle of the form
	 */
	public static int createNotesView(int nativeHandle)
	{
		if (s_logger.isLoggable(Level.FINER))
		{
			s_logger.entering("NotesListener", "createNotesView", nativeHandle + "");
		}
		NotesViewContext notesViewContext = new NotesViewContext(nativeHandle, new Integer(nativeHandle));

		try
		{
			showView(notesViewContext);
		}
		catch (Exception e)
		{

			if (s_logger.isLoggable(Level.FINEST))
			{
				s_logger.finest("NotesListener::createNotesView:Exception in showing NotesView: " + e.getMessage());
			}
			return -1;
		}

		return 0;
	}

	/**
	 * Show the Notes views created during startup
	 */
	public static void showStagedContexts()
	{
		// The flag is set when the job is scheduled, not when it finishes, so a second call
		// returns at once even if the first job has not run yet.
		if (hasStagedContextsRun)
		{
			return;
		}

		NotesWcDefaultJob job = new NotesWcDefaultJob(NotesWcLogger
				.getResourceString("str.notes.listener.startup.stagedcontexts"))
		{
			protected IStatus run(IProgressMonitor monitor)
			{
				// Callers add to s_stagedContexts while holding the same lock; the replay runs over
				// a copy, so entries staged again during it are kept. An entry that throws is
				// logged and skipped, then still cleared.
				synchronized (s_stagedContexts)
				{
					if (s_stagedContexts.size() > 0)
					{

						Vector staged = new Vector(s_stagedContexts);
						Iterator it = staged.iterator();
						while (it.hasNext())
						{
							try
							{
								Object obj = it.next();
								if (obj instanceof NotesViewContext)
								{
									NotesViewContext viewContext = (NotesViewContext) obj;
									if (viewContext != null)
									{
										showView(viewContext);
									}
								}
								else if (obj instanceof String)
								{
									String url = (String) obj;
									if (url != null)
									{
										openNotesURL(url);
									}
								}
							}
							catch (Exception e)
							{
								if (s_logger.isLoggable(Level.FINEST))
								{
									s_logger.finest("NotesListener::handlePerspectiveOpened:Exception in showing"
											+ " NotesView: " + e.getMessage());
								}
							}
						}
						s_stagedContexts.subList(0, staged.size()).clear();
					}

				}
				return Status.OK_STATUS;
			}
		};
		job.schedule();
		hasStagedContextsRun = true;
	}

	/**
	 * This method is used in response to a callback from IBM Notes to create an
	 * IBM Notes view.
	 * 
	 * @param nativeHandle
	 *            The native handle of the form
	 */
	public static int createNotesView(int nativeHandle, byte[] contextInfo)
	{
		final int SUCCESS = 0;
		final int FAILURE = -1;

		if (s_logger.isLoggable(Level.FINEST))
		{
			s_logger.finest("Entered createNotesView() with hwndNative: " + nativeHandle + ", byte[] contextInfo: "
					+ contextInfo);
		}

		if (PerformanceDataLogger.getInstance().isEnabled())
		{
			PerformanceDataLogger.getInstance().log(
					"Entered createNotesView() with hwnd: " + nativeHandle + " at: "
							+ System.currentTimeMillis());
			PerformanceDataLogger.getInstance().logSeparator();
		}

		Object notesContext = null;

		if (versionCheck && contextInfo != null)
		{
			try
			{
				NotesContextReader contextReader = new NotesContextReader(new java.io.ByteArrayInputStream(
						contextInfo));
				contextReader.Parse();
				notesContext = contextReader.getResultObject();
			}
			catch (ParserException e)
			{
				if (s_logger.isLoggable(Level.WARNING))
				{
					s_logger.log(Level.WARNING, NotesWcLogger
							.getResourceString("warn.notes.listener.createnotestview.invalid")
							+ " :", e);
				}
			}
		}

		// Without a parsed context there is no view to create
		if (notesContext == null)
		{
			return FAILURE;
		}

		// if we can't create the view yet, remember to create it later and
		// return
		if (((Workbench) PlatformUI.getWorkbench()).isStarting())
		{
			synchronized (s_stagedContexts)
			{
				s_stagedContexts.add(notesContext);
				if (s_logger.isLoggable(Level.FINE))
				{
					s_logger.log(Level.FINE, "Staging this request as platform is still starting: hwnd = "
							+ nativeHandle);
				}
			}
			return SUCCESS;
		}
		try
		{
			showView((NotesViewContext) notesContext);
		}
		catch (Exception e)
		{
			if (s_logger.isLoggable(Level.FINEST))
			{
				s_logger.finest("NotesListener::createNotesView:Exception in showing NotesView: " + e.getMessage());
			}
			return FAILURE;
		}

		return SUCCESS;
	}

	/**
	 * Instantiate the Notes view with the given context
	 * 
	 * @param notesContext
	 */
	public static int createNotesView(Object notesContext)
	{
		final int SUCCESS = 0;
		final int FAILURE = -1;

		try
		{
			showView((NotesViewContext) notesContext);
		}
		catch (Exception e)
		{
			if (s_logger.isLoggable(Level.FINEST))
			{
				s_logger.finest("NotesListener::createNotesView:Exception in showing NotesView: " + e.getMessage());
			}
			return FAILURE;
		}

		return SUCCESS;
	}

	/**
	 * Create a Notes view with the given nativeHandle and information.
	 * 
	 * @param nativeHandle
	 * @param url
	 * @param information
	 */
	public static int createNotesView(int nativeHandle, String url, String information)
	{
		final int SUCCESS = 0;
		final int FAILURE = -1;

		if (s_logger.isLoggable(Level.FINEST))
		{
			s_logger.finest("Entered createNotesView() with hwndNative: " + nativeHandle + ", URL: " + url
					+ " and information: " + information);
		}

		if (PerformanceDataLogger.getInstance().isEnabled())
		{
			PerformanceDataLogger.getInstance().log(
					"Entered createNotesView() with hwnd: " + nativeHandle + " at: "
							+ System.currentTimeMillis());
			PerformanceDataLogger.getInstance().logSeparator();
		}

		Object notesViewContext = null;

		// Create the notes view context for notes themes
		if (versionCheck && information != null)
		{
			try
			{
				NotesContextReader contextReader = new NotesContextReader(new java.io.ByteArrayInputStream(
						information.getBytes("UTF-8")));
				contextReader.Parse();
				notesViewContext = contextReader.getResultObject();
			}
			catch (UnsupportedEncodingException e)
			{
				if (s_logger.isLoggable(Level.WARNING))
				{
					s_logger.log(Level.WARNING, NotesWcLogger
							.getResourceString("warn.notes.listener.createnotestview.invalid")
							+ " :", e);
				}
			}
			catch (ParserException e)
			{
				if (s_logger.isLoggable(Level.WARNING))
				{
					s_logger.log(Level.WARNING, NotesWcLogger
							.getResourceString("warn.notes.listener.createnotestview.invalid")
							+ " :", e);
				}
			}
		}

		// otherwise wrap up parms in an art view context
		if (notesViewContext == null || !(notesViewContext instanceof NotesViewContext))
		{
			NotesViewContext newContext = new NotesViewContext();
			newContext.setHandleNotesNative(nativeHandle);
			newContext.setTitle(information);
			newContext.setUrl(url);
			notesViewContext = newContext;
		}

		// if we can't create the view yet, remember to create it later and
		// return
		if (((Workbench) PlatformUI.getWorkbench()).isStarting())
		{
			synchronized (s_stagedContexts)
			{
				s_stagedContexts.add(notesViewContext);
			}
			return SUCCESS;
		}

		try
		{
			showView((NotesViewContext) notesViewContext);
		}
		catch (Exception e)
		{
			if (s_logger.isLoggable(Level.FINEST))
			{
				s_logger.finest("NotesListener::createNotesView:Exception in showing NotesView: " + e.getMessage());
			}
			return FAILURE;
		}

		return SUCCESS;
	}

	/**
	 * Shows a NotesView with the given context asynchronously on the display
	 * thread.
	 * 
	 * @param context
	 * @throws Exception
	 */
	private static void showView(final NotesViewContext context) throws Exception
	{
		ShowViewRunnable showView = new ShowViewRunnable(context);
		try
		{
			// asyncExec only queues the runnable, so exceptions from showing the view never reach
			// the callers and their FAILURE paths cover only failures to post it.
			getDisplay().asyncExec(showView);
		}
		catch (Exception e)
		{
			throw e;
		}
	}

	/**
	 * Updates the status bar control for the IBM Notes view.
	 * 
	 * @param nativeHandle
	 *            The native handle of the form used to find out through the
	 *            handlemap the status control to be updated
	 * 
	 * @param statusbarId
	 *            The ID of the native statusbar within WorkPlace
	 * 
	 * @param text
	 *            The new text for the statusbar field
	 */
	public static int updateStatusControl(int nativeHandle, int statusbarId, String text)
	{
		// Call the updateNotesStatusControls method of the
		// NotesStatusBarManager class.
		NotesStatusBarManager.updateNotesStatusControls(nativeHandle, statusbarId, text);
		return 0;
	}

	/**
	 * Updates the status bar control for the IBM Notes view.
	 * 
	 * @param nativeHandle
	 *            The native handle of the form used to find out through the
	 *            handlemap the status control to be updated
	 * 
	 * @param statusbarId
	 *            The ID of the native statusbar within WorkPlace
	 * 
	 * @param text
	 *            The new text for the statusbar field
	 * 
	 * @param controlHandle
	 *            The SWT control handle passed in by IBM Notes
	 * 
	 */
	public static int updateStatusControlWithHandle(int nativeHandle, int statusbarId, String text, int controlHandle)
	{
		// Call the updateNotesStatusControls method of the
		// NotesStatusBarManager class.
		NotesStatusBarManager.updateNotesStatusControls(nativeHandle, statusbarId, text, controlHandle);
		return 0;
	}

	/**
	 * This is a callout method that would be called by IBM Notes, if and when
	 * Notes wants to get data from the WorkPlace.
	 * 
	 * @param requestType
	 *            The request from IBM Notes as to what kind of data is to be
	 *            fetched from WorkPlace.
	 * @param refData
	 *            The reference data associated with this request.
	 * @param xmlrequest
	 *            The request parameters as coded in an XML document, that are
	 *            to be sent as data from the Notes side
	 */
	public static int getDataFromJava(final int requestType, final byte[] refData, final byte[] xmlrequest)
	{
		if (s_logger.isLoggable(Level.FINE))
		{
			s_logger.fine(" Request recieved - getDataFromJava == " + " /nRequestType = " + requestType + "/n"
					+ " RefData == " + refData + "/n" + " xmlrequest == " + xmlrequest);
		}

		NotesWcDefaultJob job = new NotesWcDefaultJob(syncJobName + requestType + ")")
		{
			protected IStatus run(IProgressMonitor monitor)
			{
				NotesDispatcherService.sendEvent(requestType, refData, xmlrequest);
				return Status.OK_STATUS;
			}
		};
		// Requests of the same type are serialized by the rule; the native caller gets 0 before
		// the event is dispatched, so the return value never reflects the dispatch result.
		job.setRule(new EventDispatchRule(requestType));

		job.schedule();
		return 0;
	}

	/**
	 * This is a callout method that would be called by IBM Notes, if and when
	 * Notes wants to get data from the WorkPlace. The request is dispatched
	 * from a job running in the UI thread.
	 * 
	 * @param requestType
	 *            The request from IBM Notes as to what kind of data is to be
	 *            fetched from WorkPlace.
	 * @param refData
	 *            The reference data associated with this request.
	 * @param xmlrequest
	 *            The request parameters as coded in an XML document, that are
	 *            to be sent as data from the Notes side
	 */
	public static int getDataFromJavaUI(final int requestType, final byte[] refData, final byte[] xmlrequest)
	{
		if (s_logger.isLoggable(Level.FINE))
		{
			s_logger.fine(" Request recieved - getDataFromJavaUI == " + " /nRequestType = " + requestType + "/n"
					+ " RefData == " + refData + "/n" + " xmlrequest == " + xmlrequest);
		}

		NotesWcDefaultUIJob job = new NotesWcDefaultUIJob(syncJobName + requestType + ")")
		{
			public IStatus runInUIThread(IProgressMonitor monitor)
			{
				NotesDispatcherService.sendEvent(requestType, refData, xmlrequest);
				return Status.OK_STATUS;
			}
		};
		job.schedule();
		return 0;
	}

	public static int getDataFromJavaUISync(final int requestType, final byte[] refData, final byte[] xmlrequest)
	{
		if (s_logger.isLoggable(Level.FINE))
		{
			s_logger.fine(" Request recieved - getDataFromJavaUISync == " + " /nRequestType = " + requestType + "/n"
					+ " RefData == " + refData + "/n" + " xmlrequest == " + xmlrequest);
		}
		// Unlike the other getDataFromJava variants this dispatches on the calling thread and
		// returns only after sendEvent completes.
		NotesDispatcherService.sendEvent(requestType, refData, xmlrequest);
		return 0;
	}

	/**
	 * This is a callout method which starts the progress bar.
	 * 
	 * @param hWndParent
	 *            the Notes handle of the statusbar parent
	 * @param progressMax
	 *            the maximum value for the progress done.
	 * */
	public static int startProgress(int hWndParent, int progressMax)
	{
		NotesStatusBarManager.startProgress(hWndParent, progressMax);
		return 0;
	}

	/**
	 * This is a callout method which sets the current progress bar value.
	 * 
	 * @param hWndParent
	 *            the Notes handle of the statusbar parent
	 * @param progressValue
	 *            the current value of the progress bar.
	 * */
	public static int setProgressValue(int hWndParent, int progressValue)
	{
		NotesStatusBarManager.setProgressValue(hWndParent, progressValue);
		return 0;
	}

	/**
	 * This is a callout method which stops the progress bar.
	 * 
	 * @param hWndParent
	 *            the Notes handle of the statusbar parent
	 */
	public static int stopProgress(int hWndParent)
	{
		NotesStatusBarManager.stopProgress(hWndParent);
		return 0;
	}

	/**
	 * This is a synchronous method used to start the Java callout listen method
	 * of IBM Notes.
	 */
	final static native int listen();

	/**
	 * This method is used to get the default display for the IBM Notes Client.
	 */
	public static Display getDisplay()
	{
		return s_display;
	}

	/** Sets the display to be used for this plugin */
	public static void setDisplay(Display display)
	{
		NotesListener.s_display = display;
	}

	/**
	 * Always returns -1, even after refreshing every registered adapter.
	 */
	public static int refreshBookmarks()
	{
		int rc = -1;
		INotesInitAdapter bookmark = null;
		if (getBookmarkExtensions() != null)
		{
			// get bookmark Extension
			Iterator it = getBookmarkExtensions().iterator();
			while (it.hasNext())
			{
				bookmark = (INotesInitAdapter) it.next();
				bookmark.refreshBookmarks();
			}
		}
		return rc;
	}

	private static Set getBookmarkExtensions()
	{
		// Extensions are loaded once; if the extension point is missing the set stays null and
		// loading is retried on the next call.
		if (s_bookmarkExtensions == null)
		{
			// Now get the Extensions using Eclipse Extension Registry
			Object obj = null;
			IExtensionPoint extPoint = Platform.getExtensionRegistry()
					.getExtensionPoint("com.ibm.notes.client", "notesInitAdapter");
			if (extPoint != null)
			{
				s_bookmarkExtensions = new HashSet(2);
				IExtension[] extensions = extPoint.getExtensions();
				for (int i = 0; i < extensions.length; i++)
				{
					IConfigurationElement[] members = extensions[i].getConfigurationElements();
					for (int j = 0; j < members.length; j++)
					{
						try
						{
							// An extension whose class cannot be created is logged and skipped;
							// the others are still added.
							obj = (INotesInitAdapter) members[j].createExecutableExtension("class");
							s_bookmarkExtensions.add(obj);
						}
						catch (CoreException e)
						{
							if (s_logger.isLoggable(Level.FINEST))
							{
								s_logger
										.finest("NotesListener::refreshBookmarks():Exception in getting "
												+ "ExecutableExtension :" + e.getMessage());
							}
						}
					}
				}

			}
		}
		return s_bookmarkExtensions;
	}

	// set a max of 15 concurrent IM jobs so we don't overrun the IM provider
	private static BatchJobScheduler s_scheduler;
	private static final int JOBS_BATCH_SIZE = 15;

	/**
	 * Lazily created scheduler capping concurrent awareness jobs at JOBS_BATCH_SIZE; synchronized
	 * so only one instance is ever built.
	 */
	private static synchronized BatchJobScheduler getJobScheduler()
	{
		if (s_scheduler == null)
			s_scheduler = new BatchJobScheduler(JOBS_BATCH_SIZE);

		return s_scheduler;
	}

	public static int getIMAwarenessStatus(final String emailName, final boolean isInternetName)
	{
		int rc = 0;

		// should not do this in method as we will stal user doing IM searches
		NotesWcDefaultJob job = new NotesWcDefaultJob(NotesWcLogger
				.getResourceString("str.notes.listener.im.getawareness"))
		{

			protected IStatus run(IProgressMonitor monitor)
			{
				if (NoteswcPlugin.getIMExtensions() != null)
				{
					// get IM Communicator
					Iterator it = NoteswcPlugin.getIMExtensions().iterator();
					while (it.hasNext())
					{
						INotesIMAdapter im = (INotesIMAdapter) it.next();
						im.getIMAwarenessStatus(emailName, isInternetName);
					}
				}
				return Status.OK_STATUS;

			}
		};
		// Only awareness lookups use the pooled rule; the chat and contact jobs are not throttled.
		job.setRule(getJobScheduler().getPooledRule());
		job.schedule();
		return rc;
	}

	public static int initiateChat(final String emailName, final boolean isInternetName)
	{
		int rc = 0;

		// should not do this in method as we will stall user doing IM searches
		NotesWcDefaultJob job = new NotesWcDefaultJob(NotesWcLogger
				.getResourceString("str.notes.listener.im.initiatechat"))
		{
			protected IStatus run(IProgressMonitor monitor)
			{
				if (NoteswcPlugin.getIMExtensions() != null)
				{
					// get IM Communicator
					Iterator it = NoteswcPlugin.getIMExtensions().iterator();
					while (it.hasNext())
					{
						INotesIMAdapter im = (INotesIMAdapter) it.next();
						im.initiateChat(emailName, isInternetName);
					}
				}
				return Status.OK_STATUS;

			}
		};
		job.schedule();
		return rc;
	}

	public static int initiateChatWithAll(final Object[] names)
	{
		int rc = 0;

		// Empty or null name lists return -1 without scheduling a job.
		if (names == null || names.length == 0)
		{
			return -1;
		}
		// should not do this in method as we will stall user doing IM searches
		NotesWcDefaultJob job = new NotesWcDefaultJob(NotesWcLogger
				.getResourceString("str.notes.listener.im.initiatechatwithall"))
		{

			protected IStatus run(IProgressMonitor monitor)
			{
				if (NoteswcPlugin.getIMExtensions() != null)
				{
					// get IM Communicator
					Iterator it = NoteswcPlugin.getIMExtensions().iterator();
					while (it.hasNext())
					{
						INotesIMAdapter im = (INotesIMAdapter) it.next();
						im.initiateChatWithAll(names);
					}
				}
				return Status.OK_STATUS;

			}
		};
		job.schedule();
		return rc;
	}

	public static int addToIMContactList(final String emailName, final boolean isInternetName)
	{
		int rc = 0;

		// should not do this in method as we will stall user doing IM searches
		NotesWcDefaultJob job = new NotesWcDefaultJob(NotesWcLogger
				.getResourceString("str.notes.listener.im.addcontact"))
		{

			protected IStatus run(IProgressMonitor monitor)
			{
				if (NoteswcPlugin.getIMExtensions() != null)
				{
					// get IM Communicator
					Iterator it = NoteswcPlugin.getIMExtensions().iterator();
					while (it.hasNext())
					{
						INotesIMAdapter im = (INotesIMAdapter) it.next();
						im.addToIMContactList(emailName, isInternetName);
					}
				}
				return Status.OK_STATUS;

			}
		};
		job.schedule();
		return rc;
	}

	public static int getIMLoginStatus()
	{
		runIMLoginStatusJob();
		return 0;
	}

	public static int addToDocLibrary(String uniqueId, String fileName, boolean open)
	{
		return NotesAttachmentHandler.getInstance().addToDocLibrary(uniqueId, fileName, open);
	}

	public static int saveToDocumentLibrary(String uniqueId, String tmpFilePath, boolean saved)
	{
		return NotesAttachmentHandler.getInstance().saveToDocLibrary(uniqueId, tmpFilePath, saved);
	}

	public static int attachFromDocLibrary(String[] uri)
	{
		return NotesAttachmentHandler.getInstance().attachFromDocLib(uri);
	}

	public static int isExternalAttachHandler()
	{
		return -1;
	}

	public static int isExternalSaveHandler()
	{
		return -1;
	}

	public static int setNotesViewModified(int nativeHandle, boolean isDirty)
	{
		if (s_logger.isLoggable(Level.FINEST))
		{
			s_logger.finest("Entered setNotesViewModified method with hwndNative: " + nativeHandle
					+ " and isDirty boolean: " + isDirty);
		}

		NotesView viewPart = NotesView.getNotesView(nativeHandle);
		if (viewPart == null)
		{
			if (s_logger.isLoggable(Level.FINEST))
			{
				s_logger.finest("NotesListener::setNotesViewModified:Could not find nativeHandle: '" + nativeHandle
						+ "' in hashtable");
			}
			// remember the dirty state until the view exists
			if (isDirty)
			{
				NotesView._dirtyWinHandles.add(new Integer(nativeHandle));
			}
			else
			{
				NotesView._dirtyWinHandles.remove(new Integer(nativeHandle));
			}
			return -1;
		}
		else
		{
			if (viewPart != null)
				viewPart.setDirty(isDirty);
			return 0;
		}
	}

	public static int changeNotesURL(int nativeHandle, final String url)
	{
		if (s_logger.isLoggable(Level.FINEST))
		{
			s_logger.finest("Entered changeNotesURL with url: " + url);
		}
		final NotesView viewPart = NotesView.getNotesView(nativeHandle);
		if (viewPart != null && url != null && !url.trim().equals(""))
		{
			// syncExec blocks the native caller until the URL change has run on the display
			// thread.
			getDisplay().syncExec(new Runnable()
			{
				public void run()
				{
					viewPart.changeNotesURL(url);
				}
			});
			return 0;
		}
		else
		{
			if (s_logger.isLoggable(Level.FINEST))
			{
				s_logger.finest("NotesListener:: Couldn't find nativeHandle: " + nativeHandle
						+ " Or url is invalid: " + url);
			}
			return -1;
		}
	}

	public static int notesExited()
	{
		NotesWcDefaultUIJob job = new NotesWcDefaultUIJob(NotesWcLogger
				.getResourceString("str.notes.listener.notifyexit"))
		{
			public IStatus runInUIThread(IProgressMonitor monitor)
			{
				// Ensure that Workbench Windows (Application Windows) are shutdown
				IWorkbench wb = PlatformUI.getWorkbench();
				// The exit flag is set on the UI thread before closing windows; only visible,
				// undisposed shells of the two listed personalities are closed.
				s_notesExited = true;
				IWorkbenchWindow windows[] = wb.getWorkbenchWindows();

				// if no windows do nothing
				if (windows == null)
				{
					return Status.OK_STATUS;
				}
				for (int i = 0; i < windows.length; ++i)
				{
					if (windows[i] != null)
					{
						Shell shell = windows[i].getShell();
						if (shell != null)
						{
							if (!shell.isDisposed() && shell.isVisible())
							{
								// only close windows of the Notes and Designer personalities
								String personalityID = (String) shell
										.getData("com.ibm.rcp.platform.PersonalityId");
								if (personalityID != null
										&& ("com.ibm.rcp.platform.personality".equals(personalityID) || "com.ibm.designer.domino.personality"
												.equals(personalityID)))
								{
									shell.close();
								}
							}
						}
					}
				}
				return Status.OK_STATUS;
			}
		};
		job.setPriority(Job.SHORT);
		job.schedule();
		return 0;
	}

	public static int notesRestarted()
	{
		NotesWcDefaultUIJob job = new NotesWcDefaultUIJob(NotesWcLogger
				.getResourceString("str.notes.listener.notifyrestart"))
		{
			public IStatus runInUIThread(IProgressMonitor monitor)
			{
				// Clearing the flag lets other code treat Notes as running again after an exit.
				if (s_notesExited)
				{
					s_notesExited = false;
				}
				return Status.OK_STATUS;
			}
		};
		job.setPriority(Job.SHORT);
		job.schedule();
		return 0;
	}

	public static int setNotesLoggedOut(final boolean isLoggedOut)
	{
		if (s_logger.isLoggable(Level.FINEST))
		{
			s_logger.finest("Notes is logged out? " + isLoggedOut);
		}
		NotesWcDefaultUIJob job = new NotesWcDefaultUIJob(NotesWcLogger
				.getResourceString("str.notes.listener.notifylogout"))
		{
			public IStatus runInUIThread(IProgressMonitor monitor)
			{
				NotesLogoutHandler.fireNotesLoggedOut(isLoggedOut);
				return Status.OK_STATUS;
			}
		};
		job.schedule();
		return 0;
	}

	public static int proceedWorkbenchShutdown(boolean proceed)
	{
		// A workbench shutdown runs only when proceed is true; false does nothing.
		if (proceed)
		{

			NotesWcDefaultUIJob job = new NotesWcDefaultUIJob("ProceedWkbShutdown")
			{
				public IStatus runInUIThread(IProgressMonitor monitor)
				{
					PlatformShutdownListener.getInstance().closeAndShutdown(null);
					return Status.OK_STATUS;
				}
			};
			job.schedule();
		}
		return 0;
	}

	// Defines if we should use WCT's IM or not
	public static int setUseWCTIM(final boolean bUseIM)
	{
		if (s_logger.isLoggable(Level.FINEST))
		{
			s_logger.finest("Entered setUseWMCIM with bUseIM: " + bUseIM);
		}

		if (bUseIM)
		{
			// Enabling IM only schedules the login check; disabling it clears awareness listeners
			// on the calling thread.
			runIMLoginStatusJob();
		}
		else
		{
			if (NoteswcPlugin.getIMExtensions() != null)
			{
				// get IM Communicator
				Iterator it = NoteswcPlugin.getIMExtensions().iterator();
				while (it.hasNext())
				{
					INotesIMAdapter im = (INotesIMAdapter) it.next();
					im.cleanAwarenessListeners();
				}
			}
			else
				return 0;
		}
		return 0;
	}

	private static void runIMLoginStatusJob()
	{
		NotesWcDefaultJob job = new NotesWcDefaultJob(NotesWcLogger
				.getResourceString("str.notes.listener.im.login"))
		{
			protected IStatus run(IProgressMonitor monitor)
			{
				NotesIMCommunicator.setIMLogin();
				return Status.OK_STATUS;
			}
		};
		job.schedule();
	}

	public static int openNotesURL(final String newURL)
	{
		if (newURL != null && !newURL.trim().equals(""))
		{
			// if we can't create the notes url yet, remember to create it later and
			// return

			if ((((Workbench) PlatformUI.getWorkbench()).isStarting()) || (!NoteswcPlugin.isThemeNotesIniInited()))
			{
				synchronized (s_stagedContexts)
				{
					s_stagedContexts.add(newURL);
				}
				return 0;
			}

			getDisplay().asyncExec(new Runnable()
			{
				public void run()
				{
					boolean embedded = false;
					int bRet = 0;

					try
					{
						String url = newURL;
						if (newURL.startsWith("emb_"))
						{
							url = newURL.substring(4);
							embedded = true;
						}
						bRet = NotesURLHandler.launchGenericURL(url, embedded);

						if (s_logger.isLoggable(Level.FINEST))
						{
							s_logger.finest("opening of url (" + newURL + ") returned: " + bRet);
						}
					}
					catch (Exception ex)
					{
						if (s_logger.isLoggable(Level.FINEST))
						{
							s_logger.finest("Exception in openNotesURL(): " + ex.getMessage());
						}
					}
				}
			});
			return 0;
		}
		else
			return -1;
	}

	// RegisterProperties
	public static int registerProperties(final String ownerID, final Object[] properties)
	{
		if (s_logger.isLoggable(Level.FINEST))
		{
			s_logger.finest("Entered registerProperties()");
		}

		NotesWcDefaultJob job = new NotesWcDefaultJob(NotesWcLogger
				.getResourceString("str.notes.listener.propertybroker.register"))
		{
			protected IStatus run(IProgressMonitor monitor)
			{
				if (properties == null || properties.length <= 0)
				{
					// cannot register properties if list is null
					return Status.OK_STATUS;
				}

				// A null controller leaves a null slot in the array, which is still passed to the
				// broker.
				Property[] setOfProperties = new Property[properties.length];
				PropertyElement element;
				PropertyController controller;
				for (int i = 0; i < properties.length; i++)
				{
					element = (PropertyElement) properties[i];
					controller = PropertyFactory.createProperty();
					if (controller != null)
					{
						controller.setDescription(element.getDesc());
						controller.setNamespace(element.getNamespace());
						controller.setName(element.getName());
						controller.setType(element.getType());
						setOfProperties[i] = (Property) controller;

						if (s_logger.isLoggable(Level.FINEST))
						{
							s_logger.finest("Property Name: " + element.getName() + " Type: " + element.getType()
									+ " Namespace: " + element.getNamespace());
						}
					}
					else
					{
						if (s_logger.isLoggable(Level.FINEST))
						{
							s_logger.finest("Error calling PropertyFactory.createProperty()");
						}
					}
				}

				try
				{
					// register properties with property broker
					PropertybrokerPlugin.getBroker().registerProperties(ownerID, setOfProperties);

					if (s_logger.isLoggable(Level.FINEST))
					{
						s_logger.finest("Registered " + properties.length + " Properties with owner Id: " + ownerID);
					}

				}
				catch (PropertyBrokerException pbe)
				{
					if (s_logger.isLoggable(Level.FINEST))
					{
						s_logger.finest("Exception in registerProperties(): " + pbe.getMessage());
					}
				}
				return Status.OK_STATUS;
			}
		};

		job.schedule();
		return 0;
	}

	/*
	 * Called when Notes properties are modified inside the IBM Notes client
	 */
	public static int changedProperties(final Object[] properties)
	{
		if (s_logger.isLoggable(Level.FINEST))
		{
			s_logger.finest("Entered changedProperties()");
		}

		NotesWcDefaultJob job = new NotesWcDefaultJob(NotesWcLogger
				.getResourceString("str.notes.listener.propertybroker.change"))
		{
			protected IStatus run(IProgressMonitor monitor)
			{
				if (properties == null || properties.length <= 0)
				{
					// cannot publish properties if list is null
					return Status.OK_STATUS;
				}

				// Properties the broker does not know leave null slots in the published array; the
				// log count is the input size, not the number published.
				PropertyValue[] setOfProperties = new PropertyValue[properties.length];
				Property prop;
				PropertyElement element;
				PropertyBroker broker = PropertybrokerPlugin.getBroker();
				try
				{
					for (int i = 0; i < properties.length; i++)
					{
						element = (PropertyElement) properties[i];
						prop = broker.getProperty(element.getNamespace(), element.getName());
						if (prop != null)
						{
							setOfProperties[i] = PropertyFactory.createPropertyValue(prop, element.getValue());
							if (s_logger.isLoggable(Level.FINEST))
							{
								s_logger.finest("Publish Property Name: " + element.getName() + " Value: "
										+ element.getValue());
							}
						}
						else
						{
							if (s_logger.isLoggable(Level.FINEST))
							{
								s_logger.finest("changedProperties() did not find Property Name: " + element.getName()
										+ " Namespace: " + element.getNamespace());
							}
						}
					}

					broker.changedProperties(setOfProperties, "com.ibm.workplace.noteswc.views.NotesView");
					// publish properties
					if (s_logger.isLoggable(Level.FINEST))
					{
						s_logger.finest("Published " + properties.length + " Properties.");
					}
				}
				catch (PropertyBrokerException pbe)
				{
					if (s_logger.isLoggable(Level.FINEST))
					{
						s_logger.finest("Exception in changedProperties(): " + pbe.getMessage());
					}
				}
				return Status.OK_STATUS;
			}
		};
		// setting the system property takes care of deadlock problem when
		// trying to put the job in the queue when Eclipse is shutting down
		job.setSystem(true);
		job.schedule();
		return 0;
	}

	/*
	 * Called when a composite application unloads
	 */
	public static int unRegisterProperties(final String ownerID)
	{
		if (s_logger.isLoggable(Level.FINEST))
		{
			s_logger.finest("Entered unRegisterProperties()");
		}
		NotesWcDefaultJob job = new NotesWcDefaultJob(NotesWcLogger
				.getResourceString("str.notes.listener.propertybroker.unregister"))
		{
			protected IStatus run(IProgressMonitor monitor)
			{
				try
				{
					// unregister properties with property broker
					PropertybrokerPlugin.getBroker().unRegisterProperties(ownerID);

					if (s_logger.isLoggable(Level.FINEST))
					{
						s_logger.finest("Unregistering Properties with owner ID: " + ownerID);
					}

				}
				catch (PropertyBrokerException pbe)
				{
					if (s_logger.isLoggable(Level.FINEST))
					{
						s_logger.finest("Exception in unRegisterProperties(): " + pbe.getMessage());
					}
				}
				return Status.OK_STATUS;
			}
		};
		job.schedule();
		return 0;
	}


	public static int processMessage(int msgType, StringBuffer xmlMessage)
	{
		try
		{
			// The buffer is encoded as UTF-8 bytes so both overloads share one dispatch path.
			byte[] m = xmlMessage.toString().getBytes("UTF-8");
			return processMessage(msgType, m);
		}
		catch (UnsupportedEncodingException e)
		{
			// Should not happen
			if (s_logger.isLoggable(Level.FINEST))
			{
				s_logger.log(Level.FINEST, "AsynchMessage received for : msgType" + msgType, e);
			}
		}
		// 999 is returned only when the UTF-8 conversion fails; a successful conversion returns
		// whatever the byte[] overload returns.
		return 999;
	}

	/**
	 * Entry point for the Generic Asynchronous CallBack framework
	 */
	public static int processMessage(int msgType, byte[] xmlMessage)
	{
		if (s_logger.isLoggable(Level.FINEST))
		{
			s_logger.finest("AsynchMessage received for : msgType" + msgType);
		}

		long msgRecTime = System.currentTimeMillis();
		switch (msgType)
		{
		// these message types are dispatched directly on the calling thread
		case 14:
		case 20:
		case 21:
		case 41:
		case 74:
		case 91:
		case 800:
		case 4141:
			NotesDispatcherService.sendEvent(msgType, null, xmlMessage);
			break;
		default:
		{

			NotesWcDefaultJob job = new NotesWcDefaultJob(asyncJobName + msgType + ")")
			{
				protected IStatus run(IProgressMonitor monitor)
				{
					long startTime = System.currentTimeMillis();
					if (NoteswcPlugin.getDefault().isLogPerformance())
					{
						s_logger.log(Level.WARNING, "NotesListener sendEvent[" + msgType + "] start:" + startTime);
					}
					
					NotesDispatcherService.sendEvent(msgType, null, xmlMessage);

					if (NoteswcPlugin.getDefault().isLogPerformance())
					{
						long endTime = System.currentTimeMillis();
						s_logger.log(Level.WARNING, "NotesListener sendEvent[" + msgType + "] end:" + endTime);
						s_logger.log(Level.WARNING, "NotesListener sendEvent[" + msgType + "] cost:" + (endTime - startTime));
					}
					return Status.OK_STATUS;
				}
			};
			// Jobs with the same message type share an EventDispatchRule, so messages of one type
			// run one at a time in arrival order while different types may run in parallel.
			job.setRule(new EventDispatchRule(msgType));
			job.schedule();
		}
		}
		long msgDoneTime = System.currentTimeMillis();
		if (PerformanceDataLogger.getInstance().isEnabled())
		{
			PerformanceDataLogger.getInstance().log(
					"Asynchronous message received for : " + msgType + " as: " + new String(xmlMessage) + " at: "
							+ msgRecTime + " ms" + " and took: " + (msgDoneTime - msgRecTime) + " ms");
			PerformanceDataLogger.getInstance().logSeparator();
		}
		return 0;
	}
	
	/**
	 * Job scheduling rule which conflicts with same rule only if they have same
	 * eventType. This gives job scheduler greater concurrency for dispatching
	 * Notes event.
	 */
	private static class EventDispatchRule implements ISchedulingRule
	{
		private int eventType;

		public EventDispatchRule(int type)
		{
			eventType = type;
		}

		/**
		 * Contains and isConflicting both compare only the event type, so two rules for type 20
		 * block each other while types 20 and 21 never do; rules of any other class never conflict
		 * with this one.
		 */
		public boolean contains(ISchedulingRule rule)
		{
			if (rule instanceof EventDispatchRule)
			{
				if (eventType == ((EventDispatchRule) rule).eventType)
				{
					return true;
				}
				else
				{
					return false;
				}
			}
			return false;
		}

		public boolean isConflicting(ISchedulingRule rule)
		{
			if (rule instanceof EventDispatchRule)
			{
				if (eventType == ((EventDispatchRule) rule).eventType)
				{
					return true;
				}
				else
				{
					return false;
				}
			}
			return false;
		}

	}

	/**
	 * Implements Notes/Domino Designer context-sensitive help menu action
	 */
	public static int DisplayHelp(final String sContextID)
	{
		NotesWcDefaultUIJob job = new NotesWcDefaultUIJob(NotesWcLogger
				.getResourceString("str.notes.listener.context.displayhelp"))
		{
			public IStatus runInUIThread(IProgressMonitor monitor)
			{
				if (s_logger.isLoggable(Level.FINEST))
				{
					s_logger.finest("Entered DisplayHelp()");
				}
				if (sContextID != null && !sContextID.trim().equals(""))
				{
					// Use contextID to map to help contextId using HelpAdvisor
					String contextHelpId = null;
					String defaultContext = "about_cs_help";
					String helpIDPrefix = "com.ibm.notes.help.doc.";
					HelpAdvisor advisor = getHelpAdvisor();
					if (advisor != null)
					{
						String helpId = sContextID;
						// An id without a dot gets the help doc prefix; if no mapping is found the
						// default "about_cs_help" context under that prefix is shown.
						if (helpId.indexOf('.') == -1)
						{
							// helpId needs prefix of domino designer control
							helpId = helpIDPrefix + sContextID;
						}
						contextHelpId = advisor.getHelpContextId(helpId);
					}
					// If unable to locate/infer context help Id,
					// use the default entry form help contextId
					if (contextHelpId == null)
					{
						contextHelpId = helpIDPrefix + defaultContext;
					}
					if (s_logger.isLoggable(Level.FINEST))
					{
						s_logger.finest("Help AppID " + sContextID + " mapped to contextID " + contextHelpId);
					}
					IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
					if (window != null)
					{
						if (s_logger.isLoggable(Level.FINEST))
						{
							s_logger.finest("Window is not null, so now getShell ()");
						}
						Shell shell = window.getShell();
						// No active window means no help is shown, yet the job still returns OK;
						// only a null shell cancels.
						if (shell == null)
						{
							if (s_logger.isLoggable(Level.FINEST))
							{
								s_logger.finest("Shell is null.");
							}
							return Status.CANCEL_STATUS;
						}
						else
						{
							if (s_logger.isLoggable(Level.FINEST))
							{
								s_logger.finest("Shell is not null!");
							}
							PlatformUI.getWorkbench().getHelpSystem().setHelp(shell, contextHelpId);
							PlatformUI.getWorkbench().getHelpSystem().displayHelp(contextHelpId);
						}
					}
					return Status.OK_STATUS;
				}
				else
				{
					return Status.CANCEL_STATUS;
				}
			}

		};
		job.schedule();
		return 0;
	}

	/**
	 * Create a helpadvisor
	 * 
	 * @return HelpAdvisor
	 */
	private static HelpAdvisor getHelpAdvisor()
	{
		try
		{
			// The advisor is assigned before its contexts load, so a failure while loading leaves
			// a partly loaded advisor that is never rebuilt.
			if (s_helpAdvisor == null)
			{
				s_helpAdvisor = HelpAdvisorFactory.makeHelpAdvisor();
				IExtensionPoint pnt = Platform.getExtensionRegistry()
						.getExtensionPoint(APP_CONTEXTS_EXTENSIONPOINT);
				if (pnt != null)
				{
					IExtension[] addDlg = pnt.getExtensions();
					for (int i = 0; i < addDlg.length; i++)
					{
						IConfigurationElement sPlugins[] = addDlg[i].getConfigurationElements();
						String contributor = addDlg[i].getContributor().getName();
						for (int j = 0; j < sPlugins.length; j++)
						{
							String fileName = sPlugins[j].getAttribute("name");
							String plugin = sPlugins[j].getAttribute("plugin");
							// A missing or empty plugin attribute falls back to the bundle that
							// contributed the extension.
							if (plugin == null || "".equals(plugin))
								plugin = contributor;
							if (s_logger.isLoggable(Level.FINEST))
							{
								s_logger.finest("Looking for file " + fileName + " contributed by " + plugin);
							}
							URL xmlFile = FileLocator.find(Platform.getBundle(plugin), new Path(fileName), null);
							if (s_logger.isLoggable(Level.FINEST))
							{
								s_logger.finest("Reading XML: " + xmlFile);
							}
							// A file that cannot be found gives a null URL; the exception is
							// caught below and ends loading of the remaining files.
							s_helpAdvisor.addAppContexts(xmlFile.toString(), plugin);
						}
					}
				}
			}
		}
		catch (InvalidRegistryObjectException ire)
		{
			if (s_logger.isLoggable(Level.WARNING))
				s_logger.log(Level.WARNING, NotesWcLogger.getResourceString("warn.notes.listener.helpadvisor.initialize"),
						ire);
		}
		catch (Exception e)
		{
			if (s_logger.isLoggable(Level.WARNING))
				s_logger.log(Level.WARNING, NotesWcLogger.getResourceString("warn.notes.listener.helpadvisor.initialize"),
						e);
		}
		return s_helpAdvisor;
	}
}
