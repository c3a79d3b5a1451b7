/*
 * Represents one telephony call bound to a place. It mirrors call and participant state from a
 * conference controller and turns the controller's callbacks into call events for the service
 * provider. The constructor either reuses the controller of an existing place monitor or creates
 * its own and registers the inner handler on it. start or join then ask the controller to join the
 * conference, either directly or after a place is created through a chat create message. Callbacks
 * flow through ConferenceControllerHandler into processConferenceReady, processCallPropertyChanged
 * and processParticipantPropertyChanged, which update local state and dispatch CallEvents through
 * the service. Once the conference is both available and described by its document,
 * processCallReady dials or invites every queued address, while callStartPending, callStarted and
 * delayCallStartedUntilConnecting, under a shared lock, hold back some local-user properties until
 * the dial completes.
 */
package com.ibm.collaboration.realtime.telephony.tcspi;

import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.messages.DefaultMessageHandler;
import com.ibm.collaboration.realtime.messages.MessageHandlerAdapter;
import com.ibm.collaboration.realtime.messages.im.ManyToManyCreateFailedMessage;
import com.ibm.collaboration.realtime.messages.im.ManyToManyCreateMessage;
import com.ibm.collaboration.realtime.messages.im.ManyToManyCreateSuccessMessage;
import com.ibm.collaboration.realtime.multimedia.phonegrid.PhoneGridException;
import com.ibm.collaboration.realtime.multimedia.phonegrid.internal.client.Client;
import com.ibm.collaboration.realtime.multimedia.phonegrid.telephony.TelephonyInvite;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.PersonInternal;
import com.ibm.collaboration.realtime.telephony.Address;
import com.ibm.collaboration.realtime.telephony.CallFactory;
import com.ibm.collaboration.realtime.telephony.Capability;
import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.event.CallEvent;
import com.ibm.collaboration.realtime.telephony.event.CallEventFactory;
import com.ibm.collaboration.realtime.telephony.event.CallPropertiesEvent;
import com.ibm.collaboration.realtime.telephony.event.IncomingCallEvent;
import com.ibm.collaboration.realtime.telephony.event.ParticipantAddedEvent;
import com.ibm.collaboration.realtime.telephony.event.PropertyChangeEvent;
import com.ibm.collaboration.realtime.telephony.event.ServiceErrorEvent;
import com.ibm.collaboration.realtime.telephony.exception.ExceptionThrower;
import com.ibm.collaboration.realtime.telephony.exception.InvalidOperationException;
import com.ibm.collaboration.realtime.telephony.exception.InvalidParameterException;
import com.ibm.collaboration.realtime.telephony.internal.PropertyNamesInternal;
import com.ibm.collaboration.realtime.telephony.internal.event.CallEventFactoryInternal;
import com.ibm.collaboration.realtime.telephony.internal.event.VideoEvent;
import com.ibm.collaboration.realtime.telephony.internal.util.TelephonyCoreUtil;
import com.ibm.collaboration.realtime.telephony.tcspi.event.ConferenceControllerEvent;
import com.ibm.collaboration.realtime.telephony.tcspi.event.ConferenceControllerListener;
import com.ibm.collaboration.realtime.telephony.tcspi.strings.LogMessages;
import com.ibm.collaboration.realtime.util.ProductVersion;
import com.ibm.packetswitch.util.protocol.VideoLayout;
import com.ibm.packetswitch.util.protocol.xmlimpl.PacketSwitchStatusProtocolDocument;
import com.lotus.sametime.awareness.AwarenessService;
import com.lotus.sametime.core.comparch.STSession;
import com.lotus.sametime.core.types.STExtendedAttribute;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;

/**
 * The class extends Properties so the call keeps a local copy of the conference properties
 * reported by the controller. The overridden setProperty sends changes to the controller instead
 * of storing them, so a value appears in this table only once the controller reports it back
 * through processCallPropertyChanged. Equality and hashing use only the place id.
 */
public class Call extends Properties implements Capability
{
	private static final long serialVersionUID = 1L;

	/**
	 * Action flags passed to the controller's mediaControl; the integer values are the same as
	 * MEDIA_CONTROL_STOP and MEDIA_CONTROL_START below.
	 */
	public enum MediaControlAction {
		STOP(1), START(2);
		private int actionFlag;
		MediaControlAction( int actionFlag )
		{
			this.actionFlag = actionFlag;
		}
		public int getActionFlag()
		{
			return actionFlag;
		}
	};

	/**
	 * Media bit flags where AUDIOVIDEO (3) is AUDIO (1) ORed with VIDEO (2); the values are the
	 * same as the MEDIA_FLAG_VALUE constants.
	 */
	public enum MediaType {
		AUDIO(1), VIDEO(2), AUDIOVIDEO(3);
		private int typeFlag;
		MediaType( int typeFlag )
		{
			this.typeFlag = typeFlag;
		}
		public int getTypeFlag()
		{
			return typeFlag;
		}
	};

	/**
	 * Platform line separator, used when reading the conference template and when rebuilding video
	 * layout XML.
	 */
	private final static String s_nl = System.getProperty("line.separator");
	/**
	 * These pieces wrap a bare video layout fragment into a full status document. XML_PI_SUFFIX
	 * finds the end of a declaration the fragment already carries, and XML_DECL is used when the
	 * fragment has none.
	 */
	private final static String XML_PI_SUFFIX = "?>";
	private final static String XML_DECL = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
	private final static String VIDEO_LAYOUT_XML_PREFIX = "<avps messageType=\"status\"><status><VideoLayouts>";
	private final static String VIDEO_LAYOUT_XML_SUFFIX = "</VideoLayouts></status></avps>";

	private static final Logger logger = Logger.getLogger(Call.class.getPackage().getName());
	private static final String CNAME = Call.class.getName();

	/**
	 * processAddressURI strips this prefix before dialing, so "tel:N" is dialed as "N".
	 */
	private static final String TELEPHONE_URI_PREFIX = "tel:";
	
	/**
	 * Results of inviteParticipant. INVITED means a background invite thread was started.
	 * NOT_INVITED means no invite is sent and addParticipant may dial the address instead. ERROR
	 * means an error event was dispatched or the call could not invite yet.
	 */
	private static final int INVITE_PARTICIPANT_INVITED = 0;
	private static final int INVITE_PARTICIPANT_NOT_INVITED = 1;
	private static final int INVITE_PARTICIPANT_ERROR = 2;

	//Conference Document constants
	public static final String REQUEST_FAILURE_PROPERTIES = "com.ibm.collaboration.realtime.telephony.tcspi.strings.RequestFailures";

	/**
	 * Marks a conference property name; setProperty passes any name without this prefix through
	 * mapPropertyName first.
	 */
	public static final String CONFERENCE_PROPERTY_PREFIX = "com.ibm.telephony.conferencing.property.";

	public static final String CONFERENCE_DOCUMENT = CONFERENCE_PROPERTY_PREFIX +
	"ConferenceDocument";
	public static final String CONFERENCE_URI = CONFERENCE_PROPERTY_PREFIX +
	"ConferenceURI";
	public static final String AVAILABLE_PROPERTY = CONFERENCE_PROPERTY_PREFIX +
	"Available";
	public static final String CALL_ENDED_PROPERTY = CONFERENCE_PROPERTY_PREFIX +
	"CallEnded";
	
	public static final String CONFERENCE_SIP_CONTROL = CONFERENCE_PROPERTY_PREFIX +
	"SIPControl";
	public static final String PROPERTY_PROMOTE_TCSPI_SERVICE_ID = CONFERENCE_PROPERTY_PREFIX +
	"PromoteServiceProviderId";
	public static final String VIDEO_IN_USE_PROPERTY = CONFERENCE_PROPERTY_PREFIX + "VideoInUse";

	public static final String CONFERENCE_SERVER_INSTALLED = CONFERENCE_PROPERTY_PREFIX + "ConferenceServerInstalled";
	public static final String APPLICATION_PUBLIC_PROPERTY_TYPE = CONFERENCE_PROPERTY_PREFIX + "ApplicationPublicPropertyType";
	
	/**
	 * The local user is dialed with DEFAULT_DIAL_MODE and every other participant with
	 * PROMPT_DIAL_MODE.
	 */
	public static final String DEFAULT_DIAL_MODE = "com.ibm.telephony.conferencing.dialmode.Default";
	public static final String PROMPT_DIAL_MODE = "com.ibm.telephony.conferencing.dialmode.Prompt";

	public static final String ROLE_PROPERTY = CONFERENCE_PROPERTY_PREFIX + "Role";

	public static final String MODERATOR_USER_ROLE = CONFERENCE_PROPERTY_PREFIX + "ModeratorUserRole";
	public static final String PARTICIPANT_USER_ROLE = CONFERENCE_PROPERTY_PREFIX + "ParticipantUserRole";
	public static final String LISTEN_ONLY_USER_ROLE = CONFERENCE_PROPERTY_PREFIX + "ListenOnlyUserRole";
	
	
	/**
	 * processCallReady sets this on the local participant as "release,buildTag".
	 */
	public static final String CLIENT_VERSION = CONFERENCE_PROPERTY_PREFIX + "ClientVersion";

	/**
	 * Written on the local participant before each dial. The value echoed back is cached per user
	 * in participantIsComputer and read when that user leaves the place.
	 */
	public static final String ENDPOINT_IS_COMPUTER = CONFERENCE_PROPERTY_PREFIX + "EndpointIsComputer";
	
    public static final String CONFERENCE_P2P_PROPERTY = CONFERENCE_PROPERTY_PREFIX + "ConferenceIsPointToPoint";
    
	public static final String ENCRYPTION_KEY_PROPERTY = CONFERENCE_PROPERTY_PREFIX + "EncryptionKey";
	
	/**
	 * A "true" value for a remote participant is reported as participantDisconnected; for the
	 * local user it raises no event.
	 */
	public static final String PARTICIPANT_DIAL_FAILURE = CONFERENCE_PROPERTY_PREFIX + "ParticipantDialFailure";
    
	/**
	 * Bit values for mediaFlag. Audio and video combine by OR, so a mediaFlag of 3 carries both,
	 * and (mediaFlag & MEDIA_VIDEO) != 0 tests for video.
	 */
	public static final int MEDIA_AUDIO = 1;
	public static final int MEDIA_VIDEO = 2;
	public static final int MEDIA_FLAG_VALUE_AUDIO_ONLY = 1;
	public static final int MEDIA_FLAG_VALUE_VIDEO_ONLY = 2;
	public static final int MEDIA_FLAG_VALUE_AUDIO_VIDEO = 3;
	public static final int MEDIA_CONTROL_STOP = 1;
	public static final int MEDIA_CONTROL_START = 2;

	//participant target properties
	public static final String VOICE_LEVEL_PROPERTY = CONFERENCE_PROPERTY_PREFIX + "VoiceLevel";

	/**
	 * Silencing is the moderator-imposed mute set through silenceParticipant, whereas
	 * PARTICIPANT_MUTED_PROPERTY below holds a participant's own mute.
	 */
	public static final String PARTICIPANT_SILENCED_PROPERTY = CONFERENCE_PROPERTY_PREFIX + "Silenced";
	public static final String PARTICIPANT_UNSILENCED = CONFERENCE_PROPERTY_PREFIX + "Muted.Unsilenced";
	public static final String PARTICIPANT_SILENCED = CONFERENCE_PROPERTY_PREFIX + "Muted.Silenced";

	public static final String PARTICIPANT_VIDEO_LAYOUT_TYPE_PROPERTY = CONFERENCE_PROPERTY_PREFIX + "VideoLayoutType";
	public static final String PARTICIPANT_VIDEO_LAYOUT_ARRANGEMENT_PROPERTY = CONFERENCE_PROPERTY_PREFIX + "VideoLayoutArrangement";
	public static final String PARTICIPANT_VIDEO_SHOW_ALWAYS_PROPERTY = CONFERENCE_PROPERTY_PREFIX + "VideoShowAlways"; // "true"/"false"
	public static final String PARTICIPANT_MUTED_VIDEO_PROPERTY = CONFERENCE_PROPERTY_PREFIX + "MutedVideo"; //UnMuted, SelfMuted, Silenced
	public static final String PARTICIPANT_SILENCED_VIDEO_PROPERTY = CONFERENCE_PROPERTY_PREFIX + "SilencedVideo"; //Unsilenced, Silenced

	public static final String PARTICIPANT_MUTED_PROPERTY = CONFERENCE_PROPERTY_PREFIX + "Muted";
	public static final String PARTICIPANT_UNMUTED = PARTICIPANT_MUTED_PROPERTY + ".UnMuted";
	public static final String PARTICIPANT_SELF_MUTED = PARTICIPANT_MUTED_PROPERTY + ".SelfMuted";
	public static final String PARTICIPANT_DISPLAY_NAME = CONFERENCE_PROPERTY_PREFIX + "DisplayName";

	public static final String CONNECTION_PROPERTY = CONFERENCE_PROPERTY_PREFIX + "Connection";
	public static final String CONNECTION_VIDEO_PROPERTY = CONFERENCE_PROPERTY_PREFIX + "ConnectionVideo";
	/**
	 * Connection states. processParticipantPropertyChanged compares a participant's stored state
	 * with the new one to choose participantConnecting, participantConnected,
	 * participantDisconnected or participantNoAnswer.
	 */
	public static final String DISCONNECTED = CONNECTION_PROPERTY + ".Disconnected";
	public static final String CONNECTING = CONNECTION_PROPERTY + ".Connecting";
	public static final String CONNECTED = CONNECTION_PROPERTY + ".Connected";

	public static final String PARTICIPANT_PAUSE_PROPERTY = CONFERENCE_PROPERTY_PREFIX + "Pause";
	public static final String PARTICIPANT_PAUSED = PARTICIPANT_PAUSE_PROPERTY + ".Paused";
	public static final String PARTICIPANT_RESUMED = PARTICIPANT_PAUSE_PROPERTY + ".Resumed";

	/**
	 * The value has the form "newMedia,oldMedia", for example "3,1" when video is added to an
	 * audio-only participant.
	 */
	public static final String PARTICIPANT_MEDIA_CHANGE_PROPERTY = CONFERENCE_PROPERTY_PREFIX + "MediaChange";

	/**
	 * This is the same string as PARTICIPANT_MUTED_PROPERTY; the two are told apart by arriving as
	 * a call property or as a participant property. CALL_SILENCED and CALL_MUTED are full names
	 * outside CONFERENCE_PROPERTY_PREFIX.
	 */
	public static final String CALL_MUTED_PROPERTY = CONFERENCE_PROPERTY_PREFIX + "Muted";
	public static final String CALL_UNMUTED = CALL_MUTED_PROPERTY + ".UnMuted";
	public static final String CALL_SILENCED = "com.ibm.telephony.conferencing.Muted.Silenced";
	public static final String CALL_MUTED = "com.ibm.telephony.conferencing.Muted.Muted";

	public static final String CALL_AUTO_MUTE_PROPERTY = CONFERENCE_PROPERTY_PREFIX + "AutoMute";//true,false
	public static final String CALL_LOCKED_PROPERTY = CONFERENCE_PROPERTY_PREFIX + "Locked";//true,false
	
	public static final String TALKING_PROPERTY = CONFERENCE_PROPERTY_PREFIX + "Talking";

	public static final String AUDIO_SOURCE_IDENTIFIER_PROPERTY = CONFERENCE_PROPERTY_PREFIX + "AudioSourceIdentifier";
	public static final String VIDEO_SOURCE_IDENTIFIER_PROPERTY = CONFERENCE_PROPERTY_PREFIX + "VideoSourceIdentifier";

	public static final String TOLLFREE_DIAL_STATIC_PROPERTY = CONFERENCE_PROPERTY_PREFIX + "TollFreeDialStatic";
	public static final String TOLL_DIAL_STATIC_PROPERTY = CONFERENCE_PROPERTY_PREFIX + "TollDialStatic";
	public static final String AUX_DIAL_STATIC_PROPERTY = CONFERENCE_PROPERTY_PREFIX + "AuxDialStatic";
	public static final String PASSCODE_STATIC_PROPERTY = CONFERENCE_PROPERTY_PREFIX + "Passcode";
	public static final String MAXIMUM_USERS_PROPERTY = CONFERENCE_PROPERTY_PREFIX + "MaximumConferenceUsers";
	public static final String MAXIMUM_AUDIO_CONFERENCE_USERS_PROPERTY = CONFERENCE_PROPERTY_PREFIX + "MaximumAudioConferenceUsers";
	public static final String MAXIMUM_VIDEO_CONFERENCE_USERS_PROPERTY = CONFERENCE_PROPERTY_PREFIX + "MaximumVideoConferenceUsers";

	public static final String MUTED_VIDEO_PROPERTY = CONFERENCE_PROPERTY_PREFIX + "MutedVideo";
    public static final String VIDEO_LAYOUT_ARRANGEMENT_PROPERTY = CONFERENCE_PROPERTY_PREFIX + "VideoLayoutArrangement";
    
    public static final String PROPERTY_TCSPI_SUPPRESS_SERVICE_ERROR_MSG = CONFERENCE_PROPERTY_PREFIX + "SuppressServiceErrorMsg";

    /**
     * Prefix of a call property whose remaining suffix is a member id; a "true" value marks that
     * member as disconnected.
     */
    public static final String USER_DISCONNECTED_PROPERTY = CONFERENCE_PROPERTY_PREFIX + "UserDisconnected.";
	
    /**
     * System property read when deciding the two-party delayed start. When it is "true", a SIP
     * address that is not on the community's proxy still qualifies.
     */
    public static final String PROPERTY_ALLOW_EXTERNAL_SIP_USE_PT_PT =
    	"tcspi.call.allow_external_sip_use_pt_to_pt";
    
	/**
	 * Capabilities every call reports. A conference document adds its supported features on top of
	 * these; before that, these alone are reported.
	 */
	public static final List<String> IMPLICIT_CAPABILITIES = 
		Arrays.asList(new String[] {"conferenceCall", "connectIncomingCall",
						"getCallProperty", "getParticipantProperty",
						"getParticipantVolume", "leaveCall", "setCallProperty",
						"setModerator", "setParticipantProperty", "telephony"});
	
	// Meeting room ID marking a server-hosted call.
	public static final String PSEUDO_MEETING_ROOM_ID_FOR_SERVER_HOSTED = "*";
	
	/**
	 * When a DialFailure's details end with this text, processServiceError reports it even if
	 * errors would otherwise be suppressed.
	 */
	public static final String MESSAGE_PARTICIPANT_LIMIT_EXCEEDED = "participantLimitExceeded";
	
	
	/**
	 * Transient fields hold runtime links to the controller, listener, service and message
	 * handlers, and are left out when the Properties state is serialized.
	 */
	private transient ConferenceController conferenceController;
	private transient ConferenceControllerListener conferenceControllerListener;

	private String id;
	private String moderatorId;
	private String localUserId;
	/**
	 * Participant state keyed by user id. getParticipant creates entries on demand, so looking up
	 * any id adds it to this map.
	 */
	private final Map participantsById = new HashMap();
	/**
	 * "newMedia,oldMedia" values stored by the invite thread and applied once the participant
	 * reports CONNECTED; access is synchronized on the map itself.
	 */
	private final Map<String, String> participantChangedMedia = new HashMap<String, String>();
	/**
	 * Last ENDPOINT_IS_COMPUTER value seen per participant, read by processParticipantLeft; access
	 * is synchronized on the map itself.
	 */
	private final Map<String, Boolean> participantIsComputer = new HashMap<String, Boolean>();
	/**
	 * Template text, read once from the Conference.template resource and then reused.
	 */
	private String conferenceDocumentText;
	private Properties properties;
	/**
	 * Addresses queued before the call is ready, de-duplicated by participant id; processCallReady
	 * later adds each of them in order.
	 */
	private final List initialAddresses = new ArrayList();
	private transient CreateMessageHandlerAdapter messageAdapter = null;
	private transient CreateMessageHandler messageHandler = null;
	
	private transient TCSPICallServiceProvider service;
	/**
	 * Set once by processCallReady. While it is false, addParticipant only queues addresses.
	 */
	private boolean ready = false;
	
