/*
 * Keeps the workbench status line in step with status reported by native code. Static entry points
 * (updateNotesStatusControls, startProgress, setProgressValue, stopProgress) receive a control
 * type, value, message and subprogram handle, and push each change onto shared status bar items,
 * mostly by posting runnables or UI jobs to the display thread. addNotesStatusBarItems creates
 * those items for a window and records them in s_windowMap; setupListeners then hooks a
 * perspective listener and a job-change listener. The perspective listener works out a subprogram
 * handle for the newly active page and restores the sig/encryption state cached for that handle in
 * s_handleMap. The job listener shows or hides the progress indicator as non-system jobs start and
 * finish, and a Blinker job flashes a loading text until it is stopped.
 */
package com.ibm.workplace.noteswc.statusbar;

import com.ibm.workplace.noteswc.NotesListener;
import com.ibm.workplace.noteswc.NotesNativeCalls;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.NoteswcPlugin;
import com.ibm.workplace.noteswc.util.NoteswcPluginUtil;
import com.ibm.workplace.noteswc.views.NotesView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.logging.Level;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.StatusLineManager;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveListener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PerspectiveAdapter;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.ui.progress.UIJob;

public class NotesStatusBarManager
{
    // Constants for different statusBar items:
    static final int COMMUNICATION_STATUS = 0x01;
    /**
     * Each constant is a distinct bit, but the switch in updateNotesStatusControls compares with
     * equality, so one call updates exactly one item.
     */
    static final int FONT_STATUS = 0x02;
    static final int FONT_SIZE_STATUS = 0x04;
    static final int LANGUAGE_STATUS = 0x08;
    static final int PARAGRAPH_STYLE_STATUS = 0x10;
    static final int STATUSMSG_STATUS = 0x20;
    static final int SECURITY_STATUS = 0x40;
    static final int LOCATION_STATUS = 0x80;
    static final int PROGRESS_STATUS = 0x100;
    static final int SIG_ENCRYPT_STATUS = 0x200;

    // Notes Display
    private static Display s_display = null;

    // RCP/Eclipse StatusLineManager
    static IStatusLineManager s_statusLineMgr = null;
    
    // Progress bar Table:
    private static final Hashtable s_progBarTable = new Hashtable();

    // non-system jobs currently running; drives the progress indicator
    static HashSet runningJobs = new HashSet();
 
    /**
     * Maps each window registered by addNotesStatusBarItems to its WindowStatusBar; the message
     * job and the progress indicator show/hide loop over its values.
     */
    static final Hashtable s_windowMap = new Hashtable();
    /**
     * Messages that arrived while no window was registered; the next message job that finds a
     * window with a status line manager flushes them oldest first before showing its own message.
     */
    private static ArrayList<String> s_messageList = new ArrayList<String>();

    // Table of handles of all running Notes subprograms:
    // maps perspective descriptor to its NotesView (or Integer -2 if no handle).
    private static final Hashtable s_perspectiveMap = new Hashtable();

    // Table of handle -> PerspectiveStatusData (field values of security or
    // signature/encryption status bars for a particular notes subprogram)
    private static final Hashtable s_handleMap = new Hashtable();

    // handle of current perspective
    private static int s_currentPerspectiveHandle = 0;

    // If current perspective represents a notes subprogram,we display security
    // and sig/encryption items
    // This variable keeps track of that:
    static ProgressIndicatorItem progress = null;
    /**
     * These four statics hold the items created by the latest addNotesStatusBarItems call; each
     * call replaces them, and earlier windows keep their items only through s_windowMap.
     */
    static CommStatusBarItem communication = null;
    static SecurityStatusBarItem security = null;
    static SigEncryptStatusBarItem sig_encrypt = null;
    /**
     * Set by perspectiveActivated; false only when getSubprogHandle returns -1, meaning the page
     * had no recognised view and no matching editor part.
     */
    static boolean s_showNotesStatusBarItems = true;
    /**
     * True while the progress indicator is shown; the done listener hides the items only when it
     * is set, so repeated hide requests do nothing.
     */
    static boolean s_showProgressIndicator = false;

    /**
     * Progress view found by the last getSubprogHandle scan, or null; a PROGRESS_STATUS update
     * with value 0 gives it focus.
     */
    private static IWorkbenchPart progress_view = null;
    static final String PROGRESS_PERSPECTIVE =
            "com.ibm.rcp.ui.perspectives.ProgressPerspective";
    static final String PROGRESS_VIEW = "com.ibm.rcp.ui.views.ProgressView";

    /**
     * System UI job that resets the communication item to value 0 with no message, ending one
     * blink started in updateNotesStatusControls.
     */
    private static class CommHideJob extends UIJob
    {
        private CommStatusBarItem m_sbar = null;

        public CommHideJob(CommStatusBarItem sbar)
        {
            super("Comm Status Bar Item Hide UIJob"); //$NON-NLS-1$
            m_sbar = sbar;
            // As a system job, and also as a UIJob, it is skipped by jobChangeListener, so blinks
            // never toggle the progress indicator.
            setSystem(true);
        }

        public IStatus runInUIThread(IProgressMonitor monitor)
        {
            m_sbar.setStatus(new NotesStatusData(COMMUNICATION_STATUS, 0, null,
                0));
            return Status.OK_STATUS;
        }
    }
    
