/*
 * Runs the web API's awareness and long-poll functions end to end. An in-process community server
 * knows alice and bob, and a child process started from this class's main brings up the client
 * platform. That platform is logged in as alice and serves the web API on a free loopback port,
 * while bob is a toolkit session in this JVM whose received IM data is recorded. Each test sends
 * GET requests to the child's web API. Where the effect travels through the community server, the
 * test polls until it shows or a bound runs out. All tests share the one child and server, so
 * status, partners and nicknames set by one test can still be seen by the next.
 */
package com.ibm.collaboration.realtime.webapi.awareness.servlet;

import static org.junit.Assert.*;

import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;
import com.ibm.collaboration.realtime.webapi.Activator;
import com.ibm.collaboration.realtime.webapi.servlet.ClientPlatform;
import com.lotus.sametime.community.CommunityService;
import com.lotus.sametime.community.Login;
import com.lotus.sametime.community.LoginAdapter;
import com.lotus.sametime.community.LoginEvent;
import com.lotus.sametime.core.comparch.STSession;
import com.lotus.sametime.core.types.STUserStatus;
import com.lotus.sametime.im.ImAdapter;
import com.lotus.sametime.im.ImEvent;
import com.lotus.sametime.im.InstantMessagingService;
import com.lotus.sametime.storage.StorageService;

import communityserver.CommunityServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.widgets.Display;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * The client's platform, logged in to the community server replacement as alice, serves
 * the awareness functions and the long poll of the local web API on loopback; bob is a second
 * toolkit session of this JVM.
 */
public class AwarenessServletTest {
	private static CommunityServer server;
	/**
	 * Port of the child's web API, found by binding port 0 and releasing it at once so that the
	 * child can bind it.
	 */
	private static int port;
	private static Process platform;
	/**
	 * Port the community server listens on, as start(0) returned it.
	 */
	private static int communityPort;
	private static Login bob;
	/** "type text" of each IM data bob's toolkit received. */
	private static final List<String> bobsData = new CopyOnWriteArrayList<String>();

	@BeforeClass
	public static void start() throws Exception {
		Properties users = new Properties();
		users.setProperty("alice", "alicepw|Alice Smith");
		users.setProperty("bob", "bobpw|Bob Jones");
		server = new CommunityServer(users);
		communityPort = server.start(0);
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		// The child gets the web API port as args[0] and the community port as args[1], as main
		// below reads them.
		platform = ClientPlatform.launch(AwarenessServletTest.class, new StringBuilder(), String.valueOf(port),
				String.valueOf(communityPort));
		STSession bobs = new STSession("bob");
		bob = login(bobs, "bob", "bobpw");
		((InstantMessagingService) bobs.getCompApi(InstantMessagingService.COMP_NAME)).addImServiceListener(e -> {
			e.getIm().addImListener(new ImAdapter() {
				public void dataReceived(ImEvent d) {
					// The data type is written in lowercase hex without padding, then a space and
					// the data as UTF-8 text.
					bobsData.add(Integer.toHexString(d.getDataType()) + " " + new String(d.getData(), StandardCharsets.UTF_8));
				}
			});
		});
	}

	/** A toolkit session of the user, logged in to the community server. */
	private static Login login(STSession s, String user, String password) throws Exception {
		s.loadSemanticComponents();
		s.start();
		CompletableFuture<Login> in = new CompletableFuture<Login>();
		CommunityService cs = (CommunityService) s.getCompApi(CommunityService.COMP_NAME);
		// The listener is added before loginByPassword so the loggedIn event cannot be missed; the
		// future then yields the login, or fails with a timeout after 10 seconds.
		cs.addLoginListener(new LoginAdapter() {
			public void loggedIn(LoginEvent e) {
				in.complete(e.getLogin());
			}
		});
		cs.loginByPassword("127.0.0.1", communityPort, user, password);
		return in.get(10, TimeUnit.SECONDS);
	}

	@AfterClass
	public static void stop() throws Exception {
		// Waits for the child to exit before the community server it is logged in to stops.
		platform.destroy();
		platform.waitFor();
		server.stop();
	}

