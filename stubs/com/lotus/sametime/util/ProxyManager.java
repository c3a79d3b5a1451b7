// Stands in for the client toolkit's proxy settings, which the toolkit's connections are made through.
package com.lotus.sametime.util;

import java.net.MalformedURLException;
import java.net.URL;

public class ProxyManager {

	private static final ProxyManager INSTANCE = new ProxyManager();

	private URL reverseProxyUrl;
	private String proxyHost;
	private int proxyPort;
	private String proxyType;
	private String userName;
	private String password;

	public static ProxyManager getProxyManager() {
		return INSTANCE;
	}

	public synchronized void setReverseProxyURL(String url) throws MalformedURLException {
		reverseProxyUrl = new URL(url);
	}

	public synchronized void setProxyInformation(String host, int port, String type) {
		proxyHost = host;
		proxyPort = port;
		proxyType = type;
	}

	/** The proxy host the toolkit's connections go through; null when none is set. */
	public synchronized String getProxyHost() {
		return proxyHost;
	}

	public synchronized void setAuthenticationInformation(String user, String pw) {
		userName = user;
		password = pw;
	}
}