    // Statics for communication job
    ////////////////////////////////////////////////////////////
    private static UIJob commHideJob = null;

    // Returns the Notes display, looked up on first use.
    public static Display getDisplay() {
    	// Cached after the first non-null lookup; a null result is looked up again on the next
    	// call.
    	if (s_display == null) {
    		s_display = NotesListener.getDisplay();    	
    	}
    	return s_display;
    }

    /**
     * Returns the status line manager of the primary workbench window.
     */
    static IStatusLineManager getPrimaryWorkbenchStatusLineManager()
    {
        IWorkbenchWindow window = NoteswcPluginUtil.getPrimaryWindow();
        // The cast assumes the primary window is a WorkbenchWindow; any other implementation
        // raises ClassCastException here.
        return ((WorkbenchWindow) window).getStatusLineManager();
    }


    /**
     * Passes handle 0, which the SECURITY_STATUS and SIG_ENCRYPT_STATUS cases treat as no
     * subprogram and ignore.
     */
    public static synchronized void updateNotesStatusControls(int controlType,
        int value, String statusMsg)
    {
        updateNotesStatusControls(controlType, value, statusMsg, 0);
    }

    /**
     * Dispatches on controlType; an unrecognised type does nothing. The class lock, shared with
     * the progress methods, keeps the s_progBarTable lookups and the commHideJob replacement from
     * interleaving. SECURITY_STATUS and SIG_ENCRYPT_STATUS use syncExec, so those calls wait for
     * the UI thread while holding this lock.
     */
    public static synchronized void updateNotesStatusControls(int controlType,
            final int value, final String statusMsg, final int handle)
    {
        switch (controlType)
        {
            case COMMUNICATION_STATUS:
                // We don't know if the communication is being changed by
                // traffic we originated or traffic over which we have no
                // control.

                if (value == 0 || communication == null)
                {
                    // A zero value, or no item because no window has been registered yet, ends
                    // this case without scheduling a hide job.
                    break;
                }

                // if another blinky is in progress, let's kill it!
                if (commHideJob != null && commHideJob.getState() != Job.RUNNING)
                    commHideJob.cancel();

                // ok, now let's make it blink
                // only blink if communication status var is 0
                if (communication.getStatus().getValue() == 0)
                {
                    // A blink starts only when the item currently shows 0; if it is already lit,
                    // only the hide job below is renewed, which keeps it lit longer.
                    final NotesStatusData status = new NotesStatusData(
                        controlType, value, statusMsg, handle);
                    getDisplay().asyncExec(new Runnable()
                    {
                        public void run()
                        {
                            communication
                                .setStatus(status);
                        }
                    });
                }
                // A fresh hide job replaces the previous one; that one was cancelled above unless
                // it was already running, in which case it finishes on its own.
                commHideJob = new CommHideJob(communication);

                // 225 ms delay: a call at t=0 lights the item and this job clears it around t=225,
                // unless a later call cancels it first and schedules its own replacement.
                commHideJob.schedule(225);
                break;

            case STATUSMSG_STATUS:
                // The message is applied in a UI job so the status line is touched only on the
                // display thread.
                UIJob job = new UIJob(
                	NotesWcLogger.getResourceString("str.notes.statusbar.showmesg"))
                {
                    public IStatus runInUIThread(IProgressMonitor monitor)
                    {
                        // With no registered window, the message is queued instead of shown, to be
                        // flushed by a later message job.
                        if (s_windowMap.size() == 0)
                        {
                            s_messageList.add(statusMsg);
                        }
                        else
                        {
                            for (WindowStatusBar window_statusbar : (Collection<WindowStatusBar>)s_windowMap
                                    .values())
                            {
                                IStatusLineManager statusLineManager = window_statusbar
                                    .getStatusLineManager();
                                if (statusLineManager != null)
                                {
                                    // The first window with a status line manager drains the queue
                                    // oldest first; later windows find it empty and get only
                                    // statusMsg.
                                    while (!s_messageList.isEmpty())
                                    {
                                        statusLineManager
                                            .setMessage(s_messageList.remove(0));
                                    }
                                    // Each setMessage replaces the text set before it, so
                                    // statusMsg is what stays visible.
                                    statusLineManager.setMessage(statusMsg);
                                }
                            }
                        }
                        return Status.OK_STATUS;
                    }
                };
                // The shared rule conflicts only with itself, so message jobs run one at a time.
                job.setRule(STATUS_BAR_SCHEDULING_RULE);
                job.setSystem(true);
                job.schedule();
                break;

            case SECURITY_STATUS:
                // Ignored for handle 0 (the three-argument overload) and before any security item
                // exists.
                if (security != null && handle != 0)
                {
                    final NotesStatusData currentStatus = new NotesStatusData(
                        controlType, value, statusMsg, handle);
                    // An unchanged status skips the syncExec; security values are not cached per
                    // handle, unlike sig/encryption values.
                    if (!security.getStatus().equals(
                        currentStatus))
                    {
                        getDisplay().syncExec(new Runnable()
                        {
                            public void run()
                            {
                                security
                                    .setStatus(currentStatus);
                            }
                        });
                    }
                }
                break;

            case PROGRESS_STATUS:
                // Value 0 is not a progress id but a request to focus the progress view recorded
                // by the last perspective scan; nothing is stored.
                if (value == 0)
                {
                    if (progress_view != null)
                    {
                        getDisplay().asyncExec(new Runnable()
                        {
                            public void run()
                            {
                                // Checked again on the UI thread because the next getSubprogHandle
                                // call resets progress_view to null before rescanning.
                                if (progress_view != null)
                                {
                                    progress_view.setFocus();
                                }
                            }
                        });
                    }
                    else
                    {
                        if (NotesWcLogger.get().isLoggable(Level.FINEST))
                        {
                            NotesWcLogger
                                .get()
                                .finest(
                                    "noteswc.statusbar.NotesStatusBarManager: Could not set focus on progress view");  //$NON-NLS-1$
                        }
                    }
                    return;
                }
                
                // Non-zero values are progress ids; the job for an id is created on first use and
                // shared with startProgress, setProgressValue and stopProgress, so this case only
                // sets its title and does not schedule it.
                Integer integer = new Integer(value);
                NotesProgressJob progJob = (NotesProgressJob) s_progBarTable
                    .get(integer);
                if (progJob == null)
                {
                    progJob = new NotesProgressJob(statusMsg, integer);
                    s_progBarTable.put(integer, progJob);
                }
                progJob.setTitle(statusMsg);
                break;

            case SIG_ENCRYPT_STATUS:
                // Skips handle 0, a missing item, and the empty update of value 0 with a null
                // message, so such an update neither reaches the cache nor the item.
                if (sig_encrypt != null && handle != 0
                        && !(value == 0 && statusMsg == null))
                {
                    final NotesStatusData status = new NotesStatusData(
                        controlType, value, statusMsg, handle);

                    // Set this data into the map indexed by handle:
                    PerspectiveStatusData perspectiveData = (PerspectiveStatusData) s_handleMap
                        .get(new Integer(handle));
                    if (perspectiveData != null)
                    {
                        perspectiveData.setSigEncryptStatus(status);
                    }
                    else
                    {
                        // this will ensure the default security status is
                        // handled
                        s_handleMap.put(new Integer(handle),
                            new PerspectiveStatusData(security
                                .getStatus(), status));
                    }

                    // The cache is written before this check, so it is updated even when the
                    // visible item needs no change.
                    if (!sig_encrypt.getStatus()
                        .equals(status))
                    {
                        getDisplay().syncExec(new Runnable()
                        {
                            public void run()
                            {
                                sig_encrypt
                                    .setStatus(status);
                            }
                        });
                    }
                }
                break;

            default:
                break;
        }
    }

