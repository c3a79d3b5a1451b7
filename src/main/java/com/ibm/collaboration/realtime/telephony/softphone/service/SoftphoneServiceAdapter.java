/*
 * Lazily starts one SIPSoftphone user agent and forwards the provider's call, messaging, DTMF,
 * video and recording requests to it. It also listens to that agent and turns its events into the
 * provider's handle calls. Registration configurations are kept in order, and the first one is the
 * default for starting the agent and for routing calls. The media engine is loaded once and
 * cached, even when loading fails. destroy clears the agent, the engine and the configurations, so
 * the next use starts over.
 */
package com.ibm.collaboration.realtime.telephony.softphone.service;

import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.internal.device.VideoResolution;
import com.ibm.collaboration.realtime.telephony.internal.service.CallId;
import com.ibm.collaboration.realtime.telephony.internal.util.TelephonyCoreUtil;
import com.ibm.collaboration.realtime.telephony.media.MediaEvent;
import com.ibm.collaboration.realtime.telephony.softphone.Activator;
import com.ibm.collaboration.realtime.telephony.softphone.Softphone;
import com.ibm.collaboration.realtime.telephony.softphone.SoftphoneEvent;
import com.ibm.collaboration.realtime.telephony.softphone.SoftphoneException;
import com.ibm.collaboration.realtime.telephony.softphone.SoftphoneListener;
import com.ibm.collaboration.realtime.telephony.softphone.media.MediaEngine;
import com.ibm.collaboration.realtime.telephony.softphone.media.MediaException;
import com.ibm.collaboration.realtime.telephony.softphone.preferences.Preferences;
import com.ibm.collaboration.realtime.telephony.softphone.sip.SIPSoftphone;
import com.ibm.collaboration.realtime.telephony.softphone.util.LoggingUtil;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.widgets.Canvas;

/**
 * Joins the SIP softphone service provider to the SIP user agent and the media engine: it starts
 * the user agent with the softphone preferences, registers each configuration handed to it, and
 * turns the user agent's events into the provider's handle calls.
 */
public class SoftphoneServiceAdapter implements SoftphoneListener {
	private static final String CNAME = SoftphoneServiceAdapter.class.getName();
	private static final Logger LOGGER = LoggingUtil.LOGGER;
	/** Configuration key naming the community (user) a configuration belongs to. */
	public static final String COMMUNITY_ID = "communityId";

	private final SIPSoftphoneServiceProvider provider;
	/**
	 * Copy-on-write, so event threads can scan it in getConfig and findCommunity while
	 * registrations change. Properties compares by content, so remove and contains also match an
	 * equal copy, not only the same object.
	 */
	private final List<Properties> configs = new CopyOnWriteArrayList<Properties>();
	private SoftphoneDeviceController deviceController;
	private MediaEngine mediaEngine;
	/**
	 * Marks that loading was tried, so a null or failed engine is not tried again on every call
	 * until destroy resets the flag.
	 */
	private boolean mediaEngineLoaded;
	private SIPSoftphone softphone;

	public SoftphoneServiceAdapter(SIPSoftphoneServiceProvider provider) {
		this.provider = provider;
	}

	public synchronized SoftphoneDeviceController getDeviceController() {
		if (deviceController == null) {
			deviceController = new SoftphoneDeviceController(this);
		}
		return deviceController;
	}

	/**
	 * The flag is set before the attempt, so any Throwable, Errors included, is logged once and
	 * leaves the engine null. The capability methods then fall back to defaults or throw.
	 */
	public synchronized MediaEngine getMediaEngine() {
		if (!mediaEngineLoaded) {
			mediaEngineLoaded = true;
			try {
				// Without a running Activator there is no engine, and the softphone is built with
				// null.
				mediaEngine = Activator.getDefault() != null ? Activator.getMediaEngine() : null;
				if (mediaEngine != null) {
					mediaEngine.initialize();
				}
			} catch (Throwable th) {
				LOGGER.logp(Level.WARNING, CNAME, "getMediaEngine", th.toString(), th);
				mediaEngine = null;
			}
		}
		return mediaEngine;
	}

	public List<Properties> getConfigs() {
		return configs;
	}

	public synchronized boolean isInitialized() {
		return softphone != null;
	}