	/**
	 * Null until a conference document arrives, so until then isCapabilitySupported and
	 * getSupportedCapabilities fall back to IMPLICIT_CAPABILITIES.
	 */
	private List<String> callCapabilities = null;
	private final String communityId;	
	private String invitiationMessage = null;
	/**
	 * endCalled and startCalled keep an echoed CallEnded=true from being reported as a remote
	 * termination. joinFromStartCall makes processConferenceReady start the conference only after
	 * start.
	 */
	private boolean endCalled = false;
	private boolean joinFromStartCall = false;
	private boolean startCalled = false;
	/**
	 * Name or id of the first participant without the softphone capability. Non-null blocks the
	 * media-aware dial path and, with an internal provider, ends the call in processCallReady.
	 */
	private String legacyClientIncluded = null;
	
	/**
	 * Local-user properties whose events are held back until callStarted is true. Their stored
	 * values are replayed by processCachedPropertiesWaitingForCallStart.
	 */
	public static final List<String> cachedUntilCallStartedPropertyNames =
		Arrays.asList(new String[] {VOICE_LEVEL_PROPERTY, PARTICIPANT_SILENCED_PROPERTY, PARTICIPANT_SILENCED_VIDEO_PROPERTY});
	
	private static List knownPropertyNames;

	static {
		// Collects the value of every public field of PropertyNamesInternal that can be read
		// statically. setCustomProperties forwards only properties whose names are not in this
		// list; fields that fail to read are skipped.
		Field[] fields = PropertyNamesInternal.class.getFields();
		knownPropertyNames = new ArrayList(fields.length);
		for (int i = 0; i < fields.length; i++) {
			try {
				knownPropertyNames.add(fields[i].get(PropertyNamesInternal.class));
			} catch (Exception e) {
				//not matching type, etc. skip.
			}
		}
	}
	
	private String serviceProviderId = null; 
	/**
	 * Provider id read from the conference document. getRealServiceProviderId switches to it when
	 * more than two users are expected or present.
	 */
	private String promoteServiceProviderId  = null;

	/**
	 * Used when the properties carry no ExpectedConferenceUsers value.
	 */
	private int expectedUsers = 2;
	/**
	 * Raised for each successful invite or dial once the call is ready, and lowered on removal
	 * without going below zero.
	 */
	private int currentParticipantCount = 0;
	private int mediaFlag = MEDIA_AUDIO;
	
	private String meetingRoomId = null;

	private String encryptionKey = null;


	/**
	 * Null until it is set from the conference document, or from the EncryptionKey call property
	 * when the call becomes ready or the start is delayed.
	 */
	public String getEncryptionKey() {
		return encryptionKey;
	}
	/**
	 * Serializes dial-response handling with participant property processing, so that the
	 * callStarted decision and the replay of held properties do not interleave with incoming
	 * property changes.
	 */
	private Object lockProcessParticipantProperty = new Object();
	private boolean rejected = false;
	/**
	 * Starts as true and is cleared only when the ConferenceServerInstalled property is exactly
	 * "true"; while it is true, addParticipant uses the plain dial.
	 */
	private boolean usingLegacyServer = true;		
	private boolean sipConference = false;
    private boolean shouldSuppressServiceErrorsIfDisconnected = false;
	/**
	 * callWaitingOnDocument and documentReceived let processCallReady run only after both the
	 * Available property and the conference document have arrived, whichever comes first.
	 */
	private boolean callWaitingOnDocument = false;
	private boolean documentReceived = false;
	/**
	 * Participant whose video is shown at the moment; a layout update from another participant
	 * hides this one first.
	 */
	private String remoteVideoParticipantId = null;
	/**
	 * Set once any invited address is not a SIP URI, and never cleared; it also disables the
	 * trunking check in isSIPTrunkingCall.
	 */
	private boolean isTelephoneCall = false;
	private boolean isSIPTrunkingCall = false;
	/**
	 * Invite-accepted events held until the call is ready. The list is created only on the delayed
	 * two-party start path.
	 */
	private ArrayList<CallEvent> delayedCallEvents = null;
	/**
	 * True while a two-party call waits for the remote party's invite response before the
	 * conference is started.
	 */
	private boolean delayCreateConference = false;
	/**
	 * Once an error event is dispatched, shouldSuppress holds back later errors unless a special
	 * case overrides it. start resets it.
	 */
	private boolean serviceErrorDelivered = false;
	/**
	 * Set by leave when the local user's DISCONNECTED state must arrive before the conference is
	 * left.
	 */
	private boolean awaitDiscBeforeLeavePlace = false;
	/**
	 * start or join set callStartPending, and the first dial response or service error clears it.
	 * If the local user is already connecting or connected at that moment, callStarted becomes
	 * true. Otherwise delayCallStartedUntilConnecting defers the start to the next local
	 * CONNECTING change.
	 */
	private boolean callStartPending = false;
	private boolean callStarted = false;
	private boolean delayCallStartedUntilConnecting = false;
	private STSession stSession = null;
	
	/**
	 * Reads the place id, moderator, provider, expected users, media flag, server flag and meeting
	 * room from the properties. Integer.valueOf throws NumberFormatException if
	 * ExpectedConferenceUsers or CallMedia is not a number. When a place monitor exists, its
	 * controller is reused and the listener is not registered here; otherwise a new controller is
	 * created and the listener is registered on it at once.
	 */
	public Call(STSession stSession, String localUserId, String communityId, List initialAddresses, Properties properties, TCSPICallServiceProvider service)
	{
		this.stSession = stSession;
		this.id = properties.getProperty("placeId");
		this.moderatorId = properties.getProperty("moderatorId");
		this.localUserId = localUserId;
		this.communityId = communityId;
        this.serviceProviderId = properties.getProperty("ServiceProviderId");
		this.service = service;

		if (properties.containsKey("ExpectedConferenceUsers")) {
			expectedUsers = Integer.valueOf(properties.getProperty("ExpectedConferenceUsers"));
		}

		if (properties.containsKey("CallMedia")) {
			mediaFlag = Integer.valueOf(properties.getProperty("CallMedia"));
		}
		
		if (properties.containsKey("ConferenceServerInstalled")) {
			// Any value other than exactly "true" leaves the legacy flag set; since equals is case
			// sensitive, "TRUE" also counts as legacy.
			usingLegacyServer = ! properties.getProperty("ConferenceServerInstalled").equals(Boolean.toString(true));					
		}
		
		meetingRoomId = properties.getProperty("MeetingRoomId");

		if (logger.isLoggable(Level.FINE)) {
			logger.fine(LogMessages.Call_30 + moderatorId);
		}
		
		if ( initialAddresses != null)
		{
			StringWriter sw = null;
			PrintWriter pw = null;
			if ( logger.isLoggable(Level.FINER) )
			{
				sw = new StringWriter();
				pw = new PrintWriter(sw);
			}
			for ( int i = 0; i < initialAddresses.size(); i++)
			{
				// The duplicate check runs against the list being built, so a later address with
				// the same participant id is dropped and the first one is kept.
				Address address = (Address) initialAddresses.get(i);
				//check participant is not already added
				if ( !participantAlreadyAdded(address) )
				{
					this.initialAddresses.add(address);
					if ( pw != null ) 
						pw.println("initialAddresses[" + i + "]=" + address );

				}
			}
			if ( pw != null ) 
				logger.finer(sw.toString());
			
			// Runs after the list is filled, because isSIPTrunkingCall scans this.initialAddresses
			// rather than its argument.
			isSIPTrunkingCall = isSIPTrunkingCall(initialAddresses);
		}
		// An incoming call event overrides the trunking decision: the call is trunking only for an
		// internal provider receiving a telephone call.
		if ( properties.containsKey("incomingCallEvent") )
		{
			Object object = properties.get("incomingCallEvent");
			if ( object != null && object instanceof IncomingCallEvent )
				isSIPTrunkingCall = service.isInternalServiceProviderId( serviceProviderId) && ((IncomingCallEvent) object).isTelephoneCall();
			
		}
		
		this.properties = properties;
		
		conferenceControllerListener = new ConferenceControllerHandler();
		
		// A monitor already watching this place supplies its controller, so the call shares that
		// controller rather than creating another.
		PlaceMonitor placeMonitor = service.getPlaceMonitor(getId());
		
		if ( placeMonitor != null )
		{
			if (logger.isLoggable(Level.FINE))
				logger.logp(Level.FINE, CNAME, "Call ctor", "Found PlaceMonitor for Id " + getId() + ". Going to use its PlacesConferenceController");

			// Get the conference controller from the Place Monitor
			conferenceController = placeMonitor.getConferenceController();
		}
		else
		{
			conferenceController = new PlacesConferenceController(stSession);
			// Associated listener with newly created conferencecontroller
		    conferenceController.addConferenceControllerListener(conferenceControllerListener);
		}
	}
	
	/**
	 * Calls compare by place id only; when this call's id is null, equals returns false.
	 */
	@Override
	public boolean equals(Object obj)
	{
		boolean b = false;
		if (id != null && obj instanceof Call)
		{
			b = id.equals(((Call) obj).getId());

		}
		return b;
	}

	/**
	 * Matches equals for non-null ids; with a null id it falls back to the Hashtable hash of the
	 * stored properties.
	 */
	@Override
	public int hashCode()
	{
		int hash;
		if (id != null)
		{
			hash = id.hashCode();
		}
		else
		{
			hash = super.hashCode();
		}
		return hash;
	}

	public int getMediaFlag() {
		return mediaFlag;
	}
	
	public int getExpectedUsers() {
		return expectedUsers;
	}
	
	/**
	 * Before the call is ready this is the number of queued addresses; afterwards it is the
	 * running count kept by addParticipant and the remove methods.
	 */
	public int getParticipantCount() {
		int count = initialAddresses.size();
		
		if (isReady()) {
			count = currentParticipantCount;
		}
		
		return count;
	}
	
	/**
	 * When no moderator was configured, the first participant whose echoed role is the moderator
	 * role is taken and cached. If several claim the role, HashMap iteration order decides.
	 */
	public String getModeratorId() {
		if (moderatorId == null) {
			for (Iterator iterator = participantsById.keySet().iterator(); iterator.hasNext();) {
				String participantId = (String) iterator.next();
				Participant participant = (Participant) participantsById.get(participantId);
				String role = participant.getProperty(ROLE_PROPERTY);
				if (role != null && role.equals(MODERATOR_USER_ROLE)) {
					moderatorId = participantId;
					break;
				}
			}
		}
		
		return moderatorId;
	}
	
	public String getMeetingRoomId() {
		return meetingRoomId;
	}

    public boolean getShouldSupressServiceErrorsIfDisconnected()
	{
    	return shouldSuppressServiceErrorsIfDisconnected;
	}
	/**
	 * checks whether any online remote client is older than 8.5
	 */
	public boolean isCallingPre85clients()
	{
		// Only online, internal, non-telephone people are checked. getClientVersionNumber turns
		// their version capability into a number, and a missing or unparsable value gives 0, which
		// counts as older.
		boolean result = false;
		
		Iterator iterator = initialAddresses.iterator();
		while ( ! result && iterator.hasNext() )
		{
			Address address = (Address) iterator.next();
			PersonInternal person = PeopleUtil.getPerson(address.getParticipantId(), address.getCommunityId());
			if ( ! address.isOffline() && ! person.isExternal() && ! person.isTelephoneNumber() )
			{
				String versionStr = person.getCapablityValue("com.ibm.st.cap.prodVersion");
				int clientVersionNumber = getClientVersionNumber(versionStr);
				if ( logger.isLoggable(Level.FINEST) )
					logger.logp(Level.FINEST, CNAME, "start", "clientVersion String for " +
							address.getParticipantId() + " is " + versionStr
							+ ", clientVersion number is " + clientVersionNumber);
				// For example, "8.0.2,tag" gives 802, which is below 850, so the loop stops with
				// true.
				if ( clientVersionNumber < 850 )
			    {
			    	result = true;
			    }
			}
		}
		return result;
	}
	


    /**
     * @return true if a remote client can receive a telephony invite
     */
	public boolean canReceiveTelephonyInvite()
	{
		// The local person is skipped. The loop stops at the first remote person who can receive a
		// telephony invite, so the result is true if any of them can.
		boolean result = false;
		
		Iterator iterator = initialAddresses.iterator();
		while ( ! result && iterator.hasNext() )
		{
			Address address = (Address) iterator.next();
			PersonInternal person = PeopleUtil.getPerson(address.getParticipantId(), address.getCommunityId());
			
			if ( ! person.equals(PeopleUtil.getLocalPerson(address.getCommunityId())) )
			{
				result = TelephonyCoreUtil.canReceiveTelephonyInvite(person, communityId);
				if ( logger.isLoggable(Level.FINEST) )
					logger.logp(Level.FINEST, CNAME, "start", "client can receive invite  " +
							address.getParticipantId() + " is " + result);
			}
		}
		return result;
	}
	
	/**
	 * Resets the start flags, then picks a path. When some remote client is older and can receive
	 * an invite, the place is created through a chat create message; otherwise the conference is
	 * joined directly. Either way joinFromStartCall is set, so processConferenceReady will start
	 * the conference once the controller reports ready.
	 */
	public void start()
	{
		if (logger.isLoggable(Level.FINE))
		{
			if (logger.isLoggable(Level.FINE)) {
                logger.fine(LogMessages.Call_31 + getId());
            }
		}
		
		// The reset makes a restarted call wait for a new dial response before held properties are
		// released.
		callStarted = false;
		delayCallStartedUntilConnecting = false;
		callStartPending = true;

		if ( logger.isLoggable(Level.FINER) )
			logger.logp(Level.FINER, CNAME, "start", "Set callStartPending to true, callStarted to false, delayCallStartedUntilConnecting to false");

		serviceErrorDelivered = false;
		boolean supportsTelephonyInvite = isCallingPre85clients() && canReceiveTelephonyInvite();
		
		if ( supportsTelephonyInvite )
		{
			// Builds the place title. One other participant gives their name; more give a count
			// that includes the local user, so three remote addresses yield a title for 4. With no
			// local user id, or no other participant, the title stays empty.
			String otherParticipantName = "";
			int count = 0;
			if ( localUserId != null )
			{
				for (int i = 0; i < initialAddresses.size(); i++)
				{
					Address address = (Address) initialAddresses.get(i);
					if ( ! address.getParticipantId().equals(localUserId) )
					{
						//get first name
						if ( count == 0 )
						{
							otherParticipantName = address.getParticipantName();
						}
						count += 1;
					} 
				}
			}
			
			String name = "";
			if ( count > 0 )
			{
				if ( count > 1 )
					name = NLS.bind(Messages.title_call_with_n_participants,
							Integer.toString(count+1) );
				else
					name = NLS.bind(Messages.title_call_with, otherParticipantName);
			}
			
            // The handler and adapter must exist before the create message is posted, because the
            // adapter registers for messages in its constructor. The success handler later calls
            // joinConference.
            this.messageHandler = new CreateMessageHandler();
            this.messageAdapter = new CreateMessageHandlerAdapter(messageHandler);

			//join place via chat.
			joinPlaceViaChat( getId(), getCommunityId(), name, null);
			joinFromStartCall = true;

		}
		else
		{
			joinFromStartCall = true;
			if ( logger.isLoggable(Level.FINER) )
				logger.logp(Level.FINER, CNAME, "start", "Calling joinConference");
			conferenceController.joinConference(getId());
		}
		
	}
	/**
	 * Joins the conference of an existing place.
	 */
	synchronized public void join()
	{
		// With a meeting room and a place monitor, the listener is attached to the shared
		// controller, the monitor stops listening, and a snapshot is requested instead of a new
		// join. Otherwise joinConference is called. If a failure happens after the monitor was
		// found, placeMonitor stays set, so the snapshot path is still taken.
		if ( logger.isLoggable(Level.FINE) )
			logger.fine(LogMessages.Call_32 + getId()); 
		
		callStartPending = true;
		callStarted = false;
		delayCallStartedUntilConnecting = false;

		if ( logger.isLoggable(Level.FINER) )
			logger.logp(Level.FINER, CNAME, "join", "Set callStartPending to true, callStarted to false, delayCallStartedUntilConnecting = false");

		PlaceMonitor placeMonitor = null;
		if ( meetingRoomId != null )
		{
			if ( logger.isLoggable(Level.FINE) )
				logger.logp(Level.FINE, CNAME, "join", "Call is part of meeting. Will attemp to stop PlaceMonitor if any");

			try {
				placeMonitor = service.getPlaceMonitor(getId());
				
				if ( placeMonitor != null )
				{
					if ( logger.isLoggable(Level.FINE) )
						logger.logp(Level.FINE, CNAME, "join", "Found PlaceMonitor for Id " + getId() + ". Will tell it to stop listening");

					conferenceController.addConferenceControllerListener(conferenceControllerListener);
					
					placeMonitor.stopListening();
				}
			} catch (Throwable e)
			{
				logger.logp(Level.SEVERE, CNAME, "join", e.getMessage(), e);
			}
		}

		if ( placeMonitor == null )
		{
			if ( logger.isLoggable(Level.FINER) )
				logger.logp(Level.FINER, CNAME, "join", "Calling joinConference");
			conferenceController.joinConference(getId());
		}
		else
		{
			if ( logger.isLoggable(Level.FINER) )
				logger.logp(Level.FINER, CNAME, "join", "Calling sendSnapshot");
			((PlacesConferenceController) conferenceController).sendSnapshot();
		}
	}
	
	/**
	 * A moderator hangs up every known participant; anyone else hangs up only themselves. Then
	 * CallEnded is set to true, the invitation info is cleared, and leave runs with the controller
	 * still reachable. endCalled is set first, so the echoed CallEnded=true is not reported as a
	 * remote termination.
	 */
	public void end()
	{
		if (logger.isLoggable(Level.FINE))
			logger.logp(Level.FINE, CNAME, "end", "end call called for placeId " + getId());

		if ( isModerator() )
		{
			removeParticipants( new ArrayList(participantsById.keySet()) );
		}
		else
		{
			removeParticipant(this.localUserId);
		}
		
		endCalled = true;
		
		setProperty(CALL_ENDED_PROPERTY, "true");
		setProperty("ConferenceInvitationInfo", "");
		leave();
	}

	/**
	 * Only records the flag, which isRejected reports.
	 */
	public void reject()
	{
		rejected = true;
	}
	
	public boolean isRejected()
	{
		return rejected;
	}
	
	public boolean isReady() {
		return ready;
	}

    /**
     * Reads the echoed pause state of the local participant, creating that participant's entry if
     * it is missing.
     */
    public boolean isPaused() {
	    return isParticipantPaused(this.localUserId);
    } 

	public String getId()
	{
		return id;
	}

	public String getCommunityId()
	{
		return communityId;
	}
	
	public String getInvitiationMessage()
	{
		return invitiationMessage;
	}
	
	public String getServiceProviderId()
	{
		return serviceProviderId;
	}

	/**
	 * For example, with a promote id set and three users expected, the promote id is returned;
	 * with two expected and two participants, the configured id is returned. An empty promote id
	 * never causes a switch.
	 */
	public String getRealServiceProviderId()
	{
		String serviceProviderId = getServiceProviderId();
		if (promoteServiceProviderId != null 
				&& !promoteServiceProviderId.equals("")
				&& (getExpectedUsers() > 2 || getParticipantsById().size() > 2))
		{

			serviceProviderId = promoteServiceProviderId;
		}

		return serviceProviderId;
	}


	
	/**
	 * Normal leave: the controller is reachable and the place has not been left.
	 */
	public void leave()
	{
		leave(true, false);
	}
	
