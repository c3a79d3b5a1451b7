/*
 * Callbacks for plugin login, logout, connecting and connection errors; errorConnecting receives
 * one of the three ERROR_ codes defined here.
 */
package com.ibm.collaboration.realtime.persistentchat;

public interface IPersistentChatPluginListener {
	public static final int ERROR_NO_HOST = 0;
	public static final int ERROR_CANT_CONNECT = 1;
	public static final int ERROR_NO_LICENSE = 2;

	public void communityLoginEvent();
	public void communityLogoutEvent();
	public void errorConnecting(int iType);
	public void connecting();
}
