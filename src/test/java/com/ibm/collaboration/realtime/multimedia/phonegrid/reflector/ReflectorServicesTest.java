/*
 * Checks that ReflectorServices works out the client's address and NAT type from reflectors. Each
 * reflector here is a small loopback TCP server that answers every connection with the caller's
 * address and a port that may be shifted, and list turns a set of them into the ReflectorEvent the
 * services receive. Two tests feed such lists straight to
 * ReflectorServices.getInstance(name).ReflectorListChanged after Client.getInstance().init, then
 * close the servers and destroy the Client in finally. A third test runs main in a client platform
 * of its own, where a community server names a reflector and InClient logs in and prints the
 * address learned; the test only reads that printed output.
 */
package com.ibm.collaboration.realtime.multimedia.phonegrid.reflector;

import static org.junit.Assert.*;

import com.ibm.collaboration.realtime.im.community.CommunityInternal;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.multimedia.phonegrid.PhoneGridException;
import com.ibm.collaboration.realtime.multimedia.phonegrid.internal.client.Client;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;
import com.ibm.collaboration.realtime.webapi.servlet.ClientPlatform;
import com.lotus.sametime.reflector.ReflectorEvent;
import com.lotus.sametime.reflector.ReflectorInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.Properties;

import communityserver.CommunityServer;
import reflectorserver.ReflectorServer;

import org.junit.Test;
import org.osgi.framework.Bundle;

/**
 * The client learns its address and the NAT type from the media reflectors of the community
 * (replacements on loopback that tell a client the address they see it from).
 */
public class ReflectorServicesTest {

	/** A reflector: answers "ADDRESS" with the address the client is seen from, its port moved by shift (a NAT's mapping). */
	private static ServerSocket reflector(final int shift) throws IOException {
		// Port 0 takes any free port, bound to loopback with a backlog of 10; callers read the
		// chosen port back with getLocalPort.
		final ServerSocket server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
		Thread t = new Thread(() -> {
			// Serves one connection at a time until the socket is closed; closing makes accept
			// throw, the exception is swallowed, and this loop test then ends the thread.
			while (!server.isClosed()) {
				try (Socket s = server.accept()) {
					while (s.getInputStream().read() != '\n') {
						// the request line
					}
					OutputStream out = s.getOutputStream();
					out.write((s.getInetAddress().getHostAddress() + ':' + (s.getPort() + shift) + "\r\n").getBytes());
					out.flush();
				} catch (IOException e) {
					// closed
				}
			}
		});
		// Daemon, so a thread still blocked in accept never keeps the JVM alive.
		t.setDaemon(true);
		t.start();
		return server;
	}

	/**
	 * Wraps the reflectors' loopback ports, in argument order, into one ReflectorEvent, so the
	 * services see them as a single list change.
	 */
	private static ReflectorEvent list(ServerSocket... reflectors) {
		ReflectorInfo[] infos = new ReflectorInfo[reflectors.length];
		for (int i = 0; i < reflectors.length; i++) {
			infos[i] = new ReflectorInfo("127.0.0.1", reflectors[i].getLocalPort());
		}
		return new ReflectorEvent(ReflectorServicesTest.class, infos, null, null, -1);
	}

	/** The community's reflector (a users file line of its server) reaches the client's reflector services at login. */
	@Test(timeout = 120000)
	public void theCommunitysReflectorsReachTheClientAtLogin() throws Exception {
		StringBuilder out = new StringBuilder();
		// launch runs main in a client platform of its own and gathers its output into out;
		// destroy ends that platform before the output is checked.
		ClientPlatform.launch(ReflectorServicesTest.class, out).destroy();
		assertTrue(out.toString(), out.toString().contains("seen from 127.0.0.1"));
	}

	public static void main(String[] args) throws Exception {
		// Reflector server on any free port; the users entry below points the community at it.
		ReflectorServer reflector = new ReflectorServer(0);
		Properties users = new Properties();
		users.setProperty("alice", "alicepw|Alice Smith");
		users.setProperty("reflector.reflector1", "127.0.0.1:" + reflector.getPort());
		// start(0) returns the community's actual port, which goes into the community bundle's
		// host and port settings.
		int port = new CommunityServer(users).start(0);
		Bundle phonegrid = ClientPlatform.bundle(ClientPlatform.start(Collections.singletonMap(
				"com.ibm.collaboration.realtime.im.community", "host=127.0.0.1\nport=" + port + "\n")),
				"com.ibm.collaboration.realtime.multimedia.phonegrid");
		// InClient runs inside the phonegrid bundle, so ReflectorServices and Client are that
		// bundle's.
		ClientPlatform.runInBundle(phonegrid, InClient.class);
		System.out.println("READY");
		// Ends the process once InClient has returned, whatever threads are still running.
		System.exit(0);
	}

