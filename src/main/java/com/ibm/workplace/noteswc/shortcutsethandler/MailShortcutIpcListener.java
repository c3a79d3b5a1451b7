/*
 * Turns on the new-mail indicator image on the mail shortcut button, through
 * MailShortcutContextHelper, when an IPC event of type 800 arrives. Nothing happens while
 * shortcuts are disabled or the indicator is already shown. Nothing also happens when the URI
 * recorded for the active perspective is the user's mail database, since that mail is already in
 * view. The image change is scheduled as a system UIJob so it runs on the UI thread.
 */
package com.ibm.workplace.noteswc.shortcutsethandler;

import com.ibm.rcp.ui.shortcutset.ShortcutManager;
import com.ibm.workplace.notes.ipc.listener.IpcEvent;
import com.ibm.workplace.notes.ipc.listener.IpcListener;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.shortcutsethandler.internal.MailShortcutContextHelper;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.progress.UIJob;

/**
 * The IPC listener change Mail shortcut image to the indicator image
 * if new mail arrives, and the URL is not the activated perspective.
 */
public class MailShortcutIpcListener implements IpcListener {
	
	private static final Logger s_logger = NotesWcLogger.get();

	public void handleEvent(IpcEvent event)
	{
		// Handle new mail arrival (event type 800)
		if(event.type == 800 &&	!(ShortcutManager.getInstance().isShortcutDisabled()))
		{
			if (s_logger.isLoggable(Level.FINEST)) {
				s_logger.log(Level.FINEST, "Receive New mail event in MailShortcutIpcListener");
			}
		
			// Checking the flag first means a repeated event skips the URI lookup and the mail
			// replica ID query behind isUserMail.
			if(!MailShortcutContextHelper.getInstance().isIndicator()){
				
				boolean isUserMail = false;

				IPerspectiveDescriptor descriptor = MailShortcutContextHelper.getInstance().getActivePerspective();
				if(descriptor != null){
					String perspectiveId = descriptor.getId();
					if(perspectiveId != null){
						String urlSpec = MailShortcutContextHelper.getInstance().getURI(perspectiveId);
						isUserMail = MailShortcutContextHelper.getInstance().isUserMail(urlSpec);
					}
				}
				
				// With no active window, page, perspective or recorded URI, isUserMail stays false
				// and the indicator is shown. For example, mail arriving while the workspace
				// perspective is active switches the image; while the user's mail frameset is
				// active it does not.
				boolean bSwitchImage = !isUserMail;
				
				if (s_logger.isLoggable(Level.FINEST)) {
					s_logger.log(Level.FINEST, "Is user mail tab:"+isUserMail);
				}
				
				//change image						
				if(bSwitchImage){
					UIJob job = new UIJob("Set Image UIJob"){
						public IStatus runInUIThread(IProgressMonitor monitor){
							MailShortcutContextHelper.getInstance().changeImage(true);
							return Status.OK_STATUS;
						}
					};
					job.setSystem(true);
					job.schedule();						
				}
			}
		}
	}
}
