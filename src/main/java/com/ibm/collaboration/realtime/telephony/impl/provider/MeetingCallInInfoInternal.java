package com.ibm.collaboration.realtime.telephony.impl.provider;

import com.ibm.collaboration.realtime.telephony.internal.provider.MeetingCallInInfo;

/**
 * Internal interface to a MeetingCallInInfo object.
 */
public interface MeetingCallInInfoInternal extends MeetingCallInInfo {
	/**
	 * Invalidate this call-in info if it is no longer valid on the server.
	 */
	public void invalidate();
}
