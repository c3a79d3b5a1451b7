/*
 * Declares what a softphone call back end must provide on top of CallServiceProvider:
 * configuration and property lookup, validity and callability checks, and handlers for community
 * login and logout, alerting, events, messages, registration and tokens. Most methods are keyed by
 * a String id, and isValid also accepts a CallId.
 */
package com.ibm.collaboration.realtime.telephony.softphone.service;

import com.ibm.collaboration.realtime.telephony.CallOptions;
import com.ibm.collaboration.realtime.telephony.internal.service.CallId;
import com.ibm.collaboration.realtime.telephony.internal.service.CallServiceProvider;
import com.ibm.collaboration.realtime.telephony.softphone.Activator;

import java.io.PrintWriter;
import java.util.List;
import java.util.Properties;

public abstract interface SoftphoneServiceProvider
		extends CallServiceProvider {
	/**
	 * Built at class load from the Activator's package name, a dot and this interface's simple
	 * name. With Activator in com.ibm.collaboration.realtime.telephony.softphone, as the import
	 * shows, the result is
	 * com.ibm.collaboration.realtime.telephony.softphone.SoftphoneServiceProvider.
	 */
	public static final String EXTENSION_ID = Activator.class.getPackage().getName() + '.' + SoftphoneServiceProvider.class.getSimpleName();

	public abstract Properties getSoftphoneConfiguration(String id);

	public abstract boolean isValid(String id);

	public abstract boolean isValid(CallId callId);

	public abstract boolean isCallable(List participants, CallOptions options);

	public abstract void handleCommunityLogin(String communityId);

	public abstract void handleCommunityLogout(String communityId);

	public abstract boolean handleAlerting(String id, Object data);

	public abstract boolean handleEvent(String id, Object event);

	public abstract boolean handleMessage(String id, Object message);

	public abstract boolean handleRegistered(String id, Properties properties);

	public abstract boolean handleUnregistered(String id, Properties properties);

	public abstract String getServiceType();

	public abstract Properties getProperties(String id);

	public abstract String getLocalHostAddress(String id);

	public abstract void pauseOtherSoftphoneCalls(String id);

	public abstract void handleTokenGenerated(String id, String token);

	public abstract void writeSummary(PrintWriter writer);
}
