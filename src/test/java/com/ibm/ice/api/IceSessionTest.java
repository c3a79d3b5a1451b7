/*
 * Runs the ICE example in a child JVM inside a fresh user and network namespace, then checks its
 * printed output for the selected candidate type and the received data. One test instead closes a
 * session in this JVM and checks that its short-term password is gone.
 */
package com.ibm.ice.api;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.ibm.ice.impl.ICEPasswordsManager;

/**
 * Host candidates come from non-loopback addresses only, so each example runs
 * in a network namespace of its own with an address added on its lo.
 */
public class IceSessionTest {

	@Test
	public void twoFullAgentsEndReadyToUseAndCarryData() throws Exception {
		String output = runExample("", "");
		assertTrue(output, output.contains("selected: host"));
		assertTrue(output, output.contains("received: hello"));
	}

	@Test
	public void aFullAgentChecksALiteAgentAndCarriesData() throws Exception {
		// Passes a lite: argument carrying the address added on lo, so that one of the two agents
		// runs as a lite agent.
		String output = runExample("", " com.ibm.network.examples.IceExample lite:198.18.0.1");
		assertTrue(output, output.contains("received: hello"));
	}

	/** A session closed before it got a media session no longer answers checks for its user name. */
	@Test
	public void aSessionClosedBeforeCreatingMediaSessionsGivesUpItsPassword() {
		// The listener does nothing, and no media session is created before the session is closed.
		IceSession session = IceFactory.getInstance().createIceSession((sessions, ice) -> { }, IceSupportMode.Full, null,
				new Properties());
		String userName = session.getLocalUserName();
		session.closeIceSession();
		assertNull(ICEPasswordsManager.getInstance().getShortTermPassword(userName));
	}

	/**
	 * Starts a TURN server in the background on the address added on lo, with no auth and no TLS,
	 * discarding its output. The sleep gives it a second to start listening before the example
	 * runs.
	 */
	private static final String TURN_SERVER = "turnserver -n --listening-ip=198.18.0.1 --relay-ip=198.18.0.1 --listening-port=3478"
			+ " --no-auth --no-tls --no-dtls --allow-loopback-peers --no-cli >/dev/null 2>&1 & sleep 1;";

	@Test
	public void relayedCandidatesFromATurnAllocationCarryData() throws Exception {
		String output = runExample(TURN_SERVER,
				" -Ddel_all_local_candidate_but=relay com.ibm.network.examples.IceExample 198.18.0.1:3478");
		assertTrue(output, output.contains("selected: relay"));
		assertTrue(output, output.contains("received: hello"));
		assertTrue(output, output.contains("received 4 s after ready: hello"));
	}

	/** 3 s after ready the unselected candidates' connections are released; the server-reflexive one shares its host's. */
	@Test
	public void theSelectedHostPairStillCarriesDataOnceUnusedConnectionsAreReleased() throws Exception {
		String output = runExample(TURN_SERVER, " com.ibm.network.examples.IceExample 198.18.0.1:3478");
		assertTrue(output, output.contains("selected: host"));
		assertTrue(output, output.contains("received 4 s after ready: hello"));
	}

	private static String runExample(String setup, String arguments) throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// Under Maven Surefire the test class path is in surefire.test.class.path; otherwise the
		// JVM's own class path is used.
		String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		// With no arguments the example's main class is run on its own. Otherwise the arguments
		// already carry any JVM options and the class name.
		String main = arguments.isEmpty() ? " com.ibm.network.examples.IceExample" : arguments;
		// unshare -rn creates a network namespace in which lo is brought up and the address is
		// added. java and the class path arrive as $0 and $1 of sh -c, so spaces in them survive
		// quoting. kill $! stops the background TURN server, if one was started, once the example
		// ends.
		Process process = new ProcessBuilder("unshare", "-rn", "sh", "-c", "ip link set lo up && ip addr add 198.18.0.1/32 dev lo && "
				+ setup + " \"$0\" -cp \"$1\"" + main + "; kill $! 2>/dev/null", java, classPath).redirectErrorStream(true).start();
		// readAllBytes returns only when the child closes its output, so the output is complete
		// before waitFor is called.
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// Fails if the process has not ended within 90 s. Its exit code is not checked.
		assertTrue(process.waitFor(90, TimeUnit.SECONDS));
		return output;
	}
}
