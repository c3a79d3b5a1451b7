/*
 * Callback the SIP layer calls with each call event; handlers are attached and detached through
 * SIPInterface.
 */
package com.ibm.collaboration.realtime.multimedia.phonegrid.sip;

import com.ibm.collaboration.realtime.multimedia.phonegrid.sip.event.CallEvent;

/**
 * Receives the events of the engine's SIP layer (incoming calls, status, cancels).
 */
public interface SIPCallEventHandler {

	void processCallEvent(CallEvent callEvent);
}
