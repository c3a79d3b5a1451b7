/*
 * Opens the BluePages window from the system tray or workbench with no person preselected. The
 * action is enabled only while at least one community is configured for one fixed messaging host.
 * init and dispose do nothing, so no window reference or other state is held between calls.
 */
package com.ibm.collaboration.realtime.directory.bluepages.actions;

import com.ibm.collaboration.realtime.application.ISystemTrayActionDelegate;
import com.ibm.collaboration.realtime.directory.bluepages.BluePages;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * This is the system tray action
 */
public class SystemTrayAction implements IWorkbenchWindowActionDelegate, ISystemTrayActionDelegate {
	
	public SystemTrayAction() {
		super();
	}

	public void dispose() {

	}

	public void init(IWorkbenchWindow window) {

	}
	
    /**
     * Just launch the plugin.
     */
	public void run(IAction action) {
		new BluePages();
	}
    
	public void selectionChanged(IAction action, ISelection selection) {
		// The selection argument is ignored; enablement depends only on whether any community id
		// is found for this host.
		String[] ids = CommunityUtil.getCommunityIdsByHost("messaging.example");
		if (ids != null && ids.length > 0) {
			action.setEnabled(true);
		} else {
			action.setEnabled(false);
		}
	}
}
