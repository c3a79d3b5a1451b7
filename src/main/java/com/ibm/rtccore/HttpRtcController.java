/*
 * Connects a client to real-time collaboration spaces over HTTP, turning join, leave, channel,
 * list and map calls into requests built from a URL prefix, the URL-encoded space id and a
 * resource name, with an optional proxy path put in front. Writes go through postMethod, which
 * sends either a POST carrying a "method" parameter or a real PUT/DELETE, depending on
 * postSupported. Incoming updates arrive through a single outstanding GET, tracked by
 * numberOfOutstandingGets. Each non-empty reply is queued on the command dispatcher as an
 * UpdateCommand, and the next GET is requested at once. Failed gets are retried up to updateRetry
 * times before the joined spaces are cleared.
 */
package com.ibm.rtccore;

import com.ibm.json.java.JSONObject;
import com.ibm.rtccore.connection.HttpClientManager;
import com.ibm.rtccore.connection.ResponseHandler;
import com.ibm.rtccore.connection.httpclient.LoginResult;
import com.ibm.rtccore.connection.responses.GetUpdateResponseHandler;
import com.ibm.rtccore.connection.responses.JoinResponseHandler;
import com.ibm.rtccore.connection.responses.PostUpdateResponseHandler;
import com.ibm.rtccore.event.RtcControllerEvent;
import com.ibm.rtccore.notificationcenter.NotificationCenter;
import com.ibm.rtccore.util.AbstractCommand;
import com.ibm.rtccore.util.CommandDispatcher;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.DeleteMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.PutMethod;

public class HttpRtcController extends AbstractRtcController {

	private static final Logger logger = Logger
            .getLogger(HttpRtcController.class.getName());
	/**
	 * Sent as the "format" query parameter of every update GET built in getUpdate.
	 */
	private final static String UPDATE_FORMAT = "json";
	
	private final static String PUT_METHOD = "put";
	private final static String DELETE_METHOD = "delete";
	
	/**
	 * The same "/user" resource serves join (method "put" with userInfo and password) and leave
	 * (method "delete" with userName).
	 */
	public final static String 	JOIN_URL_SUFFIX   	= "/user";	
	public final static String 	UPDATE_URL_PREFIX     = "/rtc/RTCServlet/";
	private final String       	listUrlPrefix       = "/rtc/list/";
	private final String       	channelUrlPrefix    = "/rtc/channel/";
	private final String		mapUrlPrefix		= "/rtc/map/";
	
	private HttpClientManager httpClientManager = null;
	/**
	 * Upper bound for consecutive retries in handleUnknownErrorOccurred; the default of 5 is
	 * always replaced by the constructor argument.
	 */
	private int updateRetry = 5;
	/**
	 * Consecutive failed-update retries so far; processUpdate sets it back to zero whenever an
	 * update arrives.
	 */
	private int updateRetryCount = 0;
	private CommandDispatcher commandDispatcher = null;
	/**
	 * The four-argument constructor leaves this true, so only the five-argument constructor can
	 * switch to real PUT/DELETE requests.
	 */
	private boolean postSupported = true; // use POSTs with a "method" param instead of PUT/DELETE

	/**
	 * GETs handed to the client manager and not yet counted down; getUpdate only sends a new one
	 * while this is zero or less, keeping at most one in flight.
	 */
	private int numberOfOutstandingGets = 0;
	
	/**
	 * 
	 * @param updateRetry
	 * @param postSupported
	 * @param httpClientManager
	 * @param notificationCenter
	 * @param commandDispatcher
	 */
    public HttpRtcController(int updateRetry, boolean postSupported,
			HttpClientManager httpClientManager,
			NotificationCenter notificationCenter, 
			CommandDispatcher commandDispatcher){
    	// Chains to the other constructor first so all shared fields are set, then overrides the
    	// POST mode.
    	this(updateRetry, httpClientManager, notificationCenter, commandDispatcher);
    	this.postSupported = postSupported;
    }

    
	/**
	 * 
	 * @param updateRetry
	 * @param httpClientManager
	 * @param notificationCenter
	 * @param commandDispatcher
	 */
    public HttpRtcController(int updateRetry, 
    		HttpClientManager httpClientManager,
    		NotificationCenter notificationCenter, 
    		CommandDispatcher commandDispatcher){
         // Gives the base class a JsonUpdateEncoder as its update encoder.
         super(notificationCenter, new JsonUpdateEncoder());
         this.httpClientManager = httpClientManager;
         this.updateRetry = updateRetry;
         this.commandDispatcher = commandDispatcher;
    }
    
