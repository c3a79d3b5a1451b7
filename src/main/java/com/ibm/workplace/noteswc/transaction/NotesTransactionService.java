/*
 * Turns IPC messages from Notes into workbench-side notifications. Busy-state bytes update a
 * transaction status, which delay-throttled jobs deliver to registered listeners, or they show and
 * hide the busy state on the Notes views of the active page. Failover XML is parsed into one of
 * four actions: a failback hold, a reload notification, a page-ID update of grouping info, or a
 * user prompt that sends a failover event to the page's views. Views then report back through
 * updateTransactionCompletionStatus, and once every tracked view has reported, a failover reply is
 * posted to Notes through the dispatcher. Most state is static and shared between these paths, and
 * nearly all work runs in background jobs or UI jobs, two of which are serialized by private
 * scheduling rules.
 */
package com.ibm.workplace.noteswc.transaction;

import com.ibm.notes.runtimemap.RuntimeMap;
import com.ibm.workplace.notes.cahandler.CAInfo;
import com.ibm.workplace.notes.ipc.listener.IpcEvent;
import com.ibm.workplace.notes.ipc.listener.IpcListener;
import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.noteswc.NotesWcDefaultJob;
import com.ibm.workplace.noteswc.NotesWcDefaultUIJob;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;
import com.ibm.workplace.noteswc.menus.NotesMenuHandler;
import com.ibm.workplace.noteswc.util.GroupingInfoUtil;
import com.ibm.workplace.noteswc.util.NoteswcPluginUtil;
import com.ibm.workplace.noteswc.views.NotesView;
import com.ibm.workplace.osgi.services.transaction.ITransactionEvent;
import com.ibm.workplace.osgi.services.transaction.ITransactionStatusListener;
import com.ibm.workplace.osgi.services.transaction.ITransactionStatusService;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.logging.Level;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * A singleton obtained through getInstance that is both the IPC listener for Notes events and the
 * transaction status service that views register with; apart from the failover event and the
 * cached prompt strings, its state is static.
 */
public class NotesTransactionService implements IpcListener, ITransactionStatusService {
    // singleton instance of the service
    public static NotesTransactionService _handler = null;

    /**
     * Registered status listeners; add, remove and notify all synchronize on this list itself.
     */
    private static ArrayList s_list = new ArrayList();
    /**
     * Last status decoded from a busy message: 1 for busy, 0 for not busy, -1 for any other byte;
     * notifyBusyState copies it into each job when the job is scheduled.
     */
    public static int _transactionStatus = -1;
    /**
     * Last status actually delivered to listeners; a busy-on equal to it is suppressed rather than
     * delivered twice.
     */
    private static int _previousTransactionStatus = -1;
    /**
     * Notes views on the failing server that have not yet reported failover completion; created
     * lazily and emptied at the start of each accepted failover.
     */
    private static ArrayList _notesFailoverViewList = null;
    /**
     * Notes views blocked by the last busy-on unblock request; the next busy-off request hides
     * exactly these views and empties the list.
     */
    private static ArrayList _notesBusyViewList = new ArrayList();
    /**
     * Headless database ids whose failback is on hold; created on first use, and an id added twice
     * needs two releases before it counts as free.
     */
    private static ArrayList _holdFailbackList = null;
    /**
     * Delays for busy notification jobs are in milliseconds: each skipped notification adds
     * TIME_INTERVAL, capped at MAX_DELAY, so successive skips give 100, 200, 300, 300, and a
     * delivered notification resets it to START_TIME.
     */
    private final static int START_TIME = 100;
    private static int _delay = 100;
    private final static int TIME_INTERVAL = 100;
    private final static int MAX_DELAY = 300;
    /**
     * Busy-on messages not yet consumed by a notification job; incremented for each '1' byte and
     * decremented by the jobs, with a floor of zero.
     */
    private static int _busyOnCount = 0;
    /**
     * Set once the failover reply for the current failover has been posted, so that later
     * completion reports do not post it again.
     */
    private static boolean _notifiedToNotes = false;
    /**
     * Event describing the current failover: its data is the server name and its "id" entry is the
     * transaction id; it is disposed and cleared after its reply is posted.
     */
    private ITransactionEvent _failoverEvent = null;

    /**
     * Fragments of the reply posted to Notes; notifyFailoverComplete places the transaction id,
     * headless db id, runtime id and a 1/0 status between them.
     */
    private static String falioverMsg1 = "<request><failover transactionid=\"";
    private static String falioverMsg2 = "\"  headlessdbid=\"";
    private static String falioverMsg3 = "\"  runtimeid=\"";
    private static String falioverMsg4 = "\"  status=\"";
    private static String falioverMsg5 = "\"/></request>";

