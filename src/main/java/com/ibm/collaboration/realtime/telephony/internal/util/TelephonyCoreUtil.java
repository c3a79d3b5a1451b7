package com.ibm.collaboration.realtime.telephony.internal.util;

import com.ibm.collaboration.realtime.capability.CapabilityUtil;
import com.ibm.collaboration.realtime.contacts.search.DirectoryInfo;
import com.ibm.collaboration.realtime.contacts.storage.ContactMgr;
import com.ibm.collaboration.realtime.contacts.storage.PhoneNumber;
import com.ibm.collaboration.realtime.im.community.Community;
import com.ibm.collaboration.realtime.im.community.CommunityInternal;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.magiccarpet.MessageEvent;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventConstants;
import com.ibm.collaboration.realtime.magiccarpet.messageprocessor.MessageProcessor;
import com.ibm.collaboration.realtime.people.IPersonLogin;
import com.ibm.collaboration.realtime.people.PeopleServiceInternal;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.PersonEvent;
import com.ibm.collaboration.realtime.people.PersonInternal;
import com.ibm.collaboration.realtime.people.PersonListener;
import com.ibm.collaboration.realtime.people.internal.PeopleServiceImpl;
import com.ibm.collaboration.realtime.telephony.Address;
import com.ibm.collaboration.realtime.telephony.CallFactory;
import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;
import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.core.strings.LogMessages;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.exception.ExceptionThrower;
import com.ibm.collaboration.realtime.telephony.exception.InvalidParameterException;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyException;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyRuntimeException;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.impl.CallFactoryInternal;
import com.ibm.collaboration.realtime.telephony.impl.provider.ServiceProviderManagerInternal;
import com.ibm.collaboration.realtime.telephony.internal.CallInternal;
import com.ibm.collaboration.realtime.telephony.internal.ParticipantInternal;
import com.ibm.collaboration.realtime.telephony.internal.number.PhoneNumberMatcher;
import com.ibm.collaboration.realtime.telephony.internal.provider.ProviderFactory;
import com.ibm.collaboration.realtime.telephony.number.TelephoneNumberService;
import com.ibm.collaboration.realtime.util.OSUtils;
import com.ibm.icu.text.Normalizer;
import com.lotus.sametime.core.comparch.STSession;
import com.lotus.sametime.core.constants.EncLevel;
import com.lotus.sametime.core.types.STAttribute;
import com.lotus.sametime.core.types.STExtendedAttribute;
import com.lotus.sametime.places.Place;
import com.lotus.sametime.places.PlacesService;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.osgi.util.NLS;

/**
 *         <p>
 *         A utility class for the telephony middleware.
 *         </p>
 */
public class TelephonyCoreUtil {

	public static final String GUEST_PREFIX = "$guest$";
	public static final String CAPABILITY_SUT = "com.ibm.st.capSti";
	public static final String CAPABILITY_SUT_AVAILABLE = "com.ibm.st.capStiAvailable";
	public static final String CAPABILITY_SUT_UNIFIED_NUMBER = "com.ibm.st.capStiUnifiedNumber";
	public static final String CAPABILITY_SOFTPHONE = "com.ibm.st.capSoftphone";
	public static final String CAPABILITY_VIDEO_RESOLUTION = "com.ibm.st.capVideoResolution";
	public static final String CORE_PLUGIN_ID = "com.ibm.collaboration.realtime.telephony.core";
	public static final String DEVICE_FEATURE_RESTART_REQUIRED = "restartRequired";
	public static final String DEVICE_FEATURE_USE_OSS = "oss";
	public static final String DEVICE_FEATURE_USE_PULSE_AUDIO = "usePulseAudio";
	public static final String SUT_CONFERENCE_SERVICE_NAME = "Sametime Unified Telephony";
	public static final String SUT_TELEPHONY_SERVICE_ID = "com.ibm.collaboration.realtime.telephony.sti.service";
	public static final String INTERNAL_TELEPHONY_SERVICE_ID = "com.ibm.mediaserver.telephony.conferencing.service.ConferenceService";
	public static final String START_MONITORING_CALL_COMMAND_ID = "StartMonitoringCall";
	public static final String STOP_MONITORING_CALL_COMMAND_ID = "StopMonitoringCall";
	public static final String RESOLVE_ENDPOINT_ADDRESS_COMMAND_ID = "resolveEndpointAddress";
	public static final String RESOLVE_CALL_SERVICE_PROVIDER_PROPERTIES_COMMAND_ID = "resolveCallServiceProviderProperties";
	public static final String RESOLVE_CALL_SERVICE_PROVIDER_CAPABILITY_COMMAND_ID = "resolveCallServiceProviderCapability";
	public static final String AV_COMPUTER_ENDPOINT_KEY = "com.ibm.collaboration.realtime.telephony.softphone.Computer";

	private static final String CAPABILITY_TELEPHONY_SERVICE_COMMUNITY = "com.ibm.st.capTelSvcCommunity";
	private static final String CAPABILITY_TELEPHONY_SERVICE_COMMUNITIES = "com.ibm.st.capTelCommunities";
	private static final String TELEPHONY_SERVICE_COMMUNITIES_DELIM = ",";
	private static final String TELEPHONY_SERVICE_COMMUNITY_ID_PREFIX = "tscid:";

	// Place attribute key that marks a place as a video place
	private static final int VIDEO_ATTRIBUTE_KEY = 61385;

	private static final Logger logger = Logger.getLogger(TelephonyCoreUtil.class.getPackage().getName());

	private static int _defaultRingNoAnswerSeconds = 10;

	private static boolean _isSipUriAllowed = false;
	private static boolean _isH323UriAllowed = false;

	private static PhoneNumberMatcher _sutPhoneNumberMatcher = null;

	private static Map<String, InetAddress> _communityInetAddresses = new HashMap<String, InetAddress>(6);

	private static Map<String, String> _communityNames = new HashMap<String, String>(6);

	private static Map<String, String> proxyAddressMap = new Hashtable<String, String>(3);

	private static String _telephonyServiceCommunityName = null;

	private static List<String> _telephonyServiceCommunityNames = new ArrayList<String>();

	private static boolean _isSutLiteEnabled = false;

	private static Object _sutLiteEnablementLock = new Object();

	private static String _tcspiProviderData = null;

	private static boolean _callDiagnosticsEnabled = false;

	private static final String CNAME = TelephonyCoreUtil.class.getName();

	private TelephonyCoreUtil() {
	}

	/**
	 * Add the specified community to our list of telephony communities.
	 * 
	 * @param communityId
	 *            A valid telephony community ID.
	 */
	public static void addTelephonyServiceCommunity(String communityId) {
		// A null name means the community could not be resolved, and nothing is registered.
		String communityName = getCommunityName(communityId);
		if (communityName != null) {
			// All reads and writes of the community list and the single-community name happen
			// under this lock. That keeps the two capabilities consistent.
			synchronized (_telephonyServiceCommunityNames) {
				if (!_telephonyServiceCommunityNames.contains(communityName)) {
					if (logger.isLoggable(Level.FINE))
						logger.fine(new StringBuilder("Adding telephony community ").append(communityName).toString());
					_telephonyServiceCommunityNames.add(communityName);
					// The multi-community capability is re-registered with the whole comma-joined
					// list each time a name is added. Duplicates are ignored.
					CapabilityUtil.registerCapability(CAPABILITY_TELEPHONY_SERVICE_COMMUNITIES,
							getTelephonyServiceCommunityNames(), CORE_PLUGIN_ID);
				}
				// Also keep a single telephony community registered in the single-community capability.
				if (_telephonyServiceCommunityName == null) {
					if (logger.isLoggable(Level.FINE))
						logger.fine(new StringBuilder("Registering telephony community ").append(communityName)
								.toString());

					_telephonyServiceCommunityName = communityName;

					CapabilityUtil.registerCapability(CAPABILITY_TELEPHONY_SERVICE_COMMUNITY, communityName,
							CORE_PLUGIN_ID);
				}
			}
		}
	}

	/**
	 * Remove the specified community from our list of telephony communities.
	 * 
	 * @param communityId
	 *            A telephony community ID.
	 */
	public static void removeTelephonyServiceCommunity(String communityId) {
		String communityName = getCommunityName(communityId);
		if (communityName != null) {
			synchronized (_telephonyServiceCommunityNames) {
				if (_telephonyServiceCommunityNames.contains(communityName)) {
					if (logger.isLoggable(Level.FINE))
						logger.fine(new StringBuilder("Removing telephony community ").append(communityName).toString());
					_telephonyServiceCommunityNames.remove(communityName);
					// The capability is unregistered rather than registered with an empty string,
					// so that readers see it as absent.
					if (_telephonyServiceCommunityNames.isEmpty()) {
						CapabilityUtil.unregisterCapability(CAPABILITY_TELEPHONY_SERVICE_COMMUNITIES);
					}
					else {
						CapabilityUtil.registerCapability(CAPABILITY_TELEPHONY_SERVICE_COMMUNITIES,
								getTelephonyServiceCommunityNames(), CORE_PLUGIN_ID);
					}
				}
				// Keep the single-community capability pointing at a remaining telephony community, if any.
				if (communityName.equals(_telephonyServiceCommunityName)) {
					if (logger.isLoggable(Level.FINE))
						logger.fine(new StringBuilder("Unregistering telephony community ").append(communityName)
								.toString());

					if (_telephonyServiceCommunityNames.isEmpty()) {
						_telephonyServiceCommunityName = null;
						CapabilityUtil.unregisterCapability(CAPABILITY_TELEPHONY_SERVICE_COMMUNITY);
					}
					else {
						_telephonyServiceCommunityName = _telephonyServiceCommunityNames.get(0);
						CapabilityUtil.registerCapability(CAPABILITY_TELEPHONY_SERVICE_COMMUNITY,
								_telephonyServiceCommunityName, CORE_PLUGIN_ID);
					}
				}
			}
		}
	}

