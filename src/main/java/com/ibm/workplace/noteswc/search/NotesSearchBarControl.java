/*
 * Hosts a native Notes search bar inside an application search control and relays state both ways.
 * The control creates one SearchBar child in createPartControl. The bar finds its native window
 * handle from the database key in a background job and adopts it on the UI thread, which registers
 * the control in a static handle table so SearchBarHandler can route IPC responses to it.
 * Searches, visibility and focus go out through SearchBarResponse, and commands come back through
 * runCommand.
 */
package com.ibm.workplace.noteswc.search;

import com.ibm.rcp.jface.action.SActionContributionItem;
import com.ibm.rcp.search.engines.data.SearchQuery;
import com.ibm.rcp.search.ui.controls.ApplicationSearchControl;
import com.ibm.workplace.noteswc.NotesBootstrap;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.NoteswcPlugin;
import com.ibm.workplace.noteswc.swt.NotesControl;

import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

public class NotesSearchBarControl extends ApplicationSearchControl
{
    private static final String COM_IBM_NOTES_CLIENT = "com.ibm.notes.client";
    private static final String PLATFORM_PLUGIN = "platform:/plugin/";
    private static final int URL_PREFIX_LENGTH = PLATFORM_PLUGIN.length();

    /**
     * Shared by all instances: maps a native handle, boxed as Integer, to the control that owns
     * it. putBar fills it, and each entry is removed by handle when its control is disposed.
     */
    private static final Hashtable _table = new Hashtable();

    /**
     * For debounce the query from api.
     */
    private Vector _queryList = new Vector();

    private String dbid;

    /**
     * Null until createPartControl runs, which is why most methods check it first.
     */
    private SearchBar bar;

    private String title;

    /**
     * A control is registered only when its bar already has a nonzero handle. A later put for the
     * same handle replaces the earlier control.
     */
    protected static void putBar(NotesSearchBarControl bar)
    {
        if ((bar == null) || (bar.bar == null)) {
            return;
        }

        int hwndNative = bar.bar.getHandleNative();
        if (hwndNative != 0) {
            Integer key = new Integer(hwndNative);
            _table.put(key, bar);
        }
    }

    protected static NotesSearchBarControl getBar(int hwndNative)
    {
        Integer key = new Integer(hwndNative);
        return (NotesSearchBarControl) _table.get(key);
    }

    protected static NotesSearchBarControl removeBar(int hwndNative)
    {
        Integer key = new Integer(hwndNative);
        return (NotesSearchBarControl) _table.remove(key);
    }

    /**
     * The bar is not created here, so searches, visibility changes and commands have no effect
     * until createPartControl runs.
     */
    public NotesSearchBarControl(Composite parent, String key)
    {
        super(parent, SWT.NULL);
        this.dbid = key;
        GridLayout layout = new GridLayout();
        layout.marginBottom = 0;
        layout.marginHeight = 0;
        layout.marginLeft = 0;
        layout.marginRight = 0;
        layout.marginTop = 0;
        layout.marginWidth = 0;
        this.setLayout(layout);

        GridData gridData = new GridData(GridData.FILL, SWT.NONE, true, false);
        gridData.verticalAlignment = GridData.CENTER;
        gridData.heightHint = SWT.DEFAULT;
        gridData.widthHint = SWT.DEFAULT;
        this.setLayoutData(gridData);
    }

    /**
     * After laying out this control and the bar, lays out the ancestor three levels up so a
     * changed bar height reaches the surrounding containers. This assumes that many parents exist.
     */
    public void refresh()
    {
        layout();
        if (bar != null) {
            bar.layout();
        }
        getParent().getParent().getParent().layout(true);
    }

    /**
     * Parses a theme URI of the form platform:/plugin/<id>/<path>. The prefix is 17 characters, so
     * for platform:/plugin/a.b/i.png the next slash is at index 20 and a.b is returned. A null
     * URI, another scheme, no further slash or an empty id falls back to the Notes client plugin
     * id.
     */
    public String getIconPlugin()
    {
        String iconUri = NoteswcPlugin.getDefault().getThemeSearchViewIconUrl();
        if ((iconUri != null) && iconUri.startsWith(PLATFORM_PLUGIN)) {
            int slash = iconUri.indexOf('/', URL_PREFIX_LENGTH);
            if (slash > PLATFORM_PLUGIN.length()) {
                return iconUri.substring(URL_PREFIX_LENGTH, slash);
            }
        }
        return COM_IBM_NOTES_CLIENT;
    }