    /*
     * This is used by this class to schedule a job to be run on the UI thread
     * to update the statusbar.
     * 
     * Jobs using this rule conflict with each other, so status bar updates
     * run one at a time.
     */
    private static final ISchedulingRule STATUS_BAR_SCHEDULING_RULE = new ISchedulingRule()
    {

        // Both methods match only this same instance by identity, so jobs using the rule block
        // each other and nothing else.
        public boolean contains(ISchedulingRule rule)
        {
            if (rule == STATUS_BAR_SCHEDULING_RULE)
                return true;
            else
                return false;
        }

        public boolean isConflicting(ISchedulingRule rule)
        {
            if (rule == STATUS_BAR_SCHEDULING_RULE)
                return true;
            else
                return false;
        }
    };

    /**
     * Creates the job for progId with an empty title if no earlier call made one, then schedules
     * it.
     */
    public static synchronized void startProgress(int progId, int progRange)
    {
        if (NotesWcLogger.get().isLoggable(Level.FINEST))
        {
            NotesWcLogger
                .get()
                .finest(
                    "noteswc.statusbar.NotesStatusBarManager: Notes called startProgress with progId: " //$NON-NLS-1$
                        + progId + " and progRange: " + progRange); //$NON-NLS-1$
        }

        // Hashtable lookups use Integer.equals, so a new Integer built from the same id finds the
        // entry stored by another call.
        Integer integer = new Integer(progId);
        NotesProgressJob progJob = (NotesProgressJob) s_progBarTable
            .get(integer);
        if (progJob == null)
        {
            progJob = new NotesProgressJob("", integer); //$NON-NLS-1$
            s_progBarTable.put(integer, progJob);
        }
        progJob.schedule();
    }

    public static synchronized void setProgressValue(int progId, int progValue)
    {
        if (NotesWcLogger.get().isLoggable(Level.FINEST))
        {
            NotesWcLogger.get().finest(
                "noteswc.statusbar.NotesStatusBarManager: " //$NON-NLS-1$
                    + "Notes called setProgressValue() called for Id: " //$NON-NLS-1$
                    + progId + " and progValue: " + progValue); //$NON-NLS-1$
        }

        Integer integer = new Integer(progId);
        // Ids never started, or already stopped, are ignored instead of creating a job, so a value
        // arriving after stopProgress does nothing.
        if (!s_progBarTable.containsKey(integer))
        {
            if (NotesWcLogger.get().isLoggable(Level.FINEST))
            {
                NotesWcLogger
                    .get()
                    .finest(
                        "NotesStatusbarManager#setProgressValue(): We don't have a progressbar for this Id: " //$NON-NLS-1$
                            + progId
                            + ". Ignoring setProgressValue request."); //$NON-NLS-1$
            }
            return;
        }
        final NotesProgressJob progJob = (NotesProgressJob) s_progBarTable
            .get(integer);
        progJob.setWorked(progValue);
    }

