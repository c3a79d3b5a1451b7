/*
 * Provides the push-button meeting action that starts a local recording, enabled only while the
 * "record" permission is available and the cached "ms.11" policy parses as true. setSession
 * registers the action, computes its enablement and re-checks it on every
 * "notification.permissionsChanged" notification. When no recording is active, run() reads the
 * recording preferences and, if the reported free space is zero or below 200 MB, asks the user
 * whether to go on. It then either shows the notices dialog asynchronously, which starts recording
 * only on result 0, or starts recording at once. startRecording hands the new recording to the
 * controller, posts "RecordingStarted", relabels the action registered as "...record", disables
 * itself and enables the pause and stop actions.
 */
package com.ibm.rtc.meetings.recording.ui;

import com.ibm.rtc.meetings.core.Session;
import com.ibm.rtc.meetings.core.actions.ActionController;
import com.ibm.rtc.meetings.permissions.PermissionsController;
import com.ibm.rtc.meetings.policy.Policy;
import com.ibm.rtc.meetings.policy.PolicyCache;
import com.ibm.rtc.meetings.recording.Activator;
import com.ibm.rtc.meetings.recording.Recording;
import com.ibm.rtc.meetings.recording.RecordingController;
import com.ibm.rtc.meetings.recording.preferences.RecordingPreferenceUtil;
import com.ibm.rtc.meetings.recording.strings.LogMessages;
import com.ibm.rtc.meetings.recording.strings.Messages;
import com.ibm.rtc.meetings.ui.MeetingsUIPlugin;
import com.ibm.rtc.meetings.ui.actions.AbstractMeetingAction;
import com.ibm.rtccore.notificationcenter.Notification;
import com.ibm.rtccore.notificationcenter.NotificationAdapter;

import java.io.File;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Action when the user clicks on the "Create Recording" button in the UI
 */
public class RecordAction extends AbstractMeetingAction {

	/**
	 * Used only for FINER tracing in run() and startRecording().
	 */
	private static final Logger logger = Logger.getLogger(RecordAction.class
			.getName());

	/**
	 * Non-null only inside startRecording(), which clears it at the end, so in practice the "no
	 * recording" guards depend on controller.hasActiveRecording().
	 */
	private Recording recording = null;
	private RecordingController controller = null;
	/**
	 * Pause and stop actions are looked up by id on first use and then reused from these fields.
	 */
	private AbstractMeetingAction pauseAction;
	private AbstractMeetingAction stopAction;
	/**
	 * Both preference fields are re-read from RecordingPreferenceUtil at the start of every run().
	 */
	private String recordingBasePath = null;
	private boolean recNoticesPref = false;

	public RecordAction() {
		super(AbstractMeetingAction.AS_PUSH_BUTTON);
		setText(Messages.recordAction_button_StartRecording);
		setToolTipText(Messages.recordAction_tooltip_CreateRecording);
		// The disabled icon path is built with File.separator inside this plugin's bundle.
		setDisabledImageDescriptor(Activator
				.imageDescriptorFromPlugin(Activator.getDefault().getBundle()
						.getSymbolicName(), "icons" + File.separator + "Disconnected.png"));
		// setSession registers the action under this id, which differs from the "...record" id
		// that startRecording relabels.
		setId("com.ibm.rtc.spaces.viewerActions.start");
	}

	/**
	 * getSession(), the session field and the action controller are all used later, so this must
	 * be called before run() or startRecording().
	 */
	public void setSession(Session session) {
		super.setSession(session);
		registerAction(getId());
		PermissionsHandler permsHandler = new PermissionsHandler();
		// Sets the initial enablement; later changes arrive through the listener added next.
		checkPermissions();
		session.getNotificationCenter().addNotificationListener(
				"notification.permissionsChanged",
				permsHandler);

	}
	
	/**
	 * Fetched once and cached in the inherited actionController field; needs the session to be
	 * set.
	 */
	protected ActionController getActionController() {
		if (actionController == null) {
			actionController = (ActionController) getSession().getController(
					"ActionController");
		}
		return actionController;
	}
	
	/**
	 * Enable The Pause Recording Button on The Meetings Toolbar
	 */
	private void enablePauseButton() {
		if(this.pauseAction == null) {
			pauseAction = (AbstractMeetingAction)getActionController().getActionById("com.ibm.rtc.spaces.viewerActions.pause");
		}
		pauseAction.setEnabled(true);
	}
	
	/**
	 * Enable The Stop Recording Button on The Meetings Toolbar
	 */
	private void enableStopButton() {
		if(this.stopAction == null) {
			stopAction = (AbstractMeetingAction)getActionController().getActionById("com.ibm.rtc.spaces.viewerActions.stop");
		}
		stopAction.setEnabled(true);
	}

