package com.ibm.collaboration.realtime.webapi.util;

import com.ibm.rcp.realtime.livenames.LiveName;

import java.util.ArrayList;

/**
 * Result slot and monitor shared between a waiting lookup and its listener; a non-null value
 * signals that resolution finished.
 */
class ValueHolder {
	/**
	 * Holds a single live name value.
	 */
	public LiveName liveName;
	/**
	 * Holds multiple live name values.
	 */
	public ArrayList liveNames;
	/**
	 * Set by the listener, under this holder's lock, once it has finished.
	 */
	public boolean done;
	
	/**
	 * ID to be used as a key for Person.getData() method.
	 */
	public String lookupRequestId = null;
}
