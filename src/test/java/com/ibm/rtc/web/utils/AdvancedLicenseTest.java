package com.ibm.rtc.web.utils;

import static org.junit.Assert.*;

import com.ibm.collaboration.realtime.webapi.servlet.ClientPlatform;
import com.ibm.rtccore.server.CollaborationServer;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.osgi.framework.Bundle;

/** I: the advanced server's licence check runs in the client's platform; the server's stand-in refuses, so no licence. */
public class AdvancedLicenseTest {
	@Test(timeout = 120000)
	public void theServerRefusesTheLicence() throws Exception {
		StringBuilder out = new StringBuilder();
		Process p = ClientPlatform.launch(AdvancedLicenseTest.class, out);
		p.destroy();
		assertTrue(out.toString(), out.toString().contains("checked=true"));
		assertTrue(out.toString(), out.toString().contains("complete licensed=false"));
	}

	public static void main(String[] args) throws Exception {
		CollaborationServer server = new CollaborationServer(0);
		server.addUser("alice", "pw");
		Bundle b = ClientPlatform.bundle(ClientPlatform.start(Collections.<String, String>emptyMap()), "com.ibm.rtc.web.utils");
		Class<?> http = b.loadClass("com.ibm.rtc.web.utils.HTTPUtils");
		Class<?> license = b.loadClass("com.ibm.rtc.web.utils.AdvancedLicense");
		Class<?> licensee = b.loadClass("com.ibm.rtc.web.utils.IAdvancedLicense");
		Map<String, Object> connection = new HashMap<String, Object>();
		connection.put("sametimeAdvancedServerName", "127.0.0.1");
		connection.put("sametimeAdvancedServerPort", String.valueOf(server.getPort()));
		connection.put("broadcastUserName", "alice");
		connection.put("broadcastPassword", "pw");
		http.getMethod("setConnectionProperties", Map.class).invoke(null, connection);
		license.getMethod("setServer", String.class).invoke(null, http.getMethod("getFullAdvancedServerUrl").invoke(null));
		CountDownLatch done = new CountDownLatch(1);
		Object plugin = Proxy.newProxyInstance(licensee.getClassLoader(), new Class<?>[] { licensee }, (proxy, m, a) -> {
			if (m.getName().equals("licenseCheckComplete")) {
				System.out.println("complete licensed=" + license.getMethod("isLicensed").invoke(null));
				done.countDown();
			} else if (m.getName().equals("licenseCheckError")) {
				System.out.println("error");
				done.countDown();
			}
			return null;
		});
		license.getMethod("register", licensee).invoke(null, plugin);
		System.out.println("checked=" + license.getMethod("checkLicense").invoke(null));
		done.await(60, TimeUnit.SECONDS);
		System.out.println("READY");
		System.exit(0);
	}
}
