/*
 * Represents one client-side conference call and ties a phone-grid session (signalling,
 * moderation, invitations) to a ConfClient that carries the local audio and video media. Session
 * events arrive through the PhoneGridSessionListener methods and the protected callbacks, update
 * local state such as callers, moderators, muted users and channel owners, and are passed on to
 * ConferenceCallListener observers, mostly as asynchronous Eclipse jobs. A static list holds every
 * live call so that connecting or resuming one call auto-pauses one other connected call, and
 * destroying a call resumes one auto-paused call. The ConfClient only exists after connect(), so
 * most media methods do nothing before then, while destroy() closes the session and sets it to
 * null.
 */
package com.ibm.collaboration.realtime.multimedia.phonegrid.internal.client;

import com.ibm.collaboration.realtime.im.community.CommunityHostFilter;
import com.ibm.collaboration.realtime.im.community.CommunityInternal;
import com.ibm.collaboration.realtime.im.community.CommunityProviderIdFilter;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.im.community.ICommunityFilter;
import com.ibm.collaboration.realtime.multimedia.phonegrid.ConferenceCall;
import com.ibm.collaboration.realtime.multimedia.phonegrid.ConferenceCallListener;
import com.ibm.collaboration.realtime.multimedia.phonegrid.PhoneGridException;
import com.ibm.collaboration.realtime.multimedia.phonegrid.Reflector;
import com.ibm.collaboration.realtime.multimedia.phonegrid.internal.gips.GIPSChannel;
import com.ibm.collaboration.realtime.multimedia.phonegrid.internal.gips.GIPSCodec;
import com.ibm.collaboration.realtime.multimedia.phonegrid.internal.gips.GIPSVadCallback;
import com.ibm.collaboration.realtime.multimedia.phonegrid.internal.mixer.VoiceActivityListener;
import com.ibm.collaboration.realtime.multimedia.phonegrid.internal.utils.Tools;
import com.ibm.collaboration.realtime.multimedia.phonegrid.sip.SIPFactory;
import com.ibm.collaboration.realtime.multimedia.phonegrid.strings.Errors;
import com.ibm.collaboration.realtime.multimedia.phonegrid.strings.LogMessages;
import com.ibm.collaboration.realtime.multimedia.phonegrid.strings.Messages;
import com.ibm.collaboration.realtime.multimedia.video.gips.GIPSVideoCodec;
import com.ibm.collaboration.realtime.multimedia.video.gips.GIPSVideoException;
import com.ibm.collaboration.realtime.multimedia.video.gips.VideoProperties;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Canvas;

/**
 * Also receives voice-activity callbacks, which it maps from mixer channel index to user id
 * through the channels array.
 */
public class ConferenceCallImpl implements ConferenceCall, PhoneGridSessionListener, VoiceActivityListener {
	/**
	 * Shared by every instance and named after the package, so its level setting applies to all
	 * classes in the package that use the same name.
	 */
	public final static Logger logger = Logger.getLogger(ConferenceCallImpl.class.getPackage().getName());

	private String topic;
	private String[] mixerIPs;
	private int mixerPort;
	/**
	 * Default cap handed to ConfClient.startVideo through getMaximumBitRate(); callers can change
	 * it before starting video.
	 */
	private int maximumBitRate = 1024;
	private String owner;
	private byte[] encryptionKey;
	
	private boolean privateMode = false;
	/**
	 * Volatile because it is read from other calls' threads in pauseExistingCalls without holding
	 * this call's lock.
	 */
	private volatile boolean connected = false;
	private volatile boolean terminated = false;
	private boolean isVideoCall = false;
	/**
	 * Set when the first caller other than the local user joins, which is also when startTime is
	 * taken; cleared again in closeConnection.
	 */
	private boolean callersJoined = false;

	/**
	 * Public and mutated directly by add/removeConferenceObserver; every notify method reads a
	 * snapshot of it through getListeners().
	 */
	public ListenerList observers = new ListenerList();

	private PhoneGridSession pgs = null;
	/**
	 * Created lazily in connect() and reused if connect() runs again, so null here means the call
	 * has never been connected.
	 */
	private ConfClient confClient = null;

	private boolean recordingCall = false;
	
	/**
	 * User ids present on the call as reported by the session; guarded by its own monitor only in
	 * setCurrentCallers, elsewhere relies on Vector's per-call synchronization.
	 */
	private final Vector currentCallers = new Vector();
	/**
	 * Every constructed call until its destroy(); drives the active-call count and the
	 * pause-one/resume-one logic across calls.
	 */
	private static Vector currentCalls = new Vector();
	private final Vector moderators = new Vector();

	private final Vector mutedUsers = new Vector();
	/**
	 * Epoch milliseconds when the first remote caller joined; stays 0 until then.
	 */
	long startTime;

	String confID;
	private Hashtable properties = null;
	String localUserId;

	private int sendingReflectorPathId = -1;
	private int receivingReflectorPathId = -1;
	/**
	 * True only when this call was paused by pause(true) because another call took over; destroy()
	 * of another call uses it to choose which call to resume.
	 */
	private boolean autoPaused;

	/**
	 * Index is the mixer channel number (0 to 31) given in callerJoined; the value is the user id
	 * on that channel, read by vadDetection.
	 */
	private String[] channels = new String[32];

	private Reflector reflector = null;

	/**
	 * Returns null when nothing was ever stored or the key is null, instead of letting Hashtable
	 * throw on a null key.
	 */
	public Object getProperty(String key) {
		if (properties != null && key != null) {
			return properties.get(key);
		}
		return null;
	}

	/**
	 * The map is created on first use; Hashtable.put throws NullPointerException for a null key or
	 * value, so callers must pass both.
	 */
	public void setProperty(String key, Object value) {
		if (properties == null) {
			properties = new Hashtable();
		}
		properties.put(key, value);
	}

	/**
	 * Order matters: the call registers with the session and the static list, takes its conference
	 * id and the local user id from the session, attaches the given listeners (each told through
	 * observing), joins voice-activity callbacks and only then schedules conferenceReady, so the
	 * listeners passed here are in that job's snapshot.
	 */
	public ConferenceCallImpl(PhoneGridSession pgs, ConferenceCallListener[] listeners) {
		this.pgs = pgs;
		pgs.addObserver(this);
		currentCalls.add(this);
		confID = this.pgs.getConfID();
		this.localUserId = pgs.getCommunity().getUserId();
		addConferenceObserver(listeners);
		GIPSVadCallback.getInstance().addListener(this);
		notifyObserversConferenceReady();
	}

	public String getUID() {
		return confID;
	}

	/**
	 * Counts calls constructed and not yet destroyed, whether or not they are connected.
	 */
	public static int getCurrentNumberOfActiveCalls() {
		return currentCalls.size();
	}

	/**
	 * Eclipse ListenerList ignores a listener already present, but observing() is still called on
	 * it each time it is passed in.
	 */
	public void addConferenceObserver(ConferenceCallListener[] listeners) {
		for (int i = 0; i < listeners.length; i++) {
			observers.add(listeners[i]);
			listeners[i].observing(this);
		}
	}

	public void removeConferenceObserver(ConferenceCallListener listener) {
		observers.remove(listener);
	}

