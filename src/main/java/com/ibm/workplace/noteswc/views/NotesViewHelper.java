package com.ibm.workplace.noteswc.views;

import com.ibm.rcp.ui.launcher.SwitcherParam;
import com.ibm.rcp.ui.launcher.SwitcherResult;
import com.ibm.rcp.ui.launcher.SwitcherService;
import com.ibm.workplace.errors.api.WorkplaceErrors;
import com.ibm.workplace.noteswc.NotesBootstrap;
import com.ibm.workplace.noteswc.NotesNativeCalls;
import com.ibm.workplace.noteswc.NotesViewContext;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.NoteswcPlugin;
import com.ibm.workplace.noteswc.ShowViewRunnable;
import com.ibm.workplace.noteswc.swt.NotesControl;
import com.ibm.workplace.noteswc.util.PerformanceDataLogger;

import java.util.Hashtable;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * A helper class to create NotesView. This class takes care of creating
 * NotesView based on configuration options and various preconditions to be
 * met. If any of those conditions is not met, an error can be shown to user
 * and NotesView is not created.
 */
public class NotesViewHelper {

    /**
     * The view ID corresponding to NotesView Constant value.
     */
    private static final String NOTES_VIEW_ID = "com.ibm.workplace.noteswc.views.NotesView"; //$NON-NLS-1$

    /**
     * A constant value to denote that the requested NotesControl is for opening
     * a notes link.
     */
    public static final int NOTES_OPENING_LINK_API = 122;

    private static Hashtable s_contexts;  // NotesView contexts keyed by notesInternal

    /**
     * Static logger instance
     */
    private static Logger s_logger = NotesWcLogger.get();

    /**
     * Creates a NotesView with the contents set up as per the
     * input Url. This method internally creates a NotesViewContext instance
     * corresponding to the passed in url and delegates the call to
     * {@link #createNotesView(NotesViewContext, boolean)} method. It is
     * caller's responsibility to ensure that the URL is a valid Notes URL.
     * 
     * @param Url
     *            The Url for which NotesView is to be shown. The content for the
     *            view will be set up using this Url.
     * @param notesInternal the only notesinternal token to use, or 0 (for none).  If 0 and the
     *         Url is not a Notes URL then the view will not be created and 999 will be returned.
     *         Otherwise this token will be used for the notesinternal token in the view.
     * @param showError
     *            showError flag indicates whether an informational error should
     *            be shown to user in response to failure to create the view. If
     *            failure happens, it should be an unrecoverable error, a dialog
     *            will be shown to the user if showError parameter is
     *            <code>true</code>.
     * @return An integer representing whether the flow is successful or not.
     *         Typical failures include the following reasons:
     *         <ul>
     *         <li>If the basic prerequisites for creating NotesView are not
     *         met, an error Code is returned to the caller. For more details,
     *         refer to {@link NotesViewHelper#createNotesView(NotesViewContext, boolean)}
     *         documentation.
     *         <li>If the notesInternal == 0, then the view will not be created and the
     *         error code will 999.
     *         </ul>
     */
    public static int createNotesView(String Url, int notesInternal, boolean showError) {
        // The context is built in one of two modes: from a notes: URL, or from a bare
        // notesinternal token when the URL is absent or not a Notes URL.
        NotesViewContext nvc = null; //NotesViewContext instance
        
        // The scheme test ignores surrounding spaces and case, so " NOTES:..." also counts; the
        // English locale keeps the lowercasing independent of the default locale.
        if (Url != null && Url.trim().toLowerCase(Locale.ENGLISH).startsWith("notes:")) { //$NON-NLS-1$
            nvc = new NotesViewContext(Url, null);
        }
        else
        {
            // With no Notes URL and no token there is nothing to open, so 999 is returned before
            // any prerequisite check or dialog.
            if (notesInternal == 0) {
                return 999;                
            }
            nvc = new NotesViewContext();
            nvc.setNotesInternal(notesInternal);  
        }
        return createNotesView(nvc, showError);
    }
    
    /**
     * Checks whether a NotesView can be <code>created</code> or not.
     * 
     * @return An in integer Return value, for either of 2 conditions:
     * <ul>
     * <li>If the NotesView can be created then 0 is returned to caller
     * which indicates that NotesView can be created.
     * <li>An integer error code indicating the exact reason of 
     * failure. The error code can have 2 values viz. 100 (Notes not installed)
     * or 102 (unsupported Notes version)
     * </ul> 
     */
    private static int canCreateNotesView() {
    	// 0 means the view can be created; the installation check comes first, so a missing client
    	// always reports 100 even if the version would also fail.
    	int NOTES_ERROR = 0;
    	NotesBootstrap notesBootstrap = NotesBootstrap.getNotesBootstrap();
    	
    	if (!notesBootstrap.isNotesClientInstalled()) {
            NOTES_ERROR = 100;
        }
        else if (!notesBootstrap.isNotesClientSupportedVersion() || !NotesNativeCalls.isCorrectNotesVersion()) {
            NOTES_ERROR = 102;
        }   
        
    	return NOTES_ERROR;
    }
    
