package com.ibm.workplace.noteswc.editors;

import com.ibm.workplace.noteswc.NotesBootstrap;
import com.ibm.workplace.noteswc.NotesNativeCalls;
import com.ibm.workplace.noteswc.NotesViewContext;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.NoteswcPlugin;
import com.ibm.workplace.noteswc.swt.NotesControl;

import java.util.Date;
import java.util.logging.Level;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Class helping to create a notes link view by providing the browser's url.
 * Notes links start with "notes://" .
 */
public class NotesEditorHelper {

	private static final String NOTES_EDITOR_ID = "com.ibm.workplace.noteswc.editors.NotesEditorPart";

	/**
	 * Minimum preferred version from which Notes opens links itself.
	 */
	public static final int NOTES_OPENING_LINK_API = 122;

	/**
	 * Creates a NotesView from the notes link or notes internal that is given.
	 * 
	 * @param notesLink url representing a notes document
	 * @param notesInternal internal Notes id used when no notes link is given
	 * @param showError if or not to show error message
	 * @return status of the operation. 0 if ok, an other value otherwise.
	 */
	public static int createNotesView(String notesLink, int notesInternal, boolean showError){
		int status = 0;
		NotesViewContext context = null;
		// The match is case-insensitive and ignores surrounding whitespace; any other link falls
		// back to notesInternal, where 0 means nothing usable was given.
		if ((notesLink != null) && notesLink.trim().toLowerCase().startsWith("notes:")) {
			context = new NotesViewContext(notesLink, null);
		} else {
			if (notesInternal == 0) {
				status = 999; // Invalid parameters
				return status;
			}
			context = new NotesViewContext();
			context.setNotesInternal(notesInternal);
		}
		return createNotesView(context, showError);
		
	}
	
	/**
	 * Returns one of the error codes if we cannot create the Notes View
	 * 
	 * @return notes error code if in case we cannot createNotesView
	 * otherwise return 0
	 */
	private static int canCreateNotesView(){
		int notesError = 0;

		NotesBootstrap notesBootstrap = NotesBootstrap.getNotesBootstrap();
		
		// check installation
		if (!notesBootstrap.isNotesClientInstalled()) {
			notesError = 100;
		} else 
		// check client major version 
		if (!notesBootstrap.isNotesClientSupportedVersion() || !NotesNativeCalls.isCorrectNotesVersion()) {
			notesError = 102;
		}
			
		return notesError;
	}
	
	private static String getErrorMessage(int notesError){
		String errorMessage = null;
		switch (notesError){
			case (100) : 
				errorMessage = NoteswcPlugin.getResourceString("str.err.notes.not.installed");
			break;
			case (101) : 
				errorMessage = NoteswcPlugin.getResourceString("str.err.notes.unsupported.os");
			break;
			case (102) : 
				errorMessage = NoteswcPlugin.getResourceString("str.err.notes.incorrect.version");
			break;
			case (103) : 
				errorMessage = NoteswcPlugin.getResourceString("str.err.notes.policy.disabled");
			break;			
			default :
			break;
		}
		return errorMessage;
	}

	/**
	 * Creates a notes view based on the context passed in
	 * @param context with the url and notesinternal id of the item to be displayed
	 * @param showErrMsg to specify whether or not to show error message 
	 * @return return the status from creating a notes editor.
	 */
	public static int createNotesView(final NotesViewContext context, boolean showErrMsg) { 
		IEditorPart editor = null;
		String partUniqueId = null;
		final IWorkbenchWindow activeWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (activeWindow == null){
			if (NotesWcLogger.get().isLoggable(Level.FINEST)) {
				NotesWcLogger.get().finest("The Workbench window is null");
			}
			return -1;
		}

		// Checked before the null context test, so a missing client is reported even when context
		// is null.
		int notesError = canCreateNotesView();
		if (notesError != 0){
			if (showErrMsg){
				StringBuffer msgBuf = new StringBuffer(5);
				msgBuf.append(NoteswcPlugin.getResourceString("str.err.noteslink.open.common"));
				msgBuf.append("\n");
	
				// An unmapped code would append "null" to the message.
				msgBuf.append(getErrorMessage(notesError));
				msgBuf.append("\n");
				
				msgBuf.append(NoteswcPlugin.getResourceString("str.err.contact.sysadmin"));
				MessageDialog.openError(activeWindow.getShell(),
							"IBM Workplace",
							msgBuf.toString());
			}

			return notesError;
		}
		
		// Create view if input is valid only
		if (context == null) {
			if (NotesWcLogger.get().isLoggable(Level.FINEST)) {
				NotesWcLogger.get().finest("'Null' NotesViewContext is passed to the method.");
			}
			return -1;
		}
		
		String partInput = null;
		if (context.getUrl() != null && !context.getUrl().trim().equals("")) {
			String action = context.getUrlWithPath();
			partInput = action;
		} else {
			context.setNotesInternal(context.getNotesInternal());
			partInput = String.valueOf(context.getNotesInternal());
		}
		
		// check for session id with same url and editor exists
		partUniqueId = (String)NotesEditorPart.getSecondaryIdMap().get(partInput);
		// A known input reuses its stored secondary id, so the same link maps to the existing
		// editor key instead of a new one.
		if (partUniqueId == null) {
			// From this version on, Notes opens the link itself in a job and the method returns 0
			// without waiting, so a failure inside the job is never reported here.
			if (NoteswcPlugin.getPreferredVersion() >= NOTES_OPENING_LINK_API) {
				Job job = new Job("NotesLinkOpener Job") { //$NON-NLS-1$
					protected IStatus run(IProgressMonitor monitor) {
						int[] bStatus = new int[1];
						int parentWindowId = 0; // parentWindowID not required
						NotesNativeCalls.createControl( parentWindowId, context.getUrlWithPath(),
								context.getNotesInternal(), 
								bStatus, NotesControl.class);
						return Status.OK_STATUS;
					}

				}; 
				job.schedule();
				return 0;
			} 
			Date dd = new Date();
			// The current time in milliseconds serves as a new secondary id; two opens in the same
			// millisecond would share a key.
			partUniqueId = String.valueOf(dd.getTime());
		}

		IWorkbenchPage page = activeWindow.getActivePage();
				
			try {	
				editor = EditorContextHelper.getInstance().showEditor(page, NOTES_EDITOR_ID, partUniqueId, context, true);

				if (NotesWcLogger.get().isLoggable(Level.FINEST)) {
					NotesWcLogger.get().finest(new StringBuilder("Before adding to map: the URL: ").append(partInput).append(" and map: ").append(NotesEditorPart.getSecondaryIdMap()).toString());
				}

				// The mapping is recorded only after the editor opened, so a failed open leaves no
				// stale entry.
				if (editor != null) {
					NotesEditorPart.getSecondaryIdMap().put(partInput, partUniqueId);
				}
	
			} catch (PartInitException e) {		
				if (NotesWcLogger.get().isLoggable(Level.FINEST)) {
					NotesWcLogger.get().finest(new StringBuilder("Error in creating NotesView part. The exception is: ").append(e.getMessage()).toString());
				}
				// 998 signals that the editor part could not be created, as opposed to 999 for
				// invalid parameters.
				return 998;
			}
		return 0;
	}
	
}
