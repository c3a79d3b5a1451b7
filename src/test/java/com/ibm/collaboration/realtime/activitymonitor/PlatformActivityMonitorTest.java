/*
 * Checks, inside a running platform, that the activity monitor reports an idle time once
 * monitoring is enabled and -1 once it is disabled. Outside a running platform the class-level
 * assumption fails, so the test is skipped rather than failed.
 */
package com.ibm.collaboration.realtime.activitymonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.eclipse.core.runtime.Platform;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Idle time through the bundle's idle monitor, which asks the display's idle time (a stand-in on
 * the client's PATH reports a minute, see RTCApplicationTest). Runs inside the client.
 */
public class PlatformActivityMonitorTest {
	@BeforeClass
	public static void insideTheClient() {
		Assume.assumeTrue(Platform.isRunning());
	}

	@Test
	public void idleMonitorReportsTheTimeSinceTheLastActivity() throws Exception {
		PlatformActivityMonitor monitor = new PlatformActivityMonitor();
		assertTrue(monitor.supportsActivityMonitoring());
		assertTrue(monitor.enableMonitoring());
		try {
			// Polls up to 40 times at 250 ms, about 10 s in all, and stops early once the reported
			// idle time reaches 60.
			for (int i = 0; i < 40 && monitor.getTimeSinceLastActivity() < 60; i++) {
				Thread.sleep(250);
			}
			assertTrue(monitor.getTimeSinceLastActivity() >= 60);
		} finally {
			// Disabling in finally means a failed assertion never leaves monitoring switched on in
			// the client that all the in-client tests share.
			monitor.disableMonitoring();
		}
		assertEquals(-1, monitor.getTimeSinceLastActivity());
	}
}
