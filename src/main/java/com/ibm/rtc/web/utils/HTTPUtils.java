/*
 * Keeps one process-wide set of static connection settings for an advanced server and builds a
 * single shared client stack on top of them. setConnectionProperties must run first: it stores the
 * properties map and derives the host URL, user, token and login URLs that most other methods
 * read. The first call to getHttpClient, getHttpRtcController or getNotificationCenter runs
 * createRtcStack. That call builds the notification center, the dispatchers, the client manager
 * and the controller, then connects and logs in for connection types 0 and 1. stopRtcDispatchers
 * tears the stack down so the next getter call builds it again. The request helpers run GET or
 * POST calls through that shared client and buffer the replies, and the cookie and user-lookup
 * helpers are built on them.
 */
package com.ibm.rtc.web.utils;

import com.ibm.collaboration.realtime.browser.Browser;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.rtccore.HttpRtcController;
import com.ibm.rtccore.connection.HttpClientManager;
import com.ibm.rtccore.connection.ResponseHandler;
import com.ibm.rtccore.connection.httpclient.LoginResult;
import com.ibm.rtccore.notificationcenter.NotificationCenter;
import com.ibm.rtccore.util.CommandDispatcher;
import com.ibm.rtccore.util.DefaultCommandDispatcher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Every member is static, so all callers in the runtime share one configuration and one client
 * stack.
 */
public class HTTPUtils 
{
	// --------------------------------------------------------------------------
	// Static fields
	// --------------------------------------------------------------------------
	
	// Notification Center Instance for this runtime
	private static NotificationCenter notificationCenter;
	
	// Indicates that notification center was initialized.
	private static boolean ncInitialized = false;
	
	// Lock for ensuring NC initialized just once
	private static final Object ncLock = new Object();
	
	// Dispatchers
	private static CommandDispatcher requestDispatcher        = null;
	/**
	 * The request, update and controller dispatchers are created together in createRtcStack and
	 * stopped together in stopRtcDispatchers; they are null until the first stack build.
	 */
	private static CommandDispatcher updateDispatcher         = null;
	private static CommandDispatcher controllerDispatcher     = null;
		
	// The RTC client which is configured to use Sametime
	private static HttpClientManager clientManager            = null;
	
	// The Contact Controller
	private static HttpRtcController controller               = null;
	
	// header constants
	private final static String HEADER_CODE = "Status-Code";
    
	/**
	 * The values of these response headers, when present, are copied into mStatusCode and
	 * mStatusMessage of each HTTPRequestResponse.
	 */
	private final static String HEADER_MESSAGE = "Status-Message";
	
	private static String broadcastHostName;
	/**
	 * Never null after setConnectionProperties, because a missing broadcastUserName becomes an
	 * empty string.
	 */
	private static String broadcastUserName;
	/**
	 * Context path appended by getBrowserBaseUrl and passed to every connect call.
	 */
	private static String authenticationUrlPrefix;
	/**
	 * Passed only to the token-based connect calls.
	 */
	private static String loginAuthUrl;
	private static String loginSuccessUrl;
	
	/**
	 * The anonymous handler in executeHTTPRequest writes here, and that method reads it back right
	 * after execMethod returns.
	 */
	private static HTTPRequestResponse svrrep = null;
	/**
	 * Cached by getBrowserBaseUrl on first use; it is not recomputed when setConnectionProperties
	 * runs again.
	 */
	private static String browserBaseUrl = null;
	/**
	 * Cached by getAdvancedServerBaseUrl once it is computed with connection properties present;
	 * later property changes do not alter it.
	 */
	private static String rtcBaseUrl = null;
	private static String reverseProxySuffixPath = null;
	/**
	 * This default stays unless setConnectionProperties sees a positive clientPort value.
	 */
	private static int _clientPort = 59449;
	/**
	 * Stays -1 until setClientSSLPort is called.
	 */
	private static int _clientSSLPort = -1;
	/**
	 * Stays 0 until setWebapiPort is called.
	 */
	private static int _webapiPort = 0;
	/**
	 * Set true only when setConnectionProperties sees useHTTPS true; that method never sets it
	 * back to false.
	 */
	private static boolean _advancedServerSecure = false;
	/**
	 * Defaults to dn and is replaced only when the map has the sametimeIdAttribute key, even if
	 * the value under that key is null.
	 */
	private static String sametimeIdAttribute = "dn";
	/**
	 * A non-null value switches every connect path to its token-based variant and allows the
	 * LoginError notification in createRtcStack.
	 */
	private static String sametimeToken = null;
	
