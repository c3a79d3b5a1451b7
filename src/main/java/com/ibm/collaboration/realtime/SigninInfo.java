/*
 * A mutable holder filled through setters before a session signs in; RtcSession reads the host,
 * name, password, initial status and connection info, while token and presentity id have setters
 * only.
 */
package com.ibm.collaboration.realtime;

/**
 * What a session signs in with: the server, the user's name and password (or token), and the
 * status the user starts in.
 */
public class SigninInfo {
	private String hostName;
	private String signinName;
	/**
	 * Stored and returned as the same array with no copy, so changes the caller makes to it show
	 * here.
	 */
	private char[] password;
	private String token;
	private String presentityId;
	/**
	 * When null, RtcSession leaves the user's status unchanged at sign-in.
	 */
	private String initialStatus;
	private String initialStatusDescription;
	/**
	 * Must be set before signIn, which reads its port.
	 */
	private ConnectionInfo connectionInfo;

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getSigninName() {
		return signinName;
	}

	public void setSigninName(String signinName) {
		this.signinName = signinName;
	}

	public char[] getPassword() {
		return password;
	}

	public void setPassword(char[] password) {
		this.password = password;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setPresentityId(String presentityId) {
		this.presentityId = presentityId;
	}

	public String getInitialStatus() {
		return initialStatus;
	}

	public void setInitialStatus(String initialStatus) {
		this.initialStatus = initialStatus;
	}

	public String getInitialStatusDescription() {
		return initialStatusDescription;
	}

	public void setInitialStatusDescription(String initialStatusDescription) {
		this.initialStatusDescription = initialStatusDescription;
	}

	public ConnectionInfo getConnectionInfo() {
		return connectionInfo;
	}

	public void setConnectionInfo(ConnectionInfo connectionInfo) {
		this.connectionInfo = connectionInfo;
	}
}