    public static synchronized void stopProgress(int progBarId)
    {
        if (NotesWcLogger.get().isLoggable(Level.FINEST))
        {
            NotesWcLogger
                .get()
                .finest(
                    "noteswc.statusbar.NotesStatusBarManager: Notes called stopProgress for progBarId: " //$NON-NLS-1$
                        + progBarId);
        }

        Integer integer = new Integer(progBarId);
        if (!s_progBarTable.containsKey(integer))
        {
            if (NotesWcLogger.get().isLoggable(Level.FINEST))
            {
                NotesWcLogger
                    .get()
                    .finest(
                        "NotesStatusbarManager::stopProgress():We don't have a progressbar for this Id:" //$NON-NLS-1$
                            + progBarId
                            + ". Ignoring stopProgress request."); //$NON-NLS-1$
            }
            return;
        }
        NotesProgressJob progJob = (NotesProgressJob) s_progBarTable
            .get(integer);
        // Stopped before its entry is removed; afterwards setProgressValue for this id is ignored
        // and a later startProgress creates a new job.
        progJob.stop();
        s_progBarTable.remove(integer);
    }

    /**
     * Called when the user cancels a progress bar; the native cancel runs in a background system
     * job, so the caller does not wait for it.
     */
    static void cancelNotesProgress(final int progId)
    {
        if (NotesWcLogger.get().isLoggable(Level.FINEST))
        {
            NotesWcLogger.get().finest(
                "noteswc.statusbar.NotesStatusBarManager#cancelNotesProgress:" //$NON-NLS-1$
                    + " informing notes that user cancelled progress of progId: " //$NON-NLS-1$
                    + progId);
        }
        Job job = new Job(
        	NotesWcLogger.getResourceString("str.notes.statusbar.cancelprogress"))
        {
            protected IStatus run(IProgressMonitor monitor)
            {
                NotesNativeCalls.cancelProgress(progId,
                    NotesStatusBarManager.class);
                return Status.OK_STATUS;
            }
        };
        job.setSystem(true);
        job.schedule();
    }

    /**
     * Tracks running non-system jobs in runningJobs; the indicator is shown when the set goes from
     * empty to one job and hidden when it becomes empty again.
     */
    static IJobChangeListener jobChangeListener = new IJobChangeListener()
    {
        private boolean isMisbehavingJob(Job j)
        {
            // let's use this helper function to check if a job is a
            // "misbehaving" job that runs too frequently and shouldn't
            // be included in the list of running jobs because it would
            // make the progress indicator icon blink like crazy
            // (provisioning operations and jobs named ".").
            String jobName = j.getName().trim();
            if (j.belongsTo("Provisioning Operation") || jobName.equals(".")) //$NON-NLS-1$ //$NON-NLS-2$
                return true;
            else
                return false;
        }

        // Only running and done affect the indicator; the other callbacks are left empty.
        public void scheduled(IJobChangeEvent event)
        {
        }

        public void awake(IJobChangeEvent event)
        {
        }

        public void sleeping(IJobChangeEvent event)
        {
        }

        public void aboutToRun(IJobChangeEvent event)
        {
        }

        public void running(IJobChangeEvent event)
        {
        	final Job job = event.getJob();
        	
            // System jobs, UI jobs and the excluded jobs never enter the set, which also keeps
            // this class's own jobs (CommHideJob, message jobs, Blinker) from toggling the
            // indicator.
            if (job.isSystem() || (job instanceof UIJob)
    				|| isMisbehavingJob(job)) {
            	return;
            }
    		// Job callbacks arrive on worker threads, so every access to runningJobs is made under
    		// its lock.
    		synchronized (runningJobs) {
        		if (!runningJobs.contains(job))  {
        			// The show is posted only on the empty-to-non-empty step: with jobs A and B,
        			// A's start shows the indicator and B's start only adds B. Nothing is posted
        			// once the display is disposed, because asyncExec cannot run then.
        			if ((runningJobs.isEmpty()) && (! getDisplay().isDisposed())) {
        				// statusbar changed
        				getDisplay().asyncExec(new Runnable() {
        					public void run() {
        						for (WindowStatusBar window_statusbar : (Collection<WindowStatusBar>) s_windowMap.values()) {
        							ProgressIndicatorItem progress = window_statusbar.getProgressIndicatorItem();
        							if (progress != null) {
        								progress.show(true);
        							}
        						}
    							// Set on the UI thread after the items are shown, so done hides
    							// only what was actually shown.
    							s_showProgressIndicator = true;
        					}
        				});            				
        			}
        			runningJobs.add(job);
        		} else {
        			if (NotesWcLogger.get().isLoggable(Level.FINEST))	{
        				NotesWcLogger.get().finest(
        					"noteswc.statusbar.NotesStatusBarManager$jobChangeListener#running: " //$NON-NLS-1$
        					+ "RunnningJobs already contains Job " + job.getName()); //$NON-NLS-1$
        			}
        		}
    		}
        }

        public void done(IJobChangeEvent event)
        {
            Job job = event.getJob();
            // done does not repeat the system and excluded-job checks; removing a job that was
            // never added leaves the set unchanged, and an empty set still posts a hide runnable.
            if (!(job instanceof UIJob)) {
            	synchronized (runningJobs) {
       				runningJobs.remove(job);
       				if ((runningJobs.isEmpty()) && (!getDisplay().isDisposed())) {
       					// statusbar changed
       					getDisplay().asyncExec(new Runnable() {
       						public void run() {
								// When the indicator is already hidden, this flag turns extra hide
								// runnables into no-ops.
								if (s_showProgressIndicator) {
           							for (WindowStatusBar window_statusbar : (Collection<WindowStatusBar>) s_windowMap.values()) {
           								ProgressIndicatorItem progress = window_statusbar.getProgressIndicatorItem();
           								if (progress != null) {
           									progress.show(false);
           								}
           							}
       								s_showProgressIndicator = false;
								}
       						}
       					});
       				}	    			
            	}
            }
        }
    };