	/**
	 * Determine if the specified person can receive a telephony community invite from the specified community.
	 * 
	 * @param callee
	 *            The person to test.
	 * @param communityId
	 *            A valid community ID.
	 * @return true if the person can receive an invite, false otherwise.
	 */
	public static boolean canReceiveTelephonyInvite(PersonInternal callee, String communityId) {
		// if the callee is null
		if (callee == null) {
			if (logger.isLoggable(Level.FINE))
				logger.fine("canReceiveTelephonyInvite: Callee PersonInternal object is null");
			return false; // can't invite
		}
		// if the callee is offline
		if (callee.getStatus() == Person.STATUS_OFFLINE) {
			if (logger.isLoggable(Level.FINER))
				logger.finer(new StringBuilder("canReceiveTelephonyInvite: Callee is offline: ").append(
						callee.getDisplayName()).toString());
			return false; // can't invite
		}
		// if the callee can't receive a voip invite (older version of Sametime)
		if (!callee.isCapabilitySupported("voip")) {
			if (logger.isLoggable(Level.FINER))
				logger
						.finer(new StringBuilder(
								"canReceiveTelephonyInvite: Callee is running a pre-7.5 version of Sametime: ")
								.append(callee.getDisplayName()).toString());
			return false; // can't invite
		}
		// If a community ID was provided and the community IDs don't match, the
		// callee is outside our community.
		if (communityId != null && !communityId.equals(callee.getCommunityId())) {
			if (logger.isLoggable(Level.FINER))
				logger
						.finer(new StringBuilder(
								"canReceiveTelephonyInvite: Callee is not in the telephony community: ").append(
								callee.getDisplayName()).toString());
			return false; // can't invite
		}
		if (!canAccessTelephonyCommunity(callee, communityId)) {
			if (logger.isLoggable(Level.FINER))
				logger
						.finer(new StringBuilder(
								"canReceiveTelephonyInvite: Callee cannot get telephony service from our telephony service community: ")
								.append(callee.getDisplayName()).toString());
			return false; // can't invite
		}

		// if the callee is running a pre-8.0 version of Sametime and does not have a telephony policy
		if (!callee.isCapabilitySupported("com.ibm.st.cap.prodVersion") && !callee.isCapabilitySupported("telephony")) {
			if (logger.isLoggable(Level.FINER))
				logger
						.finer(new StringBuilder(
								"canReceiveTelephonyInvite: Callee is running a pre-8.0 version of Sametime and has no telephony policy: ")
								.append(callee.getDisplayName()).toString());
			return false; // can't invite
		}

		if (logger.isLoggable(Level.FINER))
			logger.finer(new StringBuilder("canReceiveTelephonyInvite: Callee is able to receive an invitation: ")
					.append(callee.getDisplayName()).toString());
		return true; // callee can be invited
	}

	/**
	 * If the specified phone number is not an address URI, convert it to a "tel:" URI.
	 * 
	 * @param phoneNumber
	 *            the phone number
	 * @return the address URI that corresponds to the specified phone number or the phone number itself if it is a
	 *         valid URI.
	 */
	public static String convertPhoneNumberToAddressUri(String phoneNumber) {
		// Existing tel, video, sip and h323 URIs pass through unchanged. It throws on a null
		// number because length() is called next.
		if (isTelUri(phoneNumber) || isVideoUri(phoneNumber) || isSipUri(phoneNumber) || isH323Uri(phoneNumber))
			return phoneNumber;

		StringBuffer buffer = new StringBuffer(phoneNumber.length() + 4);

		buffer.append("tel:");
		// A leading '+' is written before unformatting and removed from the input, so it is kept
		// exactly once.
		if (phoneNumber.length() > 0 && phoneNumber.charAt(0) == '+') {
			buffer.append('+');
			phoneNumber = phoneNumber.substring(1);
		}
		buffer.append(unformatPhoneNumber(phoneNumber));
		return buffer.toString();
	}

	/**
	 * Returns a unique contact Id for an external number contact.
	 */
	public static String createExternalNumberContactId() {
		return PeopleUtil.createContactId("telephoneNumber");
	}

	/**
	 * Format a phone number for display.
	 * 
	 * @param phoneNumber
	 *            the phone number
	 * @return the formatted phone number. We currently simply return the phone number as is without any additional
	 *         formatting.
	 */
	public static String formatPhoneNumber(String phoneNumber) {
		// We currently simply return the phone number as is without any additional formatting.
		if (phoneNumber == null)
			return ""; //$NON-NLS-1$
		else
			return phoneNumber;
	}

	/**
	 * Find the community ID of the specified call.
	 * 
	 * @param callId
	 *            the call ID
	 * @return the community ID for the call or null if it cannot be determined.
	 */
	public static String getCallCommunityId(String callId) {
		// This returns null when callId is null, no call is found, or the call manager throws.
		String communityId = null;
		if (callId != null) {
			try {
				CallInternal call = (CallInternal) CallFactory.getInstance().createCallManager().getCall(callId);
				if (call != null)
					communityId = call.getCommunityId();
			}
			catch (TelephonyServiceException e) {
			}
		}
		return communityId;
	}

	/**
	 * @return The default number of seconds for the telephony service to ring a telephone.
	 */
	public static int getDefaultRingNoAnswerSeconds() {
		return _defaultRingNoAnswerSeconds;
	}

	/**
	 * Obtain a display name for the specified person.
	 * 
	 * @param contactId
	 *            The display name is computed from the values of these objects.
	 * @return the PersonInternal display name or the contact ID if the display name is not available.
	 */
	public static String getParticipantDisplayName(String contactId, String communityId, String uri) {
		String name = null;

		Person person = PeopleUtil.getPerson(contactId, communityId);
		if (person != null) {
			String display = person.getDisplayName();
			// A display name equal to the contact ID is treated as missing.
			if ((display != null) && (!display.equals(person.getContactId())) ) // (person.getContactId() may be null)
				name = display;
		}
		
		if (name == null) {
			// For an external-number contact with a URI, the URI without "tel:" becomes the name
			// and is also stored on the person. Otherwise the contact ID is used.
			if (isExternalNumberContactId(contactId) && (uri != null) ) {
				if (uri.startsWith("tel:")) //$NON-NLS-1$
					name = uri.substring(4);
				else
					name = uri;
				if (person != null)
					person.setDisplayName(name);
			}
			else {
				name = contactId;
			}
		}
		return name;
	}

	/**
	 * Obtain a display name for the specified participant.
	 * 
	 * @param participant
	 *            The display name is computed from the values of this participant.
	 * @return the PersonInternal display name or the contact ID if the display name is not available.
	 */
	public static String getParticipantDisplayName(ParticipantInternal participant) {
		String name = null;
		// Participant.getDisplayName() returns participant id in the case were Participant.getPerson() is null.
		// In this case, try and get the person's real name if it exists.
		if (participant.getDisplayName() != null) {
			name = participant.getDisplayName();
			// A display name equal to the participant ID means none was known, so the person's
			// real display name is preferred when there is one.
			if (name.equals(participant.getId()) && participant.getPerson() != null) {
				String display = participant.getPerson().getDisplayName();
				if (display != null)
					name = display;
			}
		}
		// If the display name was not calculated then use the
		// person's display name or contact ID.
		else if (participant.getPerson() != null) {
			name = participant.getPerson().getDisplayName();
		}
		// Remove the tel: protocol.
		if (name != null && name.startsWith("tel:")) { //$NON-NLS-1$
			name = name.substring(4);
		}

		// When no name was found, the lookup falls back to the contact-ID variant. A participant
		// with no person uses its own ID and the call's community.
		if (name == null) {
			String contactId = null;
			String communityId = null;

			if (participant.getPerson() != null) {
				contactId = participant.getPerson().getContactId();
				communityId = participant.getPerson().getCommunityId();
			}
			else {
				contactId = participant.getId();
				communityId = TelephonyCoreUtil.getCallCommunityId(participant.getCallId());
			}
			return getParticipantDisplayName(contactId, communityId, participant.getAddressUri());
		}
		else {
			return name;
		}
	}

	/**
	 * Create a Person from a contact ID and community ID.
	 * 
	 * @param id
	 *            the contact ID and community ID concatenated using "::" (2 colons).
	 * @return the Person
	 */
	public static Person getPersonById(String id) {
		PersonInternal person = null;

		if (id != null) {
			// Try the normal id format
			person = (PersonInternal) PeopleUtil.getPersonById(id);

			// If not successful, split the id into contact ID and community ID
			if (person == null) {
				// A missing "::" makes pos -1, and substring(0, -1) then throws. The caller must
				// pass an ID containing "::".
				int pos = id.indexOf("::"); //$NON-NLS-1$
				final String PREFIX = "@E "; //$NON-NLS-1$
				// "@E " marks an external contact. It is removed from the contact part before the
				// lookup.
				boolean external = id.startsWith(PREFIX);
				String contactId = id.substring(0, pos);
				String communityId = id.substring(pos + "::".length()); //$NON-NLS-1$

				if (external)
					contactId = contactId.substring(PREFIX.length());

				person = PeopleUtil.getPerson(contactId, communityId, external);
			}
		}
		return person;
	}

	/**
	 * Update the display name for a Person
	 * 
	 * @param person
	 *            the person
	 */
	public static void updatePersonDisplayName(final Person person) {
		// The listener stays registered until directory info for this person has arrived. An event
		// whose person is null throws on getId before the null check below.
		PeopleUtil.getPeopleService().addPersonListener(new PersonListener() {
			public void handlePersonEvent(PersonEvent evt) {
				if (person.getId().equals(evt.getPerson().getId())) {
					Person updatedPerson = evt.getPerson();

					// Is the current display name equal to the contact id
					// name? If so, try to get it from the directory info.
					if (updatedPerson != null && updatedPerson.getContactId() != null
							&& PeopleUtil.beautifyContactId(updatedPerson.getContactId()).equalsIgnoreCase(updatedPerson.getDisplayName())
							&& updatedPerson.getDirectoryInfo() != null) {

						Object nameAttribute = updatedPerson.getDirectoryInfo().get("Name");
						if (nameAttribute != null && nameAttribute instanceof String) {
							person.setDisplayName((String) nameAttribute);
						}
						PeopleUtil.getPeopleService().removePersonListener(this);
					}
					else if (updatedPerson != null && updatedPerson.getDirectoryInfo() != null) {
						PeopleUtil.getPeopleService().removePersonListener(this);
					}
				}
			}
		});

		// The listener must be in place before the load so that the resulting event is not missed.
		PeopleUtil.getPeopleService().loadPersonData(new Person[] { person });
	}

