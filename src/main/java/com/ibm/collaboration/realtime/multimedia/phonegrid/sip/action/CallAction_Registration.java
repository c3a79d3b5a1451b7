/*
 * A plain data carrier for a registration request: the device address to register, the request
 * address, the proxy to send through and the expiry, with no check on any field.
 */
package com.ibm.collaboration.realtime.multimedia.phonegrid.sip.action;

/**
 * Registers a device address at a SIP proxy (an expiry of 0 unregisters).
 */
public class CallAction_Registration extends CallAction {

	private String deviceURI;
	private String requestURI;
	private String proxyServerAddress;
	/**
	 * Left unset, the expiry stays 0, so an action built without setExpireTime unregisters.
	 */
	private int expireTime;

	public String getDeviceURI() {
		return deviceURI;
	}

	public void setDeviceURI(String deviceURI) {
		this.deviceURI = deviceURI;
	}

	public String getRequestURI() {
		return requestURI;
	}

	public void setRequestURI(String requestURI) {
		this.requestURI = requestURI;
	}

	public String getProxyServerAddress() {
		return proxyServerAddress;
	}

	public void setProxyServerAddress(String proxyServerAddress) {
		this.proxyServerAddress = proxyServerAddress;
	}

	public int getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(int expireTime) {
		this.expireTime = expireTime;
	}
}