    private static String COM_IBM_NOTES_DESKTOPSETS = "com.ibm.notes.desktopsets";
    private static String DO_FAILOVER_JOB = "Do failover to another server";
    private static String FAILOVER_JOB = "failoverjob";
    private static String NOTIFY_VIEWS_JOB = "Notify all views in the current active page";
    private static String NOTIFY_TRANSACTION_STATE_JOB = "Notify transaction state";
    private static String UNBLOCK_CLIENT_UIJOB = "Unblock Client during Notes busy operation";
    private static String NOTIFY_ALLVIEWS_JOB = "Notify all busy views in the current active page";
    private static String UPDATE_TRANSACTION_STATUS_JOB = "Update transaction status job";
    /**
     * Stops a second failover prompt from opening; set before the prompt job is scheduled and
     * cleared on cancel, on a join failure or by notifyFailoverComplete.
     */
    private static boolean _isFailoverInProgress = false;
    /**
     * The user's answer to the failover prompt; reset to false at the start of each prompt job.
     */
    protected static boolean _isContinue = false;
    /**
     * Compared with the reader's _showDialog value: NODIALOG skips the prompt, SEAMLESS uses the
     * seamless text, and any other non-zero value uses the standard failover text.
     */
    private static int FAILOVER_NODIALOG = 0;
    private static int FAILOVER_DIALOG = 1;
    private static int FAILOVER_SEAMLESS_DIALOG = 2;

    /**
     * Localized prompt texts, loaded from resources on first use and reused afterwards.
     */
    private String _failoverMesg;
    private String _seamlessFailoverMesg;

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static NotesTransactionService getInstance() {
        if (_handler == null) {
            _handler = new NotesTransactionService();
        }
        return _handler;
    }

    private NotesTransactionService() {
    }

    static final public String EMPTYSTRING = "";

    static final public String SPACESTRING = " ";

    /**
     * Conflicts only with itself, so busy notification jobs run one at a time and each sees the
     * count and delay left by the jobs before it.
     */
    private static ISchedulingRule notifyJobSchedulingRule =

            new ISchedulingRule() {
                public boolean contains(ISchedulingRule rule) {
                    return equals(rule);
                }

                public boolean isConflicting(ISchedulingRule rule) {
                    return equals(rule);
                }
            };
    /**
     * A separate rule for unblock UI jobs: show and hide requests do not overlap each other, and
     * they do not wait behind busy notification jobs.
     */
    private static ISchedulingRule _unBlockSchedulingRule =

            new ISchedulingRule() {
                public boolean contains(ISchedulingRule rule) {
                    return equals(rule);
                }

                public boolean isConflicting(ISchedulingRule rule) {
                    return equals(rule);
                }
            };

    /**
     * Routes Notes IPC events by type; every other type is ignored.
     */
    @Override
    public void handleEvent(IpcEvent event) {
        switch (event.type) {
            case 21: // busy state notification
                handleBusyEvent(event);
                break;
            case 28: // failover request notification
                handleFailoverEvent(event);
                break;
            default:
                break;
        }
    }

    /**
     * Takes the first byte of the payload as an ASCII character; for example, byte 0x31 becomes
     * '1', which sets the status to busy, counts one more busy-on and schedules a notification.
     */
    private void handleBusyEvent(IpcEvent event) {
        if (NotesWcLogger.get().isLoggable(Level.FINEST)) {
            NotesWcLogger.get().finest(" Busy notification message received " + new String((byte[]) event.data));
        }
        // Only a non-empty byte array is acted on; any other payload leaves all state unchanged.
        if ((event.data instanceof byte[]) && ((byte[]) event.data).length > 0) {
            byte state = ((byte[]) event.data)[0];
            // ch starts as a space, and if the conversion fails it stays a space, which the switch
            // treats as an unknown state (status -1).
            char ch = ' ';
            try {
                ch = (char) (state);
            } catch (NumberFormatException e) {
                if (NotesWcLogger.get().isLoggable(Level.FINEST)) {
                    NotesWcLogger.get().finest(
                            "Illegal argument value recieved in Notes Transaction/Busy handler" + e.getMessage());
                }
            } catch (Exception e) {
                if (NotesWcLogger.get().isLoggable(Level.FINEST)) {
                    NotesWcLogger.get().finest("Exception during parsing Transaction event from notes: " + e.getMessage());
                }
            }
            switch (ch) {
                case '1':
                    _transactionStatus = 1;
                    // The busy-on is counted before the job is scheduled, so a busy-off job that
                    // runs later knows how many busy-ons are still outstanding.
                    setBusyOnCount(true);
                    notifyBusyState(_transactionStatus);
                    break;
                case '0':
                    _transactionStatus = 0;
                    notifyBusyState(_transactionStatus);
                    break;
                case '3':
                    // '3' and '4' only show or hide the busy state on Notes views; they leave the
                    // transaction status unchanged.
                    unBlockClient(true);
                    break;
                case '4':
                    unBlockClient(false);
                    break;
                default:
                    // Any unrecognized state resets the status to -1, and that is delivered like a
                    // busy-off.
                    _transactionStatus = -1;
                    notifyBusyState(_transactionStatus);
                    break;
            }
        }

    }