	/**
	 * Handle a community logout.
	 * 
	 * @param communityId
	 *            the community ID
	 */
	public static void handleCommunityLogout(String communityId) {
		ServiceProviderManagerInternal serviceProviderMgr = (ServiceProviderManagerInternal) ProviderFactory.getInstance()
				.createServiceProviderManager();
		serviceProviderMgr.handleCommunityLogout(communityId);
		synchronized (_communityInetAddresses) {
			// The cache is keyed by community host, so the entry is removed by host. A cached
			// address for a "tscid:" name or another name is not removed here.
			_communityInetAddresses.remove(CommunityUtil.getCommunityHost(communityId));
		}
	}

	/**
	 * Determine if the specified person can access the specified telephony community.
	 * 
	 * @param personInternal
	 *            The person to test.
	 * @param communityId
	 *            The ID of the telephony community to test.
	 * @return True if the person can access the telephony community, otherwise false.
	 */
	public static boolean canAccessTelephonyCommunity(PersonInternal personInternal, String communityId) {
		// A null person or community ID, or an unresolvable community name, denies access.
		if ((personInternal == null) || (communityId == null))
			return false;

		String otherTelephonyServiceCommunityName = getCommunityName(communityId);
		if (otherTelephonyServiceCommunityName == null)
			return false;

		if (logger.isLoggable(Level.FINE)) {
			// Format community name for debugging
			String communityHostName = CommunityUtil.getCommunityHost(communityId);
			if (otherTelephonyServiceCommunityName.equals(communityHostName))
				communityHostName = otherTelephonyServiceCommunityName;
			else
				communityHostName = new StringBuilder(otherTelephonyServiceCommunityName).append(" (host name: ").append(communityHostName).append(")").toString(); //$NON-NLS-1$ //$NON-NLS-2$
			logger.logp(
					Level.FINE,
					CNAME,
					"canAccessTelephonyCommunity", new StringBuilder("canAccessTelephonyCommunity: Telephony community: ").append(communityHostName).toString()); //$NON-NLS-1$
		}

		// Check for 8.5.2 capabilities
		String telephonyServiceCommunityNames = personInternal.getCapablityValue(CAPABILITY_TELEPHONY_SERVICE_COMMUNITIES);
		// The list capability wins over the single-community capability. When it is present, only
		// a member of the list grants access, and a missing match returns false without falling
		// back.
		if (telephonyServiceCommunityNames != null && telephonyServiceCommunityNames.length() > 0) {
			if (logger.isLoggable(Level.FINE)) {
				logger.logp(Level.FINE, CNAME, "canAccessTelephonyCommunity", new StringBuilder("canAccessTelephonyCommunity: Person ").append(personInternal.getContactId()) //$NON-NLS-1$
						.append(" is running 8.5.2+ and has access to the following TCSPI service communities: ") //$NON-NLS-1$
						.append(telephonyServiceCommunityNames).toString());
			}
			// The list is split on the comma that getTelephonyServiceCommunityNames uses to join
			// it.
			for (String telephonyServiceCommunity : telephonyServiceCommunityNames.split(TELEPHONY_SERVICE_COMMUNITIES_DELIM)) {
				if (isSameCommunity(telephonyServiceCommunity, otherTelephonyServiceCommunityName)) {
					return true;
				}
			}
			return false;
		}

		// Check for 8.5.x capabilities
		String telephonyServiceCommunityName = personInternal.getCapablityValue(CAPABILITY_TELEPHONY_SERVICE_COMMUNITY);
		if (telephonyServiceCommunityName != null && telephonyServiceCommunityName.length() > 0) {
			if (logger.isLoggable(Level.FINE)) {
				logger.logp(Level.FINE, CNAME, "canAccessTelephonyCommunity", new StringBuilder("canAccessTelephonyCommunity: Person ").append(personInternal.getContactId()) //$NON-NLS-1$
						.append(" is running 8.5.x and has access to the following telephony service community: ") //$NON-NLS-1$
						.append(telephonyServiceCommunityName).toString());
			}
			return isSameCommunity(telephonyServiceCommunityName, otherTelephonyServiceCommunityName);
		}

		// Neither capability is published, so access is assumed
		return true;
	}

