package com.ibm.workplace.noteswc;

import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;

import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;

/***
 * This class further evaluates and reports if notes client is in the correct state to render correctly. The class can also prepare the url to error page that could be shown
 * when for example Notes is not installed on user system or if it's an unsupported version of Notes. The class queries the NotesBootstrap class in order to augment
 * canRender and getUrl.
 * 
 */
public class NotesPageValidator
{
    /**
     * Shared across all validators; not set by this class.
     */
    public static String s_notesPageModelID = null;
    /**
     * Once set elsewhere, every canRender call reports the exited page and getUrl restarts Notes.
     */
    public static boolean s_notesExited = false;

    /**
     * null means no error page: canRender last succeeded or has not run.
     */
    private String          _errorPageToDisplay = null;

    /**
     * Single write path used by canRender for each failure case.
     */
    private void setErrorPageToDisplay(String errorPage)
    {
        this._errorPageToDisplay = errorPage;
    }

    /**
     * Read by getUrl to decide whether an error page exists.
     */
    private String getErrorPageToDisplay()
    {
        return this._errorPageToDisplay;
    }

    /**
     * The $nl$ segment lets Platform.find pick a locale-specific copy of the page.
     */
    private final static String HTML_DIRECTORY = "$nl$/html/"; //$NON-NLS-1$
    
    /**
     * Shown when the policy check fails, which currently never happens.
     */
    private final static String ERR_PAGE_NO_ACCESS = "errorPageNoAccess.html"; //$NON-NLS-1$
    /**
     * Shown when no Notes client is installed.
     */
    private final static String ERR_PAGE_NO_NOTES = "errorPageNoNotes.html"; //$NON-NLS-1$
    /**
     * Not used by the shown checks.
     */
    private final static String ERR_PAGE_WRONG_OS = "errorPageWrongOS.html"; //$NON-NLS-1$
    /**
     * Shown for an unsupported version or when no bootstrap instance is available.
     */
    private final static String ERR_PAGE_WRONG_NOTES = "errorPageWrongNotes.html"; //$NON-NLS-1$
    /**
     * Shown instead of the wrong-version page when negotiation reported status 1010.
     */
    private final static String ERR_PAGE_NOTES_ALREADY_LOADED = "errorPageNotesAlreadyLoaded.html"; //$NON-NLS-1$
    /**
     * Public so other classes can request this page through getUrl(String).
     */
    public  final static String ERR_PAGE_NOTES_EXITED = "errorPageNotesExited.html"; //$NON-NLS-1$
    
    /**
     * The method validates the client status against Domino policy. The functionality of this
     * functionality is still to be implemented.
     * 
     * @return boolean - true indicates the client is compliant with Domino policy, false represents non-compliance.
     */
    private boolean isNotesPolicyEnabled()
    {
        // Always true, so the no-access branch in canRender is currently never taken.
        return true;
    }
    
