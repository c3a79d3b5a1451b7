/*
 * Runs a process-wide telephony engine behind one lazily created instance: it binds a UDP audio
 * transport, starts an IM server engine, tracks the local IP addresses the engine advertises, and
 * forwards audio, device and alert settings to the GIPS layer. init must complete before enableSIP
 * is accepted, and enableSIP must come before registerSIP; destroy stops the server, closes the
 * transport, lapses SIP registrations and stops the mixers. SIP call events arrive through
 * processCallEvent, become CallInviteImpl objects and reach PhoneGridListener observers on
 * background jobs, while outgoing telephony and conference invites open a PhoneGridSession, poll
 * until it is open and act through it. Local file playback shares one playChannel guarded by
 * playChannelLock, whose wait/notify lets a new playback or stopPlayingFile cut off the current
 * one. Audio and video ports sit in static fields so port-change jobs can swap them once no
 * conference call is active.
 */
package com.ibm.collaboration.realtime.multimedia.phonegrid.internal.client;

import com.ibm.collaboration.realtime.im.community.Community;
import com.ibm.collaboration.realtime.im.community.CommunityInternal;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.multimedia.phonegrid.CallInvite;
import com.ibm.collaboration.realtime.multimedia.phonegrid.ConferenceCall;
import com.ibm.collaboration.realtime.multimedia.phonegrid.ConferenceCallListener;
import com.ibm.collaboration.realtime.multimedia.phonegrid.PhoneGrid;
import com.ibm.collaboration.realtime.multimedia.phonegrid.PhoneGridException;
import com.ibm.collaboration.realtime.multimedia.phonegrid.PhoneGridListener;
import com.ibm.collaboration.realtime.multimedia.phonegrid.PhonegridPlugin;
import com.ibm.collaboration.realtime.multimedia.phonegrid.internal.gips.GIPSChannel;
import com.ibm.collaboration.realtime.multimedia.phonegrid.internal.gips.GIPSGeneral;
import com.ibm.collaboration.realtime.multimedia.phonegrid.internal.gips.GIPSTransport;
import com.ibm.collaboration.realtime.multimedia.phonegrid.internal.gips.NativeLogging;
import com.ibm.collaboration.realtime.multimedia.phonegrid.internal.mixer.MixerController;
import com.ibm.collaboration.realtime.multimedia.phonegrid.internal.mixer.MixerManager;
import com.ibm.collaboration.realtime.multimedia.phonegrid.internal.server.IMServerEngine;
import com.ibm.collaboration.realtime.multimedia.phonegrid.internal.utils.Tools;
import com.ibm.collaboration.realtime.multimedia.phonegrid.sip.SIPCallEventHandler;
import com.ibm.collaboration.realtime.multimedia.phonegrid.sip.SIPFactory;
import com.ibm.collaboration.realtime.multimedia.phonegrid.sip.action.CallAction_Registration;
import com.ibm.collaboration.realtime.multimedia.phonegrid.sip.event.CallEvent;
import com.ibm.collaboration.realtime.multimedia.phonegrid.sip.event.CallEvent_Cancel;
import com.ibm.collaboration.realtime.multimedia.phonegrid.sip.event.CallEvent_Dial;
import com.ibm.collaboration.realtime.multimedia.phonegrid.sip.event.CallEvent_Status;
import com.ibm.collaboration.realtime.multimedia.phonegrid.strings.Errors;
import com.ibm.collaboration.realtime.multimedia.phonegrid.strings.LogMessages;
import com.ibm.collaboration.realtime.multimedia.phonegrid.telephony.TelephonyInvite;
import com.ibm.collaboration.realtime.multimedia.phonegrid.telephony.TelephonyInviteInternal;
import com.ibm.collaboration.realtime.multimedia.video.gips.GIPSVideo;
import com.ibm.collaboration.realtime.multimedia.video.gips.GIPSVideoException;
import com.ibm.collaboration.realtime.multimedia.video.gips.GIPSVideoFactory;
import com.ibm.collaboration.realtime.multimedia.video.gips.GIPSVideoTransport;
import com.ibm.mpeg4.audio.AudioInputStream;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.osgi.util.NLS;

/**
 * This is the central run-time class of the Phone Grid. One
 * instance is used to control the engine configuration, logging and telephony
 * invites.
 * <p>
 * The class should be instantiated from outside the Phonegrid framework using
 * the <code>getInstance()</code> method.
 */
public class Client implements PhoneGrid, SIPCallEventHandler {

	/**
	 * Logger named after the package; the static helpers and the nested jobs use it too.
	 */
	public static final Logger logger = Logger.getLogger(Client.class.getPackage().getName());
	/**
	 * Local addresses this client advertises, preferred one first; index 0 feeds currentServerIP,
	 * the non-local audio test and the mixer. Rebuilt by the constructor and by init, then
	 * reordered or extended by updateServerIP.
	 */
	private String[] serverIP=new String[0];
	/**
	 * Singleton created by getInstance; startAudioTest also checks it before opening channels.
	 */
	private static Client instance = null;
	/**
	 * Trace path built once by the static initializer; stays null if that initializer failed.
	 */
	private static String logFileGIPS;
	/**
	 * Monitor for playChannel: each player holds it while creating the channel and waits on it in
	 * 250 ms slices, and stopPlayingFile notifies it after destroying the channel so a waiting
	 * player wakes early.
	 */
	Object playChannelLock = new Object();
	/**
	 * The single channel used for local file playback, null when nothing plays; every player calls
	 * stopPlayingFile first, so a new playback replaces the old one.
	 */
	GIPSChannel playChannel = null;
	/**
	 * Kept locally so getDNDMode and isDndMode answer even when SIP is unavailable.
	 */
	private boolean dndMode = false;
	private boolean voiceMailForward = false;
	/**
	 * Observers for call, invite and error notifications; notifiers take a getListeners()
	 * snapshot, so listeners may be added or removed while a notification runs.
	 */
	protected ListenerList listeners = new ListenerList();

	/**
	 * Loopback pair opened by startAudioTest: testOutChannel sends to the server audio port and
	 * testInChannel listens there and plays what arrives.
	 */
	private GIPSChannel testOutChannel;
	private GIPSChannel testInChannel;
	/**
	 * Set last by init and cleared by destroy or a failed initVideo; volatile because enableSIP
	 * and startAudioTest read it without holding the Client monitor.
	 */
	private volatile boolean isRunning = false;
	/**
	 * SIP device URI of the form name<sip:callerID@ip>, built by enableSIP and rebuilt with the
	 * name in quotes by updateServerIP whenever the current address changes.
	 */
	private String deviceURIInternal;
	/**
	 * Set by registerSIP; unregisterSIP does nothing while it is null.
	 */
	private String sipProxy;
	/**
	 * Address used in the SIP URI and handed to SIP configuration; first set by init from
	 * serverIP[0], then moved by updateServerIP.
	 */
	protected String currentServerIP;

	/**
	 * SIP numbers of this phone, one request URI per entry; replaced by enableSIP.
	 */
	private String[] sipIDs = {"N/A"};
	/**
	 * Listening port for SIP, stored by enableSIP so registerSIP can reconfigure with the same
	 * value.
	 */
	private int sipPort = 5060;
	private final Object testChannelLock = new Object();
	/**
	 * True only after enableSIP has run to its end; registerSIP refuses with code 34 until then.
	 */
	private boolean sipEnabled;
	/**
	 * Becomes true once the current address matches the PRIVATE_SUBNET preference and never turns
	 * false again; after that, non-private addresses are kept behind private ones and no longer
	 * redirect the mixer.
	 */
	private boolean privateNetworkDetected = false;
	private String displayName;
	/**
	 * Both caller IDs are kept so setCallerIdInternal can switch between them after enableSIP.
	 */
	private String callerIDExternal;
	private String callerIDInternal;
	/**
	 * First audio port tried by init(); the video port defaults to two above it, 20832.
	 */
	private static final int DEFAULT_PORT = 20830;
	private static final int MAX_CALLERS = 5;
	private static final int MAX_VIDEO_CALLERS = 2;
	/**
	 * Audio UDP port actually bound; static so getServerPort and UpdateAudioJob reach it without
	 * an instance.
	 */
	private static int port = DEFAULT_PORT;
	private static int serverVideoPort = DEFAULT_PORT + 2;