	/**
	 * Determine if the specified phone number is a special emergency phone number that requires special handling.
	 * 
	 * @param phoneNumber
	 *            the phone number.
	 * @return true if the phone number is a special emergency phone number that requires special handling.
	 */
	public static boolean isEmergencyPhoneNumber(String phoneNumber) {
		if (phoneNumber == null)
			return false;

		// Prefixes and formatting are removed before comparing, so "tel:+911" is compared as
		// "911".
		phoneNumber = unformatPhoneNumber(removePrefix(phoneNumber, null));

		// The localized list is split on its localized separator, and the whole number must equal
		// one entry.
		StringTokenizer tokens = new StringTokenizer(Messages.emergency_phone_numbers,
				Messages.emergency_phone_number_separator);
		while (tokens.hasMoreTokens()) {
			if (phoneNumber.equals(tokens.nextToken())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Determine if the specified contact ID identifies a phone number.
	 * 
	 * @param contactId
	 *            the contact ID.
	 * @return true if the contact identifies a phone number.
	 */
	public static boolean isExternalNumberContactId(String contactId) {
		return isExternalNumberContactId(contactId, true);
	}

	/**
	 * Determine if the specified contact ID identifies a phone number.
	 * 
	 * @param contactId
	 *            the contact ID.
	 * @param acceptPhoneNumber
	 *            also accept a contact ID that looks like a phone number.
	 * @return true if the contact identifies a phone number.
	 */
	public static boolean isExternalNumberContactId(String contactId, boolean acceptPhoneNumber) {
		if (contactId == null)
			return false;

		// Case 1: If the person object has contact id that indicates an external number then we are done
		if ("telephoneNumber".equals(PeopleUtil.getPersonTypeFromContactId(contactId))) {
			return true;
		}

		// Case 1a (legacy): if contact id starts with the external-number prefix and then a digit, it is an external
		// number.
		String prefix = Messages.external_num.toLowerCase();
		int len = prefix.length();
		// The legacy form is the lowercased localized prefix followed directly by a digit. A
		// contact ID of just the prefix is not treated as one.
		if (!contactId.startsWith(prefix) || contactId.length() <= len || !Character.isDigit(contactId.charAt(len))) {

			// Case 2 (legacy) : contact id looks like a phone number but is not a UUID
			if (acceptPhoneNumber) {
				// A contact ID that looks like a phone number counts only if it is not UUID-like.
				// If a known person has this ID, that person must also be a possible external
				// contact.
				if (isPhoneNumber(contactId) && !isUUID(contactId) && isPossibleExternalContact(contactId))
					return true;
			}
			else {
				return false;
			}
		}
		else
			return true;
		return false;
	}

	public static boolean isPossibleExternalContact(java.lang.String contactId) {
		PeopleServiceImpl peopleService = (PeopleServiceImpl) PeopleUtil.getPeopleService();

		Person[] allPeople = PeopleUtil.getPersons();

		// Matching ignores case and stops at the first person found. An ID with no matching person
		// is treated as possibly external.
		for (Person person : allPeople) {
			if (person.getContactId().equalsIgnoreCase(contactId)) {
				return peopleService.isPossibleExternalContact(person);
			}

		}
		return true;
	}

	/**
	 * Determine if the specified string is a UUID.
	 * 
	 * @param s
	 *            the string.
	 * @return true if the string is a UUID.
	 */
	public static boolean isUUID(String s) {
		// This check accepts any string of at least 32 characters made of hex digits and '-'. The
		// grouping is not checked.
		if (s == null || s.length() == 0)
			return false;

		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			if (!isHexDigit(ch) && ch != '-')
				return false;
		}

		return (s.length() >= 32);
	}

	private static boolean isHexDigit(char ch) {
		ch = Character.toLowerCase(ch);
		return (Character.isDigit(ch) || ch == 'a' || ch == 'b' || ch == 'c' || ch == 'd' || ch == 'e' || ch == 'f');
	}

	/**
	 * Determine if the specified character is a phone character (either a phone digit or a phone formatting character)
	 * 
	 * @param c
	 *            the character to test.
	 * @return true if the character is a phone character.
	 */
	public static boolean isPhoneCharacter(char c) {
		return (isPhoneDigit(c) || isPhoneFormattingCharacter(c));
	}

	/**
	 * Determine if the specified string is a valid preferred number: a phone number, a SIP URI or an H.323 URI.
	 */
	public static boolean isValidPreferredNumber(String string) {
		if (isPhoneNumber(string)) 
			return true;
		if (isSipUri(string)) 
			return true;
		if (isH323Uri(string)) 
			return true;

		return false;
	}

	/**
	 * Determine if the specified string looks like a phone number. Phone numbers can be a string of numbers, "*", or
	 * "#" possibly interspersed with formatting characters such as "-". This check does not perform the type of
	 * extensive verification done by the telephony server.
	 * 
	 * @param number
	 *            the string to test
	 * @return true if the string looks like a phone number, false otherwise
	 */
	public static boolean isPhoneNumber(String number) {
		if (number == null)
			return false;

		// Trim whitespace.
		number = number.trim();

		// Check to make sure the string is not a zero-length string.
		if (number.length() == 0)
			return false;

		// Check for a telephony protocol URI.
		if (number.startsWith("tel:")) { //$NON-NLS-1$
			// A "tel:" URI must be followed, after an optional '+', by at least one of the
			// characters 0-9, '#' or '*'. Formatting characters and keypad letters are rejected
			// here, unlike for plain numbers.
			int length = "tel:".length(); //$NON-NLS-1$
			if (number.startsWith("tel:+")) { //$NON-NLS-1$
				length++;
			}
			String temp = number.substring(length);

			int tempLength = temp.length();
			for (int i = 0; i < tempLength; i++) {
				char charAt = temp.charAt(i);
				if (!(Character.isDigit(charAt) || (charAt == '#') || (charAt == '*')))
					return false;
			}

			if (tempLength > 0)
				return true;
			return false;
		}

		// SIP and H.323 URIs count as phone numbers only while their flag is enabled. Both flags
		// default to false.
		if (isSipUri(number)) {
			return _isSipUriAllowed;

		}

		if (isH323Uri(number)) {
			return _isH323UriAllowed;
		}

		return containsValidPhoneCharacters(number);
	}

	/**
	 * @param number1
	 *            the first phone number
	 * @param number2
	 *            the second phone number
	 * @return true if number1 equals number2 without any formatting or if both phone numbers represent the same phone
	 *         number.
	 */
	public static boolean isSamePhoneNumber(String number1, String number2) {
		return isSamePhoneNumber(number1, number2, null, true);
	}

	/**
	 * @param number1
	 *            the first phone number
	 * @param number2
	 *            the second phone number
	 * @param areaCode
	 *            the prefix to strip
	 * @return true if number1 equals number2 without any formatting or if both phone numbers represent the same phone
	 *         number omitting area code prefix.
	 */
	public static boolean isSamePhoneNumber(String number1, String number2, String areaCode) {
		return isSamePhoneNumber(number1, number2, areaCode, true);
	}

	/**
	 * @param number1
	 *            the first phone number
	 * @param number2
	 *            the second phone number
	 * @param areaCode
	 *            the area code to strip
	 * @param useDialingMatcher
	 *            use the _sutPhoneNumberMatcher if comparing didn't work
	 * @return true if number1 equals number2 without any formatting or if both phone numbers represent the same phone
	 *         number omitting area code prefix.
	 */
	public static boolean isSamePhoneNumber(String number1, String number2, String areaCode, boolean useDialingMatcher) {
		// Two nulls count as the same number; one null counts as different.
		if (number1 == null && number2 == null)
			return true;
		if (number1 == null || number2 == null)
			return false;

		if (number1.equals(number2)) {
			return true;
		}

		// SIP URIs only match on exact equality. Unformatting would leave them intact and could
		// never make them equal, and the matcher is skipped for them.
		if (isSipUri(number1) || isSipUri(number2)) {
			return false;
		}

		// Both numbers lose "tel:", '+' and the area-code prefix, then their formatting. For
		// example "tel:+1 555-0100" and "15550100" both reduce to "15550100" with a null area
		// code.
		if (unformatPhoneNumber(removePrefix(number1, areaCode)).equals(
				unformatPhoneNumber(removePrefix(number2, areaCode)))) {
			return true;
		}

		// The SUT matcher is consulted only after the cheap comparisons fail, and only when one
		// has been set.
		if (useDialingMatcher && _sutPhoneNumberMatcher != null) {
			return _sutPhoneNumberMatcher.isSamePhoneNumber(number1, number2);
		}

		return false;
	}

	public static boolean isSipUriAllowed() {
		return _isSipUriAllowed;
	}

	public static boolean isH323UriAllowed() {
		return _isH323UriAllowed;
	}

	public static boolean isSutLiteEnabled() {
		return _isSutLiteEnabled;
	}

	public static void setIsSutLiteEnabled(boolean isEnabled) {
		// A change event is posted only when the value actually changes, and the check and update
		// happen under the lock.
		synchronized (_sutLiteEnablementLock) {
			if (isEnabled != _isSutLiteEnabled) {
				_isSutLiteEnabled = isEnabled;
				MessageEvent event = new MessageEvent(
						isEnabled ? MessageEventConstants.SutLiteEnabled : MessageEventConstants.SutLiteDisabled);
				MessageProcessor.getInstance().postMessageEvent(event);
			}
		}
	}

	/**
	 * Determine whether a person is a SUT user.
	 * 
	 * @param contact
	 *            the person.
	 * @return true if the person is a SUT user, false otherwise.
	 */
	public static boolean isSutUser(Person contact) {
		if (contact == null)
			return false;

		PersonInternal ps = (PersonInternal) contact;
		if (!ps.isCapabilitySupported(CAPABILITY_SUT))
			return false;

		// Only the first login with a non-empty login ID is read. Its value counts even if null,
		// and null falls through to the preference.
		String value = getNonDefaultCapablityValue(ps, CAPABILITY_SUT_AVAILABLE);
		if (logger.isLoggable(Level.FINE))
			logger.fine(NLS.bind("{0} com.ibm.st.capStiAvailable={1}", contact.getContactId(), value));

		// An explicit value decides the result, and only "true" means available.
		if (value != null)
			return "true".equals(value);

		IPreferencesService preferenceService = Platform.getPreferencesService();
		final String PRE_85_SUT_SUPPORT = "pre_85_sut_support"; //$NON-NLS-1$
		// A person without the availability capability is a SUT user only if the pre-8.5 support
		// preference is on, and it defaults to false.
		return preferenceService.getBoolean(CORE_PLUGIN_ID, PRE_85_SUT_SUPPORT, false, null);

	}

	private static String getNonDefaultCapablityValue(PersonInternal person, String capability) {
		if (logger.isLoggable(Level.FINEST))
			logger.entering(CNAME, "getNonDefaultCapablityValue", new Object[] { person, capability }); //$NON-NLS-1$

		String returnValue = null;
		IPersonLogin[] loginArray = person.getPersonLogins();
		for (int ii = 0; ii < loginArray.length; ii++) {
			if (logger.isLoggable(Level.FINEST))
				logger.finest(loginArray[ii].getLoginId() + "=" + loginArray[ii].getCapablityValue(capability)); //$NON-NLS-1$
			// Logins with an empty ID are skipped. If every login is skipped, the result is null.
			if (!"".equals(loginArray[ii].getLoginId())) { //$NON-NLS-1$
				returnValue = loginArray[ii].getCapablityValue(capability); // allow any value including null
				break;
			}
		}

		if (logger.isLoggable(Level.FINEST))
			logger.exiting(CNAME, "getNonDefaultCapablityValue", returnValue); //$NON-NLS-1$

		return returnValue;
	}

	/**
	 * Determine if the specified Sametime place is a video place.
	 * 
	 * @param name
	 *            the name of the Sametime place.
	 * @param communityId
	 *            the community ID.
	 * @return true if the place is a video place, otherwise false.
	 */
	public static boolean isVideoPlace(String name, String communityId) {

		if (logger.isLoggable(Level.FINE)) {
			Object[] objs = new Object[] { name, communityId };
			logger.log(Level.FINE, NLS.bind(LogMessages.isVideoPlace_called, objs));
		}

		if (name == null || communityId == null)
			return false;

		// If the place has the "video:" prefix then we can assume that it is a video place
		// w/o having to go to the Sametime server.
		if (name.indexOf("video:") == 0) //$NON-NLS-1$
			return true;

		STSession session = getSTSession(communityId);
		if (session != null) {
			PlacesService placeService = (PlacesService) session.getCompApi("com.lotus.sametime.places.PlacesComp");
			Place place = placeService.createPlace(name, name, EncLevel.ENC_LEVEL_DONT_CARE,
					0, (short) 2);

			if (place != null) {
				// The place is entered before its attributes are read or changed.
				if (!place.isInPlace())
					place.enter("", (short) 1, true); //$NON-NLS-1$ 

				Enumeration enumeration = place.getAttributes();
				if (enumeration != null) {
					while (enumeration.hasMoreElements()) {
						STAttribute attribute = (STAttribute) enumeration.nextElement();
						// The place is a video place only if it holds an attribute with
						// VIDEO_ATTRIBUTE_KEY.
						if (attribute != null && attribute.getKey() == VIDEO_ATTRIBUTE_KEY) {

							if (logger.isLoggable(Level.FINE)) {
								logger.log(Level.FINE, LogMessages.isVideoPlace_found);
							}

							return true;
						}
					}
				}
			}
		}

		if (logger.isLoggable(Level.FINE))
			logger.log(Level.FINE, LogMessages.isVideoPlace_not_found);

		return false; // Place not found or does not have the video attribute, therefore
						// this is not a video place.
	}

	/**
	 * Set a place's video attribute.
	 * 
	 * @param name
	 *            the name of the Sametime place.
	 * @param communityId
	 *            the community ID.
	 * @param isVideo
	 *            true if the video attribute should be set, false to remove it.
	 */
	public static void setIsVideoPlace(String name, String communityId, boolean isVideo) {
		if (logger.isLoggable(Level.FINE)) {
			Object[] objs = new Object[] { name, communityId, isVideo };
			logger.log(Level.FINE, NLS.bind(LogMessages.setIsVideoPlace_called, objs));
		}

		if (name == null || communityId == null)
			return;

		STSession session = getSTSession(communityId);
		if (session != null) {
			PlacesService placeService = (PlacesService) session.getCompApi("com.lotus.sametime.places.PlacesComp");
			Place place = placeService.createPlace(name, name, EncLevel.ENC_LEVEL_DONT_CARE,
					0, (short) 2);

			if (place != null) {
				if (!place.isInPlace())
					place.enter("", (short) 1, true); //$NON-NLS-1$ 

				if (isVideo)
					place.changeAttribute(new STExtendedAttribute(VIDEO_ATTRIBUTE_KEY));
				else
					place.removeAttribute(VIDEO_ATTRIBUTE_KEY);
			}
		}
	}

	/**
	 * Set the default number of seconds for the telephony service to ring a telephone.
	 * 
	 * @param ringNoAnswerSeconds
	 *            Number of seconds the telephony service will ring the telephone.
	 */
	public static void setDefaultRingNoAnswerSeconds(int ringNoAnswerSeconds) {
		_defaultRingNoAnswerSeconds = ringNoAnswerSeconds;
	}

	/**
	 * @param allow
	 *            Enable/disable SIP URIs as valid phone numbers.
	 */
	public static void setIsSipUriAllowed(boolean allow) {
		_isSipUriAllowed = allow;
	}

	/**
	 * @param allow
	 *            Enable/disable H323 URIs as valid phone numbers.
	 */
	public static void setIsH323UriAllowed(boolean allow) {
		_isH323UriAllowed = allow;
	}

	/**
	 * Set the matcher used to compare phone numbers and addresses with extensions.
	 * 
	 * @param matcher
	 *            the phone number matcher that is used to determine whether two phone numbers are the same.
	 */
	public static void setPhoneNumberMatcher(PhoneNumberMatcher matcher) {
		_sutPhoneNumberMatcher = matcher;
	}

	/**
	 * Strip all formating characters from the specified string leaving only the actual phone digits.
	 * 
	 * @param phoneNumber
	 *            the phone number.
	 * @return the unformated phone number.
	 */
	public static String unformatPhoneNumber(String phoneNumber) {
		return unformatPhoneNumber(phoneNumber, false);
	}

	/**
	 * Strip all formating characters from the specified string leaving only the actual phone digits.
	 * 
	 * @param phoneNumber
	 *            the phone number.
	 * @param stripPrefix
	 *            if true, also remove a "tel:" or "+" prefix from the result
	 * @return the unformated phone number.
	 */
	public static String unformatPhoneNumber(String phoneNumber, boolean stripPrefix) {
		// handle case of alphanumerics by first normalizing the phone number string
		phoneNumber = Normalizer.normalize(phoneNumber, Normalizer.NFKC);

		// SIP and H.323 URIs are returned after normalisation only, because stripping characters
		// would destroy them.
		if (isSipUri(phoneNumber) || isH323Uri(phoneNumber)) {
			return phoneNumber;
		}

		StringBuffer buffer = new StringBuffer(phoneNumber.length());

		int pos = 0;

		// Only a leading '+' is kept. For example "+1 (800) FLOWERS" becomes "+18003569377" if the
		// localized letter sets follow the usual keypad.
		if (phoneNumber.length() > 0 && phoneNumber.charAt(pos) == '+') {
			buffer.append('+');
			pos++;
		}
		// Letters are checked against the localized keypad sets in order 2-9, 0, 1, and the first
		// set that contains the character wins. '#' and '*' fall through to isPhoneDigit. Every
		// other character is dropped.
		while (pos < phoneNumber.length()) {
			char c = phoneNumber.charAt(pos++);
			if (Character.isDigit(c)) {
				buffer.append(c);
			}
			else if (Messages.phone_digit_2_letters.indexOf(c) >= 0) {
				buffer.append('2');
			}
			else if (Messages.phone_digit_3_letters.indexOf(c) >= 0) {
				buffer.append('3');
			}
			else if (Messages.phone_digit_4_letters.indexOf(c) >= 0) {
				buffer.append('4');
			}
			else if (Messages.phone_digit_5_letters.indexOf(c) >= 0) {
				buffer.append('5');
			}
			else if (Messages.phone_digit_6_letters.indexOf(c) >= 0) {
				buffer.append('6');
			}
			else if (Messages.phone_digit_7_letters.indexOf(c) >= 0) {
				buffer.append('7');
			}
			else if (Messages.phone_digit_8_letters.indexOf(c) >= 0) {
				buffer.append('8');
			}
			else if (Messages.phone_digit_9_letters.indexOf(c) >= 0) {
				buffer.append('9');
			}
			else if (Messages.phone_digit_0_letters.indexOf(c) >= 0) {
				buffer.append('0');
			}
			else if (Messages.phone_digit_1_letters.indexOf(c) >= 0) {
				buffer.append('1');
			}
			else if (isPhoneDigit(c)) {
				buffer.append(c);
			}
		}
		// With stripPrefix a leading "+" is removed as well. A "tel:" has already lost its ':'
		// above and cannot be stripped as a prefix.
		return stripPrefix ? removePrefix(buffer.toString(), null) : buffer.toString();
	}

	public static String getProxyAddress(String communityId) {
		return proxyAddressMap.get(communityId);
	}

	public static void addProxyAddress(String communityId, String proxyAddress) {
		proxyAddressMap.put(communityId, proxyAddress);
	}

	/**
	 * Returns the DirectoryInfo, if available, otherwise request the directory info and wait until it is available or
	 * the timeout expires
	 */
	public static DirectoryInfo getDirectoryInfo(final Person person) {
		long nStartTime = System.currentTimeMillis();
		final Object lock = new Object();
		PropertyChangeListener listener = null;
		DirectoryInfo dirInfo = person.getDirectoryInfo();

		// If a non-anonymous, internal user is in a logged-in community and directoryInfo is null, then wait for the
		// directory info
		if (!person.isExternal() && (!PeopleUtil.isAnonymous(person))
				&& (CommunityUtil.isCommunityLoggedIn(person.getCommunityId()))) {
			// Discard a DirectoryInfo that only holds the name attribute
			if (dirInfo != null && dirInfo.getSize() == 1 && dirInfo.hasKey("Name")) {
				if (logger.isLoggable(Level.FINE))
					logger.logp(Level.FINE, CNAME, "getDirectoryInfo",
							"Found DirectoryInfo with NAME attribute only, discarding and requesting a new one");
				person.setDirectoryInfo(null);
				dirInfo = null;
			}

			if (dirInfo == null) {
				// We didn't get DirectoryInfo, so we send a request and wait for the backend result
				listener = new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent evt) {
						if ("directoryInfo".equalsIgnoreCase(evt.getPropertyName())) { //$NON-NLS-1$
							synchronized (lock) {
								lock.notify(); // we have the dirinfo now
							}
						}
					}
				};

				// The listener is added before the load request. The load is sent while the lock
				// is held, so a notify cannot run before wait starts and get lost.
				person.addPropertyChangeListener(listener);

				synchronized (lock) {
					PeopleUtil.getPeopleService().loadPersonData(new Person[] { person });

					// Wait for the DirectoryInfo property change
					try {
						long dirInfoWaitTime = 0;

						IPreferencesService preferenceService = Platform.getPreferencesService();
						if (PeopleUtil.isMe(person))
							dirInfoWaitTime = preferenceService.getLong(TelephonyCoreUtil.CORE_PLUGIN_ID,
									"localDirInfoWaitTime", 60000, null); //$NON-NLS-1$
						else
							dirInfoWaitTime = preferenceService.getLong(TelephonyCoreUtil.CORE_PLUGIN_ID, "dirInfoWaitTime", //$NON-NLS-1$
									60000, null);
						// The wait lasts at most the preference value, 60000 ms by default. It may
						// also return early for reasons other than the directoryInfo change. A
						// value of 0 would mean waiting with no time limit.
						lock.wait(dirInfoWaitTime);

					} catch (InterruptedException e) {
						logger.logp(Level.WARNING, CNAME, "getDirectoryInfo", e.toString(), e);
					}
				}
				// The listener is removed on every path after the wait, including timeout and
				// interruption.
				person.removePropertyChangeListener(listener);

				dirInfo = person.getDirectoryInfo();
				// if dirInfo is still null at this point then we timed out.
				// null will be returned
			}
		}
		logger.logp(Level.FINE, CNAME, "getDirectoryInfo", "elapsed time=" //$NON-NLS-1$
				+ (System.currentTimeMillis() - nStartTime) + " person=" + person + " dirInfo=" + dirInfo); //$NON-NLS-1$
		return dirInfo;
	}

