/*
 * Provides a search action that turns the search bar's query into a Notes URL for the current view
 * or database and opens it. A search runs in a UI job: it builds the URL from a stored URL or from
 * the active Notes view, stores it on the query, then either opens a separate Notes view through
 * createNotesView or an embedded one through NotesViewHelper, and moves the matching history entry
 * to the top. The action also acts as its own element factory: saveState writes its name, type,
 * URL and a PNG copy of its icon to a memento, and createElement rebuilds a standalone action from
 * that memento. The static launch context is set only while createNotesView shows a view.
 */
package com.ibm.workplace.noteswc.search;

import com.ibm.rcp.search.engines.data.SearchQuery;
import com.ibm.rcp.search.ui.SearchPerspective;
import com.ibm.rcp.search.ui.actions.IPersistableSearchAction;
import com.ibm.rcp.search.ui.actions.SearchQueryAction;
import com.ibm.rcp.search.ui.history.SearchHistory;
import com.ibm.rcp.search.ui.history.SearchHistoryEntry;
import com.ibm.workplace.noteswc.NotesViewContext;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.NoteswcPlugin;
import com.ibm.workplace.noteswc.views.NotesView;
import com.ibm.workplace.noteswc.views.NotesViewHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.ui.IElementFactory;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

public class CurrentSearchAction extends SearchQueryAction implements IPersistableSearchAction, IElementFactory {

    /**
     * Shared across all instances and guarded by the synchronized accessors; it holds a value only
     * during createNotesView's call to show the view.
     */
    private static NotesViewContext launchContext = null;
    private static final String KEY_NOTES_ICON_FILE = "FileIcon";
    public static final String KEY_NOTES_URL = "NotesUrl";
    public static final String KEY_NOTES_NAME = "name";
    public static final String KEY_NOTES_TYPE = "type";
    public static final String KEY_NOTES_QUERY = "notesquery";
    public static final String TYPE_DATABASE = "SearchDatabase";
    public static final String TYPE_VIEW = "SearchView";

    public static synchronized NotesViewContext getLaunchContext() {
        return launchContext;
    }

    public static synchronized void setLaunchContext(NotesViewContext launchcontext) {
        launchContext = launchcontext;
    }

    private static Logger s_logger = NotesWcLogger.get();
    private static final String NOTES_VIEW_ID = "com.ibm.workplace.noteswc.views.NotesView";

    /**
     * Either "SearchView" or "SearchDatabase" in practice; setData defaults a null type to
     * "SearchView".
     */
    private String type;

    /**
     * Filled from the active Notes view on the first search when no URL was given, and reused
     * afterwards.
     */
    private String url;

    /**
     * True for actions restored through createElement; selects the separate OpenView form and
     * opening path.
     */
    private boolean standalone;

    private String secondaryId;

    /**
     * The OpenView form of the last search URL; saveState persists it so a restored action opens
     * standalone.
     */
    private String standaloneUrl;

    private IAction myAction;

    public static final String ID = "com.ibm.workplace.noteswc.search.CurrentSearchAction";

    public CurrentSearchAction() {
        super("", "", null); //$NON-NLS-1$ //$NON-NLS-2$
        url = null;
        standalone = false;
        secondaryId = null;
        standaloneUrl = null;
    }

    public CurrentSearchAction(String id, String text, String type) {
        super(id, text, null);
        url = null;
        standalone = false;
        secondaryId = null;
        standaloneUrl = null;
        setData(type);
    }

    public CurrentSearchAction(String id, String text, String type, String url) {
        this(id, text, type);
        this.url = url;
    }

    /**
     * The type is trimmed before it is stored, and the icon is chosen from it, so changing the
     * type also changes the image.
     */
    public void setData(String type) {
        if (type == null)
            this.type = "SearchView";
        else
            this.type = type.trim();
        setImageDescriptor(getIcon(this.type));
    }