	/** Starts the user agent on first use, with the preferences overlaid by the given configuration. */
	synchronized SIPSoftphone getSoftphone(Properties config) throws SoftphoneException {
		// Only the first call builds the user agent, so only that call's configuration shapes it;
		// configurations passed in later leave the running agent as it is.
		if (softphone == null) {
			Properties props = new Properties();
			try {
				// the preferences with the community's media policies over them
				props.putAll(Preferences.getPreferences().getProperties(config != null ? config.getProperty(COMMUNITY_ID) : null));
			} catch (Throwable th) {
				LOGGER.logp(Level.FINE, CNAME, "getSoftphone", th.toString(), th);
			}
			// Copied after the preferences so that configuration keys win; if reading the
			// preferences failed, the configuration alone is used.
			if (config != null) {
				props.putAll(config);
			}
			SIPSoftphone sp = new SIPSoftphone(getMediaEngine());
			// The adapter listens before init runs, so events raised while the agent starts reach
			// it. The field is set only after init succeeds, so a failed start is tried again on
			// the next call.
			sp.addSoftphoneListener(this);
			sp.init(props);
			softphone = sp;
		}
		return softphone;
	}

	private SIPSoftphone phone() throws SoftphoneException {
		// Read without the lock as a shortcut; getSoftphone checks again under it. The first
		// configuration, or none, starts the agent.
		if (softphone == null) {
			return getSoftphone(configs.isEmpty() ? null : configs.get(0));
		}
		return softphone;
	}

	// ---------------------------------------------------------------- registration

	public void register(Properties props) throws SoftphoneException {
		// Starting the agent first means the first registered configuration shapes it. Removing
		// then adding moves an equal configuration to the end instead of keeping two.
		SIPSoftphone sp = getSoftphone(props);
		configs.remove(props);
		configs.add(props);
		String proxy = props.getProperty(Preferences.SIP_PROXY_ADDRESS);
		// Without a proxy the provider is told at once. With one, handleRegister is only reached
		// later, through a PHONE_REGISTERED event in phoneEventReceived.
		if (proxy == null || proxy.length() == 0) {
			// no registrar: calls go straight to the SIP addresses
			provider.handleRegister(props.getProperty(COMMUNITY_ID), props);
			return;
		}
		// Only a configuration naming its community maps that community's people to the proxy
		// address, which is cut at the first semicolon: "pbx:5061;transport=tls" gives "pbx:5061".
		if (props.getProperty(COMMUNITY_ID) != null) {
			// people of the community get SIP addresses at this proxy
			TelephonyCoreUtil.addProxyAddress(props.getProperty(COMMUNITY_ID), proxy.split(";")[0]);
		}
		// Expiry defaults to 3600; a non-numeric value makes parseInt throw NumberFormatException
		// before anything is sent.
		registerProxy(sp, props, proxy, Integer.parseInt(props.getProperty(Preferences.SIP_REGISTER_EXPIRES, "3600")),
				props.getProperty(Preferences.SIP_AUTH_PASSWORD));
	}

	private void registerProxy(SIPSoftphone sp, Properties props, String proxy, int expires, String password)
			throws SoftphoneException {
		String transport = null;
		// ";transport=" is 11 characters, so the transport is everything after it.
		// "pbx:5061;transport=tcp" gives transport "tcp", host "pbx" and port "5061".
		int semi = proxy.indexOf(";transport=");
		if (semi >= 0) {
			transport = proxy.substring(semi + 11);
			proxy = proxy.substring(0, semi);
		}
		// The last colon splits host from port. With no colon, or one only at index 0, the whole
		// string is the host and the port is null.
		int colon = proxy.lastIndexOf(':');
		String host = colon > 0 ? proxy.substring(0, colon) : proxy;
		String port = colon > 0 ? proxy.substring(colon + 1) : null;
		String user = props.getProperty(Preferences.SIP_AUTH_ID, props.getProperty(Preferences.SIP_USER_NAME));
		// Only a "sip:" prefix is stripped, so "sip:1234@pbx" becomes "1234"; other forms pass
		// unchanged.
		if (user != null && user.startsWith("sip:")) {
			// the user part of the SIP address
			user = user.substring(4).split("@")[0];
		}
		// Retry delay defaults to 60. The instance id, call id and community id pass through as
		// stored, possibly null.
		sp.registerProxy(host, port, transport, user, password,
				Integer.parseInt(props.getProperty(Preferences.SIP_REGISTER_RETRY_DELAY, "60")), expires,
				props.getProperty(Softphone.SIP_REGISTER_INSTANCE_ID), props.getProperty(Preferences.SIP_REGISTER_CALLID),
				props.getProperty(COMMUNITY_ID));
	}

