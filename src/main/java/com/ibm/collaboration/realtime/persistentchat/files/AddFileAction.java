/*
 * Menu action that hands its run to the FileViewer it was built with, asking it to upload a file,
 * and shows the localized upload text.
 */
package com.ibm.collaboration.realtime.persistentchat.files;

import com.ibm.collaboration.realtime.chat.actions.ChatWindowAction;
import com.ibm.collaboration.realtime.persistentchat.strings.Messages;

public class AddFileAction extends ChatWindowAction {
	
	FileViewer parent = null;
	
	public AddFileAction (FileViewer parent) {
		this.parent = parent;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run() {
		parent.uploadFile();
	}

	public String getText() {
		return Messages.UploadNewFile;
	}
}