	private static final Logger mLogger = Logger.getLogger(HTTPUtils.class.getName());
	
	// The Connection Properties
	private static Map connectionProperties = null;
	
	/**
	 * Returns a valid base url of the advanced server for use by the browser 
	 * @return the base url, including the authentication context
	 */
	public static String getBrowserBaseUrl() {
		if(browserBaseUrl == null) { 
			if(getHttpConnectionType() == 1) {
				String reverseProxyBaseUrl = (String)connectionProperties.get("reverseProxyBaseURL");
				browserBaseUrl = reverseProxyBaseUrl + "/" + authenticationUrlPrefix + "/";
			} else { // any other connection type
				browserBaseUrl = broadcastHostName + "/" + authenticationUrlPrefix + "/";
			}
		}
		return browserBaseUrl;
	}

	/**
	 * Returns the server root without the context path; it stays null for as long as no connection
	 * properties have been set.
	 */
	public static String getAdvancedServerBaseUrl() {
		if (rtcBaseUrl == null && connectionProperties != null) {
			if (getHttpConnectionType() == 1) {
				String reverseProxyBaseUrl = (String) connectionProperties.get("reverseProxyBaseURL");
				if (reverseProxyBaseUrl.endsWith("/")) {
					reverseProxyBaseUrl = reverseProxyBaseUrl.substring(0, reverseProxyBaseUrl.length()-1);
				}
				rtcBaseUrl = reverseProxyBaseUrl;
			} else {
				rtcBaseUrl = broadcastHostName;
			}
		}
		return rtcBaseUrl;
	}
	
    /**
     * Must run before the getters and createRtcStack, which read the map and the fields derived
     * here. Only the reference is kept, so later changes to the map show up in the getters that
     * read it directly.
     */
    public synchronized static void setConnectionProperties(Map connProps) {
    	mLogger.fine("Entering setConnectionProperties");
		connectionProperties = connProps;
		broadcastHostName = (String)connectionProperties.get("sametimeAdvancedServerName");
		// A missing useHTTPS value means plain http.
		Boolean useHttpsValue = (Boolean)connectionProperties.get("useHTTPS");
		boolean useHttps = false;
		if (useHttpsValue != null) {
			useHttps = useHttpsValue.booleanValue();
		}
		if (useHttps) {
			broadcastHostName = "https://" + broadcastHostName;
			_advancedServerSecure = true;
		} else {
			broadcastHostName = "http://" + broadcastHostName;
		}
		
		// The port is appended only when it is non-empty; a null or empty value leaves the host
		// without a port.
		broadcastPort = (String)connectionProperties.get("sametimeAdvancedServerPort");
		
		if (broadcastPort != null && broadcastPort.length() > 0) {
			broadcastHostName = broadcastHostName + ":" + broadcastPort;
		}

		broadcastUserName = (String)connectionProperties.get("broadcastUserName");	
		
		if (broadcastUserName == null)
			broadcastUserName = "";
		
		
		// Any of these may be null; a null sametimeToken later selects the password-based connect
		// calls.
		authenticationUrlPrefix = (String)connectionProperties.get(HTTPConnectivityConstants.AUTHENTICATION_CONTEXT);
		sametimeToken = (String)connectionProperties.get("sametimeServerToken");
		loginAuthUrl = (String)connectionProperties.get("loginAuthUrl");
		loginSuccessUrl = (String)connectionProperties.get("loginSuccessUrl");	

		// Only a positive clientPort overrides the current value; null, zero or negative values
		// are ignored.
		Integer tempClientPort = (Integer)connectionProperties.get("clientPort");
		if (tempClientPort != null && tempClientPort.intValue() > 0) {
			setClientPort(tempClientPort);
		}
		
		if(mLogger.isLoggable(Level.FINEST)) {    	  
			mLogger.finest("HTTPUtils.setConnectionProperties token present: " + (sametimeToken != null));
		}
		if(connectionProperties.containsKey("sametimeIdAttribute")) {
			sametimeIdAttribute = (String)connectionProperties.get("sametimeIdAttribute");
		}
		mLogger.fine("Exiting setConnectionProperties."+"Advanced server name = "+broadcastHostName);
		
		
	}
    /**
     * Port string from the last setConnectionProperties call, read only there to build
     * broadcastHostName.
     */
    private static String broadcastPort;
	// Return the HTTP connection type set in application properties
	public static int getHttpConnectionType() {
		int httpConnectionType;
		// A missing advancedServerConnectionType maps to 0, which createRtcStack treats as a
		// direct connection; 1 means reverse proxy.
		Integer connTypeInteger = (Integer)connectionProperties.get("advancedServerConnectionType");
		if (connTypeInteger != null) {
			httpConnectionType = connTypeInteger.intValue();
		} else {
			httpConnectionType = 0;
		}
		return httpConnectionType;
	}