	public void unregister(Properties props) throws SoftphoneException {
		configs.remove(props);
		String proxy = props.getProperty(Preferences.SIP_PROXY_ADDRESS);
		// Never starts the agent: with no running agent or no proxy, only the provider is told.
		// Otherwise the registration is sent again with the SIP_PROXY_REGISTRATION_EXPIRED expiry
		// and no password.
		if (softphone != null && proxy != null && proxy.length() > 0) {
			registerProxy(softphone, props, proxy, Softphone.SIP_PROXY_REGISTRATION_EXPIRED, null);
		}
		provider.handleUnregister(props.getProperty(COMMUNITY_ID), props);
	}

	public void updateRegistration(Properties props, String loginToken) throws SoftphoneException {
		// The token is written into the given properties even when they are not registered.
		if (loginToken != null) {
			props.setProperty(Preferences.SIP_AUTH_TOKENS, loginToken);
		}
		// Because the token is already set, only the same object as a stored configuration, or a
		// copy whose contents match including the token, is registered again.
		if (configs.contains(props)) {
			register(props);
		}
	}

	// ---------------------------------------------------------------- calls

	/**
	 * Resolves the SIP request for a call from local to remote: {request headers, target URI,
	 * session description}. A remote address that is no SIP URI is dialled through the proxy of
	 * the user's configuration; a telephone URI (tel:) is dialled as its number.
	 */
	public String[] getSIPParams(String userId, String localAddr, String remoteAddr) {
		// remoteAddr must not be null. A "tel:" prefix is dropped first, so "tel:100" with proxy
		// "pbx:5060;transport=udp" becomes "sip:100@pbx:5060".
		String to = remoteAddr.startsWith("tel:") ? remoteAddr.substring(4) : remoteAddr;
		if (!to.startsWith("sip:") && !to.startsWith("sips:")) {
			Properties config = getConfig(userId);
			String proxy = config != null ? config.getProperty(Preferences.SIP_PROXY_ADDRESS) : null;
			// An address with '@' after its first character is taken as routable and only gets
			// "sip:" in front. Without '@' and without a proxy there is no route, and
			// IllegalArgumentException is thrown.
			if (to.indexOf('@') > 0) {
				to = "sip:" + to;
			} else if (proxy != null && proxy.length() > 0) {
				to = "sip:" + to + "@" + proxy.split(";")[0];
			} else {
				throw new IllegalArgumentException("no SIP route to " + remoteAddr);
			}
		}
		// A local address not starting with "sip" or "tel:" is asserted as a tel URI, so "100"
		// gives "P-Asserted-Identity: <tel:100>". A null local address gives no header, and the
		// session description is always null.
		String headers = localAddr != null ? "P-Asserted-Identity: <" + (localAddr.startsWith("sip") || localAddr.startsWith("tel:") ? localAddr : "tel:" + localAddr) + ">" : null;
		return new String[] { headers, to, null };
	}

	private Properties getConfig(String userId) {
		for (Properties p : configs) {
			// A null userId takes the first configuration. An unknown one also falls back to the
			// first, and only an empty list gives null.
			if (userId == null || userId.equals(p.getProperty(COMMUNITY_ID))) {
				return p;
			}
		}
		return configs.isEmpty() ? null : configs.get(0);
	}

	public String connect(String callId, String reqProperties, String to, String body) throws SoftphoneException {
		// Each forwarding method starts the user agent through phone() if it is not running yet,
		// and passes its exceptions up unchanged.
		return phone().connect(callId, reqProperties, to, body);
	}

	public boolean answer(String callId) throws SoftphoneException {
		return phone().answer(callId);
	}

	public boolean decline(String callId) throws SoftphoneException {
		return phone().decline(callId);
	}

	public boolean disconnect(String callId) throws SoftphoneException {
		return phone().disconnect(callId);
	}

	public boolean pause(String callId, boolean pause) throws SoftphoneException {
		return phone().pause(callId, pause);
	}

	public boolean muteAudio(String callId, boolean mute) throws SoftphoneException {
		return phone().muteAudio(callId, mute);
	}

	public boolean muteVideo(String callId, boolean mute) throws SoftphoneException {
		return phone().muteVideo(callId, mute);
	}

	public boolean hasDTMF(String callId) throws SoftphoneException {
		return phone().hasDTMF(callId);
	}

	/** Sends one DTMF tone: a digit character, '*', '#', or an RTP event number. */
	public void sendDTMF(String callId, int tone) throws TelephonyServiceException {
		// Digits map to 0–9, '*' to 10 and '#' to 11, and any other value is sent as given. So '5'
		// (53) becomes 5, and an int 12 stays 12.
		int event = tone;
		if (tone >= '0' && tone <= '9') {
			event = tone - '0';
		} else if (tone == '*') {
			event = 10;
		} else if (tone == '#') {
			event = 11;
		}
		try {
			phone().sendDTMF(callId, event);
		} catch (SoftphoneException e) {
			throw new TelephonyServiceException(e);
		}
	}

