/*
 * Static helpers of the telephony UI. They load the call service in a background job and place
 * calls through CallUtil, with a provider chosen by ServiceProviderUtil and a window opened by
 * CallWindowHandler. Policy checks from CommunityAdapter decide who may be called with which call
 * type, written as the strings "c2c" (telephone), "voice" and "video". Further helpers read call
 * participants, provider limits and people's phone numbers. The shared static state is two maps:
 * key filters by handler id, and toolbar style sheets by path.
 */
package com.ibm.collaboration.realtime.telephony.ui;

import com.ibm.collaboration.realtime.chatwindow.ImChatPlugin;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.magiccarpet.MessageEvent;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventConstants;
import com.ibm.collaboration.realtime.magiccarpet.messageprocessor.MessageProcessor;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.PersonInternal;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;
import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;
import com.ibm.collaboration.realtime.telephony.Participant;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.event.IncomingCallEvent;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.internal.ParticipantInternal;
import com.ibm.collaboration.realtime.telephony.internal.device.AudioVideoDeviceController;
import com.ibm.collaboration.realtime.telephony.internal.device.VideoResolution;
import com.ibm.collaboration.realtime.telephony.internal.provider.ServiceProvider;
import com.ibm.collaboration.realtime.telephony.internal.service.CallServiceProvider;
import com.ibm.collaboration.realtime.telephony.internal.util.CallUtil;
import com.ibm.collaboration.realtime.telephony.internal.util.TelephonyCoreUtil;
import com.ibm.collaboration.realtime.telephony.ui.actions.PreferredDevicesAction;
import com.ibm.collaboration.realtime.telephony.ui.contacts.ContactStorage;
import com.ibm.collaboration.realtime.telephony.ui.dialogs.TelephonyInviteDialog;
import com.ibm.collaboration.realtime.telephony.ui.endpoint.EndpointManager;
import com.ibm.collaboration.realtime.telephony.ui.extension.CallAction;
import com.ibm.collaboration.realtime.telephony.ui.validator.CallValidationHandlerImpl;
import com.ibm.collaboration.realtime.ui.DisplayLoop;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.osgi.framework.Bundle;

/**
 * Helpers of the telephony UI: starting the telephony services, placing calls from the
 * client's people, the rules on who and what can be called, and the settings calls use.
 */
public final class TelephonyUtil {
	private static final Logger _logger = Logger.getLogger(TelephonyUtil.class.getPackage().getName());

	/**
	 * Provider id that isSUTLiteCall and getExternalServiceProviderProperties compare with.
	 */
	static final String AUDIO_SP = "com.ibm.mediaserver.telephony.conferencing.service.ConferenceService"; //$NON-NLS-1$

	/**
	 * Display key filters by the id addGlobalKeyHandler returned; each of the two maps is guarded
	 * by its own monitor.
	 */
	private static final Map<String, Listener> _keyHandlers = new HashMap<String, Listener>();
	private static final Map<String, String> _themesCss = new HashMap<String, String>();
	/**
	 * Counter for handler ids; changed only under the _keyHandlers lock.
	 */
	private static int _keyHandlerCount;

	private TelephonyUtil() {
	}

	/**
	 * Creates the call service in the client's service hub, off the caller's thread; its
	 * registration starts the telephony UI (ServiceAdapter) and the call manager.
	 */
	public static void loadTelephonyServices() {
		Job job = new Job("loadTelephonyServices") { //$NON-NLS-1$
			protected IStatus run(IProgressMonitor monitor) {
				try {
					ServiceHub.getService(CallServiceProvider.SERVICE_TYPE);
				} catch (Exception e) {
					// Failures are logged, and the job still reports OK, so the user sees no
					// error.
					_logger.log(Level.WARNING, e.getMessage(), e);
				}
				return Status.OK_STATUS;
			}
		};
		// A system job is not shown in the progress views.
		job.setSystem(true);
		job.schedule();
	}

	// ----------------------------------------------------------------- placing calls

	/** A call on the preferred device: a telephone call when that device is a phone. */
	public static Call startAudioCall(Person[] persons) {
		EndpointDescriptor endpoint = EndpointManager.getPreferredEndpoint();
		// Without a preferred endpoint the call is placed as a non-telephone call with a null
		// endpoint.
		boolean tel = endpoint != null && TelephonyCoreUtil.isTelephoneDevice(endpoint);
		return startCall(persons, endpoint, tel, false, ServiceProviderUtil.getAudioServiceProviderId(endpoint, persons));
	}