	/**
	 * The three codec setters are no-ops until connect() has created the ConfClient.
	 */
	public void setCodecQualityMedium() {
		if (confClient != null) {
			confClient.setCodec(GIPSCodec.ILBC);
		}
	}

	public void setCodecQualityBest() {
		if (confClient != null) {
			confClient.setCodec(GIPSCodec.IPCMWB);
		}
	}
	public void setCodecQualityHigh() {
		if (confClient != null) {
			confClient.setCodec(GIPSCodec.ISAC);
		}
	}
	
	/**
	 * Returns false only when the session has already been closed; server-side failures surface as
	 * the thrown exception.
	 */
	public boolean allowUser(String userId) throws PhoneGridException {
		if (pgs == null) {
			return false;
		}
		pgs.allowUser(userId);

		return true;
	}

	/**
	 * Returns 0 when the session accepted the digit and the tone was played locally, -1 when the
	 * session is gone or rejects it; the local tone is played only after the session call
	 * succeeds.
	 */
	public int sendDTMF(int digit, int duration) {
		if (pgs != null) {
			try {
				pgs.sendDTMF(digit, duration);
				confClient.playDTMF(digit);
				return 0;
			} catch (PhoneGridException e) {
				return -1;
			}
		}
		return -1;

	}

	public boolean isVideoCall() {
		return isVideoCall;
	}

	public void setVideoCall(boolean isVideoCall) {
		this.isVideoCall = isVideoCall;
	}

	/**
	 * The local preview is muted even when telling the server fails, because the failure is only
	 * logged; notify is passed through to ConfClient.
	 */
	public void muteVideo(boolean notify) {
		try {
			pgs.muteVideo(localUserId);
		} catch (PhoneGridException e) {
			if (logger.isLoggable(Level.WARNING))
				logger.log(Level.WARNING, e.getMessage(), e);
		}

		muteLocalVideo(true, notify);

	}
	/**
	 * Mirrors muteVideo: the server is told first, a failure is logged and local video is unmuted
	 * regardless.
	 */
	public void unmuteVideo(boolean notify) {
		try {
			pgs.unmuteVideo(localUserId);
		} catch (PhoneGridException e) {
			if (logger.isLoggable(Level.WARNING))
				logger.log(Level.WARNING, e.getMessage(), e);
		}

		muteLocalVideo(false, notify);
	}
	
	private void muteLocalVideo(boolean mute, boolean notify) {
		if (confClient != null)
			confClient.muteLocalVideo(mute, notify);
	}

	/**
	 * The microphone is muted locally before the server is told, so a server failure leaves the
	 * user muted locally but not marked muted on the server.
	 */
	public void muteMicrophone() {
		try {
			muteMicrophone(true);
			pgs.muteUser(localUserId);
		} catch (PhoneGridException e) {
			if (logger.isLoggable(Level.WARNING))
				logger.log(Level.WARNING, e.getMessage(), e);
		}
	}

	/**
	 * Same order as muteMicrophone(): local unmute first, then the server; failures are logged at
	 * WARNING.
	 */
	public void unmuteMicrophone() {

		try {
			muteMicrophone(false);
			pgs.unmuteUser(localUserId);
		} catch (PhoneGridException e) {
			if (logger.isLoggable(Level.WARNING))
				logger.log(Level.WARNING, e.getMessage(), e);
		}
	}

	private void muteMicrophone(boolean mute) throws PhoneGridException {

		if (confClient != null) {
			confClient.muteMicrophone(mute);
		}
	}

	/**
	 * Reports false before connect() because there is no ConfClient to ask.
	 */
	public boolean isMicrophoneMuted() {
		if (confClient != null) {
			return confClient.isMicrophoneMuted();
		}
		return false;
	}

	// fileType: 0 = PCM, 1 = WAV, 2 = ILBC, 3 = MP3
	private void playFileAsMicrophone(String fileName, boolean loop, boolean wait, int fileType) throws PhoneGridException {
		// Silently does nothing before connect(); the fileType codes are listed in the comment
		// above.
		if (confClient != null)
			confClient.playFileAsMicrophone(fileName, loop, wait, fileType);
	}
	/**
	 * Unlike the file-based variants, the audio comes from a stream; dumpBytes and loop are passed
	 * to ConfClient unchanged.
	 */
	public void playWAVAsMicrophone(InputStream stream, byte[] dumpBytes, boolean loop) throws PhoneGridException {
		if (confClient != null)
			confClient.playWAVAsMicrophone(stream, dumpBytes, loop);
	}

	/**
	 * The four wrappers below differ only in the fileType code: PCM 0, ILBC 2, WAV 1, MP3 3.
	 */
	public void playPCMAsMicrophone(String fileName, boolean loop, boolean wait) throws PhoneGridException {
		playFileAsMicrophone(fileName, loop, wait, 0);
	}
	
	public void playILBCAsMicrophone(String fileName, boolean loop, boolean wait) throws PhoneGridException {
		playFileAsMicrophone(fileName, loop, wait, 2);
	}
	
	public void playWAVAsMicrophone(String fileName, boolean loop, boolean wait) throws PhoneGridException {
		playFileAsMicrophone(fileName, loop, wait, 1);
	}
	
	public void playMP3AsMicrophone(String fileName, boolean loop, boolean wait) throws PhoneGridException {
		playFileAsMicrophone(fileName, loop, wait, 3);
	}

	public void stopPlayingFileAsMicrophone() {
		if (confClient != null) {
			confClient.stopPlayingFileAsMicrophone();
		}
	}

	public String getConfID() {
		return confID;
	}

	/**
	 * Walks the static call list and pauses the first call that is connected and has a different
	 * conference id, marking it auto-paused and muting its video without notifying, then stops, so
	 * at most one other call is paused per invocation.
	 */
	private synchronized void pauseExistingCalls() throws PhoneGridException {
		if (currentCalls.size() > 0) {
			for (int i = 0; i < currentCalls.size(); i++) {
				ConferenceCallImpl cc = (ConferenceCallImpl)currentCalls.elementAt(i);
				if (cc.connected && !cc.getConfID().equals(confID)) {
					if (logger.isLoggable(Level.INFO)) {
						// The guard checks INFO but the message is logged at FINE, so it only
						// appears when FINE is enabled.
						logger.log(Level.FINE, NLS.bind(LogMessages.ConferenceCallImpl_0, cc.getConfID(), cc.pgs.getMixerID()));
					}
				
					cc.pause(true);
					if (cc.isVideoCall)
						cc.muteVideo(false);
					return; //only one call is paused.
				}
			}
		}
	}
	/**
	 * Requires a connected call with a ConfClient, otherwise throws code 12. Local video starts
	 * first on the server video port, then the server is asked for a video channel using the
	 * selected codec's MIME type and size.
	 */
	public void startVideo(VideoProperties videoProperties, Canvas remoteCanvas,
			Canvas localCanvas, List allowedCodecs) throws PhoneGridException {

		if (connected && confClient != null) {
			int serverVideoPort = Client.getServerVideoPort();
			GIPSVideoCodec videoCodec = videoProperties.getSelectedGIPSCodec();
			confClient.startVideo(videoProperties, remoteCanvas,
					localCanvas, serverVideoPort, allowedCodecs, getMaximumBitRate());

			if (pgs != null && videoCodec != null) {

				String response = pgs.startVideo(videoCodec.getRtpPayloadMime(),
						videoCodec.getWidth(), videoCodec.getHeight(), serverVideoPort);

				if (logger.isLoggable(Level.INFO))
					logger.log(Level.INFO, LogMessages.ConferenceCallImpl_3+response);

				// Expected token layout of the server reply: channel id, transmit port, receive
				// port, SSRC, and optionally transcoding payload and port; with fewer than 6
				// tokens both transcoding values stay -1.
				String[] info = Tools.getTokens(response);
				if (info.length > 1) {
					String channId = info[0];
					int txport = Integer.parseInt(info[1]);
					int rxport = Integer.parseInt(info[2]);
					int ssrc = Integer.parseInt(info[3]);
					if (logger.isLoggable(Level.INFO))
						logger.log(Level.INFO,LogMessages.ConferenceCallImpl_4);
					int videoTranscodingPayload = -1;
					int videoTranscodingPort = -1;
					if (info.length >= 6) {
						videoTranscodingPayload = Integer
								.parseInt(info[4]);
						videoTranscodingPort = Integer
								.parseInt(info[5]);
					}

					// Video always goes to the first mixer address, the same one connect() uses
					// for audio.
					confClient.startVideoChannel(mixerIPs[0], channId, txport, rxport, ssrc,
							videoTranscodingPayload, videoTranscodingPort, pgs);

					if (logger.isLoggable(Level.INFO))
						logger.log(Level.INFO, LogMessages.ConferenceCallImpl_5);
				}
			}

		} else {
			throw new PhoneGridException(12);
		}
	}

