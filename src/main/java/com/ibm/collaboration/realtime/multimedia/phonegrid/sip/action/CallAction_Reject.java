package com.ibm.collaboration.realtime.multimedia.phonegrid.sip.action;

/**
 * Declines an incoming SIP call.
 */
public class CallAction_Reject extends CallAction {
}
