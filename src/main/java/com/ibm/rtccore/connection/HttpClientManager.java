/*
 * Holds one lazily built Apache Commons HttpClient for a single server and runs the form or
 * LTPA-token login, request execution and timed re-login around it. A caller first picks a connect
 * variant, which records host, user names, proxy settings and connection type, and stores
 * passwords through PasswordUtils under a per-instance account key. login() then routes by
 * connection type to a j_security_check POST or a token-verify GET, and their response handlers
 * set the logged-in flag and post notifications to the NotificationCenter. After a form login
 * succeeds, a token-check call reads the LTPA time to live, and a Timer repeats the login two
 * minutes before it runs out. Requests go through execMethod, either directly or queued as
 * HttpCommand objects on separate POST and GET CommandDispatchers, and stop() shuts the connection
 * manager down, cancels the timer and removes the stored passwords.
 */
package com.ibm.rtccore.connection;

import com.ibm.json.java.JSONObject;
import com.ibm.rtc.web.core.strings.LogMessages;
import com.ibm.rtccore.connection.httpclient.LoginResult;
import com.ibm.rtccore.notificationcenter.NotificationCenter;
import com.ibm.rtccore.util.AbstractCommand;
import com.ibm.rtccore.util.CommandDispatcher;
import com.ibm.rtccore.util.PasswordUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.ProxyHost;
import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;
import org.apache.commons.httpclient.util.EncodingUtil;
import org.eclipse.osgi.util.NLS;

public class HttpClientManager {
	private static final Logger logger = Logger.getLogger(HttpClientManager.class.getName());
	/**
	 * Child logger with its own name, so per-request tracing (executions, cookies, results) can be
	 * switched on without the rest of this class's logging.
	 */
	private static final Logger methodLogger = Logger.getLogger(HttpClientManager.class.getName() + ".httpmethods");
	
	/**
	 * Header name execMethod adds to every request when rtc4webNonce has been set.
	 */
	public static String RTC4WEB_NONCE 				= "Rtc4web-Nonce";  //$NON-NLS-1$
	/**
	 * Header name that carries the CSRF token when sendXSTCSRFHeader is on; its value comes from
	 * addXSTCSRFToken.
	 */
	public static final String CSRF_TOKEN_HEADER_ID = "X-ST-CSRF-Token";  //$NON-NLS-1$
	public static final String LTPA_TOKEN_ID		= "LtpaToken";  //$NON-NLS-1$
	public static final String LTPA2_TOKEN_ID		= "LtpaToken2";  //$NON-NLS-1$

	/**
	 * Base server URL: getHttpClient builds the HostConfiguration from it, and addTokenAsCookie
	 * derives the cookie domain from it.
	 */
	private String host						= null;
 	/**
 	 * In direct and forward-proxy modes this is the server login user; in the reverse-proxy modes
 	 * it holds the reverse-proxy user, and the server user goes to destinationUserName.
 	 */
 	private String userName					= null;
	/**
	 * Context root placed between the optional proxy suffix and each auth path; null means the
	 * auth paths are used from the root.
	 */
	private String loginUrlPrefix			= null;
	/**
	 * Optional prefix put before the form login path by loginDirect; null or empty leaves the path
	 * relative to the configured host.
	 */
	private String secureLoginUrl			= null;
	private final String loginAuthUrl		= "/j_security_check"; //$NON-NLS-1$
	private final String tokenCheckUrl		= "/token_check.jsp?format=json"; //$NON-NLS-1$
	private final String logoutAuthUrl		= "/ibm_security_logout"; //$NON-NLS-1$
	/**
	 * Path of the token-verify request, kept with a leading '/' by setTokenVerifyUrl.
	 */
	private String tokenVerifyUrl			= null;
	private String proxyUserName			= null;
		
	private String rtc4webNonce				= null;
	private String configCSRFToken			= null;

	/**
	 * Server user in the reverse-proxy modes; loginViaReverseProxy posts it as j_username and it
	 * names the UserLoginContext there.
	 */
	private String destinationUserName		= null;
	/**
	 * Path prefix added before every auth URL in the reverse-proxy modes, e.g. "/proxy" gives
	 * "/proxy/jazz/j_security_check" with context root "jazz".
	 */
	private String proxySuffixPath			= null;
	/**
	 * One of the four connection constants below; login() and getHttpClient branch on it, and it
	 * starts as DIRECT_CONNECTION.
	 */
	private int connectionType				= 0;
	
	/**
	 * Connection types: 0 and 2 log in through loginDirect, 1 and 3 through loginViaReverseProxy.
	 */
	public static int DIRECT_CONNECTION				= 0;
	public static int VIA_REVERSE_PROXY				= 1;
	public static int VIA_FORWARD_PROXY				= 2;
	public static int VIA_FORWARD_REVERSE_PROXIES	= 3;
	
	/**
	 * Session cookie name; its value feeds the CSRF header and the FINE-level request logs.
	 */
	private static String JSESSIONID = "JSESSIONID"; //$NON-NLS-1$
	private ProxyHost proxyHost				= null; 

	/**
	 * Built on first use by getHttpClient; the connect methods set it to null so the next use
	 * rebuilds it with the new host, proxy and credentials.
	 */
	private HttpClient httpClient			= null;
	/**
	 * Separate queues for POST and GET work, so post() and get() commands are processed
	 * independently and can be paused together.
	 */
	private final CommandDispatcher postDispatcher;
	private final CommandDispatcher getDispatcher;
	
	/**
	 * Receives the "LoginSuccess", "LoginFailed", "LoginError" and "ConnectionFailed"
	 * notifications raised in this class.
	 */
	private final NotificationCenter notificationCenter;
	
	/**
	 * Pool and timeout settings read only when getHttpClient builds a client; timeouts are in
	 * milliseconds, 60 000 being one minute.
	 */
	private int maxConnectionsPerHost		= 10;
	private int connectionTimeout			= 60 * 1000;
	private int soTimeout					= 60 * 1000;
	/**
	 * Name of an extra login cookie; when set, hasLtpaTokens captures its value into
	 * alternateLoginToken, and addTokenAsCookie sends it back.
	 */
	private String alternateLoginTokenID	= null;
	private String alternateLoginToken		= null;
	/**
	 * LTPA token value, set by the token connect methods or parsed from a login response by
	 * hasLtpaTokens, and sent as a cookie by addTokenAsCookie.
	 */
	private String ltpaToken				= null;
	private String ltpa2Token				= null;
	/**
	 * Gate for execMethod: requests run only while this is true.
	 */
	private boolean isLoggedIn				= false;
	/**
	 * True while the relogin timer's login is in progress, and cleared when a login succeeds;
	 * execMethod sleeps while it is set instead of failing at once.
	 */
	private boolean isLoggingIn				= false;
	/**
	 * Chooses token verification over a username/password form post in loginDirect and
	 * loginViaReverseProxy.
	 */
	private boolean loginViaTokens			= false;
	/**
	 * Read by VerifyTokenHandler to decide whether a token login posts "LoginSuccess"; login()
	 * sets it to true, login(boolean) to the given value.
	 */
	private boolean notifyLoginStatus		= true;
	private boolean sendXSTCSRFHeader		= false;
	
	/**
	 * Pending re-login; setReloginTimer replaces it and stop() cancels it.
	 */
	protected Timer loginTimer				= null;
	/**
	 * Last time to live reported by the server, kept to be printed in the failure dump of
	 * execMethod.
	 */
	private long ltpaTimeToLive				= 0;
	/**
	 * Passed with "LoginSuccess" notifications; setUserLoginInformation stores the server's
	 * loginId into it, and stop() drops it.
	 */
	private UserLoginContext loginContext 	= null;
	
	
	
	/**
	 * Keeps the dispatchers and notification center; no connection state is set up until a connect
	 * method is called.
	 */
	public HttpClientManager(CommandDispatcher postDispatcher, CommandDispatcher getDispatcher, NotificationCenter notificationCenter) {
		this.postDispatcher				= postDispatcher;
		this.getDispatcher				= getDispatcher;
		this.notificationCenter			= notificationCenter;
		
	}
	
	/**
	 * Name of the extra cookie that hasLtpaTokens looks for in login responses and
	 * addTokenAsCookie re-sends; null turns that handling off.
	 */
	public void setAlernateLoginTokenID(String tokenID) {
		this.alternateLoginTokenID		= tokenID;
	}
		
