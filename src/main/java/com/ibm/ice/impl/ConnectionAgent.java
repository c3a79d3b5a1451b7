/*
 * Gives every caller the same Agent, creating it on the first call to getInstance.
 */
package com.ibm.ice.impl;

import com.ibm.network.agent.connectivity.Agent;

import java.io.IOException;

/**
 * The one connectivity agent that all ICE sessions of the process open their
 * sockets through; its socket factory is the one the configuration names.
 */
public class ConnectionAgent {

	private static Agent _agent;

	/**
	 * Synchronized so two threads making the first call at once cannot create two agents. If the
	 * Agent constructor throws, the field stays null and the next call tries again.
	 */
	public static synchronized Agent getInstance() throws IOException {
		if (_agent == null) {
			_agent = new Agent();
		}
		return _agent;
	}
}
