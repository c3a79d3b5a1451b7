package com.ibm.workplace.noteswc;

import com.ibm.content.operations.eclipse.api.EclipseUIContext;
import com.ibm.content.operations.eclipse.api.OpenAction;
import com.ibm.content.operations.registry.api.ActionHandler;
import com.ibm.content.operations.registry.api.COR;
import com.ibm.content.operations.registry.api.ContentIntrospector;
import com.ibm.rcp.ui.browser.launcher.BrowserLauncher;
import com.ibm.workplace.noteswc.util.NoteswcPluginUtil;
import com.ibm.workplace.noteswc.views.NotesViewHelper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.program.Program;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;
import org.eclipse.ui.internal.Workbench;
import org.osgi.service.url.AbstractURLStreamHandlerService;

/***
 * This class handles incoming "notes:///" URLs by creating a new NotesView instance and triggering
 * an open on the url. The class MUST be registered to receive incoming notes:// urls.
 */
public class NotesURLHandler extends AbstractURLStreamHandlerService
{
    /**
     * Shared logger; most methods call NotesWcLogger.get() again instead.
     */
    private static final Logger s_logger = NotesWcLogger.get();

    /**
     * Used as the source class name in entering and exiting log records.
     */
    private static final String CLAZZ_NAME = NotesURLHandler.class.getName();

    /**
     * Opens the url in a Notes view as a side effect and returns no connection, so callers get
     * null.
     */
    public URLConnection openConnection(URL u) throws IOException
	{
		if (NotesWcLogger.get().isLoggable(Level.FINEST))
		{
			NotesWcLogger.get().finest(		
				"Entered in openConnection of NotesURLHandler with URL: " + u);
		}
		// handleURL ignores anything whose rebuilt form does not start with notes:.
		handleURL(getNotesUrl(u));		
		// Callers expecting a real connection receive null.
		return null;
	}
	
	private String getNotesUrl(URL url)
	{
		// The 3 is only an initial capacity; the buffer grows as needed.
		StringBuffer notesURL = new StringBuffer(3);
		notesURL.append(url.getProtocol() +  "://");
		
		if ( url.getHost() != null) notesURL.append(url.getHost()); 
		notesURL.append(url.getPath());
		// The question mark is only added back when a query exists.
		if ( url.getQuery() != null) notesURL.append("?" + url.getQuery());
		
		if (s_logger.isLoggable(Level.FINEST)) s_logger.finest("The NotesURL being returned is: " + notesURL);
		return notesURL.toString();
	}

	/**
     * Opens a notes: url in a new Notes view.
     * 
     * @param notesUrl the url to open
     */
    public void handleURL( String notesUrl )
    {
        // A null url or any other scheme is ignored; the scheme test is case-insensitive and
        // ignores surrounding spaces.
        if ( notesUrl == null || !notesUrl.trim().toLowerCase(Locale.ENGLISH).startsWith( "notes:" ) ) return;
        
        // The true flag is passed through to createNotesView.
        NotesViewHelper.createNotesView(new NotesViewContext(notesUrl, null), true );
    }

    /**
     * Presence of this separator anywhere in the string counts as having a protocol.
     */
    private static final String PROTOCOL_SEPARATOR = "://"; //$NON-NLS-1$
    /**
     * Prefix added when no protocol separator is found.
     */
    private static final String DEFAULT_PROTOCOL   = "http"; //$NON-NLS-1$
    
    /**
     * @param urlStr
     * @return String - url string with appended default protocol (HTTP) if not already present.
     */
    private static String getDefProtocolUrl( String urlStr )
    {
        // urlStr must not be null, since indexOf is called on it.
        String url = urlStr;
        
        int idx = url.indexOf( PROTOCOL_SEPARATOR );
        if ( idx == -1 ) 
        {
            // The default protocol is prepended unchanged, with no trimming.
            url = DEFAULT_PROTOCOL + PROTOCOL_SEPARATOR + url;
        }
        
        return url;
    }