	public static boolean isLocalPerson(Person person) {
		boolean isLocalMan = false;
		if (person != null) {
			Person localMan = PeopleUtil.getLocalPerson(person.getCommunityId());
			isLocalMan = null != localMan && localMan.equals(person);
		}
		return isLocalMan;
	}

	public static String createAddressUri(Person creator, boolean preferSIP) {

		if (logger.isLoggable(Level.FINE))
			logger.entering(CNAME, "createAddressUri", new Object[] { creator, Boolean.valueOf(preferSIP) }); //$NON-NLS-1$

		String addressUri = null;

		if (creator == null) {
			if (logger.isLoggable(Level.FINE))
				logger.exiting(CNAME, "createAddressUri", addressUri); //$NON-NLS-1$
			return addressUri;
		}

		String number = getPhoneNumber(creator);

		// Under preferSIP, a SIP number is used as it is. Otherwise the address is built from the
		// directory mail address, or from the display name when the mail address is empty or
		// starts with "$xn$". Only when there is no directory info does it fall back to a tel URI.
		if (preferSIP) {
			if (isSipUri(number)) {
				addressUri = number;
			}
			else {
				DirectoryInfo di = creator.getDirectoryInfo();
				if (di != null) {
					String userName = (String) di.get("MailAddress");
					// The display name becomes the SIP user when the mail address is missing,
					// empty or has the "$xn$" prefix.
					if ((userName == null) || (userName.equals("")) || (userName.startsWith("$xn$"))) { //$NON-NLS-1$ //$NON-NLS-2$
						userName = creator.getDisplayName();
					}
					try {
						addressUri = createSipURI(userName, proxyAddressMap.get(creator.getCommunityId()));
					}
					catch (URISyntaxException ex) {
						logger.logp(Level.WARNING, CNAME, "createAddressUri", ex.toString(), ex); //$NON-NLS-1$
					}
				}
				else {
					if (number != null)
						addressUri = convertPhoneNumberToAddressUri(number.trim());
				}
			}
		}
		else {
			// Without preferSIP, any recognised URI is kept as it is and other numbers become tel
			// URIs. A null number gives a null URI.
			if (isTelUri(number) || isVideoUri(number) || isH323Uri(number) || isSipUri(number)) {
				addressUri = number;
			}
			else {
				if (number != null)
					addressUri = convertPhoneNumberToAddressUri(number.trim());
			}
		}

		if (logger.isLoggable(Level.FINE))
			logger.exiting(CNAME, "createAddressUri", addressUri); //$NON-NLS-1$

		return addressUri;
	}

