/*
 * Listens for client restart request events and restarts the workbench in response. The public
 * static restartClient does the restart and can also be called without an event. On the Mac it
 * posts the restart straight to the display thread. On other systems a UI job first asks the user
 * to confirm when chat windows are open.
 */
package com.ibm.collaboration.realtime.application;

import com.ibm.collaboration.realtime.application.strings.DynamicMessages;
import com.ibm.collaboration.realtime.application.strings.Messages;
import com.ibm.collaboration.realtime.magiccarpet.MessageEvent;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventGuiAdapter;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventListenerInf;
import com.ibm.collaboration.realtime.magiccarpet.StandardMessageEventConstants;
import com.ibm.collaboration.realtime.ui.DisplayLoop;
import com.ibm.collaboration.realtime.util.OSUtils;

import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

/**
 * Handler for client restart requests. It resides in the UI, since the UI
 * is affected by these events.
 */
public class ClientEventHandler extends MessageEventGuiAdapter implements
		MessageEventListenerInf {
	private static final Logger logger = Logger.getLogger(ClientEventHandler.class.getPackage().getName());
	
	/**
	 * Subscribes only to RestartClientRequest, so that is the only event guiHandleMessageEvent can
	 * act on.
	 */
	protected void registerEvents() {
		registerEventListener(StandardMessageEventConstants.RestartClientRequest);
	}

	public void guiHandleMessageEvent(MessageEvent e) {
		if (e.matches(StandardMessageEventConstants.RestartClientRequest))  {
			restartClient();
		}
	}

	public static void restartClient() {			
		if(OSUtils.isMac()){	
		    DisplayLoop.getDisplay().asyncExec(new Runnable(){
				public void run() {
				     PlatformUI.getWorkbench().restart();
				  }
		    });
		}else{
			// Runs on the UI thread, which the confirmation dialog and the workbench restart need.
			UIJob restartJob = new UIJob("Restart Job") {
				public IStatus runInUIThread(IProgressMonitor monitor) {
					int count = RTCEventHandler.getOpenChatWindowCount();
						// With no open chat windows the restart goes ahead without asking. If the
						// user declines, the job ends with CANCEL_STATUS and nothing restarts.
						if (count > 0) {
							boolean ret = MessageDialog
									.openQuestion(
											DisplayLoop.getDisplay()
													.getActiveShell(),
											Messages.ibmLotusSametimeConnect,
											DynamicMessages.openWindowExitPrompt);
							if (ret == false) {
								return Status.CANCEL_STATUS;
							}
						}
						PlatformUI.getWorkbench().restart();
						return Status.OK_STATUS;
					}
			};
			// The job gets interactive priority and is marked as a system job, which keeps it out
			// of the progress views. It starts after a 250 ms delay.
			restartJob.setPriority(Job.INTERACTIVE);
	        restartJob.setSystem(true);
	        restartJob.schedule(250);
	        
		}
	}
}