	/**
	 * Throws the same code 12 as startVideo when the call is not connected; the local video
	 * pipeline is left to the session's reply.
	 */
	public void stopVideo() throws PhoneGridException {
		if (connected && confClient != null) {
			pgs.stopVideo();
		} else {
			throw new PhoneGridException(12);
		}
	}
	
	/**
	 * Joins the first three dot-separated parts and reads them as one integer, e.g. "7.5.1" gives
	 * 751 and "8.0.2" gives 802; with fewer than three parts it returns 0. Non-numeric parts make
	 * parseInt throw NumberFormatException.
	 */
	private int getNumberVersion(String version) {
		int numberVersion = 0;
		String[] split= version.split("\\.");
		
		if (split.length >= 3) {
			numberVersion = Integer.parseInt(split[0]+split[1]+split[2]);
		}
		return numberVersion;
	}

	/**
	 * Sequence: announce the local user as added, pick protocol flags from the server version,
	 * create the ConfClient once, join the call on the session, pause one other call unless the
	 * mixer runs in server mode, then connect media to the first mixer IP. Throws when ConfClient
	 * reports it is not connected.
	 */
	public synchronized boolean connect() throws PhoneGridException {
		terminated = false;
		boolean setCodec = false;
		boolean useOldStyleEncryption = false;

		notifyObserversCallerAdded(localUserId, null);
		
		// This is a lexicographic String comparison, e.g. "1.3.0" and "1.2.1" both pass while
		// "1.1.9" does not.
		if (pgs.getVersion().compareTo("1.2.1")>=0) {
			setCodec = true;
		}
		
		// Versions whose three-part number is below 751 (for example "7.5.0" giving 750) use the
		// older encryption style.
		if (getNumberVersion(pgs.getVersion()) < 751) {
			useOldStyleEncryption = true;
		}
		
		logFine("ConfClient useOldStyleEncryption = "+useOldStyleEncryption);
		
		if (confClient==null)
			confClient = new ConfClient(confID, localUserId, Client.getInstance()
					.getUserIP()[0], Client.getServerPort(),
					receivingReflectorPathId, mixerIPs, mixerPort, encryptionKey, setCodec,
					useOldStyleEncryption, CommunityUtil.isUsingTlsConnection(pgs.getCommunity()));
			
		// The session is joined before any other call is paused and before media connects, so a
		// join failure throws with no other call disturbed.
		pgs.joinConferenceCall(confID, Client.getInstance().getUserIP(), Client.getServerPort());

		if(!GIPSChannel.isMixerServerMode()){
			pauseExistingCalls();
		}
		confClient.connect(mixerIPs[0], getMixerPort(), sendingReflectorPathId);

		connected = confClient.isConnected();
		if (!connected) {
			throw new PhoneGridException(Errors.connection_failed);
		}
		return connected;
	}

	
	/**
	 * The listener snapshot is taken in a field initializer, i.e. when the job is built, not when
	 * it runs; the job runs later on an Eclipse worker thread and one listener's exception is
	 * logged at FINE without stopping the rest. The other asynchronous notify methods below follow
	 * this same pattern.
	 */
	private void notifyObserversConferenceReady() {
		new Job("Call notify") {
			final Object[] coi = observers.getListeners();
			protected IStatus run(IProgressMonitor iProgressMonitor) {

				for (int i = 0; i < coi.length; i++) {
					try {
						((ConferenceCallListener) coi[i]).conferenceReady();
					} catch (Throwable t) {
						if (logger.isLoggable(Level.FINE))
							logger.log(Level.FINE, LogMessages.ConferenceCallImpl_8, t);
					}
				}
				return Status.OK_STATUS;
			}
		}.schedule();
	}

	/**
	 * Each notification is its own scheduled job, so nothing here orders, for example, a
	 * caller-left event against a later caller-joined event for listeners.
	 */
	private void notifyObserversCallerLeft(final String userID) {
		new Job("Call notify") {
			final Object[] coi = observers.getListeners();
			protected IStatus run(IProgressMonitor iProgressMonitor) {
				for (int i = 0; i < coi.length; i++) {
					try {
						((ConferenceCallListener) coi[i]).callerLeft(userID);
					} catch (Throwable t) {
						if (logger.isLoggable(Level.FINE))
							logger.log(Level.FINE, LogMessages.ConferenceCallImpl_8, t);
					}
				}
				return Status.OK_STATUS;
			}
		}.schedule();
	}

	private void notifyObserversCallerJoined(final String userID, final String displayName) {
		new Job("Call notify") {
			final Object[] coi = observers.getListeners();
			protected IStatus run(IProgressMonitor iProgressMonitor) {
				for (int i = 0; i < coi.length; i++) {
					try {
						((ConferenceCallListener) coi[i]).callerJoined(userID, displayName);
					} catch (Throwable t) {
						if (logger.isLoggable(Level.FINE))
							logger.log(Level.FINE, LogMessages.ConferenceCallImpl_10, t);
					}
				}
				return Status.OK_STATUS;
			}
		}.schedule();
	}

	private void notifyObserversCallerAdded(final String userID, final String displayName) {
		new Job("Call notify") {
			final Object[] coi = observers.getListeners();
			protected IStatus run(IProgressMonitor iProgressMonitor) {

				for (int i = 0; i < coi.length; i++) {
					try {
						((ConferenceCallListener) coi[i]).callerAdded(userID, displayName);
					} catch (Throwable t) {
						if (logger.isLoggable(Level.FINE))
							logger.log(Level.FINE, LogMessages.ConferenceCallImpl_12, t);
					}
				}

				return Status.OK_STATUS;
			}
		}.schedule();
	}