	/**
	 * The number is looked up in this order: cached "addressUri", cached "matchingPhoneNumber",
	 * cached directory "Telephone", a directory lookup that may block up to the wait time, then
	 * the first phone number from the contact manager.
	 */
	private static String getPhoneNumber(Person creator) {
		if (logger.isLoggable(Level.FINE))
			logger.entering(CNAME, "getPhoneNumber", creator); //$NON-NLS-1$

		// Try to get a cached address URI.
		String number = (String) ((PersonInternal) creator).getData("addressUri"); //$NON-NLS-1$

		if (number == null) {
			// Fall back to the cached matching phone number.
			number = (String) ((PersonInternal) creator).getData("matchingPhoneNumber"); //$NON-NLS-1$
		}

		if (number == null) {
			DirectoryInfo dirInfo = creator.getDirectoryInfo();
			if (dirInfo != null) {
				number = (String) dirInfo.get("Telephone");
			}

			// If we were unable to get the directory number, try getting the directory info.
			if (number == null) {
				dirInfo = getDirectoryInfo(creator);
				if (dirInfo != null) {
					number = (String) dirInfo.get("Telephone");
				}

				// If we were still unable to get the directory number, try getting the creator's phone numbers
				// from the contact manager.
				if (number == null) {

					PhoneNumber phoneNumber[] = ContactMgr.getInstance().getPhoneNumbers(creator);
					if ((phoneNumber != null) && (phoneNumber.length > 0)) {
						number = phoneNumber[0].getValue();
					}
				}
			}
		}
		if (logger.isLoggable(Level.FINE))
			logger.exiting(CNAME, "getPhoneNumber", number); //$NON-NLS-1$

		return number;
	}

	public static Address createAddress(Person creator, boolean preferSIP) {
		if (logger.isLoggable(Level.FINE))
			logger.entering(CNAME, "createAddress", new Object[] { creator, Boolean.valueOf(preferSIP) }); //$NON-NLS-1$
		Address caller = createAddress(creator, createAddressUri(creator, preferSIP));

		if (logger.isLoggable(Level.FINE))
			logger.exiting(CNAME, "createAddress", caller); //$NON-NLS-1$
		return caller;
	}

	public static String createComputerAddressUri(String communityId) {

		if (logger.isLoggable(Level.FINE))
			logger.entering(CNAME, "createComputerAddressUri", communityId); //$NON-NLS-1$

		String argh = null;

		if (communityId == null) {
			if (logger.isLoggable(Level.FINE))
				logger.exiting(CNAME, "createComputerAddressUri", argh); //$NON-NLS-1$
			return argh;
		}

		// This throws a NullPointerException if the community has no local person.
		DirectoryInfo di = PeopleUtil.getLocalPerson(communityId).getDirectoryInfo();
		if (di == null) {
			di = getDirectoryInfo(PeopleUtil.getLocalPerson(communityId));
		}

		String userName = null;

		// Without a mail address there is no way to build the computer SIP address, so this
		// throws.
		if (di != null && di.hasKey("MailAddress")) {
			userName = (String) di.get("MailAddress");
			try {
				argh = TelephonyCoreUtil.createSipURI(userName, proxyAddressMap.get(communityId));
			}
			catch (URISyntaxException ex) {
				logger.logp(Level.WARNING, CNAME, "createComputerAddressUri", ex.toString(), ex); //$NON-NLS-1$
				throw new TelephonyRuntimeException(ex);
			}
		}
		else {
			throw new TelephonyRuntimeException(Errors.softphone_unavailable_incomplete_confguration);
		}
		if (logger.isLoggable(Level.FINE))
			logger.exiting(CNAME, "createComputerAddressUri", argh); //$NON-NLS-1$

		return argh;
	}

	/**
	 * Create an address for each of the specified people.
	 * 
	 * @param people
	 *            the people
	 * @param preferSIP
	 *            true to use SIP URIs over telephone numbers
	 * @return an array of addresses, one per person
	 */
	public static Address[] createAddress(Person people[], boolean preferSIP) {
		if (logger.isLoggable(Level.FINE))
			logger.entering(CNAME, "createAddress", new Object[] { people, Boolean.valueOf(preferSIP) }); //$NON-NLS-1$

		List<Address> list = new ArrayList<Address>();

		for (Person person : people) {
			list.add(TelephonyCoreUtil.createAddress(person, preferSIP));
		}
		Address addresses[] = list.toArray(new Address[list.size()]);

		if (logger.isLoggable(Level.FINE))
			logger.exiting(CNAME, "createAddress", addresses); //$NON-NLS-1$
		return addresses;
	}

	/**
	 * Create a telephony address URI from the specified person. A "tel:" URI is created for external or offline
	 * people, otherwise a sip URI.
	 * 
	 * @param person
	 *            the person.
	 * @return the URI.
	 * @exception URISyntaxException
	 *                if the URI could not be created from the sip handle.
	 * @exception TelephonyException
	 *                if the telephone number of the user could not be obtained.
	 */
	public static String createTelephoneAddressUri(Person person) throws URISyntaxException, TelephonyException {
		String callee = null;
		// A SIP address is preferred only for internal people who are online.
		String number = TelephonyCoreUtil.getTelephoneNumber(createAddress(person, !person.isExternal()
				&& person.getStatus() != Person.STATUS_OFFLINE));
		// Numbers that already carry a tel, sip or sips scheme are returned unchanged.
		if (number.startsWith("tel:") || number.startsWith("sip:") || number.startsWith("sips:")) { //$NON-NLS-1$
			callee = number;
		}
		else {
			// External, external-number and offline people get a tel URI. Internal people get a
			// SIP URI from the number at their community's proxy.
			if (person.isExternal() || isExternalNumberContactId(person.getContactId())
					|| person.getStatus() == Person.STATUS_OFFLINE) { // external phone number, voice mail, etc
				callee = new StringBuilder("tel:").append(number).toString(); //$NON-NLS-1$
			}
			else { // internal person
				callee = TelephonyCoreUtil.createSipURI(number, proxyAddressMap.get(person.getCommunityId()));
			}
		}
		return callee;
	}

	/**
	 * Create a sip URI alias from the telephone number of the specified person.
	 * 
	 * @param person
	 *            the person.
	 * @return the URI.
	 * @exception URISyntaxException
	 *                if a sip uri could not be created from the sip handle.
	 * @exception TelephonyException
	 *                if the telephone number of the user could not be obtained.
	 */
	public static String createTelephoneAlias(Person person) throws URISyntaxException, TelephonyException {
		// The null here is typed as String, so it selects the overload that takes an address URI,
		// and no URI is set.
		Address callee = createAddress(person, null);
		String aliasPerson = null;
		try {
			aliasPerson = getTelephoneNumber(callee);
		}
		catch (TelephonyServiceException e) {
			throw new TelephonyRuntimeException(Errors.softphone_unavailable_incomplete_confguration);
		}
		aliasPerson = TelephonyCoreUtil.createSipURI(aliasPerson, proxyAddressMap.get(person.getCommunityId()));
		return aliasPerson;
	}

	private static String createSipURI(String uniqueName, String proxyAddress) throws URISyntaxException {
		String sipUri = null;
		String sipUriUserName = uniqueName.toLowerCase(Locale.ENGLISH);

		// The user name is placed in the fragment of a throwaway sip URI so that java.net.URI
		// quotes illegal characters. The text after the last '#' is then taken as the encoded user
		// part.
		URI xmppAddressUri = new URI("sip", "localhost", "", sipUriUserName); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

		String sipAddress = xmppAddressUri.toASCIIString();
		int at = sipAddress.lastIndexOf('#');
		sipAddress = sipAddress.substring(at + 1).toLowerCase(Locale.ENGLISH);

		for (int ush = sipAddress.indexOf('@'); ush >= 0; ush = sipAddress.indexOf('@')) {
			sipAddress = new StringBuilder(sipAddress.substring(0, ush)).append("%40") //$NON-NLS-1$
					.append(sipAddress.substring(ush + 1)).toString();
		}

		String domain = new URI("sip", "localhost", "", proxyAddress).toASCIIString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

		domain = domain.substring(domain.lastIndexOf('#') + 1);

		sipAddress = new StringBuilder(sipAddress).append("@") //$NON-NLS-1$
				.append(domain).toString();

		sipUri = sipAddress;

		// A result that already starts with "sip:" or "sips:" is kept as it is. Otherwise a ";transport=tls"
		// anywhere in it, in any case, is cut out and the URI gets "sips:". For example
		// "bob@host;transport=TLS" becomes "sips:bob@host".
		if (!sipAddress.startsWith("sip:") && !sipAddress.startsWith("sips:")) { //$NON-NLS-1$ //$NON-NLS-2$
			String TRANSPORT_TLS = ";transport=tls".intern(); //$NON-NLS-1$

			// The match is on the lowercased copy, but the cut uses the same index on the original
			// string. Both strings have the same length, so the positions line up.
			int pos = sipAddress.toLowerCase().indexOf(TRANSPORT_TLS); // case-insensitive
			if (pos != -1) {
				sipUri = new StringBuilder("sips:").append(sipAddress.substring(0, pos)).append( //$NON-NLS-1$
						sipAddress.substring(pos + TRANSPORT_TLS.length())).toString();
			}
			else {
				sipUri = new StringBuilder("sip:").append(sipAddress).toString(); //$NON-NLS-1$
			}
		}

		if (logger.isLoggable(Level.FINE)) {
			logger.fine(new StringBuilder("sipUri=").append(sipUri).toString()); //$NON-NLS-1$
		}

		return sipUri;
	}

	/**
	 * Create a Person object corresponding to the specified contact ID.
	 * 
	 * @param contactId
	 *            the contact ID
	 * @return a PersonInternal object
	 */
	public static Person createPerson(String contactId) {
		Person person = null;

		PeopleServiceInternal peopleService = PeopleUtil.getPeopleService();

		List<Community> communities = CommunityUtil.getAllCommunities();

		// Each logged-in community is tried in order and the first match wins. A community-free
		// lookup is used only if none match.
		for (int ii = 0; ii < communities.size(); ii++) {
			PersonInternal lookedUpPerson = peopleService.findPerson(contactId,
					communities.get(ii).getId());
			if (lookedUpPerson != null) {
				person = lookedUpPerson;
				break;
			}
		}

		// Use the ambiguous method if the community-specific lookup failed
		if (person == null) {
			person = peopleService.getPerson(contactId, null, false);
		}
		return person;
	}

	/**
	 * Obtain a user name from the sip handle or URI.
	 * 
	 * @param address
	 *            the contact name or URL
	 * @return the user name
	 */
	public static String getUserName(String address) throws URISyntaxException {
		String sipUserName = null;
		// Only a "sip:" or "sips:" URI is parsed. The user part is what comes before '@', with '_'
		// turned back into spaces.
		if (address.startsWith("sip:") || address.startsWith("sips:")) { //$NON-NLS-1$ //$NON-NLS-2$
			String schemeSpecificPart = new URI(address).getSchemeSpecificPart();

			int pos = schemeSpecificPart.indexOf('@');
			if (pos == -1)
				pos = schemeSpecificPart.length();
			sipUserName = schemeSpecificPart.substring(0, pos).replace('_', ' ');
		}
		else {
			sipUserName = address;
		}
		return sipUserName;
	}