	/** A telephone call to a typed number (the dial pad), from the preferred device; the number is the address called. */
	public static Call startAudioCall(String number) {
		String contactId = TelephonyCoreUtil.createExternalNumberContactId();
		// With a null number, the person is created from a new external-number contact id;
		// otherwise from the trimmed number.
		Person person = TelephonyCoreUtil.createPerson(number == null ? contactId : number.trim());
		if (person == null) {
			return null;
		}
		// Only a PersonInternal can be marked as a telephone number and carry the address; other
		// Person types are called without them.
		if (person instanceof PersonInternal) {
			((PersonInternal) person).setIsTelephoneNumber(true);
			person.setData("addressUri", number == null ? null : number.trim()); //$NON-NLS-1$
		}
		Person[] persons = new Person[] { person };
		EndpointDescriptor endpoint = EndpointManager.getPreferredEndpoint();
		// Always a telephone call, whatever the preferred device is.
		return startCall(persons, endpoint, true, false, ServiceProviderUtil.getAudioServiceProviderId(endpoint, persons));
	}

	/** A computer (voice chat) call, on the computer device. */
	public static Call startSTAudio(Person[] persons) {
		// With a null endpoint, the provider follows only the preference and the trunk rule.
		return startCall(persons, EndpointManager.getComputerEndpoint(), false, false,
				ServiceProviderUtil.getAudioServiceProviderId(null, persons));
	}

	/** A video call, on the computer device. */
	public static Call startVideoCall(Person[] persons) {
		return startCall(persons, EndpointManager.getComputerEndpoint(), false, true,
				ServiceProviderUtil.getVideoServiceProviderId(null));
	}

	/**
	 * The common path of every call start: it works out the community, builds the call properties
	 * with a fresh random UUID, starts the call and opens its window.
	 */
	private static Call startCall(Person[] persons, EndpointDescriptor endpoint, boolean tel, boolean video, String providerId) {
		if (persons == null) {
			persons = new Person[0];
		}
		// The first person's community decides for the whole call; with no people, or a null first
		// entry, the default community is used.
		String communityId = persons.length > 0 && persons[0] != null ? persons[0].getCommunityId() : CommunityUtil.getDefaultCommunityId();
		Call call = null;
		try {
			Properties props = CallUtil.createCallProperties(communityId, providerId,
					endpoint == null ? null : CallUtil.resolveAddressURI(communityId, endpoint), UUID.randomUUID().toString());
			// The listener is created before the call has an id, because CallUtil.startCall takes
			// it, and is given the id afterwards.
			CListener listener = new CListener(null);
			call = CallUtil.startCall(persons, endpoint, tel, video, listener, new CallValidationHandlerImpl(), props);
			if (call != null) {
				listener.setCallId(call.getId());
				// When a window already exists for the call id, no second window is opened.
				if (CallWindowHandler.getCallWindow(call.getId()) == null) {
					CallWindowHandler.openCallWindow(call);
				}
			}
		} catch (TelephonyServiceException e) {
			// A TelephonyServiceException is logged rather than shown, and the method returns the
			// call obtained so far, possibly null; other exceptions propagate.
			_logger.log(Level.WARNING, e.getMessage(), e);
		}
		return call;
	}

	/** Opens (or brings up) the chat with the person; the id names the conversation. */
	public static void chatWith(Person person, String conversationId) {
		if (person == null) {
			return;
		}
		// Without a conversation id, the person's id names the chat, so a later call for the same
		// person finds the same window.
		String id = conversationId != null ? conversationId : person.getId();
		// Tested before opening, so the connection event below is posted only for a new window,
		// not for one that is brought up again.
		boolean open = ImChatPlugin.getChatWindow(id) != null;
		ImChatPlugin.openChatWindow(DisplayLoop.getDisplay(), person.getCommunityId(), id, person.getContactId());
		if (!open) {
			// the window's conversation with the person (what is typed in it goes over it)
			MessageEvent e = new MessageEvent(MessageEventConstants.ImTextConnectionOpen);
			e.setProperty("conversationID", id); //$NON-NLS-1$
			e.setProperty("connectionUID", person.getCommunityId()); //$NON-NLS-1$
			e.setProperty("partnerID", person.getContactId()); //$NON-NLS-1$
			MessageProcessor.getInstance().postMessageEvent(e);
		}
	}

