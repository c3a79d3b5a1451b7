/*
 * Answers the telephony UI's provider questions by asking ProviderFactory for the provider list on
 * every query; this class keeps nothing of its own. The filtering queries walk that list in order
 * and mostly keep only available providers. The audio and video id lists also apply the community
 * policy on third-party providers through CommunityAdapter. choose then picks the user's preferred
 * id from such a list, or falls back to its first entry. The internal provider (INTERNAL) is
 * exempt from the third-party policy, and isSIPTrunkCall sends calls to external numbers to it.
 */
package com.ibm.collaboration.realtime.telephony.ui;

import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;
import com.ibm.collaboration.realtime.telephony.internal.provider.ProviderFactory;
import com.ibm.collaboration.realtime.telephony.internal.provider.ServiceProvider;
import com.ibm.collaboration.realtime.telephony.internal.provider.ServiceProviderManager;
import com.ibm.collaboration.realtime.telephony.internal.util.TelephonyCoreUtil;
import com.ibm.collaboration.realtime.telephony.ui.preferences.Preferences;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Queries of the telephony UI on the call service providers the server configured: which
 * provider audio and video calls use, and what each one supports.
 */
public final class ServiceProviderUtil {
	private static final Logger _logger = Logger.getLogger(ServiceProviderUtil.class.getName());
	/**
	 * Id of the internal conferencing provider; every isInternal check compares against it.
	 */
	private static final String INTERNAL = ServiceProviderManager.SERVICE_ID_SAMETIME_AV;

	private ServiceProviderUtil() {
	}

	/**
	 * A failure while building the manager, a null manager or a null list all give an empty list,
	 * so callers can iterate without null checks; failures are logged only at FINE.
	 */
	private static List<ServiceProvider> getProviders() {
		try {
			ServiceProviderManager mgr = ProviderFactory.getInstance().createServiceProviderManager();
			if (mgr != null && mgr.getProviders() != null) {
				return mgr.getProviders();
			}
		} catch (Exception e) {
			_logger.log(Level.FINE, e.getMessage(), e);
		}
		return new ArrayList<ServiceProvider>();
	}

	/** The provider of that id, in the community given or, with none, in any community. */
	public static ServiceProvider getServiceProvider(String providerId, String communityId) {
		if (providerId == null) {
			return null;
		}
		// The first match in provider order wins; a provider whose id is null never matches,
		// because equals is called on providerId.
		for (ServiceProvider sp : getProviders()) {
			if (providerId.equals(sp.getId()) && (communityId == null || communityId.equals(sp.getCommunityId()))) {
				return sp;
			}
		}
		return null;
	}

	/**
	 * Ids are collected in provider order without duplicates, so a provider listed in two
	 * communities appears once. For video, a provider must support video and pass the video
	 * policy. For audio only the general policy applies, so video-capable providers are listed
	 * too.
	 */
	private static String[] ids(boolean video) {
		Set<String> ids = new LinkedHashSet<String>();
		for (ServiceProvider sp : getProviders()) {
			if (!sp.isAvailable()) {
				continue;
			}
			if (video ? sp.isVideoSupported() && isThirdPartyOk(sp, true) : isThirdPartyOk(sp, false)) {
				ids.add(sp.getId());
			}
		}
		return ids.toArray(new String[ids.size()]);
	}

	/**
	 * The internal provider passes whatever the policy; others need third-party providers allowed
	 * and, for video, video chat allowed as well.
	 */
	private static boolean isThirdPartyOk(ServiceProvider sp, boolean video) {
		return isInternalConferencingProvider(sp.getId()) || (video ? isThirdPartyVideoAllowed() : isThirdPartyAllowed());
	}

	/** Ids of every available provider. */
	public static String[] getServiceProviderIds() {
		Set<String> ids = new LinkedHashSet<String>();
		for (ServiceProvider sp : getProviders()) {
			if (sp.isAvailable()) {
				ids.add(sp.getId());
			}
		}
		return ids.toArray(new String[ids.size()]);
	}

	public static String[] getAudioServiceProviderIds() {
		return ids(false);
	}

	public static String[] getVideoServiceProviderIds() {
		return ids(true);
	}

	/**
	 * Example: preferred "b" with ids {"a","b"} gives "b"; preferred "c" or null gives "a"; an
	 * empty array gives null. A null preferred never matches, because equals is called on each id.
	 */
	private static String choose(String preferred, String[] ids) {
		for (String id : ids) {
			if (id.equals(preferred)) {
				return id;
			}
		}
		return ids.length > 0 ? ids[0] : null;
	}

	/**
	 * The provider an audio call on the endpoint uses: the one the user chose in the
	 * preferences while it is available, else the first available one.
	 */
	public static String getAudioServiceProviderId(EndpointDescriptor endpoint) {
		return choose(Preferences.getCallActionProviderId(), getAudioServiceProviderIds());
	}