    /**
     * Parses the failover XML and acts on the first flag it finds, in this order: failback,
     * reload, page-ID update; with none of these set, it opens a failover prompt.
     */
    private void handleFailoverEvent(final IpcEvent event) {
        NotesFalioverReader reader = null;
        if (NotesWcLogger.get().isLoggable(Level.FINE)) {
            NotesWcLogger.get().fine(" Failover related message received " + new String((byte[]) event.data));
        }
        // A ParserException is only logged, and processing continues with whatever the reader
        // collected; any other exception ends handling.
        try {
            reader = new NotesFalioverReader(new ByteArrayInputStream((byte[]) event.data));
            reader.Parse();
        }
        catch (ParserException pe) {
            if (NotesWcLogger.get().isLoggable(Level.FINEST)) {
                NotesWcLogger.get().finest("Exception during parsing of Request XML: " + pe.getMessage());
            }
        } catch (Exception ex) {
            if (NotesWcLogger.get().isLoggable(Level.FINEST)) {
                NotesWcLogger.get().finest("Exception during parsing of Request XML: " + ex.getMessage());
            }
            return;
        }

        // The first flag found wins; for example, a message with both failback and reload flags
        // set is handled only as a failback.
        if (reader._isFailBack) {
            notifyFailBackEvent(reader);
            return;
        }

        if (reader._isReload) {
            notifyReloadEvent(reader);
            return;
        }

        if (reader._isUpdatePageID) {
            notifyUpdatePageID(reader);
            return;
        }

        // Only one failover prompt is handled at a time; requests that arrive while one is in
        // progress are logged and dropped.
        if (reader != null && !_isFailoverInProgress) {
            // display dialog and do the logic
            final NotesFalioverReader reader_final = reader;
            // A background job that schedules the UI prompt job and then joins it, so the
            // in-progress flag is settled by the outcome of the prompt.
            NotesWcDefaultJob job = new NotesWcDefaultJob(FAILOVER_JOB) {
                @Override
                protected IStatus run(IProgressMonitor monitor) {
                    _isContinue = false;
                    NotesWcDefaultUIJob job = new NotesWcDefaultUIJob(DO_FAILOVER_JOB) {
                        public IStatus runInUIThread(IProgressMonitor monitor) {
                            final NotesFalioverReader parser = reader_final;
                            IWorkbenchWindow window = PlatformUI.getWorkbench()
                                    .getActiveWorkbenchWindow();
                            // Having no active window or page cancels the failover; the outer job
                            // then clears the in-progress flag.
                            if (window == null) {
                                return Status.CANCEL_STATUS;
                            }
                            IWorkbenchPage activePage = window.getActivePage();
                            if (activePage == null) {
                                return Status.CANCEL_STATUS;
                            }

                            // Prompts unless the mode is NODIALOG; if the user declines, the job
                            // returns CANCEL, which also clears the in-progress flag.
                            if (parser._showDialog != FAILOVER_NODIALOG) {
                                Shell parentShell = window.getShell();
                                if (_failoverMesg == null) {
                                    _failoverMesg = NotesWcLogger.getResourceString("str.notes.transactionservices.prompt.failover");
                                }
                                String failoverMsg = _failoverMesg;
                                if (parser._showDialog == FAILOVER_SEAMLESS_DIALOG) {
                                    if (_seamlessFailoverMesg == null) {
                                        _seamlessFailoverMesg = NotesWcLogger.getResourceString("prompt.seamlessfailover");
                                    }
                                    failoverMsg = _seamlessFailoverMesg;
                                }
                                _isContinue = MessageDialog.openQuestion(parentShell, parentShell.getText(), failoverMsg);
                                if (!_isContinue) {
                                    return Status.CANCEL_STATUS;
                                }
                            }

                            if (_notesFailoverViewList == null) {
                                _notesFailoverViewList = new ArrayList();
                            }
                            IViewReference[] viewRefs = activePage.getViewReferences();
                            if (viewRefs == null) {
                                return Status.CANCEL_STATUS;
                            }

                            // Starts a fresh set of tracked views and allows one new reply to
                            // Notes for this failover.
                            _notesFailoverViewList.clear();
                            _notifiedToNotes = false;
                            // Notify all views in the active page about Failover Request
                            _failoverEvent = new ITransactionEvent();
                            _failoverEvent.eventType = 2;	// set the type as Failover event
                            _failoverEvent.data = parser._serverName;						// data is server_name
                            _failoverEvent.setData("id", parser._transactionID);		// event specific data - transactionID

                            // gather a list of all views whose backend is on this server
                            for (int i = 0; i < viewRefs.length; i++) {
                                IWorkbenchPart part = viewRefs[i].getPart(false);
                                if (part instanceof NotesView) {
                                    if (((NotesView) part).getContext().getServerName().equalsIgnoreCase(
                                            _failoverEvent.data.toString())) {
                                        _notesFailoverViewList.add(part);
                                    }
                                }
                            }
                            // Every status-listener part on the page gets the failover event,
                            // whatever its server; this is done off the UI thread so that view
                            // handlers do not block it.
                            NotesWcDefaultJob job = new NotesWcDefaultJob(NOTIFY_VIEWS_JOB) {
                                @Override
                                protected IStatus run(IProgressMonitor monitor) {
                                    for (int i = 0; i < viewRefs.length; i++) {
                                        IWorkbenchPart part = viewRefs[i].getPart(false);
                                        if (part instanceof ITransactionStatusListener) {
                                            if (NotesWcLogger.get().isLoggable(Level.FINE)) {
                                                NotesWcLogger.get().fine(" Notifying failover event to " + part);
                                            }
                                            ((ITransactionStatusListener) part).handleEvent(_failoverEvent);
                                        }
                                    }
                                    return Status.OK_STATUS;

                                }
                            };
                            job.schedule();
                            return Status.OK_STATUS;
                        }
                    };
                    job.schedule();
                    try {
                        // Blocks until the UI job finishes, so the result checked below is the
                        // prompt's outcome.
                        job.join(); // wait until the user has answered the failover prompt
                    } catch (Exception e) {
                        NotesWcLogger.get().log(Level.SEVERE, "Failed opening Database Replica");
                        _isFailoverInProgress = false;
                    }
                    // A CANCEL result (no window, page or view references, or a declined prompt)
                    // ends the failover at once; an OK result leaves the flag set until
                    // notifyFailoverComplete clears it.
                    if (job.getResult() == Status.CANCEL_STATUS) {
                        _isFailoverInProgress = false;
                    }
                    return Status.OK_STATUS;
                }
            };
            // The flag is set before scheduling, so a failover event that arrives while this job
            // runs takes the logging path.
            if (!_isFailoverInProgress) {
                _isFailoverInProgress = true;
                job.schedule();
            } else {
                NotesWcLogger.get().log(Level.FINEST, "Suppressed opening a failover prompt because one is already visible.");
            }

        } else {
            if (NotesWcLogger.get().isLoggable(Level.FINEST)) {
                NotesWcLogger.get().finest(" Failover is in progress, ignoring the new request  "
                        + new String((byte[]) event.data));
            }
        }
    }

