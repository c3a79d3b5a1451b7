package com.ibm.rtc.meetings;

import com.ibm.collaboration.realtime.webapi.servlet.ClientPlatform;
import com.ibm.rtc.meetings.core.Session;
import com.ibm.rtc.meetings.core.actions.ActionController;
import com.ibm.rtc.meetings.participants.Participant;
import com.ibm.rtc.meetings.participants.ParticipantListController;
import com.ibm.rtc.meetings.permissions.PermissionsController;
import com.ibm.rtc.meetings.policy.Policy;
import com.ibm.rtc.meetings.policy.PolicyCache;
import com.ibm.rtc.meetings.telephony.ui.AVController;
import com.ibm.rtc.meetings.ui.SessionManager;
import com.ibm.rtc.meetings.ui.SessionWrapper;
import com.ibm.rtc.meetings.ui.actions.AbstractMeetingAction;
import com.ibm.rtccore.notificationcenter.Notification;
import com.ibm.rtccore.notificationcenter.NotificationAdapter;
import com.ibm.rtccore.server.CollaborationServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * The meeting room framework's part for the meeting recording and meeting summary plug-ins (a host of theirs that
 * can't be had; nothing in the client opens a room of its own): in the client's platform, opens a room on the
 * collaboration server replacement as the framework does (a SessionWrapper: login, then join the room's space), makes
 * the room's controllers (the recording plug-in's among them) and shows the room's window: its toolbar with the
 * plug-ins' actions (the record drop-down, the meeting report) and a chat line whose lines go to the room's transcript.
 * The user is the room's manager and may record. Arguments: {@code [<server url> <user> <password> <room>]}; without
 * them a server replacement is started on a free port with the user alice (password pw) and the room "room1".
 * Recordings go to {@code target/MeetingRecordings}. The recording notices dialog is off (it opens on the
 * workbench's window, which the example has not).
 */
public class MeetingRoom {

	public static void main(String[] args) throws Exception {
		File recordings = new File("target").getAbsoluteFile();
		Files.createDirectories(recordings.toPath());
		BundleContext context = ClientPlatform.start(Collections.singletonMap("com.ibm.rtc.meetings.recording",
				"localRecordingLocation=" + recordings + "\nchooseRecLocationDialog=false\nlibUrlsNotRecorded=false\n"));
		Bundle recording = ClientPlatform.bundle(context, "com.ibm.rtc.meetings.recording");
		recording.start();
		ClientPlatform.bundle(context, "com.ibm.rtc.meetings.summaries").start();
		ClientPlatform.runInBundle(recording, Room.class, args);
	}

	/** Runs inside the recording bundle, on the display thread. */
	public static final class Room {
		public static void main(String[] args) throws Exception {
			Display display = Display.getDefault();
			if (args.length < 4) {
				CollaborationServer server = new CollaborationServer(0);
				server.addUser("alice", "pw");
				args = new String[] { "http://127.0.0.1:" + server.getPort(), "alice", "pw", "room1" };
			}
			Session session = enter(args[0], args[1], args[1], args[2], args[3], args[3]);
			session.setBaseDirectory(new File("target").getAbsolutePath());
			Shell shell = open(session);
			while (!shell.isDisposed()) {
				try {
					if (!display.readAndDispatch())
						display.sleep();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
			System.exit(0);
		}

		/** Logs in to the meeting server and joins the room's space, as the room framework does (20 s at most). */
		static Session enter(String url, String user, String displayName, String password, String roomId, String roomName)
				throws InterruptedException {
			SessionWrapper wrapper = new SessionWrapper(url, url, roomId, null, roomName, user, displayName, password);
			SessionManager.getSharedSessionManager().addSession(wrapper);
			Session session = wrapper.getSession();
			AtomicBoolean joined = new AtomicBoolean();
			session.getNotificationCenter().addNotificationListener("LoginSuccess", new NotificationAdapter() {
				public void notification(Notification n) {
					session.join();
				}
			});
			session.getNotificationCenter().addNotificationListener("Joined", new NotificationAdapter() {
				public void notification(Notification n) {
					joined.set(true);
				}
			});
			session.login();
			long end = System.currentTimeMillis() + 20000;
			while (!joined.get() && System.currentTimeMillis() < end) {
				if (!Display.getDefault().readAndDispatch())
					Thread.sleep(10);
			}
			return session;
		}

		/** The room's controllers and window, once the user is in. */
		static Shell open(Session session) {
			String user = session.getUserName();
			session.getManagers().add(user);
			ParticipantListController participants = new ParticipantListController();
			participants.init(session);
			participants.addParticipant(new Participant(user, session.getUserDisplayName(), null, session.getNotificationCenter()));
			session.addController(ParticipantListController.CONTROLLER_ID, participants);
			PermissionsController permissions = new PermissionsController();
			permissions.init(session);
			session.addController("permissionsController", permissions);
			permissions.setPermission("record", true);
			session.addController(AVController.CONTROLLER_ID, new AVController());
			// the user's policy allows recording (ms.11)
			PolicyCache.getPolicyCache().putPolicies(session.getHostURL(), user, Collections.singletonMap("ms.11", new Policy("true")));
			session.initControllers();
			session.startControllers();

			Shell shell = new Shell(Display.getDefault());
			shell.setText(session.getSpaceDisplayName() + " - " + user);
			shell.setLayout(new GridLayout(2, false));
			ToolBarManager toolbar = new ToolBarManager(SWT.FLAT | SWT.RIGHT);
			ActionController actions = (ActionController) session.getController("ActionController");
			for (String id : new String[] { "record", "meetingReport" }) {
				AbstractMeetingAction action = (AbstractMeetingAction) actions.getActionById("com.ibm.rtc.spaces.viewerActions." + id);
				action.setShell(shell);
				toolbar.add(action);
			}
			toolbar.createControl(shell).setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
			Label said = new Label(shell, SWT.WRAP);
			said.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
			Text line = new Text(shell, SWT.BORDER);
			line.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			Button send = new Button(shell, SWT.PUSH);
			send.setText("Send");
			send.addListener(SWT.Selection, e -> {
				session.getRtcController().sendMessage(session.getSpaceId(), "chat", line.getText(), null);
				said.setText(said.getText() + user + ": " + line.getText() + "\n");
				line.setText("");
			});
			shell.setDefaultButton(send);
			shell.addListener(SWT.Dispose, e -> session.leave());
			shell.setSize(520, 320);
			shell.open();
			return shell;
		}
	}
}
