/*
 * Keeps a registry of open sharing-session objects keyed by session or meeting id, and tells
 * registered listeners of each change through a status number. Both openDialog overloads follow
 * the same steps: they notify the plugin that a session started, broadcast status 1, then create
 * and store a host or viewer object. closeDialog notifies the plugin that the session stopped,
 * broadcasts status 0, then disposes the stored object and removes it. All state sits in one
 * lazily created instance that callers obtain through getDialogManager.
 */
package com.ibm.collaboration.realtime.instantshare.pages;

import com.ibm.collaboration.realtime.instantshare.InstantSharePlugin;
import com.ibm.collaboration.realtime.instantshare.actions.HostingStatusListener;
import com.ibm.collaboration.realtime.meeting.Meeting;
import com.ibm.collaboration.realtime.meeting.MeetingParticipant;
import com.ibm.collaboration.realtime.people.Person;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.widgets.Shell;

/**
 * This class manages the hosting and viewing session dialogs.
 * 
 */
public class DialogManager {
    /**
     * Maps a generated session id (hosting) or a meeting id (viewing) to the Host, AlternateHost,
     * Viewer or AlternateViewer created for it; closeDialog looks entries up here to dispose them.
     */
    private HashMap _dialogHashMap = null;
    /**
     * Set on the first call to getDialogManager and returned unchanged afterwards.
     */
    private static DialogManager _singleton = null;
    /**
     * Listeners are called in the order they were added each time changeHostingStatus runs.
     */
    private List _hostingStatusListeners = null;

    /**
     * Private, so instances come only from getDialogManager; the map starts with capacity 10.
     */
    private DialogManager() {
        _dialogHashMap = new HashMap(10);
        _hostingStatusListeners = new ArrayList();
    }

    /**
     * Add a hostingStatusListener to the API
     * 
     * @param hostingStatusListener
     */
    public void addHostingStatusListener(final HostingStatusListener hostingStatusListener) {
        // Duplicates are not filtered, so a listener added twice receives each status twice.
        _hostingStatusListeners.add(hostingStatusListener);
    }

    /**
     * Remove a hostingStatusListener from the API
     * 
     * @param hostingStatusListener
     */
    public void removeHostingStatusListener(final HostingStatusListener hostingStatusListener) {
        // List.remove drops only the first matching entry, so a listener added twice stays
        // registered once.
        _hostingStatusListeners.remove(hostingStatusListener);
    }

    /**
     * Change the hosting status. Call broadcasts the status to listeners.
     * 
     * @param status
     */
    public void changeHostingStatus(int status) {
        // The level check skips the Integer boxing and the entering record unless FINEST tracing
        // is enabled.
        if (logger.isLoggable(Level.FINEST)) {
            logger.entering(DialogManager.class.getName(), "changeHostingStatus", Integer
                    .valueOf(status));
        }

        // Broadcast message
        Iterator iter = _hostingStatusListeners.iterator();
        // Each listener runs synchronously on the caller's thread; an exception thrown by one ends
        // the loop, so later listeners are not notified.
        while (iter.hasNext()) {
            HostingStatusListener hostingStatusListener = (HostingStatusListener) iter.next();
            hostingStatusListener.hostingStatusChanged(status);
        }

        if (logger.isLoggable(Level.FINEST)) {
            logger.exiting(DialogManager.class.getName(), "changeHostingStatus");
        }
    }

    /**
     * Obtain the Singleton
     */
    public static DialogManager getDialogManager() {
        // The first call creates the instance, and every later call returns that same object.
        if (_singleton == null) {
            _singleton = new DialogManager();
        }
        return _singleton;
    }