	/**
	 * Return a new Address instance with the specified attributes.
	 * 
	 * @param creator
	 *            the contact or user who is making the call
	 * @param addressUri
	 *            the address URI
	 * @return the address
	 */
	public static Address createAddress(Person creator, String addressUri) {
		if (logger.isLoggable(Level.FINE))
			logger.entering(CNAME, "createAddress", new Object[] { creator, addressUri }); //$NON-NLS-1$
		Address caller = null;
		if (creator != null) {
			caller = CallFactory.getInstance().createAddress();
			String name = creator.getDisplayName();
			String contactId = creator.getContactId();

			// External-number contacts are named by their contact ID rather than their display
			// name.
			if ((name != null) && !isExternalNumberContactId(contactId)) {
				caller.setParticipantName(name);
			}
			else {
				caller.setParticipantName(contactId);
			}

			caller.setIsOffline(creator.getStatus() == Person.STATUS_OFFLINE);
			caller.setCommunityId(creator.getCommunityId());
			caller.setParticipantId(contactId);

			caller.setAddressUri(addressUri);

			// For a tel URI of an internal person other than the local user, the URI is replaced
			// by the looked-up phone number and marked transformed. processAddress will then skip
			// it.
			if (isTelUri(addressUri) && !isExternalNumberContactId(contactId) && !PeopleUtil.isMe(creator)) {
				try {
					String number = getTelephoneNumber(caller);
					if (isPhoneNumber(number)) {
						caller.setAddressUri(TelephonyCoreUtil.convertPhoneNumberToAddressUri(number));
						caller.setIsAddressUriTransformed(true);
					}
				}
				catch (TelephonyServiceException e) {
					logger.log(Level.WARNING, e.getMessage(), e);
				}
			}
		}
		if (logger.isLoggable(Level.FINE))
			logger.exiting(CNAME, "createAddress", caller); //$NON-NLS-1$
		return caller;
	}

	/**
	 * Obtain a telephone number for the person associated with the specified address object from the telephone number
	 * service of the person's community host.
	 * 
	 * @param address
	 *            the address.
	 * @return the telephone number for the user with the specified address, or null if no telephone number could be
	 *         found.
	 * @throws TelephonyServiceException
	 */
	public static String getDirectoryTelephoneNumber(Address address) throws TelephonyServiceException {
		String number = null;
		if (address.isPerson()) {
			Community community = CommunityUtil.getCommunity(address.getCommunityId());
			String hostName = community != null ? community.getHost() : null;
			// Without a community host the directory service cannot be asked, and null is
			// returned.
			if (hostName != null) {
				number = CallFactoryInternal.getInstanceInternal().createTelephoneNumberService().getService(hostName)
						.getTelephoneNumber(address);
			}
			else {
				if (logger.isLoggable(Level.FINE))
					logger.fine("getDirectoryTelephoneNumber: Community host cannot be determined");
			}
		}
		return number;
	}

	/**
	 * Obtain a telephone number for the specified person.
	 * 
	 * @param person
	 *            the person.
	 * @return the telephone number for the specified person, or null if no telephone number could be found.
	 */
	public static String getDirectoryTelephoneNumber(Person person) {
		String number = null;
		// External people have no directory number. A service failure is logged at FINE and gives
		// null.
		if (person != null && !person.isExternal()) {
			Address address = CallFactory.getInstance().createAddress();
			address.setParticipantId(person.getContactId());
			address.setCommunityId(person.getCommunityId());
			try {
				number = getDirectoryTelephoneNumber(address);
			}
			catch (TelephonyServiceException e) {
				if (logger.isLoggable(Level.FINE))
					logger.fine("getDirectoryTelephoneNumber(Address) threw exception, no directory number available");
			}
		}
		return number;
	}

