/*
 * Carries the details of a started share, filled by AppshareController either from another user's
 * published sharingStarted entry or, when this client starts hosting, as a default instance with
 * only isHost set.
 */
package com.ibm.collaboration.realtime.appshare85tk;

public class AppshareEvent {
	
	public String hostUserName = null;
	public String hostIpAddr = null;
	public String hostIpName = null;
	public int portNumber = 0;
	public boolean isHost = false;
	public boolean allowP2P = false;
	public String key = null;
	
	/**
	 * Leaves every field at its default; the controller sets isHost to true afterwards for its own
	 * hosting notice.
	 */
	public AppshareEvent(){}
	
	/**
	 * When P2P is off, the caller passes empty address strings, port 0 and an empty key.
	 */
	public AppshareEvent( String host, String ipAddr, String ipName, int port, boolean bIsHost, boolean bAllowP2P, String key){
		hostUserName = host;
		hostIpAddr = ipAddr;
		hostIpName = ipName;
		portNumber = port;
		isHost = bIsHost;
		this.allowP2P = bAllowP2P;
		this.key = key;
	}
	
	/**
	 * Null fields print as "null".
	 */
	public String toString(){	
		StringBuffer buffer = new StringBuffer("AppshareEvent: username="); //$NON-NLS-1$
		buffer.append(hostUserName);
		buffer.append(", ip name="); //$NON-NLS-1$
		buffer.append(hostIpName);
		buffer.append(", ip addr="); //$NON-NLS-1$
		buffer.append(hostIpAddr);
		buffer.append(", port number="); //$NON-NLS-1$
		buffer.append(portNumber);
		buffer.append(", isHost="); //$NON-NLS-1$
		buffer.append(isHost);
		buffer.append(", allowP2P="); //$NON-NLS-1$
		buffer.append(allowP2P);
		buffer.append(", key="); //$NON-NLS-1$
		buffer.append(key);
		return buffer.toString();
	}
}
