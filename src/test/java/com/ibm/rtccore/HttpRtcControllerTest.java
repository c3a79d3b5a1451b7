/*
 * Runs the collaboration client against an in-process CollaborationServer, which setUp creates
 * with port 0 and clients reach through getPort. Each Client wires an HttpClientManager and an
 * HttpRtcController to a NotificationCenter of its own and to dispatchers from dispatcher(). It
 * queues the login, join and connection notifications and the space updates it receives. Login,
 * join and update delivery are asynchronous, so each step waits up to 5 s on those queues before
 * going on. tearDown stops every dispatcher and then the server. The last test uses a controller
 * with no connection and feeds it update JSON directly.
 */
package com.ibm.rtccore;

import static org.junit.Assert.*;

import com.ibm.rtccore.connection.HttpClientManager;
import com.ibm.rtccore.notificationcenter.Notification;
import com.ibm.rtccore.notificationcenter.NotificationAdapter;
import com.ibm.rtccore.notificationcenter.NotificationCenter;
import com.ibm.rtccore.server.CollaborationServer;
import com.ibm.rtccore.util.DefaultCommandDispatcher;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Log in to the server spaces server, join a space, change its list and map, and see the updates. */
public class HttpRtcControllerTest {
	private CollaborationServer server;
	/**
	 * Every dispatcher made through dispatcher() is kept here so that tearDown can stop them all.
	 */
	private final List<DefaultCommandDispatcher> dispatchers = new java.util.ArrayList<DefaultCommandDispatcher>();

	private class Client {
		/**
		 * The name is made unique with System.nanoTime, so two clients in one test ask for
		 * different centers.
		 */
		final NotificationCenter center = NotificationCenter.getNotificationCenter("test-" + System.nanoTime());
		final HttpClientManager http;
		final HttpRtcController rtc;
		final BlockingQueue<Update> updates = new LinkedBlockingQueue<Update>();
		final BlockingQueue<String> events = new LinkedBlockingQueue<String>();

		Client(String user, String password) {
			// The HTTP manager gets two separate dispatchers, and the controller gets a third.
			http = new HttpClientManager(dispatcher(), dispatcher(), center);
			http.connect("http://127.0.0.1:" + server.getPort(), user, password, null);
			rtc = new HttpRtcController(1, http, center, dispatcher());
			// Only these four notification types are queued. The tests take the next one with a 5
			// s poll, so an extra one of these types would break the following assertion.
			for (String type : new String[] { "LoginSuccess", "LoginError", "Joined", "ConnectionFailed" }) {
				center.addNotificationListener(type, new NotificationAdapter() {
					public void notification(Notification n) {
						events.add(n.getType());
					}
				});
			}
		}

		void join(String space) throws InterruptedException {
			// The adapter is built before join is called, so the refresh that joining produces is
			// not missed. Nothing else registers it: constructing it with the controller is what
			// hooks it up.
			new UpdateAdapter(space, rtc) {
				public void update(Update update) {
					updates.add(update);
				}
			};
			rtc.join(space, "", "display name");
			// Joining counts as done only when Joined arrives. poll returns null after 5 s, and
			// the assertion then fails.
			assertEquals("Joined", events.poll(5, TimeUnit.SECONDS));
		}
	}

	private DefaultCommandDispatcher dispatcher() {
		DefaultCommandDispatcher d = new DefaultCommandDispatcher("test");
		dispatchers.add(d);
		return d;
	}

	@Before
	public void setUp() throws Exception {
		server = new CollaborationServer(0);
		server.addUser("alice", "pw1");
		server.addUser("bob", "pw2");
		// A 500 ms poll period keeps update delivery well within the tests' 5 s waits.
		server.setPollMillis(500);
	}

	@After
	public void tearDown() {
		for (DefaultCommandDispatcher d : dispatchers) {
			// Each dispatcher is stopped with false before the server stops.
			d.stop(false);
		}
		server.stop();
	}

