/*
 * Lets callers supply how a call's type and connected state are found, in place of CallHandler's
 * default.
 */
package com.ibm.collaboration.realtime.telephony.ui;

import com.ibm.collaboration.realtime.telephony.Participant;

/**
 * Tells the type of a call and whether it is connected; CallHandler has a default one and
 * callers may pass their own.
 */
public interface CallHandlerEx {
	/** "voice", "c2c" or "video", or null when unknown. */
	String getCallType(String callId);

	boolean isCallConnected(String callId, Participant participant);
}