	static {
		// Builds a per-start trace path under the workspace logs folder, such as
		// <workspace>/logs/GIPSTrace<millis>.txt, so each start writes its own file; any failure
		// is logged and leaves logFileGIPS null.
		try {
			long time = System.currentTimeMillis();
			String logDir = Platform.getLocation().toFile().getAbsolutePath() + File.separator + "logs" + File.separator;
			logFileGIPS = logDir + "GIPSTrace" + time + ".txt";
		} catch (Exception _e) {
			if (logger.isLoggable(Level.SEVERE)) {
				logger.log(Level.SEVERE, _e.getMessage(), _e);
			}
		}
	}

	/**
	 * Fills serverIP at construction so getUserIP has addresses before init; the default community
	 * host, when present, decides whether IPv6 addresses are preferred.
	 */
	private Client() {
		String serverIPV6 = null;
		Community community = CommunityUtil.getDefaultCommunity();
		if (community != null) {
			serverIPV6 = community.getHost();
		}
		serverIP = getLocalIpAddresses(serverIPV6);
	}

	/**
	 * Forwards master with the enable flag fixed to true, so this call only turns the setting on.
	 */
	public void setNR(int master) throws PhoneGridException {
		GIPSGeneral.setNSStatus(true, master);
	}

	/**
	 * The flag is stored even when SIP is unavailable and forwarded to SIP only when it is
	 * available.
	 */
	public void setDNDMode(boolean b) {
		if (logger.isLoggable(Level.FINE)) {
			logger.fine(LogMessages.Client_3 + b);
		}
		dndMode = b;
		if (SIPFactory.isSIPAvailable()) {
			SIPFactory.getInstance().setDNDMode(b);
		}
	}

	/**
	 * The timeout is static in CallInviteImpl, so it applies to every invite;
	 * getIncomingCallTimeoutMs reads it back cast to int.
	 */
	public void setRingTimeoutMs(long nMs) {
		CallInviteImpl.setInviteTimeOut(nMs);
	}

	public boolean getDNDMode() {
		return dndMode;
	}

	/**
	 * Reports the inverse of the static disableMicBoost flag.
	 */
	public boolean isMicrophoneBoostEnabled() {
		return !GIPSGeneral.disableMicBoost;
	}

	public void enableVoiceMail(boolean b) {
		voiceMailForward = b;
	}

	public void toggleAG(boolean b) throws PhoneGridException {
		GIPSGeneral.setAGStatus(b);
	}

	public void toggleEC(boolean b) throws PhoneGridException {

		if (logger.isLoggable(Level.FINE)) {
			logger.log(Level.FINE, LogMessages.Client_4 + b);
		}
		GIPSGeneral.setECStatus(b);
	}

	public int getMicVolume() throws PhoneGridException {
		return GIPSGeneral.getMicVolume();
	}

	public int setMicVolume(int level) throws PhoneGridException {
		return GIPSGeneral.setMicVolume(level);
	}

	public int getSpeakerVolume() throws PhoneGridException {
		return GIPSGeneral.getSpeakerVolume();
	}

	public int setSpeakerVolume(int level) throws PhoneGridException {
		return GIPSGeneral.setSpeakerVolume(level);
	}

	public void muteAllChannelPlayout() {
		GIPSChannel.stopAllChannelPlayout();
	}

	/**
	 * Unlike muteAllChannelPlayout, a failure to restart playout is logged at WARNING and
	 * swallowed, so callers never see the exception.
	 */
	public void unmuteAllChannelPlayout() {
		try {
			GIPSChannel.startAllChannelPlayout();
		} catch (PhoneGridException e) {
			if (logger.isLoggable(Level.WARNING)) {
				logger.log(Level.WARNING, e.getMessage(), e);
			}
		}
	}

	public void toggleVAD(boolean b) {
		GIPSChannel.setVADAllChannels(b);
	}

	public String[] getAudioDevicesPlayout() throws PhoneGridException {
		return GIPSGeneral.getDevicesAudioOut();
	}

	public String[] getAudioDevicesRecording() throws PhoneGridException {
		return GIPSGeneral.getDevicesAudioIn();
	}

	/**
	 * Always passes false as the fifth argument to setSoundDevices.
	 */
	public void setAudioDevices(String playIn, String playOut, String ring, boolean mute) throws PhoneGridException {
		GIPSGeneral.setSoundDevices(playIn, playOut, ring, mute, false);
	}

	public void setAudioDeviceIn(String soundDevice, boolean mute) throws PhoneGridException {
		// A null device selects the first recording device; an empty device list makes the [0]
		// access throw ArrayIndexOutOfBoundsException.
		if (soundDevice == null) {
			soundDevice = GIPSGeneral.getDevicesAudioIn()[0];
		}
		GIPSGeneral.setSoundDeviceIn(soundDevice, mute);
	}

	public void setAudioDeviceOut(String soundDevice, boolean mute) throws PhoneGridException {
		if (soundDevice == null) {
			soundDevice = GIPSGeneral.getDevicesAudioOut()[0];
		}
		GIPSGeneral.setSoundDeviceOut(soundDevice, mute);
	}

	public void setAudioDeviceRing(String soundDevice, boolean mute) throws PhoneGridException {
		// The ring device falls back to the first playout device, since ringing uses the output
		// device list.
		if (soundDevice == null) {
			soundDevice = GIPSGeneral.getDevicesAudioOut()[0];
		}
		GIPSGeneral.setSoundDeviceRing(soundDevice, mute);
	}

	public void setMicrophoneBoostEnabled(boolean enabled) throws PhoneGridException {
		GIPSGeneral.setMicrophoneBoostEnabled(enabled);
	}

	public boolean getVADStatus() {
		return GIPSChannel.isVADEnabledAllChannels();
	}

	public void setSoundAlertsEnabled(boolean b) {
		GIPSGeneral.enableSoundAlerts(b);
	}

	public boolean isSoundAlertsEnabled() {
		return GIPSGeneral.isSoundAlertsEnabled();
	}

	public String getAudioDeviceIn() throws PhoneGridException {
		return GIPSGeneral.getSoundDeviceIn();
	}

	public String getAudioDeviceOut() throws PhoneGridException {
		return GIPSGeneral.getSoundDeviceOut();
	}

	public String getAudioDeviceRing() throws PhoneGridException {
		return GIPSGeneral.getSoundDeviceRing();
	}

	public void setSoundBusyTone(File wavFile) throws PhoneGridException {
		GIPSGeneral.setSoundBusyTone(wavFile);
	}

	public String getSoundBusyTone() {
		// Each sound getter returns null when no file is configured, otherwise the File's path
		// string.
		File f = GIPSGeneral.getSoundBusyCall();
		if (f == null) {
			return null;
		}
		return f.toString();
	}

	public void setSoundCalleeRing(File wavFile) throws PhoneGridException {
		GIPSGeneral.setSoundCalleeRing(wavFile);
	}

	public String getSoundLeaveCall() {
		File f = GIPSGeneral.getSoundLeaveCall();
		if (f == null) {
			return null;
		}
		return f.toString();
	}

	public void setSoundLeaveCall(File wavFile) throws PhoneGridException {
		GIPSGeneral.setSoundLeaveCall(wavFile);
	}

	public String getSoundJoinCall() {
		File f = GIPSGeneral.getSoundJoinCall();
		if (f == null) {
			return null;
		}
		return f.toString();
	}

	public void setSoundJoinCall(File wavFile) throws PhoneGridException {
		GIPSGeneral.setSoundJoinCall(wavFile);
	}

	public String getSoundCalleeRing() {
		File f = GIPSGeneral.getSoundCalleeRing();
		if (f == null) {
			return null;
		}
		return f.toString();
	}

	public void setSoundCallerRing(File wavFile) throws PhoneGridException {
		GIPSGeneral.setSoundCallerRing(wavFile);
	}

	public String getSoundCallerRing() {
		File f = GIPSGeneral.getSoundCallerRing();
		if (f == null) {
			return null;
		}
		return f.toString();
	}

	public void setSoundHangUpCall(File wavFile) throws PhoneGridException {
		GIPSGeneral.setSoundHangUpCall(wavFile);
	}

	public String getSoundHangUpCall() {
		File f = GIPSGeneral.getSoundHangUpCall();
		if (f == null) {
			return null;
		}
		return f.toString();
	}

	public void setSoundPauseCall(File wavFile) throws PhoneGridException {
		GIPSGeneral.setSoundPauseCall(wavFile);
	}

	public String getSoundPauseCall() {
		File f = GIPSGeneral.getSoundPauseCall();
		if (f == null) {
			return null;
		}
		return f.toString();
	}

	public void setSoundResumeCall(File wavFile) throws PhoneGridException {
		GIPSGeneral.setSoundResumeCall(wavFile);
	}

