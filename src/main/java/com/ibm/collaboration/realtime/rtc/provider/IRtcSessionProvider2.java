package com.ibm.collaboration.realtime.rtc.provider;

import com.ibm.collaboration.realtime.SigninInfo;

/**
 * A session provider that hands out sign-in info for a protocol.
 */
public interface IRtcSessionProvider2 extends IRtcSessionProvider {
	/** A new sign-in info filled with the default community's server and user. */
	SigninInfo getSigninInfo(String protocol);
}