    @Override
    public void search(final SearchQuery query) {
        // Kept in a field so the job below can pass this action to createNotesView.
        myAction = this;
        UIJob job = new UIJob(NotesWcLogger
                .getResourceString("str.notes.searchaction.searching")) {

            private IWorkbenchPage page;

            @Override
            public IStatus runInUIThread(IProgressMonitor monitor) {
                try {
                    String notesquery = query.getProperty("notesquery");
                    // A query that already carries a Notes URL, such as one replayed from history,
                    // skips URL building.
                    if (notesquery == null) {
                        String urlString = url;
                        if (urlString == null) {
                            // search within the Notes view
                            IWorkbenchWindow window = PlatformUI.getWorkbench()
                                    .getActiveWorkbenchWindow();
                            if (window == null)
                                return Status.CANCEL_STATUS;
                            page = window.getActivePage();
                            if (page == null)
                                return Status.CANCEL_STATUS;
                            // If the active part is not a NotesView, the cast throws
                            // ClassCastException, which the catch below turns into a cancelled
                            // job.
                            NotesView nv = (NotesView) page.getActivePart();
                            if (nv == null)
                                return Status.CANCEL_STATUS;
                            urlString = nv.getNotesControl().getUrl();
                            secondaryId = nv.getSecondaryId();

                            url = urlString;
                        }
                        // Both forms are built: the one matching this action's mode is used now,
                        // and the standalone one is kept for saveState.
                        notesquery = getURL(urlString, type, query, standalone);
                        standaloneUrl = getURL(urlString, type, query, true);
                        query.setProperty("notesquery", notesquery);
                    }

                    if (notesquery != null) {
                        if (standalone) {
                            NotesViewContext notesviewcontext = null;
                            // Only URLs with the notes: scheme get a context; otherwise
                            // createNotesView receives null and returns -1 without opening a view.
                            if (notesquery.trim().toLowerCase(Locale.ENGLISH).startsWith("notes:")) {
                                // URL points to Notes embedded view
                                notesviewcontext = new NotesViewContext(notesquery, null);
                            }
                            createNotesView(notesviewcontext, false, myAction);
                        } else {
                            NotesViewHelper.createNotesView(notesquery, 0, false);

                        }

                    }

                    // Looks at the five newest history entries for one with this action's ID, the
                    // same text and the same SCOPE_NAME, then removes it and adds it again with
                    // the current query, so it moves to the top with the built URL attached.
                    SearchHistory history = SearchHistory.getInstance();
                    SearchHistoryEntry[] list = history.getList(5);
                    for (int i = 0; i < 5; i++) {
                        SearchHistoryEntry entry = list[i];
                        String id = entry.getId();
                        if ((id != null && id.equals(CurrentSearchAction.this.getId())
                                && entry.getText().equals(query.getText()) && entry
                                .getQuery().getProperty("SCOPE_NAME").equals(
                                        query.getProperty("SCOPE_NAME")))) {
                            history.removeEntry(entry);
                            history.add(new SearchHistoryEntry(query, entry.getId(), entry
                                    .getAction(), entry.getContainer()));
                            break;
                        }
                    }
                    return Status.OK_STATUS;
                } catch (RuntimeException E) {
                    return Status.CANCEL_STATUS;
                }
            }
        };
        // A system job is not shown in the progress UI; runInUIThread runs later on the display
        // thread, so search returns at once.
        job.setSystem(true);
        job.schedule();
    }

    @Override
    public boolean isEnabled() {
        if (!super.isEnabled())
            return false;

        // An action with a stored URL is always enabled, without checking the active part.
        if (url != null) {
            return true;
        }

        try {
            IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
            if (window == null)
                return false;

            IWorkbenchPage page = window.getActivePage();
            if (page == null)
                return false;

            IWorkbenchPart part = page.getActivePart();
            if (!(part instanceof NotesView))
                return false;

            NotesView nv = (NotesView) part;
            String urlString = nv.getNotesControl().getUrl();
            // The probe query only tests whether the active view's URL can form a search URL;
            // getURL returns null when it cannot.
            String notesquery = getURL(urlString, type, new SearchQuery("test"), false);

            if (notesquery == null || notesquery.trim().length() <= 0)
                return false;
            return true;
        } catch (NullPointerException E) {
            return false;
        }
    }

    @Override
    public String getId() {
        String id = super.getId();
        // The fallback ID depends on the type: "SearchView" gives ID + ".view", "SearchDatabase"
        // gives ID + ".database", and any other type gives the plain ID.
        if (id == null) {
            id = ID;
            if (type.equals("SearchView"))
                id = id + ".view";
            else if (type.equals("SearchDatabase"))
                id = id + ".database";
        }
        return id;
    }

    @Override
    public String getText() {
        String text = super.getText();
        if (text == null) {
            if (type.equals("SearchView"))
                text = NotesWcLogger.getResourceString("str.notes.action.search.view");
            else if (type.equals("SearchDatabase"))
                text = NotesWcLogger.getResourceString("str.notes.action.search.database");
            else
                text = NotesWcLogger.getResourceString("str.notes.action.search");
        }
        return text;
    }

