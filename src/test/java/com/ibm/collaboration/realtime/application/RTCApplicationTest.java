/*
 * Runs the client as separate JVM processes from the platform under target/eclipse and checks its
 * start, lock, licence and exit behaviour from outside. Class setup starts an accepted client
 * whose preferences point to a community server running in this JVM, and waits until its workbench
 * has loaded. It then makes a second start on the same instance area, and a third start in its own
 * area. Test classes ride into the client in fragments of their host bundles. There Runner,
 * registered as a startup extension, runs them and writes a results file that one outer test
 * reads. Tests run in name order, and the last one ends the client.
 */
package com.ibm.collaboration.realtime.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ibm.collaboration.realtime.application.actions.ExitAppAction;
import com.ibm.collaboration.realtime.application.actions.OpenPreferencesAction;
import com.ibm.collaboration.realtime.application.strings.LogMessages;
import com.ibm.collaboration.realtime.application.strings.Messages;
import com.ibm.collaboration.realtime.capability.Capability;
import com.ibm.collaboration.realtime.capability.CapabilityUtil;
import com.ibm.collaboration.realtime.directory.bluepages.BluePagesPlugin;
import com.ibm.collaboration.realtime.im.community.Community;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.magiccarpet.MessageEvent;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventCode;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventConstants;
import com.ibm.collaboration.realtime.magiccarpet.StandardMessageEventConstants;
import com.ibm.collaboration.realtime.ui.util.ImageCache;
import com.ibm.collaboration.realtime.util.ProductVersion;