	public String getSoundResumeCall() {
		File f = GIPSGeneral.getSoundResumeCall();
		if (f == null) {
			return null;
		}
		return f.toString();
	}

	public String getPhoneGridVersion() {
		return Tools.getVersion();
	}

	/**
	 * Returns the single shared instance, creating it if needed, and
	 * optionally turns on tracing.
	 */
	public synchronized static Client getInstance(boolean traceEnabled) {
		// Lazy creation under the class monitor, so concurrent first calls still produce one
		// instance.
		if (instance == null) {
			instance = new Client();
		}

		// Tracing is requested on every call that passes true, not only on first creation, always
		// with logFileGIPS as the file.
		if (traceEnabled) {
			try {
				instance.setTrace(true, logFileGIPS);
			} catch (PhoneGridException e) {

				if (logger.isLoggable(Level.SEVERE)) {
					logger.log(Level.SEVERE, e.getMessage(), e);
				}
			}
		}
		return instance;
	}

	/**
	 * Returns the shared instance without turning on tracing.
	 */
	public synchronized static Client getInstance() {
		// Calls the synchronized overload while holding the same class monitor, which Java allows
		// because monitors are reentrant.
		return getInstance(false);
	}

	public void setDebugMode(boolean b) throws PhoneGridException {
		if (logger.isLoggable(Level.FINE)) {
			logger.log(Level.FINE, LogMessages.Client_5 + b);
		}
		// Only true reaches setTrace; false is just logged.
		if (b) {
			setTrace(true, logFileGIPS);
		}
	}

	public void setTrace(boolean isOn, String filename) throws PhoneGridException {

	}

	/**
	 * Enable SIP calling.
	 * 
	 * @param sipIDs
	 *            A String array containing all possible SIP Phone numbers for
	 *            this phone instance.
	 * 
	 * @param displayedName
	 *            A name to be displayed when you are called. You may leave
	 *            this value null to default to the first number in the
	 *            "sipIDs" array.
	 * 
	 * @param callerID
	 *            The internal caller ID, used in the device URI.
	 * 
	 * @param externalCallerID
	 *            The caller ID used for external calls.
	 * 
	 * @param port
	 *            The port on which your local phone will listen for SIP calls.
	 *            <p>
	 * @exception PhoneGridException
	 *            if SIP is not available or the engine is not running
	 */
	public void enableSIP(String[] sipIDs, String displayedName, String callerID, String externalCallerID, int port) throws PhoneGridException {
		// SIP availability is checked before running state, and running state matters because the
		// device URI below needs currentServerIP, which init sets.
		if (!SIPFactory.isSIPAvailable()) {
			throw new PhoneGridException(22);
		}
		if (!isRunning) {
			throw new PhoneGridException(15);
		}
		this.sipPort = port;
		this.sipIDs = sipIDs;
		// A null name falls back to the first SIP ID, so sipIDs needs at least one entry in that
		// case.
		if (displayedName == null) {
			displayedName = sipIDs[0];
		}
		this.displayName = displayedName;
		this.callerIDInternal = callerID;
		this.callerIDExternal = externalCallerID;
		this.deviceURIInternal = displayedName + "<sip:" + callerID + "@" + currentServerIP + ">";
		if (logger.isLoggable(Level.FINE)) {
			logger.log(Level.FINE, LogMessages.Client_10 + deviceURIInternal);
		}
		SIPFactory.getInstance().configureDeviceURI(currentServerIP, port, "UDP", "Header-Mode-Typical", deviceURIInternal, externalCallerID);

		// From here on SIP call events are delivered to processCallEvent.
		SIPFactory.getInstance().attachCallEventHandler(this);
		sipEnabled = true;
	}

	/**
	 * Sets the default caller ID.
	 * 
	 * @param internal
	 *            Whether internal caller ID should be used.
	 */
	public void setCallerIdInternal(boolean internal) throws PhoneGridException {
		if (!SIPFactory.isSIPAvailable()) {
			throw new PhoneGridException(22);
		}
		// Uses the IDs saved by enableSIP; before enableSIP both are null.
		SIPFactory.getInstance().setCallerID(internal ? this.callerIDInternal : callerIDExternal);
	}

	/**
	 * Registers all SIP addresses of this phone at the given SIP proxy so
	 * that SIP calls can be received. On Phonegrid stop, unregistration is
	 * made automatically.
	 * 
	 * @param sipProxy
	 *            The SIP proxy domain name or IP. All the given SIP addresses
	 *            will be registered at this SIP proxy.
	 * 
	 * @param expirationSeconds
	 *            The registration expiration time.
	 * 
	 * @exception PhoneGridException
	 *            if SIP has not been enabled
	 */
	public void registerSIP(String sipProxy, int expirationSeconds) throws PhoneGridException {
		if (!sipEnabled) {
			throw new PhoneGridException(34);
		}
		// Reconfigures with the present currentServerIP, which updateServerIP may have moved since
		// enableSIP.
		SIPFactory.getInstance().configureDeviceURI(currentServerIP, sipPort, "UDP", "Header-Mode-Typical", deviceURIInternal, callerIDExternal);

		this.sipProxy = sipProxy;
		boolean ok = true;
		// stops registering further addresses once one registration fails
		for (int i = 0; i < getRequestURIs().length; i++) {
			// Example: with three IDs and the second registration failing, the first two are
			// attempted and the third call is skipped by the && short-circuit.
			ok = ok && registerSIPProxy(deviceURIInternal, getRequestURIs()[i], expirationSeconds);
		}
	}

	/**
	 * Detaches the handler first so no call events arrive during teardown, then re-registers each
	 * request URI with a one-second expiry so the registrations lapse almost at once.
	 */
	private void unregisterSIP() {
		if ((sipIDs == null) || (this.sipProxy == null)) {
			return;
		}
		SIPFactory.getInstance().detachCallEventHandler(this);

		for (int i = 0; i < getRequestURIs().length; i++) {
			registerSIPProxy(deviceURIInternal, getRequestURIs()[i], 1);
		}
	}

	/**
	 * Example: sipIDs {"1001","1002"} and proxy P give {"sip:1001@P","sip:1002@P"}; with sipProxy
	 * still null the host part reads "null".
	 */
	private String[] getRequestURIs() {
		String[] ret = new String[sipIDs.length];
		for (int i = 0; i < this.sipIDs.length; i++) {
			ret[i] = "sip:" + this.sipIDs[i] + "@" + this.sipProxy;
		}
		return ret;
	}

	/**
	 * Initializes the phone engine on the default port (20830).
	 */
	public synchronized void init() throws PhoneGridException {
		// Delegates while holding the same instance monitor as init(int).
		init(DEFAULT_PORT);
	}

	public boolean isPlayoutAvailable() throws PhoneGridException {
		return GIPSGeneral.isPlayoutAvailable();
	}

	public boolean isRecordingAvailable() throws PhoneGridException {
		return GIPSGeneral.isRecordingAvailable();
	}

	/**
	 * Only ever sets isIPv6 to true; an IPv4 or unresolvable name returns whatever the field
	 * already holds, so one IPv6 lookup keeps later calls returning true.
	 */
	public boolean getIPType(String ipAdress) {
		try {
			InetAddress address = InetAddress.getByName(ipAdress);
			if (address instanceof Inet6Address) {
				isIPv6 = true;
			}

		} catch (UnknownHostException e1) {

			if (logger.isLoggable(Level.FINE)) {
				logger.log(Level.FINE, e1.getMessage(), e1);
			}
		}
		return isIPv6;
	}

	/**
	 * Shared IP-version flag written only by getIPType and read by updateServerIP to decide
	 * whether a new address has the expected version.
	 */
	private boolean isIPv6 = false;

