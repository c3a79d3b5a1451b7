/*
 * Mutable pair of the LiveName that was found and a flag set once the lookup has finished.
 */
package com.ibm.rtc.web.utils;

import com.ibm.rcp.realtime.livenames.LiveName;

/**
 * Result slot and monitor shared between a waiting name lookup and its listener.
 */
class ValueHolder {
	public LiveName liveName;
	public boolean done;
}
