package com.ibm.workplace.noteswc.doclib;

import com.ibm.workplace.noteswc.NotesNativeCalls;
import com.ibm.workplace.noteswc.NotesWcLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.logging.Level;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;

/**
 * NotesAttachmentHandler.java - A singleton class to handle attachment of the
 * Edit in Notes and files between SODC and Notes. Currently, this class
 * is responsible to save the temporary attachments of the Edit in Notes feature
 * and it doesn't support save/open attachments from/to local file system
 * 
 */

public class NotesAttachmentHandler {

	public static final int NO_EDITORS = 0;
	public static final int SODC_EDITORS = 1;
	
	private final Hashtable _attachmentMap;
	private boolean _saved;
	private boolean _attached;
	
	private static NotesAttachmentHandler s_handler = null;
	
	private NotesAttachmentHandler() {
		// Singleton class - so can't be instantiated from outside
		_attachmentMap = new Hashtable();
	}

	public static NotesAttachmentHandler getInstance() {
		// Lazy creation without synchronization; two threads arriving first could each build an
		// instance.
		if(s_handler == null) {
			s_handler = new NotesAttachmentHandler();
		}
		return s_handler;
	}
	
	/**
	 * Method to add a file to SODC library
	 * @param uniqueId - the identifier
	 * @param fileName - the full path of the file
	 * @param bOpen - whether the file has to be opened from SODC
	 * @return -1 incase of errors 0 on success
	 */
	public synchronized int addToDocLibrary(final String uniqueId, final String fileName,final boolean bOpen) {
		traceDebug(new StringBuilder("Entered addToDocLibrary with uniqueId: ")
					.append(uniqueId)
					.append(" and fileName: ")
					.append(fileName)
					.append(" and bOpen: ")
					.append(bOpen).toString());
		
		Runnable runnable = new Runnable(){
			public void run(){
				// Runs on the display thread, where the active window can be null, for example
				// when no workbench window has focus.
				final IWorkbenchWindow activeWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();				
				IWorkbenchPage page = (activeWindow != null) ? activeWindow.getActivePage() : null;
				
				// No DocLib dialog is invoked yet, so no location is ever chosen
				Object objRef = null;
				// objRef is always null here, so this branch never runs and the method always
				// returns -1.
				if(objRef != null) {
					traceDebug(new StringBuilder("User has okayed the DocLib dialog and chose location :")
												.append(objRef).toString());
					
					AttachmentInfo info = new AttachmentInfo();
					info.setFileId(uniqueId);
					info.setFileName(fileName);
					info.setShouldOpen(bOpen);
					info.setOpaqueFileReference(objRef);
					info.setPage(page);
					_attachmentMap.put(uniqueId,info);
					_saved = true;
				} else {
					traceDebug("User has canceled the DocLib dialog");
				}
			}
		};
		PlatformUI.getWorkbench().getDisplay().syncExec(runnable);
		// syncExec blocks until the runnable has finished on the UI thread, so _saved is read only
		// after it was set. It is reset at once so the next call starts from false.
		if(_saved) {
			_saved = false;
			return 0;
		}
		return -1;
	}
	
	/**
	 * Method to save an attachment to SODC library
	 * The temporary files sent by the Notes client are handled serially by this method
	 * and deleted afterwards.
	 * @param uniqueId - the existing identifier
	 * @param tmpFilePath - the temporary file path
	 * @param bSaved - whether the file has saved OK from SODC
	 * @return -1 if the attachment is unknown, the temporary file is missing or the
	 * file was handled; 0 if Notes reported that the save failed or the file could not be opened
	 */
	public synchronized int saveToDocLibrary(String uniqueId, String tmpFilePath, boolean bSaved) {
		traceDebug(new StringBuilder("Entered saveToDocLibrary with uniqueId: ")
					.append(uniqueId)
					.append(", tmpFilePath: ")
					.append(tmpFilePath)
					.append(", bSaved: ")
					.append(bSaved).toString());

		int nRetVal = 0;

		Object obj = getAttachmentInfo(uniqueId);
		if(obj == null) {
			traceDebug(new StringBuilder("We don't have the info for attachment id: ")
						.append(uniqueId).toString());
			return -1;
		}
		AttachmentInfo info = (AttachmentInfo) obj;

		if(bSaved) {
			File file = new File(tmpFilePath);
			InputStream inStream = null;
			try {
				if(file.exists()){
					// Placeholder: the stream is opened but not yet handed to the library
					inStream = new FileInputStream(file);
					nRetVal = 0;
				} else {
					traceDebug(new StringBuilder("The temporary file at location: ")
								.append(tmpFilePath)
								.append(" sent by Notes doesn't exist").toString());
					// The early return still runs the finally block, but it skips
					// removeAttachmentInfo, so the map entry stays in place.
					return -1;
				}

			} catch (IOException e){
				traceDebug(new StringBuilder("Exception in creating FileInputStream for: ")
							.append(tmpFilePath)
							.append(" and exception message: ")
							.append(e.getMessage()).toString());
			} finally {
				try {
					if(inStream != null) inStream.close();
					// The temporary file is deleted whether or not the stream opened, so Notes
					// never gets it back.
					if(file.exists()) {
						file.delete();
					}
				} catch (IOException e) {
					traceDebug("Exception in closing the InputStream");
				}
			}
		} else {
			traceDebug(new StringBuilder("Notes failed to save attachment: Id =").append(info.getFileId()).append(" and name: ").append(info.getFileName()).toString());
			nRetVal = 1;
		}
		// Removing the entry means a second save call for the same id returns -1 at the lookup
		// above.
		removeAttachmentInfo(uniqueId);
		// The sense is inverted: nRetVal 1 (Notes reported a failed save) returns 0, and nRetVal 0
		// (file handled, or opening it failed) returns -1.
		return (nRetVal != 0) ? 0 : -1;
	}
	