	/** Opens the invite dialog with the people chosen; video asks for a video call. */
	public static void openTelephonyInviteDialog(Person[] persons, boolean video) {
		openTelephonyInviteDialog(persons, video, null, null);
	}

	public static void openTelephonyInviteDialog(Person[] persons, boolean video, String callId, String headerMessage) {
		// The parent is the active shell of this thread's display, or no shell when no display
		// belongs to this thread.
		TelephonyInviteDialog dialog = new TelephonyInviteDialog(Display.getCurrent() == null ? null : Display.getCurrent().getActiveShell(), SWT.NONE, callId);
		dialog.setIsVideoCall(video);
		if (persons != null) {
			dialog.setPersons(persons);
		}
		if (headerMessage != null) {
			dialog.setHeaderMessage(headerMessage);
		}
		dialog.open();
	}

	/** The invite dialog for a call of that type with nobody chosen yet. */
	public static void showInvite(String callType) {
		// Any type other than "video" opens an audio invite.
		openTelephonyInviteDialog(new Person[0], "video".equals(callType)); //$NON-NLS-1$
	}

	/** Sends an unanswered incoming call to the voicemail device. */
	public static void divertToVoicemail(String callId, IncomingCallEvent event, CallWindow window) {
		EndpointDescriptor voicemail = EndpointManager.getVoicemailEndpoint();
		// Without a voicemail device or the incoming event, nothing is forwarded.
		if (voicemail == null || event == null) {
			return;
		}
		try {
			TelephonyCallHandler.forwardIncomingCall(callId, voicemail.getAddressUri(), event);
		} catch (TelephonyServiceException e) {
			_logger.log(Level.WARNING, e.getMessage(), e);
		}
	}

	// ----------------------------------------------------------------- who can be called

	public static boolean isShowCallAction() {
		return CommunityAdapter.isAllowTelephony() && !TelephonyUIPlugin.isHideTelephonyUI();
	}

	public static boolean isShowCallComputer() {
		// Computer calls are shown when the internal provider offers audio and video, or when any
		// audio provider passes the policy.
		return ServiceProviderUtil.isInternalAVAvailable() || ServiceProviderUtil.getAudioServiceProviderIds().length > 0;
	}

	public static boolean isShowCallComputerAction() {
		return isShowCallComputer() && CommunityAdapter.isAllowVoiceChat() && !TelephonyUIPlugin.isHideTelephonyUI();
	}

	/** Whether someone with that status may be called with that call type. */
	public static boolean isCallable(int status, String callType) {
		// A telephone call reaches a phone, so presence does not matter; every other type needs
		// the person not offline. Example: an offline person can be called with "c2c" but not with
		// "voice".
		if ("c2c".equals(callType)) { //$NON-NLS-1$
			return true;
		}
		return status != Person.STATUS_OFFLINE;
	}

	public static boolean checkMobileUser(Person person) {
		// The && binds tighter than ||, so this reads (non-null and mobile do-not-disturb status)
		// or (internal person with the mobile capability); the instanceof already excludes null.
		return person != null && person.getStatus() == Person.STATUS_MOBILE_DND
				|| (person instanceof PersonInternal && ((PersonInternal) person).isCapabilitySupported("com.ibm.st.capMobile")); //$NON-NLS-1$
	}

	public static boolean canCall(Person person, String callType) {
		// The local user can never be called.
		if (person == null || PeopleUtil.isMe(person)) {
			return false;
		}
		if ("c2c".equals(callType)) { //$NON-NLS-1$
			// For telephone calls only the community's telephony policy counts, not the person's
			// status.
			return CommunityAdapter.isAllowTelephony(person.getCommunityId());
		}
		if (!isCallable(person.getStatus(), callType)) {
			return false;
		}
		if ("video".equals(callType)) { //$NON-NLS-1$
			return CommunityAdapter.isAllowVideoChat(person.getCommunityId());
		}
		return CommunityAdapter.isAllowVoiceChat(person.getCommunityId());
	}

	public static boolean canCallParticipants(Person[] persons, String callType) {
		// A null or empty selection is never callable, and one person who cannot be called fails
		// the whole selection.
		if (persons == null || persons.length == 0) {
			return false;
		}
		for (Person p : persons) {
			if (!canCall(p, callType)) {
				return false;
			}
		}
		return true;
	}

