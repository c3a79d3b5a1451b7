/*
 * Acts as a search engine delegate that opens search results in a separate Notes view instead of
 * returning a result page. setData stores a base URL; search then builds the standalone OpenView
 * URL through CurrentSearchAction.getURL and schedules a system UI job that opens the view with
 * createNotesView. Without a stored URL, or if no URL can be built, search does nothing, and it
 * always returns null, as do the location and sort-option queries.
 */
package com.ibm.workplace.noteswc.search;

import com.ibm.rcp.search.engines.SearchEngineDelegate;
import com.ibm.rcp.search.engines.data.SearchLocation;
import com.ibm.rcp.search.engines.data.SearchQuery;
import com.ibm.rcp.search.engines.data.SearchSortOption;
import com.ibm.rcp.search.engines.results.SearchResultPage;
import com.ibm.rcp.search.ui.UISearchRegistry;
import com.ibm.workplace.noteswc.NotesViewContext;
import com.ibm.workplace.noteswc.NotesWcLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.progress.UIJob;

public class NotesSearchAction implements SearchEngineDelegate {

    private static final String NOTES_VIEW_ID = "com.ibm.workplace.noteswc.views.NotesView";

    public static final String TYPE_DATABASE = "SearchDatabase";

    public static final String TYPE_VIEW = "SearchView";

    private static Logger s_logger = NotesWcLogger.get();

    private String secondaryId;

    /**
     * Set only through setData; while null, search opens nothing.
     */
    String url;

    public SearchResultPage search(SearchQuery query) {
        if (url != null) {
            // Type "SearchView" keeps the full URL with no database cut, and standalone=true
            // appends the "?OpenView&hidenavigator=1&standalone=1&sblock=1&query=" form.
            String notesquery = CurrentSearchAction.getURL(url, "SearchView", query, true);
            // The context is built before the null check, but the job that uses it is scheduled
            // only for a non-null URL.
            final NotesViewContext notesviewcontext = new NotesViewContext(notesquery, null);
            if (notesquery != null) {
                UIJob job = new UIJob(NotesWcLogger
                        .getResourceString("str.notes.searchaction.search")) {
                    @Override
                    public IStatus runInUIThread(IProgressMonitor monitor) {
                        CurrentSearchAction.createNotesView(notesviewcontext, true,
                                UISearchRegistry.getInstance().getAction(getClass().getName()));
                        return Status.OK_STATUS;
                    }
                };
                job.setSystem(true);
                job.schedule();
            }
        }
        return null;
    }

    public void setData(String data) {
        url = data;
    }

    public SearchLocation[] getLocations() {
        return null;
    }

    public SearchSortOption[] getSortOptions() {
        return null;
    }

    public static String getURL(String urlString, String type, SearchQuery query) {
        if (urlString == null)
            return null;

        String notesUrl = urlString;
        if (type.equalsIgnoreCase("SearchDatabase"))
            notesUrl = getDatabaseURL(notesUrl);
        if (notesUrl == null || notesUrl.trim().length() == 0)
            return null;
        // Lowercasing covers the whole URL; one trailing slash is removed before the scheme is
        // prefixed.
        notesUrl = notesUrl.trim().toLowerCase();
        int length = notesUrl.length();
        if (length > 0 && notesUrl.endsWith("/")) {
            notesUrl = notesUrl.substring(0, --length);
        }
        if (length > 0 && !notesUrl.startsWith("notes://"))
            notesUrl = "notes://" + notesUrl;
        String queryText = query.getText().trim();
        if (queryText.length() > 0) {
            notesUrl = notesUrl + "?SearchView&sbcontrol=1&query=";
            try {
                queryText = URLEncoder.encode(queryText, "UTF-8");
                // URLEncoder writes spaces as '+' and real plus signs as "%2B", so only spaces
                // become "%20".
                queryText = queryText.replaceAll("\\+", "%20");
            } catch (UnsupportedEncodingException e) {
            }
        }
        notesUrl = notesUrl + queryText;
        return notesUrl;
    }

    /**
     * Same cut to server and database as in CurrentSearchAction; when the scheme is absent the cut
     * starts from the beginning of the string.
     */
    private static String getDatabaseURL(String str) {
        if (str == null)
            return null;
        if (str.trim().length() == 0)
            return null;
        String lower = str.toLowerCase();
        int i = lower.indexOf("notes://");
        if (i >= 0)
            i += "notes://".length() - 1;
        i = lower.indexOf('/', i + 1);
        if (i < 0)
            return null;
        i = lower.indexOf('/', i + 1);
        if (i < 0)
            return str;
        return str.substring(0, i);
    }

}