	public boolean startVideo(String callId, Canvas remote, Canvas local) throws SoftphoneException {
		return phone().startVideo(callId, remote, local);
	}

	public boolean stopVideo(String callId) throws SoftphoneException {
		return phone().stopVideo(callId);
	}

	public boolean setVideoLayout(String callId, Object[] layout) throws SoftphoneException {
		return phone().setVideoLayout(callId, layout);
	}

	public void startRecording(String callId, String fileName, OutputStream out, boolean compressed) throws MediaException {
		try {
			// The user agent takes the opposite flag, so compressed=true passes false.
			phone().startRecording(callId, fileName, out, !compressed);
		} catch (SoftphoneException e) {
			throw new MediaException(e);
		}
	}

	public void stopRecording(String callId) throws MediaException {
		try {
			phone().stopRecording(callId);
		} catch (SoftphoneException e) {
			throw new MediaException(e);
		}
	}

	public boolean subscribe(String uri, String eventType, String contentType) throws SoftphoneException {
		return phone().subscribe(uri, eventType, null);
	}

	public String message(String uri, String message, String contentType) throws SoftphoneException {
		return phone().message(null, null, uri, message, contentType);
	}

	public String message(String sipUri, String uas, String uac, String message, String contentType) throws SoftphoneException {
		// A non-null uac becomes a P-Asserted-Identity header on the request.
		return phone().message(null, uac != null ? "P-Asserted-Identity: <" + uac + ">" : null, sipUri, message, contentType);
	}

	public String info(String callId, String message, String contentType) throws SoftphoneException {
		return phone().info(callId, null, message);
	}

	public void destroy() throws SoftphoneException {
		SIPSoftphone sp;
		MediaEngine me;
		// Fields are swapped out under the lock and torn down outside it, so a concurrent
		// getSoftphone either sees the old agent or starts a fresh one. Clearing mediaEngineLoaded
		// lets the next getMediaEngine load again.
		synchronized (this) {
			sp = softphone;
			softphone = null;
			me = mediaEngine;
			mediaEngine = null;
			mediaEngineLoaded = false;
		}
		configs.clear();
		if (sp != null) {
			sp.uninit();
		}
		if (me != null) {
			try {
				me.uninitialize();
			} catch (MediaException e) {
				LOGGER.logp(Level.FINE, CNAME, "destroy", e.toString(), e);
			}
		}
	}

	public void writeSummary(PrintWriter writer) {
		writer.println("SIP Service:");
		writer.println("=============================================");
		// Prints "not initialized" until the agent has started; the engine summary appears only
		// once an engine is loaded.
		if (softphone != null) {
			softphone.writeSummary(writer);
		} else {
			writer.println("not initialized");
		}
		writer.println("configurations=" + configs.size());
		if (mediaEngine != null) {
			mediaEngine.writeSummary(writer);
		}
	}

	// ---------------------------------------------------------------- media capabilities

	public List getSupportedAudioCodecs() throws MediaException {
		// Without an engine, the default space-separated codec lists from Preferences are
		// returned. The frame rate, bit rate and resolution methods below return empty lists
		// instead.
		return getMediaEngine() != null ? getMediaEngine().getSupportedAudioCodecs()
				: Arrays.asList(Preferences.DEFAULT_AUDIO_CODECS.split(" "));
	}

	public List getSupportedVideoCodecs() throws MediaException {
		return getMediaEngine() != null ? getMediaEngine().getSupportedVideoCodecs()
				: Arrays.asList(Preferences.DEFAULT_VIDEO_CODECS.split(" "));
	}

	public List getSupportedFrameRates() throws MediaException {
		return getMediaEngine() != null ? getMediaEngine().getSupportedFrameRates() : new ArrayList<Integer>(0);
	}

	public List getSupportedBitRates() throws MediaException {
		return getMediaEngine() != null ? getMediaEngine().getSupportedBitRates() : new ArrayList<Integer>(0);
	}

	public List<VideoResolution> getSupportedResolutions() throws MediaException {
		return getMediaEngine() != null ? getMediaEngine().getSupportedResolutions() : new ArrayList<VideoResolution>(0);
	}

	public int[] getVideoParameters(String codecs, String resolution, int maxBitRate) throws MediaException {
		// Unlike the lists above, there is no fallback here: without an engine this throws
		// MediaException.
		if (getMediaEngine() == null) {
			throw new MediaException("no media engine");
		}
		return getMediaEngine().getVideoParameters(codecs, resolution, maxBitRate);
	}