	/** A selection of people for an audio call: telephone calls or computer calls allowed for them. */
	public static boolean isValidAudioCallSelection(Person[] persons) {
		// Telephone is tried first, then computer voice; either one is enough.
		return isValidCallSelection(persons, "c2c") || isValidCallSelection(persons, "voice"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public static boolean isValidAudioCallSelection(String providerId, EndpointDescriptor endpoint, Person[] persons) {
		// A trunk call needs only someone selected; policy and presence are not checked.
		if (ServiceProviderUtil.isSIPTrunkCall(providerId, persons)) {
			return persons != null && persons.length > 0;
		}
		return isValidAudioCallSelection(persons);
	}

	/** A selection is valid when it has someone other than the user and its size fits the call type. */
	public static boolean isValidCallSelection(Person[] persons, String callType) {
		Person[] others = removeMyPerson(persons);
		if (others.length == 0) {
			return false;
		}
		// Multipoint is judged by the first remaining person's community. Example: two others in a
		// community without multipoint calls gives false, even if each of them could be called
		// alone.
		if (others.length > 1 && !CommunityAdapter.isAllowMultipointCalls(others[0].getCommunityId())) {
			return false;
		}
		return canCallParticipants(others, callType);
	}

	/** The people without the local user. */
	public static Person[] removeMyPerson(Person[] persons) {
		// Null entries are dropped along with the user, and a null array gives an empty one.
		List<Person> list = new ArrayList<Person>();
		if (persons != null) {
			for (Person p : persons) {
				if (p != null && !PeopleUtil.isMe(p)) {
					list.add(p);
				}
			}
		}
		return list.toArray(new Person[list.size()]);
	}

	/**
	 * The people of the list that can be called with that type (only ids: no phone numbers). The
	 * user is told who cannot be called; null when no one can.
	 */
	public static Person[] filterCallList(Person[] persons, String callType, boolean onlyIdsAllowed, String communityId) {
		List<Person> list = new ArrayList<Person>();
		StringBuilder refused = new StringBuilder();
		for (Person p : removeMyPerson(persons)) {
			// External numbers bypass the community filter and "c2c" bypasses canCall, so a typed
			// number passes a telephone selection unless onlyIdsAllowed is set.
			boolean external = TelephonyCoreUtil.isExternalNumberContactId(p.getContactId(), true);
			// Example: with onlyIdsAllowed, communityId "A" and callType "voice", an external
			// number is refused, a person in community "B" is refused, and an online person in "A"
			// with voice allowed is kept.
			if ((!onlyIdsAllowed || !external) && (communityId == null || communityId.equals(p.getCommunityId()) || external)
					&& ("c2c".equals(callType) || canCall(p, callType))) { //$NON-NLS-1$
				list.add(p);
			} else {
				// Each refused name goes on its own line after the warning text.
				refused.append('\n').append(p.getDisplayName());
			}
		}
		if (refused.length() > 0) {
			boolean video = "video".equals(callType); //$NON-NLS-1$
			// The dialog blocks until it is closed, so the filtered list is returned only
			// afterwards.
			MessageDialog.openWarning(Display.getCurrent() == null ? null : Display.getCurrent().getActiveShell(),
					video ? Messages.cannot_participate_video_war_title : Messages.cannot_participate_war_title,
					(video ? Messages.cannot_participate_video_warning_list : Messages.cannot_participate_warning_list) + refused);
		}
		// Null, not an empty array, means that nobody is left.
		return list.isEmpty() ? null : list.toArray(new Person[list.size()]);
	}

	/** A person needs a phone number when a telephone call is the only way to reach them. */
	public static boolean isPhoneNumberRequired(Person person) {
		if (person == null) {
			return false;
		}
		// Someone who already is an external number needs no other number.
		if (TelephonyCoreUtil.isExternalNumberContactId(person.getContactId(), true)) {
			return false;
		}
		// A number is needed only when neither the directory nor the numbers stored on the person
		// give one.
		return TelephonyCoreUtil.getDirectoryTelephoneNumber(person) == null && getPhoneNumbers(person).length == 0;
	}

	public static boolean isPhoneNumberRequired(Person[] persons) {
		if (persons != null) {
			for (Person p : persons) {
				if (isPhoneNumberRequired(p)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Whether the person stands for a phone number rather than a user. */
	public static boolean isPhoneNumberUsed(Person person) {
		if (person == null) {
			return false;
		}
		if (person instanceof PersonInternal && ((PersonInternal) person).isTelephoneNumber()) {
			return true;
		}
		return TelephonyCoreUtil.isExternalNumberContactId(person.getContactId(), true);
	}

	private static String[] getPhoneNumbers(Person person) {
		Object numbers = person.getData("matchingPhoneNumbers"); //$NON-NLS-1$
		// Anything under this key that is not a String array counts as no numbers.
		return numbers instanceof String[] ? (String[]) numbers : new String[0];
	}

	public static boolean isMultiplePhoneNumbersFound(Person[] persons) {
		if (persons != null) {
			for (Person p : persons) {
				// True when some person holds more than one candidate number.
				if (p != null && getPhoneNumbers(p).length > 1) {
					return true;
				}
			}
		}
		return false;
	}

	/** The phone book's contacts whose numbers hold the typed one, then people of the client whose phone number matches it. */
	@SuppressWarnings("unchecked")
	public static List<PersonInternal> getMatchingPersonsFromPhoneNumber(String number) {
		List<PersonInternal> result = new ArrayList<PersonInternal>();
		// Text that is not a phone number gives an empty list without any search.
		if (number == null || !isPhoneNumber(number)) {
			return result;
		}
		// Phone book matches come first, and a directory person already in the result is not added
		// twice.
		result.addAll(new ContactStorage().getMatchingPersonsFromPhoneNumber(number));
		for (Person p : PeopleUtil.getPersons()) {
			String tel = TelephonyCoreUtil.getDirectoryTelephoneNumber(p);
			if (tel != null && TelephonyCoreUtil.isSamePhoneNumber(tel, number) && p instanceof PersonInternal && !result.contains(p)) {
				// The matched directory number is stored on the Person object itself, so other
				// readers of that person see it too.
				p.setData("matchingPhoneNumber", tel); //$NON-NLS-1$
				result.add((PersonInternal) p);
			}
		}
		return result;
	}

	public static boolean isPhoneNumber(String number) {
		return TelephonyCoreUtil.isPhoneNumber(number);
	}

	/**
	 * The number of a table entry: a URI as it is, else the number in parentheses after a
	 * label ("Office (555 1234)"), else the entry.
	 */
	public static String extractPhoneNumber(String entry) {
		if (entry == null) {
			return null;
		}
		String s = entry.trim();
		// URIs are kept whole, even when they contain parentheses.
		if (TelephonyCoreUtil.isSipUri(s) || TelephonyCoreUtil.isTelUri(s) || TelephonyCoreUtil.isH323Uri(s)) {
			return s;
		}
		// The last pair of parentheses is used. Example: "Office (555 1234)" gives "555 1234" when
		// that passes isPhoneNumber, while "Office (main)" fails the test and the whole trimmed
		// entry is returned.
		int open = s.lastIndexOf('(');
		int close = s.lastIndexOf(')');
		if (open >= 0 && close > open && isPhoneNumber(s.substring(open + 1, close))) {
			return s.substring(open + 1, close).trim();
		}
		return s;
	}

	public static boolean isAllowSipUri() {
		return TelephonyCoreUtil.isSipUriAllowed();
	}

	public static boolean isAllowH323Uri() {
		return TelephonyCoreUtil.isH323UriAllowed();
	}

	/** SIP URIs may be dialled when the audio provider takes them. */
	public static boolean isSipNumberAllowed() {
		ServiceProvider sp = ServiceProviderUtil.getServiceProvider(ServiceProviderUtil.getAudioServiceProviderId(null), null);
		// When no audio provider is found, only the global setting decides.
		return isAllowSipUri() && (sp == null || sp.isSipUriSupported());
	}

	public static boolean isH323NumberAllowed() {
		ServiceProvider sp = ServiceProviderUtil.getServiceProvider(ServiceProviderUtil.getAudioServiceProviderId(null), null);
		return isAllowH323Uri() && (sp == null || sp.isH323UriSupported());
	}

	/** The text telling how a number is written: with the URI forms the providers take. */
	public static String getFormatNumberMessage() {
		StringBuilder sb = new StringBuilder(Messages.how_to_format_my_phone_number_message);
		// The SIP and H.323 hints are added on their own lines, and only when that form can be
		// dialled.
		if (isSipNumberAllowed()) {
			sb.append('\n').append(Messages.how_to_format_my_sip_number_message);
		}
		if (isH323NumberAllowed()) {
			sb.append('\n').append(Messages.how_to_format_my_h323_number_message);
		}
		return sb.toString();
	}

	/** The preferences a telephone call needs are set: a phone among the user's devices. */
	public static boolean checkTelephonyPrefsValues() {
		return EndpointManager.getFirstTelephoneEndpoint() != null;
	}

	/** The number of the preferred phone, or of the first one. */
	public static String getTelephonyNumToUse() {
		EndpointDescriptor ep = EndpointManager.getPreferredTelephoneEndpoint();
		// No preferred phone gives null; otherwise the address is returned without its formatting.
		return ep == null ? null : TelephonyCoreUtil.unformatPhoneNumber(ep.getAddressUri());
	}

	// ----------------------------------------------------------------- calls and participants

	public static boolean isModerator(String callId) {
		// An unknown call id, a missing local participant or a failed lookup all count as not
		// moderator.
		Call call = CallHandler.getCall(callId);
		if (call == null) {
			return false;
		}
		try {
			Participant local = call.getLocalParticipant();
			return local != null && local.isModerator();
		} catch (TelephonyServiceException e) {
			_logger.log(Level.FINE, e.getMessage(), e);
			return false;
		}
	}

	/** The people in the call but the user; connectedOnly leaves out who is not connected. */
	public static Person[] getActiveParticipants(String callId, boolean connectedOnly) {
		List<Person> list = new ArrayList<Person>();
		Call call = CallHandler.getCall(callId);
		if (call != null) {
			try {
				// Entries that are not ParticipantInternal are skipped, as are the user and
				// participants without a Person; a failure keeps what was collected before it.
				for (Object o : call.getParticipants()) {
					if (!(o instanceof ParticipantInternal)) {
						continue;
					}
					ParticipantInternal p = (ParticipantInternal) o;
					if (p.isLocalUser() || p.getPerson() == null || (connectedOnly && !p.isConnected())) {
						continue;
					}
					list.add(p.getPerson());
				}
			} catch (TelephonyServiceException e) {
				_logger.log(Level.FINE, e.getMessage(), e);
			}
		}
		return list.toArray(new Person[list.size()]);
	}

	/** In a two-party call, the participant who is not the user. */
	public static Participant getOtherParticipant(Call call) {
		// The call must not be null; in a larger call this is merely the first participant who is
		// not the user.
		try {
			for (Object o : call.getParticipants()) {
				if (o instanceof ParticipantInternal && !((ParticipantInternal) o).isLocalUser()) {
					return (Participant) o;
				}
			}
		} catch (TelephonyServiceException e) {
			_logger.log(Level.FINE, e.getMessage(), e);
		}
		return null;
	}

	/** The most people the call's provider takes in a call of its kind. */
	public static int getMaxNumberParticipants(Call call) {
		if (call == null) {
			return Integer.MAX_VALUE;
		}
		// The provider id and community are read from the call's option properties; missing
		// options or an unknown provider mean no limit.
		Properties props = call.getCallOptions() == null ? null : call.getCallOptions().getProperties();
		String providerId = props == null ? null : props.getProperty("ServiceProviderId"); //$NON-NLS-1$
		ServiceProvider sp = ServiceProviderUtil.getServiceProvider(providerId, props == null ? null : props.getProperty("communityId")); //$NON-NLS-1$
		if (sp == null) {
			return Integer.MAX_VALUE;
		}
		int max = call.isVideoCall() ? sp.getMaximumVideoParticipants() : sp.getMaximumAudioParticipants();
		// A limit of zero or less means no limit. Example: a video call whose provider reports 4
		// gives 4, while a report of 0 gives Integer.MAX_VALUE.
		return max > 0 ? max : Integer.MAX_VALUE;
	}

	/** Whether adding that many people would pass the call's maximum. */
	public static boolean exceedsMaxParticipants(String callId, int added) {
		Call call = CallHandler.getCall(callId);
		if (call == null) {
			return false;
		}
		// Everyone but the user is counted, whether connected or not.
		return exceedsMaxParticipants(callId, added, getActiveParticipants(callId, false).length);
	}

	/**
	 * Example: 3 present, 1 added and a limit of 4 gives 3 + 1 + 1 = 5, which is more than 4, so
	 * true.
	 */
	public static boolean exceedsMaxParticipants(String callId, int added, int present) {
		Call call = CallHandler.getCall(callId);
		if (call == null) {
			return false;
		}
		// the user counts too
		return present + added + 1 > getMaxNumberParticipants(call);
	}

	/** Whether a moderator may invite others while someone in the call is in do-not-disturb. */
	public static boolean isDNDInviteOthersAllowed(CallWindow window) {
		// Outside conferences it is always allowed; in a conference only the moderator may.
		return window != null && (isModerator(window.getCallID()) || !window.isConferenceCall());
	}

	public static boolean isSUTLiteCall(Call call) {
		if (call == null || call.getCallOptions() == null) {
			return false;
		}
		// Once the options exist, their properties must not be null.
		String communityId = call.getCallOptions().getProperties().getProperty("communityId"); //$NON-NLS-1$
		// True only for calls on AUDIO_SP in a community where SUT lite is enabled.
		return AUDIO_SP.equals(call.getCallOptions().getProperties().getProperty("ServiceProviderId")) //$NON-NLS-1$
				&& CommunityAdapter.isSutLiteEnabled(communityId);
	}

	/** The name the merge prompt shows for a call window: its title. */
	public static String getNameToDisplayForMerging(CallWindow window) {
		// A null window gives an empty name.
		return window == null ? "" : window.getName(); //$NON-NLS-1$
	}

	/** The resolution of the camera video, from the device controller. */
	public static VideoResolution getVideoResolution(String callId) {
		try {
			AudioVideoDeviceController controller = TelephonyCallHandler.getAudioVideoDeviceController();
			// A missing controller, or a failure to get it, gives null.
			return controller == null ? null : controller.getResolution();
		} catch (TelephonyServiceException e) {
			_logger.log(Level.FINE, e.getMessage(), e);
			return null;
		}
	}

	public static boolean isVideoCameraAvailable() {
		try {
			AudioVideoDeviceController controller = TelephonyCallHandler.getAudioVideoDeviceController();
			// At least one camera device must be listed by the controller.
			return controller != null && controller.getAvailableCameraDevices() != null && controller.getAvailableCameraDevices().size() > 0;
		} catch (TelephonyServiceException e) {
			_logger.log(Level.FINE, e.getMessage(), e);
			return false;
		}
	}

	/** Ring-no-answer is offered when the audio provider supports it (for the address, if given). */
	public static boolean isRnaSupported() {
		return isRnaSupported(null);
	}

	public static boolean isRnaSupported(String addressUri) {
		ServiceProvider sp = ServiceProviderUtil.getServiceProvider(ServiceProviderUtil.getAudioServiceProviderId(null), null);
		// The audio provider must have the ringNoAnswer capability; a given address must also be a
		// tel: or SIP URI. Example: a tel: URI passes, while an H.323 one does not.
		if (sp == null || !sp.isCapabilitySupported("ringNoAnswer")) { //$NON-NLS-1$
			return false;
		}
		return addressUri == null || TelephonyCoreUtil.isTelUri(addressUri) || TelephonyCoreUtil.isSipUri(addressUri);
	}

	// ----------------------------------------------------------------- providers and users

	/** The configuration of every provider, by provider id. */
	public static Map<String, Properties> getAllServiceProviderProperties() {
		// Entries follow provider id order, and providers without configuration are left out.
		Map<String, Properties> map = new LinkedHashMap<String, Properties>();
		for (String id : ServiceProviderUtil.getServiceProviderIds()) {
			ServiceProvider sp = ServiceProviderUtil.getServiceProvider(id, null);
			if (sp != null && sp.getConfigurationProperties() != null) {
				map.put(id, sp.getConfigurationProperties());
			}
		}
		return map;
	}

	/** The configuration of the first provider other than the internal one. */
	public static Properties getExternalServiceProviderProperties() {
		for (Map.Entry<String, Properties> e : getAllServiceProviderProperties().entrySet()) {
			// Only AUDIO_SP is skipped, so the first other entry in provider order is returned.
			if (!AUDIO_SP.equals(e.getKey())) {
				return e.getValue();
			}
		}
		return null;
	}

	/** The community the audio call goes through: the provider's, else the people's. */
	public static String getAudioProviderCommunityId(String providerId, Person[] persons) {
		ServiceProvider sp = ServiceProviderUtil.getServiceProvider(providerId, null);
		// A provider bound to a community wins; otherwise the first person's community, then the
		// default community.
		if (sp != null && sp.getCommunityId() != null) {
			return sp.getCommunityId();
		}
		if (persons != null && persons.length > 0 && persons[0] != null) {
			return persons[0].getCommunityId();
		}
		return CommunityUtil.getDefaultCommunityId();
	}

	/** The local user in the unified-telephony community, or null. */
	public static PersonInternal getLocalSUTUser() {
		if (!CommunityAdapter.isSUTEnabled()) {
			return null;
		}
		return localIn(CommunityAdapter.getTelephonyServiceCommunityId());
	}

	public static PersonInternal getLocalSUTLiteUser() {
		String communityId = CommunityUtil.getDefaultCommunityId();
		if (!CommunityAdapter.isSutLiteEnabled(communityId)) {
			return null;
		}
		return localIn(communityId);
	}

	private static PersonInternal localIn(String communityId) {
		// A null community id gives null, as does a local person that is not a PersonInternal.
		Person p = communityId == null ? null : PeopleUtil.getLocalPerson(communityId);
		return p instanceof PersonInternal ? (PersonInternal) p : null;
	}

	/** The user's unified number, a capability of the local user. */
	public static String getMyUnifiedNumber() {
		PersonInternal me = getLocalSUTUser();
		return me == null ? null : me.getCapablityValue(TelephonyCoreUtil.CAPABILITY_SUT_UNIFIED_NUMBER);
	}

	/** Updates the preferred-device control of the status bar. */
	public static void updatePreferredDeviceControl() {
		final PreferredDevicesAction action = PreferredDevicesAction.getToolBarInstance();
		if (action != null) {
			// The refresh runs later on the UI thread, so this can be called from any thread.
			DisplayLoop.getDisplay().asyncExec(new Runnable() {
				public void run() {
					action.refreshStatus();
				}
			});
		}
	}

	// ----------------------------------------------------------------- UI

	/**
	 * Runs the action while its window is active when the modifier and key are pressed; returns
	 * the id to remove the handler with.
	 */
	public static String addGlobalKeyHandler(final CallAction action, final int modifier, final int keycode) {
		final Display display = DisplayLoop.getDisplay();
		Listener listener = new Listener() {
			public void handleEvent(Event e) {
				// All the modifier bits must be held, though others may be too. Keys compare as
				// lower-case characters, and the action must be enabled and belong to the active
				// shell. When all this holds, the action runs and the key press is consumed.
				if ((e.stateMask & modifier) == modifier && Character.toLowerCase((char) e.keyCode) == Character.toLowerCase((char) keycode)
						&& action.isEnabled() && action.getControl() != null
						&& action.getControl().getControlShell() == display.getActiveShell()) {
					action.run();
					e.doit = false;
				}
			}
		};
		String id;
		synchronized (_keyHandlers) {
			// Ids run "key1", "key2" and so on, and are never reused.
			id = "key" + (++_keyHandlerCount); //$NON-NLS-1$
			_keyHandlers.put(id, listener);
		}
		// A display filter sees every key press of the display, before any widget does.
		display.addFilter(SWT.KeyDown, listener);
		return id;
	}

	public static void removeGlobalKeyHandler(String id) {
		Listener listener;
		synchronized (_keyHandlers) {
			listener = _keyHandlers.remove(id);
		}
		Display display = DisplayLoop.getDisplay();
		// An unknown or already removed id does nothing, and no removal is attempted on a disposed
		// display.
		if (listener != null && display != null && !display.isDisposed()) {
			display.removeFilter(SWT.KeyDown, listener);
		}
	}

	/** Reads the style sheet of the call window toolbar from the bundle, once. */
	public static void initializeThemesCSS(String path, Bundle bundle) {
		synchronized (_themesCss) {
			// The first read of a path is kept, even a failed one; a null bundle stores nothing,
			// so a later call with a bundle can still load that path.
			if (_themesCss.containsKey(path) || bundle == null) {
				return;
			}
			URL url = bundle.getEntry(path);
			// A missing entry or a failed read stores an empty sheet, so the path is not read
			// again.
			String css = ""; //$NON-NLS-1$
			if (url != null) {
				try (InputStream in = url.openStream()) {
					css = new String(in.readAllBytes(), "UTF-8"); //$NON-NLS-1$
				} catch (Exception e) {
					_logger.log(Level.FINE, e.getMessage(), e);
				}
			}
			_themesCss.put(path, css);
		}
	}

	private static boolean isLanguage(String lang) {
		// Only the language code of the JVM's default locale is compared, so every country variant
		// matches.
		return lang.equals(Locale.getDefault().getLanguage());
	}

	public static boolean isEnglish() {
		return isLanguage("en"); //$NON-NLS-1$
	}

	public static boolean isArabic() {
		return isLanguage("ar"); //$NON-NLS-1$
	}

	public static boolean isGreek() {
		return isLanguage("el"); //$NON-NLS-1$
	}

	public static boolean isPolish() {
		return isLanguage("pl"); //$NON-NLS-1$
	}
}