	private void notifyObserversModeratorAdded(final String userID) {

		new Job("Call notify") {
			final Object[] coi = observers.getListeners();
			protected IStatus run(IProgressMonitor iProgressMonitor) {

				for (int i = 0; i < coi.length; i++) {
					try {
						((ConferenceCallListener) coi[i]).callerModeratorSet(userID);
					} catch (Throwable t) {
						if (logger.isLoggable(Level.FINE))
							logger.log(Level.FINE, LogMessages.ConferenceCallImpl_14, t);
					}
				}

				return Status.OK_STATUS;
			}
		}.schedule();
	}

	/**
	 * Every listener gets callerPaused; callPaused is also sent when the paused user is the local
	 * user.
	 */
	private void notifyObserversCallPaused(final String userID) {

		new Job("Call notify") {
			final Object[] coi = observers.getListeners();
			protected IStatus run(IProgressMonitor iProgressMonitor) {

				for (int i = 0; i < coi.length; i++) {
					try {
						((ConferenceCallListener) coi[i]).callerPaused(userID);
						if (userID.equals(localUserId))
							((ConferenceCallListener) coi[i]).callPaused();
					} catch (Throwable t) {
						if (logger.isLoggable(Level.FINE))
							logger.log(Level.FINE, LogMessages.ConferenceCallImpl_16, t);
					}
				}

				return Status.OK_STATUS;
			}
		}.schedule();
	}

	/**
	 * Every listener gets callerResumed; callResumed is also sent when the resumed user is the
	 * local user.
	 */
	private void notifyObserversCallResumed(final String userID) {

		new Job("Call notify") {
			final Object[] coi = observers.getListeners();
			protected IStatus run(IProgressMonitor iProgressMonitor) {

				for (int i = 0; i < coi.length; i++) {
					try {
						((ConferenceCallListener) coi[i]).callerResumed(userID);
						if (userID.equals(localUserId))
							((ConferenceCallListener) coi[i]).callResumed();

					} catch (Throwable t) {
						if (logger.isLoggable(Level.FINE))
							logger.log(Level.FINE, LogMessages.ConferenceCallImpl_18, t);
					}
				}

				return Status.OK_STATUS;
			}
		}.schedule();
	}

	protected void notifyObserversRecordingCall(final String userID, final boolean recording) {

		new Job("Call notify") {
			final Object[] coi = observers.getListeners();
			protected IStatus run(IProgressMonitor iProgressMonitor) {
				for (int i = 0; i < coi.length; i++) {
					try {
						((ConferenceCallListener) coi[i]).userRecordingCall(userID, recording);
					} catch (Throwable t) {
						if (logger.isLoggable(Level.FINE))
							logger.log(Level.FINE, LogMessages.ConferenceCallImpl_20, t);
					}
				}

				return Status.OK_STATUS;
			}
		}.schedule();
	}

	/**
	 * Unlike the other notify methods, this one runs synchronously on the caller's thread.
	 */
	protected void notifyObserversSIPEventStatus(String eventStatus, int outgoingSipEvent) {
		Object[] coi = observers.getListeners();
		for (int i = 0; i < coi.length; i++) {
			try {
				((ConferenceCallListener) coi[i]).sipEventStatus(eventStatus,
						outgoingSipEvent);
			} catch (Throwable t) {
				if (logger.isLoggable(Level.FINE))
					logger.log(Level.FINE, LogMessages.ConferenceCallImpl_21, t);
			}
		}
	}

	/**
	 * Response codes map to listener methods as 1 accepted, 2 declined, 7 invited, 0 error, 4
	 * cancelled; 3 and every unlisted value are reported as no response.
	 */
	protected void notifyObserversInviteResponse(final String userID, final int response) {
		new Job("Call notify") {
			final Object[] coi = observers.getListeners();
			protected IStatus run(IProgressMonitor iProgressMonitor) {

				for (int i = 0; i < coi.length; i++) {
					try {
						switch (response) {
						case 1: {
							((ConferenceCallListener) coi[i]).callerInviteAccepted(userID);
						}
							break;
						case 2: {
							((ConferenceCallListener) coi[i]).callerInviteDeclined(userID);
						}
							break;
						case 7: {
							((ConferenceCallListener) coi[i]).callerInvited(userID);
						}
							break;
						case 0: {
							((ConferenceCallListener) coi[i]).callerInviteError(userID);
						}
							break;
						case 4: {
							((ConferenceCallListener) coi[i]).callerInviteCancelled(userID);
						}
							break;
						case 3:
							((ConferenceCallListener) coi[i]).callerInviteNoResponse(userID);
							break;

						default: {
							((ConferenceCallListener) coi[i]).callerInviteNoResponse(userID);
						}
							break;

						}

					} catch (Throwable t) {
						if (logger.isLoggable(Level.FINE))
							logger.log(Level.FINE, LogMessages.ConferenceCallImpl_23, t);
					}
				}
				return Status.OK_STATUS;
			}
		}.schedule();
	}

	private void notifyObserversModeratorRemoved(final String userID) {
		new Job("Call notify") {
			final Object[] coi = observers.getListeners();
			protected IStatus run(IProgressMonitor iProgressMonitor) {
				for (int i = 0; i < coi.length; i++) {
					try {
						((ConferenceCallListener) coi[i]).callerModeratorUnset(userID);
					} catch (Throwable t) {
						if (logger.isLoggable(Level.FINE))
							logger.log(Level.FINE, LogMessages.ConferenceCallImpl_25, t);
					}
				}

				return Status.OK_STATUS;
			}
		}.schedule();
	}

	private void notifyObserversVideoMuted(final String userID) {

		new Job("Call notify") {
			final Object[] coi = observers.getListeners();
			protected IStatus run(IProgressMonitor iProgressMonitor) {

				for (int i = 0; i < coi.length; i++) {
					try {
						((ConferenceCallListener) coi[i]).userVideoMuted(userID);
					} catch (Throwable t) {
						if (logger.isLoggable(Level.FINE))
							logger.log(Level.FINE, LogMessages.ConferenceCallImpl_27, t);
					}
				}

				return Status.OK_STATUS;
			}
		}.schedule();
	}

	private void notifyObserversVideoUnMuted(final String userID) {

		new Job("Call notify") {
			final Object[] coi = observers.getListeners();
			protected IStatus run(IProgressMonitor iProgressMonitor) {

				for (int i = 0; i < coi.length; i++) {
					try {
						((ConferenceCallListener) coi[i]).userVideoUnMuted(userID);
					} catch (Throwable t) {
						if (logger.isLoggable(Level.FINE))
							logger.log(Level.FINE, LogMessages.ConferenceCallImpl_27, t);
					}
				}

				return Status.OK_STATUS;
			}
		}.schedule();
	}

	private void notifyObserversUserMuted(final String userID, final boolean mutedLocally) {
		new Job("Call notify") {
			final Object[] coi = observers.getListeners();
			protected IStatus run(IProgressMonitor iProgressMonitor) {

				for (int i = 0; i < coi.length; i++) {
					try {
						((ConferenceCallListener) coi[i]).callerMuted(userID, mutedLocally);
					} catch (Throwable t) {
						if (logger.isLoggable(Level.FINE))
							logger.log(Level.FINE, LogMessages.ConferenceCallImpl_27, t);
					}
				}

				return Status.OK_STATUS;
			}
		}.schedule();
	}
	
