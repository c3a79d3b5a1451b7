/*
 * Provides the toolbar drop-down action that groups the pause, stop and record actions into one
 * menu. setSession passes the session to each child action, runs the permission check and re-runs
 * it on each permissions-changed notification. Visibility is the combined "record" permission and
 * "ms.11" policy result. When that result is false while the stop action is enabled, stop is run
 * asynchronously on the UI thread. The menu is rebuilt each time it opens, and its start and stop
 * items are enabled from the local participant's "recording" attribute.
 */
package com.ibm.rtc.meetings.recording.ui;

import com.ibm.rtc.meetings.core.Session;
import com.ibm.rtc.meetings.participants.Participant;
import com.ibm.rtc.meetings.participants.ParticipantListController;
import com.ibm.rtc.meetings.permissions.PermissionsController;
import com.ibm.rtc.meetings.policy.Policy;
import com.ibm.rtc.meetings.policy.PolicyCache;
import com.ibm.rtc.meetings.recording.strings.Messages;
import com.ibm.rtc.meetings.ui.actions.AbstractMeetingAction;
import com.ibm.rtccore.notificationcenter.Notification;
import com.ibm.rtccore.notificationcenter.NotificationAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;

public class RecordingDropdownAction extends AbstractMeetingAction implements
		IMenuCreator {

	protected Menu menu;
	/**
	 * The menu lists these in reverse order of addition, because getMenu inserts each item at
	 * index 0.
	 */
	protected ArrayList actions = new ArrayList();
	/**
	 * Kept in its own field so checkPermissions() can test it and run it.
	 */
	private StopRecordingAction stopRecordingAction = null;

	public RecordingDropdownAction() {
		super(AbstractMeetingAction.AS_DROP_DOWN_MENU);
		// Makes JFace call getMenu(Control) for the drop-down arrow.
		setMenuCreator(this);

		stopRecordingAction  = new StopRecordingAction();
		
		addActionToMenu(new PauseRecordAction());
		addActionToMenu(stopRecordingAction);
		addActionToMenu(new RecordAction());
	}

	public boolean isVisible() {
		// Evaluated on every call and may schedule a stop as a side effect.
		return checkPermissions();
	}
	public void run() {
		// The result is discarded; the call is kept only for the side effect of
		// checkPermissions().
		isVisible();
	}

	/**
	 * Recording doesn't care about the policy available notification so don't let this method
	 * be called because the permissions check will do the trick.
	 */
	protected void handlePolicyAvailable(Map policies) {}
	
	public void addActionToMenu(Action act) {
		actions.add(act);
	}

	public void removeActionToMenu(Action act) {
		actions.remove(act);
	}

	/**
	 * Items are matched by their current text, ignoring case. A start item is disabled only when
	 * "recording" equals "true". A stop item is enabled when the value is non-null, non-empty and
	 * not "false"; for example, "paused" enables both start and stop. Items whose text matches
	 * neither label keep their current enablement.
	 */
	public Menu getMenu(Control parent) {
		if (menu != null) {
			// Any previously built menu is disposed before a new one is created.
			menu.dispose();
		}
		menu = new Menu(parent);
		ParticipantListController participants = (ParticipantListController)getSession().getController("com.lotus.sametime.meeting.participants");
		// The menu state comes from the local participant's attributes, not from the recording
		// controller.
		Participant self = participants.getSelf();
		for (int i = 0; i < actions.size(); i++) {
			ActionContributionItem item = new ActionContributionItem(
					(Action) actions.get(i));
			item.fill(menu, 0);
			if (item.getAction().getText().equalsIgnoreCase(Messages.recordAction_button_StartRecording)) {
					if (self.getAttributeValue("recording") != null
						&& self.getAttributeValue("recording")
								.equals("true")) {
					item.getAction().setEnabled(false);
					
				} else {
					item.getAction().setEnabled(true);
					
				}
			} else if (item.getAction().getText().equalsIgnoreCase(Messages.recordAction_tooltip_StopRecording)
					|| item.getAction().getText().equalsIgnoreCase(Messages.recordAction_button_StopRecording)) {
				if (self.getAttributeValue("recording") != null
						&& !self.getAttributeValue("recording").equals("")
						&& !self.getAttributeValue("recording").equals("false")) {
					item.getAction().setEnabled(true);
					
				} else {
					item.getAction().setEnabled(false);
					
				}
			}
		}

		// Shows the menu at once as a popup over the toolbar button.
		menu.setVisible(true);
		return menu;

	}

	public Menu getMenu(Menu parent) {
		// we are always popping up the menu over a toolbar button, so never
		// need to implement
		// this method
		return null;
	}

	/**
	 * Child actions get the session first, because each child's setSession registers its own
	 * permission listener and reads the session.
	 */
	public void setSession(Session session) {
		super.setSession(session);
		Iterator it = actions.iterator();
		while (it.hasNext()) {
			((AbstractMeetingAction)it.next()).setSession(session);
		}
		PermissionsHandler permsHandler = new PermissionsHandler();
		checkPermissions();
		session.getNotificationCenter().addNotificationListener(
				"notification.permissionsChanged",
				permsHandler);

	}

	private boolean checkPermissions() {
		// Check the permissions controller to see if we have this permission
		boolean policyAllowed = false;
		boolean allowed = false;
		Session sess = getSession();
		// With no session, both flags stay false, so the action is hidden.
		if (sess != null) {
			PermissionsController permsController = (PermissionsController) getSession()
					.getController("permissionsController");
			allowed = permsController
					.isPermissionAvailable("record");
		
			if (PolicyCache.getPolicyCache().isPolicyAvailable(
					sess.getHostURL(), sess.getUserName())) {
				Map policies = PolicyCache.getPolicyCache().getPolicies(
						sess.getHostURL(), sess.getUserName());
				Policy policy = (Policy) policies.get("ms.11");
				policyAllowed = Boolean.parseBoolean(policy.getValue());
			}
		}
		boolean result = policyAllowed
				&& allowed;
		// Stop a running recording once recording is no longer allowed
		if (!result && this.stopRecordingAction.isEnabled()) {
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					stopRecordingAction.run();
				}
			});
		}
		return result;
	}

	/**
	 * Listens for notifications that should affect the enablement of this
	 * action.
	 */
	private class PermissionsHandler extends NotificationAdapter {
		/**
		 * Each permissions change re-evaluates visibility and can stop an active recording.
		 */
		public void notification(Notification note) {
			checkPermissions();
		}

	}

}