	/**
	 * Initializes the phone engine, trying ports from the given one upward.
	 */
	public synchronized void init(int startPort) throws PhoneGridException {
		// Does nothing when already running, so repeated init calls are harmless.
		if (!isRunning) {
			if (logger.isLoggable(Level.FINE)) {
				logger.log(Level.FINE, LogMessages.Client_17);
			}
			int candidatePort = 0;
			int maxTry = startPort + 100;
			// Tries even steps up to but excluding startPort + 100: from 20830 that is 20830,
			// 20832, ..., 20928, fifty candidates, stopping at the first that binds.
			for (candidatePort = startPort; candidatePort < maxTry; candidatePort = candidatePort + 2) {
				/* create UDP server */
				GIPSTransport networkAnswer = GIPSTransport.getInstance(candidatePort);

				// A null transport or one holding an exception means the port could not be bound,
				// so the next candidate is tried.
				if (networkAnswer == null || networkAnswer.hasException()) {

					continue;
				}
				// The static port is changed only on success; if every candidate fails it keeps
				// its previous value.
				Client.port = candidatePort;
				break;
			}

			// Looks up the transport for the port now in use; a null result aborts init with code
			// 23 and a message naming that port.
			if (GIPSTransport.getInstance(getServerPort()) == null) {
				isRunning = false;
				throw new PhoneGridException(NLS.bind(LogMessages.err_server_start_udp, Integer.toString(getServerPort())), 23);
			}

			/* start server */
			Job job = new Job("IMServerEngine Startup") { //$NON-NLS-1$
				@Override
				protected IStatus run(IProgressMonitor monitor) {
					try {
						IMServerEngine.getInstance().start(true);
					} catch (PhoneGridException e) {
						Client.getInstance().notifyObserversError(e.getCode(), e.getMessage(), 0);
					}
					return Status.OK_STATUS;
				}
			};
			job.setSystem(true);
			job.schedule();

			String serverIPV6 = null;
			Community community = CommunityUtil.getDefaultCommunity();
			if (community != null) {
				serverIPV6 = community.getHost();
			}
			// Recomputed so the list reflects the host at init time rather than at construction.
			serverIP = getLocalIpAddresses(serverIPV6);
			if (serverIP.length > 0) {
				currentServerIP = serverIP[0];
				// updateServerIP runs on a background job with the first address, applying the
				// mixer and private-network rules and rebuilding the device URI.
				Job job2 = new Job("Phone grid client updateServerIP Job") { //$NON-NLS-1$
					@Override
					protected IStatus run(IProgressMonitor monitor) {
						updateServerIP(null, currentServerIP);
						return Status.OK_STATUS;
					}
				};
				job2.setSystem(true);
				job2.schedule();
			} else {
				// With no local addresses init fails with code 25 and isRunning stays false.
				throw new PhoneGridException(25);
			}
			if (logger.isLoggable(Level.FINE)) {
				logger.log(Level.FINE, LogMessages.Client_20);
			}
			// Set only after every earlier step succeeded, so enableSIP and startAudioTest see a
			// running engine only once currentServerIP exists.
			isRunning = true;
		}
	}

	/**
	 * Resolves the community host; if it is IPv6, the list from Tools.getIpAddresses(2) replaces
	 * the default list, but only when it is non-empty. An unresolvable host is logged and the
	 * default list is used.
	 */
	private String[] getLocalIpAddresses(String serverIPV6) {
		boolean useIPv6 = false;
		if (serverIPV6 != null) {
			try {
				InetAddress inetAddress = InetAddress.getByName(serverIPV6);
				useIPv6 = inetAddress instanceof Inet6Address;
			} catch (UnknownHostException ex) {
				if (logger.isLoggable(Level.WARNING)) {
					logger.log(Level.WARNING, ex.getMessage(), ex);
				}
			}
		}
		List ipAddresses = Tools.getIpAddresses();
		if (useIPv6) {
			List ipAddressesV6 = Tools.getIpAddresses(2);
			if (ipAddressesV6 != null && ipAddressesV6.size() > 0) {
				ipAddresses = ipAddressesV6;
			}
		}
		// The list is raw, so the cast assumes it holds only strings.
		String[] ips = (String[]) ipAddresses.toArray(new String[ipAddresses.size()]);
		return ips;
	}

	/**
	 * Initializes the video engine, trying ports from the given one upward.
	 */
	public void initVideo(int startPort, boolean deviceVideo) throws PhoneGridException {
		int candidatePort = 0;
		int maxTry = startPort + 100;
		// Same port scan as init: even steps from startPort below startPort + 100, keeping the
		// first port whose transport binds.
		for (candidatePort = startPort; candidatePort < maxTry; candidatePort = candidatePort + 2) {
			/* create UDP server */
			GIPSVideoTransport networkAnswer = GIPSVideoTransport.getInstance(candidatePort);

			if (networkAnswer == null || networkAnswer.hasException()) {

				continue;
			}
			serverVideoPort = candidatePort;
			break;
		}

		if (GIPSVideoTransport.getInstance(getServerVideoPort()) == null) {
			// A failed video start clears isRunning as well, so SIP enabling and the audio test
			// are refused until init runs again.
			isRunning = false;
			throw new PhoneGridException(NLS.bind(LogMessages.err_server_start_udp, Integer.toString(getServerVideoPort())), 23);
		}
	}

	public void setVideoTrace(boolean isOn, String filename) throws PhoneGridException {
		if (logger.isLoggable(Level.FINE)) {
			logger.log(Level.FINE, LogMessages.Client_6 + filename);
		}
		// Only true changes anything; native logging at FINEST is set up before the trace file,
		// and a null filename skips setTraceFile.
		if (isOn) {
			GIPSVideo video = GIPSVideoFactory.getGipsVideo();
			NativeLogging.setupLogging(Level.FINEST);
			if (filename != null) {
				video.setTraceFile(filename);
			}
			video.setTrace(true);
		}
	}

	/**
	 * Builds one registration action per request URI; without SIP it returns false, so
	 * registerSIP's short-circuit stops there.
	 */
	private boolean registerSIPProxy(String deviceURI, String requestURI, int expirationSeconds) {
		if (!SIPFactory.isSIPAvailable()) {
			return false;
		}
		if (logger.isLoggable(Level.FINE)) {
			logger.log(Level.FINE, NLS.bind(LogMessages.Client_21, requestURI, sipProxy));
		}
		CallAction_Registration sip = new CallAction_Registration();
		sip.setDeviceURI(deviceURI);
		// Each registration gets a fresh random dialog id, so registrations for different request
		// URIs are not tied to one dialog.
		sip.setOwnerUiDialogId(Tools.getRandomId());
		sip.setExpireTime(expirationSeconds);
		// The proxy is addressed as "sip:" plus the stored name or IP, so sipProxy must be set
		// before this runs.
		sip.setProxyServerAddress("sip:" + this.sipProxy);
		sip.setRequestURI(requestURI);
		sip.setActionPriority(1);
		// The boolean result of processCallAction is what registerSIP chains with &&.
		return SIPFactory.getInstance().processCallAction(sip);
	}

	/**
	 * Destroys the current instance of the phone client. The method init()
	 * must be called again before other actions may be performed.
	 * 
	 * @exception PhoneGridException
	 */
	public synchronized void destroy() throws PhoneGridException {
		// Teardown only when running: the IM server stops first, the flag clears, the GIPS engine
		// and the audio transport on the current port are destroyed, then SIP lapses and mixers
		// stop.
		if (isRunning) {
			/* stop server */
			IMServerEngine.getInstance().stop();
			isRunning = false;
			GIPSGeneral.destroy();
			if (logger.isLoggable(Level.FINE)) {
				logger.log(Level.FINE, LogMessages.Client_24);
			}
			// close server
			GIPSTransport.getInstance(getServerPort()).destroy();
			// unregisterSIP also returns early when no proxy was ever registered.
			if (isSIPAvailable()) {
				unregisterSIP();
			}
			// stop mixer
			MixerManager.stopAllMixers();
		} else {
			if (logger.isLoggable(Level.FINE)) {
				logger.log(Level.FINE, LogMessages.Client_25);
			}
		}
	}

	public void addCallObserver(PhoneGridListener gl) {

		// ListenerList compares by equality by default, so adding the same observer twice keeps
		// one entry.
		listeners.add(gl);
	}

	public void removeCallObserver(PhoneGridListener gl) {
		listeners.remove(gl);
	}

	public TelephonyInvite sendTelephonyInvite(CommunityInternal cm, String hostpot, String destinationURI, String placeId, int timeOut, int priority, String label, String note, String callerName, String customText) throws PhoneGridException {
		/* open a session */
		PhoneGridSession session = new PhoneGridSession(cm, hostpot, Tools.getRandomId());
		session.open();
		// Polls every 100 ms until the session opens; an exception recorded by the session is
		// rethrown, and an interrupt is swallowed so waiting continues. A session that neither
		// opens nor fails keeps this call blocked.
		while (!session.isOpen()) {
			try {
				if (session.hasException()) {
					throw session.getException();
				}
				Thread.sleep(100L);
			} catch (InterruptedException _e) {
			}
		}
		if (logger.isLoggable(Level.FINE)) {
			logger.log(Level.FINE, LogMessages.Client_26);
		}
		TelephonyInviteInternal invite = session.inviteTelephony(destinationURI, placeId, timeOut, priority, label, note, callerName, customText);
		// The version is copied before close(true) so the invite still carries it after the
		// session ends.
		invite.setVersion(session.getVersion());
		session.close(true);
		return invite;
	}