	private void notifyObserversVideoEnabled(final boolean enabled) {
		new Job("Call notify") {
			final Object[] coi = observers.getListeners();
			protected IStatus run(IProgressMonitor iProgressMonitor) {

				for (int i = 0; i < coi.length; i++) {
					try {
						((ConferenceCallListener) coi[i]).videoEnabled(enabled);
					} catch (Throwable t) {
						if (logger.isLoggable(Level.FINE))
							logger.log(Level.FINE, LogMessages.ConferenceCallImpl_29, t);
					}
				}

				return Status.OK_STATUS;
			}
		}.schedule();
	}

	private void notifyObserversUserUnMuted(final String userID, final boolean mutedLocally) {
		new Job("Call notify") {
			final Object[] coi = observers.getListeners();
			protected IStatus run(IProgressMonitor iProgressMonitor) {

				for (int i = 0; i < coi.length; i++) {
					try {
						((ConferenceCallListener) coi[i]).callerUnmuted(userID, mutedLocally);
					} catch (Throwable t) {
						if (logger.isLoggable(Level.FINE))
							logger.log(Level.FINE, LogMessages.ConferenceCallImpl_31, t);
					}
				}
				return Status.OK_STATUS;
			}
		}.schedule();
	}

	private void notifyObserversPrivateModeChanged(final boolean privateMode) {
		new Job("Call notify") {
			final Object[] coi = observers.getListeners();
			protected IStatus run(IProgressMonitor iProgressMonitor) {
				for (int i = 0; i < coi.length; i++) {
					try {
						((ConferenceCallListener) coi[i]).privateModeChanged(privateMode);
					} catch (Throwable t) {
						if (logger.isLoggable(Level.FINE))
							logger.log(Level.FINE, LogMessages.ConferenceCallImpl_33, t);
					}
				}

				return Status.OK_STATUS;
			}
		}.schedule();
	}

	private void notifyObserversTopicChanged(final String topic) {
		new Job("Call notify") {
			final Object[] coi = observers.getListeners();
			protected IStatus run(IProgressMonitor iProgressMonitor) {

				for (int i = 0; i < coi.length; i++) {
					try {
						((ConferenceCallListener) coi[i]).topicChanged(topic);
					} catch (Throwable t) {
						if (logger.isLoggable(Level.FINE))
							logger.log(Level.FINE, LogMessages.ConferenceCallImpl_35, t);
					}
				}

				return Status.OK_STATUS;
			}
		}.schedule();
	}

	private void notifyObserversConferenceTerminated(final int cause, final String msg) {
		new Job("Call notify") {
			final Object[] coi = observers.getListeners();
			protected IStatus run(IProgressMonitor iProgressMonitor) {
				for (int i = 0; i < coi.length; i++) {
					try {
						((ConferenceCallListener) coi[i]).conferenceTerminated(cause, msg);

					} catch (Throwable t) {
						if (logger.isLoggable(Level.FINE))
							logger.log(Level.FINE, LogMessages.ConferenceCallImpl_37, t);
					}
				}

				return Status.OK_STATUS;
			}
		}.schedule();
	}

	void notifyObserversOutdatedVersion(final String version) {
		new Job("Call notify") {

			final Object[] ccl = observers.getListeners();
			protected IStatus run(IProgressMonitor iProgressMonitor) {
				for (int i = 0; i < ccl.length; i++) {
					try {
						((ConferenceCallListener) ccl[i]).outdatedVersion(version);
					} catch (Throwable t) {
						if (logger.isLoggable(Level.FINE))
							logger.log(Level.FINE, LogMessages.ConferenceCallImpl_39, t);
					}
				}
				return Status.OK_STATUS;
			}
		}.schedule();
	}

	/**
	 * Replaces the whole caller list and sends callerJoined for each entry except the local user;
	 * displayNames must be at least as long as userIds or the loop throws
	 * ArrayIndexOutOfBoundsException.
	 */
	protected void setCurrentCallers(String[] userIds, String[] displayNames) {
		synchronized (currentCallers) {
			this.currentCallers.clear();
			for (int i = 0; i < userIds.length; i++) {
				currentCallers.add(userIds[i]);
				if (!localUserId.equals(userIds[i])) {
					notifyObserversCallerJoined(userIds[i], displayNames[i]);
				}
			}
		}
	}

	/**
	 * Replaces the moderator list and sends callerModeratorSet for every id, the local user
	 * included.
	 */
	protected void setModerators(String[] userIds) {
		synchronized (moderators) {
			moderators.clear();
			for (int i = 0; i < userIds.length; i++) {
				moderators.add(userIds[i]);
				notifyObserversModeratorAdded(userIds[i]);
			}
		}
	}

	/**
	 * Like allowUser, false only means the session was already closed.
	 */
	public boolean denyUser(String userId) throws PhoneGridException {
		if (pgs == null) {
			return false;
		}
		pgs.denyUser(userId);
		return true;
	}

	public synchronized boolean leaveConference() {
		return leaveConference(false);
	}

	/**
	 * Acts only when media is connected; connected is cleared before the server is told, and the
	 * finally block disconnects media even when the server call fails, in which case the result is
	 * false. Returns false when there was nothing to leave.
	 */
	private synchronized boolean leaveConference(boolean playsound) {
		if (confClient != null && connected) {
			if (logger.isLoggable(Level.FINE)) {
				logger.log(Level.FINE, NLS.bind(LogMessages.ConferenceCallImpl_40, Boolean.valueOf(playsound)));
			}
			if (playsound)
				Client.getInstance().playSoundHangUp();
			connected = false;
			try {
				if (pgs != null)
					pgs.leaveConferenceCall();
			} catch (PhoneGridException e) {
				return false;
			}finally{
				confClient.disconnect(playsound);
			}
			return true;
		}
		if (logger.isLoggable(Level.FINE)) {
			logger.log(Level.FINE, LogMessages.ConferenceCallImpl_42);

		}
		return false;
	}

	/**
	 * Nulls the session in the finally block, so after this every pgs-guarded method returns false
	 * or does nothing, even if close() threw.
	 */
	private void closeConnection() {
		if (pgs != null) {
			try {
				if (callersJoined) {
					callersJoined = false; 
				}
				if (pgs != null) {
					if (logger.isLoggable(Level.FINE))
						logger.log(Level.FINE, LogMessages.ConferenceCallImpl_43+pgs.getMixerID());
					pgs.close(true);
				}
			} catch (Exception e) {
				if (logger.isLoggable(Level.SEVERE))
					logger.log(Level.SEVERE, e.getMessage(), e);
			} finally {
				pgs = null;
			}
		}
	}