	public static class InClient {
		public static void main(String[] args) throws Exception {
			ServiceHub.init();
			try (DatagramSocket probe = new DatagramSocket(0)) {
				// Clearing the low bit gives an even base port: a probe bound to 50001 yields
				// 50000. The probe is closed before init so the port it found is free again.
				Client.getInstance().init(probe.getLocalPort() & ~1);
			}
			CommunityInternal community = (CommunityInternal) CommunityUtil.getDefaultCommunity();
			community.login("alice", "alicepw");
			ReflectorServices reflectors = ReflectorServices.getInstance(community.getId());
			// the address the reflector saw, once the client asked it at login
			for (int i = 0; i < 200; i++) {
				// getIPAddress throws PhoneGridException until an answer has come in; 200 tries 50
				// ms apart allow about ten seconds, after which nothing is printed and the outer
				// assertion fails.
				try {
					System.out.println("seen from " + reflectors.getIPAddress());
					return;
				} catch (PhoneGridException notYet) {
					Thread.sleep(50);
				}
			}
		}
	}

	@Test
	public void reflectorsTellTheAddressAndTheNatType() throws Exception {
		int start;
		try (DatagramSocket probe = new DatagramSocket(0)) {
			start = probe.getLocalPort() & ~1;
		}
		Client.getInstance().init(start);
		// a and b report the real source port; nat adds 7, acting as a NAT that maps the client
		// differently for that reflector.
		ServerSocket a = reflector(0), b = reflector(0), nat = reflector(7);
		try {
			ReflectorServices direct = ReflectorServices.getInstance("reflectors-direct");
			// Before any reflector list arrives, the services report themselves unavailable.
			assertFalse(direct.isAvailable());
			direct.ReflectorListChanged(list(a, b));
			// a and b both echo the real port, so the two answers agree and no NAT is found.
			assertEquals(ReflectorServices.NO_NAT, direct.getNATType());
			assertEquals("127.0.0.1", direct.getIPAddress());
			// With no mapping, the audio port equals the Client's server port.
			assertEquals(Client.getServerPort(), direct.getAudioPort());
			assertFalse(direct.isReflectorRequired(ReflectorServices.NO_NAT));

			// behind a NAT that maps the same local port differently for each reflector
			ReflectorServices mapped = ReflectorServices.getInstance("reflectors-symmetric");
			// a returns the real port and nat the same port plus 7, so one local port shows two
			// mappings and the type is SYMMETRIC_NAT.
			mapped.ReflectorListChanged(list(a, nat));
			assertEquals(ReflectorServices.SYMMETRIC_NAT, mapped.getNATType());
			assertTrue(mapped.isReflectorRequired(ReflectorServices.NO_NAT));
		} finally {
			// Closing the reflectors ends their accept threads; destroy undoes the init above.
			a.close();
			b.close();
			nat.close();
			Client.getInstance().destroy();
		}
	}

	/** A first reflector that does not answer leaves the address and NAT type to the ones that do. */
	@Test
	public void aReflectorThatDoesNotAnswerIsPassedOver() throws Exception {
		int start;
		try (DatagramSocket probe = new DatagramSocket(0)) {
			start = probe.getLocalPort() & ~1;
		}
		Client.getInstance().init(start);
		// Bound and then closed at once: the port is known, and getLocalPort still returns it
		// after close, but connections to it are refused, so this reflector never answers.
		ServerSocket gone = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
		gone.close();
		ServerSocket a = reflector(0), b = reflector(0);
		try {
			ReflectorServices direct = ReflectorServices.getInstance("reflectors-first-gone");
			// gone comes first, so the results below need the services to move past its failed
			// connection to a and b.
			direct.ReflectorListChanged(list(gone, a, b));
			assertEquals(ReflectorServices.NO_NAT, direct.getNATType());
			assertEquals("127.0.0.1", direct.getIPAddress());
			assertEquals(Client.getServerPort(), direct.getAudioPort());
		} finally {
			a.close();
			b.close();
			Client.getInstance().destroy();
		}
	}
}