    /**
     * Maps the codes from canCreateNotesView to localized text; 101 and 103 are never produced
     * there, and any unknown code gives null, which the caller appends to the dialog text as
     * "null".
     */
    private static String getErrorMessage(int errorCode) {
    	String errorMsg = null;
    	switch (errorCode) {
			case 100:
				errorMsg = NoteswcPlugin.getResourceString("str.err.notes.not.installed"); //$NON-NLS-1$
				break;
			case 101:
				errorMsg = NoteswcPlugin.getResourceString("str.err.notes.unsupported.os"); //$NON-NLS-1$
				break;
			case 102:
				errorMsg = NoteswcPlugin.getResourceString("str.err.notes.incorrect.version"); //$NON-NLS-1$
				break;
			case 103:
				errorMsg = NoteswcPlugin.getResourceString("str.err.notes.policy.disabled"); //$NON-NLS-1$
				break;
			default:
				break;
    	}
    	
    	return errorMsg;
    }
    
    /**
     * Creates a NotesView. The caller has to configure the NotesViewContext
     * to get the NotesView created. The supported context modes are:
     * <ul>
     * <li>
     *     <b>Open URL</b>. The URL must be set on the context object.
     * </li>
     * <li>
     *     <b>Pass existing NotesView Handle</b>. The notes internal handle must be set on the context object.
     * </li>
     * </ul>
     * @param context The context object that will be set up as part of Notes view.
     * @param showError showError flag indicates whether an informational error
     * should be shown to user in response to failure to create the view.
     * If failure happens, it should be an unrecoverable error, a dialog will
     * be shown to the user if <tt>true</tt>.
     * @return An integer representing whether the flow is successful or not. 
     * Typical failures include the following reasons:
     * <ul>
     * 	<li> the basic prerequisites for creating NotesView are not met</li>
     *  <li> Context is <tt>null</tt>.</li>
     * </ul>
     */
    public static int createNotesView(NotesViewContext context, boolean showError) {
        // The window may be null here and is only logged; the error dialog and the view path below
        // check for it before use.
        IWorkbenchWindow activeWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
    	if(activeWindow == null) {
    		if (s_logger.isLoggable(Level.FINEST)) {
                    s_logger.finest("The Workbench window is null"); //$NON-NLS-1$
                  }
    	}
        
        //Check whether we can create a notes view
        int notesViewCreateStatus = canCreateNotesView(); 
        // Prerequisites are checked before the null context check, so a null context on a machine
        // without a usable Notes client returns 100 or 102, not -1.
        if (notesViewCreateStatus != 0) {
        	if(showError) {
        	        StringBuffer sbuff = new StringBuffer(5);
        	        sbuff.append(NoteswcPlugin.getResourceString("str.err.noteslink.open.common")); //$NON-NLS-1$
        	        sbuff.append("\n"); //$NON-NLS-1$
        	        sbuff.append(getErrorMessage(notesViewCreateStatus));
        	        sbuff.append("\n"); //$NON-NLS-1$
        	        sbuff.append(NoteswcPlugin.getResourceString("str.err.contact.sysadmin")); //$NON-NLS-1$
        		IStatus status = new Status(IStatus.ERROR, "com.ibm.workplace.noteswc", 0, sbuff.toString(), null); //$NON-NLS-1$
        		WorkplaceErrors.getDefault().showInDialog(status, activeWindow != null ? activeWindow.getShell() : null);
        		
        	}
        	return notesViewCreateStatus;
        }

        if (context == null) {
            if (s_logger.isLoggable(Level.FINEST)) {
                        s_logger.finest("'Null' NotesViewContext is passed to the method."); //$NON-NLS-1$
                      }
            return -1;
        }
        
        String notesUrl;
        // Without a URL the notesinternal token, as a decimal string, becomes the key for the
        // secondary id map; for example token 42 is keyed as "42".
        if ((context.getUrl() == null) || (context.getUrl().trim().equals(""))) { //$NON-NLS-1$
            context.setNotesInternal(context.getNotesInternal());
            notesUrl = String.valueOf(context.getNotesInternal());
        } else {
            notesUrl = context.getUrl();
        }

        // A URL or token that already has a secondary id reuses it, so the switcher brings the
        // existing view forward instead of opening another one.
        String secondaryId = (String) (NotesView.getSecondaryIdMap().get(notesUrl));
        // no view is registered for this URL yet
        if (secondaryId == null) {
            // From preferred version 122 upward, links are opened by creating the native control
            // directly instead of through a NotesView.
            boolean linkOpener = NoteswcPlugin.getPreferredVersion() >= NOTES_OPENING_LINK_API;
            
            if(linkOpener){
            // For opening notes links, the native control is created directly instead
            // of creating the NotesView first and then loading Url.
                Job createControlJob = new Job(NotesWcLogger.getResourceString("str.notes.viewhelper.linkopener")) { //$NON-NLS-1$

                    @Override
                    protected IStatus run(IProgressMonitor monitor) {
                     long startTime=System.currentTimeMillis();
                     // Runs off the UI thread in a system job; the caller gets 0 as soon as the
                     // job is scheduled, not when the control exists, and no secondary id is
                     // recorded for this path.
                     NotesNativeCalls.createControl(0/*composite*/, context.getUrl(), context.getNotesInternal(), new int[1], NotesControl.class);
                     long endTime = System.currentTimeMillis() - startTime;
                     if (PerformanceDataLogger.getInstance().isEnabled()){
                         PerformanceDataLogger.getInstance().log("START: the native createControl() for opening context "+context+" at: "+ startTime + " milliseconds");
                         PerformanceDataLogger.getInstance().log("END: the native createControl() for opening an URL took: "+endTime+" milliseconds");
                         PerformanceDataLogger.getInstance().logSeparator();
                     }
                     
                      return Status.OK_STATUS;
                    }
                    
                };   
                createControlJob.setPriority(Job.INTERACTIVE);
                createControlJob.setSystem(true);
                createControlJob.schedule();
                return 0;
            }else{
                // A new secondary id from the current time in milliseconds, so each new URL gets
                // its own view instance.
                secondaryId = String.valueOf(System.currentTimeMillis());
            }
        } 
        if (activeWindow == null) {
            return 998;
        }
        activeWindow.getActivePage();
        // we should bring up the notes View.
        try {
            SwitcherService service = NoteswcPlugin.getDefault().getSwitcherService();
            // A null service is logged and reported as 998, the same as a view part that
            // could not be initialized.
            if (service == null) {
                if (s_logger.isLoggable(Level.SEVERE)) {
                                        s_logger.severe(NotesWcLogger.getResourceString("err.notes.views.open")); //$NON-NLS-1$
                                      }
                return 998;
            }
            SwitcherParam param = new SwitcherParam(activeWindow);
            param.setInput(context);
            param.setTitle(context.getTitle());
            param.setSecondaryId(secondaryId);
            param.setViewId(NOTES_VIEW_ID);
            param.setMode(0);

            SwitcherResult result = service.show(param);

            // remember the secondaryId used for this notesURL once the
            // view has been shown
            if (s_logger.isLoggable(Level.FINEST)) {
                                    s_logger.finest("Before adding to map: the URL: " + notesUrl + " and map: " + NotesView.getSecondaryIdMap()); //$NON-NLS-1$ //$NON-NLS-2$
                                  }
            // if result is not null save this map if and only if
            // result has a viewReference
            if (result != null) {
                // The id is remembered only when the switcher actually produced a view, so a
                // failed show does not block a later attempt for the same URL.
                if (result.getViewReference() != null) {
                    NotesView.getSecondaryIdMap().put(notesUrl, secondaryId);
                }
            }

        } catch (PartInitException e) {
            if (s_logger.isLoggable(Level.FINEST)) {
                            s_logger.finest("Error in creating NotesView part. The exception is: " + e.getMessage()); //$NON-NLS-1$
                          }
            // 998 reports that the view part could not be initialized.
            return 998;
        }
        return 0;
    }

