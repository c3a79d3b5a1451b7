/*
 * Runs two ICE agents in one process and reports what one received from the other over the
 * selected candidate pair. main chooses between two full agents, optionally with a TURN server
 * from a host:port argument, and a full agent paired with an ICE Lite agent. In both cases the
 * full agent a offers first: its SDP must exist before the other side is created, and the other
 * side's SDP goes back through answered before check starts the connectivity checks. send then
 * waits on both ready latches, which the listener callbacks count down, and reads the payloads
 * from the receiving side's queue.
 */
package com.ibm.network.examples;

import com.ibm.ice.api.ICandidate;
import com.ibm.ice.api.IceFactory;
import com.ibm.ice.api.IceSession;
import com.ibm.ice.api.IceSessionListener;
import com.ibm.ice.api.IceSupportMode;
import com.ibm.ice.api.MediaSession;
import com.ibm.ice.api.MediaSessionAdapter;
import com.ibm.ice.api.MediaSessionListener;

import java.net.InetAddress;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Example: an ICE session between two full agents in one process. They swap
 * their candidates as SDP, run the connectivity checks, and send data over the
 * selected pair. Host candidates are taken from the non-loopback addresses, so
 * run it where one exists; the README shows a network namespace for that.
 */
public class IceExample {

	public static void main(String[] args) throws Exception {
		// an optional argument host:port names a TURN server to gather relayed candidates from
		Properties properties = new Properties();
		// The lite: prefix is tested before the TURN branch, so such an argument never reaches the
		// host:port split; substring(5) drops the five-character prefix and leaves the address
		// text for InetAddress.getByName.
		if (args.length > 0 && args[0].startsWith("lite:")) {
			// lite:address - the second agent runs ICE Lite on that local address
			System.out.println("received 4 s after ready: " + runWithLite(properties, InetAddress.getByName(args[0].substring(5)), "hello"));
			System.exit(0);
		}
		if (args.length > 0) {
			// split(":") takes the text before the first colon as the host and the text after it
			// as the port; an argument with no colon throws ArrayIndexOutOfBoundsException at
			// index 1.
			properties.setProperty("av.TurnServerUdpHost", args[0].split(":")[0]);
			properties.setProperty("av.TurnServerUdpPort", args[0].split(":")[1]);
		}
		System.out.println("received 4 s after ready: " + run(properties, "hello"));
		System.exit(0);
	}

	/** @return what the second agent received from the first 4 s after ready, or null */
	public static String run(Properties properties, String text) throws Exception {
		// two sessions in one process share the same Properties (one configuration a process)
		properties.setProperty(MediaSessionAdapter.NEGOTIATION_TIMEOUT_PROPERTY, "20000");
		// Both peers get the same Properties object, so the negotiation timeout set just above
		// applies to each of them.
		Peer a = new Peer(properties);
		Peer b = new Peer(properties);
		// the offerer gathers its candidates; its SDP goes to the answerer, which gathers its own
		a.createSession();
		// start blocks until a's candidates are gathered, so a.sdp() on the next line has
		// candidates to describe.
		a.start();
		// b is created as the answerer straight from a's SDP, so it needs no separate answered
		// call for a's candidates.
		b.createSession(a.sdp());
		b.start();
		// the answer goes back to the offerer, then both run their checks
		a.answered(b.sdp(), IceSupportMode.Full);
		// Checks start on both sides only after each knows the other's candidates.
		a.check();
		b.check();
		try {
			// closeSession runs for both peers even when send times out or throws.
			return send(a, b._ready, b._received, text);
		} finally {
			a.closeSession();
			b.closeSession();
		}
	}

	/** @return what the Lite agent received from the full one 4 s after ready, or null */
	public static String runWithLite(Properties properties, InetAddress liteAddress, String text) throws Exception {
		Peer a = new Peer(properties);
		a.createSession();
		a.start();
		LitePeer b = new LitePeer();
		// The Lite session gets the LitePeer as its listener and binds to the given local address
		// instead of gathering like a Peer.
		IceSession lite = IceFactory.getInstance().createIceSessionLite(b, liteAddress, properties);
		// One component, id 1, matching the id that send passes to sendData; the remote candidates
		// are parsed from a's offer against the Lite session.
		lite.createMediaSession(null, b, new int[] { 1 }, null, MediaSessionAdapter.parseSDP(a.sdp(), lite), IceSupportMode.Full, false);
		lite.startSession();
		// iceSessionStarted fills b._session, which the next statement reads; the await result is
		// ignored, so after a 30 s timeout _session would still be null.
		b._created.await(30, TimeUnit.SECONDS);
		// the full agent learns the Lite one's candidates and, as the controlling agent, runs the checks
		a.answered(MediaSessionAdapter.formatSDP(b._session.getLocalCandidateList(), lite.getLocalUserName(),
				lite.getLocalPassword()), IceSupportMode.Lite);
		// Only a runs checks: the Lite side answers them and does not start its own.
		a.check();
		try {
			return send(a, b._ready, b._received, text);
		} finally {
			a.closeSession();
			lite.closeIceSession();
		}
	}