    /**
     * Method openDialog. Open the hosting session Dialog.
     * 
     * @param persons
     *            - The persons to be invited into the session
     * @param sharingType
     *            the sessions sharingType
     * @param sharingSubtype
     *            the sessions sharingSubtype
     */
    public void openDialog(Person[] persons, int sharingType, int sharingSubtype) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, "Trace entering method: openDialog({0}, {1})", new Object[] {
                Integer.valueOf(sharingType), Integer.valueOf(sharingSubtype)});
        }

        // Generate a session ID unique to this dialog
        String sessionId = "INSTANTSHARE$" + String.valueOf(System.currentTimeMillis());
        Shell dialog = new Shell(192);

        if (logger.isLoggable(Level.FINE)) {
            logger.fine("Create Host, sharing type:" + sharingType + ", sharing subtype:"
                    + sharingSubtype + ")");
        }

        // The plugin is notified and status 1 is broadcast before the host object is built, so
        // listeners learn of the session while it is still being set up.
        InstantSharePlugin.getDefault().sessionStarted();
        changeHostingStatus(1);

        // The "useAlternateServer" preference picks the host class: true builds an AlternateHost
        // without the Shell, false builds a Host that receives it. Both are stored under the
        // millisecond-based sessionId, so two calls within the same millisecond share a key and
        // the second entry replaces the first.
        if (InstantSharePlugin.getDefault().getPreferenceStore().getBoolean(
                "useAlternateServer")) {
            if (logger.isLoggable(Level.FINE)) {
                logger.log(Level.FINE, "openDialog: initiating AlternateHost");
            }
            AlternateHost alternateHost = new AlternateHost(sessionId, persons, sharingType,
                    sharingSubtype);
            _dialogHashMap.put(sessionId, alternateHost);
        } else {
            if (logger.isLoggable(Level.FINE)) {
                logger.log(Level.FINE, "openDialog: initiating Host");
            }
            Host host = new Host(dialog, sessionId, persons, sharingType, sharingSubtype);
            _dialogHashMap.put(sessionId, host);
        }

        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, "Trace exiting method: openDialog()");
        }
    }

    /**
     * Method openDialog. Open the viewing session Dialog.
     * 
     * @param meeting
     *            - The session to be joined - cannot be null
     * @param meetingParticipant
     *            - meeting participant
     * @param useAlternateViewer
     *            - use alternate viewer
     */
    public void openDialog(Meeting meeting, MeetingParticipant meetingParticipant,
            boolean useAlternateViewer) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, "Trace entering method: openDialog({0}, {1}, {2})", new Object[] {
                    meeting, meetingParticipant, Boolean.valueOf(useAlternateViewer)});
        }

        // Uses the same start sequence as the hosting overload: plugin notification, then status
        // 1, then creation of the viewer.
        InstantSharePlugin.getDefault().sessionStarted();
        changeHostingStatus(1);

        // Either viewer is keyed by meeting.getMeetingId(), so that is the id closeDialog must
        // receive to dispose it.
        if (useAlternateViewer) {
            AlternateViewer alternateViewer = new AlternateViewer(meeting, meetingParticipant);
            _dialogHashMap.put(meeting.getMeetingId(), alternateViewer);
        } else {
            Viewer viewer = new Viewer(meeting, meetingParticipant);
            _dialogHashMap.put(meeting.getMeetingId(), viewer);
        }

        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, "Trace exiting method: openDialog()");
        }
    }

    /**
     * Close the session hostingDialog (both create host session and view session).
     * 
     * @param sessionId
     *            the sessionId under which the dialog was registered
     */
    public void closeDialog(String sessionId) {
        if (logger.isLoggable(Level.FINE)) {
            logger.fine("Close Dialogs, perform cleanup.");
        }

        // The object is fetched before the stop notifications so that it can be disposed after
        // them.
        Object dialog = _dialogHashMap.get(sessionId);

        // Plugin stop and status 0 are sent even when nothing is registered under sessionId; for
        // example, an unknown or already closed id still broadcasts 0.
        InstantSharePlugin.getDefault().sessionStopped();
        changeHostingStatus(0);

        if (dialog != null) {
            // Each of the four registered types is disposed through its own dispose method; an
            // object of any other type would be removed without being disposed.
            if (dialog instanceof AlternateHost) {
                AlternateHost alternateHost = (AlternateHost) dialog;
                alternateHost.dispose();
            } else if (dialog instanceof Host) {
                Host host = (Host) dialog;
                host.dispose();
            } else if (dialog instanceof Viewer) {
                Viewer viewer = (Viewer) dialog;
                viewer.dispose();
            } else if (dialog instanceof AlternateViewer) {
                AlternateViewer alternateViewer = (AlternateViewer) dialog;
                alternateViewer.dispose();
            }
            // Removal happens only for a found entry, so closing the same id twice disposes the
            // object once.
            _dialogHashMap.remove(sessionId);
        }
    }

    /**
     * Shared by every method here; each trace call is wrapped in a level check.
     */
    static final Logger logger = Logger.getLogger(DialogManager.class.getName());
}