    /**
     * Returns the transformed notes:// url String.
     * <p>
     * Urls that do not start with notes: are returned unchanged.
     * 
     * @param _url
     * @param firstIndexOpenFrameset if true, the second path segment is only kept when it is an openframeset one
     * @return the mapped url, or null if it could not be parsed
     */
    public static String getMappingUrl(String _url, boolean firstIndexOpenFrameset)
    {
        // Entry is only logged at FINER or finer.
        if ( s_logger.isLoggable( Level.FINER ) )
        {
            s_logger.entering( CLAZZ_NAME, "getMappingUrl() with url: " + _url ); //$NON-NLS-1$
        }
        
        // null also enters this branch, where new URL(null) fails and null is returned.
        if ( _url == null || _url.toLowerCase(Locale.ENGLISH).startsWith( "notes:" ) ) //$NON-NLS-1$
        {
            // Stays null when parsing fails or the path has no segments, giving a null result.
            StringBuffer urlToUse = null;
        
            try
            {
                // A notes: url needs a registered handler to parse; otherwise
                // MalformedURLException leads to a null result.
                URL url = new URL( _url );
                String urlPath = url.getPath();
                String urlQuery = url.getQuery();
                // Reused for both the query match position and the last slash in the path.
                int oindex;
                
                // Without a query the path is mapped as is.
                if ( urlQuery != null )
                {
                    // Only queries containing openframeset&view= are rewritten; other queries are
                    // appended unchanged.
                    if ( ( oindex = urlQuery.indexOf( "openframeset&view=" ) ) != -1 ) //$NON-NLS-1$
                    {
                        // For these frameset names the view part is dropped and only the first
                        // query parameter is kept.
                        if ( urlPath.endsWith( "mailfs" ) //$NON-NLS-1$
                            || urlPath.endsWith( "calendarfs" ) //$NON-NLS-1$
                            || urlPath.endsWith( "todofs" ) //$NON-NLS-1$
                            || urlPath.endsWith( "contacts&groups" ) //$NON-NLS-1$
                            || urlPath.endsWith( "borderframe" ) ) //$NON-NLS-1$
                        {
                            // For example path /mail.nsf/mailfs with query openframeset&view=x
                            // becomes /mail.nsf/mailfs?openframeset.
                            urlPath += "?" + urlQuery.substring( 0, urlQuery.indexOf("&")); //remove &view=... from querystring    //$NON-NLS-1$
                        }
                        else
                        {
                            // Other framesets replace the last path segment with the view named
                            // after the final equals sign.
                            oindex = urlPath.lastIndexOf("/"); //$NON-NLS-1$
                            if( oindex != -1 )
                            {
                            	// The trailing slash is kept so the view name can be appended
                            	// directly.
                            	urlPath = urlPath.substring(0,oindex+1); // remove the last path segment
                            }
                            // For example /db.nsf/fs with query openframeset&view=Inbox becomes
                            // /db.nsf/Inbox.
                            urlPath += urlQuery.substring( urlQuery.lastIndexOf( "=" ) + 1 ); //$NON-NLS-1$
                        }
                    }
                    else
                    {
                        // Any other query is appended unchanged.
                        urlPath += "?" + urlQuery; //$NON-NLS-1$
                    }
                }
                
                // Empty segments are skipped, so a leading slash does not produce an empty token.
                StringTokenizer st = new StringTokenizer( urlPath, "/" );   //$NON-NLS-1$
                // Zero segments leave urlToUse null and the method returns null.
                int cnt = st.countTokens();
                if ( cnt > 0 )
                {
                    // cnt is only a capacity hint.
                    urlToUse = new StringBuffer(cnt);
                    
                    if ( cnt <= 2 && urlPath.indexOf( "//" ) == -1 ) //$NON-NLS-1$
                    {
                        // only db and maybe view (into legacy nsf)
                        urlToUse.append( "notes:///" + st.nextToken() ); //$NON-NLS-1$
                        
                        // With only one segment the database alone is used.
                        if ( st.hasMoreTokens() )
                        {
                            // With the flag set, the second segment is kept only if it names an
                            // openframeset.
                            if(firstIndexOpenFrameset)
                            {
                            	// Lower-cased here, so the segment added below is already lower
                            	// case.
                            	urlPath = st.nextToken().toLowerCase(Locale.ENGLISH);
                             	// Other second segments are dropped, leaving only the database.
                             	if(urlPath.indexOf("openframeset") != -1) 
                            		urlToUse.append( "/" + urlPath.toLowerCase(Locale.ENGLISH) ); //$NON-NLS-1$
                          
                            }
                            else
                            urlToUse.append( "/" + st.nextToken() ); //$NON-NLS-1$
                        }
                    }
                    else
                    {
                        // catch all
                        urlToUse.append( "notes://" + urlPath ); //$NON-NLS-1$
                    }
                }
            }
            catch ( MalformedURLException e )
            {
                // A parse failure is logged at FINE only, and the method returns null.
                if ( s_logger.isLoggable( Level.FINE ) )
                {
                    s_logger.log( Level.FINE, "Exception in parsing the URL: " + _url, e ); //$NON-NLS-1$
                }
            }
            
            // Exit is logged with the mapped value, which may be null.
            if ( s_logger.isLoggable( Level.FINER ) )
            {
                s_logger.exiting( CLAZZ_NAME, "exiting getMappingUrl() with url: " + urlToUse ); //$NON-NLS-1$
            }
            
            // null means the notes: url could not be mapped.
            return urlToUse != null ? urlToUse.toString() : null;
        }

        // Non-notes urls are returned exactly as given.
        return _url;
    }   