    /**
     * If the CAInfo stored for the page has the same replica id, its desktop entry, hash id and
     * URL are updated; if there is none and the page's perspective is open, a new CAInfo is built
     * and registered; otherwise nothing changes.
     */
    private void notifyUpdatePageID(NotesFalioverReader parser) {
        // ask Grouping service to update CAinfo
        CAInfo caInfo = GroupingInfoUtil.getInstance().getCAInfo(
                parser._pageID);

        if (caInfo != null && caInfo.getReplicataID() != null
                && caInfo.getReplicataID().equals(parser._replicaId)) {
            caInfo.setDesktopEntry(parser._desktopEntry);
            caInfo.setHashID(parser._newHashId);
            caInfo.setUrl(parser._newNrpcUrl);

            if (NotesWcLogger.get().isLoggable(Level.FINE)) {
                NotesWcLogger.get().fine(" Updated CAInfo object " + caInfo);
            }
        } else if (caInfo == null && NoteswcPluginUtil.findPerspectiveIfOpen(parser._pageID) != null) {
            // User restored the tab.  Now we need to build the caInfo object
            caInfo = new CAInfo();
            caInfo.setDesktopEntry(parser._desktopEntry);
            caInfo.setHashID(parser._newHashId);
            caInfo.setPageID(parser._pageID);
            caInfo.setReplicataID(parser._replicaId);
            caInfo.setUrl(parser._newNrpcUrl);
            caInfo.setFrameSet(parser._frameSet);
            GroupingInfoUtil.getInstance().setCAInfo(parser._pageID, caInfo);

            if (NotesWcLogger.get().isLoggable(Level.FINE)) {
                NotesWcLogger.get().fine(" Restored tab ! Created a new CAInfo object " + caInfo);
            }
        }
    }