	// Return if forward proxy has been selected in application properties
	public static boolean isUsingForwardProxy() {
		// An absent useHttpProxy value means no forward proxy.
		Boolean useHttpsValue = (Boolean)connectionProperties.get("useHttpProxy");
		boolean useForwardProxy = false;
		if (useHttpsValue != null) {
			useForwardProxy = useHttpsValue.booleanValue();
		}
		return useForwardProxy;
	}
	
	// Return if reverse proxy has been selected in application properties
	public static boolean isUsingReverseProxy() {
		// Reverse proxy means exactly connection type 1.
		if (getHttpConnectionType() == 1) {
			return true;
		} else {
			return false;
		}
	}
	
	// Return if https connection has been set in application properties
	public static boolean isUsingHTTPS() {
		// Reads the map on each call, unlike _advancedServerSecure, which keeps the value seen by
		// setConnectionProperties.
		Boolean useHttpsValue = (Boolean)connectionProperties.get("useHTTPS");
		boolean useHTTPS = false;
		if (useHttpsValue != null) {
			useHTTPS = useHttpsValue.booleanValue();
		}
		return useHTTPS;
	}

    /**
     * Returns HttpClientManager instance with the underlying httpClient object.
     * 
     * @return HttpClientManager
     */
    public synchronized static HttpClientManager getHttpClient() {
    	// Builds the stack on first use, so the returned manager has already had its connect and
    	// login calls made when the connection type is 0 or 1.
    	createRtcStack();
    	return clientManager;
    }
    
    public static Cookie[] getCookies() {
    	return getHttpClient().getCookies();
    }

    /**
     * Determines if there is an LTPA token and returns it if the user is logged in or empty String if not.
     * 
     * @return String containing LTPA token or empty String
     */
    public static String getUserLtpaToken() {
        if(mLogger.isLoggable(Level.FINE)) {
            mLogger.fine("getUserLtpaToken entry");
        }
        
        // Stays empty when no LtpaToken2 or LtpaToken cookie is found.
        String loginToken = "";
        String tempToken;
        final String LTPA2 = "LtpaToken2=";
        final String LTPA = "LtpaToken=";
        boolean foundPrimaryLtpa = false;
        Cookie[] cookies = getCookies();
        // The loop stops at the first LtpaToken2 cookie, and an LtpaToken cookie counts only until
        // one appears; among several LtpaToken cookies the last one wins. E.g. cookies [LtpaToken,
        // LtpaToken2] yield the LtpaToken2 data.
        for(int i=0; i < cookies.length && !foundPrimaryLtpa; i++) {
        	tempToken = cookies[i].toExternalForm();
	        if(mLogger.isLoggable(Level.FINEST)) {
	            mLogger.finest("getUserLtpaToken processing: " + cookies[i].getName());
	        }
	        // The prefixes include the equals sign, so LtpaToken2=... never matches the LtpaToken=
	        // test.
	        if(tempToken.startsWith(LTPA2)) {
	            loginToken = getLtpaCookieData(cookies[i]);
	            foundPrimaryLtpa = true;
	        } else if(tempToken.startsWith(LTPA)) {
	            loginToken = getLtpaCookieData(cookies[i]);
	        }
        }
        
        if(mLogger.isLoggable(Level.FINE)) {
            mLogger.fine("getUserLtpaToken exit, token found: " + (loginToken.length() > 0));
        }
    	return loginToken;
    }

