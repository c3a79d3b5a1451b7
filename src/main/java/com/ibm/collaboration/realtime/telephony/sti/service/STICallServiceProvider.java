/*
 * Supplies the SIP softphone with its settings and runs one session with the unified telephony
 * service per login, relaying the service's device and rule callbacks to an STIDeviceManager. A
 * community login builds the STIService with the user's SIP address, creates the device manager,
 * announces the provider to the call service and asks for the device list. The answer comes back
 * through deviceListUpdated, which raises an endpoint-change event. The stiService and
 * deviceManager fields are the session state: both are set on login and cleared on logout, and
 * every endpoint call fails through manager() while they are null. Every call operation is refused
 * or answered false.
 */
package com.ibm.collaboration.realtime.telephony.sti.service;

import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.telephony.CallOptions;
import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;
import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.event.CallEvent;
import com.ibm.collaboration.realtime.telephony.event.CallEventFactory;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.exception.UnsupportedCapabilityException;
import com.ibm.collaboration.realtime.telephony.internal.service.AbstractCallServiceProvider;
import com.ibm.collaboration.realtime.telephony.internal.service.CallId;
import com.ibm.collaboration.realtime.telephony.internal.util.TelephonyCoreUtil;
import com.ibm.collaboration.realtime.telephony.softphone.Softphone;
import com.ibm.collaboration.realtime.telephony.softphone.service.SIPSoftphoneServiceProvider;
import com.ibm.collaboration.realtime.telephony.softphone.service.SoftphoneServiceAdapter;
import com.ibm.collaboration.realtime.telephony.softphone.service.SoftphoneServiceProvider;
import com.ibm.collaboration.realtime.telephony.sti.Activator;
import com.ibm.collaboration.realtime.telephony.sti.STIService;
import com.ibm.collaboration.realtime.telephony.sti.device.Device;
import com.ibm.collaboration.realtime.telephony.sti.device.NamedDeviceList;
import com.ibm.collaboration.realtime.telephony.ui.endpoint.EndpointManager;

import java.io.PrintWriter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Preferences;

/**
 * The unified telephony provider, registered on the softphone's provider extension point. It
 * hands the softphone its SIP configuration (the "sip." settings of this bundle, which point the
 * softphone at a proxy or leave it calling SIP addresses directly), keeps the user's devices and
 * call-routing rules with the telephony-integration service, and answers the endpoint requests
 * of the call service.
 */
public class STICallServiceProvider extends AbstractCallServiceProvider implements SoftphoneServiceProvider {
	private static final Logger _logger = Logger.getLogger(STICallServiceProvider.class.getPackage().getName());
	public static final String SERVICE_TYPE = STICallServiceProvider.class.getName();

	/**
	 * Set by every constructor call, so it holds the most recently created provider; getInstance
	 * creates one only when none has been made yet.
	 */
	private static STICallServiceProvider instance;

	private STIService stiService;
	private STIDeviceManager deviceManager;
	private String communityId;

	public STICallServiceProvider() {
		instance = this;
	}

	/** The provider the softphone created from the extension point. */
	public static STICallServiceProvider getInstance() {
		if (instance == null) {
			new STICallServiceProvider();
		}
		return instance;
	}

	/**
	 * Null when the bundle's activator is not running; callers then fall back to system
	 * properties.
	 */
	private static Preferences prefs() {
		return Activator.getDefault() != null ? Activator.getDefault().getPluginPreferences() : null;
	}

	/**
	 * A preference wins only when present and non-empty; otherwise the system property
	 * "telephony." + key is read, then dflt. For key "sti.timezone" with an empty preference,
	 * -Dtelephony.sti.timezone is used if set, else the given default.
	 */
	private static String pref(String key, String dflt) {
		Preferences p = prefs();
		String value = p != null && p.contains(key) ? p.getString(key) : null;
		return value != null && value.length() > 0 ? value : System.getProperty("telephony." + key, dflt); //$NON-NLS-1$
	}

	// ------------------------------------------------------------ SIP configuration