	public LoginResult login(){
		if( logger.isLoggable(Level.FINER) )
			logger.entering(HttpRtcController.class.getName(), "login");
		LoginResult loggedIn = httpClientManager.login();
		if( logger.isLoggable(Level.FINER) )
			logger.exiting(HttpRtcController.class.getName(), "login");
		return loggedIn;
	}
	/**
	 * @param spaceId of the space to join
	 * @param spacePassword of the space to join
	 * @param userAttributes The additional user attribute details to
	 * send to the server.
	 */
    public void rejoin(String spaceId, String spacePassword, JSONObject userAttributes ) {
    	if( logger.isLoggable(Level.FINER) )
			logger.entering(HttpRtcController.class.getName(), "rejoin");
    	// Lets the base class record the rejoin before the join request is sent, so the request
    	// follows the local state change.
    	super.rejoin(spaceId, spacePassword);
    	execJoinMethod(spaceId, spacePassword, userAttributes);
    	if( logger.isLoggable(Level.FINER) )
			logger.exiting(HttpRtcController.class.getName(), "rejoin");
    }

	/**
	 * @param spaceId of the space to join
	 * @param spacePassword of the space to join
	 * @param displayName of this user.
	 */
    public void rejoin(String spaceId, String spacePassword, String displayName) {
    	if( logger.isLoggable(Level.FINER) )
			logger.entering(HttpRtcController.class.getName(), "rejoin");
    	// Same flow as the JSONObject overload; the attributes are built here from the display
    	// name instead of being passed in.
    	super.rejoin(spaceId, spacePassword);    	
		// serialize displayName and create attrib object...
    	JSONObject userAttributes = new JSONObject();
    	// userName comes from the client manager's login, so the server sees the same user that
    	// authenticated.
    	userAttributes.put("userName", httpClientManager.getUserName());
    	userAttributes.put("clientType", "rich");
    	userAttributes.put("displayName", displayName);	
    	execJoinMethod(spaceId, spacePassword, userAttributes);
    	if( logger.isLoggable(Level.FINER) )
			logger.exiting(HttpRtcController.class.getName(), "rejoin");
    }

	/**
	 * @param spaceId of the space to join
	 * @param spacePassword of the space to join
	 * @param userAttributes The additional user attribute details to be sent to server.
	 */
    public void join(String spaceId, String spacePassword, JSONObject userAttributes ) {
    	if( logger.isLoggable(Level.FINER) )
			logger.entering(HttpRtcController.class.getName(), "join", new Object[] {spaceId, userAttributes});
    	// Base-class bookkeeping runs before the server request; execJoinMethod then reads the
    	// password stored for the space rather than the argument.
    	super.join(spaceId, spacePassword);

    	execJoinMethod(spaceId, spacePassword, userAttributes);
    	if( logger.isLoggable(Level.FINER) )
			logger.exiting(HttpRtcController.class.getName(), "join");
    }

	/**
	 * @param spaceId of the space to join
	 * @param spacePassword of the space to join
	 * @param displayName of this user.
	 */
    public void join(String spaceId, String spacePassword, String displayName) {
    	if( logger.isLoggable(Level.FINER) )
			logger.entering(HttpRtcController.class.getName(), "join", new Object[] {spaceId, displayName});
    	// Same flow as the JSONObject overload; only the attribute object is built here.
    	super.join(spaceId, spacePassword);    	
		// serialize displayName and create attrib object...
    	JSONObject userAttributes = new JSONObject();
    	// Attributes are userName from the client manager, clientType fixed to "rich", and the
    	// caller's displayName; they are serialized into the "userInfo" form field.
    	userAttributes.put("userName", httpClientManager.getUserName());
    	userAttributes.put("clientType", "rich");
    	userAttributes.put("displayName", displayName);	
    	execJoinMethod(spaceId, spacePassword, userAttributes);
    	if( logger.isLoggable(Level.FINER) )
			logger.exiting(HttpRtcController.class.getName(), "join");
    }