    /**
     * Builds a reload event (type 4) holding the page id and desktop entry and records the
     * page-to-desktop-entry mapping; with no page id, no Notes view matches in the delivery step,
     * so only Java views receive it.
     */
    private void notifyReloadEvent(final NotesFalioverReader parser) {
        if (parser == null) {
            return;
        }
        ITransactionEvent event = new ITransactionEvent();
        event.eventType = 4;
        if (parser._pageID != null) {
            event.setData("pageid", parser._pageID);
            if (parser._desktopEntry != null) {
                event.setData("desktopentry", parser._desktopEntry);
                // update the runtime map with the desktop entry
                RuntimeMap.getInstance().addMapping(parser._pageID, parser._desktopEntry);
            }
        }

        notifyReloadEvent(event);
    }

    /**
     * Delivers a reload event in two passes: first to every Java view part that is a status
     * listener, then to registered Notes views whose perspective id equals the event's "pageid".
     */
    public void notifyReloadEvent(ITransactionEvent event) {
        // deliver this event to all Java views
        Object[] views = NotesMenuHandler.getInstance().getAllJavaViewParts();
        if (views != null) {
            for (int i = 0; i < views.length; i++) {
                if (views[i] instanceof ITransactionStatusListener) {
                    ITransactionStatusListener listener = (ITransactionStatusListener) views[i];
                    if (NotesWcLogger.get().isLoggable(Level.FINE)) {
                        NotesWcLogger.get().fine(" Notifying Reload event for view :  " + listener + " event :" + event);
                    }
                    listener.handleEvent(event);
                }
            }
        }

        // Inform Notes view class about this event
        Collection cols = NotesView.winHandleTable.values();
        Iterator iter = cols.iterator();
        Object pageid = event.getData("pageid");
        while (iter.hasNext()) {
            NotesView currentView = (NotesView) iter.next();
            String cPageId = currentView.getPerspId();
            // only Notes views of the reloaded page are notified
            if (cPageId.equals(pageid)) {
                if (NotesWcLogger.get().isLoggable(Level.FINE)) {
                    NotesWcLogger.get().fine(" Notifying Reload event for view :  " + currentView + " event :" + event);
                }
                currentView.handleEvent(event);
            }
        }
    }

    /**
     * A hold value of 1 puts failback for the headless db id on hold and 0 releases it; any other
     * value hands the reader to an InactiveShellListener attached to the shell of every open
     * workbench window.
     */
    private void notifyFailBackEvent(NotesFalioverReader parser) {
        if (parser._holdFailback == 1) {
            setFailbackOnHold(parser._headlessDbId, true);
            return;
        } else if (parser._holdFailback == 0) {
            setFailbackOnHold(parser._headlessDbId, false);
            return;
        }

        // Otherwise wait until the client becomes inactive
        final NotesFalioverReader reader = parser;
        NotesWcDefaultUIJob job = new NotesWcDefaultUIJob(" UI Job to notify when client is in-active") {
            public IStatus runInUIThread(IProgressMonitor monitor) {
                // add shell listener to each of the open shells
                IWorkbenchWindow _notesFailbackWorkbenchWindowList[] = PlatformUI.getWorkbench().getWorkbenchWindows();
                InactiveShellListener _inactiveListener = null;
                for (int i = 0; i < _notesFailbackWorkbenchWindowList.length; i++) {
                    _inactiveListener = new InactiveShellListener();
                    _inactiveListener.setFailbackData(reader);
                    _inactiveListener.setWorkbenchWindow(_notesFailbackWorkbenchWindowList[i]);
                    _notesFailbackWorkbenchWindowList[i].getShell().addShellListener(_inactiveListener);
                }
                return Status.OK_STATUS;
            }
        };
        // Low priority, so attaching the listeners waits behind more urgent jobs.
        job.setPriority(Job.DECORATE);
        job.schedule();
    }

