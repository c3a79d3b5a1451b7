/*
 * Implements SIPInterface without doing any work: each boolean method returns false and each void
 * method returns at once, so callers see every attach, detach, call action and device
 * configuration as not performed.
 */
package com.ibm.collaboration.realtime.multimedia.phonegrid.sip;

import com.ibm.collaboration.realtime.multimedia.phonegrid.PhoneGridException;
import com.ibm.collaboration.realtime.multimedia.phonegrid.sip.action.CallAction;

public class SIPDummyImpl implements SIPInterface {

	public boolean attachCallEventHandler(SIPCallEventHandler callEventHandler) {
		return false;
	}

	public boolean detachCallEventHandler(SIPCallEventHandler callEventHandler) {
		return false;
	}

	public boolean processCallAction(CallAction action) {
		return false;
	}

	@Override
	public void setDNDMode(boolean enabled) {
	}

	@Override
	public void setCallerID(String humanReadableNumber) {
	}

	public boolean configureDeviceURI(String username, int port, String server,
			String password, String domain) {
		return false;
	}

	/**
	 * Although it declares PhoneGridException, this proxy variant simply returns false like the
	 * others.
	 */
	@Override
	public boolean configureDeviceURI(String username, int port, String server,
			String password, String domain, String proxy) throws PhoneGridException {
		return false;
	}

}
