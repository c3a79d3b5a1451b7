/*
 * Supplies login-related URLs and picks the community to use. The base URL is read from HTTPUtils
 * once and cached, while the redirect URL is rebuilt on every call. getCommunity looks communities
 * up by host through the service hub and falls back to the default community.
 */
package com.ibm.rtc.web.utils;

import com.ibm.collaboration.realtime.im.community.CommunityInternal;
import com.ibm.collaboration.realtime.im.community.CommunityServiceInternal;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Utility class to handle common duties of the login process
 */
public class LoginUtil
{
	private final static Logger mLogger = Logger.getLogger(LoginUtil.class.getName());
	private static String mBaseUrl = null;
	private static String mRestUrl = null;
	private static String mRootContext = null;
	
	public static void setRootContext(String rootContext)
	{
		mRootContext = rootContext;
	}
	
	/**
	 * Cached after the first call, so later changes to the browser base URL are not seen; none of
	 * the three arguments is read.
	 */
	public static String getBaseServerUrl(String strHostName, String strHostPort, String strCommunityName)
	{
		if(mBaseUrl == null){
			mBaseUrl =  HTTPUtils.getBrowserBaseUrl();
		}
		return mBaseUrl;
	}
	
	/**
	 * Builds the redirect URL; the arguments are not used
	 */
	static public String getRedirectUrl(String strJson,String strFtUrl, String strConfigUrl, String strHomeUrl,String strPeopleUrl )
	{
	    return HTTPUtils.getBrowserBaseUrl()+ "redirect.jsp?url=";
	    
	}
	
	public static String getRedirectUrl()
	{
		return HTTPUtils.getBrowserBaseUrl()+ "redirect.jsp?url=";
	}
	
    /**
     * A null or empty host is replaced by the default community's host. A single match is
     * returned, and several matches log a warning and return the first. No match, a missing
     * service or any exception ends with the default community, so the result is null only when
     * that default is null.
     */
    public static CommunityInternal getCommunity(String host){
        CommunityInternal community = null;

        try{
            CommunityServiceInternal communityservice = (CommunityServiceInternal) ServiceHub.getService(CommunityServiceInternal.SERVICE_TYPE);
            if (communityservice != null){
            	if (host == null || host.length() == 0) {
            		CommunityInternal defaultcommunity = CommunityUtil.getDefaultCommunity();
            		host = defaultcommunity.getHost();
            	}
                CommunityInternal[] communities =  communityservice.getCommunitiesByHost(host);
                if (communities != null)if (communities.length == 1)
                    community = communities[0];
                else if (communities.length > 1) {
                	if (mLogger.isLoggable(Level.WARNING))
                		mLogger.log(Level.WARNING, "UnexpectedMultiCommunity");
                		community = communities[0];
                }
            }
        }catch(Exception e){
        	if (mLogger.isLoggable(Level.FINE))
        		mLogger.log(Level.FINE, "CommunityDetermingException");
        }
        if (community == null)
        	community = CommunityUtil.getDefaultCommunity();
        return community;
    }
}