	/**
	 * Resets the start flags, drops the local moderator role, and resumes a paused local user
	 * before letting go of the controller. With a place monitor, the monitor takes over listening
	 * and gets a snapshot when reachable. Without one, a reachable controller waits for the local
	 * DISCONNECTED before leaving; otherwise the conference is left at once. An unreachable
	 * controller also stops monitoring of the call.
	 */
	public void leave(boolean canCommunicate, boolean placeLeft )
	{
		if (logger.isLoggable(Level.FINE))
			logger.logp(Level.FINE, CNAME, "leave", "leave called for placeId " + getId() + ", canCommunicate=" + canCommunicate + ", placeLeft=" + placeLeft);
		callStarted = false;
		delayCallStartedUntilConnecting = false;
		if ( logger.isLoggable(Level.FINER) )
			logger.logp(Level.FINER, CNAME, "leave", "Set callStarted to false, delayCallStartedUntilConnecting to false");

		// The local user always gives up the moderator role on leaving, whatever role it held.
		setParticipantProperty(this.localUserId, ROLE_PROPERTY, PARTICIPANT_USER_ROLE);
		if (this.isParticipantPaused(this.localUserId)) {
			resume();
		}
		
		PlaceMonitor placeMonitor = service.getPlaceMonitor(getId());
		if ( placeMonitor != null )
		{
			if (logger.isLoggable(Level.FINE))
				logger.logp(Level.FINE, CNAME, "leave", "Found PlaceMonitor, going to switch listeners for place with Id " + getId());
			//start using the placeMonitor listener
			if ( canCommunicate )
				placeMonitor.resumeListening();
			//stop listening on this call
			conferenceController.removeConferenceControllerListener(conferenceControllerListener);

			if ( canCommunicate )
				((PlacesConferenceController) conferenceController).sendSnapshot();
        }
		else if ( canCommunicate && ! placeLeft )
        {
			if (logger.isLoggable(Level.FINE))
				logger.logp(Level.FINE, CNAME, "leave", "Setting awaitDiscBeforeLeavePlace to true for " + this.localUserId + ". Will leave place when receive DISCONNECTED property"); 
        	// processParticipantPropertyChanged completes this leave when the local CONNECTION
        	// property becomes DISCONNECTED.
        	awaitDiscBeforeLeavePlace = true;	
        }
		else
        {
			if (logger.isLoggable(Level.FINE))
				logger.logp(Level.FINE, CNAME, "leave", "Place left or lost communication for " + this.localUserId + ". Will leave conference now"); 
			awaitDiscBeforeLeavePlace = false;
        	conferenceController.removeConferenceControllerListener(conferenceControllerListener);
        	conferenceController.leaveConference();	
        }
		
		if ( placeMonitor != null && ! canCommunicate)
		{
			if (logger.isLoggable(Level.FINE))
				logger.logp(Level.FINE, CNAME, "leave", "Found PlaceMonitor but can't communicate, going to stop the monitoring");
			service.stopMonitoringCall(getId(), false, true);
		}
	}
	
	/**
	 * Only sends the lock state. callLocked or callUnlocked is dispatched, and any place monitor
	 * updated, when the controller echoes the property back.
	 */
	public void lock()
	{
		setProperty(CALL_LOCKED_PROPERTY, "true");
	}

	public void unlock()
	{
		setProperty(CALL_LOCKED_PROPERTY, "false");
	}
	
    /**
     * Pause and resume are participant properties of the local user; their events come from the
     * echoed values.
     */
    public void pause() 
    {
		setParticipantProperty(this.localUserId, PARTICIPANT_PAUSE_PROPERTY,
			PARTICIPANT_PAUSED);
    }

    public void resume() 
    {
		setParticipantProperty(this.localUserId, PARTICIPANT_PAUSE_PROPERTY,
			PARTICIPANT_RESUMED);
    }

	
	public void setMediaFlag(int mediaFlag)
	{
		this.mediaFlag = mediaFlag;
	}
	
	public void setInvitiationMessage(String invitiationMessage)
	{
		this.invitiationMessage = invitiationMessage;
	}

	/**
	 * Mutes the whole call. When the media flag includes video, the video mute property gets the
	 * same value: mediaFlag 3 sets both properties, mediaFlag 1 only the audio one.
	 */
	public void setMute(boolean on)
	{
		if (on)
		{
			setProperty(CALL_MUTED_PROPERTY, CALL_MUTED);
			if ( (mediaFlag & MEDIA_VIDEO) != 0  )
				setProperty(MUTED_VIDEO_PROPERTY, CALL_MUTED);
		}
		else
		{
			setProperty(CALL_MUTED_PROPERTY, CALL_UNMUTED);
			if ( (mediaFlag & MEDIA_VIDEO) != 0  )
				setProperty(MUTED_VIDEO_PROPERTY, CALL_UNMUTED);
		}
	}

	/**
	 * Set the value of the call for the specified property.
	 * 
	 * @param property the property to be set on the call
	 * @param value the value to be set for the call property 
	 */
	@Override
	public Object setProperty(String property, String value)
	{
		// Nothing is stored locally. Names without the conference prefix are mapped, the current
		// local value is read to be returned, and the new value is sent to the controller. A null
		// value is ignored and returns null. The local table changes only when
		// processCallPropertyChanged receives the echo.
		if (logger.isLoggable(Level.FINE))
			logger.log(Level.FINE, NLS.bind(LogMessages.Call_33,
							new Object[] { getId(), property, value }));

		String oldValue = null;
		if (value != null)
		{
			
			if ( ! property.startsWith(CONFERENCE_PROPERTY_PREFIX) )
				property = mapPropertyName(property);
			
			if (oldValue == null)
			{
				oldValue = getProperty(property);
			}
			conferenceController.setConferenceProperty(property, value, APPLICATION_PUBLIC_PROPERTY_TYPE);

		}
		return oldValue;
	}

	/**
	 * Only "AutoMute" is mapped, to CALL_AUTO_MUTE_PROPERTY; any other name passes through
	 * unchanged and is sent as given.
	 */
	protected String mapPropertyName(String property) {
		String newValue = property;
		
		if (property.equals("AutoMute")) {
			newValue = CALL_AUTO_MUTE_PROPERTY;
		}
		
		if (logger.isLoggable(Level.FINE)) {
			logger.log(Level.FINE, new StringBuilder("Mapped result for ").append(property).append(" is ")
					.append(newValue).toString());
		}
		
		return newValue;
	}


	/**
	 * Returns the last echoed value. An unknown participant is created empty, so the result is
	 * null rather than an error; a null or blank id throws.
	 */
	public String getParticipantProperty(String participantId, String property)
	{
		Participant participant = getParticipant(participantId);
		String value = participant.getProperty(property);
		return value;
	}

	/**
	 * Both overloads only send the request; the local Participant changes when the controller
	 * echoes the change.
	 */
	public void setParticipantProperty(String participantId, String property, String value)
	{
		conferenceController.setUserProperty(participantId, property, value, APPLICATION_PUBLIC_PROPERTY_TYPE);
	}

	public void setParticipantProperty(List participantIds, String property, String value)
	{
	    
	    conferenceController.setUserProperty( participantIds, property, value, APPLICATION_PUBLIC_PROPERTY_TYPE);
	}

	/**
	 * Parses the echoed voice level. new Double throws if no level has been received yet or the
	 * value is not numeric.
	 */
	public double getParticipantVolume(String participantId)
	{
		Double value = new Double(getParticipantProperty(participantId, VOICE_LEVEL_PROPERTY));
		return value.doubleValue();
	}

	/**
	 * Sends the level as its decimal string, so 0.5 becomes "0.5".
	 */
	public void setParticipantVolume(String participantId, double volume)
	{
		setParticipantProperty(participantId, VOICE_LEVEL_PROPERTY, volume + "");
	}

	/*
	 * Self-mutes the local user; other participants are silenced if the local user is moderator.
	 */
	public void muteParticipant(String participantId, boolean on) throws InvalidOperationException
	{
		// For the local user this is a self mute. For anyone else it is a silence, which is
		// skipped quietly when the local user is not the moderator, so the exception declared here
		// is not raised through this path.
		if (logger.isLoggable(Level.FINER))
		{
			logger.logp(Level.FINER, CNAME, "muteParticipant", "muteParticipant called with muted=" + on);
		}

		if ( this.localUserId.equals(participantId) )
		{
			if (on)
	    	{
	    		setParticipantProperty(participantId, PARTICIPANT_MUTED_PROPERTY, PARTICIPANT_SELF_MUTED);
	    	}
	    	else
	    	{
	    		setParticipantProperty(participantId, PARTICIPANT_MUTED_PROPERTY, PARTICIPANT_UNMUTED);
	    	}

		}
		else
		{
			if(isModerator()) {
			    silenceParticipant(participantId, on);
			}
		}
	}
	
	/**
	 * Silences audio and video together with the same value; only the configured moderator may do
	 * this.
	 */
	public void silenceParticipant(String participantId, boolean on) throws InvalidOperationException
	{
		if (logger.isLoggable(Level.FINER))
		{
			logger.logp(Level.FINER, CNAME, "silenceParticipant", "silenceParticipant called with muted=" + on);
		}
		
	    if (isModerator()){
	    	if (on)
	    	{
	    		setParticipantProperty(participantId, PARTICIPANT_SILENCED_PROPERTY, PARTICIPANT_SILENCED);
	    		setParticipantProperty(participantId, PARTICIPANT_SILENCED_VIDEO_PROPERTY, PARTICIPANT_SILENCED);
	    	}
	    	else
	    	{
	    		setParticipantProperty(participantId, PARTICIPANT_SILENCED_PROPERTY, PARTICIPANT_UNSILENCED);
	    		setParticipantProperty(participantId, PARTICIPANT_SILENCED_VIDEO_PROPERTY, PARTICIPANT_UNSILENCED);
	    	}
	    } else {
			throw new InvalidOperationException(Errors.moderator_only);
	    }
	}

	/**
	 * Requires the controller to be a PlacesConferenceController. The enums are passed as their
	 * flags, so STOP with VIDEO sends 1 and 2.
	 */
	public void mediaControl(String participantId, MediaControlAction action, MediaType type)
	throws InvalidOperationException {
		((PlacesConferenceController) conferenceController).mediaControl(participantId, action.getActionFlag(), type.getTypeFlag());
	}
	
	/**
	 * Add the participant to the call.  This would be called by those joining the call.
	 * 
	 * @param address the address of the participant to be added to the call.
	 */
	public void addParticipant(Address address)
	{
		// Before the call is ready the address is only queued. Once ready, a telephony invite is
		// tried first. On NOT_INVITED the address is dialed when it is the local user (unless the
		// two-party start is delayed), when the call has no meeting room, or when an external
		// provider is used and the address is offline. ERROR leaves the participant undialed.
		if (logger.isLoggable(Level.FINER))
			logger.logp(Level.FINER, CNAME, "addParticipant",  "Adding participant " + address);

		if ( isReady() )
		{
			int status = INVITE_PARTICIPANT_ERROR;

			// Clears a media change left from an earlier invite of this participant, so a stale
			// value is not applied on connect.
			synchronized (participantChangedMedia) {
				participantChangedMedia.remove(address.getParticipantId());
			}			

			// An exception during the invite is logged and leaves status at ERROR, so nothing is
			// dialed and the count is unchanged.
			try {
				status = inviteParticipant(address);
			} catch ( Throwable t )
			{
				if ( logger.isLoggable(Level.WARNING) )
					logger.log(Level.WARNING, t.getMessage(), t);
			}
			if ( status == INVITE_PARTICIPANT_INVITED)
			{
				//Added client participant
				//increment currentParticipantCount
				currentParticipantCount += 1;
			}
			else if ( status == INVITE_PARTICIPANT_NOT_INVITED)
			{
       			// On the delayed two-party start, the local user is dialed later by
       			// processCallReady, so neither the dial nor the count happen now.
       			boolean delayingConference = false;
       			if ( delayCreateConference && address.getParticipantId().equals(localUserId) )
       				delayingConference = true;
       			
       			// && binds tighter than ||, so this reads as (local user and not delayed) or no
       			// meeting room or (external provider and offline address).
       			if ( address.getParticipantId().equals(localUserId) && ! delayingConference 
    					|| meetingRoomId == null 
    					|| usingExternalServiceProvider() && address.isOffline() )
			    {
					if ( ! delayingConference )
					{
						PersonInternal person = PeopleUtil.getPerson(address.getParticipantId(), address.getCommunityId());
						String role = PARTICIPANT_USER_ROLE; 
						// Only the configured moderator is dialed with the moderator role;
						// everyone else gets the participant role.
						if (moderatorId != null && moderatorId.equals(address.getParticipantId()) )
						{ 
							if (logger.isLoggable(Level.FINE))
								logger.log(Level.FINE, NLS.bind(LogMessages.Call_37, address.getParticipantId()));
							role = MODERATOR_USER_ROLE;
						}

						boolean ourSip = false;
						String addrUri = address.getAddressUri();
						String origAddrUri = addrUri;
						// ourSip marks an address on this community's SIP proxy, or any address on
						// a trunking call; only such addresses can take the media-aware dial
						// below.
						if( isSipUri( addrUri) && isUriRegisteredWithOurProxy(addrUri) )
						{
							//for the local user on a SIP trunk call, set in-call presence
							if ( address.getParticipantId().equals(localUserId) && isSIPTrunkingCall )
							{
								AwarenessService as = (AwarenessService) stSession.getCompApi("com.lotus.sametime.awareness.AwarenessComp");
								// Attribute 400 with value "5" is set for the local user on a
								// trunking call and removed again in removeParticipant.
								as.changeMyAttr( new STExtendedAttribute(400,  new String("5")) );
								if (logger.isLoggable(Level.FINER))
								logger.logp(Level.FINER, CNAME, "addParticipant", "For SUT Lite calls setting presence from the client code for participant " +
												localUserId + " using telephony URI=" + addrUri + " is SIP trunk call value :" + isSIPTrunkingCall);
							}
							ourSip = true;
							//for SIPTrunkCall and if moderator, get the telephone alias
							if ( isSIPTrunkingCall && address.getParticipantId().equals(localUserId) && role.equals(MODERATOR_USER_ROLE) )
							{
								// For the moderator on a trunking call the dial uses the person's
								// telephone alias; a null alias or an exception restores the
								// original URI.
								try
								{
									addrUri =  service.getTelephoneAlias(person, isSIPTrunkingCall);
									if ( addrUri != null )
									{
										if (logger.isLoggable(Level.FINER))
											logger.logp(Level.FINER, CNAME, "addParticipant", "For outbound SIP Trunking call by participant " +
												localUserId + " using telephony URI=" + addrUri);
									}
									else
										addrUri = origAddrUri;
								} catch(Exception e)
								{
									addrUri = origAddrUri;
									logger.logp(Level.WARNING, CNAME, "addParticipant", e.getMessage(), e);
								}
							}
						}
						else if ( isSIPTrunkingCall )
						{
							ourSip = true;
						}
						// a number's passcode (a typed number;postd=passcode) goes in the dial string, for the bridge to send once the number answers
						Object passcode = person.getData("phonePasscode"); //$NON-NLS-1$
						// For example, addrUri "tel:N" with passcode P becomes "tel:N;postd=P",
						// and processAddressURI then strips "tel:" before dialing.
						if ( passcode != null )
							addrUri += ";postd=" + passcode; //$NON-NLS-1$
						

						if (logger.isLoggable(Level.FINE))
						    logger.logp(Level.FINE, CNAME, "addParticipant", "Going to determine which Dial method to use: " +	//$NON-NLS-1$
							    "legacyClientIncluded=" + legacyClientIncluded + ", usingLegacyServer=" + //$NON-NLS-1$ //$NON-NLS-2$
							    usingLegacyServer + ", sipConference=" + //$NON-NLS-1$
							    sipConference + ", ourSip=" + ourSip + ", isSIPTrunkingCall=" + isSIPTrunkingCall+ ", addrUri=" + addrUri); //$NON-NLS-1$
	
						// The media-aware dial, which carries mediaFlag, needs all of these: a
						// PlacesConferenceController, an internal person or a trunking call, no
						// legacy client, a non-legacy server, a SIP-controlled conference, and an
						// ourSip address. Every other case uses the plain dial and reports a
						// non-computer endpoint.
						if (conferenceController instanceof PlacesConferenceController
							&& (!person.isExternal() || isSIPTrunkingCall)
							&& (legacyClientIncluded == null && !usingLegacyServer && sipConference && ourSip))
						{
						    // Only the local user can be marked as a computer endpoint, and the
						    // flag is written on the local participant before the dial.
						    boolean isComputer = address.getParticipantId().equals(localUserId) && service.isComputer(addrUri);
							setParticipantProperty(this.localUserId, ENDPOINT_IS_COMPUTER, Boolean.toString(isComputer));
							((PlacesConferenceController) conferenceController).dial(
								address.getParticipantId(), address.getParticipantName(),
								processAddressURI(addrUri),
								role,
								address.getParticipantId().equals(localUserId) ?
										DEFAULT_DIAL_MODE : PROMPT_DIAL_MODE, mediaFlag);
						}
						else
						{
							setParticipantProperty(this.localUserId, ENDPOINT_IS_COMPUTER, Boolean.FALSE.toString());
							conferenceController.dial(address.getParticipantId(), address.getParticipantName(),
								processAddressURI(addrUri),
								role,
								address.getParticipantId().equals(localUserId) ?
									DEFAULT_DIAL_MODE : PROMPT_DIAL_MODE);
						}
						
						//increment currentParticipantCount
						currentParticipantCount += 1;
					} 
				}
			}
		} else {
			if ( ! participantAlreadyAdded(address) )
				this.initialAddresses.add(address);
		}
	}

	/**
	 * Remove the specified participant from the call.
	 * 
	 * @param participantId the id of the participant that is to be removed from the call.
	 */
	public void removeParticipant(String participantId)
	{
		// Hangs up first. For the local user it then removes the trunking presence attribute and
		// drops the moderator role. The running count drops by one only when the call is ready and
		// the id is known or is the local user, and it never goes below zero.
		conferenceController.hangupUser(participantId);
		if ( participantId.equals(localUserId) )
		{
			if ( isSIPTrunkingCall )
			{
				AwarenessService as = (AwarenessService) stSession.getCompApi("com.lotus.sametime.awareness.AwarenessComp");
				as.removeMyAttr(400);
				if (logger.isLoggable(Level.FINER))
					logger.logp(Level.FINER, CNAME, "removeParticipant", "For SUT Lite calls removing presence from the client code for participant " +
						localUserId + " is SIP trunk call value :" + isSIPTrunkingCall);
			}
			setParticipantProperty(this.localUserId, ROLE_PROPERTY, PARTICIPANT_USER_ROLE);
		}
		
		Participant participant = (Participant) participantsById.get(participantId);
		if ( isReady() && ( participant != null || this.localUserId.equals(participantId) ) )
		{
			// Either a client participant to be removed or the localUser can be removed only if Call is ready
			if ( currentParticipantCount > 0 )
				currentParticipantCount -= 1;
		}
	}
	
	/**
	 * Remove a list of participants from the conference 
	 * @param participantIds a list containing the particpant ids of the
	 * 	participants to be removed from the call.
	 */
	public void removeParticipants(List participantIds)
	{
		// Subtracts the list size from the running count when ready, clamping at zero: 5 minus 3
		// gives 2, while 3 minus 3 or 2 minus 3 gives 0.
		conferenceController.hangupUsers(participantIds);
		
		if ( isReady() )
		{
			int participantsCount = participantIds.size();
			if ( (currentParticipantCount - participantsCount) > 0 )
				currentParticipantCount -= participantsCount; // remove list of participants from Call only if Call is Ready
			else
				currentParticipantCount = 0;
		}
		
	}
	
	/**
	 * An address counts as legacy unless its person is external or supports the softphone
	 * capability; the detail message is built only when FINE logging is on.
	 */
	protected boolean isLegacyClient( Address address ) {
		PersonInternal person = PeopleUtil.getPerson(address.getParticipantId(), address.getCommunityId());
		boolean result = true;
		
		if (person.isExternal() || person.isCapabilitySupported("com.ibm.st.capSoftphone") ) {
			result = false;
		} else {
			if (logger.isLoggable(Level.FINE)) {
				StringBuffer sb = new StringBuffer();
				sb.append("Legacy client detected for addr="); //$NON-NLS-1$
				sb.append(address);
				sb.append(" unsupported capability="); //$NON-NLS-1$
				sb.append("com.ibm.st.capSoftphone");
				sb.append(" person.getId()="); //$NON-NLS-1$
				sb.append(person.getId());
				sb.append(" person.getName()="); //$NON-NLS-1$
				sb.append(person.getName());
				sb.append(" person.getDisplayName()="); //$NON-NLS-1$
				sb.append(person.getDisplayName());
				sb.append(" person.getContactId()="); //$NON-NLS-1$
				sb.append(person.getContactId());
				sb.append(" person.getCommunityId()="); //$NON-NLS-1$
				sb.append(person.getCommunityId());
				sb.append(" person.getGatewayCommunity()="); //$NON-NLS-1$
				sb.append(person.getGatewayCommunity());
				logger.logp(Level.FINE, CNAME,
										"isLegacyClient", sb.toString()); //$NON-NLS-1$
			}
		}
		
		return result;
	}
	