	public TelephonyInvite sendConferenceTelephonyInvite(CommunityInternal cm, String hostpot, String conferenceId, String placeId, int timeOut, int priority, String label, String note, String callerName, String customText) throws PhoneGridException {

		// open a session
		PhoneGridSession session = new PhoneGridSession(cm, hostpot, conferenceId);
		session.open();
		while (!session.isOpen()) {
			try {
				if (session.hasException()) {
					throw session.getException();
				}
				Thread.sleep(100L);
			} catch (InterruptedException _e) {
			}
		}
		if (logger.isLoggable(Level.FINE)) {
			logger.log(Level.FINE, LogMessages.Client_26);
		}
		TelephonyInviteInternal invite = session.inviteTelephony(conferenceId, placeId, timeOut, priority, label, note, callerName, customText);
		invite.setVersion(session.getVersion());
		session.close(true);
		return invite;
	}

	public ConferenceCall createConference(CommunityInternal cm, String[] userIds, boolean isPrivate, int maxCallers, String label, ConferenceCallListener[] cl, String conferenceHostId) throws PhoneGridException {
		/* if full Community is not online, throw an exception */
		if (!CommunityAdapter.isImServiceAvailable()) {
			throw new PhoneGridException(25);
		}
		PhoneGridSession session = null;

		// Null or blank labels, for example "   ", become "N/A".
		if (label == null) {
			label = "N/A";
		} else if (label.trim().length() == 0) {
			label = "N/A";
		}

		String callID = conferenceHostId;
		// The mixer is told to accept this conference id before the session is opened.
		MixerManager.allowConf(conferenceHostId);

		if (logger.isLoggable(Level.FINE)) {
			logger.log(Level.FINE, LogMessages.Client_29 + cm.getUserId());
		}

		// open a session
		session = new PhoneGridSession(cm, cm.getUserId(), callID);
		session.open();
		while (!session.isOpen()) {
			try {
				if (session.hasException()) {
					throw session.getException();
				}
				Thread.sleep(100L);
			} catch (InterruptedException _e) {
			}
		}

		// Authentication is only started when the opened session is not already authenticated.
		if (!session.isAuthenticated()) {
			session.authenticate();
		}

		// create Conference call
		if (logger.isLoggable(Level.FINE)) {
			logger.log(Level.FINE, LogMessages.Client_30);
		}
		ConferenceCallImpl cc = session.createConferenceCall(cl, callID, label);
		cc.setPrivate(isPrivate);
		// userIds is only read for private conferences, so it may be null when isPrivate is false;
		// each listed user is allowed in.
		if (isPrivate) {
			for (int i = 0; i < userIds.length; i++) {
				cc.allowUser(userIds[i]);
			}
		}
		// The community's user becomes owner, regardless of conferenceHostId.
		cc.setOwner(cm.getUserId());
		return cc;
	}

	public String[] getUserIP() {
		// Returns the field itself: in-place swaps by updateServerIP show through it, while an
		// added address replaces the array and earlier callers keep the old one.
		return serverIP;
	}

	/***************************************************************************
	 * START OF OBSERVERS NOTIFICATION METHODS ****
	 **************************************************************************/
	/**
	 * Notify observers for an incoming call.
	 * 
	 * @param callInvite
	 *            The incoming invite.
	 */
	public void notifyObserversCallInviteIncoming(final CallInvite callInvite) {
		Job job = new Job("Incoming call") { //$NON-NLS-1$
			private final Object[] pgl;
			{
				// The listener snapshot is taken when the job is constructed, so observers added
				// after this call do not get this invite.
				pgl = listeners.getListeners();
			}

			@Override
			protected IStatus run(IProgressMonitor monitor) {
				/* call the listeners */
				for (int i = 0; i < pgl.length; i++) {
					// Each listener's Throwable is swallowed so one failing observer does not stop
					// the others.
					try {
						((PhoneGridListener) pgl[i]).conferenceCallIncoming(callInvite);
					} catch (Throwable _e) {
					}
				}
				return Status.OK_STATUS;
			}
		};
		job.schedule();
	}

	/**
	 * Notify observers of an incoming telephony invite.
	 * 
	 * @return the first non-null invite returned by a listener, or null
	 */
	public TelephonyInvite notifyObserversTelephonyInviteIncoming(String sessionID, String origin, String caller, String label, String note, int timeOut, String hopspotID, int priority, String referUrl, String callId, String remoteTag, String localTag) {
		// Runs synchronously on the caller's thread, unlike the other notifiers, because the
		// caller needs the resulting invite.
		TelephonyInvite invite = null;
		// get an array of listeners (avoid concurrent modification exception)
		final Object[] pgl = listeners.getListeners();

		// call the listeners
		for (int i = 0; i < pgl.length; i++) {
			try {
				invite = ((PhoneGridListener) pgl[i]).telephonyInviteIncoming(sessionID, origin, caller, label, note, timeOut, hopspotID, priority, referUrl, callId, remoteTag, localTag);
				// The first non-null invite wins and later listeners are not called; if every
				// listener returns null or throws, null is returned.
				if (invite != null) {
					break;
				}
			} catch (Throwable _e) {
				// just drop this message
			}
		}
		return invite;
	}

	/**
	 * Notify observers of an error code.
	 * 
	 * @param code
	 * @param message
	 * @param level
	 */
	public void notifyObserversError(final int code, final String message, final int level) {
		// Delivered on a background job with the snapshot taken at construction, so callers such
		// as the init startup job never block on observers.
		Job job = new Job("Error notify") { //$NON-NLS-1$
			private final Object[] pgl;

			{
				pgl = listeners.getListeners();
			}

			@Override
			protected IStatus run(IProgressMonitor monitor) {
				for (int i = 0; i < pgl.length; i++) {
					try {
						((PhoneGridListener) pgl[i]).error(code, message, level);
					} catch (Throwable _e) {
					}
				}
				return Status.OK_STATUS;
			}
		};
		job.schedule();
	}

	/**
	 * Turns a video engine reason code into a localized message and reports it through
	 * notifyObserversError at level 0.
	 */
	public void videoError(GIPSVideoException e) {
		int errorCode = e.getReason();
		String text = null;

		// Codes are grouped by message: for example 12022 selects gips_show_graph_error with
		// "12022" bound in; any code not listed gets gips_generic_error with the code bound.
		switch (errorCode) {
		case 12000:
			text = Errors.gips_12000;
			break;
		case 12001:
		case 12090:
			text = NLS.bind(Errors.gips_rtcp_error, Integer.toString(errorCode));
			break;
		case 12003:
			text = Errors.gips_12003;
			break;
		case 12010:
		case 12012:
			text = NLS.bind(Errors.gips_create_channel_error, Integer.toString(errorCode));
			break;
		case 12021:
		case 12022:
		case 12023:
		case 12024:
		case 12025:
		case 12042:
			text = NLS.bind(Errors.gips_show_graph_error, Integer.toString(errorCode));
			break;
		case 12030:
		case 12033:
		case 12040:
		case 12044:
			text = NLS.bind(Errors.gips_send_codec_error, Integer.toString(errorCode));
			break;
		case 12031:
		case 12045:
			text = NLS.bind(Errors.gips_receive_codec_error, Integer.toString(errorCode));
			break;
		case 12041:
		case 12102:
			text = NLS.bind(Errors.gips_capture_device_error, Integer.toString(errorCode));
			break;
		case 12054:
			text = NLS.bind(Errors.gips_stop_renderer_error, Integer.toString(errorCode));
			break;
		case 12060:
		case 12063:
			text = NLS.bind(Errors.gips_send_error, Integer.toString(errorCode));
			break;
		case 12061:
			text = NLS.bind(Errors.gips_socket_error, Integer.toString(errorCode));
			break;
		case 12065:
			text = NLS.bind(Errors.gips_stop_send_error, Integer.toString(errorCode));
			break;
		case 12101:
			text = NLS.bind(Errors.gips_12101, Integer.toString(errorCode));
			break;
		// 12105 uses the same message template as 12101.
		case 12105:
			text = NLS.bind(Errors.gips_12101, Integer.toString(errorCode));
			break;
		default:
			text = NLS.bind(Errors.gips_generic_error, Integer.toString(errorCode));
			break;
		}
		// Goes through getInstance, so the error reaches the singleton's observers whichever
		// instance received it.
		Client.getInstance().notifyObserversError(errorCode, text, 0);
	}

