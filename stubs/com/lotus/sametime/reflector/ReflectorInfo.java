// Stands in for the client toolkit's address of a media reflector.
package com.lotus.sametime.reflector;

public class ReflectorInfo {

	private final String ip;
	private final int port;

	public ReflectorInfo(String ip, int port) {
		this.ip = ip;
		this.port = port;
	}

	public String getIp() {
		return ip;
	}

	public int getPort() {
		return port;
	}
}