import communityserver.CommunityServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.help.internal.server.WebappManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tray;
import org.eclipse.swt.widgets.TrayItem;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the client as start.sh does (the platform laid out under target/eclipse, eclipse.vm set
 * so that the licence step runs; its terminal answers from a file) under the display of the build.
 * Two fragments made here bring {@link InClient} and the workbench plug-in's in-client tests into
 * the running client, whose {@link Runner} runs them there.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RTCApplicationTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The installation root. Its Start.java is what start() launches, and its
	 * configuration/config.ini is the base of every configuration made here.
	 */
	private static final File ECLIPSE = new File("target/eclipse").getAbsoluteFile();
	/**
	 * The accepted client's instance area, also used by the second start.
	 */
	private static File data;
	/**
	 * Lies inside data. Its appearance tells jobsPassInsideTheRunningClient that Runner has
	 * finished.
	 */
	private static File results;
	/**
	 * Alive through every test until uninstallerEndingTheWatcherClosesTheClient ends it.
	 */
	private static Process client;
	/**
	 * Stopped in stop() once all processes are gone.
	 */
	private static CommunityServer community;
	/** Started beside the client: a start declining the licence, a second start on the client's instance area. */
	private static File declinedData;
	private static Process declined, second;
	/** Where, in the instance area, the client writes the results of the tests it runs. */
	private static final String RESULTS = "in-client-results.txt";
	/** The test classes run inside the client, each with the bundle whose classes it tests. */
	private static final String[][] IN_CLIENT = { { "com.ibm.collaboration.realtime.application", "com.ibm.collaboration.realtime.application.RTCApplicationTest$InClient" },
			{ "com.ibm.collaboration.realtime.core", "com.ibm.collaboration.realtime.util.PACHelperTest" },
			{ "com.ibm.collaboration.realtime.core", "com.ibm.collaboration.realtime.util.AudioManagerTest" },
			{ "com.ibm.collaboration.realtime.core", "com.ibm.collaboration.realtime.util.ProductVersionTest" },
			{ "com.ibm.collaboration.realtime.activitymonitor", "com.ibm.collaboration.realtime.activitymonitor.PlatformActivityMonitorTest" },
			{ "com.ibm.collaboration.realtime.ui", "com.ibm.collaboration.realtime.people.internal.livenames.LiveNameServiceImplTest$InClient" },
			{ "com.ibm.notes.client", "com.ibm.workplace.noteswc.NoteswcPluginTest$InClient" } };

	/**
	 * Skips the whole class unless a display is set and the platform is laid out. The order
	 * matters. The server starts first so its port can be written into the preferences. The client
	 * must reach its workbench before the second start. The second start must end before the
	 * declined one begins.
	 */
	@BeforeClass
	public static void startAccepted() throws Exception {
		Assume.assumeTrue(System.getenv("DISPLAY") != null && new File(ECLIPSE, "Start.java").exists());
		data = tmp.newFolder("accepted");
		// stand-ins on the client's PATH: a sound player noting the file it plays, the display's idle time (a minute)
		File term = tmp.newFolder("accepted-term");
		script(new File(term, "paplay"), "echo \"$1\" > " + new File(term, "played"));
		script(new File(term, "xprintidle"), "echo 60000");
		results = new File(data, RESULTS);
		// the community server replacement the client logs in to (alice/alicepw)
		Properties users = new Properties();
		users.setProperty("alice", "alicepw|Alice Smith");
		// Per the login test in InClient, this policy is what turns the org tree preference on
		// after the client's first login.
		users.setProperty("policy.im.enableOrganizationTreeView", "true");
		community = new CommunityServer(users);
		File settings = new File(data, ".metadata/.plugins/org.eclipse.core.runtime/.settings");
		settings.mkdirs();
		// start(0) is given no fixed port, and the port it returns is written into the community
		// preferences, so the client connects to this server on loopback.
		Files.write(new File(settings, "com.ibm.collaboration.realtime.im.community.prefs").toPath(),
				("host=127.0.0.1\nport=" + community.start(0) + "\n").getBytes(StandardCharsets.ISO_8859_1));
		// Turns on application recording, whose posted records
		// startAfterAcceptanceOpensTheClientWithLockAndLogs looks for in the client's log.
		Files.write(new File(settings, "com.ibm.collaboration.realtime.prefs").toPath(), "enableAppRecording=true\n".getBytes(StandardCharsets.ISO_8859_1));
		client = start(data, "1", "-configuration", inClientConfiguration().getPath());
		File log = new File(data, "sametime.log");
		// Polls every 500 ms, up to 480 times or 4 minutes, until the log shows the workbench
		// advisor loaded. It fails at once if the client process has ended.
		for (int i = 0; i < 480 && !(log.exists() && read(log).contains("Workbench advisor loaded")); i++) {
			assertTrue("client ended early", client.isAlive());
			Thread.sleep(500);
		}
		// Started only after the first client holds the instance area, so this start meets that
		// client's lock.
		second = start(data, "1");
		// the two share the installation's configuration area: one at a time, or one may find it locked and end at once
		second.waitFor(60, TimeUnit.SECONDS);
		declinedData = tmp.newFolder("declined");
		declined = start(declinedData, "2");
	}

	/**
	 * Each started process is force-ended and awaited for up to 20 s. Processes still null because
	 * setup stopped early are skipped. The server stops last.
	 */
	@AfterClass
	public static void stop() throws Exception {
		for (Process p : new Process[] { client, declined, second }) {
			if (p != null) {
				p.destroyForcibly().waitFor(20, TimeUnit.SECONDS);
			}
		}
		if (community != null) {
			community.stop();
		}
	}

	/** The platform's configuration with a fragment per host of {@link #IN_CLIENT} holding its test classes. */
	static File inClientConfiguration() throws IOException {
		// Starts from the installed bundle list with its trailing newline trimmed, so each
		// fragment can be appended as a backslash-continued entry.
		StringBuilder ini = new StringBuilder(read(new File(ECLIPSE, "configuration/config.ini")).trim());
		for (String[] host : IN_CLIENT) {
			File fragment = new File(tmp.getRoot(), "test." + host[0]);
			// Example: RTCApplicationTest$InClient gives outer
			// com/ibm/collaboration/realtime/application/RTCApplicationTest. The fragment then
			// receives RTCApplicationTest.class and every RTCApplicationTest$*.class from
			// target/test-classes, which brings Runner along with InClient.
			String outer = host[1].split("\\$")[0].replace('.', '/');
			File pkg = new File(fragment, outer).getParentFile();
			pkg.mkdirs();
			String name = new File(outer).getName();
			for (File c : new File("target/test-classes/" + outer).getParentFile().listFiles((d, n) -> n.equals(name + ".class") || n.startsWith(name + "$"))) {
				Files.copy(c.toPath(), new File(pkg, c.getName()).toPath());
			}
			// A host listed more than once, such as core with three test classes, shares one
			// fragment. Later rows only copy their classes, and the manifest and the ini entry are
			// written once.
			if (new File(fragment, "META-INF").exists()) {
				continue;
			}
			new File(fragment, "META-INF").mkdirs();
			// Fragment-Host attaches the copied classes to the host bundle, so they load together
			// with the host's own classes through bundle.loadClass.
			Files.write(new File(fragment, "META-INF/MANIFEST.MF").toPath(), ("Manifest-Version: 1.0\nBundle-ManifestVersion: 2\n"
					+ "Bundle-SymbolicName: test." + host[0] + ";singleton:=true\nBundle-Version: 1.0.0\nFragment-Host: " + host[0] + "\n").getBytes(StandardCharsets.UTF_8));
			ini.append(",\\\n reference:file:").append(fragment.getAbsolutePath());
		}
		// Only the first host's fragment gets this fragment.xml. Its startup extension names
		// Runner, so the client runs Runner once.
		Files.write(new File(tmp.getRoot(), "test." + IN_CLIENT[0][0] + "/fragment.xml").toPath(), ("<?xml version=\"1.0\"?><fragment>"
				+ "<extension point=\"org.eclipse.ui.startup\"><startup class=\"" + Runner.class.getName() + "\"/></extension></fragment>").getBytes(StandardCharsets.UTF_8));
		// The method is meant to be called once per run. A second call would fail copying onto
		// class files already there and creating the configuration folder again.
		File configuration = tmp.newFolder("configuration");
		Files.write(new File(configuration, "config.ini").toPath(), (ini + "\n").getBytes(StandardCharsets.UTF_8));
		return configuration;
	}

	/**
	 * Launches one client JVM on the given instance area. A folder named after the instance with a
	 * -term suffix, placed beside it, receives the answer file and a uxterm script. The script
	 * drops its first argument and runs the rest with the answer file as standard input. That
	 * folder is put first on PATH, so scripts placed there (uxterm, and those startAccepted adds)
	 * are found before installed programs of the same name. All process output goes to out.txt in
	 * that folder.
	 */
	static Process start(File instance, String answer, String... more) throws IOException {
		File term = new File(instance.getParentFile(), instance.getName() + "-term");
		term.mkdirs();
		Files.write(new File(term, "answer").toPath(), (answer + "\n").getBytes(StandardCharsets.UTF_8));
		script(new File(term, "uxterm"), "shift\nexec \"$@\" < " + term + "/answer");
		String java = System.getProperty("java.home") + "/bin/java";
		List<String> cmd = new ArrayList<String>();
		cmd.add(java);
		cmd.add("-Declipse.vm=" + java);
		cmd.add("-Dskip.vm.check=true");
		cmd.add("-Dosgi.install.area=file:" + ECLIPSE + "/");
		// Each list(...)[0] takes the first jar matching a prefix, and throws if none matches.
		// JUnit and Hamcrest come from wherever this JVM loaded them.
		cmd.add("-cp");
		// as start.sh; and JUnit for the tests inside the client ({@link Runner})
		cmd.add(ECLIPSE + "/plugins/" + new File(ECLIPSE, "plugins").list((d, n) -> n.startsWith("org.eclipse.osgi-"))[0] + ":" + ECLIPSE + "/lib/"
				+ new File(ECLIPSE, "lib").list((d, n) -> n.startsWith("javax.servlet-api-"))[0] + ":" + ECLIPSE + "/lib/*:" + ECLIPSE + "/plugins/"
				+ new File(ECLIPSE, "plugins").list((d, n) -> n.startsWith("ecj-"))[0] + ":"
				+ Test.class.getProtectionDomain().getCodeSource().getLocation().getPath() + ":"
				+ org.hamcrest.Matcher.class.getProtectionDomain().getCodeSource().getLocation().getPath());
		// Start.java is run as a single-file source program, so the JVM compiles it at launch. The
		// arguments after it are passed to it.
		cmd.add(ECLIPSE + "/Start.java");
		cmd.add("-data");
		cmd.add(instance.getPath());
		cmd.addAll(Arrays.asList(more));
		ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(new File(term, "out.txt"));
		pb.environment().put("PATH", term + ":" + System.getenv("PATH"));
		return pb.start();
	}

	static void script(File f, String body) throws IOException {
		Files.write(f.toPath(), ("#!/bin/sh\n" + body + "\n").getBytes(StandardCharsets.UTF_8));
		f.setExecutable(true);
	}

	/**
	 * Reads the whole file as UTF-8 and throws if it is missing. Callers that may run before the
	 * file exists check exists() first.
	 */
	static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * LapInvoker, given the installation's lap folder and this instance area, must find the
	 * licence already accepted. The lock file and the first launch log must exist while the client
	 * is still running.
	 */
	@Test
	public void startAfterAcceptanceOpensTheClientWithLockAndLogs() throws Exception {
		assertTrue(client.isAlive());
		assertTrue(new LapInvoker(ECLIPSE + "/lap", data.getPath()).alreadyAccepted());
		assertTrue(new File(data, "Sametime.lck").exists());
		assertTrue(new File(data, "sametimeLaunch.log.0").exists());
		String log = read(new File(data, "sametime.log"));
		assertTrue(log.contains("Workbench advisor loaded: " + RTCWorkbenchAdvisor.class.getName()));
		// the client's start, with application recording on, posts its records
		assertTrue(log.contains(LogMessages.RTCEventHandler_8 + "os/name:" + System.getProperty("os.name")));
	}

	/**
	 * The second start was already awaited in setup. Here it must have ended with code 0. All
	 * files starting with sametimeLaunch.log. are joined and must contain RTCApplication_55, and
	 * the first client must still be alive.
	 */
	@Test
	public void secondStartOnTheSameInstanceAreaLogsAndExits() throws Exception {
		assertTrue(second.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, second.exitValue());
		StringBuilder launchLogs = new StringBuilder();
		for (File f : data.listFiles((d, n) -> n.startsWith("sametimeLaunch.log."))) {
			launchLogs.append(read(f));
		}
		// On failure the message shows out.txt from data's term folder, the file the second
		// start's output was redirected to.
		assertTrue(read(new File(data.getParentFile(), data.getName() + "-term/out.txt")), launchLogs.toString().contains(LogMessages.RTCApplication_55));
		assertTrue(client.isAlive());
	}

	@Test
	public void declinedLicenceEndsTheClientBeforeItStarts() throws Exception {
		assertTrue(declined.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, declined.exitValue());
		assertFalse(new File(declinedData, "license/status.dat").exists());
		assertFalse(new File(declinedData, "sametime.log").exists());
		assertFalse(new File(declinedData, "sametimeLaunch.log.0").exists());
	}

	@Test
	public void dirRtlGivesRightToLeftOrientation() throws Exception {
		System.setProperty(RTCApplication.SYSTEM_PROPERTY_INSTANCE_LOCATION, tmp.newFolder("orientation").getPath());
		Method m = RTCApplication.class.getDeclaredMethod("getCommandLineOrientation", String[].class);
		m.setAccessible(true);
		RTCApplication app = new RTCApplication();
		assertEquals(SWT.RIGHT_TO_LEFT, m.invoke(app, (Object) new String[] { "-data", "x", "-dir", "rtl" }));
		assertEquals("rtl", System.getProperty("eclipse.orientation"));
		assertEquals(0, m.invoke(app, (Object) new String[] { "-dir" }));
		System.clearProperty("eclipse.orientation");
	}

	@Test
	public void jobsPassInsideTheRunningClient() throws Exception {
		for (int i = 0; i < 480 && !results.exists(); i++) {
			Thread.sleep(500);
		}
		File log = new File(data, ".metadata/.log");
		String r = results.exists() ? read(results) : "no results; " + (log.exists() ? read(log) : "");
		assertTrue(r, r.endsWith(", failed 0\n"));
	}

	/** Runs last (the tests run in the order of their names): the client ends. */
	@Test
	public void uninstallerEndingTheWatcherClosesTheClient() throws Exception {
		// Finds the client's descendant process whose command line holds
		// LinuxUninstallListener.PREFIX; get() throws if there is none. Ending it must make the
		// client exit with code 0 within 60 s.
		ProcessHandle watcher = client.descendants().filter(p -> p.info().commandLine().orElse("").contains(LinuxUninstallListener.PREFIX))
				.findFirst().get();
		assertTrue(watcher.destroy());
		assertTrue(client.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, client.exitValue());
	}

	/** Runs, inside the client once its window is open, the tests of {@link #IN_CLIENT}. */
	public static class Runner implements IStartup {
		/**
		 * Runs on the startup thread, not the display thread, which is why the in-client tests go
		 * through syncExec and asyncExec for UI work. All classes are loaded first and then run in
		 * one JUnit run. Any throwable becomes the line 'run 0, failed 1', so the outer test still
		 * sees a failure.
		 */
		public void earlyStartup() {
			StringBuilder out = new StringBuilder();
			try {
				List<Class<?>> classes = new ArrayList<Class<?>>();
				for (String[] host : IN_CLIENT) {
					// the bundles the client starts itself are waited for: loading a class would start them here
					Bundle bundle = Platform.getBundle(host[0]);
					// For a bundle with an activation policy, waits up to 80 × 250 ms, 20 s, until
					// it is ACTIVE. Bundles without the header are loaded at once.
					for (int i = 0; i < 80 && bundle.getHeaders().get("Bundle-ActivationPolicy") != null && bundle.getState() != Bundle.ACTIVE; i++) {
						Thread.sleep(250);
					}
					classes.add(bundle.loadClass(host[1]));
				}
				Result r = JUnitCore.runClasses(classes.toArray(new Class<?>[0]));
				for (Failure f : r.getFailures()) {
					out.append(f.getTestHeader()).append(": ").append(f.getTrace()).append('\n');
				}
				// The file always ends with 'run N, failed M', the line the outer test checks
				// against.
				out.append("run ").append(r.getRunCount()).append(", failed ").append(r.getFailureCount()).append('\n');
			} catch (Throwable t) {
				out.append(t).append("\nrun 0, failed 1\n");
			}
			try {
				File f = new File(Platform.getInstanceLocation().getURL().getPath(), RESULTS);
				// Written to a .part file and then renamed, so the outer test, which polls for the
				// final name, never reads a half-written file.
				File part = new File(f.getPath() + ".part");
				Files.write(part.toPath(), out.toString().getBytes(StandardCharsets.UTF_8));
				part.renameTo(f);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** The client's jobs, tested inside the running client. */
	public static class InClient {
		/**
		 * Read when the class initialises, which is when the JUnit run in Runner first touches
		 * InClient inside the client.
		 */
		private static final Display DISPLAY = PlatformUI.getWorkbench().getDisplay();

		interface UiCall<T> {
			T call() throws Exception;
		}

		/**
		 * Runs the call on the display thread and waits for it. The result passes through a
		 * one-element list because the lambda cannot assign a local variable. A null result is
		 * stored and returned as null. Checked exceptions are wrapped unchecked so the Runnable
		 * can throw them.
		 */
		static <T> T ui(final UiCall<T> call) {
			final List<T> result = new ArrayList<T>();
			DISPLAY.syncExec(() -> {
				try {
					result.add(call.call());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			return result.get(0);
		}

		/** The first shell, polled for up to 10 s, of the given title. */
		static Shell shell(final String title) throws InterruptedException {
			return shell(s -> title.equals(s.getText()));
		}

		/** The first visible shell, polled for up to 10 s, that the test accepts. */
		static Shell shell(final Predicate<Shell> test) throws InterruptedException {
			// Makes 40 tries at 250 ms. Each try scans the display's shells on the display thread.
			// Returns null after about 10 s without a match.
			for (int i = 0; i < 40; i++) {
				Shell found = ui(() -> {
					for (Shell s : DISPLAY.getShells()) {
						if (test.test(s) && s.isVisible()) {
							return s;
						}
					}
					return null;
				});
				if (found != null) {
					return found;
				}
				Thread.sleep(250);
			}
			return null;
		}

		/**
		 * Depth-first search for the button whose data equals the id. JFace dialogs store each
		 * button's id as its data, so both IDialogConstants ids and a MessageDialog's button index
		 * such as 1 match. Call it on the display thread.
		 */
		static Button button(Composite parent, int id) {
			for (Control c : parent.getChildren()) {
				Button b = c instanceof Button && Integer.valueOf(id).equals(c.getData()) ? (Button) c
						: c instanceof Composite ? button((Composite) c, id) : null;
				if (b != null) {
					return b;
				}
			}
			return null;
		}

		/** Polls the condition for up to 10 s. */
		static void await(BooleanSupplier condition) throws InterruptedException {
			for (int i = 0; i < 40 && !condition.getAsBoolean(); i++) {
				Thread.sleep(250);
			}
			assertTrue(condition.getAsBoolean());
		}

		/** The tray's menu as a right click on the tray icon shows it (call on the display thread). */
		static Menu trayMenu(TrayItem trayItem) throws Exception {
			// Fires the tray item's MenuDetect listeners as a right click does. The menu is then
			// read from RTCMenuManager's private static trayMenuMgr and sent Show so its items are
			// built.
			trayItem.notifyListeners(SWT.MenuDetect, new Event());
			Field manager = RTCMenuManager.class.getDeclaredField("trayMenuMgr");
			manager.setAccessible(true);
			Menu menu = ((MenuManager) manager.get(null)).getMenu();
			menu.notifyListeners(SWT.Show, new Event());
			return menu;
		}

		/** Selects the item of the menu whose label, without its mnemonic, starts with the text; the menu closes. */
		static void select(Menu menu, String text) {
			for (MenuItem item : menu.getItems()) {
				// Both sides drop '&', so mnemonic markers do not affect the prefix match. A
				// disabled item fails the assertion instead of being selected.
				if (item.getText().replace("&", "").startsWith(text.replace("&", ""))) {
					assertTrue(item.isEnabled());
					item.notifyListeners(SWT.Selection, new Event());
					menu.setVisible(false);
					return;
				}
			}
			throw new AssertionError("no item " + text);
		}

		/** Chooses the item of a menu of the main window's menu bar as a click does; the choice runs on after this returns. */
		static void chooseFromMenuBar(final String menu, final String item) {
			// asyncExec lets the caller poll for the dialog the choice opens. A modal dialog would
			// hold a syncExec until it closed. Every top-level menu whose label matches, ignoring
			// '&', is searched, and only in the first workbench window.
			DISPLAY.asyncExec(() -> {
				for (MenuItem m : PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell().getMenuBar().getItems()) {
					if (m.getText().replace("&", "").equals(menu.replace("&", ""))) {
						m.getMenu().notifyListeners(SWT.Show, new Event());
						select(m.getMenu(), item);
					}
				}
			});
		}

		/** Collects the controls of the type under the parent. */
		static void controls(Composite parent, Class<?> type, List<Control> found) {
			// A control of the type is collected without searching its children. Other controls
			// are descended into only if they are composites. The order is depth-first in child
			// order, which the get(0) and get(1) calls in the tests rely on.
			for (Control c : parent.getChildren()) {
				if (type.isInstance(c)) {
					found.add(c);
				} else if (c instanceof Composite) {
					controls((Composite) c, type, found);
				}
			}
		}

		/** The client's tray item, polled for up to 10 s. */
		static TrayItem trayItem() throws InterruptedException {
			TrayItem item = null;
			for (int i = 0; i < 40 && item == null; i++) {
				item = ui(() -> {
					Tray tray = DISPLAY.getSystemTray();
					return tray != null && tray.getItemCount() > 0 ? tray.getItem(0) : null;
				});
				// Sleeps only while no tray item is found. A display without a tray yields null
				// after about 10 s.
				Thread.sleep(item == null ? 250 : 0);
			}
			return item;
		}

		@Test
		public void trayShowsTheProductAndTakesTheTrayActionsOfTheActionSets() throws Exception {
			final TrayItem trayItem = trayItem();
			assertNotNull(trayItem);
			assertTrue(ui(() -> trayItem.getToolTipText()).startsWith(NLS.bind(Messages.ibmLotusSametimeConnectVersion, "8.5.2")));
			boolean exit = false;
			for (Object a : RTCMenuManager.getInstance().getTrayMenuActions()) {
				TrayMenuAction action = (TrayMenuAction) a;
				// At least one tray action must have the path sametime/end and an ExitAppAction
				// delegate.
				exit |= action.getPath().equals("sametime/end") && action.getActionDelegate() instanceof ExitAppAction;
			}
			assertTrue(exit);
		}

		@Test
		public void trayUpdateEventPutsItsTextUnderTheProduct() throws Exception {
			final TrayItem trayItem = trayItem();
			assertNotNull(trayItem);
			// The update carries '&Available'. The expected tooltip is the product line, a
			// newline, then 'Available' with the '&' dropped.
			MessageEvent update = new MessageEvent(new MessageEventCode("/app/systemtray/update"));
			update.setProperty("toolTipText", "&Available");
			update.post();
			String expected = NLS.bind(Messages.ibmLotusSametimeConnectVersion, "8.5.2") + "\nAvailable";
			for (int i = 0; i < 40 && !expected.equals(ui(() -> trayItem.getToolTipText())); i++) {
				Thread.sleep(250);
			}
			assertEquals(expected, ui(() -> trayItem.getToolTipText()));
		}

		@Test
		public void orgTreePreferenceSwitchesItsActivity() throws Exception {
			// Writes the org tree preference, and each time waits up to 10 s for the workbench's
			// enabled activities to follow, first on and then off.
			InstanceScope.INSTANCE.getNode("com.ibm.collaboration.realtime").putBoolean(SametimeActivityHelper.PREF_ENABLE_ORGTREE, true);
			assertTrue(activityBecomes(true));
			InstanceScope.INSTANCE.getNode("com.ibm.collaboration.realtime").putBoolean(SametimeActivityHelper.PREF_ENABLE_ORGTREE, false);
			assertTrue(activityBecomes(false));
		}

		private boolean activityBecomes(boolean enabled) throws InterruptedException {
			for (int i = 0; i < 40; i++) {
				if (ui(() -> PlatformUI.getWorkbench().getActivitySupport().getActivityManager().getEnabledActivityIds()
						.contains(SametimeActivityHelper.ACTIVITY_ID_ORGTREE)) == enabled) {
					return true;
				}
				Thread.sleep(250);
			}
			return false;
		}

		@Test
		public void aboutBoxOpensAndClosesOnAClick() throws Exception {
			chooseFromMenuBar(Messages.Help, Messages.about_sametime_dots);
			final Shell about = shell(Messages.about_sametime_dots);
			assertNotNull(about);
			ui(() -> {
				((Composite) about.getChildren()[0]).getChildren()[0].notifyListeners(SWT.MouseDown, new Event());
				return null;
			});
			assertTrue(ui(() -> about.isDisposed()));
		}

		@Test
		public void toolsMenuHoldsTheWindowActionsOfThePlugins() throws Exception {
			// a bare item of a menu bar answers no click under GTK: the action sets' window actions are in a menu
			String items = ui(() -> {
				StringBuilder found = new StringBuilder();
				for (MenuItem m : PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell().getMenuBar().getItems()) {
					if (m.getMenu() == null) {
						found.append("bare:");
					} else if (m.getText().equals(Messages.Tools)) {
						m.getMenu().notifyListeners(SWT.Show, new Event());
						for (MenuItem item : m.getMenu().getItems()) {
							found.append(item.getText()).append('|');
						}
					}
				}
				return found.toString();
			});
			// Passes only when the Tools menu lists both actions and every top-level item has a
			// menu.
			assertTrue(items, items.contains("Invite to Call...|") && items.contains("Manage Chat Rooms...|") && !items.contains("bare:"));
		}

		@Test
		public void preferencePagesTheClientHidesAreRemovedFromTheWorkbench() throws Exception {
			final PreferenceManager pages = PlatformUI.getWorkbench().getPreferenceManager();
			// Polls for up to 10 s until the call preference page is gone. The notification page
			// must still be present.
			for (int i = 0; i < 40 && ui(() -> pages.find("com.ibm.collaboration.realtime.telephony.ui.preferences.TelephonyAudioVideoPreferencePage")) != null; i++) {
				Thread.sleep(250);
			}
			assertEquals(null, ui(() -> pages.find("com.ibm.collaboration.realtime.telephony.ui.preferences.TelephonyAudioVideoPreferencePage")));
			assertNotNull(ui(() -> pages.find("com.ibm.workplace.noteswc.preferences.notification")));
		}

		@Test
		public void helpContentsStartsTheHelpServerThatServesTheHelpPages() throws Exception {
			chooseFromMenuBar(Messages.Help, "Help Contents");
			final Shell help = shell("Help - Sametime");
			assertNotNull(help);
			// Asks the help server, on the port WebappManager reports, for index.jsp. It must
			// answer 200 with a page containing a frameset, after which the help shell is closed.
			HttpURLConnection index = (HttpURLConnection) new URL("http://127.0.0.1:" + WebappManager.getPort() + "/help/index.jsp").openConnection();
			assertEquals(200, index.getResponseCode());
			assertTrue(new String(index.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("<frameset"));
			ui(() -> {
				help.close();
				return null;
			});
		}

		@Test
		public void preferencesOpenThePreferenceDialog() throws Exception {
			// The item label comes from a new OpenPreferencesAction created on the display thread,
			// so the match follows that action's own text.
			chooseFromMenuBar(Messages.lotus_sametime, ui(() -> new OpenPreferencesAction(PlatformUI.getWorkbench().getWorkbenchWindows()[0]).getText()));
			// The preference dialog's shell is recognised by its data being the PreferenceDialog.
			// close() must return true.
			final Shell dialog = shell(s -> s.getData() instanceof PreferenceDialog);
			assertNotNull(dialog);
			assertTrue(ui(() -> ((PreferenceDialog) dialog.getData()).close()));
		}

		@Test
		public void trayClickWithoutDefaultActionOpensThePluginList() throws Exception {
			final TrayItem trayItem = trayItem();
			assertNotNull(trayItem);
			// A selection on the tray item with no default action must open the plugin list. Its
			// first radio button, the directory's, then becomes the default action.
			ui(() -> {
				trayItem.notifyListeners(SWT.Selection, new Event());
				return null;
			});
			final Shell list = shell("Sametime Plugins");
			assertNotNull(list);
			// the directory's tray action is listed: its radio button makes it the action of a click on the tray icon
			ui(() -> {
				List<Control> radios = new ArrayList<Control>();
				controls(list, Button.class, radios);
				radios.get(0).notifyListeners(SWT.Selection, new Event());
				list.close();
				return null;
			});
			assertEquals("com.ibm.collaboration.realtime.directory.bluepages.actions.tray.SystemTrayAction", RTCMainPlugin.getDefault().getPref("defaultActionId"));
			// Cleared so that later tray clicks open the list again instead of running the
			// directory action.
			RTCMainPlugin.getDefault().storePref("defaultActionId", "");
			// the tray menu has it too, disabled while no community is on the directory's host
			assertEquals("false", ui(() -> {
				// The tray menu is built on the display thread and hidden at once. 'Directory...'
				// must report disabled; 'none' means the item was not found.
				Menu menu = trayMenu(trayItem);
				menu.setVisible(false);
				for (MenuItem item : menu.getItems()) {
					if (item.getText().equals("Directory...")) {
						return String.valueOf(item.isEnabled());
					}
				}
				return "none";
			}));
		}

		/** The directory's tray action, greyed while no community is on its host, runs neither from its label nor as the default. */
		@Test
		public void greyedTrayActionRunsNeitherFromThePluginListNorFromTheTrayIcon() throws Exception {
			final TrayItem trayItem = trayItem();
			assertNotNull(trayItem);
			final String id = "com.ibm.collaboration.realtime.directory.bluepages.actions.tray.SystemTrayAction";
			// Found by id among the tray actions on the display thread. It is null if absent,
			// which fails at the first use.
			final TrayMenuAction directory = ui(() -> {
				for (Object a : RTCMenuManager.getInstance().getTrayMenuActions()) {
					if (id.equals(((TrayMenuAction) a).getId())) {
						return (TrayMenuAction) a;
					}
				}
				return null;
			});
			RTCMainPlugin.getDefault().storePref("defaultActionId", "");
			ui(() -> {
				// as before the tray menu's first opening, which asks the action its state
				directory.setEnabled(true);
				trayItem.notifyListeners(SWT.Selection, new Event());
				return null;
			});
			final Shell list = shell("Sametime Plugins");
			assertNotNull(list);
			ui(() -> {
				// Before each trigger the action is enabled again. It is then triggered by a
				// MouseUp on the list's first label, and again by a tray click with it as the
				// default. Afterwards the action must be disabled and the directory plug-in must
				// report itself not open.
				List<Control> labels = new ArrayList<Control>();
				controls(list, CLabel.class, labels);
				directory.setEnabled(true);
				labels.get(0).notifyListeners(SWT.MouseUp, new Event());
				list.close();
				RTCMainPlugin.getDefault().storePref("defaultActionId", id);
				directory.setEnabled(true);
				trayItem.notifyListeners(SWT.Selection, new Event());
				return null;
			});
			// Reset so the other tray tests find no default action.
			RTCMainPlugin.getDefault().storePref("defaultActionId", "");
			assertFalse(directory.isEnabled());
			assertFalse(BluePagesPlugin.getDefault().getIsOpen());
		}

		@Test
		public void trayLogsInSetsTheStatusAndLogsOutAndTheLoginRegistersTheCapabilities() throws Exception {
			final TrayItem trayItem = trayItem();
			assertNotNull(trayItem);
			final Community community = CommunityUtil.getDefaultCommunity();
			ui(() -> {
				// Chooses login from the tray menu by its label. In the login dialog, the first
				// and second Text fields found take the user id and the password.
				select(trayMenu(trayItem), com.ibm.collaboration.realtime.login.strings.Messages.login);
				return null;
			});
			final Shell login = shell(com.ibm.collaboration.realtime.login.strings.Messages.login_title);
			assertNotNull(login);
			ui(() -> {
				List<Control> fields = new ArrayList<Control>();
				controls(login, Text.class, fields);
				((Text) fields.get(0)).setText("alice");
				((Text) fields.get(1)).setText("alicepw");
				button(login, IDialogConstants.OK_ID).notifyListeners(SWT.Selection, new Event());
				return null;
			});
			await(community::isLoggedIn);
			// the call preference pages the client took out at its start come back with the login, and go with the logout
			final String callPages = "com.ibm.collaboration.realtime.telephony.ui.preferences.TelephonyAudioVideoPreferencePage";
			await(() -> ui(() -> PlatformUI.getWorkbench().getPreferenceManager().find(callPages)) != null);
			// The product version capability must carry the release and the core build tag, joined
			// by a comma.
			final String version = ProductVersion.getRelease() + "," + ProductVersion.getCoreBuildTag();
			await(() -> CapabilityUtil.getCapabilities().stream().anyMatch(c -> ((Capability) c).getId().equals("com.ibm.st.cap.prodVersion")
					&& ((Capability) c).getValue().equals(version)));
			// the organization tree's policy the server sends at the client's first login becomes its preference
			await(() -> InstanceScope.INSTANCE.getNode("com.ibm.collaboration.realtime").getBoolean(SametimeActivityHelper.PREF_ENABLE_ORGTREE, false));
			// Cleared once seen, so the preference no longer holds the value the policy set.
			InstanceScope.INSTANCE.getNode("com.ibm.collaboration.realtime").putBoolean(SametimeActivityHelper.PREF_ENABLE_ORGTREE, false);

			ui(() -> {
				Menu menu = trayMenu(trayItem);
				for (MenuItem item : menu.getItems()) {
					// Show builds the away submenu's items before this community's name is chosen
					// from them.
					if (item.getText().replace("&", "").startsWith(Messages.i_am_away.replace("&", ""))) {
						item.getMenu().notifyListeners(SWT.Show, new Event());
						select(item.getMenu(), community.getName());
						// as the submenu closes
						item.getMenu().notifyListeners(SWT.Hide, new Event());
					}
				}
				menu.setVisible(false);
				return null;
			});
			await(() -> "away".equals(community.getStatus()));
			// opened again, the submenu checks the community where the status is now set
			await(() -> ui(() -> {
				Menu menu = trayMenu(trayItem);
				menu.setVisible(false);
				for (MenuItem item : menu.getItems()) {
					if (item.getText().replace("&", "").startsWith(Messages.i_am_away.replace("&", ""))) {
						item.getMenu().notifyListeners(SWT.Show, new Event());
						return item.getMenu().getItem(0).getSelection();
					}
				}
				return false;
			}));
			// Images are compared by identity, so the tray must show the cached away image itself.
			final Image away = ui(() -> ImageCache.getImage(ImageCache.IMAGE_ST_LOGO_AWAY));
			await(() -> ui(() -> trayItem.getImage()) == away);

			ui(() -> {
				select(trayMenu(trayItem), com.ibm.collaboration.realtime.login.strings.Messages.logout);
				return null;
			});
			await(() -> !community.isLoggedIn());
			await(() -> ui(() -> PlatformUI.getWorkbench().getPreferenceManager().find(callPages)) == null);
			final Image offline = ui(() -> ImageCache.getImage(ImageCache.IMAGE_ST_LOGO_OFFLINE));
			await(() -> ui(() -> trayItem.getImage()) == offline);
		}

		@Test
		public void restartRequestWhileAChatIsOpenAsksAndNoKeepsTheClient() throws Exception {
			// Posting ImWindowOpened raises the event handler's open chat count without any real
			// chat window.
			new MessageEvent(MessageEventConstants.ImWindowOpened).post();
			await(() -> RTCEventHandler.getOpenChatWindowCount() > 0);
			new MessageEvent(StandardMessageEventConstants.RestartClientRequest).post();
			// The question is recognised as a MessageDialog whose shell title is the product name.
			final Shell question = shell(s -> s.getData() instanceof MessageDialog && Messages.ibmLotusSametimeConnect.equals(s.getText()));
			assertNotNull(question);
			ui(() -> {
				// the second button, No
				button(question, 1).notifyListeners(SWT.Selection, new Event());
				return null;
			});
			// The closing event brings the count back to 0, so other tests see no open chat.
			new MessageEvent(MessageEventConstants.ImWindowClosed).post();
			await(() -> RTCEventHandler.getOpenChatWindowCount() == 0);
			assertFalse(ui(() -> PlatformUI.getWorkbench().isClosing()));
		}

		@Test
		public void exitAskedAndAnsweredNoKeepsTheClientAndStoresTheToggle() throws Exception {
			assertNotNull(ui(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow()));
			// Exit runs asynchronously, so the dialog is polled for. Its toggle is checked before
			// No is pressed, and after closing the client must store showexitpopup as false while
			// the workbench keeps running.
			chooseFromMenuBar(Messages.lotus_sametime, "Exit");
			final Shell dialog = shell(Messages.exit_popup_title);
			assertNotNull(dialog);
			ui(() -> {
				((MessageDialogWithToggle) dialog.getData()).setToggleState(true);
				button(dialog, IDialogConstants.NO_ID).notifyListeners(SWT.Selection, new Event());
				return null;
			});
			// the answer is stored once the dialog has closed
			await(() -> "false".equals(RTCMainPlugin.getDefault().getPref("showexitpopup")));
			assertFalse(ui(() -> PlatformUI.getWorkbench().isClosing()));
		}
	}
}