    /**
     * Helper method which actually executes the join method on the server.
     * @param spaceId
     * @param spacePassword
     * @param userAttributes
     */
	private void execJoinMethod(String spaceId, String spacePassword, JSONObject userAttributes) {
    	if( logger.isLoggable(Level.FINER) ) logger.entering(HttpRtcController.class.getName(), "execJoinMethod");
     	String url = "";
    	try{
	    	// With a proxy path such as "/proxy" and space "s1" the URL is
	    	// "/proxy/rtc/RTCServlet/s1/user"; without it, "/rtc/RTCServlet/s1/user".
	    	if( httpClientManager.getProxySuffixPath() != null ) {
	    		url = httpClientManager.getProxySuffixPath() + //e.g. /proxy
	    		HttpRtcController.UPDATE_URL_PREFIX + urlEncode(spaceId) + HttpRtcController.JOIN_URL_SUFFIX;
	        } else {
	            url = HttpRtcController.UPDATE_URL_PREFIX + urlEncode(spaceId) + HttpRtcController.JOIN_URL_SUFFIX;
	        }
	        	        	        
	        if (logger.isLoggable(Level.FINE)) {
        		logger.fine("JOIN " + url );
	        }     
            
            PostMethod method = new PostMethod(url);
            // Sets the request's cookie policy to the library's "compatibility" mode.
            method.getParams().setCookiePolicy("compatibility");
            
            // The join is always a POST with method=put, whatever postSupported says.
            NameValuePair methodPair = new NameValuePair("method",PUT_METHOD);
            NameValuePair valuePair  = new NameValuePair("userInfo", userAttributes.serialize());
            // the password sent is the one stored for the space
            String password = getSpacePassword(spaceId);
			// A space with no stored password still sends a "password" field, with an empty value.
			if( password == null ) password = "";
            NameValuePair passwordPair = new NameValuePair("password", password);
            NameValuePair[] pairs = new NameValuePair[] {
            		methodPair,
            		valuePair,
            		passwordPair
            };
            
            method.setRequestBody(pairs);
             
        	JoinResponseHandler joinResponseHandler = 
        		new JoinResponseHandler(getNotificationCenter(), spaceId, 
        				httpClientManager, this);
        	// The reply goes to JoinResponseHandler, which is given the notification center, space
        	// id, client manager and this controller.
        	this.httpClientManager.execMethod(method, joinResponseHandler );
        	
        }catch(IOException ioe){}
     	if( logger.isLoggable(Level.FINER) ) logger.exiting(HttpRtcController.class.getName(), "execJoinMethod");
	}
	
	/**
	 * Call after a connection is lost or reset; zeroing the count lets the next getUpdate send a
	 * fresh GET instead of being ignored.
	 */
	public void clearConnectionState() {
		if( logger.isLoggable(Level.FINER) )
			logger.entering(HttpRtcController.class.getName(), 
			"clearConnectionState");
		clearJoinedSpaces();
		numberOfOutstandingGets = 0;
		if( logger.isLoggable(Level.FINER) )
			logger.exiting(HttpRtcController.class.getName(), 
			"clearConnectionState");
	}

	/**
	 * Asks the server to end the pending update for the space.
	 * @param spaceId
	 */
	public void abortUpdate(String spaceId) {
		// Builds ".../rtc/RTCServlet/<space>/endUpdate", with the proxy path prepended when set.
		String url = "";
		if( httpClientManager.getProxySuffixPath() != null ) {
    		url = httpClientManager.getProxySuffixPath() + //e.g. /proxy
    		HttpRtcController.UPDATE_URL_PREFIX 
    		+ urlEncode(spaceId)  + "/endUpdate";
        } else {
            url = HttpRtcController.UPDATE_URL_PREFIX 
            + urlEncode(spaceId) + "/endUpdate";
        }
        
		PostMethod method = new PostMethod(url);
        method.addParameter("method", "put");
        
        if (logger.isLoggable(Level.FINE)) {
    		logger.fine("ABORT UPDT : " + method.hashCode() + " " + url );
        }    
        
        
        // The reply handler only logs at FINEST; it leaves numberOfOutstandingGets unchanged.
        this.httpClientManager.execMethod(method, new ResponseHandler(){

        	public void processResponse(int statusCode, HttpMethod httpMethod){
        		if( logger.isLoggable(Level.FINEST) ){
        			logger.log(Level.FINEST, "processResponse decrement outstanding gets: " + numberOfOutstandingGets );
        		}
        	}
        });
		
	}