    /**
     * Only contexts coming from ShowViewRunnable with a positive token are stored, keyed by that
     * token, for getPartContext to look up.
     */
    public static void setPartContext(NotesViewContext nvc, Object part) {
    	// remember all contexts set by ShowViewRunnable so we can look them
    	// up later if client doesn't pass back the context
        if( part instanceof ShowViewRunnable )
        {  
            if( s_contexts == null )
            {
                s_contexts = new Hashtable();
            }            
            // Tokens of 0 or below are not stored; they would not be usable as a lookup key.
            if (nvc.getNotesInternal() > 0)
            {
            	s_contexts.put(new Integer(nvc.getNotesInternal()), nvc);                            
            }
        }        
	}

	/**
	 * Returns the stored context only for a NotesView part whose context has client type "NOTES"
	 * and token 65515; otherwise null.
	 */
	public static NotesViewContext getPartContext(NotesViewContext nvc, Object part) {
		// look up the original context remembered by setPartContext
		if (part instanceof com.ibm.workplace.noteswc.views.NotesView) {
			NotesViewContext findNvc = nvc;
			if (! "NOTES".equals(findNvc.getClientType())) //$NON-NLS-1$
			{
				return null;
			}

		    int noteshandle = findNvc.getNotesInternal();
		    if (noteshandle == NotesView.WELCOME_PAGE_CONSTANT && s_contexts != null)
		    {
			    // remove, not get: each stored context can be handed back once only.
			    NotesViewContext origContext = (NotesViewContext)s_contexts.remove(new Integer(findNvc.getNotesInternal()));				
			    
			    if (origContext != null)
			    {
				    return origContext;
			    }
		    }
		}
		return null;
	}
}
