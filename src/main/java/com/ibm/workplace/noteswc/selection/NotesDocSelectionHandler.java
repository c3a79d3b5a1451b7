package com.ibm.workplace.noteswc.selection;

import com.ibm.workplace.notes.ipc.listener.IpcEvent;
import com.ibm.workplace.notes.ipc.listener.IpcListener;
import com.ibm.workplace.notes.ipc.xml.parser.ParserException;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.util.ViewCreationNotifier;
import com.ibm.workplace.noteswc.views.NotesView;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.logging.Level;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.progress.UIJob;

/**
 * Handles messages for NOTES_DOCUMENT_SELECTION -- used for inserting and composites
 */
public class NotesDocSelectionHandler implements IpcListener
{
    /**
     * Passes the current document selection to the view.
     */
    private static void initializeSelection(final NotesSelectionReader patchedReader, 
																final IWorkbenchPart finalPart, 
																final boolean isInitializing) {
    		// The selection provider is touched only on the UI thread, so the update is queued as
    		// a UI job.
    		UIJob selectJob = new UIJob(NotesWcLogger.getResourceString("str.notes.document.selection")) {
    			public IStatus runInUIThread(IProgressMonitor monitor) {
    	            ISelection sel = patchedReader.getSelection(finalPart);
    	            
    	            // Redundant with the next check, which also returns OK for a null selection.
    	            if( isInitializing && sel==null ) {
    	                return Status.OK_STATUS;
    	            }
    	            
    	            if( sel==null || sel.isEmpty() ) {
    	                return Status.OK_STATUS;
    	            }

    	            // Assumes the part still has a site; the job may run after the part is gone.
    	            final ISelectionProvider provider = finalPart.getSite().getSelectionProvider();
    	            if( provider != null ) {
    	                provider.setSelection(sel);
    	            }
                
    				return Status.OK_STATUS;	
    			}
    		};
    		// System job, runs without being shown to the user
    		selectJob.setSystem(true);
    		selectJob.schedule();
    }
    
    public void handleEvent(IpcEvent evt)
    {
        Object data = evt.data;

        // 13: document selection, 123: context drop
        if ( (evt.type != 13) && (evt.type != 123) ) {
            return;
        }

        if (data instanceof byte[]) {
            byte[] xmlData = (byte[]) data;
            ByteArrayInputStream stream = null;

            try {
                stream = new ByteArrayInputStream(xmlData);

                NotesSelectionReader reader = new NotesSelectionReader(stream);
                reader.Parse();

                int winHandle = reader.getWinHandle();
                // A handle of 0 cannot be mapped to a view, so the event is dropped.
                if (winHandle == 0)
                    return; // No valid window info

                IWorkbenchPart part = NotesView.getViewPart(winHandle);

                // Always return the xml when we have a drop, so clients can handle it
                if( evt.type == 123 ) {
                    // The selection is built for a drop so listeners get the XML, but it is never
                    // applied to a view.
                    reader.getSelection(part);
                    return;
                }
                
                if( reader.hasLifecyle() ) {
                    // Lifecycle messages are processed even when the preview check below drops the
                    // event.
                    reader.getSelection(part);
                }

                if( reader.isPreview() ) {
                    if( part==null || !reader.hasDocFocus() ) {
                        // click not for this view, ignore
                        return;
                    }
                }
                
                if( part != null ) {
                	// This is a possible replacement view using the same window handle.
                	// We remove any init listener because the new part may not have been 
                	// created using the same notes view data. This prevents us from setting
                	// the selection provider to a non existent part.
                	removeListener( winHandle, null );
                    initializeSelection( reader, part, false);
                    return;
                } 
                else {
                	// Check for initial initialization.
                    addListener(winHandle, reader);
                }
            } catch (ParserException e) {
                if( NotesWcLogger.get().isLoggable(Level.FINEST) ) {
                    NotesWcLogger.get().finest("ParserException for XML of  NOTES_DOCUMENT_SELECTION" + e.getMessage());
                }
            }
        }
    }

    /**
     * Maps window handle to its pending InitListener; guarded by the synchronized add and remove
     * methods.
     */
    private static HashMap initMap = new HashMap();
    
    /**
     * Registers an init listener the first time we get a doc selection callback
     * prior to the creation of the view, since we want to set the selection on the view
     * right after it is created.
     */
    private static synchronized InitListener addListener(int winHandle, NotesSelectionReader reader) {
    	Integer key = new Integer(winHandle);
    	InitListener listener = (InitListener)initMap.get(key);
    	
    	// Only one listener per handle is registered; later messages just replace the reader, so
    	// the newest selection wins.
    	if( listener==null ) {
    		listener = new InitListener(winHandle);
    		
    		initMap.put(key, listener);
    		
    		ViewCreationNotifier.getInstance().registerListener(key, listener);
    	}
    	listener.reader = reader;
    	return listener;
    }
    
    private static synchronized void removeListener(int winHandle, InitListener which) {
    	Integer key = new Integer(winHandle);
    	// The map entry is always removed, even when a different listener is unregistered.
    	InitListener listener = (InitListener)initMap.remove(key);

    	if( which==null ) {
    		which = listener;
    	}
    	
    	if( which != null ) {
    		ViewCreationNotifier.getInstance().unregisterListener(key, which);
    	}
    }
    
    public static class InitListener implements Listener {
    	private NotesSelectionReader reader;
    	private int win;
    	
    	public InitListener(int winHandle) {
    		win = winHandle;
    	}
    	
		public void handleEvent(Event event) {
			// Only events with doit set and a NotesView in data apply the selection.
			boolean ourEvent = event.doit && event.data != null;
			
			if( ourEvent && event.data instanceof NotesView ) {
				NotesView view = (NotesView)event.data;
				
				// Fix the selection (if it is still the one for this view.
			    NotesDocSelectionHandler.initializeSelection(reader, view, true);
			}
			
			// The listener removes itself after any event, so it fires at most once per handle.
			removeListener(win, this);
		}
    }
}
