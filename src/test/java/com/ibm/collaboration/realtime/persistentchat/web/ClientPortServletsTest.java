/*
 * Launches the client platform in a separate process, with DispatchServletTest as its entry point
 * and a free port, then checks that three paths on that port answer 200: the chat servlet's
 * testConnect callback, /pchat, and the web API's /stwebapi/isvinit.
 */
package com.ibm.collaboration.realtime.persistentchat.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.collaboration.realtime.webapi.servlet.ClientPlatform;
import com.ibm.collaboration.realtime.webapi.servlet.DispatchServletTest;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;

/**
 * The chat rooms' servlets answer on the client's web port beside the web API, where the
 * rooms' pages and the transcript's file links call them.
 */
public class ClientPortServletsTest {

	@Test
	public void roomServletsAnswerOnTheClientPort() throws Exception {
		int port = ClientPlatform.freePort();
		Process platform = ClientPlatform.launch(DispatchServletTest.class, new StringBuilder(), String.valueOf(port));
		try {
			HttpURLConnection chat = (HttpURLConnection) new URL("http://127.0.0.1:" + port
					+ "/stadvanced?action=testConnect&callbackParamName=cb").openConnection();
			// A loopback page as referer, so the chat servlet's referer check lets the call
			// through.
			chat.setRequestProperty("Referer", "http://127.0.0.1/room.jsp");
			assertEquals(200, chat.getResponseCode());
			String body = new String(chat.getInputStream().readAllBytes(), "UTF-8");
			// Only the prefix is checked, so the test passes whatever return code the servlet
			// reports.
			assertTrue(body, body.startsWith("cb({returnCode:"));
			assertEquals(200, ((HttpURLConnection) new URL("http://127.0.0.1:" + port + "/pchat").openConnection()).getResponseCode());
			assertEquals(200, ((HttpURLConnection) new URL("http://127.0.0.1:" + port + "/stwebapi/isvinit").openConnection()).getResponseCode());
		} finally {
			// destroy followed by waitFor makes sure the process has exited, and its port is
			// released, before the method returns.
			platform.destroy();
			platform.waitFor();
		}
	}
}