	/**
	 * Updates the local server ip list and the current server ip.
	 * 
	 * @param remoteHost
	 * @param localHost
	 */
	public void updateServerIP(final String remoteHost, final String localHost) {
		// Accepts a local address only if it is valid for its IP version, merges it into serverIP,
		// then picks currentServerIP, possibly repoints the mixer and rebuilds the device URI;
		// remoteHost is not used.
		try {
			InetAddress localAddress = InetAddress.getByName(localHost);

			// instanceof binds tighter than ==, so this is true when the address's version matches
			// the isIPv6 flag, e.g. an IPv4 address with isIPv6 false.
			final boolean isLocalNewIP = isIPv6 == localAddress instanceof Inet6Address;

			if (isIPv6 && localAddress instanceof Inet6Address) {

				// Addresses starting with "::1" or "ff00" are rejected by prefix, leaving
				// everything untouched.
				if (localHost.indexOf("::1") == 0 || localHost.indexOf("ff00") == 0) { //$NON-NLS-1$ //$NON-NLS-2$

					if (logger.isLoggable(Level.FINE)) {
						logger.log(Level.FINE, LogMessages.Client_35 + localHost);
					}
					// not a valid address
					return;
				}
			} else {
				// Rejected prefixes are "255.", "127." and "169.254"; this branch also runs for
				// IPv6 addresses whenever isIPv6 is false.
				if (localHost.indexOf("255.") == 0 //$NON-NLS-1$
						|| localHost.indexOf("127.") == 0 //$NON-NLS-1$
						|| localHost.startsWith("169.254")) { //$NON-NLS-1$
					if (logger.isLoggable(Level.FINE)) {
						logger.log(Level.FINE, LogMessages.Client_35 + localHost);
					}
					// not a valid address
					return;
				}
			}

			/* address of the same IP version: update the list */
			if (isLocalNewIP) {
				// Determine whether IP Address has already exists, if yes,
				// then move to [0], else just add this address to serverIP
				// array
				if (logger.isLoggable(Level.FINE)) {
					logger.log(Level.FINE, LogMessages.Client_36 + localHost);
				}
				boolean found = false;
				for (int i = 0; i < serverIP.length; i++) {
					if (localHost.equals(serverIP[i])) {
						if (i != 0
								&& (isPrivateNetwork(localHost) || !privateNetworkDetected)) {
							// The swap sends the old front address to the found slot, so no entry
							// is lost or duplicated.
							serverIP[i] = serverIP[0];
							serverIP[0] = localHost;
						}
						found = true;
						break;
					}
				} // end for

				if (found == false) {
					if (logger.isLoggable(Level.INFO)) {
						logger.log(Level.INFO, NLS.bind(LogMessages.info_new_ip,
								localHost));
					}
					// A new address grows the array by one, going to the end or the front as
					// decided below.
					String[] tmpServerIP = new String[serverIP.length + 1];
					/*
					 * if a private network was already detected and the new ip
					 * is not in it, add it to the end of the array.
					 */
					if ((!isPrivateNetwork(localHost)) && (privateNetworkDetected)) {
						tmpServerIP[serverIP.length] = localHost;
						for (int i = 0; i < serverIP.length; i++) {
							tmpServerIP[i] = serverIP[i];
						}
					} else {
						tmpServerIP[0] = localHost;
						for (int i = 0; i < serverIP.length; i++) {
							tmpServerIP[i + 1] = serverIP[i];
						}
					}
					serverIP = tmpServerIP;
				}
			}

			// For an address of the other IP version the list is left as is and the current front
			// entry drives the mixer and currentServerIP.
			if (isIPv6 != localAddress instanceof Inet6Address) {
				if (isPrivateNetwork(serverIP[0]) || (!privateNetworkDetected)) {
					/* point the mixer at this address */
					MixerManager.setMixerIP(serverIP[0]);
				}
				// |= keeps the flag true once set; nothing here clears it.
				privateNetworkDetected |= isPrivateNetwork(serverIP[0]);
				this.currentServerIP = serverIP[0];
				if (logger.isLoggable(Level.FINE)) {
					logger.log(Level.FINE, LogMessages.Client_37
							+ Arrays.asList(serverIP));
				}
			} else {
				// For a matching version the new address itself becomes current, even when it was
				// appended to the end of serverIP.
				if (isPrivateNetwork(localHost) || (!privateNetworkDetected)) {
					/* point the mixer at this address */
					MixerManager.setMixerIP(localHost);
				}
				privateNetworkDetected |= isPrivateNetwork(localHost);
				this.currentServerIP = localHost;
				if (logger.isLoggable(Level.FINE)) {
					logger.log(Level.FINE, LogMessages.Client_37
							+ Arrays.asList(serverIP));
				}
			}
			/* Add "" for display name. */
			deviceURIInternal = "\"" + displayName + "\"<sip:" + callerIDInternal + "@" + this.currentServerIP + ">";
		} catch (UnknownHostException e) {
			if (logger.isLoggable(Level.FINE)) {
				logger.log(Level.FINE, e.getMessage(), e);
			}
		}
	}

	public boolean isDndMode() {
		return dndMode;
	}

	public boolean isVoiceMailForward() {
		return voiceMailForward;
	}

	public void setConfInviteRing(boolean enabled) {
		CallInviteImpl.setConfInviteRing(enabled);
	}

	/**
	 * ****************
	 * 
	 * TEST CHANNELS
	 * 
	 ******************/
	public void startAudioTest(boolean isLocal) throws PhoneGridException {
		// testChannelLock serializes concurrent start requests; the engine must be running, else
		// code 15.
		synchronized (testChannelLock) {
			if (instance == null || !isRunning) {
				throw new PhoneGridException(15);
			}
			// Any earlier test channels are discarded first, so repeated starts do not leak
			// channels.
			stopAudioTest();
			// open channels on localhost or on the first server ip
			String IP = "127.0.0.1";
			if (!isLocal) {
				// The non-local test loops through serverIP[0], sending to and receiving from the
				// same address and audio port.
				IP = serverIP[0];
			}
			if (logger.isLoggable(Level.FINE)) {
				logger.log(Level.FINE, NLS.bind(LogMessages.Client_43, IP, Integer.valueOf(port)));
			}

			// The receiving side is set up and playing before the sender starts, so the first
			// packets sent have a listener.
			testInChannel = GIPSChannel.createChannel(false);
			testInChannel.setReceivingSocket(new String[] { IP }, port, -1);
			testInChannel.startListening();
			testInChannel.startPlayout();

			testOutChannel = GIPSChannel.createChannel(false);
			testOutChannel.setSendingSocket(IP, port, -1);
			testOutChannel.startSend();
		}
	}

	public void stopAudioTest() {
		// Stops playout and listening before destroying each channel, and nulls the fields so
		// repeated calls are no-ops.
		synchronized (playChannelLock) {
			if (testInChannel != null) {
				testInChannel.stopPlayout();
				testInChannel.stopListening();
				testInChannel.destroy();
				testInChannel = null;
			}
			if (testOutChannel != null) {
				testOutChannel.stopSend(false);
				testOutChannel.destroy();
				testOutChannel = null;
			}
		}
	}

	/**
	 * Destroys the playing channel, nulls it and notifies the lock; a player waiting in wait(250)
	 * then sees null and leaves its loop.
	 */
	public void stopPlayingFile() {
		synchronized (playChannelLock) {
			if (playChannel != null) {
				playChannel.stopPlayingFile();
				playChannel.destroy();
				playChannel = null;
				playChannelLock.notify();
			}
		}
	}

	/**
	 * Blocks the caller until playback ends, is stopped or the thread is interrupted;
	 * durationMillis is cast to int for playFile.
	 */
	public void playWAVFileLocally(String pathname, float loudness,
			long startMillis, long durationMillis) throws PhoneGridException {
		// Called before taking the lock so a running playback is ended and its waiting thread
		// released first.
		stopPlayingFile();
		synchronized (playChannelLock) {
			playChannel = GIPSChannel.createChannel(true);
			playChannel.startPlayout();
			playChannel.playFile(pathname, false, loudness,
					1, startMillis,
					(int) durationMillis);

			try {
				while (playChannel != null && playChannel.isPlayingFile()) {
					// wait releases playChannelLock, which is what lets stopPlayingFile and the
					// volume and position methods get in during playback.
					playChannelLock.wait(250);
				}
			} catch (InterruptedException _e) {

			}
			// Skipped when stopPlayingFile already destroyed and nulled the channel.
			if (playChannel != null) {
				playChannel.destroy();
				playChannel = null;
			}
		}
	}

