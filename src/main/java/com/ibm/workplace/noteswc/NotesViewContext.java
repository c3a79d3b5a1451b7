package com.ibm.workplace.noteswc;

import com.ibm.notes.java.ui.views.NotesUIViewColumn;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.viewers.ISelection;

/**
 * Container class for static information of each Notes view.
 */
public class NotesViewContext

{

    /**
     * Title used when a view has no title of its own.
     */
    private static final String    UNTITLED_STRING      = NoteswcPlugin.getResourceString("str.notesview.untitled");

    /**
     * Notes URL for generic or database views that need to be opened in the UI.
     */
    private String                 _url                 = "";
    /**
     * contains the pure url without the query strings such as openDocument,
     * overviewPage etc.
     */
    private String                 _urlWithPath         = "";
    
    /**
     * External URL to launch in the browser.
     */
    private String                 _externalUrl         = null;

    /**
     * Handle to Notes view.
     */
    private int                    _handleNotesNative;

    /**
     * Notes internal data returned by the Notes backend.
     */
    private int                    _notesInternal;

    /**
     * Title of the view.
     */
    private String                 _title;

    /**
     * Primary location of the view, one of the LOCATION_* constants.
     */
    private int                    _location             = 0;

    /**
     * Whether the search bar is visible.
     */
    private boolean                _searchBarVisible     = false;

    /**
     * Whether queryClose() is called when the perspective or editor closes; false until
     * setQueryClose is called.
     */
    private boolean                _queryClose          = false;

    /**
     * Whether this perspective should be focused at startup time.
     */
    private boolean                _focusWindow         = false;

    /**
     * View name
     */
    private String                 name;

    /**
     * Aliases for applications/pages/Notes Bookmarks etc.
     */
    private List<String>           alias;

    /**
     * Notes entry name
     */
    private String                 _desktopEntry;

    /**
     * Titles of the view, keyed by location.
     */
    private Map                    _titles              = new HashMap();
    /**
     * Every location passed to setLocation, primary or not, so hasLocation also matches secondary
     * ones.
     */
    private Set                    _locations           = new HashSet();

    /**
     * URLs of the view, keyed by location.
     */
    private Map                    _urls                = new HashMap();
    /**
     * Locations flagged by setHasSearchUrl; for these, getSearchUrl returns the URL stored in
     * _urls for that location.
     */
    private Set                    _searches            = new HashSet();

    /**
     * Constants for the location indicators.
     */
    public static final int        LOCATION_UNKNOWN          = 0;
    public static final int        LOCATION_VIEW          = 1;
    public static final int        LOCATION_DATABASE    = 2;
    public static final int        LOCATION_DOCUMENT    = 3;
    public static final int        LOCATION_WELCOME     = 4;
    public static final int        LOCATION_WORKSPACE   = 5;
    public static final int        LOCATION_REPLICATION = 6;

    /**
     * Notes URL for opening the Workspace.
     */
    public static final String     WORKSPACE_URL        = "notes:///ClientBookmark?OpenWorkspace";
    
    /**
     * Notes URL for opening the Replication Panel.
     */
    public static final String     REPLICATION_URL        = "notes:///ClientBookmark?OpenReplication";

    /**
     * Storing the image reference to a label contained on the title tab.
     */
    private String                 _imageRef;

    /**
     * Storing the replica ID for the backend restoration info.
     */
    private String                 _replicaID;
    /**
     * Server name for restoration info; starts empty but setServerName may store null.
     */
    private String                 _serverName          = "";

    /**
     * Storing the page ID for the backend restoration info.
     */
    private String                 _pageId;

    /**
     * Storing the design alias of this view for the backend restoration info.
     */
    private String                 _designAlias;

    /**
     * Storing the hash ID of this view for the backend restoration info.
     */
    private String                 _hashID;

    /**
     * Storing the windowRef value of this view.
     */
    private String                 _windowRef;

    /**
     * Flag to indicate whether the view should be opened in a new window when created.
     */
    private boolean                _openInNewWindow;

    /**
     * Flag to indicate whether the view should be opened in a designer perspective.
     */
    private boolean                _canOpenInDesigner;

    /**
     * Selection being passed in to new context.
     */
    private ISelection             _selection;

    /**
     * The client type for the Composite Applications
     */
    private String                 _clientType;
    
    /**
     * Design type, stored and returned as given, with no default.
     */
    private String                _designType;
    
    /**
     * Flag to indicate the dirty state of a main document
     */
    private boolean _isDirty;
    
    /**
     * List of column information objects
     */
    private List<NotesUIViewColumn> columns;

    /**
     * Constructor.
     */
    public NotesViewContext()
    {
    }

