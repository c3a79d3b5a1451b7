/*
 * A call object exposes only its conference identifier, through getUID.
 */
package com.ibm.collaboration.realtime.multimedia.phonegrid;

/**
 * A call of the call engine, with its conference id.
 */
public interface ConferenceCall {

	String getUID();
}
