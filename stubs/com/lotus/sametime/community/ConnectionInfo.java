// Stands in for the client toolkit's description of how the community connection is made.
package com.lotus.sametime.community;

public class ConnectionInfo {

	private final String proxyServer;

	public ConnectionInfo(String proxyServer) {
		this.proxyServer = proxyServer;
	}

	/** The proxy the connection goes through; null when it goes direct. */
	public String getProxyServer() {
		return proxyServer;
	}
}
