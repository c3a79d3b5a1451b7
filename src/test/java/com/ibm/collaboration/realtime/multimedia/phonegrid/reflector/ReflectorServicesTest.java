package com.ibm.collaboration.realtime.multimedia.phonegrid.reflector;

import static org.junit.Assert.*;

import com.ibm.collaboration.realtime.multimedia.phonegrid.internal.client.Client;
import com.lotus.sametime.reflector.ReflectorEvent;
import com.lotus.sametime.reflector.ReflectorInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

/**
 * M5: the client learns its address and the NAT type from the media reflectors of the community
 * (replacements on loopback that tell a client the address they see it from).
 */
public class ReflectorServicesTest {

	/** A reflector: answers "ADDRESS" with the address the client is seen from, its port moved by shift (a NAT's mapping). */
	private static ServerSocket reflector(final int shift) throws IOException {
		final ServerSocket server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
		Thread t = new Thread(() -> {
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
		t.setDaemon(true);
		t.start();
		return server;
	}

	private static ReflectorEvent list(ServerSocket... reflectors) {
		ReflectorInfo[] infos = new ReflectorInfo[reflectors.length];
		for (int i = 0; i < reflectors.length; i++) {
			infos[i] = new ReflectorInfo("127.0.0.1", reflectors[i].getLocalPort());
		}
		return new ReflectorEvent(ReflectorServicesTest.class, infos, null, null, -1);
	}

	@Test
	public void reflectorsTellTheAddressAndTheNatType() throws Exception {
		int start;
		try (DatagramSocket probe = new DatagramSocket(0)) {
			start = probe.getLocalPort() & ~1;
		}
		Client.getInstance().init(start);
		ServerSocket a = reflector(0), b = reflector(0), nat = reflector(7);
		try {
			ReflectorServices direct = ReflectorServices.getInstance("reflectors-direct");
			assertFalse(direct.isAvailable());
			direct.ReflectorListChanged(list(a, b));
			assertEquals(ReflectorServices.NO_NAT, direct.getNATType());
			assertEquals("127.0.0.1", direct.getIPAddress());
			assertEquals(Client.getServerPort(), direct.getAudioPort());
			assertFalse(direct.isReflectorRequired(ReflectorServices.NO_NAT));

			// behind a NAT that maps the same local port differently for each reflector
			ReflectorServices mapped = ReflectorServices.getInstance("reflectors-symmetric");
			mapped.ReflectorListChanged(list(a, nat));
			assertEquals(ReflectorServices.SYMMETRIC_NAT, mapped.getNATType());
			assertTrue(mapped.isReflectorRequired(ReflectorServices.NO_NAT));
		} finally {
			a.close();
			b.close();
			nat.close();
			Client.getInstance().destroy();
		}
	}
}
