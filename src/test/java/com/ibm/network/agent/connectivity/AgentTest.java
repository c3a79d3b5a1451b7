/*
 * Runs the echo example once over UDP and once over TCP and expects the reply echo:hello each
 * time. A null after the example's five-second wait fails the assertion.
 */
package com.ibm.network.agent.connectivity;

import static org.junit.Assert.assertEquals;

import com.ibm.network.examples.EchoExample;
import com.ibm.utils.TransportType;

import org.junit.Test;

public class AgentTest {

	@Test
	public void echoesOverUdpAndTcpThroughTheNioAgent() throws Exception {
		assertEquals("echo:hello", EchoExample.echo(TransportType.UDP, "hello"));
		assertEquals("echo:hello", EchoExample.echo(TransportType.TCP, "hello"));
	}
}