    /**
     * Given a Cookie returns a String of the login token plus the path and 
     * domain attributes if present.
     * 
     * @param cookie
     * @return String containing cookie and it's attributes
     */
    private static String getLtpaCookieData(Cookie cookie) {
        if(mLogger.isLoggable(Level.FINE)) {
            mLogger.fine("getLtpaCookieData entry: " + cookie.getName());
        }
        
        // Produces name=value, followed by ;path= and ;domain= only when those attributes were
        // explicitly specified, e.g. LtpaToken2=abc;path=/;domain=corp.
        StringBuffer ltpaBuf = new StringBuffer(10); 
        ltpaBuf.append(cookie.toExternalForm());
        if(cookie.isPathAttributeSpecified()) {
            ltpaBuf.append(";path=");
            ltpaBuf.append(cookie.getPath());
        }
        
        String domain = "";
        if(cookie.isDomainAttributeSpecified()) {
            ltpaBuf.append(";domain=");
            domain = cookie.getDomain();
            // A leading dot is dropped, so .corp is written as corp.
            if (domain.charAt(0) == '.') {
                domain = domain.substring(1, domain.length());
            }
            ltpaBuf.append(domain);
        }
        
        if(mLogger.isLoggable(Level.FINE)) {
            mLogger.fine("getLtpaCookieData exit");
        }
        return ltpaBuf.toString();
    }
    
    /************************************** HttpClient Specific calls Start *********************************/

    /**
     * HTTP Contact Controller
     * 
     * @return HttpRtcController
     */
    public static HttpRtcController getHttpRtcController() {
    	createRtcStack();
    	return controller;
    }
    
    /**
     * Notification Center
     * @return
     */
    public static NotificationCenter getNotificationCenter() {
    	createRtcStack();
        return notificationCenter;
    }

    /**
     * Double-checked initialization under ncLock. The outer test skips locking once the stack
     * exists, and the inner test stops a second thread that passed the outer test from building
     * the stack again. ncInitialized is set only after connect and login have run, so a thread
     * waiting on the lock sees a finished stack.
     */
    protected static void createRtcStack() {
    	/*
    	 * NotificationCenter creation is synchronized across all users of this class
    	 */
    	if (!ncInitialized) {
    		synchronized (ncLock) {
    			if (!ncInitialized) {
    		        // Initialize notification center instance
    		        notificationCenter = NotificationCenter.getNotificationCenter(HTTPUtils.class.hashCode()+"");
    		        
    		        // Create command dispatchers
    		        requestDispatcher = new DefaultCommandDispatcher("Request Dispatcher " + HTTPUtils.class.hashCode());
    		        // The dispatcher names carry the same class hash code that keys the
    		        // notification center.
    		        updateDispatcher = new DefaultCommandDispatcher("Update Dispatcher " + HTTPUtils.class.hashCode());
    		        controllerDispatcher = new DefaultCommandDispatcher("Controller Dispatcher " + HTTPUtils.class.hashCode());
    		
    		        // Instantiate the clientManager
    		        clientManager = new HttpClientManager(requestDispatcher, updateDispatcher, notificationCenter);
    		        // The controller shares the client manager and notification center, so its
    		        // login goes over the connection that the manager sets up below.
    		        controller = new HttpRtcController(5, clientManager,
    		        		notificationCenter, controllerDispatcher);
    				LoginResult lr = null;
    		
    				// Type 0 connects directly or through a forward proxy, and type 1 connects
    				// through the reverse proxy; connect runs before login in both cases. Any
    				// other type neither connects nor logs in, which leaves lr null.
    				if (getHttpConnectionType() == 0) {
    					connectDirect();
    					lr = controller.login();
    				} else if (getHttpConnectionType() == 1) {
    					connectViaReverseProxy();
    					lr = controller.login();
    				}
    		        // LoginError is sent only when a login was attempted, a token was configured
    		        // and the manager still reports that it is not logged in; the login method
    		        // from the result is sent as the notification data.
    		        if (lr != null && sametimeToken != null && !clientManager.isLoggedIn()) {
                        notificationCenter.notify(clientManager, "LoginError", lr.method);
                    }
    		        // Set even when login failed, so later calls reuse this stack; only
    		        // stopRtcDispatchers clears it.
    		        ncInitialized = true;
    			}
    		}
    	}
    }