	/**
	 * Returns the name of the first legacy address in list order, or its id when it has no name,
	 * or null when there is none or the list is null.
	 */
	protected String includesLegacyClient( List addresses ) {
		String legacyClientName = null;
		
		if ( addresses != null ) {
			for ( Iterator iterator = addresses.iterator(); legacyClientName == null && iterator.hasNext(); ) {
				Address address = (Address) iterator.next();
				if ( isLegacyClient(address) ) {
					if ( address.getParticipantName() != null ) {
						legacyClientName = address.getParticipantName();
					} else {
						legacyClientName = address.getParticipantId();
					}
				}
			}
		}
		
		return legacyClientName;
	}
	
	protected void setLegacyClientIncluded( String name ) {
		this.legacyClientIncluded = name;
	}
	
	/**
	 * Strips only a leading "tel:"; other schemes, including sip:, pass unchanged. The URI must
	 * not be null.
	 */
	protected String processAddressURI(String addrUri) {
		String newValue = addrUri;
		
		if (addrUri.startsWith(TELEPHONE_URI_PREFIX)) {
			newValue = addrUri.substring(TELEPHONE_URI_PREFIX.length(), addrUri.length());
		}
		
		return newValue;
	}
	
	
	/**
	 * Runs once per call, after both the Available property and the conference document have
	 * arrived. It fills the encryption key, sets auto mute and the client version, publishes the
	 * invitation info for a moderated meeting room, and checks for legacy clients. A legacy client
	 * under an internal provider produces a service error, callTerminated and a leave. Otherwise
	 * each queued address is served by a held invite event or added, and the local user is
	 * resumed.
	 */
	protected void processCallReady()
	{
		if (logger.isLoggable(Level.FINE)) {
			logger.fine(LogMessages.Call_40 + getId());
		}
		
		if (!ready )
		{
			// ready is set under the call's monitor because the invite thread checks isReady while
			// holding the same monitor before it queues an event.
			synchronized (this)
			{
				ready = true;
			}

			// A key already taken from the conference document wins over the EncryptionKey call
			// property.
			if ( encryptionKey == null )
			{
				encryptionKey = properties.getProperty("EncryptionKey");
				if (logger.isLoggable(Level.FINE))
					logger.logp(Level.FINE, CNAME, "processCallReady", "Encryption key not set. Value from Call properties is " + (encryptionKey != null ? "<hidden>" : null));		        				
			}
			else 
			{
				if (logger.isLoggable(Level.FINE))
					logger.logp(Level.FINE, CNAME, "processCallReady", "Encryption key already set. Value is " + "<hidden>");		        				
			}

			//set call AutoMute if local user is moderator
			if ( localUserId.equals(moderatorId) )
			{
				String autoMuteStr = properties.getProperty("AutoMute");
				if ( autoMuteStr != null )
				{	
					// Only the exact string "true" turns auto mute on; "TRUE" or "yes" turn it
					// off.
					boolean autoMute = autoMuteStr.equals(Boolean.TRUE.toString());
					if (logger.isLoggable(Level.FINER))
						logger.logp(Level.FINER, CNAME, "processCallReady", "Conference AutoMute is " + autoMuteStr +
								", so setting CALL_AUTO_MUTE_PROPERTY to " + autoMute);
					setProperty(CALL_AUTO_MUTE_PROPERTY, Boolean.toString(autoMute));
				}
			}
			
			//set product version
			String release = ProductVersion.getRelease();
			if ( release != null )
			{
				// A release R with build tag B is sent as "R,B"; with no release, nothing is sent.
				String clientVersion = new StringBuilder(release).append(",").append(ProductVersion.getCoreBuildTag()).toString();
				setParticipantProperty(localUserId, CLIENT_VERSION, clientVersion);
			}

			// A meeting-room moderator publishes the invite details as a call property; other
			// meeting-room members have the controller replay its user-added events instead.
			if ( meetingRoomId != null && localUserId.equals(moderatorId) )
			{
				String messageText = new TelephonyInviteInfo(null, getId(), getInvitiationMessage(), initialAddresses.size(),
						ProductVersion.getRelease(), mediaFlag, meetingRoomId, serviceProviderId,
						moderatorId, encryptionKey).toStreamString();

				//Set property TelephonyInviteInfo message
				if ( logger.isLoggable( Level.FINER ) )
					logger.logp(Level.FINER, CNAME, "processCallReady", "Setting TelephonyInviteInfo property to " + messageText);
				setProperty("ConferenceInvitationInfo", messageText );
			}
			else if ( meetingRoomId != null )
			{
				((PlacesConferenceController) conferenceController).dispatchAddedUserEvents();
			}
			
			
			// CallEnded is reset only when this call started the conference itself.
			if ( startCalled )
			{
				//only set call ended property if startCalled
				setProperty(CALL_ENDED_PROPERTY, "false");
			}
			
            // The legacy check is skipped for trunking calls and when a name was already given
            // through setLegacyClientIncluded.
            if ( legacyClientIncluded == null && ! isSIPTrunkingCall )
            {
				//check for legacy client
				legacyClientIncluded = includesLegacyClient(initialAddresses);
            }
            
			if ( legacyClientIncluded != null && !usingExternalServiceProvider())
			{
				logger.logp(Level.SEVERE, CNAME, "processCallReady", LogMessages.cannot_include_legacy_client);

				ServiceErrorEvent errorEvent = CallEventFactory.getInstance().createServiceErrorEvent();
				errorEvent.setCallId(id);
				errorEvent.setErrorCode("com.ibm.telephony.conferencing.error.NonSoftphoneClientNotIncluded1");
				errorEvent.setDetails(getErrorMessageText(errorEvent.getErrorCode()));
				errorEvent.setSeverity("severe");

				dispatchEvent(errorEvent);

				CallEvent callEvent = CallEventFactory.getInstance().createCallEvent();
				callEvent.setEventType("callTerminated");
				callEvent.setParticipantId(this.localUserId);
				dispatchEvent(callEvent);
				
				removeParticipant(this.localUserId);
				leave();
			}
			else
			{
				// Only external, non-SIP providers get an explicit callReady event here.
				if ( usingExternalServiceProvider() && ! isSIPConference() )
				{
					CallEvent call = CallEventFactory.getInstance().createCallEvent();
					call.setEventType("callReady");
					dispatchEvent(call);
				}

		        if (initialAddresses != null)
	    		{
					//Steps: 
					//   (a) process events delayed waiting on call ready if any
					//   (b) for the other participants without delayed events, addParticipant
					//
	    			logger.logp(Level.FINER, CNAME, "processCallReady", "Going to call addParticipant with each participant in initialAddresses");
	    			for (Iterator iterator = initialAddresses.iterator(); iterator.hasNext();)
	    			{
	    				Address address = (Address) iterator.next();
	    				
	    				boolean callAddParticipant = true;
	    				
	    				// An address whose invite-accepted event was held during the delayed
	    				// two-party start gets that event dispatched instead of a new
	    				// addParticipant, and the event is removed from the list. Other addresses,
	    				// including the local user, go through addParticipant.
	    				if ( delayedCallEvents != null )
	    				{
    						//see if this is participant with initial events delayed waiting for Call object
    						int index =-1;
	    					for ( int i=0; index < 0 && i < delayedCallEvents.size(); i++)
	    					{
	    						if ( address.getParticipantId().equals(delayedCallEvents.get(i).getParticipantId()))
	    							index = i;
	    					}
	    					if ( index >= 0  )
	    					{
	    						callAddParticipant = false;
	    						if (logger.isLoggable(Level.FINEST))
									logger.logp(Level.FINEST, CNAME, "processCallReady", "Dispatching cached CallEvent for " + address.getParticipantId() + 
											" for call with id=" + getId());
	    						//Dispatch cached CallEvent for participant
	    						dispatchEvent(delayedCallEvents.get(index));
		    					//Cleanup event, now handled
	    						delayedCallEvents.remove(index);
	    					}
	    				}
	    				if ( callAddParticipant )
	    				{
							if ( logger.isLoggable(Level.FINER) )
								logger.logp(Level.FINER, CNAME, "processCallReady", "Calling addParticipant for participant " + address.getParticipantId() + " for call with id=" + getId());
							addParticipant(address);
	    				}
	    			}
	    		}

				// resume is sent for the local user even if it was never paused.
				resume();
			}
		}
		else
		{
			if (logger.isLoggable(Level.FINE))
			{
				logger.fine(LogMessages.Call_41);
			}
		}
	}
	
	/**
	 * Only the place-deleted reason is handled. It reports callTerminated for the local user. When
	 * the call manager has no call for this id, or the lookup throws, it leaves at once without
	 * waiting for a disconnect and passes the event to any place monitor.
	 */
	protected void processPlaceLeft(ConferenceControllerEvent event){
		int reason = event.getReason();
		if ( logger.isLoggable(Level.FINE) )
		{
			logger.logp(Level.FINE, CNAME, "processPlaceLeft", "Place Left. Reason is " + 
					PlacesConferenceController.getServiceErrorMnemonic(reason) + "(0x" +
					Integer.toHexString(reason) + ")");
		}
		if (reason == PlacesConferenceController.ST_ERROR_PLC_DELETED)
        {
			if ( logger.isLoggable(Level.FINE))
				logger.logp(Level.FINE, CNAME, "processPlaceLeft", "Place left. Going to terminate call.");

			CallEvent callEvent = CallEventFactory.getInstance().createCallEvent();
			callEvent.setEventType("callTerminated");
			callEvent.setParticipantId(this.localUserId);
			dispatchEvent(callEvent);
			
			com.ibm.collaboration.realtime.telephony.Call call = null;
			try
			{
				call = CallFactory.getInstance().createCallManager().getCall(getId());
			}
			catch(Exception e2)
			{
				call = null;
			}
			
			if ( logger.isLoggable(Level.FINE))
				logger.logp(Level.FINE, CNAME, "processPlaceLeft", "place left. Found associated Call object for placeId " +
						getId() + " is " + (call != null) );
			
			if ( call == null )
			{
				if ( logger.isLoggable(Level.FINE))
					logger.logp(Level.FINE, CNAME, "processPlaceLeft", "place left. No Call object for placeId " +
						getId() + ". Calling leave");
				//leave place
				leave(true, true);
				
				//pass event to PlaceMonitor, if any
				PlaceMonitor placeMonitor = service.getPlaceMonitor(getId());
				
				if ( placeMonitor != null )
				{
					if ( logger.isLoggable(Level.FINE))
						logger.logp(Level.FINE, CNAME, "processPlaceLeft", "place left. Found PlaceMonitor. Calling its processPlaceLeft");
					placeMonitor.processPlaceLeft(event);
				}
			}
        }
	}

	/**
	 * Only the first dial response after start or join counts. If the local user is already
	 * connecting or connected, the call is marked started and held local properties are replayed.
	 * Otherwise the start is deferred to the next local CONNECTING change, handled in
	 * userPropertyChange. The response code and number are only logged.
	 */
	protected void processDialMeResponse(ConferenceControllerEvent event) {
		String responseCode = event.getErrorCode();
		String number = event.getNumber();
		if (logger.isLoggable(Level.FINE)) {
			logger.logp(Level.FINE, CNAME, "processDialMeResponse",
				"DialMe Response responseCode=" + responseCode + ", number=" + number);
		}
		if ( callStartPending )
		{
			callStartPending = false;
			synchronized (lockProcessParticipantProperty)
			{
				if ( isConnecting(localUserId) || isConnected(localUserId) )
				{
					callStarted = true;
					if ( logger.isLoggable(Level.FINER) )
					{
						logger.logp(Level.FINER, CNAME, "processDialMeResponse", "Set callStartPending to false, callStarted to true. Calling processCachedPropertiesWaitingForCallStart");
					}
					processCachedPropertiesWaitingForCallStart();
				}
				else
				{
					delayCallStartedUntilConnecting = true;
				}
			}
		}
	}
	
	/**
	 * Makes the same decision as processDialMeResponse, triggered by the response to dialing a
	 * user.
	 */
	protected void processDialUserResponse(ConferenceControllerEvent event) {
		if ( logger.isLoggable(Level.FINE))
			logger.logp(Level.FINE, CNAME, "processDialUserResponse", "DialUser Response");
		
		if ( callStartPending )
		{
			callStartPending = false;
			synchronized (lockProcessParticipantProperty)
			{
				if ( isConnecting(localUserId) || isConnected(localUserId) )
				{
					callStarted = true;
					if ( logger.isLoggable(Level.FINER) )
					{
						logger.logp(Level.FINER, CNAME, "processDialUserResponse", "Set callStartPending to false, callStarted to true. Calling processCachedPropertiesWaitingForCallStart");
					}
					processCachedPropertiesWaitingForCallStart();
				}
				else
				{
					delayCallStartedUntilConnecting = true;
				}
			}
		}
	}


	
	/**
	 * Join the place through chat.
	 */
	public static void joinPlaceViaChat(String placeId, String communityId, String displayName, String[] inviteList)
	{
        // Posts a create request for the place with an optional display name; the outcome arrives
        // later at CreateMessageHandler.
        ManyToManyCreateMessage mtmCreateMsg = new ManyToManyCreateMessage();
        mtmCreateMsg.setCommunityId( communityId );
        if ( displayName != null )
        	mtmCreateMsg.setProperty("displayName", displayName);
        mtmCreateMsg.setPlaceId(  placeId);
        mtmCreateMsg.setInviteList(null);
        mtmCreateMsg.post();
	
	}
	
	/**
	 * Acts only when the join came from start. The document is built first. For a two-party call
	 * through a provider other than the internal conference service, whose first address is a SIP
	 * URI on the community proxy (or any SIP URI when the system property allows it), the start is
	 * delayed: the second address is invited first, and the invite thread starts the conference
	 * when it accepts.
	 */
	protected void processConferenceReady()
	{
		if ( joinFromStartCall )
		{
			if ( logger.isLoggable(Level.FINE) )
				logger.logp(Level.FINE, CNAME, "processConferenceReady", "Conference with Id " +
						getId() + " ready. Going to start conference");
			String conferenceDocument = createConferenceDocument();
			if (logger.isLoggable(Level.FINEST))
			{
				logger.finest(conferenceDocument);
			}
			Address delayedAddr = null;

			if ( serviceProviderId != null && 
					! serviceProviderId.equals(
						"com.ibm.mediaserver.telephony.conferencing.service.ConferenceService")
				&& initialAddresses.size() == 2 )
			{
				// Only the first queued address is examined, and the second one becomes the invite
				// target.
				String addrUri = ((Address) initialAddresses.get(0)).getAddressUri();
				if( isSipUri( addrUri) )
				{
					boolean allow = true;
					if ( ! System.getProperty(PROPERTY_ALLOW_EXTERNAL_SIP_USE_PT_PT, "false").equals(Boolean.TRUE.toString()) )
						allow = isUriRegisteredWithOurProxy(addrUri);

					if (allow)
					{
						if ( logger.isLoggable(Level.FINE) )
						{
							logger.logp(Level.FINE, CNAME, "processConferenceReady",
								"Because 2 party call with first party SIP, setting delayCreateConference=true");
						}
						delayCreateConference = true;
						delayedAddr = (Address) initialAddresses.get(1);
					}
				}
			}

			// The "*" marker means server-hosted: from here on the call has no meeting room, which
			// also lets addParticipant dial again, and no delay is used.
			if (meetingRoomId != null && meetingRoomId.equals(Call.PSEUDO_MEETING_ROOM_ID_FOR_SERVER_HOSTED) )
			{
				meetingRoomId = null;
				delayCreateConference = false;
			}
			
			if ( ! delayCreateConference )
			{
				if ( logger.isLoggable(Level.FINER) )
					logger.logp(Level.FINER, CNAME, "processConferenceReady", "Calling startConference");
				startConference(conferenceDocument);
				
	        }
			else 
			{
				if ( logger.isLoggable(Level.FINE) )
					logger.logp(Level.FINE, CNAME, "processConferenceReady", "Because 2 party call with " +
							"first party SIP, delaying start conference until we know whether other" +
							" party is SIP");
				// The key must be known before the early invite, which carries it to the other
				// party.
				if ( encryptionKey == null )
				{
					encryptionKey = properties.getProperty("EncryptionKey");
					if (logger.isLoggable(Level.FINE))
						logger.logp(Level.FINE, CNAME, "processConferenceReady", "Encryption key not set. Value from Call properties is " + (encryptionKey != null ? "<hidden>" : null));		        				
				}
				else 
				{
					if (logger.isLoggable(Level.FINE))
						logger.logp(Level.FINE, CNAME, "processConferenceReady", "Encryption key already set. Value is " + "<hidden>");		        				
				}
				//invite the other participant; if invited, the conference is started once its response arrives
				int inviteStatus = inviteParticipant(delayedAddr, true, true);
				// If no invite thread was started, the delay is dropped and the conference starts
				// at once.
				if ( inviteStatus != INVITE_PARTICIPANT_INVITED )
				{
					delayCreateConference = false;
					startConference(conferenceDocument);
				}
			}
			// Cleared so a later conferenceReady does not start the conference again.
			joinFromStartCall = false;
		}
	}
	
	/**
	 * Passes the moderator, client id and password from the call properties with the document,
	 * then forwards custom properties. startCalled keeps the echoed CallEnded from counting as a
	 * remote end and makes processCallReady reset CallEnded to false. On the delayed path this
	 * runs on the invite thread.
	 */
	private void startConference( String conferenceDocument )
	{
		conferenceController.startConference(properties
			.getProperty("moderatorId"),
				properties
				.getProperty("ClientId"),
				properties
				.getProperty("ClientPassword"),
				conferenceDocument);
		startCalled = true;
		setCustomProperties();
	}

	/**
	 * A numeric code is passed on as its decimal string, with no reason.
	 */
	protected void processServiceError(int errorCode, String details, String userId) {
		processServiceError(Integer.toString(errorCode), details, null, userId);
	}
	