	public void setFileVolumeScaling(float volume) throws PhoneGridException {
		synchronized (playChannelLock) {
			// Ignored when nothing is playing, so the scaling applies only to the current file.
			if (playChannel != null && playChannel.isPlayingFile()) {
				playChannel.setFilePlayoutScaling(volume);
			}
		}
	}

	public int getPlaybackPositon() throws PhoneGridException {
		int position = 0;
		synchronized (playChannelLock) {
			// Returns 0 when no file is playing.
			if (playChannel != null && playChannel.isPlayingFile()) {
				position = playChannel.getPlaybackPosition();
			}
		}
		return position;
	}

	/**
	 * Same blocking flow as the five-argument version, at full loudness and with no start offset
	 * or duration.
	 */
	public void playWAVFileLocally(String pathname) throws PhoneGridException {
		stopPlayingFile();

		// play file on local speaker
		synchronized (playChannelLock) {
			playChannel = GIPSChannel.createChannel(true);
			playChannel.startPlayout();
			playChannel.playFile(pathname, false, (float) 1.0,
					1);
			// wait until playback ends or is stopped
			try {
				while (playChannel != null && playChannel.isPlayingFile()) {
					playChannelLock.wait(250);
				}
			} catch (InterruptedException _e) {

			}
			if (playChannel != null) {
				playChannel.destroy();
				playChannel = null;
			}
		}
	}

	/**
	 * Plays only when sound alerts are on and a file is configured; it blocks until the file ends,
	 * and failures are logged rather than thrown.
	 */
	public void playSoundHangUp() {
		if (GIPSGeneral.isSoundAlertsEnabled()
				&& GIPSGeneral.getSoundHangUpCall() != null) {
			try {
				playWAVFileLocally(GIPSGeneral.getSoundHangUpCall()
						.getAbsolutePath());
			} catch (PhoneGridException e) {
				if (logger.isLoggable(Level.SEVERE)) {
					logger.log(Level.SEVERE, e.getMessage(), e);
				}
			}
		}
	}

	public void playSoundPause() {
		if (GIPSGeneral.isSoundAlertsEnabled()
				&& GIPSGeneral.getSoundPauseCall() != null) {
			try {
				playWAVFileLocally(GIPSGeneral.getSoundPauseCall()
						.getAbsolutePath());
			} catch (PhoneGridException e) {
				if (logger.isLoggable(Level.SEVERE)) {
					logger.log(Level.SEVERE, e.getMessage(), e);
				}
			}
		}
	}

	public void playSoundResume() {
		if (GIPSGeneral.isSoundAlertsEnabled()
				&& GIPSGeneral.getSoundResumeCall() != null) {
			try {
				playWAVFileLocally(GIPSGeneral.getSoundResumeCall()
						.getAbsolutePath());
			} catch (PhoneGridException e) {
				if (logger.isLoggable(Level.SEVERE)) {
					logger.log(Level.SEVERE, e.getMessage(), e);
				}
			}
		}
	}

	public void playSoundCallerRing() {
		if (GIPSGeneral.isSoundAlertsEnabled()
				&& GIPSGeneral.getSoundCallerRing() != null) {
			try {
				playWAVFileLocally(GIPSGeneral.getSoundCallerRing()
						.getAbsolutePath());
			} catch (PhoneGridException e) {
				if (logger.isLoggable(Level.SEVERE)) {
					logger.log(Level.SEVERE, e.getMessage(), e);
				}
			}
		}
	}