    @Override
    public void leave(String spaceId) {
    	if( logger.isLoggable(Level.FINEST) ) logger.entering(HttpRtcController.class.getName(), "leave");
    	// Leaving a space that is not joined does nothing, and no request is sent.
    	if( isJoined(spaceId)) {
    		// The pause/unpause pair brackets the abort, the local leave and the delete request.
    		this.httpClientManager.pauseClient();
    		
    		abortUpdate(spaceId);
    		
    		// The base-class leave runs before getJoinedSpaceCount is checked below, so the count
    		// already excludes this space.
    		super.leave(spaceId);
			if( logger.isLoggable(Level.FINEST) ){
				logger.log(Level.FINEST, "leave decrement outstanding gets: " + numberOfOutstandingGets );
			}
    		
        	String url = null;
    		if( httpClientManager.getProxySuffixPath() != null ) {
    			url = httpClientManager.getProxySuffixPath() + UPDATE_URL_PREFIX + 
    			urlEncode(spaceId) + HttpRtcController.JOIN_URL_SUFFIX; //e.g. /proxy
    		} else {
    			url = UPDATE_URL_PREFIX + urlEncode(spaceId) + 
    			HttpRtcController.JOIN_URL_SUFFIX;
    		}

    		PostMethod method = new PostMethod(url);

    		// The leave is a POST to the same "/user" resource as the join, with method=delete and
    		// the logged-in user name.
    		method.setRequestBody(
    				new NameValuePair[]{
    						new NameValuePair("userName", httpClientManager.getUserName()),
    						new NameValuePair("method",DELETE_METHOD)
    				}
    		);	        


        	if (logger.isLoggable(Level.FINE)) {
        		logger.fine("LEAVE: " + method.hashCode() + " " + url );
        	}     
        	this.httpClientManager.execMethod(method);

        	// Example: joined to two spaces and leaving one leaves the count at 1, so the shared
        	// update GET stays; leaving the last one drops the count to 0 and clears it.
        	if ( getJoinedSpaceCount() == 0 ){
        		// clear the get dispatcher only when leaving the last space!
        		reduceOutstandingGets();
        		this.httpClientManager.clearGetDispatcher();
        	}        	
        	this.httpClientManager.unpauseClient();
    	}
    	if( logger.isLoggable(Level.FINER) ) logger.exiting(HttpRtcController.class.getName(), "leave");
    }	  

    public void sendMessage(String spaceId, String channelName, String body, RequestHandler responseHandler) {
    	if( logger.isLoggable(Level.FINE) )
    		logger.fine("CHANNEL UPDT " + spaceId + " , " + channelName + " , " + body );
    
    	NameValuePair[] nameValuePairs = new NameValuePair[2];
    	nameValuePairs[0] = new NameValuePair("method", PUT_METHOD);
    	nameValuePairs[1] = new NameValuePair("value", body );
    	
        // The array already contains method=put, so the request carries the method whether it goes
        // as a POST body or as query parameters.
        postMethod(channelUrlPrefix, "put", spaceId, channelName, nameValuePairs, responseHandler, true /* asynch */ );
    }
    

    public void addListEntry(String spaceId, String listName, String body, RequestHandler responseHandler) {

    	if( logger.isLoggable(Level.FINE) )
    		logger.fine("ADD LIST ENTRY " + spaceId + " , " + listName + " , " + body );
    
    	NameValuePair[] nameValuePairs = new NameValuePair[2];
    	nameValuePairs[0] = new NameValuePair("method", PUT_METHOD);
    	nameValuePairs[1] = new NameValuePair("value", body );
    	
        // Appends the body as a new entry of the named list in the space.
        postMethod(listUrlPrefix, PUT_METHOD, spaceId, listName, nameValuePairs, responseHandler, true /* asynch */ );
    }    
    
    public void removeListEntry(String spaceId, String listName, String searchBody, RequestHandler responseHandler) {

    	if( logger.isLoggable(Level.FINE) )
    		logger.fine("REMOVE LIST ENTRY " + spaceId + " , " + listName + " , " + searchBody );
   
    	NameValuePair[] nameValuePairs = new NameValuePair[2];
    	nameValuePairs[0] = new NameValuePair("method", DELETE_METHOD);
    	// searchBody is sent as "value" with method=delete, so the entry is chosen by matching
    	// content, not by position.
    	nameValuePairs[1] = new NameValuePair("value", searchBody );
    	
        postMethod(listUrlPrefix, DELETE_METHOD, spaceId, listName, nameValuePairs, responseHandler,  true /* asynch */);
    }
        
