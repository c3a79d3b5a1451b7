/*
 * Drives one HostController through the share lifecycle against a RecordingServer that stores
 * every message the host posts, while a HostListener records each callback as a string. The start
 * helper calls init with the capturer class, server connection, meeting and user, then adds the
 * peer-to-peer settings to the same Properties before calling startSharing. Tests then talk to the
 * peer port over a loopback socket, feed server messages back through messageReceived, and assert
 * on the recorded lists and on HostCounter. tearDown destroys the host after each test.
 */
package com.ibm.collaboration.realtime.appshare.host;

import static org.junit.Assert.*;

import com.ibm.collaboration.realtime.appshare.HostListener;
import com.ibm.collaboration.realtime.appshare.ToolbarSettings;
import com.ibm.collaboration.realtime.appshare.connection.ASConnection;
import com.ibm.collaboration.realtime.appshare.message.LateJoinerRequestMessage;
import com.ibm.collaboration.realtime.appshare.message.Message;
import com.ibm.collaboration.realtime.appshare.message.StartHostingMessage;
import com.ibm.collaboration.realtime.appshare.p2p.protocol.HeaderEvent;
import com.ibm.collaboration.realtime.appshare.p2p.protocol.HostEvent;
import com.ibm.collaboration.realtime.appshare.p2p.protocol.ImageUpdateEvent;
import com.ibm.collaboration.realtime.appshare.p2p.protocol.ViewerEvent;
import com.ibm.sametime.appshare.host.standin.VirtualScreenCapturer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;

/** A host shares its (virtual) screen to the meeting server and to a peer viewer on loopback. */
public class HostControllerTest {
	/**
	 * The test polls this list while messages may still arrive (it waits below for a second
	 * message), so a copy-on-write list lets it index and iterate without locking.
	 */
	private final List<Message> sent = new CopyOnWriteArrayList<Message>();
	/**
	 * Callback names in arrival order; assertions compare its toString, for example "[started,
	 * stopped]".
	 */
	private final List<String> events = new CopyOnWriteArrayList<String>();
	private final HostController host = new HostController();

	/** The meeting server's side of the connection: keeps what the host posts. */
	private class RecordingServer extends ASConnection {
		RecordingServer() {
			super(null);
		}

		/**
		 * Records instead of transmitting, so sent.get(0) is the first message the host posted.
		 */
		public void sendMessage(Message message) {
			sent.add(message);
		}

		/**
		 * Answers every parameter query with an empty Properties object.
		 */
		public Properties getAppshareParameters() {
			return new Properties();
		}
	}

	private final HostListener listener = new HostListener() {
		public void hostingStarted() { events.add("started"); }
		public void hostingStopped() { events.add("stopped"); }
		public void stopHosting() { events.add("stopHosting"); }
		public void switchTo() { events.add("switchTo"); }
		public void disconnect(int reason) { events.add("disconnect " + reason); }
	};

	@After
	public void tearDown() {
		host.destroy();
	}

	private Properties start(RecordingServer server, int port) throws IOException {
		Properties p = new Properties();
		p.put("appshare.class.capturer", VirtualScreenCapturer.class.getName());
		p.put(ClassConfiguration.SERVER_CONNECTION, server);
		p.put("meetingId", "m1");
		p.put("UserName", "alice");
		host.init(p, new ToolbarSettings(), listener);
		// The peer-to-peer keys are added only after init and reach the host through startSharing.
		// The limit of 2 connections is what viewerThatLeftMakesRoomForAnother relies on. p is
		// returned so a test can call startSharing again with identical settings.
		p.put("sharingP2PAllowed", Boolean.TRUE);
		p.put("sharingP2PPort", Integer.valueOf(port));
		p.put("sharingP2PKey", "secret");
		p.put("sharingMaxP2PConn", Integer.valueOf(2));
		p.put("sharingType", Integer.valueOf(1));
		host.startSharing(p);
		return p;
	}

