// Stand-in for the meeting room framework: an action of the room's toolbar, bound to the room's session; the room
// calls handlePolicyAvailable when the user's policies arrive, and hands the action its window.
package com.ibm.rtc.meetings.ui.actions;

import com.ibm.rtc.meetings.core.Session;
import com.ibm.rtc.meetings.core.actions.ActionController;

import java.util.Map;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public abstract class AbstractMeetingAction extends Action {
	protected Session session;
	protected ActionController actionController;
	protected Shell shell;

	protected AbstractMeetingAction() {
	}

	protected AbstractMeetingAction(int style) {
		super(null, style);
	}

	public void setSession(Session session) {
		this.session = session;
	}

	public Session getSession() {
		return session;
	}

	protected ActionController getActionController() {
		if (actionController == null)
			actionController = (ActionController) session.getController("ActionController");
		return actionController;
	}

	protected void registerAction(String id) {
		getActionController().registerAction(id, this);
	}

	public boolean isVisible() {
		return true;
	}

	/** The room's window, handed by the room as it makes its toolbar. */
	public void setShell(Shell shell) {
		this.shell = shell;
	}

	public Shell getShell() {
		return shell != null ? shell : Display.getDefault().getActiveShell();
	}

	/** Called when the room closes. */
	public void dispose() {
	}

	protected abstract void handlePolicyAvailable(Map policies);
}
