/*
 * Runs the Client singleton through its life cycle. The audio test is refused with code 15 before
 * init. init from an even free port then binds an even port within 100 of it and the port after
 * it. The audio test starts and stops, and destroy frees both ports.
 */
package com.ibm.collaboration.realtime.multimedia.phonegrid.internal.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.collaboration.realtime.multimedia.phonegrid.PhoneGridException;

import java.net.DatagramSocket;
import java.net.SocketException;

import org.junit.Test;

/**
 * The call engine starts on a free pair of UDP ports (the audio port and its control
 * port), runs the audio test on them, and gives the ports back when destroyed; the audio test
 * is refused while the engine does not run.
 */
public class ClientTest {

	/**
	 * Binding the port fails exactly when something already holds it, which is reported as bound.
	 */
	private static boolean bound(int port) {
		try (DatagramSocket s = new DatagramSocket(port)) {
			return false;
		} catch (SocketException e) {
			return true;
		}
	}

	@Test(timeout = 30000)
	public void engineStartsOnFreePortsRunsTheAudioTestAndStops() throws Exception {
		Client client = Client.getInstance();
		try {
			client.startAudioTest(true);
			fail("audio test before the engine runs");
		} catch (PhoneGridException e) {
			assertEquals(15, e.getCode());
		}

		int start;
		try (DatagramSocket probe = new DatagramSocket(0)) {
			// Clearing the low bit gives an even start, for example 50001 becomes 50000; the
			// engine must pick an even offset from it.
			start = probe.getLocalPort() & ~1;
		}
		client.init(start);
		int port = Client.getServerPort();
		assertTrue(port >= start && port < start + 100 && (port - start) % 2 == 0);
		assertTrue(bound(port) && bound(port + 1));

		client.startAudioTest(true);
		client.stopAudioTest();

		client.destroy();
		// a socket a reader thread waits on is released when that thread has left its receive
		long end = System.currentTimeMillis() + 5000;
		// Checks again every 20 ms for up to five seconds, because the ports are freed only after
		// the reader threads leave their receive.
		while ((bound(port) || bound(port + 1)) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertTrue(!bound(port) && !bound(port + 1));
	}
}