	protected static void connectViaReverseProxy() {
		String rpBaseUrl = (String)connectionProperties.get("reverseProxyBaseURL");
	    int idx = rpBaseUrl.indexOf("http://");
	    int setIdx = 7;
	    if (idx == -1) {
	        idx = rpBaseUrl.indexOf("https://");
	        if (idx != -1) {
	            setIdx = 8;
	        }
	    }
	    if (idx == -1) {
	        rpBaseUrl = "http://"+rpBaseUrl;
	    }
	    int index = rpBaseUrl.indexOf("/", setIdx);
	    if (index == -1) {
	        index = rpBaseUrl.length();
	    }
	    String serverName = rpBaseUrl.substring(0, index);
		String basePath = rpBaseUrl.substring(index, rpBaseUrl.length());
		if (basePath.endsWith("/")) {
			basePath = basePath.substring(0, basePath.length()-1);
		}

		String rpUser = (String)connectionProperties.get("reverseProxyUserName");
		String rpPwd = (String)connectionProperties.get("broadcastToolsPasswordReverse");
		String broadcastPwd = (String)connectionProperties.get("broadcastPassword");
		// With a forward proxy, proxyPort goes through Integer.parseInt, which throws for a null
		// or non-numeric value; the token variant is chosen whenever sametimeToken is set.
		if (isUsingForwardProxy()) {
			String fpServername = (String)connectionProperties.get("proxyHost");
			String fpPort = (String)connectionProperties.get("proxyPort");
			String fpUsername = (String)connectionProperties.get("proxyUserName");
			String fpPassword = (String)connectionProperties.get("broadcastToolsPasswordProxy");
			if (sametimeToken != null) {
				clientManager.connectWithTokenViaForwardReverseProxies(serverName, basePath, rpUser, rpPwd,
						fpServername, Integer.parseInt(fpPort), fpUsername, fpPassword,
						broadcastUserName, sametimeToken, authenticationUrlPrefix, loginAuthUrl);
			} else {
				clientManager.connectViaForwardReverseProxies(serverName, basePath, rpUser, rpPwd, fpServername, 
						Integer.parseInt(fpPort), fpUsername, fpPassword,
						broadcastUserName, broadcastPwd, authenticationUrlPrefix);
			}
		} else {
			// Without a forward proxy, no connect call is made when serverName is empty.
			if (serverName != null && !serverName.equals("")) {
				if (sametimeToken != null) {
					clientManager.connectWithTokenViaReverseProxy(serverName, basePath, rpUser, rpPwd,
							broadcastUserName, sametimeToken, authenticationUrlPrefix, loginAuthUrl);
				} else {
					clientManager.connectViaReverseProxy(serverName, basePath, rpUser, rpPwd, broadcastUserName, broadcastPwd, authenticationUrlPrefix);
				}
			}
		}
	}

	// Connects to the advanced server directly or through a forward proxy.
	protected static void connectDirect() {
		String broadcastPwd = (String)connectionProperties.get("broadcastPassword");
		if (isUsingForwardProxy()) {
			String fpServername = (String)connectionProperties.get("proxyHost");
			String fpPort = (String)connectionProperties.get("proxyPort");
			// A missing proxyPort maps to 0, which passes the -1 check below.
			int iFpPort = (fpPort!=null) ? Integer.parseInt(fpPort) : 0;
			mLogger.fine("Connecting via forward proxy -- "+fpServername+":"+iFpPort);
			String fpUsername = (String)connectionProperties.get("proxyUserName");
			String fpPassword = (String)connectionProperties.get("broadcastToolsPasswordProxy");
			// A forward-proxy connect happens only when both the proxy host and the server URL are
			// non-empty; otherwise nothing connects, but createRtcStack still calls login.
			if (fpServername != null && !"".equals(fpServername) && iFpPort != -1 && broadcastHostName != null && !"".equals(broadcastHostName)) {
				mLogger.fine("Connecting via forward proxy NOW, token present: "+(sametimeToken != null));
				if (sametimeToken != null) {
					clientManager.connectWithLtpaTokenViaProxy(broadcastHostName,
							broadcastUserName, sametimeToken, fpServername, iFpPort, fpUsername, fpPassword, authenticationUrlPrefix, loginAuthUrl);
				} else {
					clientManager.connectWithProxy(broadcastHostName, broadcastUserName, 
						broadcastPwd, fpServername, iFpPort, fpUsername, fpPassword, authenticationUrlPrefix);
				}
			}
		} else {
			// The token variant is used whenever a token was configured; otherwise the password
			// comes from broadcastPassword.
			if (sametimeToken != null) {
				clientManager.connectWithLtpaToken(broadcastHostName, broadcastUserName, sametimeToken, authenticationUrlPrefix, loginAuthUrl);
			} else {
				clientManager.connect(broadcastHostName, broadcastUserName, broadcastPwd, authenticationUrlPrefix);
			}
		}
	}
	