	@Test(timeout = 20000)
	public void joinChangeAndRefreshASpace() throws Exception {
		Client alice = new Client("alice", "pw1");
		alice.rtc.login();
		assertEquals("LoginSuccess", alice.events.poll(5, TimeUnit.SECONDS));
		assertTrue(alice.http.isLoggedIn());
		alice.join("room1");

		alice.rtc.addListEntry("room1", "messages", "hello", null);
		alice.rtc.updateMapEntry("room1", "props", "topic", "plans", null);
		Update first = alice.updates.poll(5, TimeUnit.SECONDS);
		// The first update after joining is the space's refresh, even with edits just made.
		assertTrue(first.isRefresh());
		assertEquals("[hello]", server.getList("room1", "messages").toString());
		// Updates may arrive spread over several deliveries. The loop drains them until the local
		// map holds the key, and each poll must return within 5 s.
		while (!alice.rtc.getContainerManagerForSpace("room1").getMapForName("props").containsKey("topic")) {
			assertNotNull(alice.updates.poll(5, TimeUnit.SECONDS));
		}
		assertEquals("{topic=plans}", server.getMap("room1", "props").toString());

		// a later member gets the space's state as its first (refresh) update
		Client bob = new Client("bob", "pw2");
		bob.rtc.login();
		assertEquals("LoginSuccess", bob.events.poll(5, TimeUnit.SECONDS));
		bob.join("room1");
		// A member joining later gets a refresh carrying both the map value and the list entry
		// made before it joined.
		Update refresh = bob.updates.poll(5, TimeUnit.SECONDS);
		assertTrue(refresh.isRefresh());
		assertEquals("plans", ((DefaultUpdate) refresh).getValue("props", "topic"));
		assertTrue(((DefaultUpdate) refresh).containsListUpdate("messages", "hello"));

		// After the first client leaves, the second removes the entry, and its next update's first
		// operation is named remove.
		alice.rtc.leave("room1");
		bob.rtc.removeListEntry("room1", "messages", "hello", null);
		Update removal = bob.updates.poll(5, TimeUnit.SECONDS);
		assertEquals("remove", ((OperationMemento) removal.getOperations().get(0)).getOperationName());
	}

	@Test(timeout = 20000)
	public void aPollDroppedWhileLoggedOutIsAFailedConnectionAndARejoinPollsAgain() throws Exception {
		Client alice = new Client("alice", "pw1");
		alice.rtc.login();
		assertEquals("LoginSuccess", alice.events.poll(5, TimeUnit.SECONDS));
		alice.join("room1");
		// While the manager is marked logged out, the pending poll fails, and the controller
		// reports this as ConnectionFailed.
		alice.http.setLoggedIn(false); // as while the sign-on token is renewed
		assertEquals("ConnectionFailed", alice.events.poll(5, TimeUnit.SECONDS));
		alice.http.setLoggedIn(true);
		// After logging back in, joining again restarts polling: the added entry must reach the
		// local list.
		alice.join("room1");
		alice.rtc.addListEntry("room1", "messages", "hello", null);
		while (alice.rtc.getContainerManagerForSpace("room1").getListForName("messages").size() == 0) {
			assertNotNull(alice.updates.poll(5, TimeUnit.SECONDS));
		}
	}

	@Test(timeout = 20000)
	public void wrongPasswordIsALoginError() throws Exception {
		// The right user with a wrong password gives LoginError and leaves the manager logged out.
		Client mallory = new Client("alice", "wrong");
		mallory.rtc.login();
		assertEquals("LoginError", mallory.events.poll(5, TimeUnit.SECONDS));
		assertFalse(mallory.http.isLoggedIn());
	}

	@Test
	public void adapterWaitsForTheRefreshAndKeepsToItsSpace() throws Exception {
		NotificationCenter center = NotificationCenter.getNotificationCenter("adapter");
		// No HTTP manager or dispatcher: deliverUpdate and refresh are called without any
		// connection.
		HttpRtcController rtc = new HttpRtcController(1, null, center, null);
		BlockingQueue<Update> seen = new LinkedBlockingQueue<Update>();
		new UpdateAdapter("s", rtc) {
			public void update(Update update) {
				seen.add(update);
			}
		};
		// One list add for space s, container l, value x.
		String add = "{\"update\":[{\"sid\":\"s\",\"cn\":\"l\",\"type\":\"list\",\"op\":\"add\",\"key\":\"\",\"value\":\"x\"}]}";
		rtc.deliverUpdate(add); // the first update of a space is its refresh
		assertTrue(seen.poll().isRefresh());
		rtc.deliverUpdate(add.replace("\"x\"", "\"y\""));
		assertFalse(seen.poll().isRefresh());
		// An update for another space must not reach the adapter for s.
		rtc.deliverUpdate(add.replace("\"s\"", "\"other\""));
		rtc.refresh("s"); // a later refresh is not handed on
		assertTrue(seen.isEmpty());
		// Both adds to s, x and y, are held in the local list: 2 entries.
		assertEquals(2, rtc.getContainerManagerForSpace("s").getListForName("l").size());
	}
}
