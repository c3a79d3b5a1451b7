/*
 * Writes a PAC script to a temporary file, points the core bundle's PACFileURL instance preference
 * at it, and checks the Proxy list PACHelper.findProxyForURL builds from the script's answer for
 * each host.
 */
package com.ibm.collaboration.realtime.util;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Proxy auto-config: the PAC file the preferences name, evaluated with the core bundle's helper
 * functions. Runs inside the client (RTCApplicationTest runs it there).
 */
public class PACHelperTest {
	@BeforeClass
	public static void insideTheClient() {
		Assume.assumeTrue(Platform.isRunning());
	}

	@Test
	public void pacFileOfThePreferencesChoosesTheProxiesPerHost() throws Exception {
		File pac = File.createTempFile("proxy", ".pac");
		pac.deleteOnExit();
		Files.write(pac.toPath(), ("function FindProxyForURL(url, host) {\n"
				+ "  return isPlainHostName(host) || dnsDomainIs(host, \".intra.test\") ? \"DIRECT\" : \"PROXY 127.0.0.1:3128; DIRECT\";\n}\n")
				.getBytes(StandardCharsets.UTF_8));
		InstanceScope.INSTANCE.getNode("com.ibm.collaboration.realtime.core").put("PACFileURL", "file://" + pac.getAbsolutePath());
		assertArrayEquals(new Proxy[] { new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 3128)), Proxy.NO_PROXY },
				PACHelper.findProxyForURL("http://www.example.test/x"));
		assertArrayEquals(new Proxy[] { Proxy.NO_PROXY }, PACHelper.findProxyForURL("http://wiki.intra.test/"));
		// "intranet" has no scheme and no dot, and it is answered DIRECT.
		assertArrayEquals(new Proxy[] { Proxy.NO_PROXY }, PACHelper.findProxyForURL("intranet"));
	}

	@Test(expected = PACParseException.class)
	public void urlWithABadPortIsRefused() throws Exception {
		// "foo:bar" has a non-numeric part after the colon, and it raises PACParseException.
		PACHelper.findProxyForURL("foo:bar");
	}
}