    /**
     * Adds the Notes items to the window's status line and registers the window. A null window, a
     * status line manager that is not a StatusLineManager, or one without a control yet leaves
     * the window unregistered.
     */
    public static void addNotesStatusBarItems(IWorkbenchWindow win)
    {
        if (win == null)
        {
            return;
        }

        // The cast to WorkbenchWindow gives access to its status line manager.
        IStatusLineManager statusLineMgr = ((WorkbenchWindow) win)
            .getStatusLineManager();
        if (statusLineMgr == null
            || !(statusLineMgr instanceof StatusLineManager))
            return;

        // Add ourselves to the system's status bar
        if (((StatusLineManager) statusLineMgr).getControl() != null)
        {
            // communication progress bar
            communication = new CommStatusBarItem(); 
            // Items go next to group markers: communication before BEGIN_GROUP, progress after it,
            // then security and sig/encrypt before MIDDLE_GROUP, which leaves security ahead of
            // sig/encrypt.
            statusLineMgr.insertBefore("BEGIN_GROUP", communication); //$NON-NLS-1$
            
            // progress bar
            progress = new ProgressIndicatorItem();
            statusLineMgr.insertAfter("BEGIN_GROUP", progress); //$NON-NLS-1$

            security = new SecurityStatusBarItem();
            statusLineMgr.insertBefore("MIDDLE_GROUP", //$NON-NLS-1$
                security);

            sig_encrypt = new SigEncryptStatusBarItem();
            statusLineMgr.insertBefore("MIDDLE_GROUP", //$NON-NLS-1$
                sig_encrypt);

            // Registering the window lets later messages and progress show/hide reach these items;
            // the static item fields now point at this window's items.
            s_windowMap.put(win, new WindowStatusBar(statusLineMgr,
                communication, security, sig_encrypt, progress));
        }
    }

    /**
     * The perspective listener is added on the UI thread to the windows open when that runnable
     * runs; the job listener is added at once.
     */
    public static void setupListeners()
    {
        final IWorkbench workbench = PlatformUI.getWorkbench();
        workbench.getDisplay().asyncExec(new Runnable() {
            public void run() {
                // watch perspective switches in every open window
                IWorkbenchWindow[] windows = workbench.getWorkbenchWindows();
                for (int ii = 0; ii < windows.length; ii++) {
                    windows[ii].addPerspectiveListener(perspectiveListener);
                }
            }
        });

        Job.getJobManager().addJobChangeListener(jobChangeListener);
    }

    /**
     * Stops the loading blink and detaches the job listener; the perspective listeners stay on
     * their windows.
     */
    public static void stop()
    {
        stopLoadingMessage();
        Job.getJobManager().removeJobChangeListener(jobChangeListener);
    }

