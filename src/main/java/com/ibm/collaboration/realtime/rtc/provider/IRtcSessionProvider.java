/*
 * Marker type for session providers, holding the type name they are looked up under.
 */
package com.ibm.collaboration.realtime.rtc.provider;

/**
 * The service that provides sessions to a community's server, by protocol.
 */
public interface IRtcSessionProvider {
	String SVC_TYPE = "com.ibm.collaboration.realtime.rtc.provider.IRtcSessionProvider"; //$NON-NLS-1$
}
