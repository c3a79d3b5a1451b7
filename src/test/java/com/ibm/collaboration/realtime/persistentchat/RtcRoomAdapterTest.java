/*
 * Drives joined rooms end to end on the SWT display. A room is opened in a chat window and joined,
 * and its sends, history, files, password prompt and leaving are checked against what the test
 * server reports over HTTP. spin pumps the display until a condition holds, so asynchronous joins,
 * sends and server round trips can finish. serverTranscript, serverFiles and active read the
 * server's view, while joined and allSeen read private fields by reflection. login sets up the bus
 * handler and logins once per class.
 */
package com.ibm.collaboration.realtime.persistentchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.collaboration.realtime.chatwindow.ImChatPlugin;
import com.ibm.collaboration.realtime.chatwindow.ImChatWindowHandler;
import com.ibm.collaboration.realtime.im.community.CommunityTestSupport;
import com.ibm.collaboration.realtime.persistentchat.strings.Messages;
import com.ibm.rtc.web.utils.HTTPUtils;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Rooms opened in a chat window and joined: what is sent there, and their files. */
public class RtcRoomAdapterTest {

	@BeforeClass
	public static void login() throws Exception {
		// The default display is created on this thread first, so every later widget call and spin
		// runs on it.
		Display.getDefault();
		// the chat windows' bus handler, once in the JVM, as the client's plugin.xml registers it
		java.lang.reflect.Method windows = com.ibm.collaboration.realtime.chatwindow.ImChatWindowHandlerTest.class.getDeclaredMethod("start");
		windows.setAccessible(true);
		windows.invoke(null);
		CommunityTestSupport.loginAlice();
		ChatRoomTestSupport.start();
		if (!ExtPersistentChatPlugin.isLoggedIn()) {
			ExtPersistentChatPlugin.fireLoginEvent(null);
			ChatRoomTestSupport.waitFor(ExtPersistentChatPlugin::isLoggedIn);
		}
	}

	/** The rooms' windows close, as the user closes them, and leave no window behind. */
	@AfterClass
	public static void closeRooms() {
		// A copy of the keys is iterated, since the loop closes windows whose rooms then leave the
		// map.
		for (Object room : new java.util.ArrayList<Object>(RtcRoomWindow.getRtcRoomMap().keySet()))
			if (ImChatPlugin.getChatWindow((String) room) != null)
				ImChatPlugin.getChatWindow((String) room).close();
		spin(() -> RtcRoomWindow.getRtcRoomMap().isEmpty());
	}

