/*
 * Drives lazy loading of perspectives restored at workbench startup by reacting to workbench
 * perspective events. When a perspective opens, an obsolete one is closed at once; otherwise it is
 * recorded as restored. If a URL was stored for it, that URL is either launched as a program, with
 * a listener that swaps a composite-application placeholder for the real page, or opened natively
 * in a background job that closes the placeholder on failure. Activation, and closing outside
 * workbench shutdown, drop the perspective from NoteswcPlugin._restoredPerspectives. Closing also
 * disposes cached images, grouping info and session tab records.
 */
package com.ibm.workplace.noteswc;

import com.ibm.rcp.portal.app.ui.service.CompositeApplicationUIAdapterListener;
import com.ibm.rcp.portal.app.ui.service.CompositeApplicationUIEvent;
import com.ibm.rcp.portal.app.ui.service.CompositeApplicationUIService;
import com.ibm.rcp.ui.launcher.IPlaceholderProvider;
import com.ibm.rcp.ui.launcher.SwitcherService;
import com.ibm.workplace.noteswc.util.CaiUrl;
import com.ibm.workplace.noteswc.util.GroupingInfoUtil;
import com.ibm.workplace.noteswc.util.NoteswcPluginUtil;

import java.util.logging.Level;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.program.Program;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PerspectiveAdapter;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

/**
 * A class that deals with perspective lifecycle events for Composite Apps (CAs), Portal pages,
 * Notes bookmarks
 * 
 */
