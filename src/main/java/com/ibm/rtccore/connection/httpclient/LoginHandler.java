/*
 * Holds an HttpClient reference and two pairs of constants, each naming a login context root and
 * its token verification page; the login and connect methods return without doing any work.
 */
package com.ibm.rtccore.connection.httpclient;

import org.apache.commons.httpclient.HttpClient;

public class LoginHandler
{
	private HttpClient httpClient = null;
	private static final String MEETINGS_TOKEN_VERIFY_URL = "/verify.jsp";
	private static final String MEETINGS_LOGIN_CONTEXT_ROOT = "rtcauth";

	private static final String ADVANCED_LOGIN_CONTEXT_ROOT = "stadvanced";
	private static final String ADVANCED_TOKEN_VERIFY_URL = "/token_check.jsp";

	public void login()
	{
	}

	public void connectWithLtpaToken(String host, String port, String userId, String ltpaToken)
	{
	}

	public void login(HttpClient httpClient, String presenceParentHost, String port, String contextRoot)
	{
	}
}
