/*
 * Listens for IPC events and handles only events of type 91. When such an event's byte payload
 * decodes as UTF-8 to the About request text, it runs the workbench About action on the UI thread.
 * The action is found through the active window's menu bar, then the help menu, then the About
 * item. If any step finds nothing, a FINEST log entry is written and nothing runs.
 */
package com.ibm.workplace.noteswc.listeners;

import com.ibm.workplace.notes.ipc.listener.IpcEvent;
import com.ibm.workplace.notes.ipc.listener.IpcListener;
import com.ibm.workplace.noteswc.NotesWcLogger;

import java.io.UnsupportedEncodingException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.internal.WorkbenchWindow;

/**
 * 
 * NotesScriptIpcHandler runs the About action of the Help menu
 * when the corresponding IPC request arrives.
 * 
 * */
public class NotesScriptIpcHandler implements IpcListener {

	private final static String HELP_MENU_ID = "help"; //$NON-NLS-1$
			
	private static final String ASYNC_REQUEST = "CallAboutIBMLotusNotesAction";               //$NON-NLS-1$
	//logger
	private static Logger s_logger = NotesWcLogger.get();

	public NotesScriptIpcHandler() {
	}

	public void handleEvent(IpcEvent evt) {

		Object data = evt.data;
		// The event type selects the handling, and the payload is read only for the handled type.
		int    type = evt.type;

		switch(type) {
		// Every other event type falls through the switch and is ignored.
		case 91:
			// the request arrives as UTF-8 text
			String notesMessage = ""; //$NON-NLS-1$

			// A payload that is not a byte array is ignored.
			if (data instanceof byte[]) {
				try {
					// Surrounding whitespace is trimmed, and the comparison below ignores case, so
					// " calLAboutIBMLotusNotesAction\n" still matches.
					notesMessage = new String((byte[]) data, "UTF-8").trim(); //$NON-NLS-1$
					if ( ASYNC_REQUEST.equalsIgnoreCase(notesMessage) ) {
						// syncExec runs the lookup on the UI thread and blocks the IPC thread
						// until the action returns.
						Display.getDefault().syncExec(new Runnable() {
							public void run() {
								IWorkbenchWindow activeWorkbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
								if (activeWorkbenchWindow != null){
									String HELP_MENU_ID = "help"; //$NON-NLS-1$
									// The cast to the workbench window class gives access to its
									// menu bar manager.
									WorkbenchWindow window = (WorkbenchWindow) activeWorkbenchWindow;
									IMenuManager menuMgr = window.getMenuBarManager();
									IMenuManager helpMenuMgr = menuMgr.findMenuUsingPath(HELP_MENU_ID);
									if (helpMenuMgr != null) {
										// The About item is found by the id of the standard About
										// action in the help menu.
										IContributionItem ici = helpMenuMgr.find(ActionFactory.ABOUT.getId());
										if (ici != null){
											((ActionContributionItem) ici).getAction().run();
										}else{
											// Each failed lookup is logged only when FINEST
											// logging is on, so by default a missed request leaves
											// no trace.
											if ( s_logger.isLoggable(Level.FINEST) ) {
												s_logger.log(Level.FINEST, "Couldn't find AboutHelp action to execute Notes' asynch request");        //$NON-NLS-1$
											}
										}
									}else{
										if ( s_logger.isLoggable(Level.FINEST) ) {
											s_logger.log(Level.FINEST, "Couldn't find Help menu to find AboutHelp action to execute Notes' asynch request");        //$NON-NLS-1$
										}
									}
								}else{
									if ( s_logger.isLoggable(Level.FINEST) ) {
										s_logger.log(Level.FINEST, "Couldn't find any active workbench window for executing AboutHelp action");        //$NON-NLS-1$
									}
								}
							}
						});
					}
				} catch (UnsupportedEncodingException e) {
					// Decoding uses the UTF-8 charset name, and any encoding exception is logged
					// only at FINEST.
					if ( s_logger.isLoggable(Level.FINEST) ) {
						s_logger.log(Level.FINEST, "Exception in handling AboutHelpShow request: ", e);        //$NON-NLS-1$
					}
				}
			}
			break;
		}
	}


}
