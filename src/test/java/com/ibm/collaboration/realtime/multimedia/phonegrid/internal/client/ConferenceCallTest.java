/*
 * Starts the Client engine on an even free port, with alice logged in. It creates a conference
 * owned by alice that reports to a recording proxy listener, connects, waits for the
 * conferenceReady and callerAdded notifications, and then leaves the conference.
 */
package com.ibm.collaboration.realtime.multimedia.phonegrid.internal.client;

import static org.junit.Assert.*;

import com.ibm.collaboration.realtime.im.community.CommunityInternal;
import com.ibm.collaboration.realtime.im.community.CommunityTestSupport;
import com.ibm.collaboration.realtime.multimedia.phonegrid.ConferenceCallListener;

import java.lang.reflect.Proxy;
import java.net.DatagramSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

/** alice, logged in to the community, starts a conference call, joins it and leaves it. */
public class ConferenceCallTest {

	@Test
	public void aConferenceIsCreatedJoinedAndLeft() throws Exception {
		CommunityTestSupport.start();
		CommunityInternal alice = CommunityTestSupport.loginAlice();
		List<String> heard = new CopyOnWriteArrayList<String>();
		// A dynamic proxy records each method name with its first argument. equals compares by
		// identity and hashCode returns 0, so the proxy can be stored and compared; every other
		// method returns null.
		ConferenceCallListener listener = (ConferenceCallListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { ConferenceCallListener.class }, (proxy, m, args) -> {
					heard.add(m.getName() + (args != null && args.length > 0 ? " " + args[0] : ""));
					return m.getName().equals("equals") ? proxy == args[0] : m.getName().equals("hashCode") ? 0 : null;
				});
		int start;
		try (DatagramSocket probe = new DatagramSocket(0)) {
			// Clearing the low bit of a free port gives the even start the engine is initialised
			// from, as in the engine test.
			start = probe.getLocalPort() & ~1;
		}
		Client client = Client.getInstance();
		client.init(start);
		try {
			ConferenceCallImpl call = (ConferenceCallImpl) client.createConference(alice, null, false, 5, "plans",
					new ConferenceCallListener[] { listener }, "conf-" + System.nanoTime());
			assertEquals(alice.getUserId(), call.getOwner());
			assertTrue(call.connect());
			assertTrue(call.isConnected());
			// the listeners are told in jobs, which run later while other jobs of the platform queue
			long end = System.currentTimeMillis() + 10000;
			while (!(heard.contains("conferenceReady") && heard.contains("callerAdded alice"))
					&& System.currentTimeMillis() < end) {
				Thread.sleep(20);
			}
			assertTrue(heard.toString(), heard.contains("conferenceReady") && heard.contains("callerAdded alice"));
			assertTrue(call.leaveConference());
			assertFalse(call.isConnected());
		} finally {
			// Destroyed in finally, so the engine's ports are freed for later tests.
			client.destroy();
		}
	}
}
