/*
 * Immutable value built once from a connection type and the proxy settings; the getters only read
 * it back.
 */
package com.ibm.collaboration.realtime.im.community.config;

/**
 * How the client reaches a community's server: directly, or through a proxy (its type, address
 * and credentials, or the URL of a reverse proxy).
 */
public class ConnectionContext {
	public static final String CONN_TYPE_DIRECT = "direct"; //$NON-NLS-1$
	public static final String CONN_TYPE_PROXY_REVERSE = "reverseProxy"; //$NON-NLS-1$

	private final String connectionType;
	/**
	 * The proxy fields are null, and the port 0, in the direct context that
	 * CommunityInternal.getConnectionContext builds.
	 */
	private final String proxyHost;
	private final int proxyPort;
	private final String proxyUserName;
	private final String proxyPassword;
	private final String reverseProxyUrl;

	public ConnectionContext(String connectionType, String proxyHost, int proxyPort, String proxyUserName, String proxyPassword,
			String reverseProxyUrl) {
		this.connectionType = connectionType;
		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
		this.proxyUserName = proxyUserName;
		this.proxyPassword = proxyPassword;
		this.reverseProxyUrl = reverseProxyUrl;
	}

	public boolean isUsingProxy() {
		// Any type other than "direct" counts as a proxy, null and "reverseProxy" included, so a
		// context built with type null reports true.
		return !CONN_TYPE_DIRECT.equals(connectionType);
	}

	public String getConnectionType() {
		return connectionType;
	}

	public String getProxyHost() {
		return proxyHost;
	}

	public int getProxyPort() {
		return proxyPort;
	}

	public String getProxyUserName() {
		return proxyUserName;
	}

	public String getProxyPassword() {
		return proxyPassword;
	}

	public String getReverseProxyUrl() {
		return reverseProxyUrl;
	}
}
