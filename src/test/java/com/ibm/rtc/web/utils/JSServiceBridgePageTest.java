/*
 * Checks that a page loaded in a bridge-prepared window can call the bridge from its script and be
 * called back. The test writes a temporary HTML page. Its script reads windowUid from its own
 * query string, registers onWindow for that window, and asks the bridge to call it. It sets static
 * connection properties for a local server, then opens the page twice. open builds the shell and
 * browser, pumps events and reads document.title until the expected title appears or 20 seconds
 * pass. It returns the last title it read.
 */
package com.ibm.rtc.web.utils;

import static org.junit.Assert.assertEquals;

import com.ibm.collaboration.realtime.browser.Browser;
import com.ibm.rtccore.server.CollaborationServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * A page in a window the bridge prepares calls JSServiceBridge's static methods from its script, and the
 * bridge calls back the page's function it registered for the window.
 */
public class JSServiceBridgePageTest {

	@Test
	public void thePageRegistersAWindowCallbackAndIsCalledBack() throws Exception {
		// The page is a real file, so the browser loads it through a file: URI.
		File page = File.createTempFile("bridge", ".html");
		page.deleteOnExit();
		// exec(...)[1] throws in the page if the URL has no windowUid parameter, so the page works
		// only when the bridge puts that parameter on the URL. The title the test expects has a
		// space where the script passed %20, so the text reaches onWindow decoded.
		Files.write(page.toPath(), ("<html><body><script>\n"
				+ "function onWindow(p) { document.title = 'called back: ' + p.mStr; }\n"
				+ "var uid = /windowUid=([^&]*)/.exec(location.search)[1];\n"
				+ "JSServiceBridge_registerWindowCallback(uid, 'onWindow');\n"
				+ "JSServiceBridge_callWindowCallback(uid, 'hello%20page');\n"
				+ "</script></body></html>").getBytes(StandardCharsets.UTF_8));
		// the advanced server the client logged in to, whose token the page's window gets
		CollaborationServer server = new CollaborationServer(0);
		server.addUser("alice", "pw");
		Map<String, Object> connection = new HashMap<String, Object>();
		connection.put("sametimeAdvancedServerName", "127.0.0.1");
		connection.put("sametimeAdvancedServerPort", String.valueOf(server.getPort()));
		connection.put("broadcastUserName", "alice");
		connection.put("broadcastPassword", "pw");
		// These properties are static, so they serve both windows opened below.
		HTTPUtils.setConnectionProperties(connection);
		assertEquals("called back: hello page", open(page));
		// a second window, after the first has loaded its page, gets the bridge too
		assertEquals("called back: hello page", open(page));
		server.stop();
	}

	/** The title the page reaches in a window the bridge prepares. */
	private static Object open(File page) throws InterruptedException {
		Display display = Display.getDefault();
		// The shell's title is "bridge" and its size is 400 by 300.
		Shell shell = JSServiceBridgeUtils.prepURLShell("bridge", 400, 300);
		// Handing over JSServiceBridge.class is what exposes the JSServiceBridge_-prefixed
		// functions the page's script calls.
		Browser browser = JSServiceBridgeUtils.prepURLBrowser(shell, page.toURI().toString(), JSServiceBridge.class);
		shell.open();
		Object title = null;
		long end = System.currentTimeMillis() + 20000;
		// The loop compares against the same literal the test asserts, so it stops as soon as the
		// callback has set the title.
		while (!"called back: hello page".equals(title) && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch())
				Thread.sleep(10);
			// The title is read again after every pass, because the script runs while events are
			// dispatched.
			title = browser.getRealBrowser().evaluate("return document.title;");
		}
		// The shell is disposed whatever title was reached, and the last title is returned so a
		// failed assertion shows it.
		shell.dispose();
		return title;
	}
}
