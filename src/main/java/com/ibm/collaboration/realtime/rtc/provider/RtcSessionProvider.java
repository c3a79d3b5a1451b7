/*
 * Builds a new sign-in info for any protocol from the default community's host, port, user name
 * and password. With no default community it returns the info with nothing set.
 */
package com.ibm.collaboration.realtime.rtc.provider;

import com.ibm.collaboration.realtime.ConnectionInfo;
import com.ibm.collaboration.realtime.SigninInfo;
import com.ibm.collaboration.realtime.im.community.CommunityInternal;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;

/**
 * The session provider of the service hub: sign-in info from the default community.
 */
public class RtcSessionProvider implements IRtcSessionProvider2 {

	public SigninInfo getSigninInfo(String protocol) {
		SigninInfo info = new SigninInfo();
		CommunityInternal community = CommunityUtil.getDefaultCommunity();
		if (community != null) {
			info.setHostName(community.getHost());
			info.setConnectionInfo(new ConnectionInfo((short) community.getPort()));
			info.setSigninName(community.getUsername());
			// A null password is skipped, so the info's password stays unset.
			if (community.getPassword() != null) {
				info.setPassword(community.getPassword().toCharArray());
			}
		}
		return info;
	}
}