	/**
	 * Chooses the participant (the given user, or the local user when blank), classifies the
	 * error, and dispatches a service error event unless it is suppressed. ServiceUnavailable then
	 * disconnects the participant and reports callTerminated. Dial, bandwidth, start-control and
	 * create failures report participantDisconnected. A pending start is also ended with
	 * participantDisconnected unless the error is bandwidth related.
	 */
	protected void processServiceError(String errorCode, String details, String reason, String userId) {
		logger.warning(id + ':' + (userId != null? userId + ' ': "") + ":" + details + ':' + errorCode);
		
	    String participantId;
	    if (userId != null && userId.trim().length() > 0)
	    	participantId = userId;
	    else
	    	participantId = this.localUserId;

		if ( details == null ) details = "";

		boolean overrideShouldSuppress = false;
		String serviceErrorSeverity = "severe";
		String participantIdForEvent = null;
		String eventType = null;

		// A null code becomes empty and skips the special cases below, so only the generic
		// handling applies.
		if ( errorCode == null )
		{
			errorCode = "";
		}
		
		// check for participantLimitExceeded message condition
		else if ( details.endsWith(MESSAGE_PARTICIPANT_LIMIT_EXCEEDED) &&
				errorCode.equals("com.ibm.telephony.conferencing.error.DialFailure") )
		{
			// For example, DialFailure details ending in "participantLimitExceeded" are reduced to
			// just that text and are always reported.
			overrideShouldSuppress = true;
			details = MESSAGE_PARTICIPANT_LIMIT_EXCEEDED;
		}
		
		// Check condition to notify the user that video is denied
		else if ( errorCode.equals("com.ibm.telephony.conferencing.error.DialBandwidthNoVideo") )
		{
			// Denied video is reported as an informational callDenyVideo event for the affected
			// participant.
			overrideShouldSuppress = true;
			serviceErrorSeverity = "info";
			eventType = "callDenyVideo";
			participantIdForEvent = participantId;
		}
		
		// Check condition to notify the call service error event
		else if ( isBandwidthRelated(errorCode) )
		{
			overrideShouldSuppress = true;
			eventType = "callServiceError";
			participantIdForEvent = participantId;
		}
			
		
		// The special cases above force delivery even after an earlier delivered error or a
		// disconnect.
		if ( ! shouldSuppress(participantId) || overrideShouldSuppress) {
			ServiceErrorEvent errorEvent = CallEventFactory.getInstance().createServiceErrorEvent();
			// A named user without a special event type gets participantServiceError. Otherwise
			// the participant id is the one chosen by a special case, or null when there is none.
			if(userId != null && userId.trim().length()>0 && eventType==null ) 			{
				eventType = "participantServiceError";  
				//the failed participant has given service error
				errorEvent.setParticipantId(userId);
			}
			else
			{
				errorEvent.setParticipantId(participantIdForEvent);
			}
			
			if(eventType != null)
				errorEvent.setEventType(eventType);
			
			errorEvent.setCallId(getId());
			
			// Empty details are replaced by the generic unknown-error text.
			if ( details == null || details.length() == 0 )
			    details = Errors.unknown_service_error;
		    
			errorEvent.setDetails(details);
	
			if (reason != null) {
				errorEvent.setReason(reason);
			}
			
			errorEvent.setErrorCode(errorCode);
			errorEvent.setSeverity(serviceErrorSeverity);
	
			dispatchEvent(errorEvent);
			
			serviceErrorDelivered = true;
		}
        
		if (errorCode.equals("com.ibm.telephony.conferencing.error.ServiceUnavailable")) {
            //change the connection status to DISCONNECTED
			setParticipantProperty(participantId, CONNECTION_PROPERTY, DISCONNECTED);
			
			//fire a callTerminated event for the participant
			CallEvent callEvent = CallEventFactory.getInstance().createCallEvent();
			callEvent.setEventType("callTerminated");
			callEvent.setParticipantId(participantId);
			callEvent.setDetails(details);
			if (reason != null) {
				callEvent.setReason(reason);
			}
			dispatchEvent(callEvent);
			
		} else if ((errorCode.equals("com.ibm.telephony.conferencing.error.DialFailure") 
				&& !usingExternalServiceProvider()) 
				|| isBandwidthFailure(errorCode)
				|| errorCode.equals("com.ibm.telephony.conferencing.error.StartConferenceControlFailure")
				|| errorCode.equals("com.ibm.telephony.conferencing.error.CreateConferenceFailure")) {
			// do not set participant disconnected for other user if for bandwidth
			if(!isBandwidthFailure(errorCode) || (isBandwidthFailure(errorCode) && participantId.equalsIgnoreCase(this.localUserId)))
				setParticipantProperty(participantId, CONNECTION_PROPERTY, DISCONNECTED);
			
			if ( logger.isLoggable(Level.FINER) )
				logger.logp(Level.FINER, CNAME, "processServiceError", "Service error requires disconnecting participant " + participantId +
					". Will generate disconnected event");

			// The disconnected event goes out for the failed participant even when the bandwidth
			// rule above left that participant's connection state alone.
			CallEvent callEvent = CallEventFactory.getInstance().createCallEvent();
			callEvent.setEventType("participantDisconnected");
			callEvent.setParticipantId(participantId);
			dispatchEvent(callEvent);
		}

		
		// Ending a pending start here clears callStartPending, so a later dial response cannot
		// mark the call started.
		if ( callStartPending && ! isBandwidthRelated(errorCode))
		{
			if ( logger.isLoggable(Level.FINER) )
				logger.logp(Level.FINER, CNAME, "processServiceError", "Found callStartPending set to true. Will generate disconnected event");
			CallEvent callEvent = CallEventFactory.getInstance().createCallEvent();
			callEvent.setEventType("participantDisconnected");
			callEvent.setParticipantId(participantId);
			callEvent.setDetails(details);
			if ( reason != null )
			{
				callEvent.setReason(reason);
			}
			dispatchEvent(callEvent);
			callStartPending = false;
			if ( logger.isLoggable(Level.FINER) )
				logger.logp(Level.FINER, CNAME, "processServiceError", "Set callStartPending to false");
		}
	}
	
	/**
	 * Returns false, meaning deliver, only when no error was delivered yet and suppression is off,
	 * or the participant has no connection state, or is connected or connecting. After one error
	 * is delivered, every later one is suppressed unless overridden.
	 */
	boolean shouldSuppress(String participantId)
	{
		boolean overrideShouldSuppress;
		Participant participant = getParticipant(participantId);
		if ( ! serviceErrorDelivered && ( ! shouldSuppressServiceErrorsIfDisconnected ||
                participant.getProperty(Call.CONNECTION_PROPERTY) == null ||
                isConnected(participantId) || isConnecting(participantId)))
        {
			overrideShouldSuppress = false;
        }
		else
		{
			overrideShouldSuppress = true;
		}
		return overrideShouldSuppress;
	}
	
	  /**
	   * Processes the conference document contained in the property change.  This may be called multiple times.
	   * 
	   * @param documentText the conference document text, in xml format.
	   */
	  protected void processConferenceDocument(String documentText)
	  {
	    // Reads SIP control, the promote provider id, error suppression and the encryption key
	    // from the document, rebuilds the capability list, and dispatches the dial-in properties.
	    // This may run several times, and SIP control and suppression are only ever switched on
	    // here. If Available already arrived, processCallReady runs now.
	    ConferenceDocument document = new ConferenceDocument(documentText);
	    
	    Property property = document.getProperty(CONFERENCE_SIP_CONTROL);
	    if (property != null && property.getBooleanValue()) {
	      sipConference = true;
	    }

        property = document.getProperty(PROPERTY_PROMOTE_TCSPI_SERVICE_ID);
        if (property != null)
        	promoteServiceProviderId = property.getValue();

        property = document.getProperty(PROPERTY_TCSPI_SUPPRESS_SERVICE_ERROR_MSG);
        if (property != null && property.getBooleanValue())
        {
        	shouldSuppressServiceErrorsIfDisconnected = true;
        }
        
        try {
			property = document.getProperty(Call.ENCRYPTION_KEY_PROPERTY);
			if ( property != null )
			{
				String keyValue = property.getValue();
				//key set to Call so that each participantInvite has it.
				if ( keyValue != null && keyValue.trim().length() > 0 )
				{
					// Blank key values are ignored, so an earlier key is kept.
					encryptionKey = keyValue.trim();
			        if (logger.isLoggable(Level.FINE))
			        	logger.logp(Level.FINE, CNAME, "processConferenceDocument", "Encryption key from Conference Document is " + "<hidden>");
				}
			}
		} catch (Exception e) {
			logger.logp(Level.WARNING, CNAME, "processConferenceDocument", e.getMessage(), e);
		}
        
        setCallCapabilites(document);
         
        //dispatch event containing dial-in numbers associated with the conference
        dispatchCallPropertiesEvent(document);
        
	    documentReceived = true;
	    if ( callWaitingOnDocument )
	    {
	    	callWaitingOnDocument = false;
	        if ( logger.isLoggable(Level.FINE) )
	        	logger.logp(Level.FINE, CNAME, "processConferenceDocument", "calling processCallReady");
	        processCallReady();
	    }
	  }

	  /**
	   * Starts from the implicit list and adds the capability mapped from each supported feature
	   * name, skipping unmapped names. silenceParticipant is added whenever muteParticipant is
	   * present. Duplicates stay in the list; getSupportedCapabilities collapses them into a set.
	   */
	  protected void setCallCapabilites(ConferenceDocument document)
	  {
		  List supportedFeatures = document.getSupportedFeatures();
		  
		  callCapabilities = new ArrayList(supportedFeatures.size() + IMPLICIT_CAPABILITIES.size());
		  
		  //add the implicit ones
		  callCapabilities.addAll(IMPLICIT_CAPABILITIES);

		  //add the document based ones
		  for (Iterator iterator = supportedFeatures.iterator(); iterator.hasNext();) {
			String name = (String) iterator.next();
			String capability = ConferenceFeature.toCapability(name);
			if (capability != null) {
				callCapabilities.add(capability);
			}
		  }
		  if( callCapabilities.contains("muteParticipant"))
			  callCapabilities.add("silenceParticipant" );
	  }

	  /**
	   * Collects the dial-in numbers, passcode and user limits the document carries into one
	   * callProperties event, leaving out missing ones; the event is sent even when it is empty.
	   */
	  protected void dispatchCallPropertiesEvent(ConferenceDocument document)
	  {
		Property tollFree = document.getProperty(TOLLFREE_DIAL_STATIC_PROPERTY);

        Property toll = document.getProperty(TOLL_DIAL_STATIC_PROPERTY);

        Property aux = document.getProperty(AUX_DIAL_STATIC_PROPERTY);
        
        Property passcode = document.getProperty(PASSCODE_STATIC_PROPERTY);
        
        Property max = document.getProperty(MAXIMUM_USERS_PROPERTY);
        
        Property audioMax = document.getProperty(MAXIMUM_AUDIO_CONFERENCE_USERS_PROPERTY);
        Property videoMax = document.getProperty(MAXIMUM_VIDEO_CONFERENCE_USERS_PROPERTY);

        Properties callProperties = new Properties();
        if (tollFree != null)
        	callProperties.setProperty("CallinNumberTollFree", tollFree.getValue());
        
        if (toll != null)
        	callProperties.setProperty("CallinNumberToll", toll.getValue());
        
        if (aux != null)
        	callProperties.setProperty("CallinNumberAux", aux.getValue());
        
        if (passcode != null)
        	callProperties.setProperty("Passcode", passcode.getValue());
        
        if (max != null)
        	callProperties.setProperty("MaximumConferenceUsers", max.getValue());
        
        if (audioMax != null)
        	callProperties.setProperty("MaximumAudioConferenceUsers", audioMax.getValue());
             
        if (videoMax != null)
        	callProperties.setProperty("MaximumVideoConferenceUsers", videoMax.getValue());
        

    	CallPropertiesEvent propertiesEvent = CallEventFactory.getInstance().createCallPropertiesEvent();
    	propertiesEvent.setEventType("callProperties");
    	propertiesEvent.setProperties(callProperties);
    	dispatchEvent(propertiesEvent);
	  }
		
	
	/**
	 * Call Property has changed
	 * @param property
	 * @param value
	 */
	protected void processCallPropertyChanged(String property, String value) {
		// Stores the echoed value locally first, then reacts. Available=true runs or defers
		// processCallReady, and a CallEnded=true not caused here reports callTerminated. The
		// document, lock, mute, user limit, video-in-use and user-disconnected properties each
		// lead to their own handling.
		if (logger.isLoggable(Level.FINE))
			logger.log(Level.FINE, NLS.bind(LogMessages.Call_42,
							new Object[] { getId(), property, value }));
		
		// super.setProperty stores the value locally; the overridden setProperty would send it to
		// the controller instead.
		super.setProperty(property, value);

	
	    if (property.equals(AVAILABLE_PROPERTY) &&
				value.equalsIgnoreCase("true"))
		{
	    	// The document and Available may arrive in either order, and these flags make
	    	// processCallReady run after both.
	    	if ( documentReceived )
	    	{
		        if ( logger.isLoggable(Level.FINE) )
		        	logger.logp(Level.FINE, CNAME, "processCallPropertyChanged", "calling processCallReady");
	    		processCallReady();
	    	}
	    	else
	    	{
		        if ( logger.isLoggable(Level.FINE) )
		        	logger.logp(Level.FINE, CNAME, "processCallPropertyChanged", "Waiting for conference document before calling processCallReady");
	    		callWaitingOnDocument = true;
	    	}
		}

        // Reported only when this client neither ended nor started the conference itself.
        if (property.equals(CALL_ENDED_PROPERTY) && ! endCalled && ! startCalled && value.equalsIgnoreCase("true")) 
		{
			CallEvent callEvent = CallEventFactory.getInstance().createCallEvent();
			callEvent.setEventType("callTerminated");
			dispatchEvent(callEvent);
		}	

		if (property.equals(CONFERENCE_DOCUMENT))
		{
			processConferenceDocument(value);
		}
		else if (property.equals(CALL_LOCKED_PROPERTY))
		{
			//fire locked or unlock
			CallEvent callEvent = CallEventFactory.getInstance().createCallEvent();
			boolean lockState = true;
			boolean process = true;
			if (value.equals("true"))
			{
				callEvent.setEventType("callLocked");
				dispatchEvent(callEvent);
			}
			else if (value.equals("false"))
			{
		        lockState = false;
				callEvent.setEventType("callUnlocked");
				dispatchEvent(callEvent);
			}
			else
			{
				process = false;
			}
			// Only "true" and "false" reach the place monitor; any other value is ignored.
			if ( process )
			{
				PlaceMonitor placeMonitor = service.getPlaceMonitor(getId());
				
				if ( placeMonitor != null )
				{
	                placeMonitor.setCallLocked(lockState);
				}
			}
		}
		else if (property.equals(CALL_MUTED_PROPERTY))
		{
			CallEvent callEvent = CallEventFactory.getInstance().createCallEvent();
			// Only the muted and unmuted values dispatch an event; any other value, such as
			// CALL_SILENCED, raises none.
			if (value.equals(CALL_MUTED))
			{
				callEvent.setEventType("callMuted");
				dispatchEvent(callEvent);
			}
			else if (value.equals(CALL_UNMUTED))
			{
				callEvent.setEventType("callUnmuted");
				dispatchEvent(callEvent);
			}
		}
		else if (property.equals(MAXIMUM_USERS_PROPERTY))
		{
	    	CallPropertiesEvent propertiesEvent = CallEventFactory.getInstance().createCallPropertiesEvent();
	    	propertiesEvent.setEventType("callProperties");
	        Properties props = new Properties();
	        props.setProperty("MaximumConferenceUsers", value);
	        propertiesEvent.setProperties(props);
        	dispatchEvent(propertiesEvent);
		}
		else if (property.equals(MAXIMUM_AUDIO_CONFERENCE_USERS_PROPERTY))
		{
	    	CallPropertiesEvent propertiesEvent = CallEventFactory.getInstance().createCallPropertiesEvent();
	    	propertiesEvent.setEventType("callProperties");
	        Properties props = new Properties();
	        props.setProperty("MaximumAudioConferenceUsers", value);
	        propertiesEvent.setProperties(props);
        	dispatchEvent(propertiesEvent);
		}
		else if (property.equals(MAXIMUM_VIDEO_CONFERENCE_USERS_PROPERTY))
		{
	    	CallPropertiesEvent propertiesEvent = CallEventFactory.getInstance().createCallPropertiesEvent();
	    	propertiesEvent.setEventType("callProperties");
	        Properties props = new Properties();
	        props.setProperty("MaximumVideoConferenceUsers", value);
	        propertiesEvent.setProperties(props);
        	dispatchEvent(propertiesEvent);
		}
		else if (property.equals(VIDEO_IN_USE_PROPERTY)) {
			// process a videoInuse event
	    	CallPropertiesEvent propertiesEvent = CallEventFactory.getInstance().createCallPropertiesEvent();
	    	propertiesEvent.setEventType("callProperties");
	        Properties props = new Properties();
	        props.setProperty("VideoInUse", value);
	        propertiesEvent.setProperties(props);
        	dispatchEvent(propertiesEvent);
		}
		else if ( property.startsWith(USER_DISCONNECTED_PROPERTY ) && value.equals(Boolean.TRUE.toString()) )
		{
			//the property name ends with the member id of the disconnected user
			String memberId = property.substring(USER_DISCONNECTED_PROPERTY.length());
			// For example, a property named with this prefix plus "17" and value "true" gives
			// member id "17", which the controller maps to a user name. A user who is neither
			// connected nor connecting is skipped, since their disconnect was already known.
			if ( memberId.length() > 0 )
			{
				String userId = ((PlacesConferenceController) conferenceController).getUserNameForMemberId(memberId);
				if ( userId != null )
				{
					if ( ! isConnected(userId) && ! isConnecting(userId))
					{
						if ( logger.isLoggable(Level.FINER) )
							logger.logp(Level.FINER, CNAME, "processCallPropertyChanged", "Found Call Property indicating Disconnected MemberId " + 
								memberId + " which is user" + userId + ". Ignoring because we already must know it is disconnected");
					}
					else
					{
						Participant participant = getParticipant(userId);
						if ( participant != null )
						{
							// The state is set directly because this notice arrives as a call
							// property, not as a participant property change.
							participant.setProperty(Call.CONNECTION_PROPERTY, DISCONNECTED);
						}
						
						CallEvent callEvent = CallEventFactory.getInstance().createCallEvent();
						callEvent.setEventType("participantDisconnected");
						callEvent.setParticipantId( userId );			
						if (logger.isLoggable(Level.FINE))
							logger.logp(Level.FINE, CNAME, "processCallPropertyChanged", "Found Call Property indicating Disconnected MemberId " +
								memberId + " which is user" + userId + ". Sending EVENT_PARTICIPANT_DISCONNECTED");  
						dispatchEvent(callEvent);
					}
				}
				else
				{
					if ( logger.isLoggable(Level.FINER) )
						logger.logp(Level.FINER, CNAME, "processCallPropertyChanged",
							"Found Call Property indicating Disconnected MemberId " + 
							memberId + ", but not found. Must be for user who we already got disconnect notification for");
				}
			}
		}
	}
	
