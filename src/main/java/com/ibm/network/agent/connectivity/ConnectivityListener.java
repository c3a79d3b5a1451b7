/*
 * Lets a server connection report each new client connection to whatever listens.
 */
package com.ibm.network.agent.connectivity;

/**
 * Told of each new client connection a server connection accepts (TCP) or
 * first hears from (UDP)
 */
public interface ConnectivityListener {

	void connectionCreated(ClientConnection connection);
}