    /**
     * Constructor.
     * 
     * @param url Notes URL
     */
    public NotesViewContext(String url)
    {
        // Both URL fields start equal; setUrlWithPath can later replace the path-only form. A null
        // url is stored as is here, unlike in setUrl.
        _url = url;
        _urlWithPath = url;
    }

    /**
     * The title may be any object; its toString() is kept, and null leaves the title unset so
     * getTitle falls back.
     */
    public NotesViewContext(String url, Object title)
    {
        this(url);
        _title = title != null ? title.toString() : null;
    }

    /**
     * Handle-only context: both URLs stay empty and the title stays null until set.
     */
    public NotesViewContext(int handleNotesNative)
    {
        _handleNotesNative = handleNotesNative;
    }

    public NotesViewContext(int handleNotesNative, Object title)
    {
        _handleNotesNative = handleNotesNative;
        _title = title != null ? title.toString() : null;
    }

    /**
     * Sets the Notes url for current location
     */
    public void setUrl(String url)
    {
        // A null url becomes the empty string so that getUrl and toString never see null from this
        // setter.
        if (url == null)
            url = "";
        _url = url;
    }

    /**
     * Sets the Notes url for specified location
     */
    public void setUrl(int location, String url)
    {
        // Stored apart from _url; getUrl() never reads this map, and a null url is kept as a null
        // entry.
        _urls.put(new Integer(location), url);
    }

    /**
     * Sets the Notes url without the query strings
     */
    public void setUrlWithPath(String pureUrl)
    {
        if (pureUrl == null)
            pureUrl = "";
        this._urlWithPath = pureUrl;
    }

    /**
     * Gets the Notes url with Path Portion
     */
    public String getUrlWithPath()
    {
        return _urlWithPath;
    }

    /**
     * Gets the Notes url for specified location
     */
    public String getUrl(int location)
    {
        // Null when no URL was stored for the location.
        return (String) _urls.get(new Integer(location));
    }

    /**
     * Gets the Notes url for current location
     */
    public String getUrl()
    {
        // Workspace and Replication always answer with their fixed URL, whatever _url holds.
        switch (_location)
        {
            case LOCATION_WORKSPACE:
                return WORKSPACE_URL;
            case LOCATION_REPLICATION:
                return REPLICATION_URL;
            default:
                return _url;
        }
    }
    
    /**
     * Sets the external Notes url
     */
    public void setExternalUrl(String externalUrl)
    {
        _externalUrl = externalUrl;
    }

    /**
     * Gets the external Notes url
     */
    public String getExternalUrl()
    {
        return _externalUrl;
    }

    /**
     * Sets the value that indicates this perspective should be focused at startup time.
     */
    public void setFocusWindow(boolean focus)
    {
        _focusWindow = focus;
    }

    /**
     * Returns the value that indicates whether this perspective should be focused at startup time.
     */
    public boolean isFocusWindow()
    {
        return _focusWindow;
    }

    /**
     * This method setter to set the boolean value; whether to call queryClose() method while 
     * closing a perspective/editor.
     * 
     * @param queryClose
     */
    public void setQueryClose(boolean queryClose)
    {
        _queryClose = queryClose;
    }

    /**
     * Returns the boolean value; whether to call queryClose() method while closing a
     * perspective/editor.
     */
    public boolean hasQueryClose( )
    {
        return _queryClose;
    }
    
    /**
     * Sets the Notes view handle.
     */
    public void setHandleNotesNative(int handleNotesNative)
    {
        _handleNotesNative = handleNotesNative;
    }

    /**
     * Gets the Notes view handle.
     */
    public int getHandleNotesNative()
    {
        return _handleNotesNative;
    }

    /**
     * Returns the name to be used for lookups.
     */
    public String getName()
    {
        // The lookup name is the displayed title, so it is never null and falls back the same way
        // getTitle does.
        return getTitle();
    }
    
    /**
     * Returns the title.
     */
    public String getTitle()
    {
        String title = _title;
        // An empty or untitled own title falls back to the title stored for the primary location,
        // if one is set.
        if (title == null || title.length() == 0 || title.equals(UNTITLED_STRING))
        {
            if (getPrimaryLocation( ) != NotesViewContext.LOCATION_UNKNOWN)
            {
                title = (String)_titles.get(new Integer( getPrimaryLocation( ) ));
            }
        }
        // A blank or missing result becomes UNTITLED_STRING, so callers never get null or
        // whitespace.
        if (title == null || title.trim().length() == 0)
        {
            title = UNTITLED_STRING;
        }
        return title;
    }