	/**
	 * Obtain a telephone number for the person associated with the specified address object. A cached address URI of
	 * the person takes precedence over all other methods.
	 * 
	 * @param address
	 *            the address.
	 * @return the telephone number for the user with the specified address.
	 * @throws TelephonyServiceException
	 *             if no telephone number could be found.
	 */
	public static String getTelephoneNumber(Address address) throws TelephonyServiceException {
		if (logger.isLoggable(Level.FINE))
			logger.entering(CNAME, "getTelephoneNumber", address); //$NON-NLS-1$

		String participantId = address.getParticipantId();
		String communityId = address.getCommunityId();

		// A missing participant or community ID is reported as a runtime error before any lookup.
		if (participantId == null || communityId == null) {
			ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.invalid_parameter));
		}

		String number = null;

		PersonInternal lookedUpPerson = PeopleUtil.findPerson(participantId, communityId);

		// Use address URI from the lookup person instead of the address passed in:
		if (lookedUpPerson != null) {
			number = (String) lookedUpPerson.getData("addressUri"); //$NON-NLS-1$
		}

		if (number == null) {
			// First choice is the callee's directory number.
			if (address.isPerson()) {
				number = getDirectoryTelephoneNumber(address);
			}
			// Second choice is the contact ID if it is a phone number
			else if (isPhoneNumber(participantId)) {
				number = participantId;
			}
			// Third choice is the participant name if it is a phone number
			else if (isPhoneNumber(address.getParticipantName())) {
				number = address.getParticipantName();
			}
			// Last choice is the looked up person's display name if it is a phone number
			else if ((lookedUpPerson != null) && (isPhoneNumber(lookedUpPerson.getDisplayName()))) {
				number = lookedUpPerson.getDisplayName();
			}

		}

		// If still not found, get the address
		if (number == null) {
			number = address.getAddressUri();
		}

		if (logger.isLoggable(Level.FINE))
			logger.exiting(CNAME, "getTelephoneNumber", number); //$NON-NLS-1$

		// This is thrown only when every source, including the address URI, gave null.
		if (number == null) {
			String name = lookedUpPerson == null ? participantId : lookedUpPerson.getName();
			throw new TelephonyServiceException(NLS.bind(Errors.telephone_number_not_found, name));
		}
		return number;
	}

	/*
	 * Replace a "tel:" address URI with the telephone number of the address's participant.
	 * 
	 * @param address the address to process
	 */
	public static void processAddress(Address address) {

		if (logger.isLoggable(Level.FINE))
			logger.entering(CNAME, "processAddress", address);

		if (address != null) {
			// An already transformed address is left alone, which makes this safe to call more
			// than once.
			if (!address.isAddressUriTransformed()) {
				String addressUri = address.getAddressUri();

				// External-number participants keep their tel URI, because the URI is their
				// number.
				if (isTelUri(addressUri) && !isExternalNumberContactId(address.getParticipantId())) {
					try {
						String number = getTelephoneNumber(address);
						if (isPhoneNumber(number)) {
							address.setAddressUri(TelephonyCoreUtil.convertPhoneNumberToAddressUri(number));
							address.setIsAddressUriTransformed(true);
						}
					}
					catch (TelephonyServiceException e) {
						logger.log(Level.WARNING, e.getMessage(), e);
					}
				}
			}
		}

		if (logger.isLoggable(Level.FINE))
			logger.exiting(CNAME, "processAddress", address);
	}

	public static String getTcspiProviderData() {
		return _tcspiProviderData;
	}

	public static void setTcspiProviderData(String tcspiProviderData) {
		_tcspiProviderData = tcspiProviderData;
	}

	private static STSession getSTSession(String communityId) {
		if (communityId != null) {
			return (STSession) CommunityUtil.getProtocolSession(communityId);
		}
		return null;
	}

	/**
	 * @param c
	 *            the character to be tested.
	 * @return true if c is a phone digit. (For the purpose of this method, a "phone digit" is a character 0-9, #, *, or
	 *         any letter that maps to a digit on a phone keypad.)
	 */
	private static boolean isPhoneDigit(char c) {
		// A phone digit is 0-9, '#', '*', or any character in one of the localized keypad letter
		// sets.
		return !(!Character.isDigit(c) && (c != '#') && (c != '*') && Messages.phone_digit_2_letters.indexOf(c) < 0
				&& Messages.phone_digit_3_letters.indexOf(c) < 0 && Messages.phone_digit_4_letters.indexOf(c) < 0
				&& Messages.phone_digit_5_letters.indexOf(c) < 0 && Messages.phone_digit_6_letters.indexOf(c) < 0
				&& Messages.phone_digit_7_letters.indexOf(c) < 0 && Messages.phone_digit_8_letters.indexOf(c) < 0
				&& Messages.phone_digit_9_letters.indexOf(c) < 0 && Messages.phone_digit_0_letters.indexOf(c) < 0 && Messages.phone_digit_1_letters
				.indexOf(c) < 0);
	}

	private static boolean isPhoneFormattingCharacter(char c) {
		// The accepted formatting characters are '-', '.', space, the ASCII and fullwidth
		// parentheses, and the fullwidth hyphen. '/' counts only when the blue telephony bundle is
		// present at class load.
		return !(c != '-' && c != '.' && c != ' ' && c != '(' && c != ')' && c != '\uff0d' && c != '\uff08'
				&& c != '\uff09' && !(c == '/' && (isBluePluginInstalled)));
	}

	/**
	 * This is evaluated once when the class initialises. A bundle installed later is not seen
	 * until the class is loaded again.
	 */
	private static boolean isBluePluginInstalled = Platform
			.getBundle("com.ibm.collaboration.realtime.telephony.sti.blue") != null;

	/**
	 * @param uri
	 *            the address URI to test.
	 * @return true if the URI is a SIP URI.
	 */
	public static boolean isSipUri(String uri) {
		if (uri == null)
			return false;
		return uri.startsWith("sip:") || uri.startsWith("sips:"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @param uri
	 *            the address URI to test.
	 * @return true if the URI is a Telephony URI.
	 */
	public static boolean isTelUri(String uri) {
		if (uri == null)
			return false;
		return uri.startsWith("tel:"); //$NON-NLS-1$
	}

	/**
	 * @param uri
	 *            the address URI to test.
	 * @return true if the URI is a Video URI.
	 */
	public static boolean isVideoUri(String uri) {
		if (uri == null)
			return false;
		return uri.startsWith("video:"); //$NON-NLS-1$
	}

	/**
	 * @param uri
	 *            the address URI to test.
	 * @return true if the URI is a H323 URI.
	 */
	public static boolean isH323Uri(String uri) {
		if (uri == null)
			return false;
		return uri.startsWith("h323:"); //$NON-NLS-1$
	}

	/**
	 * @param number
	 *            the phone number
	 * @param prefix
	 *            the prefix to remove
	 * @return the specified phone number with any prefix removed.
	 */
	private static String removePrefix(String number, String prefix) {
		// The steps run in a fixed order: "tel:", then a single '+', then the caller's prefix. For
		// example removePrefix("tel:+1555", "1") yields "555".
		if (number == null)
			return null;

		// Strip the "tel:" protocol from the number.
		if (number.startsWith("tel:")) { //$NON-NLS-1$
			number = number.substring(4);
		}

		if (number.length() > 0 && number.charAt(0) == '+') {
			number = number.substring(1);
		}
		if (prefix != null && number.startsWith(prefix)) {
			number = number.substring(prefix.length());
		}

		return number;
	}

	/**
	 * Determine if the specified string starts with a digit, "+", or an opening parenthesis and all following
	 * characters are phone characters.
	 * 
	 * @param number
	 *            the string to be tested.
	 * @return true if the specified string consists of valid phone characters.
	 */
	public static boolean containsValidPhoneCharacters(String number) {
		// The caller must pass a non-empty string; an empty one throws
		// StringIndexOutOfBoundsException here. isPhoneNumber trims the input and rejects empty
		// input before calling this.
		char start = number.charAt(0);

		// The first character must be a digit, '+', or an ASCII or fullwidth opening parenthesis.
		// Later characters may be any phone character, so "(555) 123-4567" passes and "-555" does
		// not.
		if (!Character.isDigit(start) && start != '+' && start != '(' && start != '\uff08')
			return false;

		// A lone "+" is not a phone number.
		if (start == '+' && number.length() == 1) {
			return false;
		}

		for (int ii = 1; ii < number.length(); ii++) {
			if (!isPhoneCharacter(number.charAt(ii)))
				return false;
		}
		return true;
	}

	/**
	 * Convert a string to a hex string of the individual byte values.
	 * 
	 * @param str
	 *            the input string.
	 * @return the input string converted to a string of hex bytes separated by spaces.
	 */
	private static String toHex(String str) {
		StringBuffer hex = new StringBuffer();

		char array[] = str.toCharArray();

		for (int ii = 0; ii < array.length; ii++) {
			// Only the low byte of each char is used, padded to two hex digits. For example "A\n"
			// gives "41 0a".
			if ((array[ii] & 0xff) < 16) {
				hex.append('0');
			}

			hex.append(Long.toString(array[ii] & 0xff, 16));
			hex.append(' ');
		}
		return hex.toString().trim();
	}

	public static boolean isMac() {
		return OSUtils.isMac();
	}

	public static boolean isMacTiger() {
		if (TelephonyCoreUtil.isMac()) {
			// expects something like 10.4.8
			String osVersion = System.getProperty("os.version"); //$NON-NLS-1$
			// This expects a version of at least four characters, such as "10.4.8". A shorter
			// os.version throws.
			String majVersion = osVersion.substring(0, 4);
			if (majVersion.equals("10.4")) { //$NON-NLS-1$
				return true;
			}
		}
		return false;
	}

	public static boolean isLinux() {
		return OSUtils.isLinux();
	}

	public static boolean isWin32() {
		return OSUtils.isWin32();
	}

	public static boolean isVista() {
		return System.getProperty("os.name").toLowerCase().contains("vista") //$NON-NLS-1$ //$NON-NLS-2$
				&& System.getProperty("os.name").toLowerCase().contains("windows") ? true : false; //$NON-NLS-1$ //$NON-NLS-2$
	}

	public static boolean isWin7() {
		return (System.getProperty("os.name").toLowerCase().contains("windows 7")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Determine if the specified endpoint descriptor represents an audio device.
	 * 
	 * @param endpoint
	 *            The endpoint descriptor to test.
	 * @return True if the specified endpoint is an audio device, otherwise false.
	 */
	public static boolean isAudioDevice(EndpointDescriptor endpoint) {
		String uri = endpoint.getAddressUri();
		return TelephonyCoreUtil.isSipUri(uri);
	}

	/**
	 * Determine if the specified endpoint descriptor represents a telephone device.
	 * 
	 * @param endpoint
	 *            The endpoint descriptor to test.
	 * @return True if the specified endpoint is a telephone device, otherwise false.
	 */
	public static boolean isTelephoneDevice(EndpointDescriptor endpoint) {
		// A telephone device must report itself as a telephone and must not have a SIP address.
		// isAudioDevice checks only for SIP.
		if (!endpoint.isTelephone())
			return false;

		String uri = endpoint.getAddressUri();
		return !TelephonyCoreUtil.isSipUri(uri);
	}

	/**
	 * Obtain a TelephoneNumberService instance.
	 * 
	 * @return a TelephoneNumberService instance.
	 */
	public static TelephoneNumberService createTelephoneNumberService() {
		return CallFactoryInternal.getInstanceInternal().createTelephoneNumberService().getService();
	}

	public static boolean isCallDiagnosticsEnabled() {
		return _callDiagnosticsEnabled;
	}

	public static void setCallDiagnosticsEnabled(boolean enabled) {
		_callDiagnosticsEnabled = enabled;
	}

	/**
	 * Resolved addresses are cached by name under the map's lock, so the DNS lookup runs inside
	 * the lock. Failures are logged at FINE and not cached, so they are retried on the next call.
	 */
	private static InetAddress getCommunityInetAddress(String communityName) {
		InetAddress inetAddress = null;
		if (communityName != null) {
			synchronized (_communityInetAddresses) {
				inetAddress = _communityInetAddresses.get(communityName);
				if (inetAddress == null) {
					try {
						inetAddress = InetAddress.getByName(communityName);
						if (inetAddress != null)
							_communityInetAddresses.put(communityName, inetAddress);
					}
					catch (Throwable e) {
						if (logger.isLoggable(Level.FINE))
							logger.log(Level.FINE, e.getMessage(), e);
					}
				}
			}
			if (inetAddress == null) {
				if (logger.isLoggable(Level.FINE))
					logger.fine(new StringBuilder("Unable to get InetAddress for community ").append(communityName)
							.toString());
			}
		}
		return inetAddress;
	}

	/**
	 * Names are cached per community ID. A non-blank server community ID yields "tscid:" plus that
	 * ID, otherwise the host is used. A null result is not cached.
	 */
	private static String getCommunityName(String communityId) {
		String communityName = null;
		if (communityId != null) {
			synchronized (_communityNames) {
				communityName = _communityNames.get(communityId);
				if (communityName == null) {
					CommunityInternal community = CommunityUtil.getCommunity(communityId);
					if (community != null) {
						// A server community ID takes precedence over a hostname.
						String communityServerId = community.getServerCommunityId();
						// A blank server ID counts as absent, so the host name is used instead.
						if (communityServerId != null && communityServerId.trim().length() > 0) {
							communityName = new StringBuilder(TELEPHONY_SERVICE_COMMUNITY_ID_PREFIX).append(
									communityServerId).toString();
						}
						else {
							// If no server community ID, we have to fall back to the hostname.
							communityName = community.getHost();
						}
						if (communityName != null) {
							_communityNames.put(communityId, communityName);
						}
					}
					if (communityName == null) {
						if (logger.isLoggable(Level.FINE))
							logger
									.fine(new StringBuilder("Unable to get community name for community ").append(
											communityId).toString());
					}
				}
			}
		}
		return communityName;
	}

	/**
	 * The names are joined with commas in insertion order, for example "a,tscid:b". Callers hold
	 * the list lock.
	 */
	private static String getTelephonyServiceCommunityNames() {
		StringBuilder result = new StringBuilder();

		boolean first = true;
		for (String communityName : _telephonyServiceCommunityNames) {
			if (first) {
				first = false;
			}
			else {
				result.append(TELEPHONY_SERVICE_COMMUNITIES_DELIM);
			}
			result.append(communityName);
		}

		return result.toString();
	}

	/**
	 * Any non-null name without the "tscid:" prefix is taken to be a host name.
	 */
	private static boolean isCommunityHostName(String communityName) {
		return (communityName != null && !communityName.startsWith(TELEPHONY_SERVICE_COMMUNITY_ID_PREFIX));
	}

	/**
	 * Equal names match directly. Two host names may also match when they resolve to the same
	 * address. A "tscid:" name never matches a different name.
	 */
	private static boolean isSameCommunity(String communityName1, String communityName2) {
		// Both community names must be non-null.
		if (communityName1 == null || communityName2 == null)
			return false;

		// It they match, the users must be on the same community.
		if (communityName1.equals(communityName2))
			return true;

		// If they aren't community server IDs, then they might be community host names.
		if (isCommunityHostName(communityName1) && isCommunityHostName(communityName2)) {
			try {
				InetAddress address1 = getCommunityInetAddress(communityName1);
				InetAddress address2 = getCommunityInetAddress(communityName2);

				if (logger.isLoggable(Level.FINE))
					logger
							.logp(
									Level.FINE,
									CNAME,
									"isSameCommunity", new StringBuilder(
											"isSameCommunity: Community names don't match, trying to match IP addresses. ").append(
											communityName1).append(" IP address: ").append(
											address1 == null ? null : address1.getHostAddress()).append(", ").append(
											communityName2).append(" IP address: ").append(
											address2 == null ? null : address2.getHostAddress()).toString());

				// Both lookups must succeed. A failed DNS resolution counts as a different
				// community.
				return (address1 != null && address2 != null && address1.equals(address2));
			}
			catch (Throwable e) {
				if (logger.isLoggable(Level.FINE))
					logger.logp(Level.FINE, CNAME, "isSameCommunity", e.getMessage(), e);
			}
		}

		return false;
	}
}
