// Stand-in for the platform's secure platform (com.ibm.rcp.security.auth): login configuration and login events.
package com.ibm.rcp.security.auth;

import com.ibm.rcp.security.auth.service.ILoginContextService;

/**
 * The secure platform of the client. It is enabled when a login configuration is named by the
 * system property com.ibm.rcp.security.auth.loginConfiguration (for example "notes").
 */
public class SecurePlatform {
	public static final String CONFIGURATION_PROPERTY = "com.ibm.rcp.security.auth.loginConfiguration";
	private static final ILoginContextService LOGIN_CONTEXT = new ILoginContextService();

	public static boolean isEnabled() {
		return getConfigurationName() != null;
	}

	public static String getConfigurationName() {
		return System.getProperty(CONFIGURATION_PROPERTY);
	}

	public static ILoginContextService getLoginContext() {
		return LOGIN_CONTEXT;
	}
}
