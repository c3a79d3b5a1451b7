/*
 * A session reports its version and can be closed; close may fail with PhoneGridException.
 */
package com.ibm.collaboration.realtime.multimedia.phonegrid.internal.client;

import com.ibm.collaboration.realtime.multimedia.phonegrid.PhoneGridException;

/**
 * A signalling session of the call engine.
 */
public interface PhoneSession {

	String getVersion();

	void close(boolean notify) throws PhoneGridException;
}
