package com.ibm.ice.api;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class IceSessionTest {

	/**
	 * Host candidates come from non-loopback addresses only, so the example
	 * runs in a network namespace of its own with an address added on its lo.
	 */
	@Test
	public void twoFullAgentsEndReadyToUseAndCarryData() throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		Process process = new ProcessBuilder("unshare", "-rn", "sh", "-c",
				"ip link set lo up && ip addr add 198.18.0.1/32 dev lo && exec \"$0\" -cp \"$1\" com.ibm.network.examples.IceExample",
				java, classPath).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(process.waitFor(90, TimeUnit.SECONDS));
		assertTrue(output, output.contains("received: hello"));
	}
}