    static IPerspectiveListener perspectiveListener = new PerspectiveAdapter()
    {
        public void perspectiveActivated(IWorkbenchPage page,
                IPerspectiveDescriptor perspective)
        {
            // Scanning the page also updates s_perspectiveMap and progress_view as side effects.
            s_currentPerspectiveHandle = getSubprogHandle(page, perspective);
            // Only -1 hides the items; handles 0 and -2 still show them.
            s_showNotesStatusBarItems = (s_currentPerspectiveHandle != -1);

            boolean updateStatus = false;
            // Visibility changes only when it differs, and the parent manager is updated once
            // afterwards so the status line is laid out again.
            if (security.isVisible() != s_showNotesStatusBarItems)
            {
                security
                    .setVisible(s_showNotesStatusBarItems);
                updateStatus = true;
            }
            if (sig_encrypt.isVisible() != s_showNotesStatusBarItems)
            {
                sig_encrypt
                .setVisible(s_showNotesStatusBarItems);
                updateStatus = true;
            }

            if (updateStatus)
            {
                // Both items were added to the same status line manager, so updating it once
                // covers both.
                IContributionManager contributionManager = security.getParent();
                if (contributionManager != null)
                {
                    contributionManager.update(true);
                }
            }

            if (!s_showNotesStatusBarItems)
            {
                return;
            }

            // Default data with value 0 and no message for the current handle; used as-is for
            // handles 0 and -2 and for a handle with no cached entry.
            PerspectiveStatusData handleData = new PerspectiveStatusData(
                new NotesStatusData(SECURITY_STATUS, 0, null,
                    s_currentPerspectiveHandle), new NotesStatusData(
                    SIG_ENCRYPT_STATUS, 0, null,
                    s_currentPerspectiveHandle));

            if (s_currentPerspectiveHandle == 0)
            {
                // Special case: the perspective doesn't represent "real" notes
                // view:
                sig_encrypt
                    .setStatus(handleData.getSigEncryptStatus());
                return;
            }

            if (s_currentPerspectiveHandle == -2)
            {
                // Special case: This is a Notes view with no Subprog handle
                sig_encrypt
                    .setStatus(handleData.getSigEncryptStatus());
                return;
            }

            // The current perspective represents a notes subrogram:
            // we display data from hashtable:
            // If it contains the handle we got, display data for the handle
            // otherwise, display default (which is set here)
            Integer handle = new Integer(s_currentPerspectiveHandle);
            // The cached entry comes from earlier SIG_ENCRYPT_STATUS updates: if handle 42 was
            // updated before, its stored sig/encrypt status is shown; an unseen handle shows the
            // blank default.
            if (s_handleMap.containsKey(handle))
            {
                handleData = (PerspectiveStatusData) s_handleMap.get(handle);
            }


            // the security status is not restored per perspective
            sig_encrypt.setStatus(handleData
                .getSigEncryptStatus());
        }

        public void perspectiveClosed(IWorkbenchPage page,
                IPerspectiveDescriptor perspective)
        {
            // When a perspective is closing, we will lose the data associated
            // with it
            // (close the notes subprogram, too):
            // To do that, we need to find the subprogram handle and
            // remove the data assiated with it from all the hashtables:

            Object obj = s_perspectiveMap.get(perspective);
            // Only perspectives recorded by getSubprogHandle appear in s_perspectiveMap; any other
            // perspective is left alone.
            if (obj != null)
            {
                NotesView notesView = null;
                if (obj instanceof NotesView)
                {
                    notesView = (NotesView) obj;
                }

                // delete the PerspectiveStatusData from table
                // if this is not a NotesView or, if it is a notesview, the
                // notescontrol is null
                if (notesView == null || notesView.getNotesControl() == null)
                {
                    // It is possible we close a Notes perspective with no
                    // subprog handle (typically a notes view without a subprog
                    // handle)
                    // In that case, we don't have a handle. Instead, we have
                    // the value -2 associated with the key "perspective". Now, we will
                    // have to find the set of
                    // handle objects in the s_handleMap that have NotesViews:
                    ArrayList removeSet = new ArrayList();
                    for (Integer handleObj : (Set<Integer>) s_handleMap.keySet())
                    {
                        if (NotesView.hasNotesViewHandle(handleObj))
                        {
                            removeSet.add(handleObj);
                        }
                    }
                    // Now iterate the set and remove all those handles
                    // from s_handleMap:
                    for (int ii = 0; ii < removeSet.size(); ii++)
                    {
                        // Keys are removed after the scan because changing s_handleMap while
                        // iterating its key set would make the iterator fail.
                        s_handleMap.remove(removeSet.get(ii));
                    }
                }
                else
                {
                    // The handle is read into a long and cast back to int to match the Integer
                    // keys used by s_handleMap.
                    long handle = notesView.getNotesControl().getHandleNative();
                    Integer hObj = new Integer((int) handle);
                    s_handleMap.remove(hObj);
                }
                // The perspective entry is dropped in both branches; the next activation of that
                // perspective records it again.
                s_perspectiveMap.remove(perspective);
            }
        }

        public void perspectiveDeactivated(IWorkbenchPage page,
                IPerspectiveDescriptor perspective)
        {
        }

        public void perspectiveOpened(IWorkbenchPage page,
                IPerspectiveDescriptor perspective)
        {
        }

    };

    /**
     * Resource key for the loading text; the lookup result below is compared with it to detect a
     * missing resource.
     */
    private static final String s_LoadingResourceKey = "str.statbar.status.loading"; //$NON-NLS-1$

