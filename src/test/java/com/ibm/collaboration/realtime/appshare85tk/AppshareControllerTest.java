package com.ibm.collaboration.realtime.appshare85tk;

import static org.junit.Assert.*;

import com.ibm.collaboration.realtime.appshare.connection.MeetingConnection;
import com.ibm.collaboration.realtime.appshare85tk.host.HostManager;
import com.ibm.rtc.meetings.core.Session;
import com.ibm.rtccore.OperationMemento;
import com.ibm.rtccore.Update;
import com.ibm.rtccore.UpdateAdapter;
import com.ibm.rtccore.notificationcenter.Notification;
import com.ibm.rtccore.connection.HttpClientManager;
import com.ibm.rtccore.notificationcenter.NotificationAdapter;
import com.ibm.rtccore.notificationcenter.NotificationCenter;
import com.ibm.rtccore.server.CollaborationServer;
import com.ibm.rtccore.util.DefaultCommandDispatcher;
import com.ibm.sametime.appshare.host.standin.VirtualScreenCapturer;

import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.ibm.collaboration.realtime.webapi.servlet.ClientPlatform;

import java.util.Collections;

import org.junit.Test;
import org.osgi.framework.Bundle;

/**
 * S3: in a room of the meeting server's replacement, alice shares her (virtual) screen: bob's room
 * hears who shares, the share's messages come on the room's share channel, and bob's room hears
 * when she stops.
 */
public class AppshareControllerTest {

	@Test
	public void bobsRoomSeesAliceShareAndStop() throws Exception {
		StringBuilder out = new StringBuilder();
		Process client = ClientPlatform.launch(AppshareControllerTest.class, out);
		client.destroy();
		client.waitFor();
		assertTrue(out.toString(), out.toString().contains("SHARE SEEN AND STOPPED"));
	}

	/** The client's platform, the controllers running in the instant share bundle (their preferences come from the platform). */
	public static void main(String[] args) throws Exception {
		Bundle bundle = ClientPlatform.bundle(ClientPlatform.start(Collections.emptyMap()),
				"com.ibm.collaboration.realtime.instantshare");
		bundle.start();
		ClientPlatform.runInBundle(bundle, InClient.class);
		System.out.println("READY");
		System.exit(0);
	}

	/** Runs inside the instant share bundle. */
	public static final class InClient {
		public static void main(String[] args) throws Exception {
			shareSeenAndStopped();
			System.out.println("SHARE SEEN AND STOPPED");
		}

		/** The user logs in to the meeting server and enters the room; the room makes its share controller. */
		private static AppshareController enter(CollaborationServer server, String user, String password,
				BlockingQueue<Object> events) throws InterruptedException {
			NotificationCenter center = NotificationCenter.getNotificationCenter(user + "-room1");
			for (String type : new String[] { "LoginSuccess", "Joined", "sharingStarted", "sharingStopped" }) {
				center.addNotificationListener(type, new NotificationAdapter() {
					public void notification(Notification n) {
						events.add(n.getData() instanceof AppshareEvent ? n.getData() : n.getType());
					}
				});
			}
			HttpClientManager http = new HttpClientManager(new DefaultCommandDispatcher(user), new DefaultCommandDispatcher(user), center);
			http.connect("http://127.0.0.1:" + server.getPort(), user, password, null);
			http.login();
			assertEquals("LoginSuccess", events.poll(5, TimeUnit.SECONDS));
			Session s = new Session(http, center, "room1", "Room 1", user, user, null);
			AppshareController controller = (AppshareController) s.getController(AppshareController.CONTROLLER_ID);
			assertEquals("Joined", events.poll(5, TimeUnit.SECONDS));
			return controller;
		}

		static void shareSeenAndStopped() throws Exception {
			System.setProperty("appshare.class.capturer", VirtualScreenCapturer.class.getName());
			VirtualScreenCapturer.fill(0, 0, 800, 600, 0x336699);
			CollaborationServer server = new CollaborationServer(0);
			server.addUser("alice", "pw1");
			server.addUser("bob", "pw2");
			server.setPollMillis(200);
			BlockingQueue<Object> aliceEvents = new LinkedBlockingQueue<Object>();
			BlockingQueue<Object> bobEvents = new LinkedBlockingQueue<Object>();
			AppshareController host = enter(server, "alice", "pw1", aliceEvents);
			AppshareController viewer = enter(server, "bob", "pw2", bobEvents);
			BlockingQueue<String> channel = new LinkedBlockingQueue<String>();
			new UpdateAdapter("room1", viewer.getRtcController()) {
				public void update(Update update) {
					for (Object o : update.getOperationsForContainer(HostManager.CHANNEL)) {
						channel.add(((OperationMemento) o).getValue());
					}
				}
			};
			try {
				Properties p = new Properties();
				p.put("sharingType", Integer.valueOf(2));
				p.put("sharingHandle", Integer.valueOf(0));
				host.doStartSharingCommand(p);

				AppshareEvent started = (AppshareEvent) bobEvents.poll(10, TimeUnit.SECONDS);
				assertEquals("alice", started.hostUserName);
				assertFalse(started.isHost);
				assertTrue(host.isHosting());
				// alice's own room is told that she hosts
				assertTrue(((AppshareEvent) aliceEvents.poll(5, TimeUnit.SECONDS)).isHost);
				String first = channel.poll(10, TimeUnit.SECONDS);
				assertNotNull(MeetingConnection.decode(first));

				host.doStopSharingCommand(true);
				assertEquals("sharingStopped", pollType(bobEvents));
				assertFalse(host.isHosting());
			} finally {
				host.stop();
				viewer.stop();
				server.stop();
			}
		}

		/** The next notification type, past the share's repeated events. */
		private static Object pollType(BlockingQueue<Object> events) throws InterruptedException {
			Object o;
			do {
				o = events.poll(10, TimeUnit.SECONDS);
			} while (o instanceof AppshareEvent);
			return o;
		}
	}
}