	/**
	 * Method to attach a file selected from SODC library
	 * @param fileInfo - An array of file/folder information
	 * @return - -1 in case of any errors, other than -1 on success
	 */
	public synchronized int attachFromDocLib(String[] fileInfo) {
		traceDebug("Entered attachFromDocLib..");
		
		Runnable runnable = new Runnable(){
			public void run(){
				// No DocLibrary dialog is shown yet
			}
		};
		
		PlatformUI.getWorkbench().getDisplay().syncExec(runnable);
		// _attached is never set to true anywhere, so this method always returns -1.
		if(_attached) {
			traceDebug("User has selected an attachment from DocLibrary");
			_attached = false;
			return 0;
		}
		return -1;
	}

	public void addAttachmentInfo(Object id, Object obj) {
		// Hashtable rejects null keys and values, so these are logged and dropped instead of
		// throwing.
		if(id == null || obj == null) { 
			traceDebug(new StringBuilder("The hashtable is attempted to put a null value. Key:: ")
						.append(id)
						.append(" and value:: ")
						.append(obj).toString());
			return;
		} 
		_attachmentMap.put(id, obj); 
	}
	
	public boolean removeAttachmentInfo(Object id) {
		// Returns false when the id is unknown; a null id would throw from the Hashtable.
		if(!_attachmentMap.containsKey(id)) { 
			traceDebug(new StringBuilder("Our Attachment Map doesn't contain this Key: ")
						.append(id).toString());
			return false; 
		}
		_attachmentMap.remove(id);
		return true;
	}
	
	public Object getAttachmentInfo(Object id) {
		return _attachmentMap.get(id);
	}
	
	private void traceDebug(String debugMessage) {
		if (NotesWcLogger.get().isLoggable(Level.FINEST)) {
			NotesWcLogger.get().finest(debugMessage);
		}
	}
	
	public static void setSODCInstalled() {
		Job job = new Job(NotesWcLogger.getResourceString("str.notes.attachment.setdocinstalled")) { //$NON-NLS-1$
			// Runs as a background system job, so bundle lookup and the native calls stay off the
			// caller's thread.
			protected IStatus run(IProgressMonitor monitor) {
				// Check if the standalone library is installed
		        Bundle productivityTools = Platform.getBundle("com.ibm.productivity.tools.standalone");
		        
		        // Check if the branded library is installed
		        Bundle brandLibrary 	= Platform.getBundle("com.ibm.symphony.notes.branding");
		        
		        int installed = NO_EDITORS;
		        boolean setAttachInstalled	= false;
		        
				// Either bundle being present counts as installed; the flag passed to native code
				// is an int, 1 or 0.
				if(productivityTools != null || brandLibrary != null) {
					installed = SODC_EDITORS;
				} 
				NotesNativeCalls.setExternalEditorsInstalled(installed);
				// Attach and save support are always reported as absent.
				NotesNativeCalls.setExternalAttachInstalled(setAttachInstalled, NotesAttachmentHandler.class);
				NotesNativeCalls.setExternalSaveInstalled(setAttachInstalled, NotesAttachmentHandler.class);
				return Status.OK_STATUS;
			}

		};
		job.setSystem(true);
		job.schedule();
		
	}
}