    /**
     * Matching here ignores case, unlike getId and getText; types other than the two known ones
     * get no image.
     */
    private static ImageDescriptor getIcon(String type) {
        if (type.equalsIgnoreCase("SearchDatabase")) {
            return NoteswcPlugin.getDefault().getImageDescriptor(
                    NoteswcPlugin.getResourceString("notes.searchdb.image"));
        }
        // A theme-supplied search icon takes precedence over the plugin's default image.
        if (type.equalsIgnoreCase("SearchView")) {
            ImageDescriptor desc = NoteswcPlugin.getDefault().getThemeSearchViewIcon();
            if (desc != null)
                return desc;
            return NoteswcPlugin.getDefault().getImageDescriptor(
                    NoteswcPlugin.getResourceString("notes.searchview.image"));
        }
        return null;
    }

    /* (non-Javadoc)
     * @see com.ibm.rcp.search.ui.actions.IPersistableSearchAction#saveState(org.eclipse.ui.IMemento)
     */
    @Override
    public void saveState(IMemento memento) {
        // The class name is stored as "id", and createElement passes it back as the restored
        // action's ID.
        memento.putString("id", getClass().getName());
        memento.putString(KEY_NOTES_NAME, getText());
        memento.putString(KEY_NOTES_TYPE, type);
        // Falls back to the plain URL when no search has built a standalone URL yet.
        if (standaloneUrl == null)
            standaloneUrl = url;
        memento.putString(KEY_NOTES_URL, standaloneUrl);
        ImageLoader loader = new ImageLoader();
        loader.data = new ImageData[] { getImageDescriptor().getImageData() };
        String fileName = url.substring(url.indexOf("://") + ("://").length()).replace('/', '$');
        File f = new File(Platform.getPlugin("com.ibm.rcp.search.ui").getStateLocation()
                .toFile()
                + File.separator + fileName);
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e1) {
                return;
            }
        }
        // The PNG is encoded into memory first, so the file is opened only once the image bytes
        // exist.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        loader.save(stream, SWT.IMAGE_PNG);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);
            stream.writeTo(out);
        } catch (FileNotFoundException e) {
            return;
        } catch (IOException e) {
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        // Reached only when the write succeeded; on any earlier return the memento has no icon
        // path and createElement keeps the type's default icon.
        memento.putString(KEY_NOTES_ICON_FILE, f.toString());
    }

    /* (non-Javadoc)
     * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
     */
    @Override
    public Object getAdapter(Class adapter) {
        if (adapter == CurrentSearchAction.class)
            return this;
        if (adapter == IAction.class)
            return this;
        return null;
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IElementFactory#getFactoryId()
     */
    public String getFactoryId() {
        return getClass().getName();
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IElementFactory#createElement(org.eclipse.ui.IMemento)
     */
    public IAdaptable createElement(IMemento memento) {
        // The memento's stored URL is the standalone form when a search built one, and becomes the
        // restored action's url.
        CurrentSearchAction action = new CurrentSearchAction(memento.getString("id"),
                memento.getString(KEY_NOTES_NAME), memento.getString(KEY_NOTES_TYPE), memento
                        .getString(KEY_NOTES_URL));
        // The icon file is loaded only if its path is recorded and the file still exists, so a
        // deleted file just leaves the default icon.
        if (memento.getString(KEY_NOTES_ICON_FILE) != null
                && new File(memento.getString(KEY_NOTES_ICON_FILE)).exists()) {
            ImageLoader loader = new ImageLoader();
            loader.load(memento.getString(KEY_NOTES_ICON_FILE));
            action
                    .setImageDescriptor(ImageDescriptor
                            .createFromImageData(loader.data[0]));
        }
        // Restored actions always open results in a separate Notes view.
        action.setStandalone(true);
        return action;
    }

    /**
     * Builds the Notes URL for a query; standalone selects the standalone OpenView form instead of the
     * embedded SearchView form. Returns null when no base URL can be formed.
     */
    public static String getURL(String urlString, String type, SearchQuery query, boolean standalone) {
        if (urlString == null)
            return null;

        String notesUrl = urlString;
        if (type.equalsIgnoreCase("SearchDatabase"))
            notesUrl = getDatabaseURL(notesUrl);
        if (notesUrl == null || notesUrl.trim().length() == 0)
            return null;
        // The whole URL, path included, is lowercased.
        notesUrl = notesUrl.trim().toLowerCase();
        int length = notesUrl.length();
        // Only one trailing slash is removed, and the guard keeps an empty remainder from gaining
        // the scheme prefix.
        if (length > 0 && notesUrl.endsWith("/")) {
            notesUrl = notesUrl.substring(0, --length);
        }
        if (length > 0 && !notesUrl.startsWith("notes://"))
            notesUrl = "notes://" + notesUrl;
        String queryText = query.getText().trim();
        if (queryText.length() > 0) {
            if (standalone)
                notesUrl = notesUrl + "?OpenView&hidenavigator=1&standalone=1&sblock=1&query=";
            else
                notesUrl = notesUrl + "?SearchView&sbcontrol=1&query=";
            try {
                queryText = URLEncoder.encode(queryText, "UTF-8");
                // URLEncoder writes spaces as '+' and a literal '+' as "%2B", so this replacement
                // only turns encoded spaces into "%20".
                queryText = queryText.replaceAll("\\+", "%20");
            } catch (UnsupportedEncodingException e) {
            }
        }
        notesUrl = notesUrl + queryText;
        return notesUrl;
    }

    private static String getDatabaseURL(String str) {
        if (str == null)
            return null;
        if (str.trim().length() == 0)
            return null;
        String lower = str.toLowerCase();
        // When the scheme is absent the cut starts from the beginning of the string.
        int i = lower.indexOf("notes://");
        if (i >= 0)
            i += "notes://".length() - 1;
        i = lower.indexOf('/', i + 1);
        if (i < 0)
            return null;
        i = lower.indexOf('/', i + 1);
        // With only one slash after the server, the whole input is already server plus database
        // and is returned unchanged; with none, there is no database and null is returned.
        if (i < 0)
            return str;
        return str.substring(0, i);
    }

    public boolean isStandalone() {
        return standalone;
    }

    public void setStandalone(boolean standalone) {
        this.standalone = standalone;
    }

    /**
     * Returns 0 when the view was shown, -1 when there is no active window or no context, and 998
     * when the part fails to initialize.
     */
    public static int createNotesView(NotesViewContext context, boolean checkSwitcherService,
            IAction action) {

        int retVal = 0;

        String url = null;
        String secondaryId = null;

        if (PlatformUI.getWorkbench().getActiveWorkbenchWindow() == null) {
            if (s_logger.isLoggable(Level.FINEST)) {
                s_logger.finest("The Workbench window is null");
            }
            return -1;
        }
        if (context == null) {
            if (s_logger.isLoggable(Level.FINEST)) {
                s_logger.finest("'Null' NotesViewContext is passed to the method.");
            }
            return -1;
        }

        // With a blank URL, the string form of the context's internal Notes value serves as the
        // key for the secondary ID.
        if (context.getUrl() == null || context.getUrl().trim().equals("")) {
            context.setNotesInternal(context.getNotesInternal());
            url = String.valueOf(context.getNotesInternal());
        } else {
            url = context.getUrl();
        }

        // A URL that already has an open view reuses its secondary ID, so that view is activated;
        // an unknown URL gets a new ID from the current time.
        secondaryId = (String) NotesView.getSecondaryIdMap().get(url);
        if (secondaryId == null) {
            secondaryId = String.valueOf(System.currentTimeMillis());
        }

        try {
            // A missing switcher service is only logged; the view is still shown.
            if ((NoteswcPlugin.getDefault().getSwitcherService() == null)) {
                if (s_logger.isLoggable(Level.SEVERE)) {
                    s_logger.severe(NotesWcLogger.getResourceString("err.notes.views.open"));
                }
            }

            // Set the static launch context before the view is shown
            setLaunchContext(context);
            SearchPerspective.showViewInPerspective(NOTES_VIEW_ID, secondaryId,
                    IWorkbenchPage.VIEW_ACTIVATE, action);

            SearchPerspective.setPerspectiveTitle(context.getTitle());

            if (s_logger.isLoggable(Level.FINEST)) {
                s_logger.finest("Before adding to map: the URL: " + url + " and map: "
                        + NotesView.getSecondaryIdMap());
            }

        } catch (PartInitException e) {
            if (s_logger.isLoggable(Level.FINEST)) {
                s_logger.finest("Error in creating NotesView part. The exception is: "
                        + e.getMessage());
            }
            // This path returns before the context is cleared below.
            retVal = 998;
            return retVal;
        }

        // Clear the launch context.
        setLaunchContext(null);
        return retVal;
    }

    public String getCurrentURL() {
        // For a database search, the stored view URL is cut back to server and database.
        if (type.equalsIgnoreCase(TYPE_DATABASE))
            return getDatabaseURL(url);

        return url;
    }

}