	/**
	 * Property has changed for participant
	 * @param userName
	 * @param property
	 * @param value
	 */
	protected void processParticipantPropertyChanged(String userName, String property, String value)
	{
		// Turns a participant property change into at most one CallEvent and records the value on
		// the Participant. For the local user, properties in cachedUntilCallStartedPropertyNames
		// are only stored until callStarted and then replayed. Connection changes compare the new
		// value with the stored previous state, which is why the value is stored only after the
		// event type is chosen.
		if (logger.isLoggable(Level.FINE))
			logger.log(Level.FINE, NLS.bind(LogMessages.Call_46,
							new Object[] { userName, property, value }));
		
		CallEvent event =  CallEventFactory.getInstance().createCallEvent();

		// For example, before the call starts a local VoiceLevel change skips all handling and is
		// only stored, while a remote one is handled at once.
		if ( ! localUserId.equals(userName) ||
				callStarted || ! cachedUntilCallStartedPropertyNames.contains(property) ) {
		if(property.equals(CONNECTION_PROPERTY) || property.equals(CONNECTION_VIDEO_PROPERTY))
		{
			if ( logger.isLoggable(Level.FINER) )
			{
				Participant participant = getParticipant(userName);
				if (participant != null)
				{
					if (property.equals(CONNECTION_PROPERTY) )
						logger.logp(Level.FINER, CNAME, "processParticipantPropertyChanged", "current " + CONNECTION_PROPERTY + "=" +
							participant.getProperty(CONNECTION_PROPERTY));
					else
						logger.logp(Level.FINER, CNAME, "processParticipantPropertyChanged", "current " + CONNECTION_VIDEO_PROPERTY + "=" +
								participant.getProperty(CONNECTION_VIDEO_PROPERTY));
				}
				else
					logger.logp(Level.FINER, CNAME, "processParticipantPropertyChanged", "participant for participantId " +
						userName +	" not found.");
			}

			// The previous state decides the event: CONNECTED then DISCONNECTED is
			// participantDisconnected, CONNECTING then DISCONNECTED is participantNoAnswer. A
			// video disconnect while the video connection is still connected is ignored.
			if ( value.equals(DISCONNECTED))
			{
				// Completes the deferred leave started in leave().
				if ( property.equals(CONNECTION_PROPERTY) && awaitDiscBeforeLeavePlace && localUserId.equals(userName) )
				{
					awaitDiscBeforeLeavePlace = false;
					logger.logp(Level.FINER, CNAME, "processParticipantPropertyChanged", "received DISCONNECTED for localUserId " +
							userName + ". Going to leave place now");
					conferenceController.removeConferenceControllerListener(conferenceControllerListener);
					conferenceController.leaveConference();
				}
				
				if( property.equals(CONNECTION_PROPERTY) && isConnected(userName) )
				{
					event.setEventType("participantDisconnected");		
				}
				else if( property.equals(CONNECTION_VIDEO_PROPERTY) && isVideoConnected(userName) )
				{
					//ignore - video disconnect while video is connected
					if( logger.isLoggable(Level.FINE))
						logger.fine("ignoring participantId=" + userName + " name=" + property + " value=" + value);
				}
				else if (isConnecting(userName))
				{
					event.setEventType("participantNoAnswer");
				}
				//force resume for local user that disconnected while paused
				else if ( localUserId.equals(userName) && isParticipantPaused(userName) )
				{
					// A local user who disconnects while paused is resumed, so the pause does not
					// outlive the connection.
					setParticipantProperty(userName,
							Call.PARTICIPANT_PAUSE_PROPERTY,
							Call.PARTICIPANT_RESUMED);
				}
			}
			else if ( value.equals(CONNECTING) ) 
			{
				// A paused participant's connecting and connected changes raise no event but are
				// still stored.
				if ( ! isParticipantPaused(userName) )
				{
					event.setEventType("participantConnecting");			
				}
			}
			else if ( value.equals(CONNECTED) ) 
			{
				if ( ! isParticipantPaused(userName) )
				{
					event.setEventType("participantConnected");
					
					// A media change stored by the invite thread is sent only now that the
					// participant is connected, and is removed so it is sent once.
					String flagChange = null;
					//now that connected, fire mediaflag if necessary;
					synchronized (participantChangedMedia) {
						flagChange = participantChangedMedia.remove(userName);
					}
					if ( flagChange != null )
					{
						if (logger.isLoggable(Level.FINE))
							logger.fine("For participantId " + userName + ", mediaFlagChange=" + flagChange);

						setParticipantProperty(userName,
								PARTICIPANT_MEDIA_CHANGE_PROPERTY,
								flagChange);
					}
				}
			}
		}
		else if ( property.equals(Call.VOICE_LEVEL_PROPERTY) ||
				property.equals(AUDIO_SOURCE_IDENTIFIER_PROPERTY) ||
				property.equals(VIDEO_SOURCE_IDENTIFIER_PROPERTY) )
		{
			// Level and source identifier changes go out as generic property change events
			// carrying the name and value.
			event = CallEventFactory.getInstance().createPropertyChangeEvent();
			event.setEventType("participantPropertyChange");
			((PropertyChangeEvent) event).setProperty(property, value);
		}
		else if (property.equals(TALKING_PROPERTY))
		{
			if (value.equalsIgnoreCase("true"))
			{
				event.setEventType("participantBeginTalking");
			}
			else
			{
				event.setEventType("participantEndTalking");
			}
		}
		else if (property.equals(PARTICIPANT_MUTED_PROPERTY))
		{	
			if (value.equals(PARTICIPANT_SELF_MUTED))
			{	
				event.setEventType("participantMuted");
			}
			else if(value.equals(PARTICIPANT_UNMUTED)) 
			{
				event.setEventType("participantUnmuted");	
			}	   
		}
		else if (property.equals(PARTICIPANT_PAUSE_PROPERTY))
		{
			//the local user's own pause events are only reported for external non-SIP providers
			boolean notify = ! ( localUserId.equals(userName)
					&& (!usingExternalServiceProvider() || isSIPConference()) );
			if (notify && value.equals(PARTICIPANT_PAUSED))
			{
				event.setEventType("participantPaused");
			}
			else if (notify && value.equals(PARTICIPANT_RESUMED))
			{
				event.setEventType("participantResumed");
			}
		}
		else if (property.equals(PARTICIPANT_SILENCED_PROPERTY)) //muted by moderator
		{
			if (value.equals(PARTICIPANT_SILENCED))
			{
				event.setEventType("participantMutedByModerator");
			}
			else if (value.equals(PARTICIPANT_UNSILENCED))
			{	
				event.setEventType("participantUnmutedByModerator");
			}		
		}
	    else if(property.equals(PARTICIPANT_SILENCED_VIDEO_PROPERTY))
		{
		    if(value.equals(PARTICIPANT_SILENCED))
		    {
			    event.setEventType("participantVideoMutedByModerator");
		    }
		    else if(value.equals(PARTICIPANT_UNSILENCED))
		    {
			    event.setEventType("participantVideoUnmutedByModerator");
			}
		}
		else if (property.equals(Call.ROLE_PROPERTY))
		{
			if (value.equals(Call.MODERATOR_USER_ROLE))
			{
				// Only a change to the moderator role raises an event; losing the role is stored
				// without one.
				moderatorAdded(userName, null);
			}
		}
		else if (property.equals(Call.ENDPOINT_IS_COMPUTER))
		{
			// Kept apart from the Participant so processParticipantLeft can read the last value
			// under its own lock.
			boolean isComputer = value.equals(Boolean.TRUE.toString());
			synchronized(participantIsComputer) 
			{
				participantIsComputer.put(userName, isComputer);
			}
		}
		else if(property.equals(Call.PARTICIPANT_DIAL_FAILURE))
        {
            // A dial failure on the local user raises no event.
            if(value.equals(Boolean.TRUE.toString()) && !this.localUserId.equals(userName))
                //phone was not reachable. Unable to dial
                event.setEventType("participantDisconnected");
        }
		
		else if (property.equals(PARTICIPANT_MEDIA_CHANGE_PROPERTY))
		{
			//for local user, set requestVideo if audio-only state changed to include video
			if ( logger.isLoggable(Level.FINER) )
			{
				logger.logp(Level.FINER, CNAME, "processParticipantPropertyChanged", "Conference with Id " +
						getId() + " received media change property for " +
						userName + " with value " + value);
			}
			
			// Only the local user's media change is acted on, and not while paused.
			if ( this.localUserId.equals(userName) )
			{
				if ( ! isParticipantPaused(userName) )
				{
					try
					{
						//value is "newMedia,oldMedia"
						int indexOfComma = value.indexOf(',');
						// For example, "3,1" has video in 3 but not in 1, so callRequestVideo is
						// raised and mediaFlag becomes 3, while "1,3" only sets mediaFlag to 1. A
						// value without a comma, or starting with one, is ignored.
						if ( indexOfComma > 0 ) {
							try
							{
								int newMedia = Integer.parseInt(value.substring(0, indexOfComma));
								String oldMediaStr = value.substring(indexOfComma+1);
								int oldMedia = Integer.parseInt(oldMediaStr);
								if ( (oldMedia & MEDIA_FLAG_VALUE_VIDEO_ONLY) == 0 &&
										(newMedia & MEDIA_FLAG_VALUE_VIDEO_ONLY) != 0 )
								{
									if ( logger.isLoggable(Level.FINER) )
										logger.logp(Level.FINER, CNAME, "processParticipantPropertyChanged", "Conference with Id " + getId() + " requesting video based on media value change");
									event.setEventType("callRequestVideo");
								}
								
								mediaFlag = newMedia;
							}
							catch ( Exception e2)
							{
								logger.logp(Level.WARNING, CNAME, "processParticipantPropertyChanged", e2.getMessage(), e2);
							}
						}
					}
					catch ( Exception e )
					{
						logger.logp(Level.WARNING, CNAME, "processParticipantPropertyChanged", e.getMessage(), e);
					} 
				}
			}
		}
		else if ( property.equals(VIDEO_LAYOUT_ARRANGEMENT_PROPERTY) )
		{
			//value is XML 
			if ( logger.isLoggable(Level.FINEST) )
			{
//			    <avps messageType="status"><status><VideoLayouts> <VideoLayout width=147 height=109 row=0 col=0 visible=1 userid="9" userid_def=0> </VideoLayout><VideoLayout width=147 height=109 row=0 col=1 visible=1 userid="26" userid_def=0> </VideoLayout><VideoLayout width=147 height=109 row=0 col=2 visible=1 userid="28" userid_def=0> </VideoLayout></VideoLayouts></status></avps>
				logger.logp(Level.FINEST, CNAME, "processParticipantPropertyChanged", "Conference with Id " +
						getId() + " received Video Layout XML\n" + value);
			}
			
			//if the displayed remote user changed, send hide for the previous one
			if ( ! userName.equals(remoteVideoParticipantId) )
			{
				// Hide and display are dispatched here directly, reusing the same event object
				// before it is replaced by the layout event below.
				try
				{
					if (remoteVideoParticipantId != null)
					{
						event.setEventType("participantHidden");
						event.setParticipantId(remoteVideoParticipantId);
						dispatchEvent(event);

					}
					remoteVideoParticipantId = userName;
					
					event.setEventType("participantDisplayed");
					event.setParticipantId(remoteVideoParticipantId);
					dispatchEvent(event);
				}
				catch(Throwable t){
					logger.logp(Level.SEVERE, CNAME, "processParticipantPropertyChanged", t.getMessage(), t);
				}
			}
			
			try {
			  //if there is an XML prefix for this document, retrieve
			  //the prefix so that we can construct a new document using
			  //the prefix and our postfix 
			  int xmlPrefixEnd = 0;
			  // A declaration is kept only when "?>" is found past the first character. For
			  // example, "<?xml ...?><VideoLayout .../>" keeps its own declaration, followed by
			  // the wrapper prefix, the fragment and the suffix, each on its own line.
			  int xmlPiPosition = value.indexOf(XML_PI_SUFFIX);
			  if ( xmlPiPosition > 0) {
			    xmlPrefixEnd = xmlPiPosition+ XML_PI_SUFFIX.length();
			  }
			  
			  //construct the XML for the status protocol document.
			  StringBuffer buf = new StringBuffer();
			  
			  //rebuild the XML prefix.
			  if (xmlPrefixEnd > 0) {
			    buf.append(value.substring(0, xmlPrefixEnd));
			  } else {
			    buf.append(XML_DECL);
			  }
			  
			  //construct the status document
			  buf.append(VIDEO_LAYOUT_XML_PREFIX);
			  buf.append(s_nl);
			  buf.append(value.substring(xmlPrefixEnd));
			  buf.append(s_nl);
			  buf.append(VIDEO_LAYOUT_XML_SUFFIX );
			  buf.append(s_nl);
			  String layoutXml = buf.toString();
			  
			  if ( logger.isLoggable(Level.FINEST) ) {
			    logger.logp(Level.FINEST, CNAME, 
			     "processParticipantPropertyChanged", 
			     "Conference with Id " +
			     getId() + " processing Video Layout XML\n" +
			     layoutXml);
			  }
			  
			  PacketSwitchStatusProtocolDocument statusDoc = new PacketSwitchStatusProtocolDocument(layoutXml);
	              
			  Collection layoutCollection = statusDoc.getAllVideoLayout();
	
			  ArrayList videoLayouts = new ArrayList();
	              
              // Items that are not VideoLayout instances are skipped.
              for( java.util.Iterator it = layoutCollection.iterator() ; it.hasNext(); ) {
            	  Object next = it.next();
            	  if ( ! (next instanceof VideoLayout) )  
            		  continue;
            	  VideoLayout videoLayout = (VideoLayout) next;
            	  videoLayouts.add(videoLayout);
	              if ( logger.isLoggable(Level.FINEST) ) {
	                  logger.logp(Level.FINEST, CNAME, 
			          "processParticipantPropertyChanged", 
		              "For Conference with Id " + getId() + " a " +
					  "VideoLayout is userId=" + 
					  videoLayout.getVideoLayoutUserId() + 
					  ", width=" + videoLayout.getVideoLayoutWidth() + 
					  ", height=" + videoLayout.getVideoLayoutHeight());
	              }
			  }
	              
	              
			  // The event is replaced only if parsing succeeds, and it carries every layout found.
			  event = CallEventFactoryInternal.getInstanceInternal().createVideoEvent();
			  event.setEventType("providerVideoLayoutChange");
			  ((VideoEvent) event).setVideoLayouts(videoLayouts);
	
			}
			catch (Throwable t) {
				logger.logp(Level.SEVERE, CNAME, "processParticipantPropertyChanged", t.getMessage(), t);
			}
		}
		}
		else if ( logger.isLoggable(Level.FINER) )
		{
			// Held local properties reach the storing code below with no event type.
			logger.logp(Level.FINER, CNAME, "processParticipantPropertyChanged", "For user " + userName +
					", caching property " + property + " until call started");
		}
		

		// A missing or unknown event type still stores the value; otherwise the value is stored
		// before the event is dispatched.
		int eventDispatched = 0;
		if (event.getEventType() == null || event.getEventType().equals("unknown"))
		{
			if (logger.isLoggable(Level.FINE))
				logger.fine(LogMessages.ignoringUnknownEventType);
		}
		else if (event.getEventType() != null)
		{
			event.setParticipantId(userName);
			getParticipant(userName).setProperty(property, value);
			eventDispatched = 1;
			dispatchEvent(event);
		}
		if (eventDispatched == 0) {
			getParticipant(userName).setProperty(property, value);
		}
	}

	protected void processParticipantEntered(String participantId, String displayName)
	{
		// Records the display name and reports participantAdded; the configured moderator is also
		// reported as participantModeratorAdded.
		if (logger.isLoggable(Level.FINE))
			logger.log(Level.FINE, NLS.bind(LogMessages.Call_50,
							participantId, displayName));
		
		getParticipant(participantId).setProperty(PARTICIPANT_DISPLAY_NAME, displayName);
		
		ParticipantAddedEvent event = CallEventFactory.getInstance().createParticipantAddedEvent();
		event.setEventType("participantAdded");
		event.setParticipantId(participantId);
		event.setCommunityId(communityId);
		event.setDisplayName(displayName);
		dispatchEvent(event);
		
		if ( moderatorId != null && moderatorId.equals(participantId) )
		{
			moderatorAdded(participantId, displayName);
		}
	}

	protected void processParticipantLeft(String participantId) {
		
		// External users leaving the place are reported as disconnected at once. Others count as
		// disconnected only when their last endpoint flag was a computer and they were not already
		// disconnected. That case goes through the normal property path under the shared lock, so
		// state and event match a real DISCONNECTED change.
		if (logger.isLoggable(Level.FINE)) {
			logger.logp(Level.FINE, CNAME, "processParticipantLeft", LogMessages.Call_52
				+ participantId);
		}
		
		if ( conferenceController.isUserExternal(participantId) ) {
			CallEvent directEvent = CallEventFactory.getInstance().createCallEvent();
			directEvent.setEventType("participantDisconnected");
			directEvent.setParticipantId(participantId);
			dispatchEvent(directEvent);
		} else {
			Boolean cachedIsComputer = null;
			synchronized(participantIsComputer) 
			{
				cachedIsComputer = participantIsComputer.get(participantId);
			}
			
			if ( logger.isLoggable(Level.FINER) )
				logger.logp(Level.FINER, CNAME, "processParticipantLeft", "Cached EndpointIsComputer for " +
					participantId + " is " + cachedIsComputer);
			
			
			//if left participant was using a computer endpoint, generate disconnect
			if ( cachedIsComputer != null && cachedIsComputer.booleanValue() )
			{
				Participant participant = getParticipant(participantId);
				if (participant != null)
				{
					String connectionStatus = participant.getProperty(Call.CONNECTION_PROPERTY);
					if (connectionStatus == null || ! connectionStatus.equals(Call.DISCONNECTED) )
					{
						if (logger.isLoggable(Level.FINE))
							logger.logp(Level.FINE, CNAME, "processParticipantLeft", "Treating participantLeft for " +
									participantId + " as disconnected property because user left place and " +
									"was using Computer endpoint");
						synchronized(lockProcessParticipantProperty)
						{
							processParticipantPropertyChanged(participantId, Call.CONNECTION_PROPERTY, Call.DISCONNECTED);
						}
					}
				}
			}
		}
	}
	
	protected void processCachedPropertiesWaitingForCallStart()
	{
		// Replays the stored local values of the held properties now that callStarted is true, so
		// processParticipantPropertyChanged handles them in full. Every caller holds
		// lockProcessParticipantProperty.
		Participant participant = getParticipant(localUserId);
		if (participant == null)
		{
			return;
		}
		
		for (String propertyName : cachedUntilCallStartedPropertyNames)
		{
			String value = participant.getProperty(propertyName);
			if (value != null)
			{
				if (logger.isLoggable(Level.FINER))
				{
					logger.logp(Level.FINER, CNAME, "processCachedPropertiesWaitingForCallStart", "Call started, processing cached property " +
						propertyName + "=" + value);
				}
				processParticipantPropertyChanged(localUserId, propertyName, value);
			}
		}
	}

	/**
	 * fire moderator added event
	 */
	protected void moderatorAdded(String participantId, String displayName)
	{
		// Raised from processParticipantEntered for the configured moderator and from a change to
		// the moderator role.
		if (logger.isLoggable(Level.FINE))
			logger.fine(LogMessages.Call_53  + participantId);

		ParticipantAddedEvent event = CallEventFactory.getInstance().createParticipantAddedEvent();
		event.setEventType("participantModeratorAdded");
		event.setParticipantId(participantId);
		event.setCommunityId(communityId);
		event.setDisplayName(displayName);
		event.setIsModerator(true);
		dispatchEvent(event);
	}	
	
	private synchronized boolean participantAlreadyAdded(Address address)
	{
		// Matches by participant id only, and is synchronized on the call like getParticipant.
		boolean b = false;
		for ( int i = 0; ! b && i < initialAddresses.size(); i++)
		{	
			Address tmp = (Address) initialAddresses.get(i);
			b = tmp.getParticipantId().equals(address.getParticipantId());
		}
		return b;
	}
	
	protected synchronized Participant getParticipant(String participantId)
	{
		// An unknown id gets a new empty Participant, so callers never see null for a valid id; a
		// null or blank id throws through validateParticipantId.
		validateParticipantId(participantId);
		Participant participant = (Participant) participantsById.get(participantId);
		if (participant == null)
		{
			participant = new Participant();
			participantsById.put(participantId, participant);
		}
		return participant;
	}
	
	private void validateParticipantId(String participantId)
	{
		// Blank means empty after trimming, so "  " is rejected as well.
		if (participantId == null || participantId.trim().length() == 0)
		{
			InvalidParameterException e = new InvalidParameterException(Errors.invalid_event_participant_id);
			ExceptionThrower.throwRuntimeException(e);
		}
	}

	protected void dispatchEvent(CallEvent event)
	{
		// Events with no type or the "unknown" type are logged and dropped; others get this call's
		// id and go to the service.
		if (event.getEventType() == null || event.getEventType().equals("unknown"))
		{
			if (logger.isLoggable(Level.FINE))
			{
				logger.fine(LogMessages.ignoringUnknownEventType);
			}
			logger.throwing(CNAME, "dispatchEvent", new Throwable(LogMessages.ignoringUnknownEventType + ':' + event.getEventType()));
		}
		else
		{
			event.setCallId(getId());
			service.dispatchEvent(event);
		}
	}

	/**
	 * Return the conference document suitable for using to startConference.
	 * 
	 * @return the content document
	 */
	protected String getConferenceDocumentText()
	{
		// Loaded once from the Conference.template resource beside this class and cached, with the
		// platform separator after each line. On a read error it logs and keeps what was read so
		// far.
		if (conferenceDocumentText == null)
		{
      BufferedReader reader = new BufferedReader(new InputStreamReader(
					getClass().getResourceAsStream("Conference.template")));
			
			StringBuffer buf = new StringBuffer();
			try
			{
				String line = reader.readLine();
				while (line != null)
				{
					buf.append(line);
					buf.append(s_nl);
					line = reader.readLine();
				}
			}
			catch (IOException e)
			{
				if (logger.isLoggable(Level.SEVERE))
				{
					logger.log(Level.SEVERE, LogMessages.Call_55, e);
				}
			}
			finally
			{
				try
				{
					reader.close();
				}
				catch (IOException e)
				{
					logger.log(Level.WARNING, e.getMessage(), e);
				}
			}
			conferenceDocumentText = buf.toString();
		}
		return conferenceDocumentText;
	}
	
