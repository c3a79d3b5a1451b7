/*
 * Runs application sharing end to end over a CommunityServer on loopback. setUp starts the server
 * on a free port with two users and logs each one in through its own RtcSession. The main test has
 * alice open an n-way meeting with a Host attached and invite bob. bob's Viewer then draws her
 * shared desktop, takes remote control, and sees her leave. Every listener appends a string to the
 * shared seen list, and waitFor polls that list. The capturer class is chosen through a system
 * property that tearDown clears.
 */
package com.ibm.collaboration.realtime.appshare.host;

import static org.junit.Assert.*;

import com.ibm.collaboration.realtime.PresentityKey;
import com.ibm.collaboration.realtime.RtcSession;
import com.ibm.collaboration.realtime.appshare.AppshareFactory;
import com.ibm.collaboration.realtime.appshare.Host;
import com.ibm.collaboration.realtime.appshare.HostListener;
import com.ibm.collaboration.realtime.appshare.RemoteController;
import com.ibm.collaboration.realtime.appshare.ShareWindow;
import com.ibm.collaboration.realtime.appshare.Viewer;
import com.ibm.collaboration.realtime.appshare.ViewerDataListener;
import com.ibm.collaboration.realtime.meeting.InvitationEvent;
import com.ibm.collaboration.realtime.meeting.Meeting;
import com.ibm.collaboration.realtime.meeting.MeetingService;
import com.ibm.sametime.appshare.host.standin.VirtualScreenCapturer;
import com.lotus.sametime.community.CommunityService;
import com.lotus.sametime.core.comparch.STSession;

import communityserver.CommunityServer;

import java.util.List;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** On the engine: alice shares her screen in a meeting, bob is invited, sees it and controls it when she allows, on the community server replacement. */
public class MeetingHostTest {
	private CommunityServer server;
	private int port;
	private RtcSession alice;
	private RtcSession bob;
	private final List<String> seen = new CopyOnWriteArrayList<String>();

	@Before
	public void setUp() throws Exception {
		// Each entry is "password|display name". login always uses the user name plus "pw", so the
		// passwords here must follow that pattern.
		Properties users = new Properties();
		users.setProperty("alice", "alicepw|Alice Smith");
		users.setProperty("bob", "bobpw|Bob Jones");
		server = new CommunityServer(users);
		// start(0) returns the port actually bound, which login needs.
		port = server.start(0);
		alice = login("alice");
		bob = login("bob");
	}

	@After
	public void tearDown() throws Exception {
		// Removes the capturer property so it can't carry over to other tests in the same JVM. The
		// sessions are disposed before the server stops.
		System.clearProperty("appshare.class.capturer");
		alice.dispose();
		bob.dispose();
		server.stop();
	}

	private RtcSession login(String user) throws Exception {
		RtcSession s = new RtcSession(user);
		// Logs in through the community service component of the underlying session. The login
		// completes asynchronously, which is why the next line waits for getSelf.
		CommunityService cs = (CommunityService) ((STSession) s.getProtocolSession()).getCompApi(CommunityService.COMP_NAME);
		cs.loginByPassword("127.0.0.1", port, user, user + "pw");
		waitFor(() -> s.getSelf() != null);
		return s;
	}

	/**
	 * Polls every 20 ms and fails with "timed out" after 10 seconds. The test-level timeouts also
	 * bound it.
	 */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	private final HostListener hostListener = new HostListener() {
		public void appshareAvailable() { seen.add("available"); }
		public void appshareNotAvailable(int reason) { seen.add("not available " + reason); }
		public void remoteViewerDriving(boolean isDriving) { seen.add("driving " + isDriving); }
		// Records the type and character but not the key code, so bob's keystroke is matched as
		// "key 1 a".
		public void remoteControlKeyEvent(int type, char character, int keyCode) { seen.add("key " + type + " " + character); }
	};

	/**
	 * Records the palette colour of each drawn image's pixel (0, 0) as six hex digits, so the fill
	 * 0x336699 appears as "image 336699".
	 */
	private final ViewerDataListener canvas = new ViewerDataListener() {
		public void drawImage(Object image, int x, int y, int width, int height, byte[] drawCommand) {
			ImageData d = (ImageData) image;
			RGB rgb = d.palette.getRGB(d.getPixel(0, 0));
			seen.add(String.format("image %02x%02x%02x", rgb.red, rgb.green, rgb.blue));
		}
		public void moveCursor(int x, int y) { }
		public void setCursor(Object cursor) { }
		public void resizeContainer(int width, int height) { seen.add("size " + width + "x" + height); }
		public void hostLeft() { seen.add("host left"); }
	};