    /**
     * Adds the id on hold and removes one occurrence on release; for example, two holds followed
     * by one release leave the id still on hold.
     */
    private static void setFailbackOnHold(String headlessDbId, boolean onHold) {
        // Records the headless databases whose failback is currently on hold
        if (_holdFailbackList == null) {
            _holdFailbackList = new ArrayList();
        }
        if (onHold) {
            _holdFailbackList.add(headlessDbId);
        } else {
            _holdFailbackList.remove(headlessDbId);
        }
        if (NotesWcLogger.get().isLoggable(Level.FINE)) {
            NotesWcLogger.get().fine(" Set Failback on hold ? " + onHold + " ... for this headlessdbid = " + headlessDbId);
        }
    }

    /**
     * Returns false when nothing has been held yet or the id is null; otherwise returns whether
     * the list contains an equal id.
     */
    public static boolean isFailbackOnHold(String headlessDbId) {
        if (_holdFailbackList == null || headlessDbId == null) {
            return false;
        }

        boolean result = false;
        int index = _holdFailbackList.indexOf(headlessDbId);
        if (index != -1 && headlessDbId.equals((String) _holdFailbackList.get(index))) {
            result = true;
        }

        return result;
    }

    /**
     * Schedules a job that sleeps for the current delay and then either delivers the status or
     * skips it. Example: '1', '1', '0' gives a count of 2; the first job delivers busy; the second
     * matches the previous status, decrements the count to 1 and skips; the third decrements to 0
     * and delivers not-busy.
     */
    private void notifyBusyState(final int transactionStatus) {
        NotesWcDefaultJob job = new NotesWcDefaultJob(NOTIFY_TRANSACTION_STATE_JOB) {
            protected IStatus run(IProgressMonitor monitor) {
                // A busy-on equal to the previous status is not notified again; a busy-off is
                // only notified once the busy-on count has dropped to zero. Skipped notifications
                // increase the delay for the next job.
                int scheduledStatus = ((Integer) getData()).intValue();
                try {
                    int delay = getDelay();
                    Thread.currentThread().sleep(delay);
                    // A delivered busy-on does not decrement the count; only a suppressed
                    // duplicate does, so the count still covers the busy-on that was shown.
                    if (scheduledStatus == 1) {
                        if (scheduledStatus == _previousTransactionStatus) {
                            setBusyOnCount(false);
                            setDelay(delay + TIME_INTERVAL);
                            return Status.CANCEL_STATUS;
                        }
                    } else {
                        setBusyOnCount(false);
                        if (getBusyOnCount() != 0) {
                            setDelay(delay + TIME_INTERVAL);
                            return Status.CANCEL_STATUS;
                        }
                    }
                }
                catch (InterruptedException e) {
                    if (NotesWcLogger.get().isLoggable(Level.FINE)) {
                        NotesWcLogger.get().log(Level.FINE, " Transaction notification thread is blocked");
                    }
                }

                _delay = START_TIME;
                _previousTransactionStatus = scheduledStatus;
                notifyTransactionStatus(scheduledStatus);
                return Status.OK_STATUS;

            }
        };
        job.setRule(notifyJobSchedulingRule);
        job.setData(new Integer(_transactionStatus));
        job.schedule();

    }

    synchronized public int getBusyOnCount() {
        return _busyOnCount;
    }

    /**
     * Never goes below zero, so extra busy-off messages cannot drive the count negative.
     */
    synchronized public void setBusyOnCount(boolean increment) {
        if (increment) {
            _busyOnCount++;
        } else {
            _busyOnCount--;
            if (_busyOnCount < 0)
                _busyOnCount = 0;
        }
    }

    /**
     * Caps the notification delay at MAX_DELAY, so even after many skips a job sleeps at most 300
     * ms.
     */
    synchronized public void setDelay(int delay) {
        if (delay > MAX_DELAY)
            delay = MAX_DELAY;
        _delay = delay;
    }

    synchronized public int getDelay() {
        return _delay;
    }

    /**
     * A null listener fails the instanceof test and is not added.
     */
    public void addListener(ITransactionStatusListener l) {
        synchronized (s_list) {
            if (l instanceof ITransactionStatusListener) {
                s_list.add(l);
            }
        }
    }

