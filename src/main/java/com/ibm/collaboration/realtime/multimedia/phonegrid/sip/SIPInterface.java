/*
 * The contract the engine uses to drive SIP: handlers are attached to receive CallEvents,
 * CallAction objects are handed in to be carried out, and device registration data, caller ID and
 * do-not-disturb are configured through it.
 */
package com.ibm.collaboration.realtime.multimedia.phonegrid.sip;

import com.ibm.collaboration.realtime.multimedia.phonegrid.PhoneGridException;
import com.ibm.collaboration.realtime.multimedia.phonegrid.sip.action.CallAction;

/**
 * The engine's SIP layer: it carries out call actions and reports call events to its handlers.
 */
public interface SIPInterface {

	boolean attachCallEventHandler(SIPCallEventHandler callEventHandler);

	boolean detachCallEventHandler(SIPCallEventHandler callEventHandler);

	/** @return whether the action was taken on */
	boolean processCallAction(CallAction action);

	void setDNDMode(boolean enabled);

	void setCallerID(String humanReadableNumber);

	boolean configureDeviceURI(String username, int port, String server, String password, String domain, String proxy)
			throws PhoneGridException;
}
