/*
 * Starts one embedded Jetty container for the whole class, on a loopback port the OS picks, with a
 * ChatServlet at /stadvanced, after turning on the plugin's referer check and allowing one domain.
 * The get helper sends a query with a chosen Referer and returns the trimmed UTF-8 body, so each
 * test acts as a room page would. One test checks which referers receive a JSONP-style callback.
 * The others log the persistent chat plugin in, start its socket service tracker, and check that
 * page actions reach the rooms tree or open a room window.
 */
package com.ibm.collaboration.realtime.persistentchat.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ibm.collaboration.realtime.chatwindow.ImChatPlugin;
import com.ibm.collaboration.realtime.im.community.CommunityTestSupport;
import com.ibm.collaboration.realtime.persistentchat.ChatRoomTestSupport;
import com.ibm.collaboration.realtime.persistentchat.ExtPersistentChatPlugin;
import com.ibm.collaboration.realtime.persistentchat.PersistentChatTree;
import com.ibm.collaboration.realtime.persistentchat.RtcRoomAdapterTest;
import com.ibm.collaboration.realtime.persistentchat.RtcRoomWindow;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ChatServletTest {

	/**
	 * Shared by every test: started once in startContainer and stopped once in stopContainer.
	 */
	private static Server jetty;

	@BeforeClass
	public static void startContainer() throws Exception {
		org.eclipse.swt.widgets.Display.getDefault(); // the client's display belongs to this thread, not the container's
		ChatRoomTestSupport.start();
		// Both preferences are set before the container starts, so the referer check is already on
		// when the first request arrives.
		ExtPersistentChatPlugin.getDefault().getPluginPreferences().setValue(ChatServlet.PREF_CHECK_ALLOWED, true);
		ExtPersistentChatPlugin.getDefault().getPluginPreferences().setValue(ChatServlet.PREF_ALLOWED_DOMAINS, "rooms.example");
		// Port 0 makes the OS choose a free port; get reads the real port back from
		// jetty.getURI(), so concurrent runs cannot collide.
		jetty = new Server(new java.net.InetSocketAddress("127.0.0.1", 0));
		ServletContextHandler context = new ServletContextHandler();
		context.addServlet(new ServletHolder(new ChatServlet()), "/stadvanced");
		jetty.setHandler(context);
		jetty.start();
	}

	@AfterClass
	public static void stopContainer() throws Exception {
		jetty.stop();
	}

	private static String get(String query, String referer) throws Exception {
		// The query is appended as given, so callers must encode values themselves, as "Open+room"
		// does below.
		URL url = new URL("http://127.0.0.1:" + jetty.getURI().getPort() + "/stadvanced?" + query);
		HttpURLConnection c = (HttpURLConnection) url.openConnection();
		c.setRequestProperty("Referer", referer);
		// HttpURLConnection throws an IOException from getInputStream on an error status, so a
		// non-2xx answer fails the test instead of returning a body.
		try (InputStream in = c.getInputStream()) {
			// Trimming drops surrounding whitespace and line ends, so the assertions compare only
			// the callback text.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
		}
	}

	@Test
	public void callbacksAnswerOnlyPagesOfAllowedDomains() throws Exception {
		// An allowed-domain referer gets the poll interval. A loopback referer gets the same
		// answer although it is not in the list. Any other host gets returnCode 1 instead.
		assertEquals("cb({callbackpoll:\"5000\"});",
				get("action=registerCallback&xulid=w1&callbackParamName=cb", "http://rooms.example/chat.jsp"));
		assertEquals("cb({callbackpoll:\"5000\"});",
				get("action=registerCallback&xulid=w1&callbackParamName=cb", "http://127.0.0.1/chat.jsp"));
		assertEquals("cb({returnCode:\"1\"});",
				get("action=registerCallback&xulid=w1&callbackParamName=cb", "http://other.example/chat.jsp"));
		// A callback name of "alert(1);cb" comes back as "alert1cb": the parentheses and semicolon
		// are removed and only the remaining characters name the callback.
		assertEquals("alert1cb({returnCode:\"1\"});",
				get("action=testConnect&callbackParamName=alert(1);cb", "http://rooms.example/"));
	}

	/** What a room page tells the client of the user's rooms and folders reaches the rooms tree. */
	@Test
	public void pagesTellTheClientOfAddedAndRemovedRooms() throws Exception {
		// Log in only when needed, because the plugin's login state is shared by every test in
		// this JVM and test order is not fixed.
		if (!ExtPersistentChatPlugin.isLoggedIn()) {
			ExtPersistentChatPlugin.fireLoginEvent(null);
			ChatRoomTestSupport.waitFor(ExtPersistentChatPlugin::isLoggedIn);
		}
		ExtPersistentChatPlugin.getDefault().startSocketServiceTracker(); // as a room page opening does
		PersistentChatTree data = ExtPersistentChatPlugin.getDefault().getData();
		// The room must exist before the page reports it: the request carries no title, yet the
		// tree ends up with "Added room", which comes from this entry.
		ChatRoomTestSupport.start().addRoom("room7", "Added room", "bob", null);
		get("action=chatAdded&chatId=room7&folderId=userRootFolderId", "http://rooms.example/");
		// The added room appears asynchronously, so the test polls. The folder and removal checks
		// below read the tree directly after their requests return.
		ChatRoomTestSupport.waitFor(() -> data.getPC("room7") != null);
		assertEquals("Added room", data.getPC("room7").getTitle());
		get("action=folderAdded&folderId=f7&folderTitle=Shared&parentFolderId=userRootFolderId", "http://rooms.example/");
		assertEquals("Shared", data.getFolder("f7", false).getTitle());
		get("action=chatRemoved&chatId=room7", "http://rooms.example/");
		assertNull(data.getPC("room7"));
	}

	/** A room page's "open chat" opens the room's window, for a room outside the user's list too. */
	@Test
	public void aPageOpensARoomsWindow() throws Exception {
		// The community login comes first, so the room window has a logged-in user. No chatAdded
		// is sent, so the room is not in the user's list.
		CommunityTestSupport.start();
		CommunityTestSupport.loginAlice();
		if (!ExtPersistentChatPlugin.isLoggedIn()) {
			ExtPersistentChatPlugin.fireLoginEvent(null);
			ChatRoomTestSupport.waitFor(ExtPersistentChatPlugin::isLoggedIn);
		}
		ExtPersistentChatPlugin.getDefault().startSocketServiceTracker(); // as a room page opening does
		ChatRoomTestSupport.start().addRoom("room8", "Open room", "bob", null);
		get("action=openChat&chatId=room8&chatTitle=Open+room", "http://rooms.example/");
		// Waits for both conditions, since the window can exist before the room is joined.
		RtcRoomAdapterTest.spin(() -> ImChatPlugin.getChatWindow("room8") != null && RtcRoomAdapterTest.joined("room8"));
		assertEquals("Open room", RtcRoomWindow.getPCItemChatFromHandler(ImChatPlugin.getChatWindow("room8")).getTitle());
		// Closing the window keeps it from being found by a later test in this JVM.
		ImChatPlugin.getChatWindow("room8").close();
	}
}