    /**
     * Method returns the IWebBrowser instance created using the IWorkbenchBrowserSupport of workbench.
     * 
     * @return IWebBrowser instance, or null if it could not be created
     */
    private static IWebBrowser getBrowserInstance()
    {
    	// Stays null when the browser cannot be created.
    	IWebBrowser webBrowser = null;
    	
        // Uses the internal Workbench singleton to reach browser support.
        IWorkbench workBench = ((IWorkbench)Workbench.getInstance());
        IWorkbenchBrowserSupport workbenchBrowserSupport = workBench.getBrowserSupport();
        // createBrowser can fail with PartInitException, which is caught below.
        try
        {
        	// Always an external browser with a fixed id and blank name and tooltip.
        	webBrowser = workbenchBrowserSupport.createBrowser(IWorkbenchBrowserSupport.AS_EXTERNAL, //Open as external
        												"previewID", //$NON-NLS-1$
        												" ",  //$NON-NLS-1$
        											" "); //$NON-NLS-1$
        }
        catch ( PartInitException partInitEx )
        {
        	// Nothing much we can do here, we'll live to fight another day.
        }
	    // null tells launchGenericURL to fall back to the launcher path.
	    return webBrowser;
    }
    
    /**
     * Method launches the given generic url.
     * <p>
     * notes: urls are opened in a Notes view. When not running against the Notes client the url is opened
     * in the workbench browser; otherwise COR, the browser launcher or the operating system is used.
     * 
     * @param url    The url to launch
     * @param isEmbedded Flag showing whether it is to be launched within Eclipse itself
     * @return int Error code indicating the status of this method.
     * 0 - successfully launched the url.
     * -1 - error in launching url
     */
    public static int launchGenericURL(String url, boolean isEmbedded)
    {
        // null, empty or blank urls are rejected with -1 before any launching.
        if ( url == null || url.trim().equals("") ) //$NON-NLS-1$
        {
            return -1;
        }

        // Lower-cased and trimmed copy used only for prefix and suffix tests; the original url is
        // launched.
        String hook = url.trim().toLowerCase(Locale.ENGLISH);

        // notes: urls never reach the browser, COR or the operating system.
        if ( hook.startsWith("notes:") ) //$NON-NLS-1$
        {
            return NotesViewHelper.createNotesView( new NotesViewContext( url, null ), true );
        }

        // non-zero when the url still has to be launched by the operating system
        int errCode = 0;
        // Cleared for cai:, quickr: and non-html file urls, which then go straight to the
        // operating system.
        boolean launchHtmExternal = true;
        // Cleared when not running against Notes so COR is skipped.
        boolean tryCOR = true;

        // use built-in browser when not running against the Notes client
        if( !NoteswcPluginUtil.getCurrentClientType().equals("NOTES") ) //$NON-NLS-1$
        {
            // A null browser skips both tries below and continues with COR and the launcher
            // disabled.
            IWebBrowser webBrowser = getBrowserInstance();
            if ( webBrowser != null )
            {
                // Success returns 0 at once; errors return -1 without reaching the
                // operating-system fallback.
                try
                {
                    // A url without a scheme fails here with MalformedURLException.
                    webBrowser.openURL(new URL(url));
                    // Returned directly, skipping the fallbacks.
                    return 0;
                }
                catch ( Exception ex )
                {
                    // this will happen if protocol is not mentioned. Retrying the same with the default protocol
                    if( ex instanceof MalformedURLException )
                    {
                        try
                        {
                            String actualUrl = getDefProtocolUrl(url);
                            webBrowser.openURL(new URL(actualUrl));
                            return 0;
                        }
                        catch ( Exception ee )
                        {
                            // The retry is the last attempt in this branch.
                            return -1;
                        }
                    }
                    // Other browser errors are not retried.
                    return -1;
                }
            }
            // Reached only when no browser could be created; the url is then handed to the
            // operating system.
            launchHtmExternal = false;
            // COR is skipped for non-Notes clients.
            tryCOR = false;
        }

        // If there was a previous registration for the link in COR based on its MIME type or file extension then open it in the defined editor.
        if ( !isEmbedded && tryCOR && launchWithCOR( url ) ) return 0;

        // These schemes always go to the operating system.
        if ( hook.startsWith("cai:") || hook.startsWith("quickr:") )   //$NON-NLS-1$ //$NON-NLS-2$
        {
            launchHtmExternal = false;
        }
        else if ( !isEmbedded && hook.startsWith("file:")  //$NON-NLS-1$
                && !( hook.endsWith(".html") || hook.endsWith( ".htm" ) ) ) //$NON-NLS-1$ //$NON-NLS-2$
        {
            // Non-html local files outside embedded mode also go to the operating system rather
            // than the browser launcher.
            launchHtmExternal = false;
        }

        if ( !launchHtmExternal )
        {
            // Any non-zero value makes the Program.launch fallback run.
            errCode = 1;
        }
        else
        {
            // Used for embedded, UNC and default launches.
            BrowserLauncher launcher = BrowserLauncher.getLauncher();
            
            // Embedded launch needs an active page; without one errCode stays 0 and nothing is
            // launched.
            if (isEmbedded) 
            {
                // Assumes the primary window exists.
                IWorkbenchPage activePage = NoteswcPluginUtil.getPrimaryWindow().getActivePage();
                
                if (activePage != null)
                {
                    // A failed embedded launch falls back to the operating system below.
                    errCode = launcher.launchURLasEmbedded(url, activePage, null) ? 0 : 1;
                }
            }
            else if( url != null && url.startsWith("\\\\") )  //$NON-NLS-1$
            {
                /* urls which start with \\<servername>\<folder name>
                 * will not be completely resolved in launchURLasDefault
                 * so, making them to look like file: urls */
                errCode = launcher.launchURLasDefault("file:" + url) ? 0 : 1;  //$NON-NLS-1$
            }
            else
            {
                // A failed default launch also falls back to the operating system.
                errCode = launcher.launchURLasDefault(url) ? 0 : 1;
            }
        }

        // Every non-zero path ends in an operating-system launch.
        if ( errCode != 0 ) 
        {
            // The launch result is ignored.
            Program.launch(url);
        }

        // Always 0 here, even if Program.launch could not open the url.
        return 0;
    }