	/**
	 * The meeting is upgraded to n-way and joined. Joining is asynchronous, so the method waits
	 * until isJoined.
	 */
	private Meeting hostMeeting() throws Exception {
		Meeting m = new MeetingService(alice).createMeeting("share-1");
		m.upgradeToNWay();
		m.join();
		waitFor(m::isJoined);
		return m;
	}

	@Test(timeout = 30000)
	public void hostSharesDesktopToInvitedViewer() throws Exception {
		// The property must be set before createHost for the virtual capturer to be used.
		System.setProperty("appshare.class.capturer", VirtualScreenCapturer.class.getName());
		VirtualScreenCapturer.fill(0, 0, 1024, 768, 0x336699);
		final BlockingQueue<InvitationEvent> invitations = new LinkedBlockingQueue<InvitationEvent>();
		// The handler queues invitations so the test can wait for one with a bounded poll.
		new MeetingService(bob).registerInvitationHandler(e -> invitations.add(e));

		Meeting meeting = hostMeeting();
		Host host = AppshareFactory.createHost();
		host.addListener(hostListener);
		host.init(new Object[] { meeting });
		// init with a meeting that can capture is expected to report availability before it
		// returns.
		assertEquals("[available]", seen.toString());
		meeting.inviteParticipants(new PresentityKey[] { new PresentityKey("bob", null) }, "");

		// poll returns null after 10 seconds, so a missing invitation fails on the next line.
		InvitationEvent invitation = invitations.poll(10, TimeUnit.SECONDS);
		assertEquals("alice", invitation.getSender().getKey().getId());
		assertEquals("Alice Smith", invitation.getSender().getDisplayName());
		Meeting viewed = invitation.getMeeting();
		Viewer viewer = AppshareFactory.createViewer();
		assertTrue(viewer.isAppshareMeeting(new Object[] { viewed }));
		viewed.join();
		// Joining is asynchronous. The test waits until bob is alice's only partner.
		waitFor(() -> meeting.getPartners().length == 1);
		assertEquals("Bob Jones", meeting.getPartners()[0].getDisplayName());

		viewer.addDataListener(canvas);
		viewer.init(new Object[] { viewed });
		ShareWindow desktop = host.createSharedDesktopWindow();
		desktop.startSharing(false, 0);
		// Waits both for the container to be resized to 800x600 and for an image whose first pixel
		// has the fill colour.
		waitFor(() -> seen.contains("size 800x600") && seen.contains("image 336699"));

		// alice lets viewers control: bob takes control and types on her display
		RemoteController control = viewer.getRemoteController();
		control.addListener(allowed -> seen.add("may control " + allowed));
		// The viewer may only take control after the host allows it and the permission reaches the
		// viewer's RemoteController listener.
		desktop.allowRemoteControl(true);
		waitFor(() -> seen.contains("may control true"));
		control.controlHost(true);
		control.pressKey('a', 97);
		// The host's listener must report both that a remote viewer is driving and the key bob
		// pressed.
		waitFor(() -> seen.contains("driving true") && seen.contains("key 1 a"));

		// Destroying the host must reach the viewer as hostLeft. After bob leaves, the partner
		// list empties and the hosting flag is clear.
		host.destroy();
		waitFor(() -> seen.contains("host left"));
		viewed.leave();
		waitFor(() -> meeting.getPartners().length == 0);
		assertFalse(HostCounter.isHosting());
	}

	@Test(timeout = 20000)
	public void noShareWithoutCaptureDevice() throws Exception {
		// A capturer class name that can't be loaded makes init report not available with
		// REASON_NO_CAPTURE instead of available.
		System.setProperty("appshare.class.capturer", "no.such.Capturer");
		Host host = AppshareFactory.createHost();
		host.addListener(hostListener);
		host.init(new Object[] { hostMeeting() });
		assertEquals("[not available " + ClassConfiguration.REASON_NO_CAPTURE + "]", seen.toString());
	}
}
