// Stands in for the client toolkit's base community component: the connection and the client's address as the server sees it.
package com.lotus.sametime.community;

import com.lotus.sametime.community.kernel.connhandler.ConnectionHandler;

import java.net.InetAddress;

public interface STBase {

	/** The client's address as the community server sees it (told at login). */
	InetAddress getServerPovIp();

	ConnectionHandler getConnectionHandler();
}