	/**
	 * Runs once per call because of the terminated flag. ConfClient is destroyed while this call
	 * is still in the static list, so the count it receives includes this call; then
	 * voice-activity callbacks stop, the session is closed and the hang-up sound plays.
	 */
	public synchronized void destroy(boolean playSound) {
		if (!terminated) {
			if (logger.isLoggable(Level.FINE)) {
				logger.log(Level.FINE, LogMessages.ConferenceCallImpl_44+playSound);
			}

			if (confClient != null) {
				logFine("Conf Client destroy");
				confClient.destroy(currentCalls.size());
			}
			
			GIPSVadCallback.getInstance().removeListener(this);
			closeConnection();
			if (confClient != null && playSound)
				Client.getInstance().playSoundHangUp();
			terminated = true;
			

			// After removal, the first remaining call that was auto-paused is resumed and its
			// video unmuted unless that user had self-muted, so at most one call comes back.
			currentCalls.remove(this);
			if (currentCalls.size() > 0) {
				for (int i = 0; i < currentCalls.size(); i++) {
					ConferenceCallImpl cc = (ConferenceCallImpl)currentCalls.elementAt(i);
					if (cc.autoPaused) {
						if (logger.isLoggable(Level.INFO)) {
							logger.log(Level.FINE, NLS.bind(LogMessages.ConferenceCallImpl_45, cc.getConfID(), cc.pgs.getMixerID()));
						}
						try {
							cc.resume();
							if (cc.isVideoCall() && !cc.confClient.isLocalVideoSelfMuted())
								cc.unmuteVideo(false);
						} catch (PhoneGridException e) {
							if (logger.isLoggable(Level.SEVERE))
								logger.log(Level.SEVERE, e.getMessage(), e);
						}
						return; //only one call is resumed.
					}
				}	
			}
		}
	}

	public boolean isTerminated() {
		return terminated;
	}

	/**
	 * Maps the close reason to a message: 0 broken, 1 rejected, 2 terminated, 3 terminated by the
	 * other party, 4 failed; any other value keeps the generic connection-closed text. The
	 * terminated check and destroy share this call's lock so two close events terminate only once.
	 */
	public void connectionClosed(int closedBy) {
		String msg = Errors.connection_closed;
		switch (closedBy) {
		case 0:
			msg = Errors.connection_broken;
			break;
		case 1:
			msg = Messages.call_rejected;
			break;
		case 2:
			msg = Messages.call_terminated;
			break;
		case 3:
			msg = Messages.call_terminated_other_party;
			break;
		case 4:
			msg = Errors.connection_failed;
			break;
		}
		synchronized(this){
			if (!terminated) {
		
				notifyObserversConferenceTerminated(closedBy, msg);
				destroy(true);
			}
		}
	}

	/**
	 * Any session error ends the call with cause 3 and the error text as the message.
	 */
	public void error(String error) {
		if (logger.isLoggable(Level.FINE)) {
			logger.log(Level.FINE, LogMessages.ConferenceCallImpl_48+error);
		}
		synchronized (this) {
			if (!terminated) {
				notifyObserversConferenceTerminated(3, error);
				destroy(true);
			}
		}
	}

	public void outdatedVersion(String serverVersion) {
		notifyObserversOutdatedVersion(serverVersion);
		
	}
	
	/**
	 * Returns an empty array rather than null once the session is closed.
	 */
	public String[] getAllowedCallers() {
		if (pgs != null) {
			return pgs.getAllowedCallers();
		}
		return new String[0];
	}

	public boolean setModerator(String userId, boolean enabled) throws PhoneGridException {
		if (pgs == null) {
			return false;
		}

		pgs.setModerator(userId, enabled);

		return true;
	}

	/**
	 * Elapsed milliseconds since startTime; a zero or negative difference is reported as -1.
	 */
	public long getDuration() {
		long duration = System.currentTimeMillis() - startTime;
		return (duration > 0) ? duration : -1;
	}

	/**
	 * Copies under the list's own monitor so the array is consistent with concurrent setModerators
	 * calls.
	 */
	public String[] getModerators() {
		synchronized (moderators) {
			return (String[]) moderators.toArray(new String[moderators.size()]);
		}
	}

	public String getOwner() {
		return owner;
	}

	public String getTopic() {
		return topic;
	}

	public int inviteUser(String userId, String host, String text) throws PhoneGridException {
		return invitePhoneGridUser(userId, host, null, text);
	}
	
	public int inviteUser(String userId, String host, String communityId, String text) throws PhoneGridException {
		return invitePhoneGridUser(userId, host, communityId, text);
	}

	
	/**
	 * Inviting the local user throws code 32. Without a community id, the first community matching
	 * the host and a fixed provider id is used; no match throws code 25. A user without VoIP
	 * capability in that community throws code 30, otherwise the session's reply is parsed as the
	 * returned int.
	 */
	private int invitePhoneGridUser(String userId, String host, String communityId, String text) throws PhoneGridException {
		
		if (!userId.equals(localUserId)) {
			
			if (communityId == null) {
				CommunityHostFilter hostFilter = new CommunityHostFilter(host);
				CommunityProviderIdFilter providerFilter = new CommunityProviderIdFilter("sametime");
				ICommunityFilter[] filters = new ICommunityFilter[] {hostFilter, providerFilter};
				CommunityInternal[] comms = CommunityUtil.getCommunityMgr().filterCommunities(filters);
				if (comms.length >= 1) {
					communityId = comms[0].getId();
				}
			}

			if (communityId != null) {
				String voipCap = CommunityAdapter.getVoipCapability(userId, communityId);
				if(voipCap != null) {
					if (logger.isLoggable(Level.FINE)) {
						logger.log(Level.FINE, LogMessages.ConferenceCallImpl_52+userId);
					}
					// The session returns the result as text; a non-numeric reply makes parseInt
					// throw NumberFormatException.
					return Integer.parseInt(pgs.inviteUser(userId, text));

				} else {
					if (logger.isLoggable(Level.FINE)) {
						logger.log(Level.FINE, NLS.bind(LogMessages.ConferenceCallImpl_50, userId, host));
					}
					throw new PhoneGridException(30);
				}
			} else {
				if (logger.isLoggable(Level.FINE)) {
					logger.log(Level.FINE, LogMessages.ConferenceCallImpl_53+host);
				}
				throw new PhoneGridException(25);
			}
		} else {
			throw new PhoneGridException(32);
		} 
	}
	
	public void cancelInvite(String userId) throws PhoneGridException {
		pgs.cancelInvite(userId);
	}

	/**
	 * Needs the SIP layer (code 22 otherwise) and an open session with a conference id (code 19
	 * otherwise); returns the session's reply unchanged.
	 */
	public String inviteSIP(String sipNumber, String sipUser, String domain) throws PhoneGridException {
		if (!SIPFactory.isSIPAvailable()) {
			throw new PhoneGridException(22);
		}

		if (pgs != null && confID != null) {
			return pgs.callSIPNumber(sipNumber, sipUser, domain);
		} else {
			throw new PhoneGridException(19);
		}

	}

	public void ringResponse(int accept) {
	}

	/**
	 * A call that was connected but has since been destroyed reports false even though connected
	 * is still set.
	 */
	public boolean isConnected() {
		if (connected && !terminated) 
			return true;
		return false;
	}

	public boolean isModerator(String userId) {
		return moderators.contains(userId);
	}

	public boolean isMuted(String userId) {
		return mutedUsers.contains(userId);
	}

	public boolean isPrivate() {
		return privateMode;
	}

	protected void setPrivate(boolean mode) {
		privateMode = mode;
	}

	public boolean kickUser(String userId) throws PhoneGridException {
		if (pgs == null) {
			return false;
		}
		pgs.kickUser(userId);

		return true;
	}

