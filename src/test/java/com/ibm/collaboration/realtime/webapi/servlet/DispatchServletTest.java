package com.ibm.collaboration.realtime.webapi.servlet;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * G1/G2: the client's platform (laid out under target/eclipse) starts the local web API; its
 * container serves DispatchServlet on loopback, and the servlet's guards answer as the code says.
 */
public class DispatchServletTest {
	private static int port;
	private static Process platform;

	/** The platform runs in a JVM of its own, as the client does. */
	@BeforeClass
	public static void startPlatform() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		platform = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", cp,
				DispatchServletTest.class.getName(), String.valueOf(port)).redirectErrorStream(true).start();
		java.io.BufferedReader out = new java.io.BufferedReader(new java.io.InputStreamReader(platform.getInputStream()));
		String line;
		while ((line = out.readLine()) != null && !line.equals("READY")) {
			// the platform's log
		}
		assertEquals("the web API did not start", "READY", line);
	}

	@AfterClass
	public static void stopPlatform() throws Exception {
		platform.destroy();
		platform.waitFor();
	}

	/** Starts the client's platform laid out under target/eclipse and its web API on the given port. */
	public static void main(String[] args) throws Exception {
		String e = new File("target/eclipse").getAbsolutePath();
		File area = Files.createTempDirectory("webapi").toFile();
		File settings = new File(area, "instance/.metadata/.plugins/org.eclipse.core.runtime/.settings");
		settings.mkdirs();
		Files.write(new File(settings, "com.ibm.collaboration.realtime.webapi.prefs").toPath(), ("webapiPort=" + args[0]
				+ "\nvalidateRequests=true\ncheckAllowed=true\nallowedDomains=localhost\n").getBytes(StandardCharsets.ISO_8859_1));
		Properties ini = new Properties();
		try (InputStream in = Files.newInputStream(new File(e, "configuration/config.ini").toPath())) {
			ini.load(in);
		}
		Map<String, String> p = new HashMap<String, String>();
		for (String k : ini.stringPropertyNames()) {
			p.put(k, ini.getProperty(k));
		}
		p.remove("eclipse.application");
		p.put("eclipse.ignoreApp", "true");
		p.put("osgi.noShutdown", "true");
		p.put("osgi.install.area", "file:" + e + "/");
		p.put("osgi.framework", new File(e, "plugins").listFiles((d, n) -> n.startsWith("org.eclipse.osgi-"))[0].toURI().toString());
		p.put("osgi.configuration.area", new File(area, "configuration").toURI().toString());
		p.put("osgi.instance.area", new File(area, "instance").toURI().toString());
		// only the container's libraries come from the class path; the platform and the client load their own
		p.put("org.osgi.framework.bootdelegation", "javax.servlet,javax.servlet.*,org.eclipse.jetty.*");
		EclipseStarter.setInitialProperties(p);
		BundleContext context = EclipseStarter.startup(new String[0], null);
		Bundle webapi = null;
		for (Bundle b : context.getBundles()) {
			if (b.getSymbolicName().equals("com.ibm.collaboration.realtime.webapi")) {
				webapi = b;
			}
		}
		webapi.start();
		// what the StartWebContainer message event does
		Class<?> activator = webapi.loadClass("com.ibm.collaboration.realtime.webapi.Activator");
		Object plugin = activator.getMethod("getDefault").invoke(null);
		java.lang.reflect.Method start = activator.getDeclaredMethod("startSocketServiceTracker", long.class, boolean.class);
		start.setAccessible(true);
		start.invoke(plugin, 0L, true);
		port = Integer.parseInt(args[0]);
		long deadline = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < deadline) {
			try {
				get("/stwebapi/isvinit", "http://localhost/");
				System.out.println("READY");
				System.in.read();
				break;
			} catch (IOException notYet) {
				Thread.sleep(200);
			}
		}
		EclipseStarter.shutdown();
		System.exit(0);
	}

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
		assertEquals("200 var stwebapi = {};", get("/stwebapi/isvinit", "http://localhost/page.html"));
		String services = get("/stwebapi/listservices", "http://localhost/");
		assertTrue(services, services.contains("/stwebapi/status"));
		String jsonp = get("/stwebapi/listservices?callback=page.cb", "http://localhost/");
		assertTrue(jsonp, jsonp.startsWith("200 page.cb([{"));
	}

	@Test
	public void guardsAnswerAsTheCodeSays() throws Exception {
		assertEquals("400 ", get("/stwebapi/listservices?callback=alert(1)", "http://localhost/"));
		assertEquals("404 ", get("/stwebapi/main.css?f=../../etc/passwd", "http://localhost/"));
		assertEquals("200 ", get("/stwebapi/isvinit", "http://elsewhere.example/"));
		assertEquals("200 ", get("/stwebapi/isvinit", null));
	}
}