    /**
     * Uses the same parse as getIconPlugin but returns what follows the id, i.png in that example.
     * When the URI does not parse, it returns the icons folder plus a name from the resource
     * strings.
     */
    public String getIconPath()
    {
        String iconUri = NoteswcPlugin.getDefault().getThemeSearchViewIconUrl();
        if ((iconUri != null) && (iconUri.startsWith(PLATFORM_PLUGIN))) {
            int slash = iconUri.indexOf('/', URL_PREFIX_LENGTH);
            if (slash > PLATFORM_PLUGIN.length()) {
                return iconUri.substring(slash + 1);
            }
        }
        return "icons/" + NoteswcPlugin.getResourceString("notes.searchview.image");
    }

    public ImageDescriptor getIcon()
    {
        ImageDescriptor image = NoteswcPlugin.getDefault().getThemeSearchViewIcon();
        if (image == null) {
            image = NoteswcPlugin.imageDescriptorFromPlugin(COM_IBM_NOTES_CLIENT, "icons/" + NoteswcPlugin.getResourceString("notes.searchview.image"));
        }
        image = SActionContributionItem.scale(image, SActionContributionItem.iconSize, SActionContributionItem.iconSize);
        return image;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public void setTitle(String _title)
    {
        if (bar != null) {
            bar.setTitle(_title);
        }
        title = _title;
    }

    /**
     * Sends the query to the native bar in a background system job. The trimmed text is recorded
     * first, so when the native side echoes it back as a run-query command, runCommand consumes it
     * instead of notifying listeners. Nothing is sent or recorded while the bar or the key is
     * missing.
     */
    public void search(final SearchQuery query)
    {
        if (bar == null || dbid == null) {
            return;
        }

        if (query.getText() != null) {
            _queryList.add(query.getText().trim());
        }

        Job job = new Job(NotesWcLogger.getResourceString("str.notes.searchbar.searching")) {
            @Override
            protected IStatus run(IProgressMonitor pm)
            {
                SearchBarResponse.search(dbid, query);
                return Status.OK_STATUS;
            }
        };
        job.setSystem(true);
        job.schedule();
    }

    /**
     * Creating the bar starts its asynchronous handle lookup. The listeners lay out again on
     * resize and forward focus changes to the bar. On disposal they unregister the handle and drop
     * any queued IPC messages for it.
     */
    @Override
    public void createPartControl(Composite parent)
    {
        this.bar = new SearchBar(this, this.dbid);
        addControlListener(new ControlAdapter() {
            @Override
            public void controlResized(ControlEvent e)
            {
                refresh();
            }
        });
        addDisposeListener(new DisposeListener() {
            @Override
            public void widgetDisposed(DisposeEvent e)
            {
                removeBar(bar.getHandleNative());
                SearchBarHandler.clearMessages(bar.getHandleNative());
            }
        });

        addFocusListener(new FocusListener() {

            @Override
            public void focusGained(FocusEvent e)
            {
                bar.activate();
            }

            @Override
            public void focusLost(FocusEvent e)
            {
                bar.deactivate();
            }
        });

        refresh();
    }

    @Override
    public boolean setFocus()
    {
        if (bar == null) {
            return super.setFocus();
        }
        return bar.setFocus();
    }

    /**
     * The y of the bar's preferred size holds its height: the last reported height while the bar
     * is enabled, else 0.
     */
    public int getControlHeight()
    {
        if (bar == null) {
            return 0;
        }
        return bar.getRect().y;
    }

    public String getDatabaseKey()
    {
        return dbid;
    }

    public void setDatabaseKey(String key)
    {
        this.dbid = key;
        if (bar != null) {
            bar.setDatabaseKey(key);
        }
    }

    @Override
    public boolean traverse(int traversal)
    {
        return super.traverse(traversal);
    }

    @Override
    public boolean isEnabled()
    {
        if (this.isDisposed()) {
            return false;
        }

        if (!super.isEnabled()) {
            return false;
        }
        if (bar == null) {
            return false;
        }
        return bar.isEnabled();
    }

    /**
     * The bar reports visible only when it has a key and a height above 0, so a shown control
     * whose bar has no height yet counts as hidden.
     */
    @Override
    public boolean isVisible()
    {
        if (this.isDisposed()) {
            return false;
        }
        if (!super.isVisible()) {
            return false;
        }
        if (getParent().isVisible() == false) {
            return false;
        }
        if (bar == null) {
            return false;
        }
        return bar.isVisible();
    }

    @Override
    public SearchQuery getQuery()
    {
        return null;
    }

    @Override
    public void setQuery(SearchQuery query)
    {

    }

    /**
     * Sets visibility on this control and its parent, then compares the request with isVisible as
     * read before the change. Only when they differ does it toggle bar activation, tell the native
     * side if send is true, lay out again and return true. For example, hiding while isVisible is
     * already false returns false and sends nothing.
     */
    private boolean setInternalVisible(boolean visible, boolean send)
    {
        boolean isVisible = isVisible();
        super.setVisible(visible);
        getParent().setVisible(visible);

        if (visible == isVisible)
            return false;

        if (bar != null) {
            if (visible) {
                bar.activate();
            }
            else {
                bar.deactivate();
            }
        }
        if (dbid != null && send) {
            SearchBarResponse.setVisible(dbid, visible);
        }
        refresh();
        return true;
    }

    @Override
    public void setVisible(boolean visible)
    {
        setInternalVisible(visible, true);
    }

    /**
     * Applies one native-side response and is called from UI jobs in SearchBarHandler and in the
     * bar's handle adoption; it is ignored until the bar exists. Show and hide pass send as false
     * so the change is not sent back to the native side, and they still lay out again when nothing
     * changed.
     */
    public void runCommand(SearchBarResponse resp)
    {
        if (bar == null) {
            return;
        }

        switch (resp.getCommand()) {
        case 1: // show window
            if (setInternalVisible(true, false)) {
            }
            else {
                refresh();
            }
            break;
        case 2: // hide window
            if (setInternalVisible(false, false)) {
            }
            else {
                refresh();
            }
            break;

        // Each echo consumes and skips one recorded copy of a text sent by search. Any other text,
        // such as one typed in the native bar, is passed to listeners as a new query.
        case 4: { // run query
            String text = resp.getText();
            if (text != null) {
                if (!_queryList.remove(text.trim())) {
                    SearchQuery query = new SearchQuery(text);
                    notifyListeners(query);
                }
            }
            break;
        }
        // Each workbench lookup is null-checked. Without view focus, focus moves to the previous
        // control in tab order.
        case 5: // focus change
            if (resp.isViewFocus()) {
                IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
                if (window != null) {
                    IWorkbenchPage page = window.getActivePage();
                    if (page != null) {
                        IWorkbenchPart part = page.getActivePart();
                        if (part != null) {
                            part.setFocus();
                        }
                    }
                }
            }
            else {
                traverse(SWT.TRAVERSE_TAB_PREVIOUS);
            }
            break;
        default:
            break;
        }

        // After any command, a nonnegative height that differs from the bar's current one is
        // applied and triggers a layout. Negative heights are ignored.
        int height = resp.getHeight();
        if (height >= 0 && height != bar.getHeight()) {
            bar.setHeight(height);
            refresh();
        }
    }

    @Override
    public boolean forceFocus()
    {
        if (bar == null) {
            return super.forceFocus();
        }
        return bar.forceFocus();
    }

    /**
     * Wraps the native search bar window. Height stays -1 until the native side reports one, and
     * key selects the window to adopt.
     */
    static class SearchBar extends NotesControl
    {
        private int height;
        private String key;
        NotesSearchBarControl parent;

        public SearchBar(NotesSearchBarControl parent, String key)
        {
            super(parent, SWT.NULL, 0);
            this.parent = parent;
            /* windows will be set later*/
            height = -1;
            setDatabaseKey(key);
        }

        public void setHeight(int height)
        {
            this.height = height;

        }

        public int getHeight()
        {
            return height;
        }

        /**
         * Takes focus locally, then asks the native side to focus the bar when a key is set.
         * Always returns true.
         */
        @Override
        public boolean forceFocus()
        {
            super.forceFocus();
            if (key != null) {
                SearchBarResponse.setFocus(key);
            }
            return true;
        }

        @Override
        public Point computeSize(int wHint, int hHint, boolean changed)
        {
            return getRect();
        }

        /**
         * While disabled, or with no height reported yet, asks for 0 height so the bar takes no
         * space. The width always follows the parent.
         */
        private Point getRect()
        {
            if (isEnabled() && height != -1) {
                return new Point(getParent().getSize().x, height);
            }
            else {
                return new Point(getParent().getSize().x, 0);
            }
        }

        final void refresh()
        {
            this.layout();
            parent.refresh();
        }

        @Override
        public boolean isEnabled()
        {
            if (key == null) {
                return false;
            }
            if (isDisposed() || isDisposing()) {
                return false;
            }
            else {
                return true;
            }
        }

        @Override
        public boolean isVisible()
        {
            if (key == null) {
                return false;
            }
            if (isDisposed() || isDisposing()) {
                return false;
            }
            if (getHeight() > 0) {
                return true;
            }
            return false;
        }

        /**
         * The background job looks up the native handle for the key and stops if it equals the
         * current one; otherwise a UI job adopts it. Adoption registers the owning control and
         * replays, in arrival order, the messages SearchBarHandler queued for the handle before
         * registration.
         */
        public void setDatabaseKey(final String key)
        {
            this.key = key;
            Job show = new Job(NotesWcLogger.getResourceString("str.notes.searchbar.show")) {
                @Override
                protected IStatus run(IProgressMonitor pm)
                {
                    final int hwndNative = SearchBarResponse.getSearchBarWindow(key);
                    if (hwndNative == getHandleNative()) {
                        return Status.OK_STATUS;
                    }
                    UIJob job = new UIJob(NotesWcLogger.getResourceString("str.notes.searchbar.show")) {
                        @Override
                        public IStatus runInUIThread(IProgressMonitor monitor)
                        {
                            // With the control or bar gone, nothing will take the queued messages
                            // for this handle, so they are discarded.
                            if (parent.isDisposed() || SearchBar.this.isDisposed() || SearchBar.this.isDisposing()) {
                                SearchBarHandler.clearMessages(hwndNative);
                                return Status.CANCEL_STATUS;
                            }
                            setHandleNative(hwndNative);

                            if (hwndNative != 0) {
                                putBar(parent);
                                SearchBarResponse resp = SearchBarHandler.popMessage(hwndNative);
                                while (resp != null) {
                                    parent.runCommand(resp);
                                    resp = SearchBarHandler.popMessage(hwndNative);
                                }
                            }
                            refresh();

                            return Status.OK_STATUS;
                        }
                    };
                    job.setPriority(UIJob.INTERACTIVE);
                    job.setSystem(true);
                    job.schedule();
                    return Status.OK_STATUS;
                }
            };
            show.setSystem(true);
            show.schedule();
        }

        @Override
        public void activate()
        {
            // empty implementation
        }

        @Override
        public void deactivate()
        {
            // empty implementation
        }

        /**
         * Runs synchronized on the bar. On Windows the handle is passed to the bootstrap's
         * showWindow and setParent calls before being reset to 0. Returns 1 in every case.
         */
        @Override
        public synchronized int closeControl()
        {
            int hwnd = getHandleNative();
            if (hwnd != 0) {
                if ("win32".equalsIgnoreCase(Platform.getOS())) {
                    NotesBootstrap.getNotesBootstrap().showWindow(hwnd, 23);
                    NotesBootstrap.getNotesBootstrap().setParent(hwnd, 0);
                }
                setHandleNative(0);
            }
            return 1;
        }

    }
}
