/*
 * Keeps MailShortcutContextHelper up to date for the mail shortcut. init hands it the window and
 * mail button so it can watch perspective and window changes, and setURI records the URI shown in
 * each perspective. When that URI is the user's mail database while the new-mail indicator is up,
 * a UI job restores the regular button image.
 */
package com.ibm.workplace.noteswc.shortcutsethandler;

import com.ibm.rcp.swt.swidgets.SButton;
import com.ibm.rcp.ui.shortcutset.IContextHandler;
import com.ibm.workplace.noteswc.shortcutsethandler.internal.MailShortcutContextHelper;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.progress.UIJob;

/**
 * Context setter of MailShortcutHandler
 *
 */
public class MailShortcutContextHandler implements IContextHandler{

	/**
	 * {@inheritDoc}
	 */
	public void init(IWorkbenchWindow fWindow, SButton btnMail) {
		MailShortcutContextHelper.getInstance().init(fWindow, btnMail);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setURI(IPerspectiveDescriptor perspective, String UrlSpec) {	
		boolean bSwitchImage = false;
		// A null perspective or id records nothing and leaves bSwitchImage false, so the image
		// stays as it is.
		if(perspective != null){
			String perspectiveId = perspective.getId();
			if(perspectiveId != null){				
				MailShortcutContextHelper.getInstance().setURI(perspectiveId, UrlSpec);
				bSwitchImage = MailShortcutContextHelper.getInstance().isUserMail(UrlSpec);
			}
		}
		if(bSwitchImage && MailShortcutContextHelper.getInstance().isIndicator()){
			UIJob job = new UIJob("Set Image UIJob"){
				public IStatus runInUIThread(IProgressMonitor monitor){
					MailShortcutContextHelper.getInstance().changeImage(false);
					return Status.OK_STATUS;
				}
			};
			// The image change runs as a UIJob so the button is updated on the UI thread, and as a
			// system job it is not shown to the user.
			job.setSystem(true);
			job.schedule();
		}
	}
}
