/*
 * Runs the meeting room in a child platform process and checks what it printed. startPlatform
 * launches the process, which runs InClient.main inside the recording bundle, and collects the
 * lines of the form result.key=value into the shared result map; the tests only read that map.
 * InClient.main drives the room in a fixed order: a refused login, the real entry, window and
 * call, recording through the toolbar actions, then the meeting report dialog, the file save and a
 * transcript download. After printing READY it blocks on standard input until stopPlatform
 * destroys the process.
 */
package com.ibm.rtc.meetings;

import static org.junit.Assert.*;

import com.ibm.collaboration.realtime.webapi.servlet.ClientPlatform;
import com.ibm.rtc.meetings.core.Session;
import com.ibm.rtc.meetings.core.actions.ActionController;
import com.ibm.rtc.meetings.core.recording.FrameEvent;
import com.ibm.rtc.meetings.participants.ParticipantListController;
import com.ibm.rtccore.notificationcenter.Notification;
import com.ibm.rtccore.notificationcenter.NotificationAdapter;
import com.ibm.rtccore.notificationcenter.NotificationCenter;
import com.ibm.rtccore.server.CollaborationServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * J and K: in the client's platform, a meeting room's toolbar gets the record and meeting report actions from their
 * plug-ins; alice records the room, and saves the report of its session from the meeting server's replacement.
 */
public class MeetingsTest {
	private static Process platform;
	private static final Map<String, String> result = new HashMap<String, String>();

	@BeforeClass
	public static void startPlatform() throws Exception {
		// A fresh temporary directory is the child's working folder for recordings, the saved
		// report and the transcript.
		File dir = Files.createTempDirectory("meetings").toFile();
		StringBuilder out = new StringBuilder();
		// The result lines are parsed from out right after launch returns, so everything the child
		// prints before blocking must already be in out by then.
		platform = ClientPlatform.launch(MeetingsTest.class, out, dir.getPath());
		for (String line : out.toString().split("\n")) {
			int eq = line.indexOf('=');
			// The 7 skips the length of "result."; for example result.movie=48024 stores key movie
			// with value 48024, and a repeated key keeps its last value.
			if (line.startsWith("result.") && eq > 0)
				result.put(line.substring(7, eq), line.substring(eq + 1));
		}
	}

	@AfterClass
	public static void stopPlatform() throws Exception {
		// The child waits on System.in forever, so it only stops by being destroyed.
		platform.destroy();
		platform.waitFor();
	}

	public static void main(String[] args) throws Exception {
		// args[0] is the working folder; the recorder's location and the session's base directory
		// both point there.
		BundleContext context = ClientPlatform.start(MeetingRoom.preferences(new File(args[0]), "alice", "pw"));
		Bundle recording = ClientPlatform.bundle(context, "com.ibm.rtc.meetings.recording");
		recording.start();
		// InClient and MeetingRoom are both handed to runInBundle together with the folder.
		ClientPlatform.runInBundle(recording, new Class<?>[] { InClient.class, MeetingRoom.class }, args[0]);
	}

	/** Runs inside the recording bundle, on the display thread: the part of the meeting room that starts a room. */
	public static final class InClient {
		/**
		 * Same wait as MeetingRoom.Room.spin: display events are pumped for at most 20 s of
		 * wall-clock time.
		 */
		static void spin(BooleanSupplier done) throws InterruptedException {
			long end = System.currentTimeMillis() + 20000;
			while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
				if (!Display.getDefault().readAndDispatch())
					Thread.sleep(10);
			}
		}

		/**
		 * Depth-first search of the widget tree; returns the first match, which may be the control
		 * itself, or null.
		 */
		static <T> T find(Control control, Class<T> type) {
			if (type.isInstance(control))
				return type.cast(control);
			if (control instanceof Composite) {
				for (Control child : ((Composite) control).getChildren()) {
					T found = find(child, type);
					if (found != null)
						return found;
				}
			}
			return null;
		}