	/**
	 * Shutdown RTC layer dispatchers, clear contact controller, client manager and notification center.
	 *
	 */
	public synchronized static void stopRtcDispatchers() {
	    // Stops each dispatcher and the client manager that exists, then drops the references and
	    // clears ncInitialized so the next getter call runs createRtcStack again. The dispatcher
	    // fields keep their stopped instances until that rebuild replaces them.
	    if(requestDispatcher != null) {
	        requestDispatcher.stop();
	    }
	    if(updateDispatcher != null) {
	        updateDispatcher.stop();
	    }
	    if(controllerDispatcher != null) {
	    	controllerDispatcher.stop();
	    }
	    if(clientManager != null) {
	    	clientManager.stop();
	    }
	    controller = null;
	    clientManager = null;
	    notificationCenter = null;
	    ncInitialized = false;
	}
	
	/**************************************** HttpClient Specific calls End *********************************/

	/**************************************** HTTP Client Specific calls Start *********************************/
	
	/**
	 * Returns HTTPRequestResponse object from the given url using apache HttpClient get method.
	 * 
	 * @param svrurl
	 * @return HTTPRequestResponse object
	 */
	public static HTTPRequestResponse getInputStreamViaApache(String svrurl) {
		GetMethod method = null;
		// Plain GET with no parameters.
		return executeHTTPRequest(new GetMethod(svrurl));
	}

	/**
	 * Returns HTTPRequestResponse object from the given url using apache HttpClient post or get methods.
	 * 
	 * @param svrurl
	 * @param queryString
	 * @param bPost
	 * @return
	 */
	public static HTTPRequestResponse getInputStreamViaApache(String svrurl, 
	        NameValuePair[] queryString, boolean bPost) {
	    if(mLogger.isLoggable(Level.FINE)) {
	        mLogger.log(Level.FINE, "Trace entering method: getInputStreamViaApache({0}, {1}, {2})", new Object[]{svrurl, queryString, Boolean.toString(bPost)});
	    }
		HttpMethod httpMethod = null;
		// POST sends the pairs as form parameters and GET sends them as the URL query string; null
		// pairs send nothing extra.
		if (bPost) {
		    PostMethod postMethod = new PostMethod(svrurl);
		    if(queryString != null) {
		        postMethod.addParameters(queryString);
		    }
            httpMethod = postMethod;
		}
		else {
		    GetMethod getMethod = new GetMethod(svrurl);
            if(queryString != null) {
                getMethod.setQueryString(queryString);
            }
            httpMethod = getMethod;
		}

        HTTPRequestResponse result = executeHTTPRequest(httpMethod);
        if(mLogger.isLoggable(Level.FINE)) {
            mLogger.log(Level.FINE, "Trace exiting method: getInputStreamViaApache()");
        }
        return result;
	}
	