	/** The SIP settings for the community: this bundle's "sip." settings, or -Dtelephony.sip.* ones; the user's SIP address is the community's user name at the listening address unless set. */
	public Properties getSoftphoneConfiguration(String id) {
		Properties config = new Properties();
		Preferences p = prefs();
		// the settings given as defaults (preferences.ini, a customization) and those set since
		for (String[] keys : p != null ? new String[][] { p.defaultPropertyNames(), p.propertyNames() } : new String[0][]) {
			for (String key : keys) {
				if (key.startsWith("sip.") || key.startsWith("media.")) { //$NON-NLS-1$ //$NON-NLS-2$
					config.setProperty(key, p.getString(key));
				}
			}
		}
		// System properties are applied after the preferences, so -Dtelephony.sip.x overrides a
		// preference sip.x; the "telephony." prefix is cut so the keys match. Only sip. keys come
		// from system properties, not media. ones.
		for (String key : System.getProperties().stringPropertyNames()) {
			if (key.startsWith("telephony.sip.")) { //$NON-NLS-1$
				config.setProperty(key.substring("telephony.".length()), System.getProperty(key)); //$NON-NLS-1$
			}
		}
		if (id != null) {
			config.setProperty(SoftphoneServiceAdapter.COMMUNITY_ID, id);
		}
		// the user's SIP address: the one set, else the one callers give the user (TelephonyCoreUtil.createAddressUri) at the listening address
		Person me = id != null ? PeopleUtil.getLocalPerson(id) : null;
		// Filled only when neither preferences nor system properties set it and the local person
		// is known. The part of the address URI before its first "@" is joined to the listening
		// address: a URI "u@d" with listening address "h" gives "u@h", and with no listening
		// address just "u".
		if (!config.containsKey(Softphone.SIP_USER_NAME) && me != null) {
			String host = config.getProperty(Softphone.SIP_LISTENING_ADDRESS);
			config.setProperty(Softphone.SIP_USER_NAME, TelephonyCoreUtil.createAddressUri(me, true).split("@")[0] + (host != null ? "@" + host : "")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return config;
	}

	/**
	 * The same settings as getSoftphoneConfiguration, built afresh on each call.
	 */
	public Properties getProperties(String id) {
		return getSoftphoneConfiguration(id);
	}

	/**
	 * Read through pref: the preference, then -Dtelephony.sip.listening.address, else null; the id
	 * is not used.
	 */
	public String getLocalHostAddress(String id) {
		return pref("sip.listening.address", null); //$NON-NLS-1$
	}

	public String getServiceType() {
		return SERVICE_TYPE;
	}

	// ------------------------------------------------------------ session with the service

	public synchronized void handleCommunityLogin(String id) {
		// One session at a time: a login while a session exists is ignored, even for another
		// community, until handleCommunityLogout clears it.
		if (stiService != null) {
			return;
		}
		communityId = id;
		// the service rings the user's computer through its queue at the address the softphone registers
		stiService = new STIService(getSoftphoneConfiguration(id).getProperty(Softphone.SIP_USER_NAME)) {
			protected void deviceListUpdated(Device[] devices) {
				// The manager takes the new devices before the change event goes out, so
				// getEndpoints already reflects them when the call service reacts.
				deviceManager.handleDeviceListUpdated(devices);
				// the call service takes the devices' new endpoints (getEndpoints) on this event
				CallEvent changed = CallEventFactory.getInstance().createCallEvent();
				changed.setEventType(CallEvent.EVENT_PROVIDER_ENDPOINT_CHANGE);
				dispatch(changed);
			}

			protected void deviceListSet() {
				deviceManager.handleDeviceListSet();
			}

			protected void namedDeviceListsRetrieved(NamedDeviceList[] lists) {
				deviceManager.handleNamedDeviceLists(lists);
			}

			protected void namedDeviceListSet(Integer requestId, String listId) {
				deviceManager.handleNamedDeviceListSet(requestId, listId);
			}

			protected void preferredTargetRetrieved(String targetId, String targetType) {
				deviceManager.handlePreferredTargetRetrieved(targetId, targetType, true);
			}
		};
		// Created before announceService, which does nothing while deviceManager is null, and
		// before getDeviceList, whose answer is handled through deviceManager.
		deviceManager = new STIDeviceManager(stiService);
		announceService();
		stiService.getDeviceList();
	}

	/** Makes the service known in the community (its computer shows among the endpoints); it offers no calls, so it is not marked available for them. */
	private synchronized void announceService() {
		// Without a session nothing is dispatched; the capability set matches what
		// isCapabilitySupported answers true for.
		if (deviceManager != null) {
			Properties service = new Properties();
			service.setProperty("ServiceProviderId", "com.ibm.collaboration.realtime.telephony.sti.service"); //$NON-NLS-1$ //$NON-NLS-2$
			service.setProperty("communityId", communityId); //$NON-NLS-1$
			dispatch(CallEventFactory.getInstance().createProviderPropertiesEvent(service, new HashSet<String>(Arrays.asList("getEndpoints", "setPreferredEndpoint")))); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	public synchronized void handleCommunityLogout(String id) {
		// The id is not used: the single session is closed whichever community logs out. Calling
		// it again with no session only clears fields that are already null.
		if (deviceManager != null) {
			deviceManager.handleCommunityLogout();
		}
		if (stiService != null) {
			stiService.close();
		}
		stiService = null;
		deviceManager = null;
	}

	public boolean isServiceAvailable() {
		// True exactly while a session exists, from login to logout.
		return deviceManager != null;
	}

	public boolean isCapabilitySupported(String name) {
		return "getEndpoints".equals(name) || "setPreferredEndpoint".equals(name); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private STIDeviceManager manager() throws TelephonyServiceException {
		// Every endpoint operation goes through here, so without a session they throw
		// TelephonyServiceException instead of reaching a null manager.
		if (deviceManager == null) {
			throw new TelephonyServiceException("unified telephony service not logged in"); //$NON-NLS-1$
		}
		return deviceManager;
	}

	public List getEndpoints() throws TelephonyServiceException {
		return manager().getEndpoints();
	}

	public void saveEndpoints(List endpoints) throws TelephonyServiceException {
		manager().saveEndpoints(endpoints);
	}

	public List<EndpointDescriptor> getObsoleteEndpoints(List<EndpointDescriptor> endpoints) throws TelephonyServiceException {
		return manager().getObsoleteEndpoints(endpoints);
	}

	public void setPreferredEndpoint(EndpointDescriptor preferred, EndpointDescriptor alternate, boolean changedManually)
			throws TelephonyServiceException {
		manager().setPreferredEndpoint(preferred, alternate, changedManually);
	}

	// ------------------------------------------------------------ call-routing rules

	/** Sends the call-routing rules to the service as named device lists. */
	public void saveRules() {
		try {
			// A failure, including having no session, is logged as a warning and not passed on to
			// the caller.
			manager().createNamedDeviceLists(isOfflineRulesAllowed());
		} catch (TelephonyServiceException e) {
			_logger.log(Level.WARNING, e.getMessage(), e);
		}
	}

	public String getUserTimezoneId() {
		return pref("sti.timezone", TimeZone.getDefault().getID()); //$NON-NLS-1$
	}

	public boolean isAllowPermanentRuleChanges() {
		// Boolean.parseBoolean reads any value other than "true" in any case as false, so a flag
		// defaulting to "true" becomes false for any other text set.
		return Boolean.parseBoolean(pref("sti.allowPermanentRuleChanges", "true")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public boolean isMobileRulesSupported() {
		return Boolean.parseBoolean(pref("sti.mobileRulesSupported", "false")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public boolean isOfflineRulesAllowed() {
		return Boolean.parseBoolean(pref("sti.offlineRulesAllowed", "true")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	// ------------------------------------------------------------ calls: none of its own

	/** The call service listens from now on: it learns of a session begun before. */
	public void initialize() throws TelephonyServiceException {
		// Dispatches only if a session already exists; otherwise the announcement comes from
		// handleCommunityLogin.
		announceService();
	}

	public void destroy() throws TelephonyServiceException {
		// Ends the session using the community recorded at login.
		handleCommunityLogout(communityId);
	}

	public int getMaximumUsers() throws TelephonyServiceException {
		return 0;
	}

	public String getServiceVersion() throws TelephonyServiceException {
		// Null when the bundle's activator is not running.
		return Activator.getDefault() != null ? Activator.getDefault().getBundle().getVersion().toString() : null;
	}

	public void endCall(CallId callId) throws TelephonyServiceException {
		throw new UnsupportedCapabilityException(Errors.unsupported_capability);
	}

	public void addModerator(CallId callId, String participantId) throws TelephonyServiceException {
		throw new UnsupportedCapabilityException(Errors.unsupported_capability);
	}

	/** Places no calls itself: the softphone places them with this provider's configuration. */
	public CallId startCall(List participants, CallOptions options) throws TelephonyServiceException {
		throw new UnsupportedCapabilityException(Errors.unsupported_capability);
	}

	public boolean isValid(String id) {
		// Returns false for every id, so the provider claims no call as its own.
		return false;
	}

	public boolean isValid(CallId callId) {
		return false;
	}

	public boolean isCallable(List participants, CallOptions options) {
		return false;
	}

	public boolean handleAlerting(String id, Object data) {
		// Alerts, events and messages are never taken: each of these handlers returns false.
		return false;
	}

	public boolean handleEvent(String id, Object event) {
		return false;
	}

	public boolean handleMessage(String id, Object message) {
		return false;
	}

	/** The softphone took this provider's settings: it is the user's computer endpoint while registered. */
	public boolean handleRegistered(String id, Properties properties) {
		// The softphone bundle's provider, not this bundle's Activator; without it false is
		// returned and no endpoint is added.
		SIPSoftphoneServiceProvider sip = com.ibm.collaboration.realtime.telephony.softphone.Activator.getSIPSoftphoneServiceProvider();
		if (sip == null) {
			return false;
		}
		sip.addEndpoint(EndpointManager.COMPUTER_ENDPOINT_KEY, properties);
		return true;
	}

	public boolean handleUnregistered(String id, Properties properties) {
		SIPSoftphoneServiceProvider sip = com.ibm.collaboration.realtime.telephony.softphone.Activator.getSIPSoftphoneServiceProvider();
		if (sip == null) {
			return false;
		}
		// Removes the endpoint that matches the registration's properties.
		sip.removeEndpoint(properties);
		return true;
	}

	public void pauseOtherSoftphoneCalls(String id) {
	}

	public void handleTokenGenerated(String id, String token) {
	}

	public void writeSummary(PrintWriter writer) {
		// loggedIn mirrors isServiceAvailable; ring devices are printed only while a session
		// exists.
		writer.println("Unified telephony service: community=" + communityId + " loggedIn=" + (deviceManager != null)); //$NON-NLS-1$ //$NON-NLS-2$
		if (stiService != null) {
			writer.println("ring devices=" + stiService.getRingDevices()); //$NON-NLS-1$
		}
	}
}