    /**
     * 
     * @param spaceId
     * @param mapName
     * @param mapKey
     * @param mapVal
     * @param responseHandler
     */
    public void updateMapEntry(String spaceId, String mapName, String mapKey, String mapVal, RequestHandler responseHandler) {

    	if( logger.isLoggable(Level.FINE) )
    		logger.fine("UPDT MAP ENTRY " + spaceId + " , " + mapName + " , " + mapKey + " , " + mapVal);
    	
    	NameValuePair[] values = new NameValuePair[] { 
    			new NameValuePair("method", PUT_METHOD ),
    			new NameValuePair("key", mapKey ), 
    			new NameValuePair("value", mapVal ) 
    	};
      
        // Sends key and value for one entry in the named map.
        postMethod(mapUrlPrefix, PUT_METHOD, spaceId, mapName, values, responseHandler,  true /* asynch */ );
     }

    /**
     * 
     * @param spaceId
     * @param mapName
     * @param mapKeyPrefix
     * @param mapKey
     * @param mapVal
     * @param responseHandler
     */
    public void updateMapEntryByPrefix(String spaceId, String mapName,
    		String mapKeyPrefix, String mapKey, String mapVal, 
    		RequestHandler responseHandler) {
    
    	// Example: prefix "cursor" and key "x" give the stored key "cursor.x".
    	mapKeyPrefix = mapKeyPrefix + "." + mapKey;
    	
    	if( logger.isLoggable(Level.FINE) )
    		logger.fine("UPDT MAP ENTRY PREFIX " + spaceId + " , " + mapName + " , " + mapKeyPrefix + " , " + mapVal);
    	
    	NameValuePair[] values = new NameValuePair[] { 
    			new NameValuePair("method", PUT_METHOD ),
    			new NameValuePair("key", mapKeyPrefix ), 
    			new NameValuePair("value", mapVal ) 
    	};
      
        postMethod(mapUrlPrefix, PUT_METHOD, spaceId, mapName, values, responseHandler,  true /* asynch */ );
    }

    /**
     * Updates several map entries in one request; each entry is stored under
     * mapKeyPrefix2 + "." + key.
     */
    public void updateMapEntriesByPrefix(String spaceId, String mapName, String mapKeyPrefix2, Map entriesToUpdate, RequestHandler requestHandler )
    {
    	// One slot for "method" plus a key slot and a value slot per entry; three entries give 7
    	// slots.
    	NameValuePair[] nvps = new NameValuePair[(entriesToUpdate.size()*2) + 1];
    	nvps[0] = new NameValuePair("method", PUT_METHOD);
    	int count = 1;

    	// Keys and values are cast to String, so the map must hold only strings; pairs go out in
    	// the map's iteration order.
    	for( Iterator iter = entriesToUpdate.keySet().iterator(); iter.hasNext(); ) {
    		String key = (String)iter.next();
    		String mapKeyPrefix   = mapKeyPrefix2 + "." + key;
    		String mapKeyVal = (String)entriesToUpdate.get(key);

    		if( logger.isLoggable(Level.FINE) )
    			logger.fine("UPDT MAP ENTRY PREFIX " + spaceId + " , " + mapName + " , " + mapKeyPrefix + " , " + mapKeyVal);

    		// Each key is followed at once by its value, so the server can pair them by position.
    		nvps[count++] = new NameValuePair("key", mapKeyPrefix);
    		nvps[count++] = new NameValuePair("value", mapKeyVal);	
    	}   
    	
    	String url = null;
        if( httpClientManager.getProxySuffixPath() != null ) {
            url = httpClientManager.getProxySuffixPath() + 
            mapUrlPrefix + urlEncode(spaceId) + "/" + urlEncode(mapName);
        } else {
            url = mapUrlPrefix + 
            urlEncode(spaceId) + "/" + urlEncode(mapName);
        }
		
    	// Unlike postMethod, this always sends a POST whatever postSupported says, and adds no
    	// password to the URL.
    	PostMethod method = new PostMethod(url);
        method.setRequestBody(nvps);

        PostUpdateResponseHandler responseHandler = 
    		new PostUpdateResponseHandler(getNotificationCenter(), requestHandler);

        // Sent with post(), the call postMethod uses for its asynch updates.
        this.httpClientManager.post(method, responseHandler );
    } 

    
    public void removeMapEntryByPrefix(String spaceId, String mapName,
    		String mapKeyPrefix, RequestHandler responseHandler) {
    	if( logger.isLoggable(Level.FINE) )
    		logger.fine("REMOVE MAP ENTRY PREFIX " + spaceId + " , " + mapName + " , " + mapKeyPrefix );
    	
    	// "keyPrefix" in place of "key" asks for removal of every entry whose key starts with the
    	// prefix.
    	NameValuePair[] values = new NameValuePair[] { 
    			new NameValuePair("method", DELETE_METHOD),
    			new NameValuePair("keyPrefix", mapKeyPrefix)
    	};
    	
        postMethod(mapUrlPrefix, DELETE_METHOD, spaceId, mapName, values, responseHandler,  true /* asynch */ );
    }    
    