    /**
     * Returns the title for a specified location
     */
    public String getTitle(int location)
    {
        // The primary location uses the full fallback chain, which starts from the own title.
        if (location == getPrimaryLocation( ))
            return getTitle();

        String title = (String)_titles.get(new Integer( location ));
        if (title == null || title.trim().length() == 0)
        {
            title = UNTITLED_STRING;
        }
        return title;
    }

    /**
     * Sets the title.
     */
    public void setTitle(String title)
    {
        _title = title;
    }

    /**
     * Sets the title for a specified location
     */
    public void setTitle(int location, String title)
    {
        _titles.put(new Integer( location ), title);
    }

    /**
     * Returns the Notes internal data.
     */
    public int getNotesInternal()
    {
        return _notesInternal;
    }

    /**
     * Sets the Notes internal data.
     */
    public void setNotesInternal(int notesInternal)
    {
        _notesInternal = notesInternal;
    }

    /**
     * Equality compares getName(), so two contexts with the same resolved title are equal even
     * with different URLs. A context with no own title is equal only to itself. hashCode is not
     * overridden.
     */
    public boolean equals(Object o)
    {
        if (o == null)
            return false;

        if (this == o)
            return true;

        if (_title == null)
            return false;

        if(o instanceof NotesViewContext)
        {
        	NotesViewContext viewContext = (NotesViewContext) o;
    		// getName() never returns null, so this comparison cannot throw.
    		if(this.getName().equals(viewContext.getName()))
    			return true;
        }

    	return false;
    }

    /**
     * Returns the primary location
     */
    public int getPrimaryLocation()
    {
        return _location;
    }

    /**
     * Verify if the notes view is saved in a specific location.
     */
    public boolean hasLocation(int location)
    {
        // The primary location counts even when it has no entry in _locations.
        if (location == _location)
            return true;
        return _locations.contains(new Integer( location ));
    }

    /**
     * Sets the location based on the location specified
     */
    public void setLocation(int location, boolean primary)
    {
        // The location is always recorded; only a primary one replaces _location and can change
        // _url.
        _locations.add(new Integer( location ));
        if (primary)
        {
            _location = location;
            switch (location)
            {
                // Keeps _url in step with the fixed URL getUrl() returns for these locations.
                case LOCATION_WORKSPACE:
                    setUrl(WORKSPACE_URL);
                    break;
                case LOCATION_REPLICATION:
                    setUrl(REPLICATION_URL);
                    break;
            }
        }       
    }

    /**
     * Stores the location specified.
     */
    public void setHasSearchUrl(int location)
    {
        _searches.add(new Integer( location ));
    }

    /**
     * Returns the search bookmark for specified location.
     */
    public String getSearchUrl(int location)
    {
        // Null unless setHasSearchUrl was called for this location; even then it may be null if no
        // URL was stored.
        if (_searches.contains(new Integer( location )))
            return getUrl(location);
        return null;
    }

    /**
     * Sets the value indicating whether an associated search bar is visible for single store view
     */
    public void setIsSearchBarVisible(boolean isVisible)
    {
        _searchBarVisible = isVisible;
    }

    /**
     * Indicates an associated search bar is visible for single store view
     */
    public boolean isSearchBarVisible()
    {
        return _searchBarVisible;
    }

    /**
     * Indicates whether the view should be opened in a new window
     */
    public boolean openInNewWindow()
    {
        // Always false whatever setOpenInNewWindow set; isOpenInNewWindow returns the stored flag.
        return false;
    }

    /**
     * Sets the reference for the label on the Notes tab
     */
    public void setImageRef(String imageRef)
    {
        _imageRef = imageRef;
    }

    /**
     * Returns the reference for the label on the Notes tab
     */
    public String getImageRef()
    {
        return _imageRef;
    }

    /**
     * Returns the replica ID.
     */
    public String getReplicaID()
    {
        return _replicaID;
    }

    /**
     * Sets the replica ID.
     */
    public void setReplicaId(String replicaID)
    {
        _replicaID = replicaID;
    }

    /**
     * Sets the page ID.
     */
    public void setPageId(String pageId)
    {
        // An empty page ID is stored as null, so getPageId returns either null or a non-empty
        // value.
        if( "".equals( pageId ) )
            _pageId = null;
        else
            _pageId = pageId;
    }

    /**
     * Returns the page ID.
     */
    public String getPageId()
    {
        return _pageId;
    }

    /**
     * Returns the first level ID used for Notes specific operation.
     * 
     * @return first level ID.
     */
    public String getFirstLevelID()
    {
        // The first-level ID is the replica ID, and the second-level ID is the page ID.
        return getReplicaID();
    }

