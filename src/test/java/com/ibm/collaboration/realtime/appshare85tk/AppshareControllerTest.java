/*
 * Runs two share scenarios, each in a separate client platform process. Each JUnit test launches
 * that process, collects its output, and passes only if a marker line appears. main starts the
 * platform, starts the instant share bundle and runs InClient inside it, and InClient's arguments
 * choose the scenario. shareSeenAndStopped has two AppshareControllers join one room on a
 * CollaborationServer and checks notifications and the room's share channel. shareViewed drives
 * the 8.5 AppshareHost and AppshareViewer on an SWT display, waiting by pumping display events.
 * Both scenarios configure through system properties set before the objects are created, and stop
 * everything in finally blocks.
 */
package com.ibm.collaboration.realtime.appshare85tk;

import static org.junit.Assert.*;

import com.ibm.collaboration.realtime.appshare.connection.MeetingConnection;
import com.ibm.collaboration.realtime.appshare.ViewerDataListener;
import com.ibm.collaboration.realtime.appshare.ViewerEventListener;
import com.ibm.collaboration.realtime.appshare85tk.host.AppshareHost;
import com.ibm.collaboration.realtime.appshare85tk.host.HostManager;
import com.ibm.collaboration.realtime.appshare85tk.viewer.AppshareViewer;
import com.ibm.collaboration.realtime.meeting.Meeting;
import com.ibm.collaboration.realtime.meeting.MeetingService;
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
import com.ibm.sametime.appshare.host.standin.VirtualSelectionServices;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import com.ibm.collaboration.realtime.webapi.servlet.ClientPlatform;

import java.util.Collections;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;
import org.osgi.framework.Bundle;

/**
 * In a room of the meeting server's replacement, alice shares her (virtual) screen: bob's room
 * hears who shares, the share's messages come on the room's share channel, and bob's room hears
 * when she stops.
 * alice hosts through the 8.5 host: it logs in to the meeting server, creates a room and
 * joins it; bob's 8.5 viewer finds the room from the meeting's tool, joins it and, viewer-pull being
 * the path on this system, draws the images of alice's (virtual) screen it pulls from the server,
 * and hears when she stops.
 */
public class AppshareControllerTest {

	@Test
	public void bobsRoomSeesAliceShareAndStop() throws Exception {
		StringBuilder out = new StringBuilder();
		// launch fills out with the client's output. The marker is printed only when InClient's
		// scenario returned without throwing, so any failure there leaves it missing.
		Process client = ClientPlatform.launch(AppshareControllerTest.class, out);
		client.destroy();
		client.waitFor();
		assertTrue(out.toString(), out.toString().contains("SHARE SEEN AND STOPPED"));
	}

	@Test
	public void bobsViewerPullsTheImagesOfAliceShare() throws Exception {
		StringBuilder out = new StringBuilder();
		// The extra argument is passed through to InClient.main, where any argument selects
		// shareViewed.
		Process client = ClientPlatform.launch(AppshareControllerTest.class, out, "host85");
		client.destroy();
		client.waitFor();
		assertTrue(out.toString(), out.toString().contains("SHARE VIEWED"));
	}

	/** The client's platform, the controllers running in the instant share bundle (their preferences come from the platform). */
	public static void main(String[] args) throws Exception {
		// Starts the platform with no settings, then looks up and starts the instant share bundle
		// so InClient can run inside it.
		Bundle bundle = ClientPlatform.bundle(ClientPlatform.start(Collections.emptyMap()),
				"com.ibm.collaboration.realtime.instantshare");
		bundle.start();
		ClientPlatform.runInBundle(bundle, InClient.class, args);
		System.out.println("READY");
		// Exits explicitly so that display, server or client threads still running can't keep the
		// process alive.
		System.exit(0);
	}

	/** Runs inside the instant share bundle. */
	public static final class InClient {
		public static void main(String[] args) throws Exception {
			if (args.length > 0) {
				shareViewed();
				System.out.println("SHARE VIEWED");
				return;
			}
			shareSeenAndStopped();
			System.out.println("SHARE SEEN AND STOPPED");
		}

		/** The user logs in to the meeting server and enters the room; the room makes its share controller. */
		private static AppshareController enter(CollaborationServer server, String user, String password,
				BlockingQueue<Object> events) throws InterruptedException {
			// The center is named per user and room, so alice's and bob's notifications reach
			// separate queues. Each queued item is either an AppshareEvent payload or, for other
			// notifications, the type name.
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
			// Login completes asynchronously. The test waits up to 5 seconds for LoginSuccess
			// before creating the room session.
			http.login();
			assertEquals("LoginSuccess", events.poll(5, TimeUnit.SECONDS));
			Session s = new Session(http, center, "room1", "Room 1", user, user, null);
			// Creating the Session enters room1. The share controller is fetched by its id, and
			// then "Joined" must arrive.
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
			// Collects the raw values of every operation on HostManager.CHANNEL that bob's room
			// receives, so the share's messages can be checked directly.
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

				// bob's first queued item must be the AppshareEvent naming alice as host. It is
				// not marked as the host for bob.
				AppshareEvent started = (AppshareEvent) bobEvents.poll(10, TimeUnit.SECONDS);
				assertEquals("alice", started.hostUserName);
				assertFalse(started.isHost);
				assertTrue(host.isHosting());
				// alice's own room is told that she hosts
				assertTrue(((AppshareEvent) aliceEvents.poll(5, TimeUnit.SECONDS)).isHost);
				String first = channel.poll(10, TimeUnit.SECONDS);
				// The first channel value must decode as a share message.
				assertNotNull(MeetingConnection.decode(first));

				// pollType skips the share's repeated AppshareEvents until the next notification
				// type name.
				host.doStopSharingCommand(true);
				assertEquals("sharingStopped", pollType(bobEvents));
				assertFalse(host.isHosting());
			} finally {
				// Stops both controllers and the server even when an assertion failed.
				host.stop();
				viewer.stop();
				server.stop();
			}
		}

