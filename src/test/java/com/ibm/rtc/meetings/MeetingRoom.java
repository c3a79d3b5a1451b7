/*
 * Starts the client platform with recorder, community and SIP settings, starts the recording and
 * summaries bundles, and runs Room.main inside the recording bundle. Room.main enters the room on
 * the collaboration server, logs in to the community, builds the controllers and window, and
 * places the room's call, then runs the display loop until the window closes. The steps share
 * singletons: the default Display, the shared SessionManager and the default community. Their
 * order matters: login runs before open because open takes the local person, and joinCall runs
 * after open because it looks up the AVController that open registers. spin is the common wait,
 * pumping display events with a 20 s cap.
 */
package com.ibm.rtc.meetings;

import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.PersonInternal;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;
import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.CallFactory;
import com.ibm.collaboration.realtime.telephony.CallManager;
import com.ibm.collaboration.realtime.telephony.CallOptions;
import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.internal.util.CallUtil;
import com.ibm.collaboration.realtime.telephony.internal.util.TelephonyCoreUtil;
import com.ibm.collaboration.realtime.telephony.media.MediaEvent;
import com.ibm.collaboration.realtime.telephony.softphone.SoftphoneEvent;
import com.ibm.collaboration.realtime.telephony.softphone.SoftphoneException;
import com.ibm.collaboration.realtime.telephony.softphone.SoftphoneListener;
import com.ibm.collaboration.realtime.telephony.softphone.sip.SIPSoftphone;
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
import com.ibm.rtccore.event.RtcControllerEvent;
import com.ibm.rtccore.notificationcenter.Notification;
import com.ibm.rtccore.notificationcenter.NotificationAdapter;
import com.ibm.rtccore.server.CollaborationServer;

import communityserver.CommunityServer;
import sipproxy.SipProxy;

