/*
 * Receives each accepted peer socket. The accepting side does not close a socket it has handed on
 * here.
 */
package com.ibm.collaboration.realtime.appshare.p2p.network;

import java.net.Socket;

/**
 * Told of each peer viewer that connected to the host and gave the share's key.
 */
public interface IncomingSocketListener {
	void newConnectionMade(Socket socket);
}