    /**
     * Method returns true if url could be opened by an eclipse editor based on its MIME type or file extension
     * 
     * @param url url of the file to launch
     * @return true if the url was opened through COR, false otherwise
     */
    private static boolean launchWithCOR(String url)
    {
        // Set only once an OpenAction has actually run.
        boolean launched = false;
        
        // Any Throwable, including a bad URI, counts as not launched.
        try
        {
            // Urls that are not valid URIs, such as those with spaces or backslashes, fail here
            // and return false.
            URI openURI = new URI(url);

            // No introspector means no COR handling.
            ContentIntrospector ci = COR.getContentIntrospector();
            if ( ci == null )
            {
                // Returning false lets the caller try the launcher.
                return false;
            }

            // Looks up a handler for the commoninbox.open operation on this URI.
            ActionHandler action = ci.getActionHandler( openURI, "commoninbox.open",  //$NON-NLS-1$
                    null, new EclipseUIContext() );
            // No registered handler means COR cannot open it.
            if ( action == null )
            {
                // The caller falls back to the launcher.
                return false;
            }

            // Only an OpenAction is used; any other object leaves launched false.
            Object obj = action.getAction( openURI, null );
            // The instanceof test already excludes null.
            if ( obj != null && obj instanceof OpenAction )
            {
                ( (OpenAction) obj ).open( openURI );
                // Reached only if open returned without throwing.
                launched = true;
            }
        }
        catch ( Throwable t )
        {
            // treated as not launched
        }
        
        // true means the url was handled and the caller returns 0.
        return launched;
    }
}