    public void removeMapEntry(String spaceId, String mapName,
    		String mapKey, RequestHandler responseHandler) {

    	if( logger.isLoggable(Level.FINE) )
    		logger.fine("REMOVE MAP ENTRY " + spaceId + " , " + mapName + " , " + mapKey );
    	
    	NameValuePair[] values = new NameValuePair[] { 
    			new NameValuePair("method", DELETE_METHOD),
    			new NameValuePair("key", mapKey)
    	};
    	
        postMethod(mapUrlPrefix, DELETE_METHOD, spaceId, mapName, values, responseHandler, true /* asynch */ );	
    }
    
    public void removeMapEntrySync(String spaceId, String mapName,
            String mapKey, RequestHandler responseHandler) {

        NameValuePair[] values = new NameValuePair[] { 
                new NameValuePair("method", DELETE_METHOD),
                new NameValuePair("key", mapKey)
        };
        
        // Same request as removeMapEntry, but asynch=false sends it through execMethod instead of
        // post().
        postMethod(mapUrlPrefix, DELETE_METHOD, spaceId, mapName, values, responseHandler,  false /* synch */);
    }
    
    public void removeMap(String spaceId, String mapName) {
    	if( logger.isLoggable(Level.FINE) )
    		logger.fine("REMOVE MAP " + spaceId + " , " + mapName );
    
    	// The null parameter array means, in POST mode, only the "method" parameter added in
    	// postMethod is sent; in PUT/DELETE mode the URL ends in a bare "?" before the password is
    	// added.
    	postMethod(mapUrlPrefix, DELETE_METHOD, spaceId, mapName, null, null, true /* asynch */);
    }
    
    /**
     * Sends an update to a space resource. When POSTs are supported the HTTP method is
     * passed as the "method" parameter of a POST; otherwise a PUT or DELETE is sent with
     * the parameters and space password in the query string.
     * 
     * @param pathPrefix
     * @param httpMethod
     * @param spaceId
     * @param resourceName
     * @param queryStringParams
     * @param responseHandler
     * @param asynch
     */
	protected void postMethod(String pathPrefix, String httpMethod, String spaceId, String resourceName,
			NameValuePair[] queryStringParams, RequestHandler responseHandler, boolean asynch) {
		if( logger.isLoggable(Level.FINEST) )
    		logger.entering(HttpRtcController.class.getName(), "postMethod", new Object[] {pathPrefix, httpMethod, spaceId, resourceName });

		String url = null;
        // Example: prefix "/rtc/map/", space "s1" and map "m" give "/rtc/map/s1/m", or
        // "/proxy/rtc/map/s1/m" when the proxy path is "/proxy".
        if( httpClientManager.getProxySuffixPath() != null ) {
            url = httpClientManager.getProxySuffixPath() + 
               pathPrefix + urlEncode(spaceId) + "/" + urlEncode(resourceName);
        } else {
            url = pathPrefix + 
               urlEncode(spaceId) + "/" + urlEncode(resourceName);
        }
		
        HttpMethod httpMethodToUse;
        if(this.postSupported) {
        	PostMethod method = new PostMethod(url);
        	// Callers also put "method" in their own parameter arrays, so the method name travels
        	// with the body when one is set.
        	method.addParameter("method", httpMethod );
        	if(queryStringParams != null){ 
        		method.setRequestBody(queryStringParams);
        	}
        	httpMethodToUse = method;
        } else {
        	String updateUrl = appendQueryStringParameters(url, queryStringParams);
        	// In PUT/DELETE mode there is no form body, so the space password goes on the URL.
        	updateUrl = this.appendSpacePasswordToUrl(updateUrl, spaceId);
        	// Only the exact string "put" gives a PutMethod; any other value, including "delete",
        	// gives a DeleteMethod.
        	if(httpMethod.equals("put")){
	    		httpMethodToUse = new PutMethod(updateUrl);
	    	} else {
				httpMethodToUse = new DeleteMethod(updateUrl);
	    	}
        }
       
        // Callers mark true as asynch, which goes through post(); false, as used by
        // removeMapEntrySync, goes through execMethod. Both wrap the caller's handler in a
        // PostUpdateResponseHandler.
        if( asynch ) {
        	this.httpClientManager.post(httpMethodToUse, new PostUpdateResponseHandler(getNotificationCenter(), responseHandler));
        } else {
        	this.httpClientManager.execMethod(httpMethodToUse, new PostUpdateResponseHandler(getNotificationCenter(), responseHandler));
        }
        if( logger.isLoggable(Level.FINEST) )
    		logger.exiting(HttpRtcController.class.getName(), "postMethod", new Object[] {pathPrefix, httpMethod, spaceId, resourceName });
        
	}
	
