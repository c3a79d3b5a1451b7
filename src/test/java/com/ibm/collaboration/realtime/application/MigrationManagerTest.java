/*
 * Builds a bundle in a temporary folder. Its manifest loads classes from the build's test classes,
 * and its plugin.xml contributes the nested Migrator to the migrator extension point. A copy of
 * the installed config.ini adds that bundle to the bundle list. The client is then started through
 * RTCApplicationTest.start with a fresh instance area and that configuration. The test waits for
 * the process to end by itself, then checks its exit code and that the migrator wrote the buddy
 * list under the instance area's plug-in state folder.
 */
package com.ibm.collaboration.realtime.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A first start with a "migrator" extension (a bundle made here, holding {@link Migrator}): the
 * migrator gets the data files to create, and the client asks to be relaunched (exit code 24).
 */
public class MigrationManagerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Writes the buddy list it is given. */
	public static class Migrator implements IMigrator {
		/**
		 * Set by the client before migrate() is called; null if it never was.
		 */
		private File buddyList;

		/**
		 * The other data file is ignored: only the buddy list is written.
		 */
		public void setSametimeDataFile(File file) {
		}

		public void setBuddyListDataFile(File file) {
			buddyList = file;
		}

		/**
		 * Writes a minimal buddy list document. Any failure, including a null file because no path
		 * was set, is returned as false instead of being thrown.
		 */
		public boolean migrate() {
			try {
				Files.write(buddyList.toPath(), "<buddylist/>".getBytes(StandardCharsets.UTF_8));
				return true;
			} catch (Exception e) {
				return false;
			}
		}
	}

	@Test
	public void firstStartRunsTheMigratorAndAsksForARelaunch() throws Exception {
		File eclipse = new File("target/eclipse").getAbsoluteFile();
		// Skipped without a display or without the platform unpacked under target/eclipse.
		Assume.assumeTrue(System.getenv("DISPLAY") != null && new File(eclipse, "Start.java").exists());
		File bundle = tmp.newFolder("test.migrator");
		new File(bundle, "META-INF").mkdirs();
		// With the external: class path, the bundle loads Migrator from target/test-classes.
		// DynamicImport-Package lets it resolve whatever packages those classes use.
		Files.write(new File(bundle, "META-INF/MANIFEST.MF").toPath(), ("Manifest-Version: 1.0\nBundle-ManifestVersion: 2\n"
				+ "Bundle-SymbolicName: test.migrator;singleton:=true\nBundle-Version: 1.0.0\n"
				+ "Bundle-ClassPath: external:" + new File("target/test-classes").getAbsolutePath() + "\nDynamicImport-Package: *\n")
				.getBytes(StandardCharsets.UTF_8));
		Files.write(new File(bundle, "plugin.xml").toPath(), ("<?xml version=\"1.0\"?><plugin><extension point=\"com.ibm.collaboration.realtime.application.migrator\">"
				+ "<migrator migratorClass=\"" + Migrator.class.getName() + "\"/></extension></plugin>").getBytes(StandardCharsets.UTF_8));
		File configuration = tmp.newFolder("configuration");
		String ini = new String(Files.readAllBytes(new File(eclipse, "configuration/config.ini").toPath()), StandardCharsets.UTF_8);
		// The trimmed list ends without a separator. A comma and a backslash-continued line
		// therefore append the bundle as one more reference:file entry.
		Files.write(new File(configuration, "config.ini").toPath(),
				(ini.trim() + ",\\\n reference:file:" + bundle.getAbsolutePath() + "\n").getBytes(StandardCharsets.UTF_8));
		File data = tmp.newFolder("instance");
		Process p = RTCApplicationTest.start(data, "1", "-configuration", configuration.getAbsolutePath());
		try {
			// Allows 90 s for the first start to finish. The assertion fails if the process is
			// still running after that.
			assertTrue(p.waitFor(90, TimeUnit.SECONDS));
			assertEquals(24, p.exitValue());
			assertTrue(new File(data, ".metadata/.plugins/com.ibm.collaboration.realtime.imhub/buddylist.xml").exists());
		} finally {
			// Ends the process even after a failed assertion, so no client outlives the test.
			p.destroyForcibly();
		}
	}
}