	protected String createCallId(String prefix)
	{
		// For example, prefix "p" gives "p:<hashCode>:<millis>", where the hash comes from the
		// place id when it is set.
		return prefix + ":" + hashCode() + ":" + System.currentTimeMillis();
	}

	protected String createConferenceDocument()
	{
		return createConferenceDocument(null);
	}
	
	protected String createConferenceDocument(String promoteServiceProviderId)
	{
		// Fills the template's MessageFormat arguments 0 to 16 in the order of the values array
		// below. Missing properties become empty strings, the expected count defaults to the
		// number of queued addresses, and the maximum defaults to Integer.MAX_VALUE. The promote
		// id is also reset here.
		String serviceLocation = "";
		String passcode = "";
		String option1 = "";
		String option2 = "";
		String option3 = "";
		String option4 = "";
		String spId = "";
		String meetingRoomId = "";

		String expected = Integer.toString(initialAddresses.size());
		String max = Integer.toString(Integer.MAX_VALUE);
		String promoteId = "";
		String title = Messages.default_conference_document_title;
		String providerData = "";
		String encryptionKeyValue = "";

		if (properties.getProperty("MeetingRoomName") != null) {
			title = properties.getProperty("MeetingRoomName");
			// The room name is wrapped in CDATA so characters such as < or & do not break the
			// document.
			title = "<![CDATA[" + title + "]]>";
		}

		if (properties.getProperty("ServiceLocation") != null) {
			serviceLocation = properties.getProperty("ServiceLocation");
		}
		if (properties.getProperty("Passcode") != null) {
			passcode = properties.getProperty("Passcode");
		}
		if (properties.getProperty("ConferenceOption1") != null) {
			option1 = properties.getProperty("ConferenceOption1");
		}
		if (properties.getProperty("ConferenceOption2") != null) {
			option2 = properties.getProperty("ConferenceOption2");
		}
		if (properties.getProperty("ConferenceOption3") != null) {
			option3 = properties.getProperty("ConferenceOption3");
		}
		if (properties.getProperty("ConferenceOption4") != null) {
			option4 = properties.getProperty("ConferenceOption4");
		}
		if (properties.getProperty("ExpectedConferenceUsers") != null) {
			expected = properties.getProperty("ExpectedConferenceUsers");  
		}
		if (properties.getProperty("MaximumConferenceUsers") != null) {
			max = properties.getProperty("MaximumConferenceUsers");
		}
		
		if (properties.getProperty("MeetingRoomId") != null) {
			meetingRoomId = properties.getProperty("MeetingRoomId");
		}
		
		this.promoteServiceProviderId = null;
		
		if (properties.getProperty("ServiceProviderId") != null) {
			spId = properties.getProperty("ServiceProviderId");
			
			if ( promoteServiceProviderId != null )
			{
				// For example, configured provider A, passed id B and room "R" give spId B and
				// promote id A, and promoteServiceProviderId becomes A. With room "*" the passed
				// id is ignored and A is used.
				if ( meetingRoomId.equals(Call.PSEUDO_MEETING_ROOM_ID_FOR_SERVER_HOSTED) )
				{
					logger.fine(new StringBuilder("Ignoring promoteServiceProviderId=")
						.append(promoteId).append(" and using serviceProviderId=").append(spId).toString());
				}
				else
				{
					promoteId = spId;
					spId = promoteServiceProviderId;
					if ( logger.isLoggable(Level.FINE) )
						logger.fine(new StringBuilder("Using serviceProviderId=")
							.append(spId)
							.append(" with promoteServiceProviderId=")
							.append(promoteId)
							.append(" for call ")
							.append(this.getId()).toString());
					this.promoteServiceProviderId = promoteId;
				}
			}
		}
		
		if (properties.getProperty("EncryptionKey") != null) {
			encryptionKeyValue = properties.getProperty("EncryptionKey");
		}
		
		String host = null;
		// The host comes from the community named in the properties, or from the default community
		// when none is named or it has no host.
		String communityId = properties.getProperty("communityId");
		//if no communityId is given, the host of the default community is used
		if ( communityId != null ) {
			host = CommunityUtil.getCommunityMgr().getCommunityInternal(communityId).getHost();
		}

		if ( host == null ) {
			host = CommunityUtil.getDefaultCommunity().getHost();
		}
		
		if (properties.getProperty("ProviderData") != null) {
			providerData = properties.getProperty("ProviderData");
		}
		
		Object[] values = new Object[]{
			title,
			properties.getProperty("moderatorId"),
			serviceLocation,
			passcode,
			option1, option2, option3, option4,
			expected,
			max,
			host,
			spId, meetingRoomId, promoteId, getId(),
			providerData,
			encryptionKeyValue	
		};
		
		// All arguments are strings, so MessageFormat inserts them as they are, without number
		// formatting.
		String text = MessageFormat.format(getConferenceDocumentText(), values);
		return text;
	}

	protected boolean isConnected(String userName)
	{
		// True only when the echoed connection state is exactly CONNECTED; a participant with no
		// state yet is not connected.
		Participant participant = getParticipant(userName);
		boolean isConnected = (participant.getProperty(Call.CONNECTION_PROPERTY) != null &&
		participant.getProperty(Call.CONNECTION_PROPERTY).equals(Call.CONNECTED)) ? true : false;

		return isConnected;
	}

	protected boolean isVideoConnected(String userName)
	{
		Participant participant = getParticipant(userName);
		boolean isConnected = (participant.getProperty(Call.CONNECTION_VIDEO_PROPERTY) != null &&
		participant.getProperty(Call.CONNECTION_VIDEO_PROPERTY).equals(Call.CONNECTED)) ? true : false;

		return isConnected;
	}
	
	protected boolean isParticipantSelfMuted(String participantId) 
	{
		// Compares with the self-muted value, so being silenced by the moderator does not count.
		Participant participant = getParticipant(participantId);
		return PARTICIPANT_SELF_MUTED.equals(participant.getProperty(PARTICIPANT_MUTED_PROPERTY));
	}
	
	protected boolean isParticipantSelfMutedVideo(String participantId) {
		// The video mute property is checked against the same self-muted value used for audio.
		Participant participant = getParticipant(participantId);
		return PARTICIPANT_SELF_MUTED.equals(participant.getProperty(MUTED_VIDEO_PROPERTY));
	}
	
	protected boolean isConnecting(String userName)
	{
		Participant participant = getParticipant(userName);
		boolean isConnecting = (participant.getProperty(Call.CONNECTION_PROPERTY) != null &&
		participant.getProperty(Call.CONNECTION_PROPERTY).equals(Call.CONNECTING)) ? true : false;

		return isConnecting;
	}
	
	protected boolean isParticipantDisconnected(String participantId) {
		Participant participant = getParticipant(participantId);
		boolean isDisconnected = (participant.getProperty(CONNECTION_PROPERTY) != null &&
				participant.getProperty(CONNECTION_PROPERTY).equals(DISCONNECTED)) ? true : false;
		return isDisconnected;
	}

	protected boolean isParticipantPaused(String participantId) {
		 String value = getParticipant(participantId).getProperty(PARTICIPANT_PAUSE_PROPERTY);
         return value != null? PARTICIPANT_PAUSED.equals(value) : false;
	}

	/**
	 * @return true if the local user is the moderator of the call.
	 */
	protected boolean isModerator()
	{
		// Based only on the configured moderatorId, not on the echoed roles that getModeratorId
		// may fall back on.
		if (moderatorId != null && moderatorId.equals(localUserId))
			return true;
		else
			return false;
	}

	public boolean isSIPConference() {
		return sipConference;
	}
	
	public boolean isCapabilitySupported(String capability)
	{
		// Before a conference document arrives, only the implicit capabilities are supported.
		boolean b = false;
		if (callCapabilities == null) {
			b = IMPLICIT_CAPABILITIES.contains(capability);
		} else {
			b = callCapabilities.contains(capability);
		}
		
		return b;
	}
	
	public Set<String> getSupportedCapabilities()
	{
		Set<String> result = new HashSet<String>();
		if (callCapabilities == null) {
			result.addAll(IMPLICIT_CAPABILITIES);
		} else {
			result.addAll(callCapabilities);
		}
		return result;
	}


	public boolean usingExternalServiceProvider() {
		
		// A provider id that does not start with the media server prefix counts as external; with
		// no provider id the call is treated as internal.
		boolean usingExternalServiceProvider = false;
		if ( serviceProviderId != null ) {
			if ( ! serviceProviderId.startsWith("com.ibm.mediaserver."))
				usingExternalServiceProvider = true;
		}
		return usingExternalServiceProvider;
	}
	
	public Map getParticipantsById()
	{
		// Returns the live map, so callers see later changes, and reading through getParticipant
		// adds entries to it.
		return participantsById;
	}
	

	private void generateParticipantEvent(String participantId, String eventType) 
	{
		// Used for the busy, no-answer and declined dial results.
		CallEvent event = CallEventFactory.getInstance().createCallEvent();
		event.setEventType(eventType);
		event.setParticipantId(participantId);
		dispatchEvent(event);
	}
	private boolean setCustomProperties()
	{
	    // Forwards every string-valued call property whose key is not a known internal name to the
	    // conference through setProperty. Non-string values are only logged. Returns whether
	    // anything was forwarded.
	    boolean hasCustomProperty = false;	
	    Set entrySet = properties.entrySet();
	    for(Iterator iterator = entrySet.iterator(); iterator.hasNext(); )
	    {
             java.util.Map.Entry entry = (java.util.Map.Entry) iterator.next();
             String key = (String) entry.getKey();
             if(knownPropertyNames.contains(key)) continue;

             Object value = entry.getValue();
             if (value instanceof String) 
             {
                  setProperty(key, (String) entry.getValue());
                  hasCustomProperty = true;
             } else if (logger.isLoggable(Level.FINER)) {
                  String message = NLS.bind(LogMessages.non_string_custom_property, key, value);
                  logger.finer(message);
             }
	    }
	    return hasCustomProperty;
	}
	
	/**
	 * Registers for messages as soon as it is built and routes them to the handler; deregister
	 * stops delivery.
	 */
	static class CreateMessageHandlerAdapter extends MessageHandlerAdapter
	{
	    public CreateMessageHandlerAdapter(CreateMessageHandler messageHandler)
	    {
	        super(messageHandler);       
	        registerEvents();
	    }
	    
	    public void deregister()
	    {
	        deRegisterEvents();
	    }
	}
	
	/**
	 * Handles only create results for this call's place id and ignores every other message. Either
	 * result deregisters the adapter and clears both references, so only one result is acted on.
	 */
	class CreateMessageHandler extends DefaultMessageHandler
	{
	    public void handleDefaultMessage( com.ibm.collaboration.realtime.messages.Message msg )
	    {
	    	return;
	    }
	    
	    public void handleMessage(ManyToManyCreateFailedMessage msg )
	    {
	    	// A failed create is reported as a start control failure, and the call does not join.
	    	String msgPlaceId = msg.getPlaceId();
	    	if (msgPlaceId != null && msgPlaceId.equals(getId())) 
	    	{
		    	messageAdapter.deregister();
				
				logger.logp(Level.SEVERE, CNAME + ".CreateMessageHandler", "handleMessage", 
						NLS.bind(LogMessages.place_create_failed, getId()));
			
				ServiceErrorEvent errorEvent = CallEventFactory.getInstance().createServiceErrorEvent();
				errorEvent.setCallId(id);
				errorEvent.setErrorCode("com.ibm.telephony.conferencing.error.StartConferenceControlFailure");
				errorEvent.setSeverity("severe");
				dispatchEvent(errorEvent);
	
		        messageHandler = null;
		        messageAdapter = null;
	    	}
	    }

	    
	    public void handleMessage(ManyToManyCreateSuccessMessage msg )
	    {
	    	// A successful create continues the start by joining the conference, which leads to
	    	// conferenceReady.
	    	String msgPlaceId = msg.getPlaceId();
	    	if (msgPlaceId != null && msgPlaceId.equals(getId())) 
	    	{
		    	messageAdapter.deregister();
		    	
		        conferenceController.joinConference(getId());
		        
		        messageHandler = null;
		        messageAdapter = null;
	        }
	    }


	}
	
	/**
	 * Adapts controller callbacks to the call's process methods. It is registered on the
	 * controller in the constructor or in join, and removed when the call leaves.
	 */
	class ConferenceControllerHandler implements ConferenceControllerListener
	{
		public void config(ConferenceControllerEvent event)
		{
			if (logger.isLoggable(Level.FINE))
			{
				String msg = "(null)";
				Properties config = event.getConfig();
				if (config != null)
				{
					StringWriter sw = new StringWriter();
					config.list(new PrintWriter(sw));
					msg = System.getProperty("line.separator") + sw.toString();
				}
				
				logger.fine(LogMessages.Call_65 + msg);
			}
		}
		
		public void conferenceReady(ConferenceControllerEvent event)
		{
			processConferenceReady();
		}
		
		public void connected(ConferenceControllerEvent event)
		{
			//no-op
		}
		
		public void disconnected(ConferenceControllerEvent event)
		{
			// A controller disconnect is handled as a service error with a fixed code for the
			// event's user.
			processServiceError("Call creation error", null, null, event.getUserName());
		}
		
		public void userEntered(ConferenceControllerEvent event)
		{
			processParticipantEntered(event.getUserName(), event.getDisplayName());
		}
		
		public void userLeft(ConferenceControllerEvent event)
		{
			processParticipantLeft(event.getUserName());
		}
		
		public void userPropertyChange(ConferenceControllerEvent event)
		{
			// Before taking the shared lock, decides whether this change completes a deferred call
			// start: a local CONNECTING after the dial response while the stored state is neither
			// connecting nor connected. The check reads the stored state, which
			// processParticipantPropertyChanged updates only afterwards. Inside the lock it marks
			// the call started, replays held properties, then processes the change.
			boolean processCallStart = false;
			
			boolean ignoreDueToEarlyDisconnect = false;
			
        	String userId = event.getUserName();
        	String key = event.getPropertyKey();
        	String value = event.getPropertyValue();
        	
			if ( localUserId.equals(userId) && key.equals(CONNECTION_PROPERTY) ) {
				if ( ! callStarted && delayCallStartedUntilConnecting &&
									  value.equals(CONNECTING) ) {
			    	if ( ! isConnecting(localUserId) && ! isConnected(localUserId) ) {
			            processCallStart = true;	
						if ( logger.isLoggable(Level.FINER) )
							logger.logp(Level.FINER, CNAME, "userPropertyChange",
								"Connecting received after dial completed, will call processCachedPropertiesWaitingForCallStart and set callStarted=true, delayCallStartedUntilConnecting=false");
                    }
			    } 
			    else if (callStarted && value.equals(DISCONNECTED)
						&& (isConnecting(localUserId) || isConnected(localUserId)) ) 
				{
			    	ignoreDueToEarlyDisconnect = true;
				}
			}

			//serialize with the dial response processing
			synchronized(lockProcessParticipantProperty)
			{
				if ( processCallStart )
				{
					callStarted = true;
					delayCallStartedUntilConnecting = false;
					processCachedPropertiesWaitingForCallStart();
				}
				processParticipantPropertyChanged(userId, key, value);
				if ( ignoreDueToEarlyDisconnect && logger.isLoggable(Level.FINER) )
				{
					logger.logp(Level.FINER, CNAME, "userPropertyChange", "Disconnected received for local user, setting callStarted to false");
				}
			}
		}
		
		public void conferencePropertyChange(ConferenceControllerEvent event)
		{
			processCallPropertyChanged(event.getPropertyKey(), event.getPropertyValue());
		}
		
		public void userRenamed(ConferenceControllerEvent event)
		{
			//no-op
		}
		
		public void placeLeft(ConferenceControllerEvent event)
		{
    		processPlaceLeft(event);
		}
		
		public void dialMeResponse(ConferenceControllerEvent event)
		{
			processDialMeResponse(event);
		}
		
		public void dialUserResponse(ConferenceControllerEvent event)
		{
			processDialUserResponse(event);
		}
		
		public void serviceError(ConferenceControllerEvent event)
		{
			processServiceError(event.getErrorCode(), event.getErrorMessage(), null, event.getUserName());
		}

		/**
		 * Busy, no-answer and declined dial results become participant events. Other codes look up
		 * text in the request failures bundle. With text, a bandwidth-related server message
		 * becomes the reason, and any other message is appended under a separator line. Without
		 * text, the server message is used as is.
		 */
		public void errorMessage(ConferenceControllerEvent event)
		{
			// check for special event on busy or no answer or declined
			if ( "com.ibm.telephony.conferencing.error.DialNumberBusy".equals(event.getErrorCode()))
			{
				generateParticipantEvent(event.getUserName(), "participantBusy");
			}
			else if ( "com.ibm.telephony.conferencing.error.DialNumberNotAnswering".equals(event.getErrorCode()))
			{
				generateParticipantEvent(event.getUserName(), "participantNoAnswer");
			}
			else if ( "com.ibm.telephony.conferencing.error.DialNumberDeclined".equals(event.getErrorCode()))
			{
				generateParticipantEvent(event.getUserName(), "participantInviteDeclined");
			}
			
			// handle other remaining service errors
			else
			{
				String errorText = null;
				String reason = null;
				String errorCode = event.getErrorCode();
				
				// If the error message text is not found in Request Failure properties
				// use the event's error message.
				errorText = getErrorMessageText(errorCode);
					
				if(errorText == null)
					errorText = event.getErrorMessage();
								
				else
				{
					// If it's a bandwidth related or video request error, 
					// pass along the server provided detailed error message in
					// event but reason not in error text.
					if ( isBandwidthRelated(event.getErrorCode()) )
					{
						reason = event.getErrorMessage();
					}
					else
					{ 
						//append the error message to the error message text			
						errorText += "\n................................................................. \n" + event.getErrorMessage();
					}
				}
				
				//Identify the participant id
				String userId = event.getUserName(); //Default - id from the requested command
				if ( isBandwidthRelatedUserIdentified(event.getErrorCode()) )
				{
					// userId and rest of the detailed error message delimited by ':' 
					String msgValues[] = event.getErrorMessage().split(":", 2); //Need to split atmost 2 times
					// For example, "u1:request failed: timeout" splits into "u1" and "request
					// failed: timeout"; without a colon the requesting user is kept.
					if ( msgValues.length >= 2 )
					{
						userId = msgValues[0];
						// Pass along the server provided detailed error message in
						// event but reason not in error text.
						reason = msgValues[1];
					}
				}
				
				// Process as a call service error
				processServiceError(errorCode, errorText, reason, userId);
			}
		}
	}

	boolean isBandwidthFailure(String errorCode)
	{
		// True for the four bandwidth failure codes only.
		boolean result = true;
		
		if ( errorCode.equals("com.ibm.telephony.conferencing.error.DialBandwidthLimit") ||
				errorCode.equals("com.ibm.telephony.conferencing.error.DialBandwidthLimitOther") ||
				errorCode.equals("com.ibm.telephony.conferencing.error.DialBandwidthNoRoute") ||
				errorCode.equals("com.ibm.telephony.conferencing.error.DialBandwidthUnavailable"))
		    {
		    	;
		    }
		else
			result = false;
		
		return result;
	}
	
	/**
	 * This API is used to identify the case where the error strings are 
	 * prefixed with participant id and the detailed error message is seperated
	 * by a ':' character.
	 * e.g. 9a843z0203:Failed to send the sip request: 0x0202
	 * @param errorCode
	 * @return
	 */
	boolean isBandwidthRelatedUserIdentified(String errorCode)
	{
		// Adds the no-video code to the bandwidth failures.
		boolean result = true;
		
		if ( isBandwidthFailure(errorCode) ||
				errorCode.equals("com.ibm.telephony.conferencing.error.DialBandwidthNoVideo") )
		{
	    	;
		}
		else
			result = false;
		
		return result;
	}
	
