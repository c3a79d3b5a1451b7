/*
 * Holds the port given at construction and connection settings set one by one; only the port has a
 * getter.
 */
package com.ibm.collaboration.realtime;

/**
 * How a session reaches its server: the port, and the proxy and transport settings.
 */
public class ConnectionInfo {
	private final short port;
	private int connectionType;
	private String proxyHost;
	private boolean proxyResolvesLocally;
	private String proxyUserName;
	private String tokenHostUrl;
	private String transport;

	public ConnectionInfo(short port) {
		this.port = port;
	}

	/** The port, the short read as the unsigned 16 bits it holds. */
	public int getPort() {
		// Masking with 0xFFFF undoes sign extension: port 65535, stored as the short -1, reads
		// back as 65535 rather than -1.
		return port & 0xFFFF;
	}

	public void setConnectionType(int connectionType) {
		this.connectionType = connectionType;
	}

	public void setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
	}

	public void setProxyResolvesLocally(boolean proxyResolvesLocally) {
		this.proxyResolvesLocally = proxyResolvesLocally;
	}

	public void setProxyUserName(String proxyUserName) {
		this.proxyUserName = proxyUserName;
	}

	public void setTokenHostUrl(String tokenHostUrl) {
		this.tokenHostUrl = tokenHostUrl;
	}

	public void setTransport(String transport) {
		this.transport = transport;
	}
}