import java.io.File;
import java.net.DatagramSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.MessageDialog;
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
 * The user is the room's manager and may record. As the framework's client, the user is logged in to the community
 * (a community server replacement started here with the user), and is in the room's call on the computer: the
 * softphone calls the room's audio at a SIP user agent started here that stands in for the meeting server's audio
 * bridge and answers. Arguments: {@code [<server url> <user> <password> <room>]}; without them a server replacement is
 * started on a free port with the user alice (password pw) and the room "room1".
 * Recordings go to {@code target/MeetingRecordings}. The recording notices dialog is off (it opens on the
 * workbench's window, which the example has not).
 */
public class MeetingRoom {

	public static void main(String[] args) throws Exception {
		// Recordings go under the absolute path of target in the working directory, created here
		// if it is missing.
		File recordings = new File("target").getAbsoluteFile();
		Files.createDirectories(recordings.toPath());
		// Fewer than four arguments means the default user and password, the same ones Room.main
		// then gives the collaboration server; otherwise args[1] and args[2] are the user and
		// password.
		BundleContext context = ClientPlatform.start(preferences(recordings, args.length < 4 ? "alice" : args[1], args.length < 4 ? "pw" : args[2]));
		Bundle recording = ClientPlatform.bundle(context, "com.ibm.rtc.meetings.recording");
		recording.start();
		ClientPlatform.bundle(context, "com.ibm.rtc.meetings.summaries").start();
		// The original arguments are handed on, so Room.main applies the same four-argument test.
		ClientPlatform.runInBundle(recording, Room.class, args);
	}

	/**
	 * The platform's settings: the recorder's (recordings go to the folder), and those of the community, a replacement
	 * started here with the user, whose softphone listens on a free SIP port and registers with a SIP proxy started here.
	 */
	static Map<String, String> preferences(File recordings, String user, String password) throws Exception {
		Properties users = new Properties();
		// The community server's user table maps the user name to the password and user joined by
		// a vertical bar.
		users.setProperty(user, password + "|" + user);
		// start(0) returns the port the community server bound, which goes into the community
		// preferences below; the proxy port is picked free first and then given to the SIP proxy.
		int community = new CommunityServer(users).start(0), proxy = ClientPlatform.freePort();
		new SipProxy().start("127.0.0.1", proxy);
		Map<String, String> preferences = new HashMap<String, String>();
		// Each bundle's preferences are one string of newline-separated key=value lines.
		preferences.put("com.ibm.rtc.meetings.recording", "localRecordingLocation=" + recordings
				+ "\nchooseRecLocationDialog=false\nlibUrlsNotRecorded=false\n");
		preferences.put("com.ibm.collaboration.realtime.im.community", "host=127.0.0.1\nport=" + community + "\n");
		// The softphone listens on another free port and uses the proxy started above.
		preferences.put("com.ibm.collaboration.realtime.telephony.sti", "sip.listening.address=127.0.0.1\nsip.listening.port="
				+ ClientPlatform.freePort() + "\nsip.listening.port.range=0\nsip.proxy.address=127.0.0.1:" + proxy + "\n");
		return preferences;
	}

	/** Runs inside the recording bundle, on the display thread. */
	public static final class Room {
		public static void main(String[] args) throws Exception {
			Display display = Display.getDefault();
			// With no full argument list, a collaboration server on a free port is started with
			// the default user, and the arguments are rebuilt to point at it.
			if (args.length < 4) {
				CollaborationServer server = new CollaborationServer(0);
				server.addUser("alice", "pw");
				args = new String[] { "http://127.0.0.1:" + server.getPort(), "alice", "pw", "room1" };
			}
			Session session;
			try {
				// The user name also serves as the display name, and the room id as the room name.
				session = enter(args[0], args[1], args[1], args[2], args[3], args[3]);
			} catch (IllegalStateException e) {
				// as the room framework's tools with a refused login: the room is not there for the user, who is told
				System.err.println(e.getMessage());
				// The error dialog has no parent shell, because no room window exists yet.
				MessageDialog.openError(null, args[3], e.getMessage());
				System.exit(1);
				// The return is never reached after System.exit; it satisfies the compiler's
				// definite assignment of session.
				return;
			}
			session.setBaseDirectory(new File("target").getAbsolutePath());
			// login is evaluated as an argument, so the community login is finished before the
			// window and controllers are built.
			Shell shell = open(session, login(args[1], args[2]));
			// joinCall comes after open because it needs the AVController registered there.
			joinCall(session);
			while (!shell.isDisposed()) {
				try {
					if (!display.readAndDispatch())
						display.sleep();
				} catch (RuntimeException e) {
					// A failing event handler is printed and the loop goes on, so one exception
					// does not end the room.
					e.printStackTrace();
				}
			}
			// Exits the JVM once the window is disposed, which also stops the platform and the
			// servers started in-process.
			System.exit(0);
		}

		/**
		 * Logs in to the meeting server and joins the room's space, as the room framework does (20 s at most).
		 *
		 * @throws IllegalStateException if the server refused the login (its LoginFailed or LoginError) or the room
		 *             was not joined
		 */
		static Session enter(String url, String user, String displayName, String password, String roomId, String roomName)
				throws InterruptedException {
			// The wrapper is registered with the process-wide session manager before its session
			// is used.
			SessionWrapper wrapper = new SessionWrapper(url, url, roomId, null, roomName, user, displayName, password);
			SessionManager.getSharedSessionManager().addSession(wrapper);
			Session session = wrapper.getSession();
			AtomicBoolean joined = new AtomicBoolean();
			// Listeners are added before login so that no notification can arrive unheard;
			// LoginSuccess starts the join.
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
			AtomicBoolean refused = new AtomicBoolean();
			// One listener serves both refusal events, since either one means the login was
			// refused.
			NotificationAdapter refusal = new NotificationAdapter() {
				public void notification(Notification n) {
					refused.set(true);
				}
			};
			session.getNotificationCenter().addNotificationListener(RtcControllerEvent.LOGIN_FAILED_EVENT, refusal);
			session.getNotificationCenter().addNotificationListener(RtcControllerEvent.UNKNOWN_LOGIN_ERROR_EVENT, refusal);
			session.login();
			// Returns on join, on refusal or after 20 s, whichever comes first.
			spin(() -> joined.get() || refused.get());
			// Refusal is checked first; if neither flag is set, the 20 s ran out, which is
			// reported as the room not being joined.
			if (refused.get())
				throw new IllegalStateException("The meeting server at " + url + " refused the login of " + user + ".");
			if (!joined.get())
				throw new IllegalStateException(user + " could not join the room " + roomName + ".");
			return session;
		}

		/** Runs the display's events until done, 20 s at most. */
		static void spin(BooleanSupplier done) throws InterruptedException {
			// The deadline is wall-clock time; when it passes, spin just returns, and callers test
			// the outcome themselves.
			long end = System.currentTimeMillis() + 20000;
			while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
				// Sleeps 10 ms only when no display event was waiting, so queued events are
				// drained without delay.
				if (!Display.getDefault().readAndDispatch())
					Thread.sleep(10);
			}
		}

		/** Logs the user in to the community, as the framework's client is; the user's person there. */
		static Person login(String user, String password) throws InterruptedException {
			// The service hub is initialized before the default community is used.
			ServiceHub.init();
			CommunityUtil.getDefaultCommunity().login(user, password);
			// Waits up to 20 s; the local person is returned even if the login has not finished by
			// then.
			spin(() -> CommunityUtil.getDefaultCommunity().isLoggedIn());
			return PeopleUtil.getLocalPerson(CommunityUtil.getDefaultCommunityId());
		}

		/**
		 * The room's call, as the framework places it: the user's softphone calls the room's audio at the SIP user
		 * agent that stands in for the meeting server's audio bridge (started here, it answers every call), and the
		 * room's call controller keeps the call once it is connected.
		 */
		static Call joinCall(Session session) throws Exception {
			// A second softphone on its own free port takes the far end of the room's call and
			// answers every call it is offered.
			SIPSoftphone bridge = new SIPSoftphone(null);
			Properties settings = new Properties();
			settings.setProperty("sip.listening.address", "127.0.0.1");
			// Port 0 lets the OS choose a free port; the socket is closed before the softphone
			// binds that port.
			try (DatagramSocket free = new DatagramSocket(0)) {
				settings.setProperty("sip.listening.port", String.valueOf(free.getLocalPort()));
			}
			settings.setProperty("sip.listening.port.range", "0");
			bridge.init(settings);
			bridge.addSoftphoneListener(new SoftphoneListener() {
				public void phoneStatusReceived(String presence) {
				}

				public void phoneEventReceived(SoftphoneEvent e) {
					if (e.getType() == SoftphoneEvent.CALL_ALERTING) {
						// Each alerting call is answered on a new thread, not on the callback's
						// own thread.
						new Thread(() -> {
							try {
								bridge.answer(e.getCallId());
							} catch (SoftphoneException x) {
								x.printStackTrace();
							}
						}).start();
					}
				}

				public void mediaEventReceived(MediaEvent event) {
				}

				public Properties getProperties(String callId) {
					return null;
				}

				public Object getProperty(String callId, String variable) {
					return null;
				}
			});
			String room = "sip:" + session.getSpaceId() + "@127.0.0.1:" + settings.getProperty("sip.listening.port");
			// the call is on the computer: the softphone's endpoint, there once the user's softphone is up
			CallManager manager = CallFactory.getInstance().createCallManager();
			// A one-element array lets the lambda store the endpoint it finds; the last computer
			// endpoint listed wins.
			EndpointDescriptor[] computer = new EndpointDescriptor[1];
			spin(() -> {
				try {
					for (Object endpoint : manager.getEndpoints()) {
						if (((EndpointDescriptor) endpoint).isComputer())
							computer[0] = (EndpointDescriptor) endpoint;
					}
				} catch (TelephonyServiceException e) {
				}
				return computer[0] != null;
			});
			String community = CommunityUtil.getDefaultCommunityId();
			// The far party is a person flagged as a telephone number whose address URI is the
			// room's SIP URI.
			PersonInternal audio = (PersonInternal) TelephonyCoreUtil.createPerson(room);
			audio.setIsTelephoneNumber(true);
			audio.setData("addressUri", room);
			CallOptions options = CallFactory.getInstance().createCallOptions();
			// A random UUID goes into the call properties, and the placeId those properties then
			// hold names the call.
			options.setProperties(CallUtil.createCallProperties(community, null, null, UUID.randomUUID().toString()));
			Call call = manager.createCall(options.getProperties().getProperty("placeId"));
			call.setEndpoint(computer[0]);
			// The parties are the local community person and the room's audio address; the call
			// runs on the computer endpoint found above.
			call.startCall(Arrays.asList(TelephonyCoreUtil.createAddress(PeopleUtil.getLocalPerson(community), true),
					TelephonyCoreUtil.createAddress(audio, true)), options);
			// Waits up to 20 s for the connection; the call id is handed to the room's
			// AVController afterwards whether or not it connected.
			spin(call::isConnected);
			AVController.getController(session).setCallId(call.getId());
			return call;
		}

		/** The room's controllers and window, once the user is in; the framework gives the user's participant the person. */
		static Shell open(Session session, Person person) {
			String user = session.getUserName();
			// Making the user a manager and granting the record permission are both needed for the
			// record action to be offered.
			session.getManagers().add(user);
			ParticipantListController participants = new ParticipantListController();
			participants.init(session);
			participants.addParticipant(new Participant(user, session.getUserDisplayName(), person, session.getNotificationCenter()));
			// Each controller is initialized with the session before it is added under its id.
			session.addController(ParticipantListController.CONTROLLER_ID, participants);
			PermissionsController permissions = new PermissionsController();
			permissions.init(session);
			session.addController("permissionsController", permissions);
			permissions.setPermission("record", true);
			session.addController(AVController.CONTROLLER_ID, new AVController());
			// the user's policy allows recording (ms.11)
			PolicyCache.getPolicyCache().putPolicies(session.getHostURL(), user, Collections.singletonMap("ms.11", new Policy("true")));
			// initControllers and startControllers come only after every controller and the policy
			// are in place, so they see the full set.
			session.initControllers();
			session.startControllers();

			Shell shell = new Shell(Display.getDefault());
			shell.setText(session.getSpaceDisplayName() + " - " + user);
			shell.setLayout(new GridLayout(2, false));
			ToolBarManager toolbar = new ToolBarManager(SWT.FLAT | SWT.RIGHT);
			// The plug-in actions are looked up by id on the session's ActionController and given
			// the room's shell as their parent window.
			ActionController actions = (ActionController) session.getController("ActionController");
			for (String id : new String[] { "record", "meetingReport" }) {
				AbstractMeetingAction action = (AbstractMeetingAction) actions.getActionById("com.ibm.rtc.spaces.viewerActions." + id);
				action.setShell(shell);
				toolbar.add(action);
			}
			// The grid has two columns: the toolbar and the chat label span both, while the text
			// field and Send button share a row.
			toolbar.createControl(shell).setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
			Label said = new Label(shell, SWT.WRAP);
			said.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
			Text line = new Text(shell, SWT.BORDER);
			line.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			Button send = new Button(shell, SWT.PUSH);
			send.setText("Send");
			send.addListener(SWT.Selection, e -> {
				// The line is sent to the room's space as a chat message and echoed locally as
				// "user: text"; the field is then cleared.
				session.getRtcController().sendMessage(session.getSpaceId(), "chat", line.getText(), null);
				said.setText(said.getText() + user + ": " + line.getText() + "\n");
				line.setText("");
			});
			shell.setDefaultButton(send);
			// Closing the window leaves the room.
			shell.addListener(SWT.Dispose, e -> session.leave());
			shell.setSize(520, 320);
			shell.open();
			return shell;
		}
	}
}
