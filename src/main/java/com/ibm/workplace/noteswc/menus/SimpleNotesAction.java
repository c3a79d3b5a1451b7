/*
 * Runs a global Notes menu command from a workbench window action. The action's id is read as a
 * numeric command id and wrapped in an ExecuteCommandRequest flagged "isglobal" = "true". The
 * request's XML form is then posted through the shared dispatcher service. All other delegate
 * callbacks do nothing.
 */
package com.ibm.workplace.noteswc.menus;

import com.ibm.workplace.notes.ipc.common.requests.ExecuteCommandRequest;
import com.ibm.workplace.noteswc.NotesWcLogger;
import com.ibm.workplace.noteswc.ipc.NotesDispatcherService;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class SimpleNotesAction implements IWorkbenchWindowActionDelegate {
	private static Logger s_logger = NotesWcLogger.get();
	private static final String GLOBAL_PARAM_NAME = "isglobal";

	public SimpleNotesAction() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
	 */
	public void dispose() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow
	 * )
	 */
	public void init(IWorkbenchWindow window) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action_) {
		if (action_ == null)
			return;

		// The command number comes from the action id itself, so each menu action must be
		// registered with a plain integer id such as "1234".
		String strId = action_.getId();
		try {
			int cmdId = Integer.parseInt(strId);

			ExecuteCommandRequest ecr = new ExecuteCommandRequest(cmdId);

			ecr.addParameter(GLOBAL_PARAM_NAME, "true");
			NotesDispatcherService.getInstance().postMessage(
					ecr.toXmlString());
		} catch (NumberFormatException e) {
			// A non-numeric id, or a null one (parseInt throws NumberFormatException for null),
			// sends nothing and is only logged at FINE level.
			if (s_logger.isLoggable(Level.FINE))
				s_logger.log(Level.FINE, "There was an error in parsing the Global Notes Menu's Id", e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
	 *      org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
	}
}