	public boolean muteUserVideo(String userId) throws PhoneGridException {
		if (pgs == null) {
			return false;
		}
		pgs.muteVideo(userId);
		return true;
	}

	public boolean unmuteUserVideo(String userId) throws PhoneGridException {
		if (pgs == null) {
			return false;
		}
		pgs.unmuteVideo(userId);
		return true;
	}

	public boolean muteUser(String userId) throws PhoneGridException {
		if (pgs == null) {
			return false;
		}
		pgs.muteUser(userId);
		return true;
	}

	public boolean unmuteUser(String userId) throws PhoneGridException {
		if (pgs == null) {
			return false;
		}
		pgs.unmuteUser(userId);
		return true;
	}

	public byte[] getEncryptionKey() {
		return encryptionKey;
	}
	
	protected void setEncryptionKey(byte[] key) {
		encryptionKey = key;
	}
	
	public String[] getMixerIPs() {
		return mixerIPs;
	}
	
	protected void setMixerIPs(String[] mixerIPs) {
		this.mixerIPs = mixerIPs;
	}

	public int getMixerPort() {
		return mixerPort;
	}

	protected void setMixerPort(int mixerPort) {
		this.mixerPort = mixerPort;
	}

	/**
	 * Returns true even when the session is closed, in which case the topic is left unchanged.
	 */
	public boolean changeTopic(String newTopic) throws PhoneGridException {
		if (pgs != null) {
			pgs.setTopic(newTopic);
			topic = newTopic;
		}
		return true;
	}

	protected void setTopic(String newTopic) {
		topic = newTopic;
	}

	protected void setOwner(String newOwner) {
		this.owner = newOwner;
	}

	protected void topicChanged(String newTopic) {
		this.topic = newTopic;
		notifyObserversTopicChanged(newTopic);
	}

	/**
	 * Not synchronized like connectionClosed; uses cause 5 for a conference ended by the server.
	 */
	protected void conferenceTerminated(String reason) {
		if (!terminated) {
			notifyObserversConferenceTerminated(5, reason);
			destroy(true);
		}
	}

	/**
	 * Media is disconnected only when the local user was actually on the list and the call is
	 * connected. Any caller leaving a video call destroys the whole call and then reports
	 * termination by the other party.
	 */
	protected void callerLeft(String userID) {
		if (currentCallers.remove(userID) && localUserId.equals(userID) && connected)  {
			confClient.disconnect(false);	
		}
		notifyObserversCallerLeft(userID);
		
		if (isVideoCall()) {
			destroy(true);
			notifyObserversConferenceTerminated(3, Messages.call_terminated_other_party);
		}
	}

	/**
	 * A channel outside 0 to 31 is ignored for voice-activity mapping but the caller is still
	 * added. The first remote joiner starts the duration clock, and joining clears any earlier
	 * mute record for that user.
	 */
	protected void callerJoined(String userID, String displayName, int channel) {
		if (!currentCallers.contains(userID)) {
			currentCallers.add(userID);
		}

		if (channel >= 0 && channel < channels.length)
			channels[channel] = userID;

		if (!callersJoined && !localUserId.equalsIgnoreCase(userID)) {
			callersJoined = true;
			startTime = System.currentTimeMillis();
		}

		mutedUsers.remove(userID);
		notifyObserversCallerJoined(userID, displayName);
		// Repeats the moderator event for the local user because observers may have missed it
		// before the local join.
		if (userID.equals(localUserId) && moderators.contains(userID)) {
			notifyObserversModeratorAdded(userID);
		}
	}
	
	public void callerAdded(String userID, String displayName) {
		notifyObserversCallerAdded(userID, displayName);
	}

	public boolean isOnCall(String userId) {
		return currentCallers.contains(userId);
	}

	/**
	 * Duplicate adds are ignored and produce no event; moderatorRemoved likewise ignores unknown
	 * ids.
	 */
	protected void moderatorAdded(String userID) {
		if (!moderators.contains(userID)) {
			moderators.add(userID);
			notifyObserversModeratorAdded(userID);
		}
	}

	protected void moderatorRemoved(String userID) {
		if (moderators.contains(userID)) {
			moderators.remove(userID);
			notifyObserversModeratorRemoved(userID);
		}
	}

	/**
	 * Only the first mute of a user changes state and notifies. When the server mutes the local
	 * user (local is false) the microphone is muted too; a local mute has already done that.
	 */
	protected void userMuted(String userID, boolean local) throws PhoneGridException {
		if (!mutedUsers.contains(userID)) {
			mutedUsers.add(userID);
			if (userID.equals(localUserId) && !local) {
				muteMicrophone(true);
			}
			notifyObserversUserMuted(userID, local);
		}
	}
	
	/**
	 * Only disabling touches media: video is stopped, given the current number of calls. Enabling
	 * just notifies listeners.
	 */
	public void videoEnabled(boolean enabled) {
		if (confClient != null && !enabled) {
			try {
				confClient.stopVideo(currentCalls.size());
			} catch (GIPSVideoException e) {
				if (logger.isLoggable(Level.WARNING))
					logger.log(Level.WARNING, e.getMessage(), e);
			}
		}
		notifyObserversVideoEnabled(enabled);
	}

	public void sendCodecChanged(String payloadName, int	payloadType, int	height, int	width) {
		logFine("send codec changed "+	payloadName+" "+payloadType+" "+height+" "+width);
		// Builds a job for the remote canvas with the new codec and frame size and schedules it.
		new RemoteVideoScreen(confClient.getRemoteCanvas(), confClient.getVideoChannel(), payloadName, payloadType, height, width).schedule();
	}

	public void videoStarted() {
		notifyObserversVideoEnabled(true);
	}

	public void videoStopped() {
		notifyObserversVideoEnabled(false);
	}
	
	protected void userUnMuted(String userID, boolean local) throws PhoneGridException {
		if (mutedUsers.contains(userID)) {
			mutedUsers.remove(userID);
			// A server-side unmute of the local user also unmutes the microphone; a local unmute has
			// already done so.
			if (userID.equals(localUserId) && !local)
				muteMicrophone(false);
			notifyObserversUserUnMuted(userID, local);
		}
	}


	/**
	 * Only remote users' video is muted here, matched case-insensitively against the local id;
	 * local video goes through muteVideo(boolean). Media errors are reported to the client and
	 * logged.
	 */
	protected void muteVideo(String userId) {

		try {
			if (localUserId.compareToIgnoreCase(userId) != 0) {
				if (confClient != null) {
					confClient.muteRemoteVideo(true);
					notifyObserversVideoMuted(userId);
				}
			}
		} catch (GIPSVideoException e) {
			Client.getInstance().videoError(e);
			if (logger.isLoggable(Level.WARNING))
				logger.log(Level.WARNING, e.getMessage(), e);
		}
	}

	/**
	 * Counterpart of muteVideo(String) for remote users; the local user is skipped the same way.
	 */
	protected void unmuteVideo(String userId) {

		try {
			if (localUserId.compareToIgnoreCase(userId) != 0) {
				if (confClient != null) {
					confClient.muteRemoteVideo(false);
					notifyObserversVideoUnMuted(userId);
				}
			}
		} catch (GIPSVideoException e) {
			Client.getInstance().videoError(e);
			if (logger.isLoggable(Level.WARNING))
				logger.log(Level.WARNING, e.getMessage(), e);
		}
	}