	public static void spin(BooleanSupplier done) {
		Display display = Display.getDefault();
		// Any wait is limited to fifteen seconds; past that the test fails with timed out.
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			// When no event is waiting, a 20 ms timer is queued so sleep wakes and the condition
			// is checked again. A condition set off the UI thread, such as a server reply, could
			// otherwise leave sleep blocked.
			if (!display.readAndDispatch()) {
				display.timerExec(20, () -> {
				});
				display.sleep();
			}
		}
	}

	public static boolean joined(String room) {
		try {
			java.lang.reflect.Field joined = RtcRoomAdapter.class.getDeclaredField("joined");
			joined.setAccessible(true);
			// A room counts as joined only when it has an adapter and that adapter's private
			// joined flag is set.
			return RtcRoomWindow.getRtcRoom(room) != null && joined.getBoolean(RtcRoomWindow.getRtcRoom(room));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Every line the window sent has come back from the room. */
	private static boolean allSeen(ImChatWindowHandler window) {
		try {
			java.lang.reflect.Field sent = ImChatWindowHandler.class.getDeclaredField("sentNotSeen");
			sent.setAccessible(true);
			return ((List<?>) sent.get(window)).isEmpty();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static RtcRoomAdapter join(String room, String title) {
		RtcRoomWindow.openLocal(room, title);
		// Opening is asynchronous, so this waits for both the chat window and the join before
		// returning the adapter.
		spin(() -> ImChatPlugin.getChatWindow(room) != null && joined(room));
		return RtcRoomWindow.getRtcRoom(room);
	}

	private static String serverFiles(String room) {
		// Returns the room's file list as raw JSON text; tests match file names against it.
		return HTTPUtils.getInputStreamViaApache(PersistentChatUtil.getRestUrl() + "/" + room + "?action=getFiles")
				.readStreamToString(null);
	}

	private static String serverTranscript(String room) {
		return HTTPUtils.getInputStreamViaApache(PersistentChatUtil.getChatText(room, 10, true)).readStreamToString(null);
	}

	/** What the user sends in a joined room reaches the room and its transcript. */
	@Test
	public void aRoomIsJoinedAndTakesWhatIsSent() throws Exception {
		join("room1", "Team room");
		ImChatWindowHandler window = ImChatPlugin.getChatWindow("room1");
		window.sendText("hello room");
		spin(() -> serverTranscript("room1").contains("hello room"));
		assertTrue(serverTranscript("room1").contains("alice"));
		// the line comes back from the room once, and is shown once
		long end = System.currentTimeMillis() + 1500;
		spin(() -> System.currentTimeMillis() > end);
		// split with limit -1 keeps trailing empty pieces, so pieces minus one is the exact count;
		// "a hello room b hello room" gives three pieces, so two occurrences.
		assertEquals(window.getTranscriptArea().getContents(), 1,
				window.getTranscriptArea().getContents().split("hello room", -1).length - 1);
	}

	/** Closing a room's window leaves the room, and the room opens again. */
	@Test
	public void aClosedRoomWindowLeavesTheRoomAndOpensAgain() throws Exception {
		join("room1", "Team room");
		ImChatPlugin.getChatWindow("room1").close();
		spin(() -> RtcRoomWindow.getRtcRoom("room1") == null);
		assertTrue(join("room1", "Team room") != null);
		assertTrue(ImChatPlugin.getChatWindow("room1").getShell().isVisible());
	}

	/** A room's earlier lines and its files show in its window when it is opened again, and in its files panel. */
	@Test
	public void aReopenedRoomShowsItsEarlierLinesAndFiles() throws Exception {
		ChatRoomTestSupport.start().addRoom("room3", "History room", "bob", null);
		// opened as a room page opens a room outside the user's list: with its details, so with its files panel
		RtcRoomWindow.saveTempPCItemChat("room3", ExtPersistentChatPlugin.getDefault().getData().loadChatDetails("room3", true));
		RtcRoomAdapter room = join("room3", "History room");
		ImChatPlugin.getChatWindow("room3").sendText("an earlier line");
		// a file between two lines: the window shows the files posted since its first line, in their place
		spin(() -> serverTranscript("room3").contains("an earlier line"));
		// The short sleeps keep the first line, the file and the later line apart in time, so
		// posting order decides their order.
		Thread.sleep(10);
		File file = File.createTempFile("plan", ".txt");
		file.deleteOnExit();
		// Progress and errors are ignored here; the poll on the server's file list stands for
		// completion.
		room.uploadFile(file.getPath(), false, new FileUploadListener() {
			public void bytesUploaded(int bytes) {
			}

			public void uploadComplete() {
			}

			public void uploadError(String error) {
			}
		});
		spin(() -> serverFiles("room3").contains(file.getName()));
		Thread.sleep(10);
		ImChatPlugin.getChatWindow("room3").sendText("a later line");
		// the room has sent all back to this window before it closes
		spin(() -> ImChatPlugin.getChatWindow("room3").getTranscriptArea().getContents().contains(file.getName())
				&& allSeen(ImChatPlugin.getChatWindow("room3")));
		ImChatPlugin.getChatWindow("room3").close();
		// the room is left on the server before it is joined again
		spin(() -> RtcRoomWindow.getRtcRoom("room3") == null && active("room3") == 0);
		join("room3", "History room");
		spin(() -> ImChatPlugin.getChatWindow("room3").getTranscriptArea().getContents().contains("a later line")
				&& ImChatPlugin.getChatWindow("room3").getTranscriptArea().getContents().contains(file.getName())
				&& filesPanel("room3").contains(file.getName()));
		// in the order they were posted, the file once
		String shown = ImChatPlugin.getChatWindow("room3").getTranscriptArea().getContents();
		// indexOf > 0 also requires that the earlier line is not at the very start, and the
		// chained comparisons require earlier line, then file, then later line.
		assertTrue(shown, shown.indexOf("an earlier line") > 0 && shown.indexOf("an earlier line") < shown.indexOf(file.getName())
				&& shown.indexOf(file.getName()) < shown.indexOf("a later line"));
		String id = (String) ((JSONObject) JSONArray.parse(serverFiles("room3")).get(0)).get("id");
		// Counts fileId=<id>& in the transcript; the trailing & keeps an id that merely starts
		// with this one from matching.
		assertEquals(shown, 1, shown.split("fileId=" + id + "&", -1).length - 1);
		assertEquals(List.of(file.getName()), filesPanel("room3"));
	}

	/** The names in the room window's files panel. */
	private static List<String> filesPanel(String room) {
		List<String> names = new ArrayList<String>();
		// Walks every control in the shell and takes names only from table rows whose data is a
		// FileItem, so other tables are ignored.
		for (Control c : ChatRoomTestSupport.all(ImChatPlugin.getChatWindow(room).getShell()))
			if (c instanceof org.eclipse.swt.widgets.Table)
				for (org.eclipse.swt.widgets.TableItem item : ((org.eclipse.swt.widgets.Table) c).getItems())
					if (item.getData() instanceof com.ibm.collaboration.realtime.persistentchat.files.FileItem)
						names.add(((com.ibm.collaboration.realtime.persistentchat.files.FileItem) item.getData()).name);
		return names;
	}

	/** Closing a room's window leaves the room on the server: its member count goes back. */
	@Test
	public void aClosedRoomWindowIsNoLongerAMember() throws Exception {
		join("room1", "Team room");
		spin(() -> active("room1") == 1);
		ImChatPlugin.getChatWindow("room1").close();
		spin(() -> active("room1") == 0);
	}

	private static long active(String room) {
		// Fetches the room details and reads their active attribute as a number.
		return ((Number) PersistentChatUtil.parseJSONAttributes(HTTPUtils.getInputStreamViaApache(
				PersistentChatUtil.getChatDetails(room)).readStreamToString(null)).get("active")).longValue();
	}

	/** A room with a password asks for it, again after a wrong one, and is joined with the right one. */
	@Test
	public void aProtectedRoomIsJoinedWithItsPasswordOnly() throws Exception {
		final Display display = Display.getDefault();
		final List<String> asked = new ArrayList<String>();
		final String[] answers = { "wrong", "secret" };
		// Plays the user: every 50 ms it looks for a visible password dialog, records its title,
		// types the next answer and presses OK, and it stops rescheduling once the room is joined.
		Runnable user = new Runnable() {
			public void run() {
				for (Shell s : display.getShells()) {
					// The size check caps it at two dialogs: the first gets the first answer, the
					// second gets the second.
					if (s.isVisible() && s.getData() instanceof DlgChatRoomPassword && asked.size() < answers.length) {
						asked.add(s.getText());
						for (Control c : ChatRoomTestSupport.all(s)) {
							if (c instanceof Text)
								((Text) c).setText(answers[asked.size() - 1]);
							if (c instanceof Button && Integer.valueOf(IDialogConstants.OK_ID).equals(c.getData()))
								c.notifyListeners(SWT.Selection, new Event());
						}
					}
				}
				if (!joined("room2"))
					display.timerExec(50, this);
			}
		};
		// Scheduled before join, because join spins the display, and that is where the timer runs.
		display.timerExec(50, user);
		join("room2", "Private room");
		// The second prompt carries the incorrect-password title, which shows the first answer was
		// refused.
		assertEquals(List.of(Messages.PasswordDialogTitle, Messages.PasswordDialogIncorrectTitle), asked);
	}

	/** A file uploaded to a room, its progress told on the way, is listed by the room and can be deleted. */
	@Test
	public void filesAreUploadedListedAndDeleted() throws Exception {
		RtcRoomAdapter room = join("room1", "Team room");
		File file = File.createTempFile("minutes", ".txt");
		file.deleteOnExit();
		Files.write(file.toPath(), "minutes of the meeting".getBytes(StandardCharsets.UTF_8));
		// One-element arrays let the listener's later callbacks update values the test reads.
		int[] sent = { 0 };
		boolean[] complete = { false };
		room.uploadFile(file.getPath(), false, new FileUploadListener() {
			public void bytesUploaded(int bytes) {
				sent[0] += bytes;
			}

			public void uploadComplete() {
				complete[0] = true;
			}

			public void uploadError(String error) {
			}
		});
		spin(() -> complete[0] && serverFiles("room1").contains(file.getName()));
		// The summed progress must equal the file size, so every byte was reported.
		assertEquals(file.length(), sent[0]);
		JSONObject listed = (JSONObject) JSONArray.parse(serverFiles("room1")).get(0);
		// its bytes, fetched as a click on it in the transcript (ChatServlet's downloadFile) fetches them
		String url = HTTPUtils.getAdvancedServerBaseUrl() + "/DocumentShare/room1/" + listed.get("id") + "/"
				+ java.net.URLEncoder.encode(file.getName(), "UTF-8");
		byte[][] fetched = { null };
		// The GET is handed to the client with a callback; a non-200 code or read failure leaves
		// an empty array, so the spin still ends and the assertion reports it.
		PersistentChatUtil.getHttpClient().post((org.apache.commons.httpclient.methods.GetMethod) PersistentChatUtil.getMethod("GET", url),
				(code, method) -> {
					try {
						fetched[0] = code == 200 ? method.getResponseBody() : new byte[0];
					} catch (java.io.IOException e) {
						fetched[0] = new byte[0];
					}
				});
		spin(() -> fetched[0] != null);
		assertEquals("minutes of the meeting", new String(fetched[0], StandardCharsets.UTF_8));
		room.deleteFile((String) listed.get("id"));
		// The deletion counts as done only once the name has left the server's list.
		spin(() -> !serverFiles("room1").contains(file.getName()));
	}
}