	/**
	 * Executes apache HttpClient request using the given HttpMethod
	 * 
	 * @param httpMethod
	 * @return
	 */
    private static synchronized HTTPRequestResponse executeHTTPRequest(HttpMethod httpMethod)
    {
    	// The handler stores its result in the shared static svrrep, and the method then returns
    	// svrrep: one request at a time, so that each caller gets its own response (with no
    	// handler call it is the previous request's object or null).
    	getHttpClient().execMethod(httpMethod, new ResponseHandler() 
        {
			@Override
			public void processResponse(int responseCode, HttpMethod method) 
			{
				try 
				{
					// A fresh response object for each callback, so values from an earlier request
					// are not mixed into this one.
					svrrep = new HTTPRequestResponse();
					svrrep.mStatusCodeVal = responseCode;
	            	// Only a 200 body is buffered; for any other code mIS is not set here and only
	            	// the code is logged.
	            	if(responseCode == HttpStatus.SC_OK)
			        {
		            	InputStream is = method.getResponseBodyAsStream();
		            	// The body is copied into memory so the returned object does not rely on
		            	// the HttpMethod's stream.
		            	svrrep.mIS = copyInputStream(is);
			        }
	            	else {
	            		if(mLogger.isLoggable(Level.FINE)) {
	            			mLogger.log(Level.FINE, "executeHTTPRequest Server Response=" + responseCode);
	            		}
	            	}
	            	// Headers are read whatever the response code, so an error reply can still
	            	// carry Status-Code and Status-Message.
	            	if (method.getResponseHeader(HEADER_CODE) != null)
	            	{
	            		svrrep.mStatusCode = method.getResponseHeader(HEADER_CODE).getValue();
	            		if(mLogger.isLoggable(Level.FINE)) {
	            			mLogger.log(Level.FINE, "executeHTTPRequest Status-Code=" + svrrep.mStatusCode);
	            		}
	            	}
	            	if (method.getResponseHeader(HEADER_MESSAGE) != null)
	            	{
	            		svrrep.mStatusMessage = method.getResponseHeader(HEADER_MESSAGE).getValue();
	            		if(mLogger.isLoggable(Level.FINE)) {
	            			mLogger.log(Level.FINE, "executeHTTPRequest Status-Message=" + svrrep.mStatusMessage);
	            		}
	            	}
	            	
	            	if(mLogger.isLoggable(Level.FINE)) {
	            	    mLogger.log(Level.FINE, "executeHTTPRequest is=", svrrep.mIS);
	            	}
				} catch (IOException ioe) {
				}
			}
        });
    
        return svrrep;
    }
    
    /**
	 * Copies the whole stream into memory.
	 * 
	 * @param input
	 * @return ByteArrayInputStream
	 * @throws IOException
	 */
	private static ByteArrayInputStream copyInputStream(InputStream input) throws IOException 
	{
		// Copies one byte at a time until read returns -1; an empty stream yields an empty
		// ByteArrayInputStream, and the input is not closed here.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int n = input.read();
		while (-1 != n) 
		{
		    baos.write(n);
		    n = input.read();
		}
		return new ByteArrayInputStream(baos.toByteArray());
	}
	
	/**************************************** HTTP Client Specific calls End *********************************/
	
	// Return the full broadcast url
	public static String getFullAdvancedServerUrl() {
		return broadcastHostName;
	}
	
	// Return forward proxy host name and port
	public static String getForwardProxyServerName() {
		return (String)connectionProperties.get("proxyHost");
	}
	public static int getForwardProxyServerPort() {
		String fpPort = (String)connectionProperties.get("proxyPort");
		// A missing proxyPort gives 0; a non-numeric value throws NumberFormatException.
		return (fpPort!=null) ? Integer.parseInt(fpPort) : 0;
	}
	public static String getForwardProxyUserName() {
		return (String)connectionProperties.get("proxyUserName");
	}
	public static String getForwardProxyPassword() {
		return (String)connectionProperties.get("broadcastToolsPasswordProxy");
	}
	public static String getUser() {
		
		// May be an empty string when no user name was configured.
		return broadcastUserName;
	}
	
	public static boolean hasConnectionProperties() {
		if (connectionProperties != null)
			return true;
		return false;
	}
	
	public static String getSametimeToken() {
		return sametimeToken;
	}

	public static int getClientPort() {
		return _clientPort;
	}

	public static int getClientSSLPort() {
		return _clientSSLPort;
	}

	/**
	 * No range check is made; setConnectionProperties calls this only with positive values.
	 */
	public static void setClientPort(int newPort) {
		_clientPort = newPort;
	}

	public static void setClientSSLPort(int newSSLPort) {
		_clientSSLPort = newSSLPort;
	}
	
