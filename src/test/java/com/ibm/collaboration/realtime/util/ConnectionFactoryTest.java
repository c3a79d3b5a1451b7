/*
 * Starts a loopback listener that plays one side of a proxy exchange on its own thread, points the
 * proxy system properties at it, and checks what ConnectionFactory sends and how it takes the
 * answer. The listener and the properties are shared state that tearDown clears after each test.
 */
package com.ibm.collaboration.realtime.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;

/**
 * Connections through proxies on loopback: a SOCKS4 proxy that grants or refuses, and an HTTP
 * proxy that records the credentials it is sent.
 */
public class ConnectionFactoryTest {

	/**
	 * One listener per test, closed in tearDown.
	 */
	private ServerSocket proxy;

	@After
	public void tearDown() throws Exception {
		// Clears every proxy property a test may set, so the next test starts with no proxy.
		for (String p : new String[] { "socksProxyHost", "socksProxyPort", "http.proxyHost", "http.proxyPort", "httpProxyID", "httpProxyPW" }) {
			System.clearProperty(p);
		}
		if (proxy != null) {
			proxy.close();
		}
	}

	/**
	 * Accepts one connection and reads exactly 9 bytes: version 4, command 1, the port in two
	 * bytes, the IPv4 address in four bytes and an empty user id ended by 0. It answers 8 bytes
	 * whose second byte is status, 90 granting and 91 refusing in SOCKS4. The final read holds the
	 * socket open until the client closes it. Errors are swallowed, and request stays null if no
	 * request arrives.
	 */
	private void socksProxy(final int status, final AtomicReference<byte[]> request) throws Exception {
		proxy = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
		System.setProperty("socksProxyHost", "127.0.0.1");
		System.setProperty("socksProxyPort", Integer.toString(proxy.getLocalPort()));
		new Thread() {
			public void run() {
				try (Socket s = proxy.accept()) {
					byte[] b = new byte[9];
					new DataInputStream(s.getInputStream()).readFully(b);
					request.set(b);
					OutputStream out = s.getOutputStream();
					out.write(new byte[] { 0, (byte) status, 0, 0, 0, 0, 0, 0 });
					out.flush();
					s.getInputStream().read();
				} catch (Exception e) {
				}
			}
		}.start();
	}

	@Test
	public void socks4ConnectIsSentAndGranted() throws Exception {
		AtomicReference<byte[]> request = new AtomicReference<byte[]>();
		socksProxy(90, request);
		Socket s = ConnectionFactory.getSocketConnection("127.0.0.1", 0x1234);
		s.close();
		assertArrayEquals(new byte[] { 4, 1, 0x12, 0x34, 127, 0, 0, 1, 0 }, request.get());
	}

	@Test
	public void socks4RefusalFails() throws Exception {
		socksProxy(91, new AtomicReference<byte[]>());
		try {
			ConnectionFactory.getSocketConnection("127.0.0.1", 80);
			fail();
		} catch (SocketException e) {
			// A refusal surfaces as a SocketException with this exact message.
			assertEquals("Could not create socks connection", e.getMessage());
		}
	}

	@Test
	public void httpProxyGetsBasicCredentials() throws Exception {
		proxy = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
		final AtomicReference<String> header = new AtomicReference<String>();
		new Thread() {
			public void run() {
				try (Socket s = proxy.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
					// Reads headers up to the blank line. "proxy-authorization:" is 20 characters
					// long, so substring(20) leaves the header's value.
					for (String line; (line = in.readLine()) != null && !line.isEmpty();) {
						if (line.toLowerCase().startsWith("proxy-authorization:")) {
							header.set(line.substring(20).trim());
						}
					}
					// A zero-length HTTP/1.0 answer lets the client's getInputStream return at
					// once.
					s.getOutputStream().write("HTTP/1.0 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes());
				} catch (Exception e) {
				}
			}
		}.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(proxy.getLocalPort()));
		System.setProperty("httpProxyID", "user");
		System.setProperty("httpProxyPW", "secret");
		// The target uses the reserved .invalid name, so the request can only be answered by the
		// proxy.
		URLConnection c = ConnectionFactory.generateURLConnection(new URL("http://example.invalid/x"));
		c.getInputStream().close();
		// Expected value: "Basic " followed by the Base64 of "user:secret", built from httpProxyID
		// and httpProxyPW.
		assertTrue(header.get(), ("Basic " + java.util.Base64.getEncoder().encodeToString("user:secret".getBytes())).equals(header.get()));
	}
}