	/**
	 * This API is used to comprehensively identify the possible
	 * error codes related with bandwidth issues, including the
	 * error strings which are prefixed with participant id
	 * (see isBandwidthRelatedUserIdentified).
	 * 
	 * e.g. 9a843z0203:Failed to send the sip request: 0x0202
	 * @param errorCode
	 * @return
	 */
	boolean isBandwidthRelated(String errorCode)
	{
		// Adds four end-call and timeout codes to the previous set, so every bandwidth failure
		// code is also bandwidth related.
		boolean result = true;
		
		if ( isBandwidthRelatedUserIdentified(errorCode) ||
				errorCode.equals("com.ibm.telephony.conferencing.error.DialBandwidthAdminEndCall") ||
				errorCode.equals("com.ibm.telephony.conferencing.error.DialBandwidthAdminServerStopEndCall") ||
				errorCode.equals("com.ibm.telephony.conferencing.error.DialBandwidthServerEndCall" ) ||
				errorCode.equals("com.ibm.telephony.conferencing.error.DialBandwidthServerTimeout" ) )
		{
	    	;
		}
		else
			result = false;
		
		return result;
	}
	
    /**
     * @return Returns the localUserId.
     */
    public String getLocalUserId()
    {
        return localUserId;
    }

    public String getErrorMessageText( String errorCode )
    {
		// Looks the code up in the request failures bundle for the default locale. A missing
		// bundle or a missing key logs a warning and returns null, and so does a null code.
		String errorText = null;
		if ( errorCode != null )
		{
			try
			{
				ResourceBundle bundle = ResourceBundle.getBundle(Call.REQUEST_FAILURE_PROPERTIES);
				errorText = bundle.getString(errorCode);                             
				               
			}
			catch ( MissingResourceException e ){
				if ( logger.isLoggable(Level.WARNING) )
					logger.warning(LogMessages.missing_resource_file);
			}
		}
		return errorText;
    	
    }
    
    private int getClientVersionNumber( String clientVersion )
    {
    	// Parses the part before the first comma as dot-separated numbers, taking at most three
    	// and stopping at a token that does not start with a digit, then weights them 100, 10 and
    	// 1. For example, "8.5.1,tag" gives 851 and "9,tag" gives 900. No comma, a leading comma,
    	// or a parse error gives 0.
    	int result = 0;
    	int[] numbers = new int[3];
    	int count = 0 ;
    	boolean done = false;
    	if ( clientVersion != null )
    	{
    		//get string before comma
    		int comma = clientVersion.indexOf(',');
    		if ( comma > 0 )
    		{
        		String clientVersionVal = clientVersion.substring(0, comma);
        		StringTokenizer st = new StringTokenizer( clientVersionVal, "." );
        		String token = null;
        		try
        		{
        			token = st.nextToken();
        			while( ! done &&  token != null && count < 3 )
        			{
        				if ( token.length() > 0 )
        				{
        					if (Character.isDigit(token.charAt(0)) )
        					{
        						numbers[count] = Integer.parseInt(token);
        						count += 1;
        						if ( st.hasMoreTokens())
        						token = st.nextToken();
        						else
        							done = true;
        					}
        					else
        						done = true;
        				}
        			}
        			//811=8,1,1 
        			result = (numbers[0]*100) + (numbers[1]*10) + numbers[2];
        		}
        		catch(Throwable t)
        		{
        			result = 0;
        		}
    		}
    	}
    	return result;
    	
    }
    private int inviteParticipant(Address address)
    {
        // Regular invite: allowed only once the call is ready, and with the capability check.
        return inviteParticipant( address, false, false);
    }

    private int inviteParticipant(Address address, boolean delayedConference, boolean checked2ndArg )
	{
		// Classifies the address. The local user, an offline address, a meeting-room call, another
		// community, or a person without voip or invite support are not invited, and some of these
		// dispatch an error and return ERROR. When no error reason was found, participantAdded is
		// dispatched. For an invitable person, a background thread sends the invite and maps the
		// response to an event. The method returns before the invite completes.
		int flag = INVITE_PARTICIPANT_NOT_INVITED;
		boolean isSIPAddress = TelephonyCoreUtil.isSipUri(address.getAddressUri());
		// Any non-SIP address marks the call as a telephone call for good.
		isTelephoneCall |= ! isSIPAddress;
		
		// Media flag at invite time; the thread compares it with mediaFlag after the response to
		// detect video added in the meantime.
		int startMediaFlag = mediaFlag;
		if (logger.isLoggable(Level.FINE))
			logger.logp(Level.FINE, CNAME, "inviteParticipant", "for participant " + address.getParticipantId() + " savedMediaFlag=" + startMediaFlag);
		if ( isReady() || delayedConference )
		{
			String nonInvitedReason = null;
			String participantId = address.getParticipantId();
			String participantName = (address.getParticipantName() == null ? participantId : address.getParticipantName());
			//do not invite or notify self
			if ( localUserId.equals(participantId) )
			{
				if (logger.isLoggable(Level.FINE))
				    logger.logp(Level.FINE, CNAME, "inviteParticipant", "Cannot invite local user: " + participantName);
			}
			else if ( address.isOffline() )
			{
				// An offline address is an error only for an internal provider outside trunking;
				// otherwise it returns NOT_INVITED, so addParticipant may still dial it.
				if (service.isInternalServiceProviderId(serviceProviderId) && ! isSIPTrunkingCall )
				{
					//dispatch serviceError with participantId, set flag not to generate invited event
					nonInvitedReason = Messages.tooltip_cannot_chat;
					if (logger.isLoggable(Level.FINE))
					    logger.logp(Level.FINE, CNAME, "inviteParticipant",  NLS.bind(LogMessages.cannot_invite_offline_client, participantName));					
				}
			}
			else if ( meetingRoomId != null )
			{
				if ( logger.isLoggable(Level.FINE))
					logger.logp(Level.FINE, CNAME, "inviteParticipant", "Not sending telephonyInvite to " + participantName + " because not used for Meeting Room call");
			}
	        else if (address.getCommunityId() != null
						&& ! address.getCommunityId().equals(communityId))
			{
				if (logger.isLoggable(Level.FINE)) {
					logger.logp(Level.FINE, CNAME, "inviteParticipant", NLS.bind(LogMessages.cannot_invite_diff_community_client, participantName));
				}
				// Errors for another community or for missing voip are raised only for SIP
				// addresses; other addresses return NOT_INVITED and may be dialed.
				if( isSIPAddress )
				    nonInvitedReason = Messages.call_participants_same_community;
			}
	        else 
	        {
	        	PersonInternal person = PeopleUtil.getPerson(participantId, communityId);
	        
				if ( person != null )
				{
					if (person.isCapabilitySupported("voip"))
					{				
						// don't need to check again if called from the delayed conference start
						if (isSIPAddress || checked2ndArg || TelephonyCoreUtil.canReceiveTelephonyInvite(person, communityId))
						{
							flag = INVITE_PARTICIPANT_INVITED;
							if (logger.isLoggable(Level.FINE))
								logger.logp(Level.FINE, CNAME, "inviteParticipant", "Going to attempt to invite " + participantName + " to call with id=" + id);
						}
						else
						{
							if (logger.isLoggable(Level.FINE)) {
								logger.logp(Level.FINE, CNAME, "inviteParticipant", "Cannot invite user for one of several possible reasons: " + participantName);
							}
				
						}
				    }
				    else 
				    {
						if (logger.isLoggable(Level.FINE))
						    logger.logp(Level.FINE, CNAME, "inviteParticipant",  NLS.bind(LogMessages.cannot_invite_client_without_voip, participantName));
						if( isSIPAddress )
						    nonInvitedReason = NLS.bind(Messages.person_incompatible_version_msg, participantName);
					}

				}
				else
				{
					if (logger.isLoggable(Level.FINE)) {
						logger.logp(Level.FINE, CNAME, "inviteParticipant", "Cannot invite user because Person object is null: " + participantName);
					}
					nonInvitedReason = Errors.unknown_participant;
				}
			}

			if (nonInvitedReason != null )
			{
				flag = INVITE_PARTICIPANT_ERROR;
				
				//This will cause display of errorMessage
				ServiceErrorEvent error = CallEventFactory.getInstance().createServiceErrorEvent();
				error.setParticipantId(participantId);
				error.setCallId(id);
				error.setDetails(nonInvitedReason);
				error.setSeverity("severe");
				dispatchEvent(error);
			}
			else
			{
				ParticipantAddedEvent event = CallEventFactory.getInstance().createParticipantAddedEvent();
				event.setParticipantId(participantId);
				event.setCallId(id);
				event.setCommunityId(address.getCommunityId());
				event.setDisplayName(participantName);
				event.setAddressUri( address.getAddressUri() );
				dispatchEvent(event);		
				
			}
			
			if (flag == INVITE_PARTICIPANT_INVITED)
			{
				Thread invite = new Thread()
				{
					@Override
					public void run()
					{
				        CallEventFactory cef = CallEventFactory.getInstance();
				        CallEvent event = cef.createCallEvent();
						TelephonyInvite inviteResponse = null;
				        
				        try
						{
				        	event.setCallId(Call.this.id);
				        	event.setParticipantId(participantId);
				        	
				        	// The size sent is the number of queued addresses, one less when some
				        	// remote client is older.
				        	int size = initialAddresses.size();
				        	if ( isCallingPre85clients() )
				        	{
				        		--size;
				        		if (logger.isLoggable(Level.FINEST))
				        			logger.logp(Level.FINEST, CNAME, "inviteParticipant", "calling pre85 clients - reducing size to " + size);
				        	}
				        	
							inviteResponse = Client.getInstance().sendTelephonyInvite(
								CommunityUtil.getCommunity(communityId), 
								participantId, id, invitiationMessage, 
								size,
								mediaFlag,
								meetingRoomId,
								serviceProviderId,
								moderatorId,
								encryptionKey);
				            
							if (logger.isLoggable(Level.FINE))
								logger.logp(Level.FINE, CNAME, "inviteParticipant", "processed invite status=" + 
									((inviteResponse != null)? inviteResponse.getStatus() : null) + 
									" for participant " + participantId);
				            
				            if (inviteResponse != null && inviteResponse.getStatus() == TelephonyInvite.INVITE_ACCEPTED)
							{
								event.setEventType("participantInviteAccepted");
								
								if (logger.isLoggable(Level.FINEST))
									logger.logp(Level.FINEST, CNAME, "inviteParticipant",  "for participant " + participantId + " current mediaFlag=" + mediaFlag);
									
								//invite with different media flag
								if ( startMediaFlag != mediaFlag && (mediaFlag & MEDIA_FLAG_VALUE_VIDEO_ONLY) != 0 )
								{
									if (logger.isLoggable(Level.FINE))
										logger.logp(Level.FINE, CNAME, "inviteParticipant",  "for participant " + participantId +
											" savedMediaFlag=" + startMediaFlag + ", mediaFlag=" + mediaFlag +
											", saving into participantChangedMedia");
									// For example, an invite started with flag 1 and a flag now of
									// 3 stores "3,1" for the participant;
									// processParticipantPropertyChanged sends it as a media change
									// once the participant connects.
									StringBuffer sb = new StringBuffer();
									sb.append(Integer.toString(mediaFlag));
									sb.append(',');
									sb.append(Integer.toString(startMediaFlag));
									String changeVal = sb.toString();
									synchronized ( participantChangedMedia ) {
										participantChangedMedia.put(participantId, changeVal);
									}
								}
			                    

								//If the conference start was delayed for a point-to-point call,
								//create the conference document now and start the conference.
								if ( delayCreateConference )
								{
									// On the delayed two-party start, the accepted response
									// decides the provider. A SIP phone number on the community
									// proxy, or any SIP number when the system property allows it,
									// makes the internal conference service the provider and the
									// configured one the promote id. Anything else keeps the
									// configured provider.
									String promoteServiceProviderId = null;
									
									String participantAddrUri = inviteResponse.getPhoneNumber();
									if( isSipUri( participantAddrUri ) )	
									{
										boolean allow = true;
										if ( ! System.getProperty(PROPERTY_ALLOW_EXTERNAL_SIP_USE_PT_PT, "false").equals(Boolean.TRUE.toString()) )
											allow = isUriRegisteredWithOurProxy(participantAddrUri);
										
										if (allow)
										{
				        					promoteServiceProviderId = "com.ibm.mediaserver.telephony.conferencing.service.ConferenceService";
				        					
								        	if ( logger.isLoggable(Level.FINE) )
								        		logger.logp(Level.FINE, CNAME, "inviteParticipant",
								        				"Point-Point SIP Call, will use internal A/V for Point-Point call");
								        	
										}
										else
										{
								        	if ( logger.isLoggable(Level.FINE) )
								        		logger.logp(Level.FINE, CNAME, "inviteParticipant", new StringBuilder("")
								        				.append("Point-Point to non SIP endpoint: ")
								        				.append(participantAddrUri)
								        				.append(". Will not use internal A/V")
								        				.toString() );
										}
									}
									
									// delayCreateConference is cleared before starting, so a
									// second accepted invite takes the normal branch. That branch
									// queues its event only until the call is ready.
									delayCreateConference = false;
			
						        	//hold the invite response event until the call is ready
									delayedCallEvents = new ArrayList<CallEvent>();
									// processCallReady later dispatches this event for the
									// participant instead of adding them again.
									delayedCallEvents.add(event);
									
									String document = createConferenceDocument(promoteServiceProviderId);
									startConference(document);
								}
								
								else
								{
							        // Checked under the same monitor that guards setting ready, so
							        // the event is either queued before ready or dispatched
							        // directly.
							        boolean queued = false;
							        synchronized ( Call.this )
							        {
							            if ( delayedCallEvents != null && ! isReady() )
							            {
								            delayedCallEvents.add(event);
								            queued = true;
							            }
							        }
							        if ( ! queued )
								        dispatchEvent(event);
								}
							}
							else if (inviteResponse != null && inviteResponse.getStatus() == TelephonyInvite.INVITE_DECLINED)
							{
								event.setEventType("participantInviteDeclined");
				                dispatchEvent(event);
							}
				            else if (inviteResponse != null && inviteResponse.getStatus() == TelephonyInvite.INVITE_NO_RESPONSE)
				            {
								event.setEventType("participantInviteNoResponse");
				                dispatchEvent(event);
				            }
				            else if (inviteResponse != null && inviteResponse.getStatus() == TelephonyInvite.INVITE_ERROR)
				            {
								event.setEventType("participantInviteError");
				                dispatchEvent(event);
				            }
				            else if (logger.isLoggable(Level.FINE))
				            {
				            	if ( inviteResponse != null) {
				            		logger.fine("inviteParticipant: Unknown TelephonyInvite response: " + inviteResponse.getStatus());
				            	}
				            }
						}
				        catch (PhoneGridException e)
						{	
				        	logger.logp(Level.SEVERE, CNAME, "inviteParticipant", e.toString(), e);
				        	// Code 39 from the invite is reported as no response; every other
				        	// failure is reported as an invite error.
				        	if ( e.getCode() == 39 )
				        	{
								event.setEventType("participantInviteNoResponse");
				        	}
				        	else
				        	{
								event.setEventType("participantInviteError");
				        	}
	                        dispatchEvent(event);
						}
					}
				};
				
				invite.start();
			}
		}
		else 
		{
		    // Not ready and not on the delayed path: nothing is sent and ERROR is returned.
		    if (logger.isLoggable(Level.FINE)) {
		    	logger.logp(Level.FINE, CNAME, "inviteParticipant", NLS.bind(LogMessages.cannot_invite_client_call_not_ready, address.getParticipantName()));
		    }
		    flag = INVITE_PARTICIPANT_ERROR;
		}

		return flag;
	}
	
	private boolean isSipUri( String uri )
	{
		// Case sensitive, so "SIP:" does not count.
		return uri != null && ( uri.startsWith("sip:") || uri.startsWith("sips:") );
	}
	
	private String getProxyHost( String communityId )
	{
		// Host part of the community's SIP proxy address, or null when no proxy address is
		// configured.
		String proxyHost = null;

		String sipProxyAddress = TelephonyCoreUtil.getProxyAddress(communityId);

		if ( logger.isLoggable(Level.FINEST) ) {
			logger.logp(Level.FINEST, CNAME, "getProxyHost", "sipProxyAddress retrieved for communityId " + communityId + 
					" is " + sipProxyAddress);
		}

		if ( sipProxyAddress != null )
			proxyHost = getSipHost(sipProxyAddress);
		
		return proxyHost;
	}
	
	private String getSipHost( String uri )
	{
		// Skips a sip: or sips: scheme, cuts at the next colon or at ";transport=", then drops any
		// user part before "@". For example, "sip:user@host1:5060" gives "host1" and
		// "sip:user@host2;transport=tcp" gives "host2".
		String proxyHost = null;
		int start = 0;
		if ( uri.startsWith("sip:".intern()) || uri.startsWith("sips:".intern()) )
			start = uri.indexOf(':') + 1;
		int end = uri.indexOf(':', start);
		if ( end < 0 )
			end = uri.indexOf(";transport=".intern());
		if ( end < 0 ) end = uri.length();
		proxyHost = uri.substring(start, end);
		//has text before @
		int at = proxyHost.indexOf('@');
		if ( at > 0 )
			proxyHost = proxyHost.substring(at+1);
		
		return proxyHost;
	}
	
	private boolean isUriRegisteredWithOurProxy( String addrUri )
	{
		// Exact, case-sensitive comparison of the address host with the proxy host; with no proxy
		// the result is false.
		boolean result = false;
		
		String hostInAddress = getSipHost(addrUri);
		String proxyHost = null;
		if ( hostInAddress != null ) {
			proxyHost = getProxyHost(communityId);
			if ( logger.isLoggable(Level.FINEST) ) {
				logger.logp(Level.FINEST, CNAME, "isUriRegisteredWithOurProxy", "proxyHost retrieved for communityId " + communityId + 
						" is " + proxyHost);
			}
			if ( proxyHost != null && hostInAddress.equals(proxyHost) ) {
				result = true;
			}
		}
		return result;
	}
	
	private boolean isSIPTrunkingCall( List addresses ) 
	{
		// Trunking requires that no non-SIP invite has happened, trunking is enabled for the
		// community, and the provider is internal. Some remote queued address must also belong to
		// an external or offline person who has a telephone address. The queued list in
		// initialAddresses is scanned, and a failure while checking one person is logged and
		// skipped.
		boolean sipTrunkingCall = false;
		
		if ( ! isTelephoneCall )
		{
			if ( service.isSIPTrunkingEnabled(communityId) && service.isInternalServiceProviderId(serviceProviderId) )
			{
				//a remote party that is external or offline and has a telephone address makes this a trunking call
				for ( int i = 0; ! sipTrunkingCall && i < initialAddresses.size(); i++ )
				{
					Address address = (Address) initialAddresses.get(i);
					if ( ! address.getParticipantId().equals(localUserId) )
					{
						PersonInternal person = 
							PeopleUtil.getPerson(address.getParticipantId(), address.getCommunityId());

						try
						{
							if ( (person.isExternal() ||
									person.getStatus() == Person.STATUS_OFFLINE)
									&& TelephonyCoreUtil.createTelephoneAddressUri(person) != null )
							{
								sipTrunkingCall = true;
							}
						} catch (Throwable t)
						{
							logger.logp(Level.SEVERE, CNAME, "isSIPTrunkingCall",t.getMessage(),t);
						}
					}
				}
			}
		}
		return sipTrunkingCall;
	}
	
	protected boolean isTelephoneCall()
	{		
		return isTelephoneCall || isSIPTrunkingCall;
	}
	
	public boolean isSIPTrunkCall()
	{		
		return isSIPTrunkingCall;
	}
	
	public boolean isConferenceCall() {
		// More than two known participants, or an echoed point-to-point property of "false", makes
		// this a conference call; the property counts as "true" when it has never been received.
		boolean isConfCall = false;
		
		String canBeP2P = getProperty( CONFERENCE_P2P_PROPERTY, Boolean.TRUE.toString());
		if( participantsById.size()>2 || (canBeP2P.equals(Boolean.FALSE.toString())) )
			isConfCall = true;	
			
		return isConfCall;
	}
}