	public void playSoundBusyTone() {
		if (GIPSGeneral.isSoundAlertsEnabled()
				&& GIPSGeneral.getSoundBusyCall() != null) {
			try {
				playWAVFileLocally(GIPSGeneral.getSoundBusyCall()
						.getAbsolutePath());
			} catch (PhoneGridException e) {
				if (logger.isLoggable(Level.SEVERE)) {
					logger.log(Level.SEVERE, e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * Same blocking playback as the WAV player but passes 2 as the fourth playFile argument.
	 */
	public void playILBCFileLocally(String pathname) throws PhoneGridException {
		stopPlayingFile();
		// play file on local speaker
		synchronized (playChannelLock) {
			try {
				playChannel = GIPSChannel.createChannel(true);
				playChannel.startPlayout();
				playChannel.playFile(pathname, false, (float) 1.0,
						2);
				// wait until playback ends or is stopped
				while (playChannel != null && playChannel.isPlayingFile()) {
					playChannelLock.wait(250);
				}
			} catch (PhoneGridException _e) {
				throw _e;
			} catch (InterruptedException _e) {

			} finally {
				// The finally block destroys and clears the channel on every exit, including a
				// thrown PhoneGridException.
				if (playChannel != null) {
					playChannel.destroy();
				}
				playChannel = null;
			}

		}
	}

	/**
	 * Same flow as playILBCFileLocally with 0 as the fourth playFile argument.
	 */
	public void playPCMFileLocally(String pathname) throws PhoneGridException {
		stopPlayingFile();
		synchronized (playChannelLock) {
			try {
				playChannel = GIPSChannel.createChannel(true);
				playChannel.startPlayout();
				playChannel.playFile(pathname, false, (float) 1.0,
						0);
				// wait until playback ends or is stopped
				while (playChannel != null && playChannel.isPlayingFile()) {
					playChannelLock.wait(250);
				}
			} catch (PhoneGridException _e) {
				throw _e;
			} catch (InterruptedException _e) {

			} finally {
				if (playChannel != null) {
					playChannel.destroy();
				}
				playChannel = null;
			}

		}
	}

	public long getFileDuration(String filePath) throws IOException,
			PhoneGridException {
		// Matches ".mp3" or ".wav" anywhere in the path, not only at its end, so "clip.mp3.bak"
		// counts as MP3; other paths fail with code 35.
		if (filePath.indexOf(".mp3") != -1) {
			AudioInputStream ais = new AudioInputStream(filePath);
			long duration = ais.getDuration();
			// The MP3 stream is opened only to read its duration and is closed before returning.
			ais.close();
			return duration;
		} else if (filePath.indexOf(".wav") != -1) {
			return GIPSGeneral.getPlaybackFileDuration(filePath,
					1);
		}
		throw new PhoneGridException(35);
	}

	public void playMP3FileLocally(final String filename)
			throws PhoneGridException {
		try {
			final AudioInputStream ais = new AudioInputStream(filename);
			// Byte length of decoded PCM: e.g. 3500 ms truncates to 3 s, then 3 * 44100 Hz * 16
			// bits / 8 = 264600, times 2 channels = 529200 bytes.
			int length = (int) (((ais.getDuration() / 1000L) * ais.getSampleRate()
					* ais.getBitsPerSample() / 8L) * ais.getNumChannels());
			if (logger.isLoggable(Level.FINE)) {
				logger.log(Level.FINE, NLS.bind(LogMessages.Client_47, filename,
						Integer.valueOf(length)));
			}

			// Starts non-blocking playback of the decoded stream behind a WAV header for that
			// length.
			playWAVFileLocally(ais, ais.getWaveHeader(length));
			// This job keeps the stream open until the channel stops playing, then closes it; it
			// waits on the same lock as the cleanup job started by playWAVFileLocally.
			Job job = new Job("PlayMp3File") { //$NON-NLS-1$
				@Override
				protected IStatus run(IProgressMonitor monitor) {
					synchronized (playChannelLock) {
						try {
							while (playChannel != null
									&& playChannel.isPlayingFile()) {
								playChannelLock.wait(250);
							}
							if (logger.isLoggable(Level.FINE)) {
								logger
										.log(Level.FINE,
												LogMessages.Client_50
														+ filename);
							}
						} catch (InterruptedException _e) {

						} finally {
							// close the audio stream
							try {
								if (ais != null)
									ais.close();
							} catch (IOException _e) {
							}
						}
					}
					return Status.OK_STATUS;
				}
			};
			// Returns immediately; an IOException while opening the file is wrapped in a
			// PhoneGridException.
			job.schedule();
		} catch (IOException _e) {
			throw new PhoneGridException(_e);
		}
	}

	public boolean isPlayingFile() {
		boolean ret = false;
		synchronized (playChannelLock) {
			// Read under the lock so the check and the channel state are consistent.
			ret = playChannel != null && playChannel.isPlayingFile();
		}
		return ret;
	}

	/**
	 * Unlike the path-based players this returns at once; a background job waits for the end of
	 * playback and then destroys the channel.
	 */
	public void playWAVFileLocally(final InputStream stream, byte[] header)
			throws PhoneGridException {
		stopPlayingFile();

		// play file on local speaker
		synchronized (playChannelLock) {
			try {
				playChannel = GIPSChannel.createChannel(true);
				playChannel.startPlayout();
				playChannel.playFile(stream, header,
						1, 1.0F);

				Job job = new Job("PlayWavFile") { //$NON-NLS-1$
					@Override
					protected IStatus run(IProgressMonitor monitor) {
						synchronized (playChannelLock) {
							try {
								while (playChannel != null
										&& playChannel.isPlayingFile()) {
									playChannelLock.wait(250);
								}
							} catch (InterruptedException _e) {

							} finally {
								// The job owns cleanup, so the channel is destroyed here however
								// the wait ends.
								if (playChannel != null) {
									playChannel.destroy();
								}
								playChannel = null;
							}
						}
						return Status.OK_STATUS;
					}
				};
				job.schedule();
			} catch (PhoneGridException pge) {
				// A failure while creating or starting the channel destroys it before rethrowing,
				// so playChannel is not left half set up.
				if (playChannel != null) {
					playChannel.destroy();
				}
				playChannel = null;
				throw pge;
			}
		}
	}

	/**
	 * Dispatches on both event type and class, so a mismatched pair is only logged; other events
	 * are ignored.
	 */
	public void processCallEvent(CallEvent callEvent) {
		if (logger.isLoggable(Level.FINE)) {
			logger.log(Level.FINE, NLS.bind(LogMessages.Client_52, callEvent,
					callEvent.getOwnerUiDialogId()));
		}

		int eventType = callEvent.getEventType();
		if (eventType == 0 && callEvent instanceof CallEvent_Dial) {
			/* incoming call */
			processIncomingCall((CallEvent_Dial) callEvent);
		} else if (eventType == 5 && callEvent instanceof CallEvent_Status) {
			/* status update */
			processStatus((CallEvent_Status) callEvent);
		} else if (eventType == 2 && callEvent instanceof CallEvent_Cancel) {
			/* cancelled */
			processCancel(((CallEvent_Cancel) callEvent).getOwnerUiDialogId());
		}
	}

	/**
	 * Turns an incoming SIP dial into an invite keyed by the dialog id, with inviter and owner set
	 * to the event's destination address.
	 */
	private void processIncomingCall(CallEvent_Dial callEvent) {
		if (logger.isLoggable(Level.FINE)) {
			logger.log(Level.FINE, NLS.bind(LogMessages.Client_54, callEvent
					.getDestAddress(), callEvent.getOwnerUiDialogId()));
		}
		String uiDialogId = callEvent.getOwnerUiDialogId();
		CallInviteImpl cinvite = new CallInviteImpl(uiDialogId);
		cinvite.setSipCall(true);
		cinvite.setInviter(callEvent.getDestAddress());
		cinvite.setCallOwner(callEvent.getDestAddress());
		// The mixer learns the dialog-to-address mapping before observers are told, so an accepted
		// call can find it.
		MixerController.addDialogUID(callEvent.getOwnerUiDialogId(), callEvent
				.getDestAddress());
		cinvite.setPlaceId(callEvent.getOwnerUiDialogId());
		// Observers are notified on a background job; the SIP thread does not wait for them.
		notifyObserversCallInviteIncoming(cinvite);
	}

	private void processCancel(String uiDialogId) {
		// Cancels incoming call
		CallInviteImpl invite = CallInviteImpl.getInvite(uiDialogId);
		if (invite != null) {
			if (logger.isLoggable(Level.FINE)) {
				logger.log(Level.FINE, LogMessages.Client_56 + uiDialogId);
			}
			invite.cancel();
		}
	}

	private void processStatus(CallEvent_Status callEvent) {
		// Only 408 leads to an action, cancelling the pending invite; 100, 180, 183 and 415 are
		// ignored, 404 is logged at FINE and any other code at WARNING.
		if (callEvent.getStatusCode() == 100 || callEvent.getStatusCode() == 180
				|| callEvent.getStatusCode() == 183) {
			// provisional responses are not reported
		} else if (callEvent.getStatusCode() == 408) {
			if (logger.isLoggable(Level.FINE)) {
				logger.log(Level.FINE, LogMessages.Client_57);
			}
			processCancel(callEvent.getOwnerUiDialogId());
		} else if (callEvent.getStatusCode() == 404) {
			if (logger.isLoggable(Level.FINE)) {
				logger.log(Level.FINE, LogMessages.Client_58);
			}
		} else if (callEvent.getStatusCode() == 415) {
			// not reported
		} else {
			if (logger.isLoggable(Level.WARNING)) {
				logger.log(Level.WARNING, LogMessages.Client_59 + callEvent.getStatusCode());
			}
		}
	}

	public boolean isSIPAvailable() {
		return SIPFactory.isSIPAvailable();
	}

	public boolean isSIPEnabled() {
		return sipEnabled;
	}

	public static int getServerPort() {
		// Logs at FINE on every call.
		logFine("Returning audio port " + port); //$NON-NLS-1$
		return port;
	}

	public static int getServerVideoPort() {
		logFine("Returning video port " + serverVideoPort); //$NON-NLS-1$
		return serverVideoPort;
	}

	public int getIncomingCallTimeoutMs() {
		return (int) CallInviteImpl.getInviteTimeOut();
	}

	public static int getMaxCallers() {
		return MAX_CALLERS;
	}

	public static int getMaxVideoCallers() {
		return MAX_VIDEO_CALLERS;
	}

	public static boolean isPrivateNetwork(String ip) {
		String subnet = PhonegridPlugin.getDefault()
				.getPluginPreferences().getString("PRIVATE_SUBNET"); //$NON-NLS-1$
		if (subnet == null) {
			return false;
		}
		if (ip.indexOf(subnet) == 0) {
			return true;
		}
		return false;
	}

	private static String itn;

	public static String getItn() {
		return itn;
	}

	public static void setItn(String itn) {
		// Null is ignored, so once set the value can only be replaced, not cleared.
		if (itn != null) {
			Client.itn = itn;
		}
	}

	private static void logFine(String message) {
		if (logger.isLoggable(Level.FINE)) {
			logger.fine(message);
		}
	}

	/**
	 * Delay in milliseconds before a port-change job checks again for active calls.
	 */
	private static final int PORT_UPDATE_SCHEDULE_TIME = 4000;

	public void updateAudioPort(int port) {
		// The change happens on a job so it can be postponed while calls are active.
		new UpdateAudioJob(port).schedule();
	}

	public void updateVideoPort(int port) {
		new UpdateVideoJob(port).schedule();
	}

	/**
	 * Defers the port switch until no conference call is active, checking again every 4000 ms.
	 */
	static class UpdateAudioJob extends Job {
		private final int audioPort;
		public UpdateAudioJob(int audioPort) {
			super("Update Audio Port"); //$NON-NLS-1$
			this.audioPort = audioPort;
		}

		@Override
		protected IStatus run(IProgressMonitor monitor) {
			if (ConferenceCallImpl.getCurrentNumberOfActiveCalls() == 0) {
				// The previous port is kept so the transport can move from it to the new one.
				int previousPort = port;
				// The static field is updated before the transport moves, so getServerPort reports
				// the new port right away.
				port = audioPort;
				GIPSTransport.listenOnNewPort(previousPort, audioPort);
			} else {
				// Rescheduling returns OK now and repeats the check later, until no calls remain.
				schedule(PORT_UPDATE_SCHEDULE_TIME);
			}
			return Status.OK_STATUS;
		}

	}

	/**
	 * Same deferred switch as UpdateAudioJob, applied to the static video port and the video
	 * transport.
	 */
	static class UpdateVideoJob extends Job {
		private final int videoPort;
		public  UpdateVideoJob (int videoPort){
			super("Update Video Port"); //$NON-NLS-1$
			this.videoPort = videoPort;
		}
		@Override
		protected IStatus run(IProgressMonitor monitor) {
			if (ConferenceCallImpl.getCurrentNumberOfActiveCalls() == 0) {
				int previousPort = serverVideoPort;
				serverVideoPort = videoPort;
				GIPSVideoTransport.listenOnNewPort(previousPort, videoPort);
			} else {
				schedule(PORT_UPDATE_SCHEDULE_TIME);
			}
			return Status.OK_STATUS;
		}

	}
}