	/** The platform with the web API on args[0], logged in as alice to the community on args[1]. */
	public static void main(String[] args) throws Exception {
		Map<String, String> prefs = new HashMap<String, String>();
		// Each preference value is newline-separated key=value lines for the named bundle. Every
		// optional function the tests call is switched on, and allowedDomains names the host of
		// the Referer that get sends.
		prefs.put("com.ibm.collaboration.realtime.webapi", "webapiPort=" + args[0] + "\nallowedDomains=localhost\n"
				+ "setstatusEnabled=true\ngetprivacylistEnabled=true\naddtolistEnabled=true\nstartmeetingEnabled=true\n"
				+ "callEnabled=true\nannounceEnabled=true\nremoveEnabled=true\nrenameEnabled=true\n");
		// The child's community connection goes to the in-process server on loopback.
		prefs.put("com.ibm.collaboration.realtime.im.community", "host=127.0.0.1\nport=" + args[1] + "\n");
		BundleContext context = ClientPlatform.start(prefs);
		Bundle webapi = ClientPlatform.bundle(context, "com.ibm.collaboration.realtime.webapi");
		webapi.start();
		// InClient.main runs inside the started web API bundle and gets the web API port.
		ClientPlatform.runInBundle(webapi, InClient.class, args[0]);
	}

	/**
	 * Runs inside the web API's bundle, on the display thread: the service hub starts as the
	 * application starts it, the web API as the StartWebContainer message starts it, and alice logs in.
	 */
	public static final class InClient {
		public static void main(String[] args) throws Exception {
			Display display = Display.getDefault();
			JFaceResources.getImageRegistry(); // as the client's first window makes it, on the display thread
			ServiceHub.init();
			// The Activator's private startSocketServiceTracker is called by reflection with 0 and
			// true.
			java.lang.reflect.Method start = Activator.class.getDeclaredMethod("startSocketServiceTracker", long.class, boolean.class);
			start.setAccessible(true);
			start.invoke(Activator.getDefault(), 0L, true);
			CommunityUtil.getDefaultCommunity().login("alice", "alicepw");
			// Blocks on standard input and exits with status 0 as soon as the read returns or
			// fails, so the child ends when its input is written to or closed.
			Thread end = new Thread(() -> {
				try {
					System.in.read();
				} catch (IOException e) {
					// the test is gone
				}
				System.exit(0);
			});
			end.setDaemon(true);
			end.start();
			boolean ready = false;
			// Before readiness the loop runs until 30 seconds have passed and then falls through
			// to exit status 1. Once ready is true the condition holds for good, so only the
			// thread above ends the process.
			long deadline = System.currentTimeMillis() + 30000;
			while (ready || System.currentTimeMillis() < deadline) {
				// Probing starts only after alice's login, and READY is printed once, after the
				// web API's first answer.
				if (!ready && CommunityUtil.isDefaultCommunityLoggedIn()) {
					try {
						// an answer, not a connect: the container closes the socket it is handed and binds anew once started
						((HttpURLConnection) new URL("http://127.0.0.1:" + args[0] + "/stwebapi/isvinit").openConnection()).getResponseCode();
						ready = true;
						System.out.println("READY");
					} catch (IOException notYet) {
						// the container is not up yet
					}
				}
				// Events are dispatched on this display thread; when none is queued it sleeps 10
				// milliseconds instead of spinning.
				if (!display.readAndDispatch())
					Thread.sleep(10);
			}
			System.exit(1);
		}
	}

	private static String get(String path) throws IOException {
		// No session cookie and no content type check.
		return get(path, null, null);
	}