    /**
     * This function determines the Notes subprogram handle corresponding to the
     * current workbench page.
     */
    private static int getSubprogHandle(IWorkbenchPage page,
            IPerspectiveDescriptor desc)
    {
        // Return codes: the view's native handle (0 if it has no control), -2 for a recognised
        // view that isn't a NotesView, and -1 when nothing matches.
        int handle = 0;

        // Cleared first so a progress view from an earlier page never receives focus.
        progress_view = null;
        IViewReference parts[] = page.getViewReferences();
        for (int ii = 0; ii < parts.length; ++ii)
        {
            // getView(false) does not restore views, so view parts that have not been created yet
            // are skipped.
            IViewPart part = parts[ii].getView(false);
            if (part != null && part.getClass() != null
                    && part.getClass().getName() != null)
            {
                // Compares the exact runtime class name with a fixed list, so subclasses of these
                // views do not match.
                if (part.getClass().getName().compareTo(
                    "com.ibm.workplace.noteswc.views.NotesViewPart") == 0  //$NON-NLS-1$
                        || part.getClass().getName()
                            .compareTo("com.ibm.notes.toolbox.provider.NotesView2") == 0  //$NON-NLS-1$
                        || part.getClass().getName()
                                .compareTo("com.ibm.workplace.noteswc.views.NotesHomepage") == 0  //$NON-NLS-1$
                        || part.getClass().getName()
                                .compareTo("com.ibm.workplace.ui.SideCalendar.views") == 0  //$NON-NLS-1$
                        || part.getClass().getName()
                                .compareTo("com.ibm.collaboration.realtime.imhub.workbench.ImHubViewPart") == 0  //$NON-NLS-1$
                        || part.getClass().getName()
                                .compareTo("com.ibm.workplace.ui.sidecalendar.views.SideCalendarViewPart") == 0  //$NON-NLS-1$
                        || part.getClass().getName()
                                .compareTo("com.ibm.notes.toolbox.provider.NotesView2") == 0  //$NON-NLS-1$
                        || part.getClass().getName()
                                .compareTo("com.ibm.workplace.ae.client.activityshelf.views.AEShelfViewPart") == 0 //$NON-NLS-1$
                        || part.getClass().getName()
                                .compareTo("com.ibm.rcp.csiviews.viewpart.CSINavViewPart") == 0 //$NON-NLS-1$
                        || part.getClass().getName()
                                .compareTo("com.ibm.rcp.csiviews.viewpart.CSIViewPart") == 0) //$NON-NLS-1$
                {
                    // The first matching view ends the scan, so a progress view listed after it is
                    // not recorded.
                    if (part instanceof NotesView)
                    {
                        NotesView view = (NotesView) part;

                        s_perspectiveMap.put(desc, view);
                        if (view.getNotesControl() != null)
                        {
                            handle = view.getNotesControl().getHandleNative();
                        }

                        //There must be only one notes view in a notes perspective,
                        //because each notes view needs a handle to the notes session (node)
                        return handle;
                    }
                    // -2 is stored as the map value so perspectiveClosed can tell this case from a
                    // NotesView.
                    s_perspectiveMap.put(desc, new Integer(-2));
                    return -2;
                }
                else if (part.getClass().getName()
                    .equals("com.ibm.rcp.ui.views.ProgressView"))
                {
                    progress_view = part;
                    // don't "return" -- keep scanning the remaining views.
                }
            }
        }

        // Reached only when no listed view was found: an active part whose site id is the editor
        // id counts as a Notes view.
        IWorkbenchPart activePart = page.getActivePart();
        if (activePart != null
            && activePart.getSite().getId().equals(
                "com.ibm.workplace.noteswc.editors.NotesEditorPart"))
        // a Notes editor part is treated as a NotesView
        {
            // A part with that id that isn't a NotesView falls through to -1.
            if (activePart instanceof NotesView)
            {
                NotesView view = (NotesView) activePart;
                s_perspectiveMap.put(desc, view);
                if (view.getNotesControl() != null)
                {
                    handle = view.getNotesControl().getHandleNative();
                }
                return handle;
            }
        }

        return -1;
    }

    /**
     * Pair of cached statuses for one subprogram handle, stored in s_handleMap.
     */
    private static class PerspectiveStatusData
    {
        // Fields are set to default (nothing to display) upon
        // construction:
        private NotesStatusData m_security = new NotesStatusData(
            SECURITY_STATUS, 0, null, s_currentPerspectiveHandle);
        /**
         * Defaults use the handle current at construction time and are replaced by any constructor
         * argument with the matching control type.
         */
        private NotesStatusData m_sig_encrypt = new NotesStatusData(
            SIG_ENCRYPT_STATUS, 0, null, s_currentPerspectiveHandle);

        /**
         * Each argument is placed by its control type, not its position: the SIG_ENCRYPT_STATUS
         * path passes (security, sig/encrypt), and the last two checks route them to m_security
         * and m_sig_encrypt.
         */
        public PerspectiveStatusData(NotesStatusData sig_encrypt,
                NotesStatusData security)
        {
            // A null first argument is replaced by a blank SECURITY_STATUS entry, which then lands
            // in m_security.
            if (sig_encrypt == null)
            {
                sig_encrypt = new NotesStatusData(SECURITY_STATUS, 0, null,
                    s_currentPerspectiveHandle);
            }
            if (security == null)
            {
                new NotesStatusData(SIG_ENCRYPT_STATUS, 0, null,
                    s_currentPerspectiveHandle);
            }
            if (sig_encrypt.getControlType() == SIG_ENCRYPT_STATUS)
            {
                m_sig_encrypt = sig_encrypt;
            }
            if (security.getControlType() == SECURITY_STATUS)
            {
                m_security = security;
            }
            // Checked after the positional checks, so a pair passed in swapped order still ends up
            // in the right fields.
            if (sig_encrypt.getControlType() == SECURITY_STATUS)
            {
                m_security = sig_encrypt;
            }
            if (security.getControlType() == SIG_ENCRYPT_STATUS)
            {
                m_sig_encrypt = security;
            }
        }

        public NotesStatusData getSecurityStatus()
        {
            return m_security;
        }

        public NotesStatusData getSigEncryptStatus()
        {
            return m_sig_encrypt;
        }

        public void setSecurityStatus(NotesStatusData security)
        {
            m_security = security;
        }

        public void setSigEncryptStatus(NotesStatusData sig_encrypt)
        {
            m_sig_encrypt = sig_encrypt;
        }
    }

    /**
     * Per-window record of the status line manager and the four items added to it; kept in
     * s_windowMap so loops reach every window's items, not only the latest static ones.
     */
    static class WindowStatusBar
    {
        private IStatusLineManager m_statusLineMgr;
        private CommStatusBarItem m_communication = null;
        private SecurityStatusBarItem m_security = null;
        private SigEncryptStatusBarItem m_sig_encrypt = null;
        private ProgressIndicatorItem m_progress = null;