	protected void callPaused(String userId) {
		notifyObserversCallPaused(userId);
	}

	protected void callResumed(String userId) {
		notifyObserversCallResumed(userId);
	}

	protected void recordingCall(String userId, boolean recording) {
		notifyObserversRecordingCall(userId, recording);
	}

	protected void sipStatus(String status, int code) {
		notifyObserversSIPEventStatus(status, code);
	}
	
	public String[] getCallers() {
		return (String[]) currentCallers.toArray(new String[currentCallers.size()]);
	}
	
	protected void privateModeChanged(boolean mode) {
		privateMode = mode;
		notifyObserversPrivateModeChanged(mode);
	}
	

	/**
	 * Tells the session first, so a thrown exception leaves no recording running; compressed
	 * selects the PCMU WAV codec constant, otherwise raw WAV. Throws code 6 before connect().
	 */
	public void startRecordingCall(String pathName, boolean compressed) throws PhoneGridException {
		if (confClient != null) {
			pgs.notifyRecordingCall(localUserId, true);
			recordingCall = true;

			if (compressed)
				confClient.startRecording(pathName, GIPSCodec.WAV_PCMU);
			else
				confClient.startRecording(pathName, GIPSCodec.WAV_RAW);
		} else {
			throw new PhoneGridException(6);
		}
	}
	

	/**
	 * Stops local recording before telling the session, so a session failure is only logged and
	 * recording still stops.
	 */
	public void stopRecordingCall() {
		if (confClient != null) {
			recordingCall = false;
			confClient.stopRecording();

			try {
				pgs.notifyRecordingCall(localUserId, false);
			} catch (PhoneGridException e) {
				if (logger.isLoggable(Level.SEVERE))
					logger.log(Level.SEVERE, e.getMessage(), e);
			}
		}
	}

	public boolean isRecordingCall() {
		return recordingCall;
	}

	public boolean isPlayingFileAsMicrophone() {
		if (confClient != null) {
			return confClient.isPlayingFileAsMicrophone();
		}
		return false;
	}

	public boolean pause() throws PhoneGridException {
		return pause(false);
	}
	
	
	/**
	 * Acts only when connected and not already paused. The auto flag is recorded first so
	 * destroy() of another call can find this one; then the server pauses, video is muted without
	 * notifying, the pause sound plays and media pauses.
	 */
	private boolean pause(boolean auto) throws PhoneGridException {
		if (confClient != null && !confClient.isCallPaused()) {
			autoPaused = auto;
			pgs.pauseCall();

			if (isVideoCall())
				muteVideo(false);

			Client.getInstance().playSoundPause();
			confClient.pause();
			return true;
		}
		return false;
	}


	public boolean isCallPaused() {
		if (confClient != null) {
			return confClient.isCallPaused();
		}
		return false;
	}

	
	/**
	 * Clears the auto-paused mark, then pauses one other connected call (outside mixer server
	 * mode) so only one call stays active before this one resumes. Video is unmuted only if the
	 * user had not muted it themselves.
	 */
	public boolean resume() throws PhoneGridException {
		autoPaused = false;
		if (confClient != null) {

			if (logger.isLoggable(Level.FINE))
				logger.log(Level.FINE, LogMessages.ConferenceCallImpl_54+confID);
		
			
			if (!GIPSChannel.isMixerServerMode()) {
				pauseExistingCalls();
			}
			
			pgs.resumeCall();

			if (isVideoCall() && !confClient.isLocalVideoSelfMuted()) {
				unmuteVideo(false);
				notifyObserversVideoUnMuted(localUserId);
			}

			Client.getInstance().playSoundResume();
			confClient.resume();
			return true;
		}
		return false;
	}

	public ConfClient getConfClient() {
		return confClient;
	}

	public CommunityInternal getCommunity() {
		// Throws NullPointerException after destroy(), because the session is set to null by
		// closeConnection.
		return pgs.getCommunity();
	}

	public int getSendingReflectorPathId() {
		return sendingReflectorPathId;
	}
	public void setSendingReflectorPathId(int reflectorPathId) {
		this.sendingReflectorPathId = reflectorPathId;
	}

	public int getReceivingReflectorPathId() {
		return receivingReflectorPathId;
	}
	/**
	 * Before connect() the value is kept and passed to the ConfClient constructor; afterwards it
	 * is forwarded to the live ConfClient at once.
	 */
	public void setReceivingReflectorPathId(int receivingReflectorPathId) {
		this.receivingReflectorPathId = receivingReflectorPathId;
		if (confClient != null)
			confClient.setReceivingReflectorPathId(receivingReflectorPathId); 
	}

	/**
	 * Called on the voice-activity callback thread and notifies listeners synchronously with the
	 * user on that channel; channels with no known user are ignored and listener exceptions are
	 * dropped without logging.
	 */
	public void vadDetection(int subIndex, boolean talking, Direction direction) {
		if (channels[subIndex] != null) {
			if (logger.isLoggable(Level.FINEST)) {
				logger.log(Level.FINEST, NLS.bind(LogMessages.ConferenceCallImpl_55, Integer.valueOf(subIndex), Boolean.valueOf(talking)));
			}
			
			Object[] coi = observers.getListeners();
			for (int i = 0; i < coi.length; i++) {
				try {
					((ConferenceCallListener) coi[i]).talking(channels[subIndex], talking);
				} catch (Throwable t) {
				}
			}
		}
	}

	public Reflector getReflector() {
		return reflector;
	}

	public void setReflector(Reflector reflector) {
		this.reflector = reflector;
	}
	
	public int getMaximumBitRate() {
		return maximumBitRate;
	}
	public void setMaximumBitRate(int maximumBitRate) {
		this.maximumBitRate = maximumBitRate;
	}

	/**
	 * The mixer works on a doubled scale, so its value is halved, e.g. mixer 1.0 gives 0.5;
	 * returns 0 when there is no mixer or it fails.
	 */
	public float getChannelOutputVolume(String userId) {
		float pgSubGain = 0;
		try {
			if (pgs.getMixer() != null) 
			pgSubGain = pgs.getMixer().getChannelOutputVolume(userId);
		
		} catch (PhoneGridException e) {
			if (logger.isLoggable(Level.WARNING))
				logger.log(Level.WARNING, e.getMessage(), e);

		}
		return pgSubGain/2;
	}

	/**
	 * Inverse of getChannelOutputVolume: gain 0.5 is sent to the mixer as 1.0; errors are logged
	 * at WARNING.
	 */
	public void setChannelOutputVolume(String userId, double gain) {
		try {
			if (pgs.getMixer() != null) 
			 pgs.getMixer().setChannelOutputVolume(userId, (float) (gain*2));
		} catch (PhoneGridException e) {
			if (logger.isLoggable(Level.WARNING))
				logger.log(Level.WARNING, e.getMessage(), e);
		}
	}
	

	/**
	 * Skips building the log record when FINE is disabled.
	 */
	private void logFine(String string) {
		if (logger.isLoggable(Level.FINE)) {
			logger.fine(string);
		}
	}
}