	/**
	 * Appends the given parameters to the URL as an encoded query string.
	 * @param urlStyleUrl
	 * @param queryStringParams
	 * @return the URL with the query string
	 */
	protected String appendQueryStringParameters(String urlStyleUrl,
			NameValuePair[] queryStringParams) {
		// Example: "/rtc/map/s1/m" with method=put and key=k gives
		// "/rtc/map/s1/m?method=put&key=k"; names and values are URL-encoded.
		StringBuffer urlStyleBuff = new StringBuffer(urlStyleUrl);
		// append URL params as name=value
		if( !urlStyleUrl.endsWith("?")) {
			urlStyleBuff.append("?");
		}
		// With a null or empty array the result is the URL plus "?" and nothing more.
		if( queryStringParams != null ){
			for( int n=0; n<queryStringParams.length; ++n) {
				if( n>0 ){
					urlStyleBuff.append("&");
				}
				urlStyleBuff.append(urlEncode(queryStringParams[n].getName()));
				urlStyleBuff.append("=");
				urlStyleBuff.append(urlEncode(queryStringParams[n].getValue()));
			}
		}
		return(urlStyleBuff.toString());
	}
	
	/**
	 * @see com.ibm.rtccore.AbstractRtcController#getUpdate()
	 */
    @Override
    protected void getUpdate() {
    	if( logger.isLoggable(Level.FINER) ) logger.entering(HttpRtcController.class.getName(), "getUpdate");
    	
    	// Only logs: more than one outstanding GET, or a negative count, means the counter has
    	// drifted, but the code goes on.
    	if ((numberOfOutstandingGets != 0) && (numberOfOutstandingGets != 1)) {
			if( logger.isLoggable(Level.INFO) ){
				logger.log(Level.INFO, "Error, numberOfOutstandingGets: " + numberOfOutstandingGets );
			}
		}    	
        // No update GET is sent while no space is joined, or while one is already outstanding; the
        // call is then only logged.
        if ( getJoinedSpaceCount()>0 && (numberOfOutstandingGets <= 0) ){

            String url = null;
        	if( httpClientManager.getProxySuffixPath() != null ) {
        		url = httpClientManager.getProxySuffixPath() + //e.g. /proxy
        		"/rtc/RTCServlet?format=" + HttpRtcController.UPDATE_FORMAT;
        	} else {
        		// One GET to the servlet root serves every joined space, instead of one per space.
        		url = "/rtc/RTCServlet?format=" + HttpRtcController.UPDATE_FORMAT;
        	}
        	GetMethod getMethod = new GetMethod(url);
        	
        	// increment the number of gets prior to the other thread executing
        	++numberOfOutstandingGets;
        	if( logger.isLoggable(Level.FINEST) ){
        		logger.log(Level.FINEST, "getUpdate increment outstanding gets: " + numberOfOutstandingGets );
        	}
        	if (logger.isLoggable(Level.FINE)) {
        		logger.fine("GET UPDT " + url);
        	}
        	
        	// GetUpdateResponseHandler is given this controller.
        	this.httpClientManager.get(getMethod, new GetUpdateResponseHandler(this));
	        	        	        	
        } else {
        	if( logger.isLoggable(Level.FINER) ){
        		logger.log(Level.FINER, "HttpRtcController.getUpdate, ignoring request: " 
        				+ getJoinedSpaceCount() + ", " + numberOfOutstandingGets );
        	}
        }
    	
    	if( logger.isLoggable(Level.FINER) ) logger.exiting(HttpRtcController.class.getName(), "getUpdate");
    }