		/** A listener of the interface that records each call as "method arg0". */
		private static <T> T recorder(Class<T> type, List<String> calls) {
			// Each call is recorded as its method name plus its first argument, if any. equals
			// compares identity and hashCode is 0, so the proxy can be kept in listener
			// collections. Every other method returns null, which suits void listener methods.
			return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, (proxy, m, a) -> {
				calls.add(m.getName() + (a != null && a.length > 0 ? " " + a[0] : ""));
				return m.getName().equals("equals") ? proxy == a[0] : m.getName().equals("hashCode") ? 0 : null;
			}));
		}

		/**
		 * Runs SWT events on this thread until the expected entry appears or 15 seconds pass. It
		 * then asserts with the recorded entries as the failure message. When no event is pending,
		 * display.sleep blocks until one arrives.
		 */
		private static void await(Display display, List<?> calls, Object expected) {
			long end = System.currentTimeMillis() + 15000;
			while (!calls.contains(expected) && System.currentTimeMillis() < end) {
				if (!display.readAndDispatch())
					display.sleep();
			}
			assertTrue(calls.toString(), calls.contains(expected));
		}

		static void shareViewed() throws Exception {
			Display display = Display.getDefault();
			// This timer reschedules itself every 50 ms. That wakes display.sleep in await, so
			// lists filled from other threads are rechecked.
			display.timerExec(50, new Runnable() {
				public void run() {
					display.timerExec(50, this);
				}
			});
			System.setProperty("appshare.class.capturer", VirtualScreenCapturer.class.getName());
			System.setProperty("appshare.class.selectionServices", VirtualSelectionServices.class.getName());
			VirtualScreenCapturer.fill(0, 0, 800, 600, 0x336699);
			CollaborationServer server = new CollaborationServer(0);
			server.addUser("alice", "pw1");
			server.addUser("bob", "pw2");
			server.setPollMillis(200);
			// The meetings.server entries are set to alice before her meeting and host are
			// created. They are switched to bob before his meeting is created, so each meeting is
			// expected to use the values set when it was made.
			System.setProperty("meetings.server.url", "http://127.0.0.1:" + server.getPort());
			System.setProperty("meetings.server.user", "alice");
			System.setProperty("meetings.server.password", "pw1");
			AppshareHost host = new AppshareHost();
			AppshareViewer viewer = new AppshareViewer();
			try {
				List<String> hostCalls = new CopyOnWriteArrayList<String>();
				Meeting aliceMeeting = new MeetingService(null).createMeeting("share-85");
				host.addListener(recorder(Host85Listener.class, hostCalls));
				host.init(new Object[] { aliceMeeting });
				// The host must report availability before it is asked for the desktop window.
				await(display, hostCalls, "appshareAvailable");
				host.createSharedDesktopWindow(0);

				// bob is invited to the meeting with its tools
				System.setProperty("meetings.server.user", "bob");
				System.setProperty("meetings.server.password", "pw2");
				Meeting bobMeeting = new MeetingService(null).createMeeting("share-85");
				// bob's meeting gets alice's tools, which is where the viewer finds her room.
				bobMeeting.addTools(aliceMeeting.getTools());
				List<String> viewerCalls = new CopyOnWriteArrayList<String>();
				List<Integer> drawn = new CopyOnWriteArrayList<Integer>();
				viewer.init(bobMeeting, recorder(ViewerEventListener.class, viewerCalls));
				viewer.addDataListener(new ViewerDataListener() {
					public void drawImage(Object image, int x, int y, int width, int height, byte[] drawCommand) {
						ImageData data = (ImageData) image;
						// Stores the hashCode of the first pixel's colour, so await can compare it
						// with the hashCode of the expected RGB.
						drawn.add(data.palette.getRGB(data.getPixel(0, 0)).hashCode());
					}

					public void moveCursor(int x, int y) {
					}

					public void setCursor(Object cursor) {
					}

					public void resizeContainer(int width, int height) {
					}

					public void hostLeft() {
					}
				});
				viewer.setCanvas(new Canvas(new Shell(display), 0));
				await(display, viewerCalls, "appshareAvailable");
				// Waits for the viewer to report availability and then for an image whose first
				// pixel has the fill colour.
				await(display, drawn, new RGB(0x33, 0x66, 0x99).hashCode());

				// alice stops: bob's viewer hears that the host stopped and leaves the room
				List<String> viewerLog = new CopyOnWriteArrayList<String>();
				// The stop is detected only through the viewer's logger. The handler collects
				// message texts, and the await below needs that exact text.
				Logger.getLogger(AppshareViewer.class.getName()).addHandler(new Handler() {
					public void publish(LogRecord r) {
						viewerLog.add(r.getMessage());
					}

					public void flush() {
					}

					public void close() {
					}
				});
				host.stopSharing();
				await(display, viewerLog, "AppshareViewer$NotificationHandler.notification: APPSHARE_HOSTING_STOPPED_EVENT");
			} finally {
				// The viewer is destroyed before the host, and the server is stopped last.
				viewer.destroy();
				host.destroy();
				server.stop();
			}
		}

		/** The next notification type, past the share's repeated events. */
		private static Object pollType(BlockingQueue<Object> events) throws InterruptedException {
			// Each poll waits up to 10 seconds. On timeout it returns null, which ends the loop
			// because null is not an AppshareEvent.
			Object o;
			do {
				o = events.poll(10, TimeUnit.SECONDS);
			} while (o instanceof AppshareEvent);
			return o;
		}
	}
}