	/** "status body" of the path; the session cookie is sent when given and kept from the answer. */
	private static String get(String path, String[] cookie, String accept) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
		// Every request carries a Referer on localhost.
		c.setRequestProperty("Referer", "http://localhost/page.html");
		if (cookie != null && cookie[0] != null) {
			c.setRequestProperty("Cookie", cookie[0]);
		}
		int status = c.getResponseCode();
		// Only the name=value part before the first semicolon of Set-Cookie is kept, and only when
		// a holder array was passed.
		if (cookie != null && c.getHeaderField("Set-Cookie") != null) {
			cookie[0] = c.getHeaderField("Set-Cookie").split(";")[0];
		}
		// Answers of 400 and above are read from the error stream, which may be null and then
		// gives an empty body, e.g. "404 ".
		InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
		String body = status + " " + (in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8));
		if (accept != null) {
			// The body is the failure message; the content type must equal accept exactly.
			assertEquals(body, accept, c.getContentType());
		}
		return body;
	}

	@Test
	public void statusOfMeAndOfAUserComeFromTheCommunity() throws Exception {
		String me = get("/stwebapi/mystatus");
		// mystatus answers with a JSON object for alice.
		assertTrue(me, me.startsWith("200 {") && me.contains("\"contactId\":\"alice\""));
		String other = get("/stwebapi/status/bob");
		assertTrue(other, other.contains("\"displayName\":\"Bob Jones\"") && other.contains("\"status\":"));
		// Several users go in one userId parameter, separated by a bar.
		String both = get("/stwebapi/getstatusshort?userId=alice|bob");
		assertTrue(both, both.contains("\"persons\":[") && both.contains("alice") && both.contains("bob"));
		get("/stwebapi/getextendedstatus/bob", null, "image/png");
		// Without a user, the answer carries a message instead of a status.
		String none = get("/stwebapi/status");
		assertTrue(none, none.contains("Please select a user or group"));
	}

	@Test
	public void setStatusTakesOnlyTheKnownCodes() throws Exception {
		get("/stwebapi/setstatus?status=away&message=at%20lunch");
		String me = get("/stwebapi/mystatus");
		// Up to 50 tries 100 ms apart, about 5 seconds in all.
		for (int i = 0; i < 50 && !me.contains("\"statusMessage\":\"at lunch\""); i++) {
			Thread.sleep(100); // the status is the community server's answer
			me = get("/stwebapi/mystatus");
		}
		assertTrue(me, me.contains("\"statusMessage\":\"at lunch\""));
		// An unknown code is refused and leaves the earlier message in place.
		String bad = get("/stwebapi/setstatus?status=asleep");
		assertTrue(bad, bad.contains("Invalid or blank status code"));
		assertTrue(get("/stwebapi/mystatus").contains("\"statusMessage\":\"at lunch\""));
		get("/stwebapi/setstatus?status=active");
	}

	@Test
	public void loggedInAnswersForTheCommunityOfTheHost() throws Exception {
		assertTrue(get("/stwebapi/loggedin").contains("\"loggedIn\":true"));
		assertTrue(get("/stwebapi/loggedin?fqdn=127.0.0.1").contains("\"loggedIn\":true"));
		assertTrue(get("/stwebapi/loggedin?fqdn=other.example").contains("\"loggedIn\":false"));
	}

	@Test
	public void privacyListChatMeetingCallAnnounceAndContactListAnswer() throws Exception {
		String privacy = get("/stwebapi/getprivacylist");
		assertTrue(privacy, privacy.contains("\"combinedBlackList\""));
		assertEquals("200 {\"returnCode\":200}", get("/stwebapi/chat/bob"));
		assertEquals("200 {\"returnCode\":200}", get("/stwebapi/startmeeting?userId=bob"));
		assertEquals("200 {\"returnCode\":200}", get("/stwebapi/call?number=5550100"));
		String unknown = get("/stwebapi/call/nobody");
		assertTrue(unknown, unknown.contains("Unable to find person = nobody"));
		// announce without a message answers 200 with an empty body.
		assertEquals("200 ", get("/stwebapi/announce/bob"));
		assertEquals("200 {\"returnCode\":200}", get("/stwebapi/addtolist/bob"));
		String nobody = get("/stwebapi/addtolist/nobody");
		assertTrue(nobody, nobody.contains("Unable to find person nobody"));
	}

	@Test
	public void announceRemoveAndRenameOfAnUnknownUserAnswerThatItIsNotFound() throws Exception {
		// These errors come inside a 200 answer, with the failure in returnCode and error.
		assertEquals("200 {\"returnCode\":500,\"error\":\"Unable to find person = nobody\"}", get("/stwebapi/announce/nobody?message=hi"));
		assertEquals("200 {\"returnCode\":500,\"error\":\"Unable to find person = nobody\"}", get("/stwebapi/remove/nobody"));
		assertEquals("200 {\"returnCode\":500,\"error\":\"Unable to find person = nobody\"}", get("/stwebapi/rename/nobody?nickname=Nob"));
	}

	@Test
	public void longPollReturnsMeFirstThenAPartnersChange() throws Exception {
		// One-element holder that carries the session cookie from each poll answer to the next
		// request.
		String[] session = new String[1];
		String first = get("/stwebapi/poll", session, null);
		assertTrue(first, first.contains("\"localPerson\""));
		get("/stwebapi/partner/addPartner/bob", session, null);
		String added = get("/stwebapi/poll", session, null);
		assertTrue(added, added.contains("\"partners\":[") && added.contains("\"contactId\":\"bob\""));
		// This poll is expected to wait in the server until something changes, so it runs on
		// another thread.
		CompletableFuture<String> next = CompletableFuture.supplyAsync(() -> {
			try {
				return get("/stwebapi/poll", session, null);
			} catch (IOException e) {
				return e.toString();
			}
		});
		// Gives the poll time to be waiting before bob's status changes.
		Thread.sleep(500);
		bob.changeMyStatus(new STUserStatus("away", "in a meeting room"));
		String changed = next.get(20, TimeUnit.SECONDS);
		for (int i = 0; i < 3 && !changed.contains("in a meeting room"); i++) {
			changed = get("/stwebapi/poll", session, null); // an earlier change of bob came first
		}
		assertTrue(changed, changed.contains("\"statusMessage\":\"in a meeting room\""));
	}

	@Test
	public void contactListInstantMeetingAndAnnouncementTakeTheirRequests() throws Exception {
		assertEquals("200 {\"returnCode\":200}", get("/stwebapi/addtolist/bob"));
		get("/stwebapi/startmeeting/bob");
		get("/stwebapi/announce/bob?message=Fire%20drill%20at%203");
		// Waits up to 10 seconds for both the announcement, data type 414e with its text, and any
		// data of type 4e57.
		for (int i = 0; i < 100 && !(bobsData.contains("414e Fire drill at 3") && bobsData.toString().contains("4e57 ")); i++) {
			Thread.sleep(100);
		}
		// bob is invited to the meeting's chat (a place of the community) and gets the announcement
		assertTrue(bobsData.toString(), bobsData.toString().contains("4e57 ") && bobsData.contains("414e Fire drill at 3"));
		// alice's contact list, as the server keeps it for her, holds bob
		STSession alice = new STSession("alice2");
		login(alice, "alice", "alicepw");
		String[] list = new String[1];
		// The stored list can lag the addtolist request, so it is read up to 50 times; bob's entry
		// follows a tab.
		for (int i = 0; i < 50 && (list[0] == null || !list[0].contains("\tbob")); i++) {
			CompletableFuture<String> loaded = new CompletableFuture<String>();
			((StorageService) alice.getCompApi(StorageService.COMP_NAME)).queryAttr("contactlist", (k, v) -> loaded.complete(v));
			list[0] = loaded.get(10, TimeUnit.SECONDS);
			Thread.sleep(100);
		}
		assertTrue(list[0], list[0].contains("\tbob"));
	}

	@Test
	public void aNicknameStaysWhenThePersonChanges() throws Exception {
		String renamed = get("/stwebapi/rename/bob?nickname=Bobby");
		assertTrue(renamed, renamed.contains("\"displayName\":\"Bobby\""));
		// bob's own status change must not replace the nickname with his server name.
		bob.changeMyStatus(new STUserStatus("away", "renamed"));
		String status = get("/stwebapi/status/bob");
		for (int i = 0; i < 50 && !status.contains("\"statusMessage\":\"renamed\""); i++) {
			Thread.sleep(100);
			status = get("/stwebapi/status/bob");
		}
		assertTrue(status, status.contains("\"statusMessage\":\"renamed\"") && status.contains("\"displayName\":\"Bobby\""));
		// back to the person's name: the server's name comes at the next change
		get("/stwebapi/rename/bob?nickname=");
		bob.changeMyStatus(new STUserStatus("active", ""));
		// status still holds the earlier answer with Bobby, so the first check fails and the loop
		// fetches again.
		for (int i = 0; i < 50 && !status.contains("\"displayName\":\"Bob Jones\""); i++) {
			Thread.sleep(100);
			status = get("/stwebapi/status/bob");
		}
		assertTrue(status, status.contains("\"displayName\":\"Bob Jones\""));
	}
}