    /**
     * Further validates whether the client is at a level that can be used, provided initial validation was successful.
     * This method checks:
     *   1. if notes client is installed i.e. available on the test system.
     *   2. if the notes client is at a supported level.
     *  
     */
    public boolean canRender()
    {
        // Starts true; each failing check below sets it false and picks one error page.
        boolean isValid = true;
        // Cleared first so a page left from an earlier failed run is not reported after a success.
        this._errorPageToDisplay = null;

        // Check for required Domino artefacts.
        NotesBootstrap notesBootstrap = NotesBootstrap.getNotesBootstrap();
        
        /* validation logic:
         * null  if no NotesBootstrap instance could be obtained.
         * false if the version is not supported by the plugin
         * false if notes policy is disabled
         * 
         */
        if ( s_notesExited )
        {
            // Checked before the bootstrap, so an exited client wins over every other failure.
            isValid = false ;
            this.setErrorPageToDisplay( NotesPageValidator.ERR_PAGE_NOTES_EXITED );
        }
        else if ( null != notesBootstrap )
        {
            // Order of the checks decides which single page is shown: policy, then installation,
            // then version.
            if ( !this.isNotesPolicyEnabled() ) 
            {
                isValid = false;
                this.setErrorPageToDisplay( NotesPageValidator.ERR_PAGE_NO_ACCESS );
            }
            else if ( !notesBootstrap.isNotesClientInstalled() ) 
            {
                // Installation is checked before version, because a missing client cannot have a
                // supported version.
                isValid = false;
                this.setErrorPageToDisplay( NotesPageValidator.ERR_PAGE_NO_NOTES );
            }
            // Even if both support & installed status for Notes is correct, the version of Notes might
            // not match.
            else if ( !notesBootstrap.isNotesClientSupportedVersion() || !NotesNativeCalls.isCorrectNotesVersion())
            {
                // Fails if either the bootstrap or the plugin considers the version wrong.
                isValid = false;
                
                // A negotiation status of 1010 selects the already-loaded page instead of the
                // wrong-version page.
                if( NoteswcPlugin.getNegotiationStatus() == 1010 )
                	this.setErrorPageToDisplay(ERR_PAGE_NOTES_ALREADY_LOADED);
                else
                	this.setErrorPageToDisplay(ERR_PAGE_WRONG_NOTES);
            }
        }
        else
        {
            // A missing bootstrap is treated like an unsupported version for the page shown.
            if ( NotesWcLogger.get().isLoggable( Level.FINEST ) )
            {
                NotesWcLogger.get().finest( "Failed to obtain instance of NotesBootstrap" ); //$NON-NLS-1$
            }
            
            // Without a bootstrap none of the client checks can run, so rendering is refused.
            isValid = false;
            this.setErrorPageToDisplay(ERR_PAGE_WRONG_NOTES);
        }
        
        // Logs the outcome and chosen page, which may be null on success.
        if ( NotesWcLogger.get().isLoggable( Level.FINEST ) )
        {
            NotesWcLogger.get().finest( "canRender = " + isValid + " errorPageToDisplay set to " + this.getErrorPageToDisplay() );    //$NON-NLS-1$ //$NON-NLS-2$
        }
        
        // true only when every check passed and no error page is set.
        return isValid;
    }

    /**
     * Returns the url for the error page to display, restarting Notes if it has exited
     */
    public String getUrl()
    {
        // Restart is triggered as a side effect of asking for the url, before the page is chosen.
        if ( NotesPageValidator.s_notesExited ) NoteswcPlugin.reStartNotes();
        
        // No error page means canRender succeeded or was never run, so there is no url.
        if ( null == this.getErrorPageToDisplay() ) return null;

        // Delegates to the static form, which also resolves the locale directory.
        return getUrl(this.getErrorPageToDisplay());
    }

    /**
     * Method returns the url of the given error page.
     * 
     * @return String - representing the complete url.
     */
    public static String getUrl(String errorPage)
    {
        // Construct the path utilizing the appropriate locale.
        String completePath = NotesPageValidator.HTML_DIRECTORY + errorPage;

        // Returns null when the page is absent from the bundle, including its locale variants.
        URL urlToPage = Platform.find(NoteswcPlugin.getDefault().getBundle(), new Path(completePath) );
        if( urlToPage == null )
        {
        	// Callers must handle a null url when the page file cannot be found.
        	return null;
        }
        // The result is discarded; the call has no effect on urlToPage.
        urlToPage.getPath();
        // Resolving turns a bundle url into one usable outside the plugin.
        try
        {
        	// On failure the unresolved bundle url is kept and still returned.
        	urlToPage = Platform.resolve(urlToPage);
        }
        catch(IOException ioe)
        {
        	if ( NotesWcLogger.get().isLoggable( Level.FINEST ) )
        	{
        		NotesWcLogger.get().finest( "IO Exception in resolving error page URLPath: " + urlToPage ); //$NON-NLS-1$
        	}
        }

        // Either the resolved url or, after an IOException, the bundle url.
        String url = urlToPage.toString();

        if ( NotesWcLogger.get().isLoggable( Level.FINEST ) )
        {
            NotesWcLogger.get().finest( "Returning error page's url as: " + url ); //$NON-NLS-1$
        }

        // Never null past the find check above.
        return url;
    }
}
