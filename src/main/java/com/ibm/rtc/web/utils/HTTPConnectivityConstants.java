/*
 * Holds the preference key names for connection settings (host, port, credentials, proxy, token
 * and login URLs) and the two integer codes for the connection type; it keeps no other state and
 * has no methods, so nothing here depends on the order of calls.
 */
package com.ibm.rtc.web.utils;

public class HTTPConnectivityConstants {
	public static final String PREF_BCS_CONNECTION_TYPE = "advancedServerConnectionType"; //$NON-NLS-1$
	/**
	 * Only two connection-type codes are defined here, direct as 0 and reverse proxy as 1.
	 */
	public static final int TYPE_DIRECT_CONNECTION = 0 ;
	public static final int TYPE_REVERSE_PROXY_CONNECTION = 1;
	
	public static final String PREF_BCS_HOST = "sametimeAdvancedServerName"; //$NON-NLS-1$
	public static final String PREF_BCS_HOSTPORT = "sametimeAdvancedServerPort"; //$NON-NLS-1$
	public static final String PREF_BCS_USERNAME = "broadcastUserName"; //$NON-NLS-1$
	public static final String PREF_BCS_PASSWORD = "broadcastPassword"; //$NON-NLS-1$
	/**
	 * Unlike the other fields this one is not final, so any code can reassign it at runtime, and
	 * readers get its current value rather than a constant inlined when they were compiled.
	 */
	public static String AUTHENTICATION_CONTEXT = "authenticationContext"; //$NON-NLS-1$
	
	public static final String PREF_PROTOCOL_HTTPS ="useHTTPS"; //$NON-NLS-1$
	
	public static final String PREF_REVERSE_PROXY_BASE_URL = "reverseProxyBaseURL"; //$NON-NLS-1$
	public static final String PREF_REVERSE_PROXY_USERNAME = "reverseProxyUserName"; //$NON-NLS-1$
	public static final String PREF_REVERSE_PROXY_PASSWORD = "broadcastToolsPasswordReverse"; //$NON-NLS-1$
	
	public static final String PREF_USE_HTTP_PROXY = "useHttpProxy"; //$NON-NLS-1$
	public static final String PREF_PROXY_HOST = "proxyHost"; //$NON-NLS-1$
	public static final String PREF_PROXY_PORT = "proxyPort"; //$NON-NLS-1$
	public static final String PREF_PROXY_USERNAME = "proxyUserName"; //$NON-NLS-1$
	public static final String PREF_PROXY_PASSWORD = "broadcastToolsPasswordProxy"; //$NON-NLS-1$
	
	public static final String PREF_ST_TOKEN = "sametimeServerToken"; //$NON-NLS-1$
	
	public static final String PREF_LOGIN_AUTH_URL = "loginAuthUrl"; //$NON-NLS-1$
	public static final String PREF_LOGIN_SUCCESS_URL="loginSuccessUrl"; //$NON-NLS-1$
	
	public static final String PREF_CLIENT_WEBCONTAINER_PORT = "clientPort"; //$NON-NLS-1$
		
	public static final String PREF_SAMETIME_ID_ATTR = "sametimeIdAttribute"; //$NON-NLS-1$
}
