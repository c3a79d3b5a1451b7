/*
 * Tests the web API servlet over real HTTP. startPlatform picks a port and launches this same
 * class's main in a child JVM. That main boots the platform with web API preferences naming the
 * port, starts the bundle and its socket service tracker, and polls until isvinit answers. It then
 * prints READY and blocks on standard input. The tests send requests over loopback from the test
 * JVM, and stopPlatform ends the child.
 */
package com.ibm.collaboration.realtime.webapi.servlet;

import static org.junit.Assert.*;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * The client's platform (laid out under target/eclipse) starts the local web API; its
 * container serves DispatchServlet on loopback, and the servlet's guards answer as the code says.
 */
public class DispatchServletTest {
	/**
	 * In the test JVM this is set by startPlatform; in the child, main sets it from args[0]. get
	 * reads it in both.
	 */
	private static int port;
	private static Process platform;

	/** The platform runs in a JVM of its own, as the client does. */
	@BeforeClass
	public static void startPlatform() throws Exception {
		// A TCP socket on port 0 borrows a free port number and is closed at once, so the child
		// can bind that port.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		// The port travels as args[0], which main turns into the web API preferences.
		platform = ClientPlatform.launch(DispatchServletTest.class, new StringBuilder(), String.valueOf(port));
	}

	@AfterClass
	public static void stopPlatform() throws Exception {
		// destroy ends the child, which would otherwise stay blocked in System.in.read. waitFor
		// returns only once the child has exited.
		platform.destroy();
		platform.waitFor();
	}

	/** Starts the platform and its web API on the given port (what the StartWebContainer message event does). */
	public static void main(String[] args) throws Exception {
		// This is the instance preference file of the web API bundle. It sets the port, enables
		// request validation and the allowed-domain check, and allows only localhost.
		BundleContext context = ClientPlatform.start(Collections.singletonMap("com.ibm.collaboration.realtime.webapi",
				"webapiPort=" + args[0] + "\nvalidateRequests=true\ncheckAllowed=true\nallowedDomains=localhost\n"));
		Bundle webapi = ClientPlatform.bundle(context, "com.ibm.collaboration.realtime.webapi");
		webapi.start();
		// The Activator is loaded through the bundle, so reflection reaches the same class the
		// started bundle uses, and getDefault returns its running instance.
		Class<?> activator = webapi.loadClass("com.ibm.collaboration.realtime.webapi.Activator");
		Object plugin = activator.getMethod("getDefault").invoke(null);
		// The method is private, hence getDeclaredMethod and setAccessible. It is invoked with 0L
		// and true.
		java.lang.reflect.Method start = activator.getDeclaredMethod("startSocketServiceTracker", long.class, boolean.class);
		start.setAccessible(true);
		start.invoke(plugin, 0L, true);
		port = Integer.parseInt(args[0]);
		// Polls every 200 ms for up to 30 s. An IOException, such as a refused connection while
		// the server is still coming up, means not yet. If time runs out, the child exits with 0
		// without printing READY, and launch's assertion fails.
		long deadline = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < deadline) {
			try {
				get("/stwebapi/isvinit", "http://localhost/");
				// READY is printed only after a request has succeeded, so launch returns only once
				// the servlet answers.
				System.out.println("READY");
				System.in.read();
				break;
			} catch (IOException notYet) {
				Thread.sleep(200);
			}
		}
		System.exit(0);
	}

	/**
	 * Returns the status, a space and the body. From status 400 up, the body comes from the error
	 * stream, which may be null, and then the body is empty: a 400 with no body gives "400 ".
	 */
	private static String get(String path, String referer) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
		if (referer != null) {
			c.setRequestProperty("Referer", referer);
		}
		int status = c.getResponseCode();
		InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
		String body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
		return status + " " + body;
	}

	@Test
	public void answersOnLoopback() throws Exception {
		// A request whose Referer is on the allowed domain gets the script body.
		assertEquals("200 var stwebapi = {};", get("/stwebapi/isvinit", "http://localhost/page.html"));
		String services = get("/stwebapi/listservices", "http://localhost/");
		// The service listing carries full URLs built from localhost and the port the server
		// listens on.
		assertTrue(services, services.contains("http://localhost:" + port + "/stwebapi/status"));
		String jsonp = get("/stwebapi/listservices?callback=page.cb", "http://localhost/");
		// With a callback parameter, the JSON array is wrapped as a call to that callback.
		assertTrue(jsonp, jsonp.startsWith("200 page.cb([{"));
	}

	@Test
	public void guardsAnswerAsTheCodeSays() throws Exception {
		// A callback that is not a plain dotted name is refused with 400 and no body. A file
		// parameter that climbs with .. segments gets 404. A Referer outside the allowed domains,
		// or none at all, gets 200 with an empty body instead of the script.
		assertEquals("400 ", get("/stwebapi/listservices?callback=alert(1)", "http://localhost/"));
		assertEquals("404 ", get("/stwebapi/main.css?f=../../etc/passwd", "http://localhost/"));
		assertEquals("200 ", get("/stwebapi/isvinit", "http://elsewhere.example/"));
		assertEquals("200 ", get("/stwebapi/isvinit", null));
	}
}
