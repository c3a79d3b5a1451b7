/*
 * Tests how InstallHandler rewrites the workspace's JDT VM preference. setUp builds a temporary
 * client folder with the install area three levels below it, plus a temporary workspace, and sets
 * the two system properties the handler reads. tearDown clears those properties again. The tests
 * write VM XML into the launching preferences file, call configureCompleted or uninstallCompleted,
 * and read back the paths, the backup file and the library-info file.
 */
package com.ibm.designer.domino.jre.install.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The fix-pack install handler re-points the compile-time JRE settings of the workspace. */
public class InstallHandlerTest {
	/**
	 * The key under which the preferences file keeps the VM definitions, as XML.
	 */
	private static final String PREF = "org.eclipse.jdt.launching.PREF_VM_XML";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File notes;
	private File prefs;
	private File libraryInfos;

	@Before
	public void setUp() throws Exception {
		// The handler takes the client folder three levels above the install area and names
		// folders and files with backslashes, as on its own platform.
		notes = tmp.newFolder("notes");
		// notes/framework/rcp/eclipse lies three levels below notes, so the handler takes notes as
		// the client folder.
		File area = new File(notes, "framework/rcp/eclipse");
		area.mkdirs();
		File ws = tmp.newFolder("ws");
		System.setProperty(InstallHandler.RCP_OSGI_INSTALL_AREA, area.getPath());
		// The instance area is given as a file: URI. The handler's preference and library-info
		// files are resolved inside ws.
		System.setProperty(InstallHandler.OSGI_INSTANCE_AREA, ws.toURI().toString());
		prefs = new File(ws, InstallHandler.LAUNCING_PREFS);
		libraryInfos = new File(ws, InstallHandler.LIBRARY_INFOS);
	}

	@After
	public void tearDown() {
		System.clearProperty(InstallHandler.RCP_OSGI_INSTALL_AREA);
		System.clearProperty(InstallHandler.OSGI_INSTANCE_AREA);
	}

	private String jvm() {
		// Joined with a backslash, as the handler does. Where that is not the separator, the
		// result is a single folder named "notes\jvm" next to notes.
		return notes.getPath() + "\\jvm";
	}

	@Test
	public void configureCompletedMovesVmsToNewJreAndKeepsBackup() throws Exception {
		// Both the current JRE folder and the one with "1.6" appended exist; the second is where
		// the handler moves the VMs.
		new File(jvm()).mkdirs();
		new File(jvm() + "1.6").mkdirs();
		Properties p = new Properties();
		// Two VMs point at jvm(): a user VM with library locations, and one with the rcp id.
		p.setProperty(PREF, "<vmSettings><vmType id=\"t\">"
				+ "<vm id=\"1\" name=\"jvm\" path=\"" + jvm() + "\"><libraryLocations/></vm>"
				+ "<vm id=\"com.ibm.rcp.j2se.notes85.x86\" name=\"rcp\" path=\"" + jvm() + "\"/>"
				+ "</vmType></vmSettings>");
		InstallHandler.writePropertiesFile(prefs, p);
		libraryInfos.createNewFile();

		// true means the install succeeded.
		new InstallHandler().configureCompleted(true);

		String xml = InstallHandler.readPropertiesFile(prefs).getProperty(PREF);
		// The user VM now points at jvm() plus "1.6" and has lost its library locations. The rcp
		// VM keeps its path, the library-info file is gone, and exactly one backup named
		// <prefs>_…bak exists.
		assertTrue(xml, xml.contains("name=\"jvm\" path=\"" + jvm() + "1.6\""));
		assertFalse(xml, xml.contains("libraryLocations"));
		assertTrue("platform VM is left alone", xml.contains("name=\"rcp\" path=\"" + jvm() + "\""));
		assertFalse(libraryInfos.exists());
		String[] backups = prefs.getParentFile().list((d, n) -> n.startsWith(prefs.getName() + "_") && n.endsWith(".bak"));
		assertEquals(1, backups.length);

		// Uninstalling points the settings back.
		new InstallHandler().uninstallCompleted(true);
		xml = InstallHandler.readPropertiesFile(prefs).getProperty(PREF);
		assertTrue(xml, xml.contains("name=\"jvm\" path=\"" + jvm() + "\""));
	}

	@Test
	public void configureCompletedCreatesSettingsOnlyWhenNewJreExists() throws Exception {
		// With no target folder, nothing is written. With the folder but a failed configure,
		// nothing is written either. Only the third call, where both hold, creates a preferences
		// file naming the new path.
		new InstallHandler().configureCompleted(true);
		assertFalse("no target JRE, nothing written", prefs.exists());

		new File(jvm() + "1.6").mkdirs();
		new InstallHandler().configureCompleted(false);
		assertFalse("a failed configure changes nothing", prefs.exists());

		new InstallHandler().configureCompleted(true);
		assertTrue(InstallHandler.readPropertiesFile(prefs).getProperty(PREF).contains("path=\"" + jvm() + "1.6\""));
	}
}