    /**
     * Returns the second level ID used for Notes specific operations.
     * 
     * @return second level ID.
     */
    public String getSecondLevelID()
    {
        return getPageId();
    }
    
    public void setFirstlevelID(String replicaID ) {
    	setReplicaId(replicaID);
    }
    
    public void setSecondlevelID(String pageId ) {
    	setPageId( pageId );
    }

    /**
     * Sets the unique hash ID for the perspective.
     */
    public void setHashId(String hashId)
    {
        // An empty hash ID is stored as null, the same as for the page ID.
        if( "".equals( hashId ) )
            _hashID = null;
        else
            _hashID = hashId;

    }

    public void setDesignAlias(String design)
    {
        // An empty design alias is stored as null, so callers only need to test for null.
        if ("".equals(design))
            _designAlias = null;
        else
            _designAlias = design;

    }

    /**
     * Returns the unique hash ID for the perspective
     */
    public String getHashId()
    {
        return _hashID;
    }

    /**
     * Returns the design alias for parent page entity node.
     */
    public String getDesignAlias()
    {
        return _designAlias;
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        StringBuffer buffer = new StringBuffer( );
        buffer.append( "[" );
        {
            // Shows the raw _url, not getUrl(), so the fixed Workspace or Replication URL appears
            // only if setLocation set it.
            buffer.append( _url );
            buffer.append( "," );
            buffer.append( _notesInternal );
            buffer.append( "," );
            buffer.append( _handleNotesNative );
        }
        buffer.append( "]" );
        return buffer.toString( );
    }

    /**
     * Sets the windowRef value
     */
    public void setWindowReference(String windowRef)
    {
        _windowRef = windowRef;
    }

    /**
     * Gets the windowRef value
     */
    public String getWindowReference()
    {
        return _windowRef;
    }
    
    /**
     * Sets whether view should be opened in a new window when created
     * @param openInNewWindow
     */
    public void setOpenInNewWindow(boolean openInNewWindow) {
    	_openInNewWindow = openInNewWindow;
    }
    
    /**
     * Whether view should be opened in a new window when created
     */
    public boolean isOpenInNewWindow() {
    	return _openInNewWindow;
    }
    
    /**
     * Sets whether view should be opened in a designer perspective
     * @param canOpenInDesigner
     */
    public void setCanOpenInDesigner(boolean canOpenInDesigner) {
    	_canOpenInDesigner = canOpenInDesigner;
    }
    
    /**
     * Whether view should be opened in a designer perspective
     */
    public boolean canOpenInDesigner() {
    	return _canOpenInDesigner;
    }
    
    /**
     * Indicates whether the view is untitled
     */
    public boolean isUntitled() {
    	// No own title means untitled, even when a location title would give getTitle a real
    	// title.
    	if (_title == null)
    		return true;
    	return getTitle().equals(UNTITLED_STRING);
    }

	public void setSelection(ISelection selection) {
		_selection = selection;
	}
	
	public ISelection getSelection() {
		return _selection;
	}

    /**
     * Sets the client type
     * @param type
     */
    public void setClientType(String type)
    {
        this._clientType = type;

    }

    /**
     * Gets the client type.
     */
    public String getClientType()
    {
        // Never returns null; an unset client type is reported as the empty string.
        if (_clientType != null)
            return this._clientType;

        return "";
    }
    public String getServerName()
    {
        return _serverName;
    }

    public void setServerName(String serverName)
    {
        _serverName = serverName;
    }
	public void setDesignType(String type) {
		this._designType = type;
	}
	
	public String getDesignType() {
		return this._designType;
	}
	
	public boolean isDirty() {
		return this._isDirty;
	}
	
	public void setDirty(boolean dirty) {
		this._isDirty = dirty;
	}

	public void setAlias(List<String> alias) {
		this.alias = alias;
	}
	
	public List<String> getAlias() {
		if(alias == null){
			// A new empty list is returned each time; adding to it does not store an alias.
			return new LinkedList<String>();
		}
		// The stored list is returned directly, so changes by the caller also change this context.
		return alias;
	}

	public void setViewName(String name) {
		this.name = name;
	}
	
	public String getViewName() {
		return name;
	}

	public List<NotesUIViewColumn> getColumns() {
		return columns;
	}

	public void setColumns(List<NotesUIViewColumn> columnInfoList) {
		this.columns = columnInfoList;
	}

	public String getDesktopEntry() {
		return _desktopEntry;
	}

	public void setDesktopEntry(Object desktopEntry) {
		// A null value is ignored and keeps the previous desktop entry.
		if (desktopEntry != null) 
			_desktopEntry = desktopEntry.toString( );
		
	}
}