	public static int getWebapiPort() {
		return _webapiPort;
	}

	public static void setWebapiPort(int newWebapiPort) {
		_webapiPort = newWebapiPort;
	}
	
	public static boolean isAdvancedServerSecure() {
		return _advancedServerSecure;
	}

	/**
	 * Looks up the user with the given login id on the advanced server and
	 * returns the requested attribute.
	 * 
	 * @param sametimeId
	 * @param atribName
	 * @return
	 */
	public static String getUserAttributeFromAdvanced(String sametimeId, String atribName) {
		if (mLogger.isLoggable(Level.FINE)) {
			mLogger.log(Level.FINE, "Entering getUserAttributeFromAdvanced({0}, {1})", new Object[]{sametimeId, atribName});
		}
		String result = null;
		// Sends a GET to the browser base URL plus search, with mode=loginId and searchText set to
		// the id, and reads the reply as JSON.
		String urlBuf = getBrowserBaseUrl()+"search";
		NameValuePair nvp1 = new NameValuePair("mode", "loginId");
		NameValuePair nvp2 = new NameValuePair("searchText", sametimeId);
		HTTPRequestResponse httpResponse = getInputStreamViaApache(urlBuf, new NameValuePair[] {nvp1, nvp2}, false);
		String returned = httpResponse.readStreamToString(null);
		try {
			JSONObject jObj = JSONObject.parse(returned);
			// When the reply wraps its results in a content array, only the first element is used;
			// otherwise the top-level object is read.
			if (jObj.containsKey("content")) {
				JSONArray jArr = (JSONArray)jObj.get("content");
				jObj = (JSONObject)jArr.get(0);
			}
			// dn maps to externalName and userName to principalName, both matched
			// case-insensitively; any other name is read as given, and a missing key yields null.
			if ("dn".equalsIgnoreCase(atribName)) {
				result = (String)jObj.get("externalName");
			} else if ("userName".equalsIgnoreCase(atribName)) {
				result = (String)jObj.get("principalName");
			} else {
				result = (String)jObj.get(atribName);
			}
		} catch (IOException e) {
			// When the reply cannot be parsed, the exception is logged and null is returned.
			mLogger.severe("getUserAttributeFromAdvanced: Exception trying to parse response "+returned);
			e.printStackTrace();
		}

		if (mLogger.isLoggable(Level.FINE)) {
			mLogger.log(Level.FINE, "Exiting getUserAttributeFromAdvanced({0})", result);
		}

		return result;
	}

	public static String getSametimeIdAttribute() {
		return sametimeIdAttribute;
	}

	public static synchronized void updateSametimeToken(String st_token) {
		// Overwrites the value of every client cookie whose name contains ltpatoken in any case,
		// which covers both LtpaToken and LtpaToken2.
		Cookie[] cookies = getCookies();
		for (int i=0; i< cookies.length; i++) {
			if (cookies[i].getName().toLowerCase().contains("ltpatoken")) {
				cookies[i].setValue(st_token);
			}
		}

		// Push the updated LTPA token into the embedded browser's cookies
		Display.getDefault().asyncExec(new Runnable() {
			// Runs later on the display thread via asyncExec, so getUserLtpaToken reads the
			// cookies as they are at that time.
			public void run() {
				// With a forward proxy, a temporary Shell and Browser carry the proxy settings for
				// setCookie, and the shell is disposed afterwards; otherwise the static setCookie
				// runs without a browser instance.
				if (HTTPUtils.isUsingForwardProxy()) {
					Shell windowShell = new Shell();
					Browser browser = new Browser(windowShell, Window.getDefaultOrientation());
					browser.setProxy(HTTPUtils.getForwardProxyServerName(), HTTPUtils.getForwardProxyServerPort(),
							HTTPUtils.getForwardProxyUserName(), HTTPUtils.getForwardProxyPassword());
					Browser.setCookie(HTTPUtils.getAdvancedServerBaseUrl(), HTTPUtils.getUserLtpaToken(), browser.getRealBrowser());
					windowShell.dispose();
				} else {
					Browser.setCookie(HTTPUtils.getAdvancedServerBaseUrl(), HTTPUtils.getUserLtpaToken());
				}
			}
		});
	}

}