	/**
	 * A call to an external number goes to the internal provider whenever it is available, ahead
	 * of the user's preference. Because the trunk test is asked with INTERNAL, it depends only on
	 * the persons.
	 */
	public static String getAudioServiceProviderId(EndpointDescriptor endpoint, Person[] persons) {
		if (isSIPTrunkCall(INTERNAL, persons) && isInternalConferencingProviderAvailable()) {
			return INTERNAL;
		}
		return getAudioServiceProviderId(endpoint);
	}

	public static String getVideoServiceProviderId(EndpointDescriptor endpoint) {
		return choose(Preferences.getVideoCallActionProviderId(), getVideoServiceProviderIds());
	}

	public static boolean isInternalConferencingProvider(String providerId) {
		return INTERNAL.equals(providerId);
	}

	public static ServiceProvider getInternalConferencingProvider() {
		return getServiceProvider(INTERNAL, null);
	}

	public static boolean isInternalConferencingProviderAvailable() {
		ServiceProvider sp = getInternalConferencingProvider();
		return sp != null && sp.isAvailable();
	}

	/** Whether the internal conferencing provider offers computer audio and video. */
	public static boolean isInternalAVAvailable() {
		ServiceProvider sp = getInternalConferencingProvider();
		return sp != null && sp.isAudioVideoAvailable();
	}

	/** Whether a provider other than the internal one is there (and, if asked, available). */
	public static boolean isThirdPartyProviderAvailable(boolean availableOnly) {
		for (ServiceProvider sp : getProviders()) {
			if (!isInternalConferencingProvider(sp.getId()) && (!availableOnly || sp.isAvailable())) {
				return true;
			}
		}
		return false;
	}

	/** Whether a provider offers telephone calls (and, if asked, is available now). */
	public static boolean isTelephonyAvailable(boolean availableOnly) {
		for (ServiceProvider sp : getProviders()) {
			if (sp.isTelephonyAvailable() && (!availableOnly || sp.isAvailable())) {
				return true;
			}
		}
		return false;
	}

	/** Whether an available provider can call SIP addresses outside the client. */
	public static boolean isExternalSIPSupported() {
		for (ServiceProvider sp : getProviders()) {
			if (sp.isAvailable() && sp.isSipUriSupported()) {
				return true;
			}
		}
		return false;
	}

	public static boolean isThirdPartyAllowed() {
		return CommunityAdapter.isAllowThirdPartyProvider();
	}

	public static boolean isThirdPartyVideoAllowed() {
		return CommunityAdapter.isAllowThirdPartyProvider() && CommunityAdapter.isAllowVideoChat();
	}

	/** Video calls are allowed by policy and some provider offers them. */
	public static boolean isVideoAllowed() {
		// Both are required: the policy flag, and at least one video id. That id list already
		// demands third-party video permission from every provider but the internal one.
		return CommunityAdapter.isAllowVideoChat() && getVideoServiceProviderIds().length > 0;
	}

	/**
	 * A call on the internal provider to people of whom one is only a phone number goes out
	 * through the SIP trunk.
	 */
	public static boolean isSIPTrunkCall(String providerId, Person[] persons) {
		// Only the internal provider uses the trunk; null entries in the array are skipped.
		if (!isInternalConferencingProvider(providerId) || persons == null) {
			return false;
		}
		for (Person p : persons) {
			if (p != null && TelephonyCoreUtil.isExternalNumberContactId(p.getContactId(), true)) {
				return true;
			}
		}
		return false;
	}

	/** Whether a call of these people through the provider is a telephone call. */
	public static boolean isTelephoneCall(String providerId, String communityId, Person[] persons, EndpointDescriptor endpoint) {
		// Checked in order: trunk call, phone endpoint, then a provider that offers telephony but
		// no computer audio and video; an unknown provider gives false at the last step.
		if (isSIPTrunkCall(providerId, persons)) {
			return true;
		}
		if (endpoint != null && TelephonyCoreUtil.isTelephoneDevice(endpoint)) {
			return true;
		}
		ServiceProvider sp = getServiceProvider(providerId, communityId);
		return sp != null && !sp.isAudioVideoAvailable() && sp.isTelephonyAvailable();
	}

	/** Whether the provider can place the call on the endpoint. */
	public static boolean isEndpointSupported(String providerId, String communityId, EndpointDescriptor endpoint, boolean isTelCall, boolean isMeeting) {
		if (endpoint == null) {
			return false;
		}
		ServiceProvider sp = getServiceProvider(providerId, communityId);
		// An unknown provider id, or one not in the given community, is reported as supported.
		if (sp == null) {
			return true;
		}
		if (TelephonyCoreUtil.isTelephoneDevice(endpoint)) {
			// A phone endpoint needs telephony and, outside meetings and telephone calls, tel: URI
			// support as well. Example: a provider with telephony but no tel: URIs accepts a phone
			// endpoint only when isMeeting or isTelCall is true.
			return sp.isTelephonyAvailable() && (isMeeting || isTelCall || sp.isTelUriSupported());
		}
		return sp.isAudioVideoAvailable();
	}

}