	/**
	 * Runs on the command dispatcher, not on the thread that received the response, because
	 * UpdateCommand.process calls it.
	 */
	protected void processUpdate(String data) {
    	try {
    		// Any update that arrives means the connection works again, so the retry budget in
    		// handleUnknownErrorOccurred starts over.
    		updateRetryCount = 0;
    		if( logger.isLoggable(Level.FINER) ){
        		logger.finer("Update size " +  data.length());
        		logger.finer("Update " +  data);
        	}
    		deliverUpdate(data);
		} catch (IOException ioe) {			
			// A failed delivery is logged at SEVERE and is not thrown further, so later updates
			// are still handled.
			logger.log(Level.SEVERE, "processUpdate", ioe);
		}
	}
    
	/**
	 * Queues the received update for processing and requests the next one.
	 * @param method
	 */
    public void processGetUpdateOKResponse(HttpMethod method) {
    	
    	// The body is read here and then handed to the dispatcher, so decoding and delivery happen
    	// later in processUpdate.
    	String responseString = httpClientManager.getResponseAsString(method);
    	// check for useless data
    	if( !responseString.equals("") && !responseString.startsWith("rtc4web")){
    		UpdateCommand updateCommand = new UpdateCommand(responseString);
    		commandDispatcher.postCommand(updateCommand);
    	}
    	// The next update is requested even when the reply was skipped; getUpdate sends it only if
    	// the outstanding count has gone back to zero.
    	getUpdate();    
    }
    
    public void reduceOutstandingGets(){
    	if( logger.isLoggable(Level.FINER) )
    		logger.entering(HttpRtcController.class.getName(), 
    			"reduceOutstandingGets: " + numberOfOutstandingGets);
    	// The count never goes below zero, so extra calls, as from leave after a reset, do
    	// nothing.
    	if( numberOfOutstandingGets > 0 ) {
    		--numberOfOutstandingGets;
    	}
    	if( logger.isLoggable(Level.FINER) )
    		logger.exiting(HttpRtcController.class.getName(), 
    			"reduceOutstandingGets: " + numberOfOutstandingGets);
    }    
    
    /**
    *  Process general errors
    *  @param statusCode
    *  @param method
    */
    public void handleUnknownErrorOccurred(int statusCode, HttpMethod method) {
    	// Listeners hear "TryingReconnection" on every error, including the last one, before
    	// "UpdateError" is sent.
    	getNotificationCenter().notify(this, "TryingReconnection", 
    			new RtcControllerEvent(statusCode, method));
    	if( logger.isLoggable(Level.FINE) )
    		logger.fine( "update Retry Count: " + updateRetryCount +", updateRetry: "+ updateRetry );
        // With updateRetry 5, errors with the count at 0 to 4 each wait and retry, raising it to
        // 5; the sixth error in a row clears the joined spaces and sends "UpdateError".
        if(updateRetryCount < updateRetry ){
        	updateRetryCount++;
        	if( logger.isLoggable(Level.FINE) )
        		logger.fine( "Retry Update " + updateRetryCount );
            try {
				// Waits a fixed 5 seconds on the calling thread before retrying; an interrupt is
				// only logged, and the retry goes ahead.
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				if( logger.isLoggable(Level.WARNING) )
					logger.log( Level.WARNING, e.getMessage(), e);
			}
        	// The retry goes through the same guard, so it sends a GET only if no other is
        	// outstanding.
        	getUpdate();
        } else {
            // Clearing the joined spaces also makes getUpdate ignore later requests until a space
            // is joined again.
            clearJoinedSpaces();
            getNotificationCenter().notify(this, "UpdateError", 
            		new RtcControllerEvent(statusCode, method));
        }
    }	
    
	/**
	 * Carries one raw response string to the command dispatcher, so processUpdate runs when the
	 * dispatcher calls process.
	 */
	class UpdateCommand extends AbstractCommand {
		private final String update;
		
		public UpdateCommand(String update) {
			this.update = update;
		}
		
		public void process() {
        	processUpdate(update);
		}
	}

}