	/** Returns the video resolution negotiated for the call, or null. */
	public String getVideoResolution(CallId callId) {
		// The call's provider data holds its properties; no call or no data gives null.
		Properties props = callId != null ? (Properties) callId.getProviderData() : null;
		return props != null ? props.getProperty(SIPSoftphoneServiceProvider.PROPERTY_CALL_VIDEO_RESOLUTION) : null;
	}

	/** Returns the community the call belongs to, or null. */
	public String getCommunityId(CallId callId) {
		return callId != null ? callId.getCommunityId() : null;
	}

	// ---------------------------------------------------------------- SoftphoneListener

	public void phoneStatusReceived(String presence) {
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.logp(Level.FINE, CNAME, "phoneStatusReceived", presence);
		}
	}

	public void phoneEventReceived(SoftphoneEvent event) {
		String callId = event.getCallId();
		switch (event.getType()) {
		case SoftphoneEvent.CALL_ALERTING:
			provider.handleAlerting(callId, event.getLocalParty(), event.getRemoteParty(), event.getData());
			break;
		case SoftphoneEvent.CALL_CONNECTED:
			provider.handleConnected(callId, event.getData());
			break;
		// Every way a call ends, timeouts included, reaches the provider as one disconnect.
		case SoftphoneEvent.CALL_DISCONNECTED:
		case SoftphoneEvent.CALL_FAILED:
		case SoftphoneEvent.CALL_DECLINED:
		case SoftphoneEvent.CALL_CANCELLED:
		case SoftphoneEvent.SIP_ERROR_TIMEOUT:
			provider.handleDisconnected(callId, event.getData());
			break;
		case SoftphoneEvent.CALL_INFO:
		case SoftphoneEvent.CALL_EVENT:
			// The numeric event type is passed as a string, so info and event kinds stay apart.
			provider.handleEvent(callId, event.getRemoteParty(), String.valueOf(event.getType()), event.getData());
			break;
		case SoftphoneEvent.CALL_MESSAGE:
			provider.handleMessage(callId, event.getRemoteParty(), null, event.getData());
			break;
		case SoftphoneEvent.PHONE_REGISTERED:
		case SoftphoneEvent.PHONE_UNREGISTERED:
			// The community is looked up only when the event has a remote party, by matching the
			// event's local party to a configuration. With no match, getConfig falls back to the
			// first configuration, so the event is reported under that configuration's community.
			Properties config = getConfig(event.getRemoteParty() == null ? null : findCommunity(event));
			String communityId = config != null ? config.getProperty(COMMUNITY_ID) : null;
			if (event.getType() == SoftphoneEvent.PHONE_REGISTERED) {
				provider.handleRegister(communityId, config);
			} else {
				provider.handleUnregister(communityId, config);
			}
			break;
		case SoftphoneEvent.CALL_ERROR:
		case SoftphoneEvent.SIP_ERROR_IOEXCEPTION:
			provider.sendServiceErrorEvent(callId, String.valueOf(event.getType()), String.valueOf(event.getData()),
					event.getRemoteParty());
			break;
		default:
			break;
		}
	}

	/** Finds the community of a registration event from the registered user name. */
	private String findCommunity(SoftphoneEvent event) {
		// The configured auth id, or else the user name, must equal the event's local party
		// exactly, including any "sip:" prefix; the first match wins.
		for (Properties p : configs) {
			String user = p.getProperty(Preferences.SIP_AUTH_ID, p.getProperty(Preferences.SIP_USER_NAME));
			if (user != null && user.equals(event.getLocalParty())) {
				return p.getProperty(COMMUNITY_ID);
			}
		}
		return null;
	}

	public void mediaEventReceived(MediaEvent event) {
		if (LOGGER.isLoggable(Level.FINEST)) {
			LOGGER.logp(Level.FINEST, CNAME, "mediaEventReceived", String.valueOf(event));
		}
	}

	public Properties getProperties(String callId) {
		try {
			// Any failure, including a lookup exception or provider data that is not Properties,
			// gives null, the same as an unknown call.
			CallId cid = provider.getCallId(callId);
			return cid != null ? (Properties) cid.getProviderData() : null;
		} catch (Exception e) {
			return null;
		}
	}

	public Object getProperty(String callId, String variable) {
		Properties props = getProperties(callId);
		// Uses Hashtable get, so non-string values are returned and Properties defaults are not
		// consulted.
		return props != null ? props.get(variable) : null;
	}
}