	public void run() {
		if (logger.isLoggable(Level.FINER)) {
			logger.log(Level.FINER, RecordAction.class.getName() + ".run()");
		}
		// The controller is fetched again on every run, so startRecording() depends on run()
		// having been called first.
		this.controller = (RecordingController) getSession().getController(
				"com.lotus.sametime.meetings.recording");
		this.recordingBasePath = RecordingPreferenceUtil.getRecLocalFileLocation();
		this.recNoticesPref = RecordingPreferenceUtil.isUrlNoticePref();
		
		//Throw Warning dialog if current space is less then 200 mb		
		if (this.recording == null && !controller.hasActiveRecording()) {
			int mbSpaceAvaliable = RecordingSpaceDialog.getAvaliableMbFreeSpace(RecordingPreferenceUtil
					.getRecLocalFileLocation());
			// Zero reported megabytes gets a Yes/No warning with Yes (index 0) as the default; No
			// (1) and closing the dialog (-1) abort.
			if (mbSpaceAvaliable == 0) {
				MessageDialog dialog = new MessageDialog(Display.getDefault().getActiveShell(),
						Messages.recordingSpaceDialog_Header, MeetingsUIPlugin.getDefault().getImage("ImageMeetingsIcon16"),
						Messages.recordingSpaceDialog_UnknownSize, MessageDialog.WARNING,
						new String[] { Messages.button_Yes, Messages.button_No }, 0);
				int result = dialog.open();
				if (result == 0) {
					// Yes Was Selected, Continue
				} else if (result == 1 || result == -1) {
					// No was Selected, Stop
					return;
				}
			} else if (mbSpaceAvaliable < 200) {
				RecordingSpaceDialog sD = new RecordingSpaceDialog(shell);
				int result = sD.open();
				if (result == 0) {
					// Continue
				} else {
					return;
				}
			}
		}
		
		//urls preference up, open configuration dialog
		if (this.recNoticesPref == true && this.recording == null
				&& !controller.hasActiveRecording()) {
			handlePrefChange(Activator.getDefault().getWorkbench()
					.getActiveWorkbenchWindow().getShell(), getSession(),
					this.recordingBasePath, this.recNoticesPref);
		}
		//Start Recording
		else {
			this.startRecording();
		}
	}
	
	public void startRecording() {
		// Makes repeated calls do nothing while the controller reports an active recording.
		if (this.recording == null && !controller.hasActiveRecording()) {
			if (logger.isLoggable(Level.FINER)) {
				logger.log(Level.FINER, LogMessages.start_Recording);
			}
			this.recording = controller.createLocalRecording();
			// "RecordingStarted" is posted before the controller is asked to start.
			session.getNotificationCenter().notify(this,
					"RecordingStarted", Boolean.valueOf(true));
			controller.startRecording(this.recording);
			
			// Relabels the action registered as "...record" to the stop label, while this action
			// is disabled and pause and stop are enabled.
			AbstractMeetingAction recordAction = (AbstractMeetingAction) getActionController()
					.getActionById(
							"com.ibm.rtc.spaces.viewerActions.record");
			recordAction.setText(Messages.recordAction_button_StopRecording);
			setEnabled(false);
			enablePauseButton();
			enableStopButton();
			// The controller now owns the recording; the field is cleared so later guards rely on
			// hasActiveRecording().
			this.recording = null;
		}
	}

	/**
	 * Url Opening Notice Dialog
	 */
	protected void handlePrefChange(final Shell shell, final Session session,
			String basePath, final boolean recNoticePrefs) {
		// asyncExec runs the dialog later on the UI thread, so run() returns before the user
		// answers.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				// The shell can be disposed between scheduling and execution; in that case nothing
				// is saved or started.
				if (shell.isDisposed()) {
					return;
				}
				RecordingNoticesDialog md = new RecordingNoticesDialog(shell,
						recNoticePrefs);
				// The chosen notice preference is stored and saved whatever button closed the
				// dialog; only result 0 starts recording.
				int result = md.open();
				// Reset the preference based on what got selected
				boolean urlNoticePref = md
						.isUrlNoticePrefs();
				// Update the Preference Store
				Activator
						.getDefault()
						.getPreferenceStore()
						.setValue(
								"libUrlsNotRecorded",
								urlNoticePref);
				Activator.getDefault().savePluginPreferences();
				RecordingPreferenceUtil.setUrlNoticePref(urlNoticePref);
				if (result == 0) {
					startRecording();
				}
			}
		});
	}

	private void checkPermissions() {
		// Check the permissions controller to see if we have this permission
		PermissionsController permsController = (PermissionsController) session
				.getController("permissionsController");

		// Both checks must pass. If no policy is cached for this host and user, policyAllowed
		// stays false and the action is disabled.
		boolean allowed = permsController
				.isPermissionAvailable("record");
		boolean policyAllowed = false;
		
		if (PolicyCache.getPolicyCache().isPolicyAvailable(session.getHostURL(),session.getUserName())) {
			Map policies = PolicyCache.getPolicyCache().getPolicies(session.getHostURL(), session.getUserName());
			Policy policy = (Policy)policies.get("ms.11");
			// Boolean.parseBoolean is true only for "true" in any letter case, so any other value
			// disables the action.
			policyAllowed = Boolean.parseBoolean(policy.getValue());
		}
		setEnabled(allowed && policyAllowed);
	}

	/**
	 * Policy available notifications come here
	 */
	protected void handlePolicyAvailable(Map policies) {
		// Can only disable, and only when the value is exactly "false"; enabling happens only
		// through checkPermissions().
		Policy policy = (Policy) policies.get("ms.11");
		String policyValue = policy.getValue();

		if ((policyValue.equals("false"))) {
			setEnabled(false);
		}

	}

	/**
	 * Listens for notifications that should affect the enablement of this
	 * action.
	 */
	private class PermissionsHandler extends NotificationAdapter {
		/**
		 * Every notification, whatever its content, re-runs the full permission and policy check.
		 */
		public void notification(Notification note) {
			checkPermissions();
		}

	}
}
