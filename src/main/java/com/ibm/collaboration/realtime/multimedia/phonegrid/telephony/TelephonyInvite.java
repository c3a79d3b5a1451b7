/*
 * Abstract invite whose constants name six answer states, declined (0) through terminated (5), for
 * getStatus to report; subclasses also supply the invite's phone number and a version string.
 */
package com.ibm.collaboration.realtime.multimedia.phonegrid.telephony;

public abstract class TelephonyInvite {
	public static final int INVITE_DECLINED = 0;
	public static final int INVITE_ACCEPTED = 1;
	public static final int INVITE_NO_RESPONSE = 2;
	public static final int INVITE_ERROR = 3;
	public static final int INVITE_PENDING = 4;
	public static final int INVITE_TERMINATED = 5;
	
	/**
	 * Answer State
	 */
	public abstract int getStatus();
	/**
	 * Phone Number associated with this Invite
	 */
	public abstract String getPhoneNumber();
	public abstract String getVersion();
}
