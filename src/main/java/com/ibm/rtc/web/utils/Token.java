/*
 * Supplies a login token for the current user and caches it in static fields for ten minutes. A
 * new value comes first from HTTPUtils; failing that, from a form login against names.nsf on the
 * community host, whose response headers are searched for LtpaToken; and failing that, from the
 * community's own login token. setUserName changes the user name sent in that form login.
 */
package com.ibm.rtc.web.utils;

import com.ibm.collaboration.realtime.im.community.CommunityInternal;

import java.io.IOException;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;

public class Token
{
    private final static Logger  mLogger = Logger.getLogger(Token.class.getName());
    /**
     * Cache lifetime in milliseconds: 600000.
     */
    private static final long TEN_MINUTES = 10*60*1000;
    private static long lastUpdateTime = 0;
    private static String token = null;
    private static String mUserName = null;

    /**
     * rootContext, strHostName and strHostPort are not read; only communityHost affects which
     * community the fallbacks use.
     */
    public static String getLtpaToken(String rootContext, String strHostName, String strHostPort,String communityHost)
    {
         // Avoid  unnecessary calls to web app
        long currentTime = new Date().getTime();
        // Example: a token stored at time T is returned for any call before T + 600000 ms; after
        // that a new value is fetched and the time is reset. A null cached token always forces a
        // fetch.
        if ((null != token) && (currentTime < (lastUpdateTime + TEN_MINUTES))) {
                if (mLogger.isLoggable(Level.FINE))
                        mLogger.log(Level.FINE, "getLtpaToken using cached token");
                return token;
        }

        CommunityInternal community = LoginUtil.getCommunity(communityHost);
        String newtoken = HTTPUtils.getUserLtpaToken();
        if (mLogger.isLoggable(Level.FINE))
            mLogger.log(Level.FINE, "getLtpaToken from community, token found: " + (newtoken != null && newtoken.length() > 0));

        // Null and empty both count as missing at every step of the fallback chain.
        if (newtoken == null || newtoken.length() == 0) {
                newtoken = getLtpaTokenFromNamesNSF(community);
                if (newtoken == null || newtoken.length() == 0)
                    newtoken = community.getLoginToken();
                }

        token = newtoken;
        lastUpdateTime = currentTime;
        return token;
    }

        private static String getLtpaTokenFromWAS(String rootContext, String strHostName, String strHostPort, CommunityInternal community)
    {
        return null;
    }
        
    private static String getLtpaTokenFromNamesNSF(CommunityInternal community)
    {
        // Returns null if the request fails or if no response header contains LtpaToken=.
        String szToken = null;
        String hostName = community.getHost();
        String userName = community.getUsername();
        // A name set through setUserName takes precedence over the community's own user name.
        if(mUserName!=null){
            userName=mUserName;
        }
        String password = community.getPassword();
        String loginUrl = "http://"+hostName+"/names.nsf?Login";
        String redirectTo = "http://"+hostName;
        
        HttpClient client = new HttpClient();
        PostMethod method = new PostMethod(loginUrl);
        String id = userName+":"+password;
        
        // The header value is userName:password, encoded in Base64 from the platform's default
        // charset bytes.
        method.setRequestHeader("Authorization", new String(Base64.encodeBase64(id.getBytes())));
    
        // The same credentials also go in the form body, and RedirectTo points back at the host
        // root.
        NameValuePair postVals[] = new NameValuePair[3];
    postVals[0] = new NameValuePair("Username",userName);
    postVals[1] = new NameValuePair("Password",password);
    postVals[2] = new NameValuePair("RedirectTo",redirectTo);
    method.setRequestBody(postVals);

    try 
    {
            if (mLogger.isLoggable(Level.FINE))
                mLogger.log(Level.FINE, "getLtpaToken using url: " + loginUrl);
        // The response code is only logged; the headers are searched whatever the status.
        int responseCode = client.executeMethod(method);
            if (mLogger.isLoggable(Level.FINE))
                mLogger.log(Level.FINE, "getLtpaToken: responseCode = " + responseCode);
            Header[] headers = method.getResponseHeaders();
            for (int i=0; i < headers.length; i++)
            {
                // Example: the header value LtpaToken=abc; Path=/ gives abc. start+10 skips the
                // ten characters of the marker, and the value ends at the next semicolon or at the
                // end of the header.
                int start = headers[i].getValue().indexOf("LtpaToken=");
                if (start >= 0)
                {
                    int end = headers[i].getValue().indexOf(";", start);
                    // the token may be the last part of the header
                    if (end < 0)
                        end = headers[i].getValue().length();
                    szToken = headers[i].getValue().substring(start+10, end);
                    // Stops at the first header that contains the marker.
                    break;
                }
            }
        } 
        catch (HttpException e) 
        {
                // Transport errors are logged and leave the result null, so getLtpaToken falls
                // back to the community's login token.
                if (mLogger.isLoggable(Level.INFO))
                mLogger.log(Level.INFO, "getLtpaToken exception: " + e);
        } 
        catch (IOException e) 
        {
                if (mLogger.isLoggable(Level.INFO))
                mLogger.log(Level.INFO, "getLtpaToken ioexception: " + e);
        }

        if (mLogger.isLoggable(Level.FINE))
            mLogger.log(Level.FINE, "getLtpaToken newtoken found: " + (szToken != null));

        return szToken;
    }

	/**
	 * Static and shared by all callers; it affects only later names.nsf logins, not a token
	 * already cached.
	 */
	public static void setUserName(String mUserName) {
		Token.mUserName= mUserName;
		
	}

}
