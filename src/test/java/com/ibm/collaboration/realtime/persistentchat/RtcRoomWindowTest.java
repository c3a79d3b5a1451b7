package com.ibm.collaboration.realtime.persistentchat;

import static org.junit.Assert.assertTrue;

import com.ibm.collaboration.realtime.chatwindow.ImChatPlugin;
import com.ibm.collaboration.realtime.chatwindow.internal.ChatWindowMessageHandler;
import com.ibm.collaboration.realtime.im.community.CommunityTestSupport;
import com.ibm.collaboration.realtime.magiccarpet.MessageEvent;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventConstants;
import com.ibm.collaboration.realtime.magiccarpet.messageprocessor.MessageProcessor;
import com.ibm.rtc.web.utils.HTTPUtils;

import java.util.function.BooleanSupplier;

import org.eclipse.swt.widgets.Display;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** P2: a room opens in a chat window and is joined. */
public class RtcRoomWindowTest {

	/** The chat windows' bus handler, as the client's plugin.xml registers it. */
	private static final ChatWindowMessageHandler windows = new ChatWindowMessageHandler();

	@BeforeClass
	public static void login() throws Exception {
		Display.getDefault();
		windows.init();
		CommunityTestSupport.start();
		CommunityTestSupport.loginAlice();
		ChatRoomTestSupport.start();
		if (!ExtPersistentChatPlugin.isLoggedIn()) {
			ExtPersistentChatPlugin.fireLoginEvent(null);
			ChatRoomTestSupport.waitFor(ExtPersistentChatPlugin::isLoggedIn);
		}
	}

	@AfterClass
	public static void stop() {
		windows.dispose();
	}

	private static void spin(BooleanSupplier done) {
		Display display = Display.getDefault();
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			if (!display.readAndDispatch()) {
				display.timerExec(20, () -> {
				});
				display.sleep();
			}
		}
	}

	private static boolean joined(String room) {
		try {
			java.lang.reflect.Field joined = RtcRoomAdapter.class.getDeclaredField("joined");
			joined.setAccessible(true);
			return RtcRoomWindow.getRtcRoom(room) != null && joined.getBoolean(RtcRoomWindow.getRtcRoom(room));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static String serverTranscript(String room) {
		return HTTPUtils.getInputStreamViaApache(PersistentChatUtil.getChatText(room, 10, true)).readStreamToString(null);
	}

	/** P2: what the user sends in a joined room reaches the room and its transcript. */
	@Test
	public void aRoomIsJoinedAndTakesWhatIsSent() throws Exception {
		RtcRoomWindow.openLocal("room1", "Team room");
		spin(() -> ImChatPlugin.getChatWindow("room1") != null);
		spin(() -> joined("room1"));
		MessageEvent send = new MessageEvent(MessageEventConstants.ImTextSend);
		send.setProperty("conversationID", "room1");
		send.setProperty("text", "hello room");
		MessageProcessor.getInstance().postMessageEvent(send);
		spin(() -> serverTranscript("room1").contains("hello room"));
		assertTrue(serverTranscript("room1").contains("alice"));
	}
}