        public WindowStatusBar(IStatusLineManager statusLineMgr, CommStatusBarItem communication,
                SecurityStatusBarItem security, SigEncryptStatusBarItem sig_encrypt, ProgressIndicatorItem progress)
        {
            m_statusLineMgr = statusLineMgr;
            m_communication = communication;
            m_security = security;
            m_sig_encrypt = sig_encrypt;
            m_progress = progress;
        }

        public IStatusLineManager getStatusLineManager()
        {
            return m_statusLineMgr;
        }
        

        public CommStatusBarItem getCommunicationItem()
        {
            return m_communication;
        }
        
        public SecurityStatusBarItem getSecurityItem()
        {
            return m_security;
        }

        public SigEncryptStatusBarItem getSigEncryptItem()
        {
            return m_sig_encrypt;
        }
        
        public ProgressIndicatorItem getProgressIndicatorItem()
        {
            return m_progress;
        }

        public void setStatusLineManager(IStatusLineManager statusLineMgr)
        {
            m_statusLineMgr = statusLineMgr;
        }
                

        public void setCommunicationItem(CommStatusBarItem communication)
        {
            m_communication = communication;
        }

        public void setSecurityItem(SecurityStatusBarItem security)
        {
            m_security = security;
        }

        public void setSigEncryptItem(SigEncryptStatusBarItem sig_encrypt)
        {
            m_sig_encrypt = sig_encrypt;
        }
        
        public void setProgressIndicator(ProgressIndicatorItem progress)
        {
        	m_progress = progress;
        }
    }
    
    /**
     * Resolved when this class is initialised, so the resource lookup happens the first time the
     * class loads.
     */
    private static final String s_LoadingResourceValue = NoteswcPlugin.getResourceString(s_LoadingResourceKey);
    
    // an unresolved resource comes back as its key; show nothing then
    public static Blinker m_LoadingMessage = new Blinker(s_LoadingResourceValue.equals(s_LoadingResourceKey) ? "" : s_LoadingResourceValue); //$NON-NLS-1$

    /**
     * Background system job that shows the loading text in the security item for about 1000 ms,
     * then blanks it for about 100 ms, and repeats until stop() or cancellation.
     */
    static class Blinker extends Job
    {
        String text;
        private boolean done = false;

        public Blinker(String t)
        {
            super(t);
            // The shown text gets a leading space; the job name keeps the plain text.
            text = " " + t; //$NON-NLS-1$
            setSystem(true);                
        }

        protected IStatus run(final IProgressMonitor monitor)
        {
            // done is checked once per cycle, so stop() takes effect after the current on/off
            // pair, about 1.1 s at most.
            while (!done)
            {
                if (monitor.isCanceled())
                {
                    if (NotesWcLogger.get().isLoggable(Level.FINEST))
                    {
                        NotesWcLogger
                            .get()
                            .finest(
                                "noteswc.statusbar.NotesStatusBarManager: "
                                + //$NON-NLS-1$
                                    "'Loading Notes...' Thread was cancelled prematurely.");  //$NON-NLS-1$
                    }
                    return Status.OK_STATUS;
                }
                getDisplay().asyncExec(new Runnable()
                {
                    public void run()
                    {
                        // STATUSMSG_STATUS with handle 0 goes straight to the security item's
                        // setStatus, bypassing updateNotesStatusControls and its handle check.
                        NotesStatusData statData = new NotesStatusData(STATUSMSG_STATUS, 0, text, 0);
                        security.setStatus(statData);
                    }
                });

                try
                {
                    Thread.sleep(1000);
                }
                catch (InterruptedException ie)
                {
                    if (NotesWcLogger.get().isLoggable(Level.FINEST))
                    {
                        NotesWcLogger
                            .get()
                            .finest(
                                "noteswc.statusbar.NotesStatusBarManager: "
                                + //$NON-NLS-1$
                                    "InterruptedException in 'Loading Notes...' Thread."); //$NON-NLS-1$
                    }
                }

                getDisplay().asyncExec(new Runnable()
                {
                    public void run()
                    {
                        // An empty message is the off half of the blink.
                        NotesStatusData statData = new NotesStatusData(STATUSMSG_STATUS, 0, "", 0); //$NON-NLS-1$
                        security.setStatus(statData);
                    }
                });

                try
                {
                    Thread.sleep(100);
                }
                catch (InterruptedException ie)
                {
                    if (NotesWcLogger.get().isLoggable(Level.FINEST))
                    {
                        NotesWcLogger
                            .get()
                            .finest(
                                "noteswc.statusbar.NotesStatusBarManager: "
                                + //$NON-NLS-1$
                                    "InterruptedException in 'Loading Notes...' Thread."); //$NON-NLS-1$
                    }
                }
            }
            return Status.OK_STATUS;
        }

        /**
         * Ends the loop at its next check; the job then returns OK.
         */
        public void stop()
        {
            done = true;
        }

        /**
         * done is reset before scheduling so a stopped Blinker can run again; if the job is still
         * inside its loop, that loop simply keeps going, and the job is scheduled again once it
         * finishes.
         */
        public void start()
        {
            done = false;
            schedule();
        }

    }

    /**
     * The text keeps blinking until stopLoadingMessage is called; stop() also calls it.
     */
    public static void startLoadingMessage()
    {
        m_LoadingMessage.start();
    }

    public static void stopLoadingMessage()
    {
        m_LoadingMessage.stop();
    }

}
