package com.ibm.workplace.noteswc.util;

import com.ibm.rcp.propertybroker.swt.SWTHelper;
import com.ibm.workplace.noteswc.NotesWcDefaultJob;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.views.NotesView;

import java.util.Hashtable;
import java.util.logging.Level;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;

/**
* Class that is responsible for notifying anyone who cares
* that a view has been created.
*
*/
public class ViewCreationNotifier {
    // Member Variables
    private static ViewCreationNotifier _instance;
    /**
     * Maps a key (an Integer control handle or a full view id String) to the ListenerList of
     * listeners waiting for that key.
     */
    private Hashtable _listenerList;

    /**
     * Get the instance of the view creation notifier.
     * 
     * @return The instance.
     */
    public synchronized static ViewCreationNotifier getInstance() {
        if (_instance == null) {
            _instance = new ViewCreationNotifier();
        }
        return _instance;
    }

    /**
     * Private Constructor.
     */
    private ViewCreationNotifier() {
        _listenerList = new Hashtable();
    }


    /**
     * Register a listener with the view creation notifier.
     * 
     * @param view The view to listen for. Could be a NotesControlId or a full view id
     * @param viewListener Listener to handle an event fired by this notifier.
     */
    public synchronized void registerListener(Object view, Listener viewListener) {
        if (NotesWcLogger.get().isLoggable(Level.FINE)) {
            NotesWcLogger.get().fine("ViewCreationNotifier:Added key: " + view + " and listener: "
                    + viewListener);
        }

        // The same key always reuses one ListenerList, so a second listener for a view joins the
        // first instead of replacing it.
        Object listeners = _listenerList.get(view);

        if (listeners == null) {
            listeners = new ListenerList();
        }
        ((ListenerList) listeners).add(viewListener);

        // Putting back an existing list is harmless; for a new list this is what makes it
        // reachable.
        _listenerList.put(view, listeners);
    }

    /**
     * Unregister a listener with the view creation notifier.
     * 
     * @param view The view to unregister with
     * @param viewListener the listener to remove
     */
    public synchronized void unregisterListener(Object view, Listener viewListener) {

        if (NotesWcLogger.get().isLoggable(Level.FINE)) {
            NotesWcLogger.get().fine(
                    "ViewCreationNotifier:Removed key: " + view + " and listener: " + viewListener);
        }
        ListenerList listeners = (ListenerList) _listenerList.get(view);

        if (listeners == null) {
            return;
        }

        listeners.remove(viewListener);

        // Dropping empty lists lets notifyListeners skip scheduling a job when nobody is waiting
        // for either key.
        if (listeners.isEmpty()) {
            _listenerList.remove(view);
        }
    }

    /**
     * Notify any listeners, who care about this particular view id, 
     * or particular NotesControlId.
     * 
     * @param part The part that has just been created.
     * @param notesControlId  The control ID of the part that has been created.
     */
    public void notifyListeners(final IWorkbenchPart part, final int notesControlId) {
        if (NotesWcLogger.get().isLoggable(Level.FINE))
            NotesWcLogger.get().fine(
                    "notifying view creation listeners for part" + part
                            + " and NotesControlId: " + notesControlId);

        // Boxed so it matches keys registered as Integer; a registration under another numeric
        // type would never be found.
        final Integer hwndKey = new Integer(notesControlId);

        String viewId = null;
        if (part instanceof IViewPart) {
            viewId = SWTHelper.getFullViewID((IViewPart) part);
        }
        // Stays null for parts that are not IViewPart, so only the handle key can match them.
        final String viewIdKey = viewId;

        // Early exit avoids creating a job when neither the handle key nor the view id key has
        // listeners.
        if (_listenerList.get(hwndKey) == null
                && (viewIdKey == null || _listenerList.get(viewIdKey) == null)) {
            return;
        }

        // Listeners are called later on the job thread, not the caller's; the map is read again
        // then, so listeners removed in between are not called.
        Job job = new NotesWcDefaultJob("Notify View Creation", part) {
            protected IStatus run(IProgressMonitor monitor) {
                Event event = new Event();
                event.doit = true;
                // getData() is inherited from NotesWcDefaultJob; anything other than a NotesView
                // is marked as headless below.
                event.data = getData();

                // hwnd is stored here
                event.detail = hwndKey.intValue();

                if (event.data != null && !(event.data instanceof NotesView)) {
                    // this is a headless event
                    event.text = "headless";
                }

                // fire matching listener for the hwnd
                Object listeners = _listenerList.get(hwndKey);

                if (listeners != null) {
                    // Iterates over the array returned by getListeners, so a listener may
                    // unregister itself during handleEvent.
                    Object[] list = ((ListenerList) listeners).getListeners();
                    for (int i = 0; i < list.length; i++) {
                        ((Listener) list[i]).handleEvent(event);
                    }
                }
                // fire matching listener for the view id
                if (viewIdKey != null) {
                    // Listeners under the handle key run before those under the view id key, and
                    // all of them receive the same Event object.
                    listeners = _listenerList.get(viewIdKey);

                    if (listeners != null) {
                        Object[] list = ((ListenerList) listeners).getListeners();
                        for (int i = 0; i < list.length; i++) {
                            ((Listener) list[i]).handleEvent(event);
                        }
                    }
                }

                return Status.OK_STATUS;
            };
        };

        // A system job at interactive priority keeps the notification out of the progress UI and
        // runs it ahead of background work.
        job.setPriority(Job.INTERACTIVE);
        job.setSystem(true);
        job.schedule();

    }

    /**
     * Notify any listeners, who care about the specific view id, or who
     * care about the specific NotesControlId.
     * 
     * @param view that has just been created.
     */
    public void notifyListeners(NotesView view) {
        // With no Notes control there is no handle to key on, so nothing is notified.
        if (view == null || view.getNotesControl() == null) {
            return;
        }
        notifyListeners(view, view.getNotesControl().getHandleNative());
    }

}
