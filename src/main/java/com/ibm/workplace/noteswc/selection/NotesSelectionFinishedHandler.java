/*
 * Handles IPC event type 568 by reading its byte payload twice. The first pass reads a view handle
 * and two entry counts. After rewinding the same stream, the second pass reads document summaries
 * for the matching NotesView. The counts and summaries are then applied to that view in a UIJob.
 * Reader errors and parse exceptions are logged as warnings and not rethrown.
 */
package com.ibm.workplace.noteswc.selection;

import com.ibm.notes.java.ui.internal.views.ViewReaderError;
import com.ibm.notes.java.ui.internal.views.ViewReaderWrapper;
import com.ibm.notes.java.ui.views.NotesUIViewEntry;
import com.ibm.workplace.notes.ipc.listener.IpcEvent;
import com.ibm.workplace.notes.ipc.listener.IpcListener;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.javaui.views.ActionableEntriesReader;
import com.ibm.workplace.noteswc.javaui.views.NotesPluginViewReaderWrapper;
import com.ibm.workplace.noteswc.views.NotesView;

import java.io.ByteArrayInputStream;
import java.util.Set;
import java.util.logging.Level;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.progress.UIJob;

public class NotesSelectionFinishedHandler implements IpcListener {
	/* (non-Javadoc)
	 * @see com.ibm.workplace.notes.ipc.listener.IpcListener#handleEvent(com.ibm.workplace.notes.ipc.listener.IpcEvent)
	 */
	@Override
	public void handleEvent(final IpcEvent event) {
		// 568: selection finished notification
		if (event.type==568) {
			final byte[] data = (byte[])event.data;
			
			ByteArrayInputStream bstream = new ByteArrayInputStream(data);
			try {
				final ActionableEntriesReader entriesReader = new ActionableEntriesReader(bstream);
				entriesReader.Parse();			
				int hwndView = entriesReader.getHwnd();

				
				// A zero handle means there is no target view, so the event is dropped without
				// touching the stream again.
				if (hwndView != 0) {
					// With no mark set, reset rewinds the ByteArrayInputStream to position 0, so
					// the second reader parses the whole payload and not just what the first parse
					// left unread.
					bstream.reset();
					IWorkbenchPart part = NotesView.getViewPart(hwndView);
					// The instanceof test fails both for a null lookup result and for a part of
					// another type, so either case is silently ignored.
					if (part instanceof NotesView) {
						NotesView notesView = (NotesView) part;
						ViewReaderWrapper vrw = new NotesPluginViewReaderWrapper(bstream, notesView.getContext());
						
						ViewReaderError err = vrw.getError();
						if (!err.getError()) {
							Set<NotesUIViewEntry> entryList = vrw.getDocumentSummaries();
							setSelectionInView(entryList, entriesReader.getActionableEntriesCount(), entriesReader.getSelectedEntriesCount(),notesView);
						} else {
							NotesWcLogger.get().log(Level.WARNING, err.getErrorMessage());
						}
					}
				}
			} catch (Exception e) {
				// Catches exceptions from either reader and from the view lookup inside the try
				// block.
				NotesWcLogger.get().log(Level.WARNING, "Could not parse selection finished notification.", e);
			}
		}
	}
	
	//Set NotesUIViewEntry Selection on SWT thread
	private void setSelectionInView(final Set<NotesUIViewEntry> entryList, final int actionableEntriesCount, final int selectedEntriesCount, final NotesView notesView) {			
		// The view setters run in runInUIThread, so the view is updated on the SWT thread
		// whichever thread delivered the event.
		new UIJob("Set NotesUIViewEntry Selection") {

			/* (non-Javadoc)
			 * @see org.eclipse.ui.progress.UIJob#runInUIThread(org.eclipse.core.runtime.IProgressMonitor)
			 */
			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {
				notesView.setActionableEntriesCount(actionableEntriesCount);
				notesView.setSelectedEntriesCount(selectedEntriesCount);
				// The set is copied to an array in its iteration order to build the selection.
				notesView.setNotesUIViewEntrySelection(new StructuredSelection(entryList.toArray()));
				return Status.OK_STATUS;
			}
		}.schedule();
	}
}
