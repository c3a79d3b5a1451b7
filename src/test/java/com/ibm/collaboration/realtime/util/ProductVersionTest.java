/*
 * Reads the release, build, build date and fixpack tag from ProductVersion inside a running
 * platform and compares them with fixed values.
 */
package com.ibm.collaboration.realtime.util;

import static org.junit.Assert.assertEquals;

import org.eclipse.core.runtime.Platform;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Release and build from the core bundle's version, build data from the installation's
 * build_identification.properties. Runs inside the client (RTCApplicationTest runs it there).
 */
public class ProductVersionTest {
	@BeforeClass
	public static void insideTheClient() {
		Assume.assumeTrue(Platform.isRunning());
	}

	@Test
	public void versionsComeFromTheCoreBundleAndTheInstallation() {
		assertEquals("8.5.2", ProductVersion.getRelease());
		assertEquals("SAMETIME852_20101108-1400", ProductVersion.getBuild());
		assertEquals("20101108", ProductVersion.getBuildDate());
		// There is no fixpack tag, so UNKNOWN is expected.
		assertEquals(ProductVersion.UNKNOWN, ProductVersion.getFixpackTag());
	}
}