    /**
     * Builds a type 1 event carrying the status and schedules a separate job for each listener, so
     * listener code runs off the caller's thread and one slow listener does not hold up the
     * others; the list lock is held only while scheduling.
     */
    public void notifyTransactionStatus(int transactionStatus) {
        synchronized (s_list) {
            Iterator cursor = s_list.iterator();
            final ITransactionEvent event = new ITransactionEvent();
            event.eventType = 1;
            event.status = transactionStatus;

            while (cursor.hasNext()) {
                final ITransactionStatusListener element = (ITransactionStatusListener) cursor.next();
                NotesWcDefaultJob job = new NotesWcDefaultJob(NotesWcLogger
                        .getResourceString("str.notes.transactionservices.notifystatus")) {
                    // The job ensures that event is send from an async thread
                    @Override
                    protected IStatus run(IProgressMonitor monitor) {
                        if (NotesWcLogger.get().isLoggable(Level.FINEST)) {
                            NotesWcLogger.get().log(Level.FINEST, " Notify Transaction status " + event);
                        }
                        element.handleEvent(event);
                        return Status.OK_STATUS;
                    }
                };
                job.schedule();
            }
        }
    }

    /**
     * Returns whether the listener was removed; null returns false.
     */
    public boolean removeListener(ITransactionStatusListener l) {
        synchronized (s_list) {
            boolean results = false;
            if (l instanceof ITransactionStatusListener) {
                results = s_list.remove(l);
            }
            return results;
        }
    }

    /**
     * On the UI thread, builds a list of Notes views, then hands a copy to a background job that
     * sets each view's busy state.
     */
    public void unBlockClient(final boolean isBusy) {
        NotesWcDefaultUIJob unBlockJob = new NotesWcDefaultUIJob(UNBLOCK_CLIENT_UIJOB) {
            @Override
            public IStatus runInUIThread(IProgressMonitor monitor) {
                if (NotesWcLogger.get().isLoggable(Level.FINE)) {
                    NotesWcLogger.get().fine(isBusy ? "Show" : "Hide transparent glass window UI Job initiated ");
                }

                ArrayList notesViews = null;
                // A busy request blocks the Notes views of the active page and remembers them; a
                // later hide request uses that remembered list, not the current page.
                if (isBusy) {
                    // collect the Notes views of the active page to block them

                    IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
                    if (window == null) {
                        return Status.CANCEL_STATUS;
                    }
                    IWorkbenchPage activePage = window.getActivePage();
                    if (activePage == null) {
                        return Status.CANCEL_STATUS;
                    }
                    IViewReference[] viewRefs = activePage.getViewReferences();
                    if (viewRefs == null) {
                        return Status.CANCEL_STATUS;
                    }

                    _notesBusyViewList.clear();
                    for (int i = 0; i < viewRefs.length; i++) {
                        IWorkbenchPart part = viewRefs[i].getPart(false);
                        if (part instanceof NotesView) {
                            _notesBusyViewList.add(part);
                        }
                    }
                    notesViews = (ArrayList) _notesBusyViewList.clone();
                } else if (!isBusy && _notesBusyViewList.size() != 0) {
                    notesViews = (ArrayList) _notesBusyViewList.clone();
                    _notesBusyViewList.clear();
                }
                final ArrayList arrList = notesViews;
                NotesWcDefaultJob job = new NotesWcDefaultJob(NOTIFY_ALLVIEWS_JOB) {
                    @Override
                    protected IStatus run(IProgressMonitor monitor) {
                        ArrayList notesBusyViews = (ArrayList) getData();
                        Iterator iter = notesBusyViews.iterator();
                        while (iter.hasNext()) {
                            NotesView part = (NotesView) iter.next();
                            if (part == null)
                                continue;
                            part.setBusyState(isBusy);
                            if (NotesWcLogger.get().isLoggable(Level.FINE) && part.getNotesControl() != null) {
                                NotesWcLogger.get().fine(
                                        (isBusy ? "Show" : "Hide transparent glass window for this notes control handle"
                                                + part.getNotesControl().getHandleNative()));
                            }
                        }
                        // The job clears its own copy; the remembered list was already handled on
                        // the UI thread.
                        notesBusyViews.clear();
                        return Status.OK_STATUS;
                    }
                };

                if (arrList != null && arrList.size() > 0) {
                    job.setData(arrList);
                    job.schedule();
                } else {
                    if (NotesWcLogger.get().isLoggable(Level.FINE)) {
                        NotesWcLogger.get().fine((isBusy ? "Show" : "Hide transparent glass window failed "));
                    }
                }
                return Status.OK_STATUS;
            }

        };
        unBlockJob.setRule(_unBlockSchedulingRule);
        unBlockJob.schedule();

    }

