/*
 * Receives search-bar IPC events, parses each payload into a SearchBarResponse and routes it by
 * container. It goes either to the matching NotesView or to the NotesSearchBarControl registered
 * for the response's native handle. When no control is registered yet for that handle, the
 * response waits in a per-handle queue. The control's bar drains that queue with popMessage once
 * it adopts the handle, and disposal or a failed adoption drops it with clearMessages.
 */
package com.ibm.workplace.noteswc.search;

import com.ibm.rcp.search.engines.data.SearchQuery;
import com.ibm.rcp.search.ui.history.SearchHistory;
import com.ibm.rcp.search.ui.history.SearchHistoryEntry;
import com.ibm.workplace.notes.ipc.listener.IpcEvent;
import com.ibm.workplace.notes.ipc.listener.IpcListener;
import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.noteswc.NotesViewContext;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.views.NotesView;

import java.io.ByteArrayInputStream;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.logging.Level;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.progress.UIJob;

public class SearchBarHandler implements IpcListener
{
    /**
     * Used for delay the searchbar response until the searchbar is set to the control.
     */
    private static final Hashtable _table = new Hashtable();

    /**
     * Adds at the head of the handle's list while popMessage takes from the tail, so messages come
     * out in the order they arrived. Null responses and handle 0 are dropped.
     */
    protected static void putMessage(SearchBarResponse resp)
    {
        if (resp == null) {
            return;
        }
        int hwndNative = resp.gethwndNative();
        if (hwndNative != 0) {
            Integer key = new Integer(hwndNative);
            LinkedList list = (LinkedList) _table.get(key);
            if (null == list) {
                list = new LinkedList();
                _table.put(key, list);
            }
            list.addFirst(resp);
        }
    }

    /**
     * Returns null when the handle has no list or the list is empty, which ends the drain loop.
     */
    protected static SearchBarResponse popMessage(int hwndNative)
    {
        SearchBarResponse resp = null;
        Integer key = new Integer(hwndNative);
        LinkedList list = (LinkedList) _table.get(key);
        if ((null != list) && !list.isEmpty()) {
            resp = (SearchBarResponse) list.removeLast();
        }
        return resp;
    }

    protected static void clearMessages(int hwndNative)
    {
        Integer key = new Integer(hwndNative);
        _table.remove(key);
    }

    /**
     * For a registered control, the command runs on the UI thread through a system UI job. For an
     * unregistered handle, it is queued for later replay.
     */
    private void handleSearchBarResponse(final SearchBarResponse resp)
    {
        final NotesSearchBarControl bar = NotesSearchBarControl.getBar(resp.gethwndNative());
        if (bar == null) {
            putMessage(resp);
            return;
        }

        UIJob job = new UIJob(NotesWcLogger.getResourceString("str.notes.searchbar.render")) {

            @Override
            public IStatus runInUIThread(IProgressMonitor monitor)
            {
                bar.runCommand(resp);
                return Status.OK_STATUS;
            }
        };
        job.setSystem(true);
        job.schedule();
    }

    /**
     * Applies the command to the view's search-bar visibility. For a run-query command it records
     * the query in the search history rather than running it here. Responses for unknown views are
     * ignored.
     */
    private void handleSearchViewResponse(SearchBarResponse resp)
    {
        NotesView view = NotesView.getNotesView(resp.gethwndNative());
        if (view == null)
            return;
        switch (resp.getCommand()) {
        case 1: // show window
            view.setIsSearchBarVisible(true);
            break;
        case 2: // hide window
            view.setIsSearchBarVisible(false);
            break;
        case 4: // run query
            // The query goes into history only when the view's search action has an id and a Notes
            // query URL can be built for the view location. That URL is kept in the query's
            // notesquery property.
            IAction action = NotesView.getSearchAction(1, view.getContext());
            if (action != null) {
                if (action.getId() == null) {
                    return;
                }
                String text = resp.getText().trim();
                SearchQuery query = new SearchQuery(text);
                String notesQuery = CurrentSearchAction.getURL(view.getContext().getSearchUrl(NotesViewContext.LOCATION_VIEW), "SearchView", query, true);
                if (notesQuery != null) {
                    query.setProperty("notesquery", notesQuery);
                    SearchHistoryEntry entry = new SearchHistoryEntry(query, action.getId(), action, "com.ibm.notes.search.bar");
                    SearchHistory.getInstance().add(entry);
                }
            }
            break;
        // Any other command sets visibility from the height: above 0 shows the bar, while 0 or
        // less hides it.
        default:
            if (resp.getHeight() > 0) {
                view.setIsSearchBarVisible(true);
            }
            else {
                view.setIsSearchBarVisible(false);
            }
        }
    }

    /**
     * Only events of this type carrying a byte array are handled. Responses with handle 0 or an
     * unknown container are dropped, and unparseable XML is only logged at finest level.
     */
    @Override
    public void handleEvent(IpcEvent event)
    {
        Object data = event.data;
        // search bar IPC event
        if (event.type == 16) {
            if (data instanceof byte[]) {
                byte[] xml = (byte[]) data;
                try {
                    SearchBarResponse resp = new SearchBarResponse(new ByteArrayInputStream(xml));
                    resp.Parse();
                    if (resp.gethwndNative() != 0) {
                        int container = resp.getContainer();
                        if (container == 2) { // search view
                            handleSearchViewResponse(resp);
                        }
                        else if (container == 1) { // search bar
                            handleSearchBarResponse(resp);
                        }
                    }
                }
                catch (ParserException e) {
                    if (NotesWcLogger.get().isLoggable(Level.FINEST)) {
                        NotesWcLogger.get().finest("ParserException for XML of NOTES_SEARCH_BAR" + e.getMessage());
                    }
                }
            }
        }
    }
}