	/**
	 * Binds port 0 so the system picks an unused port, then closes the socket and returns its
	 * number for the host to listen on.
	 */
	private static int freePort() throws IOException {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	@Test(timeout = 20000)
	public void sharesToServerAndPeer() throws Exception {
		// Paints the capturer's 1024 x 768 area in one colour; the header read below must still
		// report an 800 x 600 image.
		VirtualScreenCapturer.fill(0, 0, 1024, 768, 0x336699);
		RecordingServer server = new RecordingServer();
		int port = freePort();
		start(server, port);
		assertTrue(HostCounter.isHosting());
		assertEquals("[started]", events.toString());

		try (Socket viewer = new Socket(InetAddress.getLoopbackAddress(), port)) {
			DataOutputStream out = new DataOutputStream(viewer.getOutputStream());
			// The viewer first sends the same key string that was set as sharingP2PKey, then reads
			// the header as the first event.
			out.writeUTF("secret");
			out.flush();
			DataInputStream in = new DataInputStream(viewer.getInputStream());
			HeaderEvent header = (HeaderEvent) HostEvent.read(in);
			assertEquals(800, header.imageWidth);
			assertEquals(600, header.imageHeight);
			int images = 0;
			// Reads until 35 image updates (7 * 5) have arrived and skips every other event type.
			// Each update is answered with a SEQUENCE_ID_EVENT that carries that update's
			// timestamp.
			while (images < 7 * 5) {
				HostEvent e = HostEvent.read(in);
				if (e instanceof ImageUpdateEvent) {
					images++;
					ViewerEvent ack = new ViewerEvent(ViewerEvent.SEQUENCE_ID_EVENT);
					ack.sequenceId = e.getTimestamp();
					ack.output(out);
				}
			}
		}
		// the server got the announcement and the region images
		StartHostingMessage announce = (StartHostingMessage) sent.get(0);
		assertEquals("alice", announce.getSourceID());
		assertEquals("7", announce.getField("columns"));
		// Region images reach the server asynchronously, so this waits up to 5 seconds for a
		// second message before checking its type.
		long deadline = System.currentTimeMillis() + 5000;
		while (sent.size() < 2 && System.currentTimeMillis() < deadline) {
			Thread.sleep(50);
		}
		assertEquals(Message.IMAGE_UPDATE, sent.get(1).getMessageType());

		// a late joiner makes the host announce the share again
		server.messageReceived(new LateJoinerRequestMessage("bob", "m1", null), null);
		// The late-joiner request delivered through the server connection must produce exactly one
		// more StartHostingMessage, two in all.
		assertEquals(2, countStarts());

		// stopSharing must clear HostCounter, post STOP_HOSTING as the last message and fire
		// hostingStopped exactly once.
		host.stopSharing(true);
		assertFalse(HostCounter.isHosting());
		assertEquals(Message.STOP_HOSTING, sent.get(sent.size() - 1).getMessageType());
		assertEquals("[started, stopped]", events.toString());
	}

	/** With room for two viewers, each viewer that left makes room for the next one. */
	@Test(timeout = 20000)
	public void viewerThatLeftMakesRoomForAnother() throws Exception {
		int port = freePort();
		start(new RecordingServer(), port);
		// Three viewers connect in turn against a limit of two. Each socket closes at the end of
		// its iteration, so the third gets a HeaderEvent only if the host freed the slots of the
		// viewers that left.
		for (int i = 0; i < 3; i++) {
			try (Socket viewer = new Socket(InetAddress.getLoopbackAddress(), port)) {
				DataOutputStream out = new DataOutputStream(viewer.getOutputStream());
				out.writeUTF("secret");
				out.flush();
				assertTrue(HostEvent.read(new DataInputStream(viewer.getInputStream())) instanceof HeaderEvent);
			}
		}
	}

	/**
	 * Counts the StartHostingMessage entries among everything posted, wherever they sit in the
	 * list.
	 */
	private int countStarts() {
		int n = 0;
		for (Message m : sent) {
			n += m instanceof StartHostingMessage ? 1 : 0;
		}
		return n;
	}

	/** Starting again while sharing re-targets the share instead of failing. */
	@Test
	public void secondStartOfTheSameHostResumes() throws Exception {
		Properties p = start(new RecordingServer(), freePort());
		// Starting again with the same Properties must leave the host sharing and must not call
		// hostingStarted a second time.
		host.startSharing(p);
		assertTrue(host.isSharing());
		assertTrue(HostCounter.isHosting());
		assertEquals("[started]", events.toString());
	}

	@Test
	public void onlyOneHostAtATimeAndOtherHostStopsThisOne() throws Exception {
		RecordingServer server = new RecordingServer();
		Properties p = start(server, freePort());
		HostController second = new HostController();
		try {
			// A second controller, never initialised, must be refused with an IOException while
			// the first one is hosting.
			second.startSharing(p);
			fail("a second host started");
		} catch (IOException expected) {
		}
		// A StartHostingMessage whose source is this host's own user leaves the share running; one
		// from a different user makes the listener's stopHosting fire.
		server.messageReceived(new StartHostingMessage("alice", "m1", null, 1, 1, 1, 1), null);
		assertFalse(events.contains("stopHosting"));
		server.messageReceived(new StartHostingMessage("carol", "m1", null, 1, 1, 1, 1), null);
		assertTrue(events.contains("stopHosting"));
	}
}