    /**
     * Called by each view when its failover finishes. Example: with two tracked views, the first
     * report leaves one, so nothing is sent; the second empties the list and the reply carries
     * that report's status. Reports from objects that are not Notes views, or made before any
     * failover list exists, notify at once.
     */
    public void updateTransactionCompletionStatus(Object obj, boolean status) {
        if (NotesWcLogger.get().isLoggable(Level.FINE)) {
            NotesWcLogger.get().fine(
                    "Failover process " + (status ? " completed" : "failed") + " for view " + obj);
        }

        if (_notesFailoverViewList != null && obj instanceof NotesView) {
            _notesFailoverViewList.remove(obj);
            NotesView view = (NotesView) obj;

            if (_notesFailoverViewList.isEmpty() && !view.isCompApp()) {
                notifyFailoverComplete(status);
            }
        } else {
            notifyFailoverComplete(status);
        }
    }

    /**
     * Skips when a reply has already been posted and no failover is in progress; otherwise
     * schedules the reply job with a 250 ms delay, captures the current failover event, and clears
     * the in-progress flag straight away.
     */
    private void notifyFailoverComplete(final boolean status) {
        if (_notifiedToNotes && !_isFailoverInProgress) {
            if (NotesWcLogger.get().isLoggable(Level.FINE)) {
                NotesWcLogger.get().fine("Returning from notifyFailoverComplete as we got these values for _notifiedToNotes: "
                        + _notifiedToNotes + ", and _isFailoverInProgress:" + _isFailoverInProgress);
            }
            return;
        }

        // proxy to notify to notes whenever failover is complete
        _notifiedToNotes = false;
        NotesWcDefaultJob notifyNotes = new NotesWcDefaultJob(UPDATE_TRANSACTION_STATUS_JOB) {
            @Override
            protected IStatus run(IProgressMonitor monitor) {
                // Re-checked inside the job so that, if several reply jobs are queued, only the
                // first one to run posts a reply.
                if (!_notifiedToNotes) {
                    _notifiedToNotes = true;
                    if (_failoverEvent == null) {
                        return Status.OK_STATUS;
                    }
                    ITransactionEvent t = _failoverEvent;
                    // Prefers the event captured when the job was scheduled, so if a new failover
                    // replaced _failoverEvent in the meantime, the earlier event is the one
                    // answered.
                    if (getData() != null && _failoverEvent != getData()) {
                        t = (ITransactionEvent) getData();
                    }

                    // Example reply for id T1 and success: <request><failover transactionid="T1"
                    // headlessdbid="…"  runtimeid="…"  status="1"/></request>.
                    StringBuffer buffer = new StringBuffer(100);
                    buffer.append(falioverMsg1);
                    buffer.append(t.getData("id"));
                    buffer.append(falioverMsg2);
                    buffer.append(t.getData("headlessdbid"));
                    buffer.append(falioverMsg3);
                    buffer.append(t.getData("runtimeid"));
                    buffer.append(falioverMsg4);
                    buffer.append(status ? "1" : "0");
                    buffer.append(falioverMsg5);
                    NotesDispatcherService.getInstance().postMessage(buffer.toString());

                    // Only the current event is disposed and cleared; an older captured event
                    // leaves the new failover's event in place.
                    if (t == _failoverEvent) {
                        _failoverEvent.dispose();
                        _failoverEvent = null;
                    }

                    if (NotesWcLogger.get().isLoggable(Level.FINE)) {
                        NotesWcLogger.get().fine(
                                "Notified Notes for failover completion " + buffer);
                    }
                } else {
                    if (NotesWcLogger.get().isLoggable(Level.FINE)) {
                        NotesWcLogger.get().fine("While notifying Notes about failover completion, we got these values for _notifiedToNotes: "
                                + _notifiedToNotes + ", and _isFailoverInProgress:" + _isFailoverInProgress);
                    }
                }
                return Status.OK_STATUS;
            }
        };
        notifyNotes.setData(_failoverEvent);
        // The 250 ms delay gives other views' completion reports time to arrive before the reply
        // is posted.
        notifyNotes.setPriority(Job.DECORATE); // to give low priority for cleanup code.
        notifyNotes.schedule(250);
        _isFailoverInProgress = false;
    }

}
