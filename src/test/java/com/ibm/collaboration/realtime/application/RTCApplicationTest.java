package com.ibm.collaboration.realtime.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.collaboration.realtime.application.strings.LogMessages;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.eclipse.swt.SWT;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the client as start.sh does (the platform laid out under target/eclipse, eclipse.vm set
 * so that the licence step runs; its terminal answers from a file) under the display of the build.
 */
public class RTCApplicationTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static final File ECLIPSE = new File("target/eclipse").getAbsoluteFile();
	private static File data;
	private static Process client;

	@BeforeClass
	public static void startAccepted() throws Exception {
		Assume.assumeTrue(System.getenv("DISPLAY") != null && new File(ECLIPSE, "Start.java").exists());
		data = tmp.newFolder("accepted");
		client = start(data, "1");
		File log = new File(data, "sametime.log");
		for (int i = 0; i < 120 && !(log.exists() && read(log).contains("Workbench advisor loaded")); i++) {
			assertTrue("client ended early", client.isAlive());
			Thread.sleep(500);
		}
	}

	@AfterClass
	public static void stop() throws Exception {
		if (client != null) {
			client.destroyForcibly().waitFor(20, TimeUnit.SECONDS);
		}
	}

	static Process start(File instance, String answer, String... more) throws IOException {
		File term = new File(instance.getParentFile(), instance.getName() + "-term");
		term.mkdirs();
		Files.write(new File(term, "answer").toPath(), (answer + "\n").getBytes(StandardCharsets.UTF_8));
		File uxterm = new File(term, "uxterm");
		Files.write(uxterm.toPath(), ("#!/bin/sh\nshift\nexec \"$@\" < " + term + "/answer\n").getBytes(StandardCharsets.UTF_8));
		uxterm.setExecutable(true);
		String java = System.getProperty("java.home") + "/bin/java";
		List<String> cmd = new ArrayList<String>();
		cmd.add(java);
		cmd.add("-Declipse.vm=" + java);
		cmd.add("-Dskip.vm.check=true");
		cmd.add("-Dosgi.install.area=file:" + ECLIPSE + "/");
		cmd.add("-cp");
		cmd.add(ECLIPSE + "/plugins/" + new File(ECLIPSE, "plugins").list((d, n) -> n.startsWith("org.eclipse.osgi-"))[0] + ":" + ECLIPSE + "/lib/*");
		cmd.add(ECLIPSE + "/Start.java");
		cmd.add("-data");
		cmd.add(instance.getPath());
		cmd.addAll(Arrays.asList(more));
		ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(new File(term, "out.txt"));
		pb.environment().put("PATH", term + ":" + System.getenv("PATH"));
		return pb.start();
	}

	static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void startAfterAcceptanceOpensTheClientWithLockAndLogs() throws Exception {
		assertTrue(client.isAlive());
		assertTrue(new LapInvoker(ECLIPSE + "/lap", data.getPath()).alreadyAccepted());
		assertTrue(new File(data, "Sametime.lck").exists());
		assertTrue(new File(data, "sametimeLaunch.log.0").exists());
		String log = read(new File(data, "sametime.log"));
		assertTrue(log.contains("Workbench advisor loaded: " + RTCWorkbenchAdvisor.class.getName()));
	}

	@Test
	public void secondStartOnTheSameInstanceAreaLogsAndExits() throws Exception {
		Process second = start(data, "1");
		assertTrue(second.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, second.exitValue());
		StringBuilder launchLogs = new StringBuilder();
		for (File f : data.listFiles((d, n) -> n.startsWith("sametimeLaunch.log."))) {
			launchLogs.append(read(f));
		}
		assertTrue(launchLogs.toString().contains(LogMessages.RTCApplication_55));
		assertTrue(client.isAlive());
	}

	@Test
	public void declinedLicenceEndsTheClientBeforeItStarts() throws Exception {
		File fresh = tmp.newFolder("declined");
		Process p = start(fresh, "2");
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, p.exitValue());
		assertFalse(new File(fresh, "license/status.dat").exists());
		assertFalse(new File(fresh, "sametime.log").exists());
		assertFalse(new File(fresh, "sametimeLaunch.log.0").exists());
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
}