	/**
	 * URL-encodes as UTF-8 with spaces as %20, e.g. "a b+c" becomes "a+b%2Bc" from URLEncoder and
	 * then "a%20b%2Bc"; a literal '+' is already %2B, so only spaces are changed. Returns null if
	 * the encoding is refused.
	 */
	public static String utf8Encode(String value) {
		String encodedValue = null;
		try {
			encodedValue = URLEncoder.encode(value, "UTF-8"); //$NON-NLS-1$
			// URLEncoder encodes a space as '+' sign - for URLs '%20' is the correct encoding
			// so replace '+' with '%20'
			encodedValue = encodedValue.replaceAll("\\+", "%20"); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (UnsupportedEncodingException e) {	e.printStackTrace();}
		return encodedValue;
	}

	
	/**
	 * Takes effect only when getHttpClient next builds a client, so call it before the first
	 * request or after a connect method has cleared the client.
	 */
	public void setConnectionInfo(int maxConnectionsPerHost, int connectionTimeout, int soTimeout) {
		this.maxConnectionsPerHost	= maxConnectionsPerHost;
		this.connectionTimeout		= connectionTimeout;
		this.soTimeout				= soTimeout;
	}

	public void setConfigCSRFToken(String csrfToken) {
		this.configCSRFToken		= csrfToken;
	}
	
	public void setRtc4webNonce(String rtc4webNonce) {
		this.rtc4webNonce			= rtc4webNonce;
	}

	public void setLoginViaTokens( boolean loginViaTokens) {
		this.loginViaTokens			= loginViaTokens;
	}
	
	/**
	 * The argument must be non-null and non-empty after trimming, because the first character is
	 * read; " verify" becomes "/verify".
	 */
	public void setTokenVerifyUrl( String tVerifyUrl) {
		tokenVerifyUrl				= tVerifyUrl.trim();
		// need to make sure URL starts with "/"
		if (tokenVerifyUrl.charAt(0) != '/') 
			tokenVerifyUrl				= "/" +tokenVerifyUrl; //$NON-NLS-1$
	}
	
	/**
	 * Sets up a direct connection that logs in by sending the given LTPA token as a cookie to the
	 * verify URL. No password is stored; a null loginUrlPrefix keeps the earlier context root.
	 */
	public void connectWithLtpaToken(String hostUrl, String userName, 
			String tokenValue, 
			String loginUrlPrefix, String tVerifyUrl ) {
		if (logger.isLoggable(Level.INFO) )
			logger.log(Level.INFO, "connectWithLtpaToken", new String [] { hostUrl, userName, loginUrlPrefix, tVerifyUrl }); //$NON-NLS-1$ 
		// Discarding the client makes getHttpClient rebuild it with the new host, with no proxy
		// and with fresh cookie state.
		httpClient								= null;
		host									= hostUrl;
		this.userName							= userName;
		ltpaToken								= tokenValue;
		setTokenVerifyUrl(tVerifyUrl);
		proxyHost								= null;
		setLoginViaTokens(true);
		if (loginUrlPrefix != null)
			this.loginUrlPrefix = loginUrlPrefix;
		setConnectionType(DIRECT_CONNECTION);
		loginContext							= new UserLoginContext(userName);
	}

		
	/**
	 * Reuses the direct token setup and then adds the forward proxy; the proxy must be set after
	 * that call, because connectWithLtpaToken resets proxyHost and the connection type.
	 */
	public void connectWithLtpaTokenViaProxy(
			String hostUrl, String userName, 
			String tokenValue, String proxy,
			int proxyPort, String proxyUserName, String proxyUserPassword, 
			String loginUrlPrefix, String tVerifyUrl ) {
		if (logger.isLoggable(Level.INFO) )
			logger.log(Level.INFO, "connectWithLtpaTokenViaProxy", new String [] { hostUrl, userName, proxy, Integer.toString(proxyPort), proxyUserName, loginUrlPrefix, tVerifyUrl } ); //$NON-NLS-1$
		connectWithLtpaToken(hostUrl, userName, tokenValue ,loginUrlPrefix, tVerifyUrl);
		proxyHost								= new ProxyHost(proxy, proxyPort);
		setProxyCredentials(proxyUserName, proxyUserPassword);
		setConnectionType(VIA_FORWARD_PROXY);
	}

	/**
	 * Token login through a reverse proxy: the proxy user and password are used for HTTP
	 * authentication by getHttpClient, while the token and the destination user identify the
	 * server login.
	 */
	public void connectWithTokenViaReverseProxy(String hostUrl, String proxySuffixPath, 
			String reverseProxyUserName, String reverseProxyUserPassword,
			String userName, String tokenValue, 
			String loginUrlPrefix, String tVerifyUrl ) {
		if (logger.isLoggable(Level.INFO) )
			logger.log(Level.INFO, "connectWithTokenViaReverseProxy", new String[] {hostUrl, proxySuffixPath, reverseProxyUserName, userName, reverseProxyUserName, loginUrlPrefix, tVerifyUrl }); //$NON-NLS-1$
		httpClient							= null;
		this.host							= hostUrl;
		// userName carries the reverse-proxy user here, which getHttpClient pairs with the
		// "UserPassword" slot in the reverse-proxy branch.
		this.userName						= reverseProxyUserName;		
		if (reverseProxyUserPassword != null) {
			PasswordUtils.storePassword(getAccountKey(), "UserPassword",reverseProxyUserPassword ); //$NON-NLS-1$
		}
		proxyHost							= null;
		if (loginUrlPrefix != null)
			this.loginUrlPrefix = loginUrlPrefix;
		this.destinationUserName			= userName;
		ltpaToken							= tokenValue;
		setTokenVerifyUrl( tVerifyUrl);
		setLoginViaTokens(true);
		this.proxySuffixPath				= proxySuffixPath;
		setConnectionType(VIA_REVERSE_PROXY);
		loginContext						= new UserLoginContext(this.destinationUserName);
	}

	/**
	 * Combines a forward proxy with a reverse proxy for token login: the forward proxy gets its
	 * own credentials, the reverse proxy user goes to userName, and the path suffix is added to
	 * every auth URL.
	 */
	public void connectWithTokenViaForwardReverseProxies(
			String hostUrl, String proxySuffixPath, 
			String reverseProxyUserName, String reverseProxyUserPassword, 
			String proxy, int proxyPort, String proxyUserName, String proxyUserPassword, 
			String userName, String tokenValue, 
			String loginUrlPrefix, String tVerifyUrl ) {
		if (logger.isLoggable(Level.INFO) )
			logger.log(Level.INFO, "connectWithTokenViaForwardReverseProxies", new String[] {hostUrl, proxySuffixPath, reverseProxyUserName, proxy, Integer.toString(proxyPort), proxyUserName, userName, loginUrlPrefix, tVerifyUrl }); //$NON-NLS-1$
		httpClient							= null;
		this.host							= hostUrl;
		this.userName						= reverseProxyUserName;
		if (reverseProxyUserPassword != null) {
			PasswordUtils.storePassword(getAccountKey(), "UserPassword",reverseProxyUserPassword); //$NON-NLS-1$
		}
		if (loginUrlPrefix != null)
			this.loginUrlPrefix = loginUrlPrefix;
		proxyHost							= new ProxyHost(proxy, proxyPort);
		setProxyCredentials(proxyUserName, proxyUserPassword);
		this.proxySuffixPath				= proxySuffixPath;
		this.destinationUserName			= userName;
		ltpaToken							= tokenValue;
		loginContext						= new UserLoginContext(this.destinationUserName);
		setTokenVerifyUrl(tVerifyUrl);
		setLoginViaTokens(true);
		setConnectionType(VIA_FORWARD_REVERSE_PROXIES);
	}
	
	/**
	 * Direct form login with username and password; the password goes to the "DestWebSvcPassword"
	 * slot and is posted as j_password by loginDirect.
	 */
	public void connect(String hostUrl, String userName,  String password, String loginUrlPrefix ) {
		if (logger.isLoggable(Level.FINEST)) {
			logger.entering(HttpClientManager.class.getName(), "connect"); //$NON-NLS-1$
		}
		if (logger.isLoggable(Level.INFO) )
			logger.log(Level.INFO, "connect", new String [] { userName, loginUrlPrefix }); //$NON-NLS-1$ 
		host									= hostUrl;
		setLoginViaTokens(false);
		// Discards the cached client only when the name or stored password differs (see
		// setCredentials), since this method does not set httpClient to null itself.
		setCredentials(userName, password);
		loginContext							= new UserLoginContext(userName);
		proxyHost								= null;
		if (loginUrlPrefix != null)
			this.loginUrlPrefix = loginUrlPrefix;
		setConnectionType(DIRECT_CONNECTION);
		if (logger.isLoggable(Level.FINEST)) {
			logger.exiting(HttpClientManager.class.getName(), "connect")	;		 //$NON-NLS-1$
		}

	}
	
	/**
	 * connect() sets a direct connection, so the proxy host, proxy credentials and forward-proxy
	 * type are applied after it.
	 */
	public void connectWithProxy(
			String hostUrl, String userName,  String password, 
			String proxy, int proxyPort, String proxyUserName, String proxyUserPassword, 
			String loginUrlPrefix) {
		if (logger.isLoggable(Level.INFO) )
			logger.log(Level.INFO, "connectWithProxy", new String [] { hostUrl, userName, proxy, Integer.toString(proxyPort), proxyUserName, loginUrlPrefix }); //$NON-NLS-1$ 
		setLoginViaTokens(false);
		connect(hostUrl, userName, password, loginUrlPrefix);
		proxyHost								= new ProxyHost(proxy, proxyPort);
		setProxyCredentials(proxyUserName, proxyUserPassword);
		setConnectionType(VIA_FORWARD_PROXY);
	}
	
	/**
	 * Form login through a reverse proxy: the reverse-proxy password goes to "UserPassword" for
	 * HTTP authentication, and the server password goes to "DestWebSvcPassword" for the
	 * j_security_check post.
	 */
	public void connectViaReverseProxy(String hostUrl, String proxySuffixPath, 
			String reverseProxyUserName, String reverseProxyUserPassword,
			String userName, String password, String loginUrlPrefix ) {
		if (logger.isLoggable(Level.INFO) )
			logger.log(Level.INFO, "connectViaReverseProxy", new String[] {hostUrl, proxySuffixPath, reverseProxyUserName, userName, loginUrlPrefix }); //$NON-NLS-1$
		httpClient							= null;
		this.host							= hostUrl;
		this.userName						= reverseProxyUserName;		
		if (reverseProxyUserPassword != null) {
			PasswordUtils.storePassword(getAccountKey(), "UserPassword",reverseProxyUserPassword); //$NON-NLS-1$
		}
		proxyHost							= null;
		if (loginUrlPrefix != null)
			this.loginUrlPrefix = loginUrlPrefix;
		this.destinationUserName			= userName;
		if (password != null) {
			PasswordUtils.storePassword(getAccountKey(), "DestWebSvcPassword",password); //$NON-NLS-1$
		}
		loginContext						= new UserLoginContext(this.destinationUserName);
		this.proxySuffixPath				= proxySuffixPath;
		setConnectionType(VIA_REVERSE_PROXY);
	}

	/**
	 * Form login through a forward proxy and then a reverse proxy; three passwords may be stored,
	 * one each for the reverse proxy, the forward proxy and the destination server.
	 */
	public void connectViaForwardReverseProxies(
			String hostUrl, String proxySuffixPath, 
			String reverseProxyUserName, String reverseProxyUserPassword, 
			String proxy, int proxyPort, String proxyUserName, String proxyUserPassword, 
			String userName, String password, 
			String loginUrlPrefix ) {
		if (logger.isLoggable(Level.INFO) )
			logger.log(Level.INFO, "connectViaForwardReverseProxies", new String[] {hostUrl, proxySuffixPath, reverseProxyUserName, proxy, Integer.toString(proxyPort), proxyUserName, userName,  loginUrlPrefix }); //$NON-NLS-1$
		httpClient							= null;
		this.host							= hostUrl;
		this.userName						= reverseProxyUserName;		 
		setLoginViaTokens(false);
		if (reverseProxyUserPassword != null) {
			PasswordUtils.storePassword(getAccountKey(), "UserPassword",reverseProxyUserPassword); //$NON-NLS-1$
		}
		if (loginUrlPrefix != null)
			this.loginUrlPrefix = loginUrlPrefix;
		proxyHost							= new ProxyHost(proxy, proxyPort);
		setProxyCredentials(proxyUserName, proxyUserPassword);
		this.proxySuffixPath				= proxySuffixPath;
		this.destinationUserName			= userName;
		if (password != null) {
			PasswordUtils.storePassword(getAccountKey(), "DestWebSvcPassword",password); //$NON-NLS-1$
		}
		loginContext						= new UserLoginContext(this.destinationUserName);
		setConnectionType(VIA_FORWARD_REVERSE_PROXIES);
	}
	
	private String parseDomainFromUrl(String longUrl) {
		if (logger.isLoggable(Level.FINER) )
			logger.log(Level.FINER, "parseDomainFromUrl entry: " + longUrl); //$NON-NLS-1$
		int i = 0;
		int j = longUrl.length();
		//remove protocol
		if (longUrl.indexOf("//") >= 0) { //$NON-NLS-1$
			i = longUrl.indexOf("//") + 2;	 							//$NON-NLS-1$
		}
		// A colon after the scheme takes priority over a slash, so the host ends at the port when
		// there is one and otherwise at the first path slash.
		if (longUrl.indexOf(":", i) >= 0) { //$NON-NLS-1$
			j = longUrl.indexOf(":", i);	//remove port if it exists;				 //$NON-NLS-1$
		} else if (longUrl.indexOf("/", i) >= 0) { 							//$NON-NLS-1$
			j = longUrl.indexOf("/", i);	//remove path if it exists				 //$NON-NLS-1$
		}
		
		String subUrl = longUrl.substring(i, j);

		i = 0;
		j = subUrl.length();
		// j marks the last dot, so subUrl.substring(0, j) is the host without its final label,
		// e.g. "web.team".
		if (subUrl.lastIndexOf(".") >= 0) { //$NON-NLS-1$
			j = subUrl.lastIndexOf(".");		 						//$NON-NLS-1$
		}
		
		// The test is "> 0", so a dot at index 0 is not taken as a boundary; with only one dot, i
		// stays 0 and the whole host is returned, e.g. "team.lan".
		if (subUrl.substring(0, j).lastIndexOf(".") > 0) {			//$NON-NLS-1$
			i = subUrl.substring(0, j).lastIndexOf(".") + 1;	
		}
		
		if (logger.isLoggable(Level.FINER) )
			logger.log(Level.FINER, "parseDomainFromUrl exit: " + subUrl.substring(i)); 				 //$NON-NLS-1$
		return subUrl.substring(i);
	}
	
	/**
	 * Puts the LTPA cookies into the client's state before a token-verify request, scoped to "."
	 * plus the domain from parseDomainFromUrl, with path "/", maxAge -1 and the secure flag off.
	 */
	private void addTokenAsCookie() {
		String ltpaDomainHost = "." + parseDomainFromUrl(host); 		//$NON-NLS-1$
		if (logger.isLoggable(Level.FINEST))
			logger.log(Level.FINEST, "Using cookie domain: "+ltpaDomainHost); //$NON-NLS-1$
		Cookie cookie = new Cookie(ltpaDomainHost,	"LtpaToken", ltpaToken, "/", -1, false);	//$NON-NLS-1$ //$NON-NLS-2$
		Cookie cookie2 = null;
		// LtpaToken2 carries its own value when one was parsed from a login response; otherwise
		// the single known token is sent under both names.
		if (ltpa2Token != null) { 
			cookie2 = new Cookie(ltpaDomainHost,	"LtpaToken2", ltpa2Token, "/", -1, false); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			cookie2 = new Cookie(ltpaDomainHost,	"LtpaToken2", ltpaToken, "/", -1, false); //$NON-NLS-1$ //$NON-NLS-2$
		}
	
		// Marks domain and path as given explicitly, as if a server had sent those attributes with
		// the cookie.
		cookie.setDomainAttributeSpecified(true);
		cookie.setPathAttributeSpecified(true);
		cookie2.setDomainAttributeSpecified(true);
		cookie2.setPathAttributeSpecified(true);
		
		if (methodLogger.isLoggable(Level.FINEST) ) {
			methodLogger.finest("For httpClient " + getHttpClient().hashCode() + " Adding Cookie to HttpClient: " + cookie); //$NON-NLS-1$ //$NON-NLS-2$ 
			methodLogger.finest("For httpClient " + getHttpClient().hashCode() + " Adding Cookie2 to HttpClient: " + cookie2); //$NON-NLS-1$ //$NON-NLS-2$
		}
		getHttpClient().getState().addCookie(cookie);
		getHttpClient().getState().addCookie(cookie2);
		
		// The alternate cookie is added only once hasLtpaTokens has captured a value for it from
		// an earlier response.
		if (alternateLoginToken != null) {
			if (logger.isLoggable(Level.FINEST))
				logger.finest("Adding alternate login token to request");
			Cookie cookie3 = new Cookie(ltpaDomainHost, alternateLoginTokenID, alternateLoginToken,  "/", -1, false);	//$NON-NLS-1$
			cookie3.setDomainAttributeSpecified(true);
			cookie3.setPathAttributeSpecified(true);
			getHttpClient().getState().addCookie(cookie3);
		}
	}
	
	/**
	 * Direct-mode token login: the cookies go into the client state first, then a GET to the
	 * verify URL runs through executeTokenVerify, and VerifyTokenHandler sets the login state.
	 */
	private LoginResult sendLoginWithToken() {
		if (logger.isLoggable(Level.FINEST) )
			logger.log(Level.FINEST, "sendLoginWithToken entry"); //$NON-NLS-1$
		addTokenAsCookie();
		
		String tokenHandlerUrl = null;
		// With context root "jazz" and verify URL "/verify", the request path becomes
		// "/jazz/verify".
		if (getAuthenticationContextRoot() != null) {
			tokenHandlerUrl = "/" + getAuthenticationContextRoot() + tokenVerifyUrl; //$NON-NLS-1$
		} else {
			tokenHandlerUrl = tokenVerifyUrl;
		}
		if (logger.isLoggable(Level.FINE)) 
			logger.fine("sendLoginWithToken verifyUrl: " + tokenHandlerUrl);
		GetMethod loginAuthMethod = new GetMethod(tokenHandlerUrl );
		// Redirects are not followed, so the handler sees the verify endpoint's own status and
		// treats only 200 as success.
		loginAuthMethod.setFollowRedirects(false);	
		loginAuthMethod.getParams().setCookiePolicy(
				CookiePolicy.BROWSER_COMPATIBILITY);
		
		LoginResult result =executeTokenVerify(loginAuthMethod, new VerifyTokenHandler());
		if (logger.isLoggable(Level.FINEST))
			logger.finest("sendLoginWithToken exit"); //$NON-NLS-1$
		return result;
	}
	
	/**
	 * Same as sendLoginWithToken, except that the proxy suffix goes in front, e.g. "/proxy" +
	 * "/jazz" + "/verify".
	 */
	private LoginResult sendLoginViaReverseProxyWithToken() {
		String tokenHandlerUrl = null;
		addTokenAsCookie();
		if (getAuthenticationContextRoot() != null) {
			if (getProxySuffixPath() != null) 
				tokenHandlerUrl = getProxySuffixPath() + "/" + getAuthenticationContextRoot() + tokenVerifyUrl;		 //$NON-NLS-1$
			else
				tokenHandlerUrl = "/" + getAuthenticationContextRoot() + tokenVerifyUrl; //$NON-NLS-1$
		} else {
			if (getProxySuffixPath() != null) {
				tokenHandlerUrl = getProxySuffixPath() + tokenVerifyUrl;
			} else {
				tokenHandlerUrl = tokenVerifyUrl;
			}
		}

		if (logger.isLoggable(Level.FINEST) )
			logger.finest("sendLoginWithToken entry: " + tokenHandlerUrl); //$NON-NLS-1$

		GetMethod loginAuthMethod = new GetMethod(tokenHandlerUrl);
		loginAuthMethod.setFollowRedirects(false);	
		loginAuthMethod.getParams().setCookiePolicy(
				CookiePolicy.BROWSER_COMPATIBILITY);
		
		LoginResult result = executeTokenVerify(loginAuthMethod, new VerifyTokenHandler());
		if (logger.isLoggable(Level.FINEST))
			logger.finest("sendLoginWithToken exit"); //$NON-NLS-1$
		return result;
	}

	/**
	 * Runs the request without the logged-in gate of execMethod, because this request is the one
	 * that logs in. The status stays 0 if execution throws, yet the handler is still called with
	 * it; statusCode is set only after the handler returns, and is reset to 0 if the handler
	 * throws.
	 */
	protected LoginResult executeTokenVerify(HttpMethod method, ResponseHandler responseHandler) {
		if (logger.isLoggable(Level.FINEST) )
			logger.log(Level.FINEST, "executeTokenVerify entry"); //$NON-NLS-1$
		int status = 0;
		LoginResult result = new LoginResult();
		result.method = method;
		// Tells the caller that the result came from the token path rather than from a form post.
		result.tokenHandlingNeeded = true;
		
		try {
			if (logger.isLoggable(Level.FINER))
				logger.log(Level.FINER, method.getName() + ":" +  System.currentTimeMillis() + ": " + method.getURI());  //$NON-NLS-1$//$NON-NLS-2$
			if (methodLogger.isLoggable(Level.FINEST)) 
				methodLogger.finest("For httpClient " + getHttpClient().hashCode() + " Executing Name: " + method.getName() + " Full URI: " + method.getURI() + ", Path: " + method.getPath()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ 				  
			status = getHttpClient().executeMethod(method);
			if (methodLogger.isLoggable(Level.FINEST))
				methodLogger.finest("For httpClient " + getHttpClient().hashCode() + " Execute Result: " + status); //$NON-NLS-1$ //$NON-NLS-2$
			
			if (logger.isLoggable(Level.FINER))
				logger.log(Level.FINER, "Method status: " + status + ":" +  System.currentTimeMillis() + " " + method.getPath()); //$NON-NLS-1$            //$NON-NLS-2$
		} catch (Exception e) {
			result.executionException = e;
			logger.log(Level.SEVERE, NLS.bind(LogMessages.err_PROBLEM_VERIFYING_TOKEN, 
					new String[] {getHttpClient().getHost(),  method.getPath(), e.getMessage()}) );
		}	finally {
			// Called in finally, so VerifyTokenHandler also sees failed executions (status 0) and
			// leaves the login flags unchanged.
			try {
				if (responseHandler != null) {
					responseHandler.processResponse(status, method);
					result.statusCode = status;
				}
			} catch (Exception e) {
				logger.log(Level.SEVERE, NLS.bind(LogMessages.err_VERIFY_TOKEN_RESPONSE,  e ));
				result.statusCode = 0;
				// Keeps the execution exception when both steps fail, since it happened first.
				if (result.executionException == null)
					result.executionException = e;
			}
	        // Returns the connection to the multi-threaded pool on every path; otherwise the
	        // per-host limit would fill up.
	        method.releaseConnection();
		}
		
		if (logger.isLoggable(Level.FINEST) )
			logger.log(Level.FINEST, "executeTokenVerify exit: " + status); //$NON-NLS-1$
		return result;
	}
	
	/**
	 * Posts to the logout path under the context root through execMethod, so it is sent only while
	 * logged in; it does not change isLoggedIn or cancel the relogin timer.
	 */
	public void logout() {
		if (logger.isLoggable(Level.FINEST)) 
			logger.log(Level.FINEST, "logout entry"); //$NON-NLS-1$
		String logoutUrl = null;
		if (getAuthenticationContextRoot() != null) { 
			logoutUrl = "/" + getAuthenticationContextRoot() + logoutAuthUrl; //$NON-NLS-1$
		} else {
			logoutUrl = logoutAuthUrl;
		}
		if (logger.isLoggable(Level.FINEST)) 
			logger.log(Level.FINEST, "logoutUrl: " + logoutUrl); //$NON-NLS-1$
		PostMethod logoutMethod = new PostMethod(logoutUrl);
		logoutMethod.setFollowRedirects(false);	
		logoutMethod.getParams().setCookiePolicy(
				CookiePolicy.BROWSER_COMPATIBILITY); 
		execMethod(logoutMethod);
		if (logger.isLoggable(Level.FINEST)) 
			logger.log(Level.FINEST, "logout exit"); //$NON-NLS-1$
	}

	
	public void setSecureLoginUrl(String secureUrl) {
		secureLoginUrl = secureUrl;
	}
	
	/**
	 * Notifies on success; the flag is also stored for VerifyTokenHandler, because the token path
	 * does not use the LoginResponse handler.
	 */
	public LoginResult login() {
		
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("Preparing to login. Server: " + getHost()); //$NON-NLS-1$
		}
		notifyLoginStatus		= true;
		return login(new LoginResponse(null, null, true));
	}
	
	
	
	
	/**
	 * Used by the relogin timer with false, so a background re-login does not post "LoginSuccess".
	 */
	public LoginResult login(boolean bNotifyLoginStatus) {
		
		notifyLoginStatus		= bNotifyLoginStatus;
		return login(new LoginResponse(null, null, bNotifyLoginStatus));
	}
	
	/**
	 * Routes by connection type: types 0 and 2 use loginDirect, and 1 and 3 use
	 * loginViaReverseProxy; any other value returns null without sending a request.
	 */
	protected LoginResult login(ResponseHandler loginResponse) {
		LoginResult result = null;
		int connectionType = getConnectionType();
		if (connectionType == DIRECT_CONNECTION || 
				connectionType == VIA_FORWARD_PROXY) {

			result  = loginDirect(loginResponse);
		} else if (connectionType == VIA_REVERSE_PROXY || connectionType == VIA_FORWARD_REVERSE_PROXIES) {
			result  = loginViaReverseProxy(loginResponse);
		}
		return result;	
		
	}

	/**
	 * Only the form branch uses the built URL and the given handler; the token branch sends its
	 * own GET and handles the result with VerifyTokenHandler.
	 */
	protected LoginResult loginDirect(ResponseHandler loginResponse) {
		String loginAuthUrl = null;
		if (logger.isLoggable(Level.FINE) )
			logger.log(Level.FINE, "loginDirect entry"); //$NON-NLS-1$
		
		// The empty default leaves the path relative to the configured host; a secure login URL is
		// put in front of the whole path.
		String secureLoginLoc = ""; //$NON-NLS-1$
		if (secureLoginUrl != null && !secureLoginUrl.equals("")) { //$NON-NLS-1$
			if (logger.isLoggable(Level.FINE) )
				logger.log(Level.FINE, "Logging in securely"); //$NON-NLS-1$
			secureLoginLoc = secureLoginUrl;
		}
		
		// With context root "jazz": "/jazz/j_security_check", or secureLoginUrl +
		// "/jazz/j_security_check".
		if (getAuthenticationContextRoot() != null) {
			loginAuthUrl = secureLoginLoc + "/" + getAuthenticationContextRoot() + this.loginAuthUrl; //$NON-NLS-1$
		} else {
			loginAuthUrl = secureLoginLoc + this.loginAuthUrl;
		}
		
		LoginResult result = null;
		if (loginViaTokens) {
			result = sendLoginWithToken();
		} else {
			if (logger.isLoggable(Level.FINEST) )
				logger.log(Level.FINEST, "loginDirect using username/password: " + getUserName()); //$NON-NLS-1$
			// Standard form login fields, with the name from getUserName() and the password from
			// the "DestWebSvcPassword" slot.
			PostMethod loginAuthMethod = new PostMethod(loginAuthUrl);	
			loginAuthMethod.addParameter(
					"j_username", getUserName()); //$NON-NLS-1$
			loginAuthMethod.addParameter(
					"j_password", getMeetingServerPassword()); //$NON-NLS-1$
			loginAuthMethod.getParams().setCookiePolicy(
					CookiePolicy.BROWSER_COMPATIBILITY);
			
			result = execLoginMethod(loginAuthMethod, loginResponse);
		}
		if (logger.isLoggable(Level.FINE) )
			logger.log(Level.FINE, "loginDirect exit"); //$NON-NLS-1$
		return result;
	}
	
	/**
	 * In form mode this posts the destination user's credentials; the reverse proxy's own HTTP
	 * credentials were already set on the client by getHttpClient.
	 */
	protected LoginResult loginViaReverseProxy(ResponseHandler loginResponse) {
		if (logger.isLoggable(Level.FINER) )
			logger.entering(HttpClientManager.class.getName(), "loginViaReverseProxy"); //$NON-NLS-1$
		String rpLoginAuthUrl = null;
		if (getAuthenticationContextRoot() != null) {
			if (getProxySuffixPath() != null) {
				rpLoginAuthUrl = getProxySuffixPath() + "/" + getAuthenticationContextRoot() + loginAuthUrl; //$NON-NLS-1$
			} else {
				rpLoginAuthUrl = "/" + getAuthenticationContextRoot() + loginAuthUrl; //$NON-NLS-1$
			}
		} else {
			if (getProxySuffixPath() != null) {
				rpLoginAuthUrl = getProxySuffixPath() + loginAuthUrl;
			} else {
				rpLoginAuthUrl = loginAuthUrl;
			}
		}
		
		LoginResult result = null;
		if (loginViaTokens) {
			result = sendLoginViaReverseProxyWithToken();
		} else {
			// j_username and j_password are the destination server's login; the reverse-proxy user
			// in userName is used only for HTTP authentication.
			PostMethod loginAuthMethod = new PostMethod(rpLoginAuthUrl);	
			loginAuthMethod.addParameters(new NameValuePair[] {
					new NameValuePair(
							"j_username", getDestinationUserName()), //$NON-NLS-1$
					new NameValuePair(
							"j_password", getDestinationPassword())}); //$NON-NLS-1$
			loginAuthMethod.getParams().setCookiePolicy(
					CookiePolicy.BROWSER_COMPATIBILITY);
			
			result = execLoginMethod(loginAuthMethod, loginResponse);
		}
		if (logger.isLoggable(Level.FINER) )
			logger.exiting(HttpClientManager.class.getName(), "loginViaReverseProxy"); //$NON-NLS-1$
		return result;
	}
	
	/**
	 * Retrieve time to live for LTPA tokens and schedule the relogin.
	 */
	protected void getTimeToLiveForLTPATokens() {
		// Requests the token_check endpoint under the optional proxy suffix and context root;
		// TokenTimeOutHandler reads the time to live and schedules the re-login. Because it goes
		// through execMethod, it must run after setLoggedIn(true), as LoginResponse does.
		if (logger.isLoggable(Level.FINEST))
			logger.entering(HttpClientManager.class.getName(), "getTimeToLiveForLTPATokens()"); //$NON-NLS-1$
		String LTPATokenUrl = "";  //$NON-NLS-1$
		if (getAuthenticationContextRoot()!= null) {
		
			if(getProxySuffixPath() != null)
				LTPATokenUrl = getProxySuffixPath() + "/" + getAuthenticationContextRoot() + tokenCheckUrl ; //$NON-NLS-1$ 
			else	
				LTPATokenUrl = LTPATokenUrl + "/" + getAuthenticationContextRoot() + tokenCheckUrl; 	 //$NON-NLS-1$
		} else {
			// Without a context root, the path is just "/token_check.jsp?format=json"; the proxy
			// suffix is added only in the context-root branch.
			LTPATokenUrl = LTPATokenUrl + tokenCheckUrl;
		}
		GetMethod  tokenOutMethod = new GetMethod(LTPATokenUrl);	
		tokenOutMethod.setFollowRedirects(false);
		tokenOutMethod.getParams().setCookiePolicy(	CookiePolicy.BROWSER_COMPATIBILITY);
		execMethod(tokenOutMethod, new TokenTimeOutHandler()); 
		if (logger.isLoggable(Level.FINEST))
			logger.exiting(HttpClientManager.class.getName(), "getTimeToLiveForLTPATokens()"); //$NON-NLS-1$
	}

	
	/**
	 * The cast holds because getHttpClient builds every client on a
	 * MultiThreadedHttpConnectionManager. Errors while removing the passwords are ignored, so
	 * stop() can be called when some slots were never filled.
	 */
	public void stop() {
		if (httpClient != null) { 
			((MultiThreadedHttpConnectionManager) httpClient.getHttpConnectionManager()).shutdown();
		}
		loginContext = null;

		if (loginTimer != null) {
			loginTimer.cancel();
			loginTimer = null;
		}

		try {
			PasswordUtils.removePassword(getAccountKey(),"DestWebSvcPassword" ); //$NON-NLS-1$
			PasswordUtils.removePassword(getAccountKey(), "UserPassword"); //$NON-NLS-1$
			PasswordUtils.removePassword(getAccountKey(), "ProxyPassword"); //$NON-NLS-1$
		} catch (Exception e) {

		}
	}
	
	/**
	 * Synchronized with getHttpClient, so a rebuild cannot read half-updated credentials. The
	 * client is discarded when the user or stored password differs; a null password keeps the
	 * stored one.
	 */
	public synchronized void setCredentials(String user, String passwd) {
		// compareValues counts a null first value as different, so with no name or password stored
		// yet, the client is discarded.
		if (!compareValues(userName, user)|| !compareValues(getMeetingServerPassword(), passwd)) {
			httpClient = null;
		}
		userName					= user;
		if (passwd != null) {
			PasswordUtils.storePassword(getAccountKey(),"DestWebSvcPassword" ,passwd); //$NON-NLS-1$
		}
	}

	/**
	 * True only when val1 is non-null and equal to val2; two nulls count as different.
	 */
	private boolean compareValues(String val1, String val2) {
		boolean result = true;
		if (val1 == null) { 
			result = false;
		} else if (!val1.equals(val2)) {
			result = false;
		}
		return result;
	}
	
	/**
	 * The proxy password is used only if getHttpClient later builds a client with a proxy host and
	 * both name and password non-empty.
	 */
	public synchronized void setProxyCredentials(String proxyUser, String proxyPassword) {
		proxyUserName				= proxyUser;
		if (proxyPassword != null) {
			PasswordUtils.storePassword(getAccountKey(),"ProxyPassword", proxyPassword); //$NON-NLS-1$
		}
	}

	/**
	 * When on, execMethod adds the CSRF header to each request it executes.
	 */
	public void sendXSTCSRFHeaderWithRequests(boolean bSendXSTCSRFHeader) {
		sendXSTCSRFHeader		= bSendXSTCSRFHeader;
	}
	
	
	//  Utility Methods to get get variables
	protected void setConnectionType(int type) {
		connectionType = type;
	}
	
	public int getConnectionType() {
		return connectionType;
	}
	
	/**
	 * Returns the raw loginUrlPrefix; callers add the leading "/" themselves, so the value should
	 * not start with one.
	 */
	public String getAuthenticationContextRoot() {
		return loginUrlPrefix;
	}
	
	public String getHost() {
		return host;
	}
	
	public String getFullyQualifiedServerUrl() {
		String serverUrl = null;
		if (connectionType == VIA_REVERSE_PROXY || connectionType == VIA_FORWARD_REVERSE_PROXIES ) {
			if (getProxySuffixPath() != null) { 
				serverUrl = getHost() + getProxySuffixPath(); 
			} else { 
				serverUrl = getHost();
			}
		} else { 
			serverUrl = getHost();
		}

		return serverUrl;
	}
	
	/* Get the local user name */
	public String getUserName() {
	// Empty strings count as missing. In reverse-proxy modes userName is the proxy user, so this
	// returns that name and not the destination user.
	String uName = null;
	if (this.userName != null && !this.userName.equals(""))
		uName = this.userName;
	else if (getDestinationUserName() != null && !getDestinationUserName().equals(""))
		uName = getDestinationUserName();
	return uName;
	}

	/**
	 * Keys the PasswordUtils slots by this instance's hashCode, so two managers keep separate
	 * password sets.
	 */
	private String getAccountKey() {
	return    "HttpClientTempAcct" + hashCode(); //$NON-NLS-1$
	}
	
	/* Get the password for the reverse proxy
	 */
	public String getReverseProxyServerPassword() {
		return PasswordUtils.retrievePassword(getAccountKey(), "UserPassword"); //$NON-NLS-1$
	}
	
	/* Get the password required for clients who login directly
	 * to the meeting server using their local usernames & passwords.
	 */
	public String getMeetingServerPassword() {
		return PasswordUtils.retrievePassword(getAccountKey(), "DestWebSvcPassword");	 //$NON-NLS-1$
	}
	
	public String getDestinationUserName() {
		return destinationUserName;
	}
	
	public String getProxySuffixPath() {
		return proxySuffixPath;
	}	
	
	/**
	 * Reads the same "DestWebSvcPassword" slot as getMeetingServerPassword; the two differ only in
	 * name.
	 */
	public String getDestinationPassword() {
		return PasswordUtils.retrievePassword(getAccountKey(), "DestWebSvcPassword"); //$NON-NLS-1$
	}
	
	/**
	 * Queues the request on the POST dispatcher; its status is not returned, because
	 * HttpCommand.process drops it.
	 */
	public void post(HttpMethod method) {
		postDispatcher.postCommand(new HttpCommand(method, null));
	}
	
	public void post(HttpMethod method, ResponseHandler responseHandler) {
		postDispatcher.postCommand(new HttpCommand(method, responseHandler));
	}
	
	/**
	 * Queues on the GET dispatcher, which runs separately from the POST dispatcher.
	 */
	public void get(HttpMethod method, ResponseHandler responseHandler) {
		if (logger.isLoggable(Level.FINEST)) 
			logger.finest("In HttpClientManager.get..."); //$NON-NLS-1$	
		getDispatcher.postCommand(new HttpCommand(method, responseHandler));
	}
	
	/**
	 * Pauses both queues; requests already handed to execMethod are not affected.
	 */
	public void pauseClient() {
		if (logger.isLoggable(Level.FINE)) {							
			logger.fine("Pausing all outgoing POST/GET requests from client QUEUE."); //$NON-NLS-1$
		}
		getDispatcher.pause();
		postDispatcher.pause();
	}
	
	public void unpauseClient() {
		if (logger.isLoggable(Level.FINE)) {							
			logger.fine("Unpausing all outgoing POST/GET requests from client QUEUE."); //$NON-NLS-1$
		}
		getDispatcher.unpause();
		postDispatcher.unpause();
	}
	
	
	/**
	 * Clears only queued GET commands; queued POSTs are kept.
	 */
	public void clearGetDispatcher() {
		getDispatcher.clear();
	}
	
	public int execMethod(HttpMethod method) {
		return execMethod(method, null);
	}

	/**
	 * A configured token takes priority over the session cookie. Without one, the first JSESSIONID
	 * cookie is used, and no header is added when there is no such cookie or its value is empty.
	 */
	private void addXSTCSRFToken(HttpMethod method) {
		String csrfTokenValue	= ""; //$NON-NLS-1$
		if (methodLogger.isLoggable(Level.FINEST)) 
			methodLogger.finest("For httpClient " + getHttpClient().hashCode() + " Requesting Cookies from httpClient"); //$NON-NLS-1$ //$NON-NLS-2$
			
		// If client config value is not set, use JSESSIONID as CSRFToken
		if (configCSRFToken == null) {
			// getHttpClient may build a new client here, whose cookie state is empty, and then no
			// header is added.
			Cookie[] cookies		= getHttpClient().getState().getCookies();
			for(int i=0; i< cookies.length; i++) {
				if (cookies[i].getName().equals(JSESSIONID)) {
					csrfTokenValue	= cookies[i].getValue();
					break;
				}
			}
			if (csrfTokenValue != null && !csrfTokenValue.equals(""))			 //$NON-NLS-1$
				method.addRequestHeader(CSRF_TOKEN_HEADER_ID, csrfTokenValue);
		} else { // use the configured token
			method.addRequestHeader(CSRF_TOKEN_HEADER_ID, configCSRFToken);

		}
	}
	
	/**
	 * Runs one request, once. It returns the HTTP status, or 0 when the request was not sent or
	 * threw; the handler is called in either case, and the pooled connection is released.
	 */
	public int execMethod(HttpMethod method, ResponseHandler responseHandler) {
		if (logger.isLoggable(Level.FINEST) )
			logger.entering(HttpClientManager.class.getName(), "execMethod");  //$NON-NLS-1$
		
		// Headers are added before the login wait, so they are in place whichever branch executes.
		if (rtc4webNonce != null) {
			method.addRequestHeader(RTC4WEB_NONCE, rtc4webNonce);
		}
		
		if (sendXSTCSRFHeader) {
			addXSTCSRFToken(method);
		}

		// status 0 means that no response was received; the code below uses it to tell a failure
		// from a real status.
		int status = 0;
		int numRetries = 0;
		byte[] bodyReadBeforeException = null;
		// Not a retry loop: it only waits for login, and every path reaches the break after at
		// most one execution.
		while (true)	{	
			if (!isLoggedIn()) {
				// Up to 17 checks. Each check sleeps 100 ms only while isLoggingIn is set, so a
				// re-login in progress gets about 1.7 s; with no login in progress, the checks end
				// at once.
				if (numRetries != 17) {
					try {
		            	if (isLoggingIn) {	        				            	
		            		if (logger.isLoggable(Level.FINEST) )
		            			logger.finest("execMethod:: isLoggingIn=true; Putting thread to sleep"); //$NON-NLS-1$
		            		Thread.sleep(100);
		            		if (logger.isLoggable(Level.FINEST))
		            			logger.finest("execMethod:: Woke up from sleep. Trying to execute method"); //$NON-NLS-1$
		            	}
	            	} catch (InterruptedException ex) {
	            		if (logger.isLoggable(Level.WARNING)) 
	            			logger.log(Level.WARNING, "Interrupted exception in execMethod", ex); //$NON-NLS-1$
	            	}
	           		// Counted even without sleeping, so the wait is bounded when no login is
	           		// running.
	           		numRetries++;        	
	           		if (logger.isLoggable(Level.FINEST)) 
						logger.finest("Number of retries so far:: " + numRetries); //$NON-NLS-1$
					continue;
				}
				if (logger.isLoggable(Level.FINEST) )
					logger.log(Level.FINE, "execMethod retries = 17, giving up"); //$NON-NLS-1$
			}
			// Checked again after the wait, because the relogin thread may have finished and set
			// the flag.
			if (isLoggedIn() ) {
				try {
					if (logger.isLoggable(Level.FINE))
						logger.log(Level.FINE, method.getName() + " " + method.hashCode() + "\t" + getUserName() + "\t" + getJSessionId() + "\t" + method.getURI());					 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					if (methodLogger.isLoggable(Level.FINEST)) 
					  methodLogger.finest("For httpClient " + getHttpClient().hashCode() + " Executing Name: " + method.getName() +" Full URI: " + method.getURI() + ", Path: " + method.getPath()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ 				  
					// Cookies, proxy and credentials come from the shared client state, so this
					// request carries whatever session the last login left.
					status = getHttpClient().executeMethod(method);
					if (methodLogger.isLoggable(Level.FINEST))
					  methodLogger.finest("For httpClient " + getHttpClient().hashCode() + " Execute Result: " + status); //$NON-NLS-1$ //$NON-NLS-2$
					if (logger.isLoggable(Level.FINE))
						logger.log(Level.FINE, "STATUS: " +  method.hashCode()  + "\t" + status + "\t" + method.getPath());                    //$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$
				} catch (Exception e) {
					if (logger.isLoggable(Level.SEVERE)) {
						logger.log(Level.SEVERE, NLS.bind(LogMessages.err_CONNECTION_EXCEPTION, new String[] { getHost(), method.getPath(), e.getMessage() } ));
					}
					// An aborted HttpMethodBase is not reported as a connection failure; other
					// exceptions post "ConnectionFailed" with the method.
					if ((method instanceof HttpMethodBase) && (((HttpMethodBase)method).isAborted())) {
						// the request was deliberately aborted,
						//  no need to post a connection failed notification
					} else
					    notificationCenter.notify(this, "ConnectionFailed",method ); //$NON-NLS-1$
				} finally {
					// The body of a non-200 response is buffered before the handler runs, so the
					// dump below can log it even if the handler reads the stream.
					if ((status != 0) && (status != HttpStatus.SC_OK)) {
						try {
							bodyReadBeforeException  = method.getResponseBody();
						} catch (IOException e) {} 
					}
					// The handler gets real statuses; a 0 status goes only to
					// ZeroStatusResponseHandler and is logged as a failed execution. Handler
					// exceptions are logged and not rethrown.
					if (responseHandler != null ) {
						try {
							if (status != 0) {
								responseHandler.processResponse(status, method);
							} else {
								if (responseHandler instanceof ZeroStatusResponseHandler) {
									((ZeroStatusResponseHandler) responseHandler).processZeroStatusCode(method);
								}
								logger.warning(NLS.bind(LogMessages.err_REQUEST_EXECUTE_FAILURE, method.getURI()));
							}	 
						} catch (Exception e) {
							logger.log(Level.WARNING, " calling processResponse", e ); //$NON-NLS-1$
						}
					} 
					// Any non-200 reply, including redirects and 401, produces a warning dump with
					// the body decoded in the response charset, both header sets and the last LTPA
					// time to live.
					if (status != HttpStatus.SC_OK && status != 0) {
						try {
							String bodyClue = ""; //$NON-NLS-1$
							if (bodyReadBeforeException != null && bodyReadBeforeException.length > 0) {
								Header contentType = method.getResponseHeader("Content-Type"); //$NON-NLS-1$
								String charSet = HttpClientUtils.getContentCharSet(contentType);
								bodyClue = EncodingUtil.getString(bodyReadBeforeException, charSet);
							}

							logger.warning(NLS.bind(LogMessages.err_METHOD_URI , new String[] {Integer.toString(method.hashCode()), method.getPath() }));
							logger.warning(NLS.bind(LogMessages.err_METHOD_STATUS , new String[] {Integer.toString(method.hashCode()), Integer.toString(method.getStatusCode()) }));
							logger.warning(NLS.bind(LogMessages.err_BODY_FAILURE, bodyClue ));
							
							logger.warning("\n----------------------\n");			 //$NON-NLS-1$
							logger.warning(NLS.bind(LogMessages.err_REQUEST_HEADERS_SENT, Integer.toString(method.hashCode())));
							Header[] requestHeaders = method.getRequestHeaders();
							for (int i = 0; i < requestHeaders.length; i++) {
								logger.warning(requestHeaders[i].getName() + " :: " + requestHeaders[i].getValue()+"\n");			 //$NON-NLS-1$ //$NON-NLS-2$

							}
							logger.warning("\n----------------------\n");			 //$NON-NLS-1$
							logger.warning(NLS.bind(LogMessages.err_RESPONSE_HEADERS, Integer.toString(method.hashCode())));
							Header[] responseHeaders = method.getResponseHeaders();
							for (int i = 0; i < responseHeaders.length; i++) {
								logger.warning(responseHeaders[i].getName() + " :: " + responseHeaders[i].getValue());			 //$NON-NLS-1$

							}
							logger.warning("\n----------------------\n");			 //$NON-NLS-1$
							logger.warning(NLS.bind(LogMessages.err_LTPA_TTL,  ltpaTimeToLive));
						} catch (Throwable e ) {
							if (logger.isLoggable(Level.WARNING)) { 
		            		logger.log(Level.WARNING, e.getMessage(), e); 
							}
						}
					}
					// Released last, after the handler and the dump have read the response.
					method.releaseConnection();
				}
			} else {
				// Still not logged in after the wait, so the request is not sent; the zero-status
				// handler and a "ConnectionFailed" notification report it, and 0 is returned.
				if (responseHandler instanceof ZeroStatusResponseHandler) {
					((ZeroStatusResponseHandler) responseHandler).processZeroStatusCode(method);
				}
				notificationCenter.notify(this, "ConnectionFailed",method ); //$NON-NLS-1$
			}
			break;
		}
		
		if (logger.isLoggable(Level.FINEST) )
			logger.exiting(HttpClientManager.class.getName(), "execMethod", status);  //$NON-NLS-1$
		return status;
	}
	
	
	/**
	 * Used only for logging; unlike addXSTCSRFToken, the loop does not stop at a match, so the
	 * last JSESSIONID cookie wins.
	 */
	private String getJSessionId() {
		Cookie[] cookies = getCookies();
		String jSessionId = null;
		for(int i=0; i< cookies.length; i++) {
			if (cookies[i].getName().equals("JSESSIONID")) {
				jSessionId = cookies[i].getValue();
			}
		}
		return jSessionId;
	}
	
	
	/**
	 * Runs a form login request without the logged-in gate. On an exception it records the
	 * exception and posts "ConnectionFailed"; the handler runs, and statusCode is set, only when a
	 * response arrived.
	 */
	private LoginResult execLoginMethod(HttpMethod method, ResponseHandler responseHandler) {
		if (logger.isLoggable(Level.FINEST) )
			logger.entering(HttpClientManager.class.getName(), "execLoginMethod");  //$NON-NLS-1$
		int status = 0;
		LoginResult result = new LoginResult();
		result.method = method;
		
		try {
			if (logger.isLoggable(Level.FINE)) 
				logger.log(Level.FINE, method.getName() + " " + method.hashCode() + "\t" + getUserName() + "\t" + getJSessionId() + "\t" + method.getURI());					 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			if (methodLogger.isLoggable(Level.FINEST)) 
			  methodLogger.finest("For httpClient " + getHttpClient().hashCode() + " Executing Name: " + method.getName() +" Full URI: " + method.getURI() + ", Path: " + method.getPath()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ 				  
			status = getHttpClient().executeMethod(method);
			if (methodLogger.isLoggable(Level.FINEST))
			  methodLogger.finest("For httpClient " + getHttpClient().hashCode() + " Execute Result: " + status); //$NON-NLS-1$ //$NON-NLS-2$
			if (logger.isLoggable(Level.FINE))
				logger.log(Level.FINE, "STATUS: " +  method.hashCode()  + "\t" + status + "\t" + method.getPath());                  			//$NON-NLS-1$ //$NON-NLS-2$						     //$NON-NLS-3$
		} catch (Exception e) {
			if (logger.isLoggable(Level.SEVERE))
				logger.log(Level.SEVERE, NLS.bind(LogMessages.err_LOGIN_EXCEPTION, e.getMessage()));
			result.executionException = e;
			notificationCenter.notify(this, "ConnectionFailed",method ); //$NON-NLS-1$ 
		} finally {
			try {
				// A status of 0 skips the handler, so LoginResponse never posts "LoginFailed" for
				// a request that could not be sent.
				if (responseHandler != null && status != 0) {	
					responseHandler.processResponse(status, method);
					result.statusCode = status;
				}
			} catch (Throwable e ) {
				logger.log(Level.SEVERE, " calling processResponse", e ); //$NON-NLS-1$
			}
			method.releaseConnection();
		}
		
		
		if (logger.isLoggable(Level.FINEST) )
			logger.exiting(HttpClientManager.class.getName(), "execLoginMethod", status);  //$NON-NLS-1$
		
		return result;
	}
	
	public String getResponseAsString(HttpMethod method) {
		return HttpClientUtils.getResponseAsString(method);
	}
	
	/**
	 * Reads the shared client's cookie state, and builds a client first if none exists.
	 */
	public Cookie[] getCookies() {
		return getHttpClient().getState().getCookies();
	}
	
	/**
	 * Handles the token-verify reply. A 200 marks the session as logged in and clears isLoggingIn;
	 * other statuses only log. The "LoginSuccess" notification is sent with this handler object as
	 * its sender.
	 */
	class VerifyTokenHandler implements ResponseHandler {
		public void processResponse(int status,HttpMethod method) {
			
			if (status == HttpStatus.SC_OK) {
				if (logger.isLoggable(Level.FINE) )
					logger.fine("Login succeeded with token"); //$NON-NLS-1$
					try {
						String responseData = getResponseAsString(method);
						// A JSON body fills the login context's user id; a body that is not JSON
						// is ignored, and the login still counts as successful.
						if (isValidJson(responseData)) {
							setUserLoginInformation(responseData);
						}
					} catch (IOException ioe) {
						logger.warning("Exception while parsing user login information: "+ioe.getMessage());
					}
					
					setLoggedIn(true);
					isLoggingIn = false;
				} else {
				if (logger.isLoggable(Level.SEVERE) )
					logger.warning(NLS.bind(LogMessages.err_TOKEN_VERIFY_FAILED, new String[] {Integer.toString(status), method.getPath()}));
				}
				// Tests the current logged-in flag rather than this reply's status, and is gated
				// by the manager-wide notifyLoginStatus set by the last login call.
				if (notifyLoginStatus && isLoggedIn()) {
					notificationCenter.notify(this, "LoginSuccess", loginContext);  //$NON-NLS-1$ 	
				}
		}
	}
	
	/**
	 * Parses the body again and copies "loginId" into the current login context, if there is one;
	 * TokenTimeOutHandler also reads other fields from the returned object.
	 */
	private JSONObject setUserLoginInformation(String responseData) throws IOException {
		
		JSONObject userTokenInformationJSON = HttpClientUtils.getResponseAsJson(responseData);
		
		if (logger.isLoggable(Level.FINER)) {
			logger.finer("Received user login/token information from the server - " + userTokenInformationJSON.serialize());
		}

		if (userTokenInformationJSON != null) {
			String userName = (String) userTokenInformationJSON.get("loginId");
			if (loginContext != null) loginContext.setUserEmailId(userName);
		}
		
		return userTokenInformationJSON;
	}
	
	/**
	 * True only when JSONObject.parse accepts the whole string without an IOException.
	 */
	private boolean isValidJson(String s) {
		boolean bIsValid = false;
		try {
			JSONObject.parse(s);
			bIsValid = true;
		} catch (IOException ioe) {}
		return bIsValid;
	}
			
	/**
	 * Reads the token time to live from a 200 reply to token_check and schedules the re-login. The
	 * body is either JSON with a numeric "tokenTime" or plain number text; other statuses schedule
	 * nothing.
	 */
	class TokenTimeOutHandler implements ResponseHandler {
		public void processResponse(int status, HttpMethod method) {
			if (logger.isLoggable(Level.FINER) )
				logger.entering(TokenTimeOutHandler.class.getName(), "processResponse", status ); //$NON-NLS-1$
			if (status == HttpStatus.SC_OK) {
				try {
				    String responseData = getResponseAsString(method);
		            long newTimeToLiveForLtpaToken = -1;

				    if(isValidJson(responseData)) {
		            	// The value is cast to Long, so "tokenTime" must be a whole JSON number; a
		            	// missing or non-numeric value throws and is caught below.
		            	newTimeToLiveForLtpaToken = (Long)setUserLoginInformation(responseData).get("tokenTime");
		            } else {
		            	// Plain text is trimmed first, so "7200000\n" parses to 7200000.
		            	newTimeToLiveForLtpaToken = Long.parseLong(responseData.trim());
		            }
	            	 if (logger.isLoggable(Level.FINE) )
	         			logger.fine("Received LTPA TTL: " + newTimeToLiveForLtpaToken); //$NON-NLS-1$

	         		// Reached only after parsing succeeds; any exception skips it, and the earlier
	         		// timer, if any, stays scheduled.
	         		setReloginTimer(newTimeToLiveForLtpaToken);
		            if (logger.isLoggable(Level.FINER) ) {
		            	    Header[] responseHeaders = method.getResponseHeaders();
		            	    logger.finer("Headers received on token check call::");
		            		for (int i = 0; i < responseHeaders.length; i++) {
		            			logger.finer(responseHeaders[i].getName() + " :: " + responseHeaders[i].getValue());			 //$NON-NLS-1$

		            		}
		            }
				} catch (Exception t) {
					logger.log(Level.SEVERE, t.getMessage(), t);
				}
			}
			if (logger.isLoggable(Level.FINER) )
				logger.exiting(TokenTimeOutHandler.class.getName(), "processResponse", status ); //$NON-NLS-1$
		}
	}
	
	/**
	 * Handles the j_security_check reply. Success is a 302 that carries an LTPA or alternate login
	 * cookie, and a queued request can be re-run once the login succeeds.
	 */
	class LoginResponse implements ResponseHandler {
		/**
		 * The request and handler to re-run after a successful login; both are null when the login
		 * comes from login() or login(boolean).
		 */
		private final HttpMethod retryHttpmethod; 
		private final ResponseHandler retryHandler;
		private final boolean		  notifyLoginSuccess;
		public LoginResponse (HttpMethod retryHttpMethod, ResponseHandler retryHandler, boolean notifyLoginSuccess) {
			this.retryHttpmethod	= retryHttpMethod;
			this.retryHandler		= retryHandler;
			this.notifyLoginSuccess	= notifyLoginSuccess;
		}
		
		
		/**
		 * Notifications are posted with this handler object as sender.
		 */
		public void processResponse(int status, HttpMethod method) {
			if (logger.isLoggable(Level.FINEST) )
				logger.entering(LoginResponse.class.getName(), "processResponse", status );  //$NON-NLS-1$
			// A form login that succeeds answers with a redirect; a 302 without token cookies
			// counts as a failed login and posts "LoginFailed".
			if (status == HttpStatus.SC_MOVED_TEMPORARILY) {
				if (logger.isLoggable(Level.FINEST)) 
					logger.log(Level.FINEST, "status code was 302"); //$NON-NLS-1$
				// hasLtpaTokens also stores the parsed token values, which later token cookies and
				// the alternate cookie reuse.
				if (hasLtpaTokens(method)) {
					if (logger.isLoggable(Level.FINEST)) 
						logger.log(Level.FINEST, "hasLtpaTokens is true"); //$NON-NLS-1$
					setLoggedIn(true);
					isLoggingIn = false;
					// Must follow setLoggedIn(true), because this request goes through execMethod,
					// which refuses to run while logged out.
					getTimeToLiveForLTPATokens();  
					// Runs synchronously on this thread before "LoginSuccess" is posted.
					if (retryHttpmethod != null)
						 execMethod(retryHttpmethod, retryHandler);  			// execute the retry request after logging in. 
					if (notifyLoginSuccess)
						notificationCenter.notify(this, "LoginSuccess", loginContext);  //$NON-NLS-1$  
					
				} else {
					if (logger.isLoggable(Level.SEVERE)) 
						logger.log(Level.SEVERE, NLS.bind(LogMessages.err_LOGIN_FAILURE, method.getStatusCode()));
					
					notificationCenter.notify(this, "LoginFailed", null);  //$NON-NLS-1$
				}
			} else {
				if (logger.isLoggable(Level.SEVERE) )
					logger.log(Level.SEVERE, NLS.bind(LogMessages.err_LOGIN_FAILURE, Integer.toString(method.getStatusCode())));
				// A non-302 reply that still carries token cookies posts nothing beyond the log
				// entry; without them it posts "LoginError".
				if (!hasLtpaTokens(method))  {
					if (logger.isLoggable(Level.FINEST)) 
						logger.log(Level.FINE, "hasLtpaTokens is false"); //$NON-NLS-1$
					notificationCenter.notify(this, "LoginError", null);	 //$NON-NLS-1$ 
				}
			}
			if (logger.isLoggable(Level.FINEST) )
				logger.exiting(LoginResponse.class.getName(), "processResponse", status );  //$NON-NLS-1$
		}
	}

	/**
	 * Queue entry for the dispatchers: when processed, it runs the request through execMethod and
	 * drops the status.
	 */
	class HttpCommand extends AbstractCommand {
		private final HttpMethod method;
		private final ResponseHandler responseHandler;
		
		public HttpCommand(HttpMethod method, ResponseHandler responseHandler) {
			this.method				= method;
			this.responseHandler	= responseHandler; 
		}
		
		public void process() {
			execMethod(method, responseHandler);
		}
	}
	
	/**
	 * Builds the shared client on first use, or after a connect method cleared it, from the
	 * current host, proxy, connection type and stored passwords. Synchronized so that concurrent
	 * callers get the same instance.
	 */
	public synchronized HttpClient getHttpClient() {	
		if (httpClient == null) {
			HttpConnectionManagerParams params = new HttpConnectionManagerParams();
			params.setDefaultMaxConnectionsPerHost(maxConnectionsPerHost);
			params.setConnectionTimeout(connectionTimeout);
			params.setSoTimeout(soTimeout);
			MultiThreadedHttpConnectionManager connectionManager = new MultiThreadedHttpConnectionManager();
			connectionManager.setParams(params);
			
			httpClient = new HttpClient(connectionManager);
			// Sends all cookies in one Cookie header and encodes request content such as form
			// parameters as UTF-8.
			httpClient.getParams().setParameter("http.protocol.single-cookie-header", true ); //$NON-NLS-1$
			httpClient.getParams().setParameter("http.protocol.content-charset", "UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$
			
			URI uri = null;
			try {
				// The host string is taken as an already-escaped URI; if it fails to parse, the
				// client is still cached and returned, but without host configuration or
				// credentials.
				uri = new URI(getHost(), false);
				HostConfiguration hostConfiguration = new HostConfiguration();
				hostConfiguration.setHost(uri);
				
				if (proxyHost != null) {
					hostConfiguration.setProxyHost(proxyHost);
				}
				httpClient.setHostConfiguration(hostConfiguration);			
	 		
				// HTTP authentication pairs userName with the reverse-proxy password in the
				// reverse-proxy modes, and with the server password otherwise, for any realm on
				// that host and port.
				if (connectionType == VIA_REVERSE_PROXY || connectionType == VIA_FORWARD_REVERSE_PROXIES ) {
					
					if (getReverseProxyServerPassword() != null) {
						Credentials creds = new UsernamePasswordCredentials(userName, getReverseProxyServerPassword());
						httpClient.getState().setCredentials(new AuthScope(uri.getHost(), uri.getPort(), AuthScope.ANY_REALM), creds);
					}
				} else {
					if (getMeetingServerPassword() != null) { 
						Credentials creds = new UsernamePasswordCredentials(userName, getMeetingServerPassword());
						httpClient.getState().setCredentials(new AuthScope(uri.getHost(), uri.getPort(), AuthScope.ANY_REALM), creds);
					}
				}
				
				// Proxy credentials are set only when a proxy is configured and both name and
				// password are non-empty.
				String proxyPassword = PasswordUtils.retrievePassword(getAccountKey(), "ProxyPassword"); //$NON-NLS-1$
				if (proxyHost != null && proxyUserName != null && !"".equals(proxyUserName) && proxyPassword != null && !"".equals(proxyPassword)) { //$NON-NLS-1$ //$NON-NLS-2$
					Credentials proxyCreds = new UsernamePasswordCredentials(proxyUserName, proxyPassword);
					httpClient.getState().setProxyCredentials(new AuthScope(proxyHost.getHostName(), proxyHost.getPort(), AuthScope.ANY_REALM), proxyCreds);
				}
			} catch (URIException e) {
				if (logger.isLoggable(Level.WARNING)) { 
            		logger.log(Level.WARNING, e.getMessage(), e); 
				}
			}
		}
		
		return httpClient;
	}

	public boolean isLoggedIn() {
		return isLoggedIn;
	}
	
	/**
	 * Plain setter with no notification; execMethod reads the flag on every call.
	 */
	public void setLoggedIn(boolean bVal) {
		if (logger.isLoggable(Level.FINER)) {
			logger.finer("Setting logged in: " + bVal); //$NON-NLS-1$
		}
		isLoggedIn = bVal;
	}
	/**
	 * Scans every response header value, not only Set-Cookie, for "LtpaToken=", "LtpaToken2=" and
	 * the alternate token name. It returns true if any is found and stores each value, which runs
	 * from just after the '=' up to the next ';'.
	 */
	protected boolean hasLtpaTokens(HttpMethod method) {
		if (logger.isLoggable(Level.FINEST) )
			logger.log(Level.FINEST, "hasLtpaTokens entry"); //$NON-NLS-1$
		boolean hasLtpaToken = false;
		Header[] responseHeaders = method.getResponseHeaders();
		if (logger.isLoggable(Level.FINER)) 
			logger.finer("Headers received on logging in::");
		for (int i = 0; i < responseHeaders.length; i++) {
			if (logger.isLoggable(Level.FINER)) {
				logger.finer(responseHeaders[i].getName() + " :: " + responseHeaders[i].getValue());			 //$NON-NLS-1$
			}
			int startIndex = 0;
			// "LtpaToken=" does not match inside "LtpaToken2=", because the '2' comes before the
			// '='.
			startIndex = responseHeaders[i].getValue().indexOf("LtpaToken=");	 //$NON-NLS-1$
			int startIndex2 = 0;
			startIndex2 = responseHeaders[i].getValue().indexOf("LtpaToken2="); //$NON-NLS-1$
			
			if (startIndex >= 0  || startIndex2 >= 0) { 
				hasLtpaToken  = true;
			}
			
			if (alternateLoginTokenID != null) {
				int altStartIndex = responseHeaders[i].getValue().indexOf(alternateLoginTokenID + "=");	  //$NON-NLS-1$
				if(altStartIndex >= 0) { 
					hasLtpaToken = true;
					int endIndex = responseHeaders[i].getValue().indexOf(";",altStartIndex); //$NON-NLS-1$
					// The value starts after the name and its '='.
					alternateLoginToken = responseHeaders[i].getValue().substring(altStartIndex + alternateLoginTokenID.length() +1, endIndex);
					if (logger.isLoggable(Level.FINER))
						logger.finer("Setting alternate Login token");
				
				}
			}
			if (startIndex >= 0) {
				int endIndex = responseHeaders[i].getValue().indexOf(";",startIndex); //$NON-NLS-1$
				// 10 is the length of "LtpaToken=", e.g. "LtpaToken=abc; Path=/" gives "abc".
				setLtpaToken(responseHeaders[i].getValue().substring(startIndex + 10, endIndex));			
			}
			if (startIndex2 >= 0) {
				int endIndex2 = responseHeaders[i].getValue().indexOf(";",startIndex2); //$NON-NLS-1$
				// 11 is the length of "LtpaToken2="; the value becomes the LtpaToken2 cookie in
				// later token logins.
				ltpa2Token = responseHeaders[i].getValue().substring(startIndex2 + 11, endIndex2);
				
			}
		}
		
		
		if (logger.isLoggable(Level.FINEST) )
			logger.log(Level.FINEST, "hasLtpaTokens exit: " + hasLtpaToken); //$NON-NLS-1$
		return hasLtpaToken;
	}
	
	public String getLtpaToken() {
		return ltpaToken;
	}

	/**
	 * Schedules one re-login two minutes before the reported time to live ends, treating it as
	 * milliseconds: 7 200 000 gives a delay of 7 080 000. A time to live under 120 000 gives a
	 * negative delay, which Timer.schedule rejects with IllegalArgumentException.
	 */
	protected void setReloginTimer(long newLtpaTTL) {
		if (logger.isLoggable(Level.FINEST)) {
			logger.entering(HttpClientManager.class.getName(), "setReloginTimer", newLtpaTTL); //$NON-NLS-1$
		}
		ltpaTimeToLive = newLtpaTTL;
		newLtpaTTL = newLtpaTTL - 1 * 60 * 2000; //reLogin at two mins before ltpa timeout.
		if (logger.isLoggable(Level.FINE) )
			logger.finer("Setting Relogin Timer -- " + newLtpaTTL); //$NON-NLS-1$
		// Cancelling the earlier timer ends its thread and its pending task, so only one re-login
		// is ever pending.
		if (loginTimer != null) {
			loginTimer.cancel();
			loginTimer = null;
		}
		loginTimer = new Timer("HttpClientManagerLoginTimer"); //$NON-NLS-1$
		loginTimer.schedule(new TimerTask() {
		       public void run() {   			
		         if (logger.isLoggable(Level.FINE)) logger.finer("In LoginTimer, Relogging In Now");
		         // isLoggingIn is set before the logged-in flag is cleared, so any execMethod call
		         // that sees the logout also sees a login in progress, and waits instead of
		         // failing at once.
		         isLoggingIn = true;
		         setLoggedIn(false);
		         login(false);
		       }
		}, newLtpaTTL);
		
		if (logger.isLoggable(Level.FINEST)) {
			logger.exiting(HttpClientManager.class.getName(), "setReloginTimer", newLtpaTTL); //$NON-NLS-1$
		}
	}

	/**
	 * Overwrites the token that addTokenAsCookie sends on the next token login.
	 */
	public void setLtpaToken(String ltpaToken) {
		this.ltpaToken = ltpaToken;
	}
		
}