	/**
	 * Waits until both agents are ready, then sends the text from the full agent a, and again once the
	 * sessions have released the connections they did not select (3 s after ready).
	 *
	 * @return what the other agent received the second time, or null
	 */
	private static String send(Peer a, CountDownLatch otherReady, BlockingQueue<String> otherReceived, String text)
			throws InterruptedException {
		// The || short-circuits, so the other side's latch is not waited on when a's wait times
		// out; each wait lasts at most 30 s, and null means one side never became ready.
		if (!a._ready.await(30, TimeUnit.SECONDS) || !otherReady.await(30, TimeUnit.SECONDS)) {
			return null;
		}
		System.out.println("selected: " + a.getSession().getSelectedCandidateList().get(1).getCandidateType());
		// Component id 1 is the only one the sessions use; the first poll waits up to 10 s and
		// prints null on timeout.
		a.getSession().sendData(1, ByteBuffer.wrap(text.getBytes()));
		System.out.println("received: " + otherReceived.poll(10, TimeUnit.SECONDS));
		// The second send goes 4 s after the first, and only its delivery is returned to the
		// caller.
		Thread.sleep(4000);
		a.getSession().sendData(1, ByteBuffer.wrap(text.getBytes()));
		return otherReceived.poll(10, TimeUnit.SECONDS);
	}

	/**
	 * Listener for the Lite side: it stores the one media session it is given and counts each
	 * latch down once.
	 */
	static class LitePeer implements IceSessionListener, MediaSessionListener {
		final CountDownLatch _created = new CountDownLatch(1);
		final CountDownLatch _ready = new CountDownLatch(1);
		final BlockingQueue<String> _received = new LinkedBlockingQueue<String>();
		MediaSession _session;

		public void iceSessionStarted(List<? extends MediaSession> sessionList, IceSession iceSession) {
			_session = sessionList.get(0);
			_created.countDown();
		}

		public void mediaSessionReadyToUse(MediaSession ms, Map<Integer, ? extends ICandidate> candidates, boolean changed) {
			_ready.countDown();
		}

		public void mediaSessionNegotiationFailed(MediaSession ms) {
			System.out.println("ICE negotiation failed");
		}

		public void selectedLocaCandidatesChanged(MediaSession ms, Map<Integer, ? extends ICandidate> candidates) {
		}

		public void dataReceived(MediaSession ms, int target, ByteBuffer data) {
			// Copies the buffer's remaining bytes; new String uses the platform default charset,
			// the same one that text.getBytes() uses when sending.
			byte[] bytes = new byte[data.remaining()];
			data.get(bytes);
			_received.add(new String(bytes));
		}
	}

	/**
	 * A full agent built on MediaSessionAdapter, whose _state, _ice and getSession it relies on;
	 * its callbacks feed the latches and queue that run and send wait on.
	 */
	static class Peer extends MediaSessionAdapter {
		final CountDownLatch _created = new CountDownLatch(1);
		final CountDownLatch _ready = new CountDownLatch(1);
		final BlockingQueue<String> _received = new LinkedBlockingQueue<String>();

		Peer(Properties properties) {
			super(null, properties);
		}

		/**
		 * Forwards to sessionCreated, so both callback paths count down the same _created latch.
		 */
		public void iceSessionStarted(List<? extends MediaSession> sessionList, IceSession iceSession) {
			sessionCreated();
		}

		public void sessionCreated() {
			_created.countDown();
		}

		public void sessionReady() {
			_ready.countDown();
		}

		public void sessionFailed() {
			System.out.println("ICE negotiation failed");
		}

		@Override
		public void dataReceived(MediaSession ms, int id, ByteBuffer bb) {
			byte[] bytes = new byte[bb.remaining()];
			bb.get(bytes);
			_received.add(new String(bytes));
		}

		/** Starts the session once it is created, and waits until its candidates are gathered. */
		void start() throws InterruptedException {
			// Polls at most 300 times 10 ms, about 3 s, for SESSION_CREATED; startSession is still
			// called if that state never comes.
			for (int i = 0; i < 300 && _state != IceState.SESSION_CREATED; i++) {
				Thread.sleep(10);
			}
			startSession();
			// _created is counted down from iceSessionStarted; the result of the 30 s wait is
			// ignored.
			_created.await(30, TimeUnit.SECONDS);
		}

		void answered(String sdp, IceSupportMode mode) {
			// Parses against this peer's own _ice session before setting the remote candidates on
			// its media session.
			getSession().setRemoteCandidates(parseSDP(sdp, _ice), mode);
		}

		void check() {
			_ice.startIceProcess();
		}

		String sdp() {
			// Packs the local candidates together with this peer's ICE user name and password,
			// which the other side needs in order to answer its checks.
			return formatSDP(getSession().getLocalCandidateList(), _ice.getLocalUserName(), _ice.getLocalPassword());
		}
	}
}