		/** A key pressed and released on the screen, as the user does. */
		static void press(int keyCode, char character) {
			// One Event object is posted twice, first as KeyDown and then as KeyUp, so the screen
			// sees a full key press.
			Event e = new Event();
			e.keyCode = keyCode;
			e.character = character;
			for (int type : new int[] { SWT.KeyDown, SWT.KeyUp }) {
				e.type = type;
				Display.getDefault().post(e);
			}
		}

		public static void main(String[] args) throws Exception {
			Display.getDefault();
			// Port 0 puts the collaboration server on a free port, which the URLs below read back.
			CollaborationServer server = new CollaborationServer(0);
			server.addUser("alice", "pw");
			server.setPollMillis(500);
			// a refused login opens no room: the example is told so
			try {
				// The wrong password must lead enter to throw; "entered" is printed if it does
				// not.
				MeetingRoom.Room.enter("http://127.0.0.1:" + server.getPort(), "alice", "Alice", "wrongpw", "standup", "Standup");
				System.out.println("result.refused=entered");
			} catch (IllegalStateException e) {
				System.out.println("result.refused=" + e.getMessage());
			}
			// the room as the example opens it: its toolbar, the user its manager and allowed to record
			Session session = MeetingRoom.Room.enter("http://127.0.0.1:" + server.getPort(), "alice", "Alice", "pw", "room1", "Room 1");
			// The session's files go to the temporary folder and not to target.
			session.setBaseDirectory(args[0]);
			MeetingRoom.Room.open(session, MeetingRoom.Room.login("alice", "pw"));
			MeetingRoom.Room.joinCall(session);
			NotificationCenter center = session.getNotificationCenter();
			ParticipantListController participants = ParticipantListController.getController(session);
			List<String> said = new CopyOnWriteArrayList<String>();
			center.addNotificationListener("createSystemMessage", new NotificationAdapter() {
				public void notification(Notification n) {
					said.add(((com.ibm.rtc.meetings.core.events.SystemNotification) n.getData()).getData());
				}
			});

			// J: the toolbar's record menu, its start, a frame of the shared screen, stop
			ActionController actions = (ActionController) session.getController("ActionController");
			// Start, stop and record are looked up anew by id each time they are needed.
			IAction record = actions.getActionById("com.ibm.rtc.spaces.viewerActions.record");
			IAction start = actions.getActionById("com.ibm.rtc.spaces.viewerActions.start");
			System.out.println("result.startEnabled=" + start.isEnabled());
			start.run();
			// Prints the record action's label, whether stop is enabled, and the self
			// participant's recording attribute.
			System.out.println("result.recording=" + record.getText() + "," + actions.getActionById("com.ibm.rtc.spaces.viewerActions.stop").isEnabled()
					+ "," + participants.getSelf().getAttributeValue("recording"));
			// the record menu: start is off and stop on while the user's "recording" attribute says so
			org.eclipse.swt.widgets.Menu menu = ((org.eclipse.jface.action.IMenuCreator) record).getMenu(new org.eclipse.swt.widgets.Shell());
			StringBuilder items = new StringBuilder();
			for (org.eclipse.swt.widgets.MenuItem item : menu.getItems())
				items.append(item.getText()).append(item.isEnabled() ? "+" : "-").append(';');
			System.out.println("result.menu=" + items);
			// A 4x2 frame at 24 bits per pixel with red, green and blue masks: 8 pixels of 3 bytes
			// each, 24 bytes.
			ImageData frame = new ImageData(4, 2, 24, new PaletteData(0xff0000, 0xff00, 0xff));
			center.notify(new Notification(session, "RecordingKeyframeEvent", new FrameEvent(frame, System.currentTimeMillis())));
			// a second of the room's call
			long second = System.currentTimeMillis() + 1000;
			spin(() -> System.currentTimeMillis() > second);
			actions.getActionById("com.ibm.rtc.spaces.viewerActions.stop").run();
			// Recording start and stop each add one system message, so two mean the stop has been
			// announced.
			spin(() -> said.size() >= 2);
			File[] movies = new File(args[0], "MeetingRecordings/Room 1").listFiles();
			// -1 is printed unless exactly one recording folder exists; the movie file takes that
			// folder's name with .mov.
			File movie = movies.length == 1 ? new File(movies[0], movies[0].getName() + ".mov") : null;
			System.out.println("result.movie=" + (movie == null ? -1 : movie.length()));
			System.out.println("result.stopped=" + record.getText() + "," + start.isEnabled() + "," + said);

			// K: the report of the session going on, sent by e-mail, is saved first in the session's folder
			session.getRtcController().sendMessage("room1", "chat", "Plans for {Q3}", null);
			IAction report = actions.getActionById("com.ibm.rtc.spaces.viewerActions.meetingReport");
			System.out.println("result.reportEnabled=" + report.isEnabled());
			// the report dialog lists the room's sessions and shows the chosen one's transcript
			String[] picker = new String[1];
			long until = System.currentTimeMillis() + 20000;
			// The timer polls every 100 ms for a visible shell holding a table with at least one
			// row and a browser, and reschedules itself until it finds one.
			Display.getDefault().timerExec(100, new Runnable() {
				public void run() {
					for (Shell shell : Display.getDefault().getShells()) {
						Table table = find(shell, Table.class);
						Browser browser = find(shell, Browser.class);
						if (shell.isVisible() && table != null && browser != null && table.getItemCount() > 0) {
							Object text = browser.evaluate("return document.body ? document.body.innerText : '';");
							// The dialog is taken once the transcript shows the Q3 line, or after
							// the 20 s deadline, whatever its text is then.
							if (String.valueOf(text).contains("Q3") || System.currentTimeMillis() > until) {
								picker[0] = shell.getText() + "," + table.getItemCount() + "," + table.getItem(0).getText() + "," + text;
								// Clicks the first Button in depth-first order and returns without
								// rescheduling.
								find(shell, Button.class).notifyListeners(SWT.Selection, new Event());
								return;
							}
						}
					}
					Display.getDefault().timerExec(100, this);
				}
			});
			// Save As, once the report has closed: its file dialog, where a path is typed
			File saved = new File(args[0], "saved");
			// Every PreExternalEventDispatch, which SWT sends while a native dialog such as the
			// file dialog runs its own loop, schedules keystrokes 1 s later: Ctrl+A to select the
			// suggested name, the save path, then Enter.
			Display.getDefault().addListener(SWT.PreExternalEventDispatch, e -> Display.getDefault().timerExec(1000, () -> {
				Event ctrl = new Event();
				ctrl.type = SWT.KeyDown;
				ctrl.keyCode = SWT.CTRL;
				Display.getDefault().post(ctrl);
				press(0, 'a');
				ctrl.type = SWT.KeyUp;
				Display.getDefault().post(ctrl);
				for (char c : saved.getPath().toCharArray())
					press(0, c);
				press(SWT.CR, '\0');
			}));
			// The timer and listener above are set up before this call because the dialogs they
			// drive are opened from it.
			report.run();
			spin(() -> picker[0] != null);
			System.out.println("result.picker=" + String.valueOf(picker[0]).replace("\n", " "));
			// Waits for the saved file to have content, not only to exist.
			spin(() -> saved.length() > 0);
			System.out.println("result.saved=" + (saved.exists() ? new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).replace("\n", " ") : "none"));
			String[] usage = new String[1];
			// The callback stores the response body, or the IOException's text, so the spin below
			// always has something to end on.
			new com.ibm.rtc.meetings.summaries.GetMeetingListInRoomJob("usage", session, (code, method) -> {
				try {
					usage[0] = method.getResponseBodyAsString();
				} catch (java.io.IOException e) {
					usage[0] = e.toString();
				}
			}).schedule();
			spin(() -> usage[0] != null);
			// The greedy leading .* makes this the last startTime in the body; for example
			// ..."startTime":12345} gives 12345.
			long startTime = Long.parseLong(usage[0].replaceAll(".*\"startTime\":(\\d+).*", "$1"));
			// downloadMeetingTranscript is private, so it is called by reflection with the
			// session's start time, 0 and true.
			java.lang.reflect.Method download = report.getClass().getDeclaredMethod("downloadMeetingTranscript", long.class, long.class, boolean.class);
			download.setAccessible(true);
			download.invoke(report, startTime, 0L, true);
			File[] rtf = new File[1];
			// Done once exactly one non-empty .rtf file sits in the folder; the folder is listed a
			// second time to pick that file.
			spin(() -> (rtf[0] = new File(args[0]).listFiles((d, n) -> n.endsWith(".rtf")).length == 1 ? new File(args[0]).listFiles((d, n) -> n.endsWith(".rtf"))[0] : null) != null && rtf[0].length() > 0);
			// Prints whether the file name starts with Room_1_, followed by the RTF text.
			System.out.println("result.report=" + (rtf[0] == null ? "none" : rtf[0].getName().startsWith("Room_1_") + "," + new String(Files.readAllBytes(rtf[0].toPath()), StandardCharsets.UTF_8).replace("\n", " ")));
			// READY marks the end of the results; reading System.in then keeps the process alive
			// until it is destroyed.
			System.out.println("READY");
			System.in.read();
			System.exit(0);
		}
	}

	@Test
	public void recordingARoomFromItsToolbar() {
		assertEquals("true", result.get("startEnabled"));
		assertEquals("Stop Recording,true,true", result.get("recording"));
		// Expected while recording: Start is disabled, and Stop and Pause are enabled.
		assertEquals("Start Recording-;Stop recording+;Pause Recording+;", result.get("menu"));
		// the engine got the frame (4x2 pixels, RGB) and the call's sound, silence from the softphone's media engine
		// stand-in: 16000 Hz, 16-bit, for about a second
		long movie = Long.parseLong(result.get("movie"));
		// 24 is the 4x2 RGB frame's bytes, and each second of 16 kHz 16-bit sound adds 32000
		// bytes; the size has to be above 24 + 16000 (half a second) and below 24 + 96000 (three
		// seconds), and even because samples are two bytes.
		assertTrue(result.get("movie"), movie > 24 + 16000 && movie < 24 + 3 * 32000 && movie % 2 == 0);
		assertEquals("Start Recording,true,[Alice started recording the meeting., Alice stopped recording the meeting.]", result.get("stopped"));
	}

	@Test
	public void aRefusedLoginEntersNoRoom() {
		// enter's refusal message ends with the user name, so this checks that the wrong password
		// was refused and the run did not simply time out.
		assertTrue(result.get("refused"), result.get("refused").endsWith(" refused the login of alice."));
	}

	@Test
	public void meetingReportOfTheRoomsSession() {
		assertEquals("true", result.get("reportEnabled"));
		String picker = result.get("picker");
		// One row in the session table, the current session, and the browser text ending with the
		// chat line.
		assertTrue(picker, picker.startsWith("Meeting Report,1,Current session (since "));
		assertTrue(picker, picker.endsWith("alice Plans for {Q3}"));
		String saved = result.get("saved");
		// Both the saved report and the downloaded transcript must be RTF with the braces escaped
		// as \{ and \}.
		assertTrue(saved, saved.startsWith("{\\rtf1\\ansi ") && saved.contains("alice: Plans for \\{Q3\\}\\par"));
		String report = result.get("report");
		assertTrue(report, report.startsWith("true,{\\rtf1\\ansi "));
		assertTrue(report, report.contains("alice: Plans for \\{Q3\\}\\par"));
	}
}