class PerspectiveLifecycleAdapter extends PerspectiveAdapter
{

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.PerspectiveAdapter#perspectiveActivated(org.eclipse.ui.IWorkbenchPage,
     * org.eclipse.ui.IPerspectiveDescriptor)
     */
    public void perspectiveActivated( final IWorkbenchPage page, final IPerspectiveDescriptor perspective )
    {
        // Once activated, the perspective is no longer tracked as restored.
        removePerspective( perspective );

        // For all non-Designer perspectives, remove the actions that are not required.
        if( !("com.ibm.designer.domino.perspective".equals( perspective.getId() )) )
        {
            // These action sets are hidden again on every activation of a non-Designer
            // perspective. The openFiles set is hidden here but not in the list in
            // perspectiveClosed.
            page.hideActionSet( "org.eclipse.ui.edit.text.actionSet.annotationNavigation" );
            page.hideActionSet( "org.eclipse.ui.edit.text.actionSet.navigation" );
            page.hideActionSet( "org.eclipse.ui.edit.text.actionSet.convertLineDelimitersTo" );
            page.hideActionSet( "org.eclipse.ui.externaltools.ExternalToolsSet" );
            page.hideActionSet( "org.eclipse.search.searchActionSet" );            
            page.hideActionSet( "org.eclipse.wst.jsdt.ui.JavaActionSet2" );
            page.hideActionSet( "org.eclipse.ui.actionSet.openFiles" );
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.PerspectiveAdapter#perspectiveChanged(org.eclipse.ui.IWorkbenchPage,
     * org.eclipse.ui.IPerspectiveDescriptor, java.lang.String)
     */
    public void perspectiveChanged( IWorkbenchPage page, IPerspectiveDescriptor perspective, String changeId )
    {
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.PerspectiveAdapter#perspectiveOpened(org.eclipse.ui.IWorkbenchPage,
     * org.eclipse.ui.IPerspectiveDescriptor)
     */
    public void perspectiveOpened( final IWorkbenchPage page, final IPerspectiveDescriptor perspective )
    {
        // An obsolete ID is closed as soon as it opens and gets no restore record or lazy-load
        // handling. If the obsolete list is null, this check is skipped.
        if( NoteswcPlugin._obsoletePerspIds != null
            && NoteswcPlugin._obsoletePerspIds.contains( perspective.getId() ) )
        {
            // The isLoggable guard avoids building the message string when FINE logging is off.
            if( NoteswcPlugin.s_logger.isLoggable(Level.FINE) )
                NoteswcPlugin.s_logger.log(Level.FINE,
                        "Closing the obsolete perspectiveId: " + perspective.getId() + " and title: " +
                        perspective.getLabel() );

            // With saveParts and closePage both true, parts are saved and the page itself closes
            // if this was its last perspective. The return stops the ID from being recorded as
            // restored.
            page.closePerspective( perspective, true, true );
            return;
        }

        // Remember that this perspective was restored
		NoteswcPlugin._restoredPerspectives.add(perspective.getId());

        // See if there is a URL associated with this perspective
        final String url = (String) NoteswcPlugin._lazyLoadUrlTable.get( perspective.getId() );

        // A null URL means no lazy-load entry exists for this perspective ID, so nothing more is
        // done.
        if( url != null )
        {
            if( url.equalsIgnoreCase( NotesViewContext.REPLICATION_URL ) || url.equalsIgnoreCase( NotesViewContext.WORKSPACE_URL ) || !url.startsWith("notes:") )
            {
                // URL is not a regular notes bookmark.
                // If it is a CA page, it may have been lazy loaded. If so, throw away the
                // placeholder and switch to the CA page.
                // If the CA page fails to open, don't bother about it.

                if( url.startsWith("cai:") )
                {
                    // Register with Composite App UI Service
                    final CompositeApplicationUIService caUiService = NoteswcPlugin.getDefault()
                            .getCaUiService();
                    
                    // Without a composite-application UI service, no listener is registered and
                    // the cai: URL is simply launched below.
                    if( caUiService != null )
                    {
                        // waits for the CA application to open then switch to that perspective and
                        // remove this one
                        caUiService.addListener(new CompositeApplicationUIAdapterListener()
                            {
                                // Each PageOpenRequested event removes its page ID from
                                // _caPerspIds, whatever page it is for. Failure events act only
                                // when the page matches this URL. The listener removes itself
                                // either after recycling or after a matching failure.
                                @Override
                                public void event ( final CompositeApplicationUIEvent event)
                                {
                                    // A page matches when its ID occurs anywhere inside the stored
                                    // URL string.
                                    if ("PageOpenRequested".equals(event.getType()))
                                    {
                                        // if the placeholder just opened is supposed to be the
                                        // replacement
                                        if( url.indexOf( event.getPageId() ) != -1 )
                                        {
                                            // recycle the placeholder if the switcher supports it
                                            SwitcherService switcherService = NoteswcPlugin
                                                    .getDefault().getSwitcherService();
                                            
                                            // Only a switcher that is an IPlaceholderProvider can
                                            // recycle the placeholder. Otherwise the listener
                                            // stays registered and the lazy-load entry is kept.
                                            if( switcherService instanceof IPlaceholderProvider )
                                            {
                                                // The lazy-load cleanup, listener removal and
                                                // perspective save that follow run whether or not
                                                // recyclePlaceHolder succeeds. Its result is only
                                                // logged.
                                                IPlaceholderProvider provider = (IPlaceholderProvider) switcherService;
                                                
                                                // the event passes the page Id whereas the
                                                // hcipagepersist id is stored in the perspective
                                                // placeholder
                                                final boolean success = provider.recyclePlaceHolder(
                                                    perspective.getId(), event.getPageId().toUpperCase() );

                                                // clean up the lazy load resources
                                                NoteswcPlugin.removeLazyPerspectiveEntry( url );
                                                // Here this refers to the anonymous listener itself,
                                                // so it deregisters from inside its own callback.
                                                caUiService.removeListener( this );
                                                
                                                // update the hcipagepersist with the new perspective ID
                                                NoteswcPluginUtil.savePerspectiveData( event.getPageId(), url );

                                                if (NotesWcLogger.get().isLoggable(Level.FINE))
                                                    NotesWcLogger.get()
                                                            .log(
                                                                    Level.FINE,
                                                                    "Recycled placeholder perspective: "
                                                                            + perspective.getId()
                                                                            + " with opened perspective: "
                                                                            + event.getPageId()
                                                                            + " with a boolean return value: "
                                                                            + success );
                                            }
                                            
                                        }
                                        
                                        // remove the page from the application list
                                        NoteswcPlugin._caPerspIds.remove( event.getPageId() );
                                    }
                                    else if ("ApplicationFailedToOpen".equals(event.getType())
                                            || "ApplicationLoadFailed".equals(event.getType()))
                                    {
                                        // failed to open, so stop waiting for this page
                                        if( url.indexOf( event.getPageId() ) != -1 )
                                        {
                                            // On a matching failure the page stops being pending
                                            // and the listener is removed. Nothing here closes the
                                            // placeholder perspective.
                                            NoteswcPlugin._caPerspIds.remove( event.getPageId() );
                                            caUiService.removeListener( this );
                                        }
                                    }
                                }
                            });
                            
                        // add page to the list of applications to open
                        String pageId = CaiUrl.getPageId(url);
                        
                        // If no page ID can be read from the URL, nothing is added to the pending
                        // set, though the listener above is still registered.
                        if (pageId != null)
                            NoteswcPlugin._caPerspIds.add( pageId );
                        
                    }
                }

                // Runs for every URL in this branch, including cai: ones after their listener is
                // set up. The boolean result is only logged, so a failed launch leaves the
                // placeholder in place.
                final boolean isOpened = Program.launch( url );
                
                if (NoteswcPlugin.s_logger.isLoggable(Level.FINE))
                    NoteswcPlugin.s_logger.log(Level.FINE, "launching of url: " + url
                        + " using SWT's Program.launch() returned: " + isOpened);
            }
            else
            {
                // The native open runs as a background system job off the UI thread. Only the
                // closing of the placeholder after a failure goes back to the UI thread.
                Job job = new Job(NotesWcLogger.getResourceString("str.notes.plugin.lazyload.openperspective"))
                {
                    protected IStatus run (IProgressMonitor monitor)
                    {
                        // Open a new perspective, so that the placeholder is replaced
                        int hndlNotesNative[] = new int[1];
                        int error = 0;

                        // createControl writes a handle into hndlNotesNative[0] through the
                        // one-element array, and its return value is read as an error code where 0
                        // means success.
                        error = NotesNativeCalls.createControl(0, url, 0, hndlNotesNative, NoteswcPlugin.class);

                        // A nonzero code schedules a UIJob to close the placeholder, because
                        // closing a perspective on the workbench page must run on the UI thread.
                        if(error != 0)
                        {
                            if( NoteswcPlugin.s_logger.isLoggable(Level.FINE) )
                                NoteswcPlugin.s_logger.log(Level.FINE,
                                    "We got an error in opening startup bookmark: " + perspective.getLabel() +
                                    " having url: " + url + ". Error code: " + error);

                            // Opening failed, so close the placeholder perspective.
                            UIJob closeJob = new UIJob (NotesWcLogger.getResourceString("str.notes.plugin.lazyload.closeperspective"))
                            {
                                @Override
                                public IStatus runInUIThread (IProgressMonitor closeMonitor)
                                {
                                    // The page and perspective are the final parameters captured
                                    // from perspectiveOpened. If the page is null, nothing is
                                    // closed and the monitor is not marked done.
                                    if( page != null )
                                    {
                                        page.closePerspective( perspective, true, true );
                                        if( NoteswcPlugin.s_logger.isLoggable(Level.FINE) )
                                            NoteswcPlugin.s_logger.log(Level.FINE,
                                                "Closing lazyLoadPerspective for bookmark: " + perspective.getLabel() +
                                                " having url: " + url);
                                        if( closeMonitor != null )
                                            closeMonitor.done();
                                    }
                                    return Status.OK_STATUS;
                                }
                            };
                            closeJob.setSystem( true );
                            closeJob.schedule();
                        }
                        // The job returns OK even when opening failed. The failure is handled only
                        // by logging and by the close job.
                        return Status.OK_STATUS;
                    }
                };
                job.setSystem( true );
                job.schedule();
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.PerspectiveAdapter#perspectiveClosed(org.eclipse.ui.IWorkbenchPage,
     * org.eclipse.ui.IPerspectiveDescriptor)
     */
    public void perspectiveClosed( final IWorkbenchPage page, final IPerspectiveDescriptor perspective )
    {
        final String perspectiveId = perspective.getId();

        // Removing the entry both fetches the cached tab image and drops it from the table. SWT
        // images hold operating-system resources that are released only by dispose.
        Image image = (Image) NoteswcPlugin._lazyLoadImageTable.remove( perspectiveId );

        if( image != null )
            image.dispose();

        // If the closed perspective was recorded as the first Notes perspective opened, that
        // record is reset to null.
        String firstNotesPerspectiveOpened = NoteswcPluginUtil.getFirstNotesPerspectiveOpened();
        if( firstNotesPerspectiveOpened != null && firstNotesPerspectiveOpened.equals( perspective.getId() ) )
            NoteswcPluginUtil.setFirstNotesPerspectiveOpened( null );

        // clean up the group info maps
        GroupingInfoUtil groupingUtil = GroupingInfoUtil.getInstance();
        // Disposing the image, resetting the first-perspective record and removing grouping info
        // all happen before the shutdown check, so they still run while the workbench closes.
        groupingUtil.removeCAInfo( perspectiveId );

        // Keep the session data while the workbench is shutting down.
        if( PlatformUI.getWorkbench().isClosing() )
            return;

        // Past the shutdown check, only this one perspective's previous-session tab record is
        // removed.
        NoteswcPlugin._prevSessionTabs.remove( perspectiveId );

        // When no perspectives remain open, every previous-session tab record is cleared and the
        // action sets are hidden again. This list lacks openFiles.
        if( page.getOpenPerspectives().length == 0 )
        {
            NoteswcPlugin._prevSessionTabs.clear();

            // Remove actions that are not required.
            page.hideActionSet( "org.eclipse.ui.edit.text.actionSet.annotationNavigation" );
            page.hideActionSet( "org.eclipse.ui.edit.text.actionSet.navigation" );
            page.hideActionSet( "org.eclipse.ui.edit.text.actionSet.convertLineDelimitersTo" );
            page.hideActionSet( "org.eclipse.ui.externaltools.ExternalToolsSet" );
            page.hideActionSet( "org.eclipse.search.searchActionSet" );
            page.hideActionSet( "org.eclipse.wst.jsdt.ui.JavaActionSet2" );
        }
		        
        // Not reached during workbench shutdown, so perspectives closed then stay in
        // _restoredPerspectives.
        removePerspective( perspective );
    }

    // ----------------------------------------------------------------------------------------
    // Private Methods
    // ----------------------------------------------------------------------------------------

    private void removePerspective( IPerspectiveDescriptor perspective )
    {
        // Removing an ID that is absent leaves the set unchanged, so both callers invoke this
        // without checking first.
        NoteswcPlugin._restoredPerspectives.remove( perspective.getId() );
    }
}
