package com.ibm.collaboration.realtime.telephony.softphone.service;

import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.multimedia.phonegrid.PhoneGridException;
import com.ibm.collaboration.realtime.multimedia.phonegrid.PhonegridPlugin;
import com.ibm.collaboration.realtime.multimedia.phonegrid.internal.client.Client;
import com.ibm.collaboration.realtime.multimedia.phonegrid.internal.gips.GIPSChannel;
import com.ibm.collaboration.realtime.multimedia.phonegrid.internal.gips.GIPSCodec;
import com.ibm.collaboration.realtime.multimedia.phonegrid.internal.gips.GIPSGeneral;
import com.ibm.collaboration.realtime.multimedia.video.gips.GIPSVideoException;
import com.ibm.collaboration.realtime.multimedia.video.gips.GIPSVideoFactory;
import com.ibm.collaboration.realtime.multimedia.video.gips.VideoProperties;
import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.device.CallForwardingOptions;
import com.ibm.collaboration.realtime.telephony.device.DeviceEvent;
import com.ibm.collaboration.realtime.telephony.device.DeviceFactory;
import com.ibm.collaboration.realtime.telephony.device.MediaPlayer;
import com.ibm.collaboration.realtime.telephony.device.PhoneDeviceController;
import com.ibm.collaboration.realtime.telephony.exception.InvalidParameterException;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.exception.UnsupportedCapabilityException;
import com.ibm.collaboration.realtime.telephony.internal.device.AbstractAudioVideoDeviceController;
import com.ibm.collaboration.realtime.telephony.internal.device.DeviceFactoryInternal;
import com.ibm.collaboration.realtime.telephony.internal.device.VideoResolution;
import com.ibm.collaboration.realtime.telephony.internal.service.CallId;
import com.ibm.collaboration.realtime.telephony.softphone.preferences.Preferences;
import com.ibm.collaboration.realtime.telephony.softphone.strings.LogMessages;
import com.ibm.collaboration.realtime.telephony.softphone.util.LoggingUtil;
import com.ibm.collaboration.realtime.util.OSUtils;
import com.ibm.collaboration.realtime.util.PulseAudioDeviceInfo;
import com.ibm.collaboration.realtime.util.PulseAudioFilePlayer;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Canvas;

/**
 * This class is responsible for directly controlling the audio and video device
 * containing a single softphone Use of the service adapter is required for
 * accessing codec information
 * 
 */
public class SoftphoneDeviceController extends AbstractAudioVideoDeviceController implements PhoneDeviceController, MediaPlayer {

    private static final String CNAME = SoftphoneDeviceController.class.getName();

    public static final String PULSEAUDIO_DEVICE = "pulse";
    private static final long INTER_RING_DELAY = 500; // delay between rings when
						      // playing with PulseAudio

    private SoftphoneServiceAdapter serviceAdapter = null;

    private boolean mutedSpeakerFlag = false;
    private boolean mutedMicrophoneFlag = false;

    // Do Not Disturb mode
    private boolean dndMode = false;

    // Supported resolutions
    private List<VideoResolution> resolutions = null;

    // Other device properties
    private int _bitRate = 384;
    private String _codec = "Test codec 1";
    private String _display = "Test display 1";
    private int _frameRate = 0;
    private String _port = "99999";
    private boolean _previewInProgress = false;
    private VideoResolution selectedVideoResolution;

    // Phone service properties
    private String phoneDevice = null;
    private boolean enableCallForwarding = false;
    private CallForwardingOptions callForwardingOptions = null;
    private boolean messageWaiting = false;

    // Media player properties
    private Canvas _canvas = null;
    private String _fileName = null;
    private Vector _fileTypes = null;
    private float volume_scaling = 1.0f;
    private boolean _paused = false;
    private long _currentPausePosition = 0;
    private long _fileDuration = -1;
    private long _currentPostion = 0;

    // Controls when the play operation is complete
    private StopJob stopJob = null;
    private static final int STOP_JOB_SCHEDULE_TIME = 100; // every 100 ms

    // Media player properties (private)
    private PulseAudioFilePlayer paPlayer = null;
    private GIPSChannel playChannel = null;


    private boolean restartRequired = false;

    private GIPSChannel _ringChannel = null;
    private Object _ringChannelLock = new Object();

    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = LoggingUtil.LOGGER;


    private String audioProps = null;
    private String videoProps = null;

    // Configured PulseAudio ring device, or null if not configured
    // (null indicates use channel default)
    private String pulseAudioRingDeviceName = null;

    /**
     * This constructor is used by the softphone service
     * 
     * @param serviceAdapter
     */
    public SoftphoneDeviceController(SoftphoneServiceAdapter serviceAdapter) {
        this.serviceAdapter = serviceAdapter;
    }

    @Override
    public String getAudioCodec() throws TelephonyServiceException {
        // TODO This method is not yet supported
        throw new UnsupportedCapabilityException(Errors.unsupported_capability);
    }

    @Override
    public String getAudioPort() throws TelephonyServiceException {
        // TODO This method is not yet supported
        throw new UnsupportedCapabilityException(Errors.unsupported_capability);
    }

    @Override
    public List getAvailableMicrophoneDevices() throws TelephonyServiceException {
        try {
            return Arrays.asList(GIPSGeneral.getDevicesAudioIn());
        } catch (Throwable e) {
            LOGGER.logp(Level.WARNING, CNAME, "getAvailableMicrophoneDevices", e.getMessage(), e); //$NON-NLS-1$
            throw new TelephonyServiceException(e);
        }
    }

    @Override
    public List getAvailableSpeakerDevices() throws TelephonyServiceException {
        try {
            return Arrays.asList(GIPSGeneral.getDevicesAudioOut());
        } catch (Throwable e) {
            LOGGER.logp(Level.WARNING, CNAME, "getAvailableSpeakerDevices", e.getMessage(), e); //$NON-NLS-1$
            throw new TelephonyServiceException(e);
        }
    }

    @Override
    public String getBusySound() throws TelephonyServiceException {
        String path = null;
        File soundBusyCall = GIPSGeneral.getSoundBusyCall();
        if (soundBusyCall != null) {
            path = soundBusyCall.toString();
        }
        return path;
    }

    @Override
    public String getCallerJoinedSound() throws TelephonyServiceException {
        String path = null;
        File soundJoinCall = GIPSGeneral.getSoundJoinCall();
        if (soundJoinCall != null) {
            path = soundJoinCall.toString();
        }
        return path;
    }

    @Override
    public String getCallerLeftSound() throws TelephonyServiceException {
        String path = null;
        File soundLeaveCall = GIPSGeneral.getSoundLeaveCall();
        if (soundLeaveCall != null) {
            path = soundLeaveCall.toString();
        }
        return path;
    }

    @Override
    public String getHangUpSound() throws TelephonyServiceException {
        String path = null;
        File soundHangUpCall = GIPSGeneral.getSoundHangUpCall();
        if (soundHangUpCall != null) {
            path = soundHangUpCall.toString();
        }
        return path;
    }

    @Override
    public String getInomingRingSound() throws TelephonyServiceException {
        String path = null;
        File soundCalleeRing = GIPSGeneral.getSoundCalleeRing();
        if (soundCalleeRing != null) {
            path = soundCalleeRing.toString();
        }
        return path;
    }

    @Override
    public String getMicrophoneDevice() throws TelephonyServiceException {
        try {
            return GIPSGeneral.getSoundDeviceIn();
        } catch (Throwable e) {
            LOGGER.logp(Level.WARNING, CNAME, "getMicrophoneDevice", e.getMessage(), e); //$NON-NLS-1$
            throw new TelephonyServiceException(e);
        }
    }

    @Override
    public String getOutgoingRingSound() throws TelephonyServiceException {
        String path = null;
        File soundCallerRing = GIPSGeneral.getSoundCallerRing();
        if (soundCallerRing != null) {
            path = soundCallerRing.toString();
        }
        return path;
    }

    @Override
    public String getPauseCallSound() throws TelephonyServiceException {
        String path = null;
        File soundPauseCall = GIPSGeneral.getSoundPauseCall();
        if (soundPauseCall != null) {
            path = soundPauseCall.toString();
        }
        return path;
    }

    @Override
    public String getResumeCallSound() throws TelephonyServiceException {
        String path = null;
        File soundResumeCall = GIPSGeneral.getSoundResumeCall();
        if (soundResumeCall != null) {
            path = soundResumeCall.toString();
        }
        return path;
    }

    /**
     * Get the currently defined Pulse Audio ring device, or the default
     * (GIPS) ring device if none is configured.
     * 
     * 
     * @see com.ibm.collaboration.realtime.telephony.device.DeviceController#getRingDevice()
     */
    public String getRingDevice() throws TelephonyServiceException {
	// If a Pulse Audio ring device is configured, return it.
	if ( pulseAudioRingDeviceName != null ) {
	    return pulseAudioRingDeviceName;
	}
	// Otherwise, use default (GIPS) ring sound device (null if not supported)
        try {
            return GIPSGeneral.getSoundDeviceRing();
        } catch (Throwable e) {
            LOGGER.logp(Level.WARNING, CNAME, "getRingDevice", e.getMessage(), e); //$NON-NLS-1$
            throw new TelephonyServiceException(e);
        }
    }

    @Override
    public String getSpeakerDevice() throws TelephonyServiceException {
        try {
            return GIPSGeneral.getSoundDeviceOut();
        } catch (Throwable e) {
            LOGGER.logp(Level.WARNING, CNAME, "getSpeakerDevice", e.getMessage(), e); //$NON-NLS-1$
            throw new TelephonyServiceException(e);
        }
    }

    /**
     * Audio codecs are only asked from the service when video is available. Failures and the
     * no-video case return an empty list, never null.
     */
    public List getSupportedAudioCodecs() throws TelephonyServiceException {
        List list = null;

        if (hasVideo()) {
            try {
                list = serviceAdapter.getSupportedAudioCodecs();
            } catch (Throwable e) {
                LOGGER.logp(Level.WARNING, CNAME, "getSupportedAudioCodecs", e.getMessage(), e); //$NON-NLS-1$
            }
        }
        if (list == null) {
            list = new ArrayList(0);
        }
        return list;
    }

    @Override
    public List getSupportedSoundFileTypes() {
        return Arrays.asList(new String[] { "*.wav", "*.mp3" }); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Override
    public boolean isAlertSoundsEnabled() throws TelephonyServiceException {
        return GIPSGeneral.isSoundAlertsEnabled();
    }

    // TODO This method should only return true if an audio test is in progress
    @Override
    public boolean isAudioTestInProgress() throws TelephonyServiceException {
        return false;
    }

    @Override
    public boolean isVoiceActivityDetectionEnabled() throws TelephonyServiceException {
        // TODO This method is not yet supported
        throw new UnsupportedCapabilityException(Errors.unsupported_capability);
    }

    /**
     * Start playing the ring sound with a Synchronous File Player if a
     * Pulse Audio ring device is configured, otherwise through a GIPS channel.
     * 
     * 
     * (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.device.DeviceController#playIncomingRing()
     */
    @Override
    public void playIncomingRing() throws TelephonyServiceException {
        // The early return is an unlocked fast path. The null check is repeated under
        // _ringChannelLock below so that two concurrent incoming calls cannot create two ring
        // channels. Only the GIPS path sets _ringChannel; a PulseAudio ring already playing is
        // checked under the same lock below, so a second call does not start another player.
        if (_ringChannel != null) {
            return;
        }
        File soundCalleeRing;
	long duration = 0;

	boolean playRingWithPulseAudio = false;

	soundCalleeRing = GIPSGeneral.getSoundCalleeRing();
	String ringDev = getRingDevice();

	// PulseAudio playback needs a ring file and a configured ring device other than the generic
	// "pulse" device. When getRingDevice returns a GIPS device name instead, it fails the sink
	// check below and falls back to GIPS.
	if ( GIPSGeneral.usingPulseAudio() && soundCalleeRing != null
	     && ringDev != null
	     && !ringDev.equals(PULSEAUDIO_DEVICE) ) {
	    playRingWithPulseAudio = true;
	}

	// Verify needs for PA
	if ( playRingWithPulseAudio ) {
	    try {
	        // determine file duration
		duration = getDuration(soundCalleeRing.getPath());
	        if (LOGGER.isLoggable(Level.FINE)) {
		    LOGGER.logp(Level.FINE, CNAME, "playIncomingRing", ("Ring file duration: ") + duration); //$NON-NLS-1$
		}

		// A non-positive duration (for example, MP3 files return -1) cannot drive the PulseAudio
		// player's ring loop, so GIPS handles it.
		if ( duration <= 0 ) {
		    playRingWithPulseAudio = false;
		}
		else {
		    // Check if desired device is available
		    List sinks = PulseAudioDeviceInfo.getSinks();
		    // An empty or null sink list skips the name check and keeps PulseAudio playback. Only
		    // a non-empty list that lacks the device forces the GIPS fallback.
		    if ( sinks != null && sinks.size() > 0 ) {
			boolean found = false;
			Iterator it = sinks.iterator();
			while ( !found && it.hasNext() ) {
			    PulseAudioDeviceInfo aSink = (PulseAudioDeviceInfo) it.next();
			    if (ringDev.equals(aSink.getDisplayName())) {
				found = true;
			    }
			}
			if ( !found ) {
			    playRingWithPulseAudio = false;
			}
		    }
		}
	    }
	    catch (Exception e) {
		duration = 0;
		playRingWithPulseAudio = false;
		LOGGER.logp(Level.FINE, CNAME, "playIncomingRing", e.getMessage(), e); //$NON-NLS-1$
	    }
	}

	// Play Ring
	if( playRingWithPulseAudio ) {
	    // Start a file player with Pulse Audio
	    synchronized (_ringChannelLock) {
		if (paPlayer == null) {
		    paPlayer = new PulseAudioFilePlayer(soundCalleeRing, ringDev, duration, INTER_RING_DELAY);
		    paPlayer.startPlaying();
		}
	    }
	}
	else {
	    // Standard GIPS handling
	    synchronized (_ringChannelLock) {
		if (_ringChannel == null) {
		    try {
			// No ring channel is created when there is no ring sound or alerts are disabled.
			// _ringChannel then stays null, and a later call will try again.
			if (GIPSGeneral.getSoundCalleeRing() != null && GIPSGeneral.isSoundAlertsEnabled()) {
			    _ringChannel = GIPSChannel.createChannel(false, GIPSCodec.getDefaultCodec(), true);
			    _ringChannel.startPlayout();
			    _ringChannel.playSoundCalleeRing();
			}
		    } catch (PhoneGridException e) {
			// PhoneGridException will occur per request of the ringer code when it detects
			// that a channel already exists.  It wants to perform this test to avoid over
			// subscribing on resources.  This is however a legitamate limitation to it's logic
			// as more than one incoming call can happen at a time.  This is still a better way
			// than trying to used a state variable that get over written for concurrent calls
			// and causes a bug where the ring stops after another call binging's in.
			if (LOGGER.isLoggable(Level.FINE)) {
			    LOGGER.log(Level.FINE, "Exception while playing ring for incoming call", e); //$NON-NLS-1$
			}
		    } catch (Throwable e) {
			LOGGER.logp(Level.WARNING, CNAME, "playIncomingRing", e.getMessage(), e); //$NON-NLS-1$
			throw new TelephonyServiceException(e);
		    }
		}
	    }
	}
    }

    /**
     * Halt Ring using either PA player or GIPS ring channel.
     */
    public void stopIncomingRing() throws TelephonyServiceException {
        // The field is copied and cleared before stopping, so a concurrent stop sees null and does
        // not stop the same player twice. When a PulseAudio player exists, the GIPS ring channel
        // is left alone.
        PulseAudioFilePlayer facopy = paPlayer;
	if (facopy != null ) {
	    // Stop the file player if found
	    paPlayer = null;
	    facopy.stopPlaying();
	}
	else {
	    // GIPS processing
	    if (_ringChannel == null) {
		return;
	    }
	    synchronized (_ringChannelLock) {
		if (_ringChannel != null) {
		    // The channel is detached under the lock before teardown so that playIncomingRing can
		    // create a fresh channel once the lock is released. The order of teardown is: stop the
		    // file, stop the output, then destroy.
		    GIPSChannel copy = _ringChannel;
		    _ringChannel = null;

		    copy.stopPlayingFile();
		    copy.stopPlayout();
		    copy.destroy();
		}
	    }
	}
    }

    @Override
    public void setAlertSoundsEnabled(boolean alertSoundsEnabled) throws TelephonyServiceException {
        GIPSGeneral.enableSoundAlerts(alertSoundsEnabled);

        // Dispatch the appropriate event
        String eventType;
        if (alertSoundsEnabled) {
            eventType = "alertSoundsEnabled"; //$NON-NLS-1$
        } else {
            eventType = "alertSoundsDisabled"; //$NON-NLS-1$
        }
        dispatchEvent(eventType);
    }

    @Override
    public void setAudioCodec(String codec) throws TelephonyServiceException {
        // TODO This method is not yet supported
        throw new UnsupportedCapabilityException(Errors.unsupported_capability);
    }

    @Override
    public void setAudioPort(String port) throws TelephonyServiceException {
        // TODO This method is not yet supported
        throw new UnsupportedCapabilityException(Errors.unsupported_capability);
    }

    @Override
    public void setBusySound(String busySound) throws TelephonyServiceException {
        try {
            if (busySound == null) {
                GIPSGeneral.setSoundBusyTone(null);
            } else {
                GIPSGeneral.setSoundBusyTone(new File(busySound));
            }
        } catch (Throwable e) {
            LOGGER.logp(Level.WARNING, CNAME, "setBusySound", e.getMessage(), e); //$NON-NLS-1$
            throw new TelephonyServiceException(e);
        }
    }

    @Override
    public void setCallerJoinedSound(String callerJoinedSound) throws TelephonyServiceException {
        try { 
            if (callerJoinedSound == null) {
                GIPSGeneral.setSoundJoinCall(null);
            } else {
                GIPSGeneral.setSoundJoinCall(new File(callerJoinedSound));
            }
        } catch (Throwable e) {
            LOGGER.logp(Level.WARNING, CNAME, "setCallerJoinedSound", e.getMessage(), e); //$NON-NLS-1$
            throw new TelephonyServiceException(e);
        }
    }

    @Override
    public void setCallerLeftSound(String callerLeftSound) throws TelephonyServiceException {
        try { 
            if (callerLeftSound == null) {
                GIPSGeneral.setSoundLeaveCall(null);
            } else {
                GIPSGeneral.setSoundLeaveCall(new File(callerLeftSound));
            }
        } catch (Throwable e) {
            LOGGER.logp(Level.WARNING, CNAME, "setCallerLeftSound", e.getMessage(), e); //$NON-NLS-1$
            throw new TelephonyServiceException(e);
        }
    }

    @Override
    public void setHangUpSound(String hangUpSound) throws TelephonyServiceException {
        try { 
            if (hangUpSound == null) {
                GIPSGeneral.setSoundHangUpCall(null);
            } else {
                GIPSGeneral.setSoundHangUpCall(new File(hangUpSound));
            }
        } catch (Throwable e) {
            LOGGER.logp(Level.WARNING, CNAME, "setHangUpSound", e.getMessage(), e); //$NON-NLS-1$
            throw new TelephonyServiceException(e);
        }
    }

    @Override
    public void setIncomingRingSound(String incomingRingSound) throws TelephonyServiceException {
        try { 
            if (incomingRingSound == null) {
                GIPSGeneral.setSoundCalleeRing(null);
            } else {
                GIPSGeneral.setSoundCalleeRing(new File(incomingRingSound));
            }
        } catch (Throwable e) {
            LOGGER.logp(Level.WARNING, CNAME, "setIncomingRingSound", e.getMessage(), e); //$NON-NLS-1$
            throw new TelephonyServiceException(e);
        }
    }

    @Override
    public void setMicrophoneDevice(String microphoneDevice) throws TelephonyServiceException {
        try { 
            if (microphoneDevice == null) {
                // A null device selects the first available input. With no inputs, the array index
                // fails and the error is rethrown as TelephonyServiceException.
                microphoneDevice = GIPSGeneral.getDevicesAudioIn()[0];
            }
            GIPSGeneral.setSoundDeviceIn(microphoneDevice, false);
        } catch (Throwable e) {
            LOGGER.logp(Level.WARNING, CNAME, "setMicrophoneDevice", e.getMessage(), e); //$NON-NLS-1$
            throw new TelephonyServiceException(e);
        }

        dispatchEvent("microphoneDeviceChanged", microphoneDevice); //$NON-NLS-1$
    }

    @Override
    public void setOutgoingRingSound(String outgoingRingSound) throws TelephonyServiceException {
        try { 
            if (outgoingRingSound == null) {
                GIPSGeneral.setSoundCallerRing(null);
            } else {
                GIPSGeneral.setSoundCallerRing(new File(outgoingRingSound));
            }
        } catch (Throwable e) {
            LOGGER.logp(Level.WARNING, CNAME, "setOutgoingRingSound", e.getMessage(), e); //$NON-NLS-1$
            throw new TelephonyServiceException(e);
        }
    }

    @Override
    public void setPauseCallSound(String pauseCallSound) throws TelephonyServiceException {
        try { 
            if (pauseCallSound == null) {
                GIPSGeneral.setSoundPauseCall(null);
            } else {
                GIPSGeneral.setSoundPauseCall(new File(pauseCallSound));
            }
        } catch (Throwable e) {
            LOGGER.logp(Level.WARNING, CNAME, "setPauseCallSound", e.getMessage(), e); //$NON-NLS-1$
            throw new TelephonyServiceException(e);
        }
    }

    @Override
    public void setResumeCallSound(String resumeCallSound) throws TelephonyServiceException {
        try { 
            if (resumeCallSound == null) {
                GIPSGeneral.setSoundResumeCall(null);
            } else {
                GIPSGeneral.setSoundResumeCall(new File(resumeCallSound));
            }
        } catch (Throwable e) {
            LOGGER.logp(Level.WARNING, CNAME, "setResumeCallSound", e.getMessage(), e); //$NON-NLS-1$
            throw new TelephonyServiceException(e);
        }
    }

    /**
     * Define the Pulse Audio playback device for the incoming ring.
     * 
     * 
     * @see com.ibm.collaboration.realtime.telephony.device.DeviceController#setRingDevice(java.lang.String)
     */
    public void setRingDevice(String newPulseAudioRingDeviceName) throws TelephonyServiceException {

        // The previous PulseAudio choice is cleared first, so a failed lookup never leaves a stale
        // device configured.
        pulseAudioRingDeviceName = null;

	// Pulse Audio ?
	if ( GIPSGeneral.usingPulseAudio() && newPulseAudioRingDeviceName != null ) {

	    // Check that device's presence:
	    List sinks = PulseAudioDeviceInfo.getSinks();
	    if ( sinks != null && sinks.size() > 0 ) {
		boolean found = false;
		Iterator it = sinks.iterator();
		while ( !found && it.hasNext() ) {
		    PulseAudioDeviceInfo pai = (PulseAudioDeviceInfo) it.next();
		    if (newPulseAudioRingDeviceName.equals(pai.getDisplayName())) {
			found = true;
			if (LOGGER.isLoggable(Level.FINE)) {
			    LOGGER.logp(Level.FINE, CNAME, "setRingDevice", "PulseAudio device for ring is: " + pai); //$NON-NLS-1$
			}
			pulseAudioRingDeviceName = newPulseAudioRingDeviceName;
		    }
		}
	    }
	    // Fallback?
	    if ( pulseAudioRingDeviceName == null ) {
	      newPulseAudioRingDeviceName = PULSEAUDIO_DEVICE;
	    }
	}

        // PA not used or fallback to default:
        if ( pulseAudioRingDeviceName == null ) {
	    try {

		// A null name outside PulseAudio selects the first output device. This throws if no output
		// devices exist, and the exception is then wrapped.
		if (newPulseAudioRingDeviceName == null) {
		    newPulseAudioRingDeviceName = GIPSGeneral.getDevicesAudioOut()[0];
		}
		GIPSGeneral.setSoundDeviceRing(newPulseAudioRingDeviceName, false);
	    } catch (Throwable e) {
		LOGGER.logp(Level.WARNING, CNAME, "setRingDevice", e.getMessage(), e); //$NON-NLS-1$
		throw new TelephonyServiceException(e);
	    }
	}

        // The event reports the requested name after fallback, not necessarily the PulseAudio
        // device that was stored.
        dispatchEvent("ringDeviceChanged", newPulseAudioRingDeviceName); //$NON-NLS-1$
    }

    @Override
    public void setSpeakerDevice(String speakerDevice) throws TelephonyServiceException {
        try { 
            if (speakerDevice == null) {
                // A null device selects the first available output. An empty device list fails and
                // is wrapped like any other error.
                speakerDevice = GIPSGeneral.getDevicesAudioOut()[0];
            }
            GIPSGeneral.setSoundDeviceOut(speakerDevice, false);
        } catch (Throwable e) {
            LOGGER.logp(Level.WARNING, CNAME, "setSpeakerDevice", e.getMessage(), e); //$NON-NLS-1$
            throw new TelephonyServiceException(e);
        }

        dispatchEvent("speakerDeviceChanged", speakerDevice); //$NON-NLS-1$
    }

    @Override
    public void setVoiceActivityDetectionEnabled(boolean voiceActivityDetectionEnabled) throws TelephonyServiceException {
        // TODO This method is not yet supported
        throw new UnsupportedCapabilityException(Errors.unsupported_capability);
    }

    // TODO This method should start an audio test
    @Override
    public void startAudioTest() throws TelephonyServiceException {
    }

    // TODO This method should stop an audio test
    @Override
    public void stopAudioTest() throws TelephonyServiceException {
    }

    @Override
    public void decreaseMicrophoneVolume() throws TelephonyServiceException {
        // TODO This method is not yet supported
        throw new UnsupportedCapabilityException(Errors.unsupported_capability);
    }

    @Override
    public void decreaseSpeakerVolume() throws TelephonyServiceException {
        // TODO This method is not yet supported
        throw new UnsupportedCapabilityException(Errors.unsupported_capability);
    }

    @Override
    public Object getFeature(String featureId) throws TelephonyServiceException {
        // TODO This method is not yet supported
        throw new UnsupportedCapabilityException(Errors.unsupported_capability);
    }

    @Override
    public double getMicrophoneVolume() throws TelephonyServiceException {
        double result = 0.0;

        if (isCapabilitySupported("microphoneVolume")) { //$NON-NLS-1$
            try {
                // GIPS reports volume on a 0–255 scale, which is normalised to 0.0–1.0. For
                // example, 128 becomes about 0.502.
                result = GIPSGeneral.getMicVolume() / 255.0;
            } catch (Throwable e) {
                LOGGER.logp(Level.WARNING, CNAME, "getMicrophoneVolume", e.getMessage(), e); //$NON-NLS-1$
                throw new TelephonyServiceException(e);
            }
        } else {
            throw new UnsupportedCapabilityException(Errors.unsupported_capability);
        }

        return result;
    }

    @Override
    public double getSpeakerVolume() throws TelephonyServiceException {
        double result = 0.0;

        if (isCapabilitySupported("speakerVolume")) { //$NON-NLS-1$
            try {
                result = GIPSGeneral.getSpeakerVolume() / 255.0;
            } catch (Throwable e) {
                LOGGER.logp(Level.WARNING, CNAME, "getSpeakerVolume", e.getMessage(), e); //$NON-NLS-1$
                throw new TelephonyServiceException(e);
            }
        } else {
            throw new UnsupportedCapabilityException(Errors.unsupported_capability);
        }

        return result;
    }

    @Override
    public void increaseMicrophoneVolume() throws TelephonyServiceException {
        // TODO This method is not yet supported
        throw new UnsupportedCapabilityException(Errors.unsupported_capability);
    }

    @Override
    public void increaseSpeakerVolume() throws TelephonyServiceException {
        // TODO This method is not yet supported
        throw new UnsupportedCapabilityException(Errors.unsupported_capability);
    }

  public boolean isCapabilitySupported(String capability) {
    boolean rc = false;

    // Return true for the following:
    if ("alerts".equals(capability) ||
        "audioFile".equals(capability) ||
        "audioTest".equals(capability) ||
        "microphoneDevice".equals(capability) ||
        "speakerDevice".equals(capability) ||
        "muteSpeaker".equals(capability) ||
        "ringDevice".equals(capability) ||
        "soundBusy".equals(capability) ||
        "soundHangup".equals(capability) ||
        "soundPause".equals(capability) ||
        "soundResume".equals(capability) ||
        "soundRingIn".equals(capability) ||
        "soundRingOut".equals(capability) ||
        "bitRate".equals(capability) ||
        "cameraDevice".equals(capability) ||
        "displayDevice".equals(capability) ||
        "frameRate".equals(capability) ||
        "getVideoPort".equals(capability) ||
        "localVideoPreview".equals(capability) ||
        "resolution".equals(capability) ||
        "duration".equals(capability) ||
        "getPosition".equals(capability) ||
        "scaleVolume".equals(capability) ||
        "setStartPosition".equals(capability) ||
        "setVideoPort".equals(capability) ||
        "playIncomingRing".equals(capability) ||
        "videoCodec".equals(capability) ||
        "featureId".equals(capability)) {

      rc = true;
    }
    // Those are true only if the platform is able to do audio:
    else if ("microphoneBoost".equals(capability) ||
        "microphoneVolume".equals(capability) ||
        "speakerVolume".equals(capability)) {

	// Can't custumize volume when using PulseAudio:
        rc = hasAudio() && !GIPSGeneral.usingPulseAudio();
    }
    // All others are false

    return rc;
  }

    @Override
    public boolean isDoNotDisturb() throws TelephonyServiceException {
        return dndMode;
    }

    @Override
    public boolean isFeatureEnabled(String featureId) throws TelephonyServiceException {
        boolean result = false;
        // A null featureId throws NullPointerException. Unknown identifiers raise
        // InvalidParameterException.
        if (featureId.equals("oss")) { //$NON-NLS-1$
            result = PhonegridPlugin.getDefault().getPluginPreferences().getBoolean("oss"); //$NON-NLS-1$
        } else if (featureId.equals("usePulseAudio")) { //$NON-NLS-1$
            result = PhonegridPlugin.getDefault().getPluginPreferences().getBoolean("usePulseAudio"); //$NON-NLS-1$
        } else if (featureId.equals("restartRequired")) { //$NON-NLS-1$
            result = restartRequired;
        } else {
            throw new InvalidParameterException(Errors.invalid_parameter);
        }
        return result;
    }

    @Override
    public boolean isMicrophoneBoostEnabled() throws TelephonyServiceException {
        return (!GIPSGeneral.disableMicBoost);
    }

    @Override
    public boolean isMicrophoneMuted() throws TelephonyServiceException {
        return mutedMicrophoneFlag;
    }

    @Override
    public boolean isSpeakerMuted() throws TelephonyServiceException {
        return mutedSpeakerFlag;
    }

    // TODO This method should only be used when muting the microphone 
    // is actually supported
    @Override
    public void muteMicrophone() throws TelephonyServiceException {
        // TODO This method is not yet supported
        throw new UnsupportedCapabilityException(Errors.unsupported_capability);
    }

    @Override
    public void muteSpeaker() throws TelephonyServiceException {
        // All GIPS channel output stops, including any ring channel. unmuteSpeaker restarts all of
        // them.
        GIPSChannel.stopAllChannelPlayout();
        mutedSpeakerFlag = true;
        dispatchEvent("speakerMuted"); //$NON-NLS-1$
    }

    @Override
    public void setDoNotDisturb(boolean enabled) throws TelephonyServiceException {
        dndMode = enabled;
    }

    @Override
    public void setFeature(String featureId, Object featureValue) throws TelephonyServiceException {
        // Because && binds tighter than ||, the null check only guards "usePulseAudio". A null
        // value with "oss" reaches featureValue.toString().
        if (featureId.equals("oss") || featureId.equals("usePulseAudio") && featureValue != null) { //$NON-NLS-1$ //$NON-NLS-2$
            setFeatureEnabled(featureId, Boolean.parseBoolean(featureValue.toString()));
        } else {
            throw new InvalidParameterException(Errors.invalid_parameter);
        }
    }

    /**
     * This feature determines which sound driver to use when launched, and a
     * restart is required after changing the value
     * 
     * @see com.ibm.collaboration.realtime.telephony.device.DeviceController#setFeatureEnabled(java.lang.String,
     *      boolean)
     */
    @Override
    public void setFeatureEnabled(String featureId, boolean featureValue) throws TelephonyServiceException {
        if (featureId.equals("oss")) { //$NON-NLS-1$
            try {
                boolean oss = PhonegridPlugin.getDefault().getPluginPreferences().getBoolean("oss"); //$NON-NLS-1$
                boolean pulseAudio = PhonegridPlugin.getDefault().getPluginPreferences().getBoolean("usePulseAudio"); //$NON-NLS-1$
                // On Linux, a restart is flagged unless the current settings are OSS on and
                // PulseAudio off. The flag is set before the new value is saved, and it is never
                // cleared here.
                if (OSUtils.isLinux() && !(oss && pulseAudio == false)) {
                    // Platform is Linux and they have made some changes which
                    // will require a restart for them to be applied
                    restartRequired = true;
                }

                PhonegridPlugin.getDefault().getPluginPreferences().setValue("oss", featureValue); //$NON-NLS-1$
                PhonegridPlugin.getDefault().savePluginPreferences();
            } catch (Throwable e) {
                LOGGER.logp(Level.SEVERE, CNAME, "setFeature", e.getMessage(), e); //$NON-NLS-1$
            }
        } else if (featureId.equals("usePulseAudio")) { //$NON-NLS-1$
            try {
                boolean pulseAudio = PhonegridPlugin.getDefault().getPluginPreferences().getBoolean("usePulseAudio"); //$NON-NLS-1$
                boolean oss = PhonegridPlugin.getDefault().getPluginPreferences().getBoolean("oss"); //$NON-NLS-1$
                // This mirrors the "oss" branch. On Linux, a restart is flagged unless PulseAudio
                // is currently on and OSS is off.
                if (OSUtils.isLinux() && !(pulseAudio && oss == false)) {
                    // Platform is Linux and they have made some changes which
                    // will require a restart for them to be applied
                    restartRequired = true;
                }
                PhonegridPlugin.getDefault().getPluginPreferences().setValue("usePulseAudio", featureValue); //$NON-NLS-1$
                PhonegridPlugin.getDefault().savePluginPreferences();
            } catch (Throwable e) {
                LOGGER.logp(Level.SEVERE, CNAME, "setFeature", e.getMessage(), e); //$NON-NLS-1$
            }
        } else {
            throw new InvalidParameterException(Errors.invalid_parameter);
        }
    }

    @Override
    public void setMicrophoneBoostEnabled(boolean microphoneBoost) throws TelephonyServiceException {
        String eventType ;

        if (isCapabilitySupported("microphoneVolume")) { //$NON-NLS-1$
            try {
                GIPSGeneral.setMicrophoneBoostEnabled(microphoneBoost);
                if (microphoneBoost) {
                    eventType = "microphoneBoostEnabled"; //$NON-NLS-1$
                } else {
                    eventType = "microphoneBoostDisabled"; //$NON-NLS-1$
                }
            } catch (Throwable e) {
                LOGGER.logp(Level.WARNING, CNAME, "setMicrophoneBoostEnabled", e.getMessage(), e); //$NON-NLS-1$
                throw new TelephonyServiceException(e);
            }

            // The boost capability is gated by the microphoneVolume check, so it is unavailable
            // under PulseAudio.
            dispatchEvent(eventType);
        } else {
            throw new UnsupportedCapabilityException(Errors.unsupported_capability);
        }
    }

    /**
     * This method sets the level of amplification on microphones. The boost
     * range is from 0.0 (no boost) to 1.0 (best sensitivity).
     * 
     * @param volume
     * @throws TelephonyServiceException
     */
    @Override
    public void setMicrophoneVolume(double volume) throws TelephonyServiceException {
        if (isCapabilitySupported("microphoneVolume")) { //$NON-NLS-1$
            try {
                // The value is clamped only at the top end, at 1.0 (255). Negative input is not
                // raised to 0, unlike setSpeakerVolume. A value of 0.5 gives (int)127.5 = 127.
                GIPSGeneral.setMicVolume((int) (255 * Math.min(volume, 1.0)));
            } catch (Throwable e) {
                LOGGER.logp(Level.WARNING, CNAME, "setMicrophoneVolume", e.getMessage(), e); //$NON-NLS-1$
                throw new TelephonyServiceException(e);
            }
        } else {
            throw new UnsupportedCapabilityException(Errors.unsupported_capability);
        }
    }

    /**
     * This method sets the volume for the speakers. The volume range is from 0.0
     * (mute) to 1.0 (maximum).
     * 
     * @throws TelephonyServiceException
     */
    @Override
    public void setSpeakerVolume(double volume) throws TelephonyServiceException {
        if (isCapabilitySupported("speakerVolume")) { //$NON-NLS-1$
            try {
                // The value is clamped to 0.0–1.0 and then scaled to 0–255. For example, 0.75
                // gives (int)191.25 = 191.
                if (volume < 0.0) {
                    volume = 0.0;
                }
                GIPSGeneral.setSpeakerVolume((int) (255 * Math.min(volume, 1.0)));
            } catch (Throwable e) {
                LOGGER.logp(Level.WARNING, CNAME, "setSpeakerVolume", e.getMessage(), e); //$NON-NLS-1$
                throw new TelephonyServiceException(e);
            }

            dispatchEvent("speakerVolumeChanged"); //$NON-NLS-1$
        } else {
            throw new UnsupportedCapabilityException(Errors.unsupported_capability);
        }
    }

    @Override
    public void showProperties() throws TelephonyServiceException {
        try {
            GIPSVideoFactory.getGipsVideo().setCaptureDevice(getVideoProperties().getPreferredCamera());
            GIPSVideoFactory.getGipsVideo().viewCaptureDialogBox("", 0); //$NON-NLS-1$
        } catch (Throwable e) {
            LOGGER.logp(Level.WARNING, CNAME, "showProperties", e.getMessage(), e); //$NON-NLS-1$
            throw new TelephonyServiceException(e);
        }
    }

    @Override
    public void unmuteMicrophone() throws TelephonyServiceException {
        throw new UnsupportedCapabilityException(Errors.unsupported_capability);
    }

    @Override
    public void unmuteSpeaker() throws TelephonyServiceException {
        // The flag and event only change after the restart succeeds. A failure leaves the speaker
        // marked as muted.
        try {
            GIPSChannel.startAllChannelPlayout();
        } catch (Throwable e) {
            LOGGER.logp(Level.WARNING, CNAME, "unmuteSpeaker", e.getMessage(), e); //$NON-NLS-1$
            throw new TelephonyServiceException(e);
        }

        mutedSpeakerFlag = false;

        dispatchEvent("speakerUnmuted"); //$NON-NLS-1$
    }

    @Override
    public List getAvailableCameraDevices() throws TelephonyServiceException {
        List list = new ArrayList(0);
        try {
            // With no video engine, the list is empty rather than null.
            // getUnavailableCameraDevices returns null in the same case.
            if (GIPSVideoFactory.getGipsVideo() != null) {
                list = GIPSVideoFactory.getGipsVideo().getCaptureDevices();
            }
        } catch (GIPSVideoException e) {
            Client.getInstance().videoError(e);
            LOGGER.logp(Level.WARNING, CNAME, "getAvailableCameraDevices", e.getMessage(), e); //$NON-NLS-1$
        } catch (Throwable e) {
            LOGGER.logp(Level.WARNING, CNAME, "getAvailableCameraDevices", e.getMessage(), e); //$NON-NLS-1$
            throw new TelephonyServiceException(e);
        }
        return list;
    }

    @Override
    public List getUnavailableCameraDevices() throws TelephonyServiceException {
        List list = null;
        try {
            if (GIPSVideoFactory.getGipsVideo() != null) {
                list = GIPSVideoFactory.getGipsVideo().getUnsupportedCaptureDevices();
            }
        } catch (GIPSVideoException e) {
            Client.getInstance().videoError(e);
            LOGGER.logp(Level.WARNING, CNAME, "getUnavailableCameraDevices", e.getMessage(), e); //$NON-NLS-1$
        } catch (Throwable e) {
            LOGGER.logp(Level.WARNING, CNAME, "getUnavailableCameraDevices", e.getMessage(), e); //$NON-NLS-1$
            throw new TelephonyServiceException(e);
        }
        return list;
    }

    ///////////////////////////////////////////
    // VideoDeviceController Implementation
    //////////////////////////////////////////

    @Override
    public List getAvailableDisplayDevices() throws TelephonyServiceException {
        // TODO This method is not yet supported
        return Arrays.asList(new String[] { "Test display 1", "Test display 2" }); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Delegates with no call, so the bit rate comes from the default community's resolution.
     */
    @Override	public int getBitRate() throws TelephonyServiceException {
        return getBitRate(null);
    }

    public int getBitRate(CallId callId) throws TelephonyServiceException {
	// Get the selected video properties
        _bitRate = getVideoProperties().getSelectedBitRate();

        // When the resolution description carries a "kbps" token, it overrides the bit rate from
        // the video properties. For example, "352x288@15fps 384kbps" yields 384. Note that
        // _bitRate is updated as cached state on every call.
        VideoResolution videoRes = getResolution(callId);
	if (videoRes != null) {
	    String desc = videoRes.getDescription();
	    if (desc != null && !desc.equals("")) { //$NON-NLS-1$
		_bitRate = this.getVideoResolutionBitRate(desc);
	    }
	}

	if (LOGGER.isLoggable(Level.FINE)) {
	    LOGGER.logp(Level.FINE, CNAME, "getBitRate", //$NON-NLS-1$
			new StringBuffer().append("callId=").append(callId != null ? callId.getId() : null).append(" videoRes=").append(videoRes).append(" _bitRate=").append(_bitRate).toString()); //$NON-NLS-1$
	}
        return _bitRate;
    }

    @Override
    public String getCameraDevice() throws TelephonyServiceException {
        String selectedDevice = getVideoProperties().getPreferredCamera();

        try{
            // Errors other than GIPSVideoException propagate unwrapped. A video engine that
            // reports an error keeps the preferred camera.
            selectedDevice = GIPSVideoFactory.getGipsVideo().getCurrentCaptureDevice(selectedDevice);
        }catch(GIPSVideoException e){
            // Keep the preferred camera if the current capture device can't be determined
        }
        
        return selectedDevice;
    }

    @Override
    public String getDisplayDevice() throws TelephonyServiceException {
        return _display;
    }

    @Override
    public int getFrameRate() throws TelephonyServiceException {
        return _frameRate;
    }

    public int getFrameRate(CallId callId) throws TelephonyServiceException {
        _frameRate = getVideoProperties().getSelectedFrameRate();

	// When the description has an "fps" token, it overrides the selected frame rate. With
	// "352x288@15fps 384kbps", the text between '@' and "fps" gives 15.
	VideoResolution videoRes = getResolution(callId);
	if (videoRes != null) {
	    String desc = videoRes.getDescription();
	    if (desc != null && !desc.equals("")) { //$NON-NLS-1$
		_frameRate = this.getVideoResolutionFrameRate(desc);
	    }
	}

	if (LOGGER.isLoggable(Level.FINE)) {
	    LOGGER.logp(Level.FINE, CNAME, "getFramRate", //$NON-NLS-1$
			new StringBuffer().append("callId=").append(callId != null ? callId.getId() : null).append(" videoRes=").append(videoRes).append(" _frameRate=").append(_frameRate).toString()); //$NON-NLS-1$
	}
	return _frameRate;
    }

    /**
     * Returns the resolution for the default community.
     * @return A resolution that reflection the suggested maximum for a new call
     * @throws TelephonyServiceException
     */
    @Override
	public VideoResolution getResolution()
	throws TelephonyServiceException {
	// The default community is used when no call context is given.
	return this.getResolution(CommunityUtil.getDefaultCommunity().getId());
    }

    public VideoResolution getResolution(String communityId) throws TelephonyServiceException {
	VideoResolution videoRes = null;

       // Both the resolution list and the selected resolution are filled lazily by
       // getSupportedResolutions(). That call also sets selectedVideoResolution as a side effect
       // when a listed entry matches the configured width and height, so it has to run before the
       // no-video branch reads that field.
       if (selectedVideoResolution == null || resolutions == null) {
	    this.getSupportedResolutions();
	}

	if (!this.hasVideo()) {
	    videoRes = this.selectedVideoResolution;
	}
	else {
	    // Reflect media.session.* properties from service
	    try {
		Properties props = Preferences.getPreferences().getProperties(communityId);

		String codecs = props.getProperty("media.session.video.codecs");
		String resolution = props.getProperty("media.session.video.resolution");
		int maxBitRate = Integer.parseInt(props.getProperty("media.session.video.max.bitrate"));

		// The parameter array is read from index 1 to 4; index 0 is never read here. A missing max
		// bitrate property makes Integer.parseInt throw, and the catch below then falls back to
		// the selected resolution.
		int[] outParms = this.serviceAdapter.getVideoParameters(codecs, resolution, maxBitRate);
		//ret[1] output video width
		//ret[2] output video height
		//ret[3] output video bit rate
		//ret[4] output video frame rate

		int width = outParms[1];
		int height = outParms[2];
		int bitRate = outParms[3];
		int frameRate = outParms[4];

		// The configured resolution string is kept as the description when present. Otherwise one
		// is built from the negotiated values, for example 352, 288, 15 fps and 384 kbps give
		// "352x288@15fps 384kbps". The bit rate and frame rate parsers further down can read that
		// format back.
		String description = resolution;
		if (description == null || description.equals("")) { //$NON-NLS-1$
		    description = this.getVideoResolutionDescription(width, height, bitRate, frameRate);
		}

		videoRes = DeviceFactoryInternal.getInstanceInternal().createVideoResolution();
		videoRes.setWidth(width);
		videoRes.setHeight(height);
		videoRes.setDescription(description);
	    }
	    catch(Throwable e) {
		LOGGER.logp(Level.SEVERE, CNAME, "getResolution", e.toString(), e); //$NON-NLS-1$
		videoRes = this.selectedVideoResolution;
	    }
	}

	if (LOGGER.isLoggable(Level.FINE)) {
	    LOGGER.logp(Level.FINE, CNAME, "getResolution", //$NON-NLS-1$
		    new StringBuffer().append("communityId=").append(communityId).append(" videoRes=").append(videoRes).toString()); //$NON-NLS-1$
	}
	return videoRes;
    }

	public VideoResolution getResolution(CallId callId)
	throws TelephonyServiceException {
	VideoResolution videoRes = null;

	// Resolution lookup order: the call's own negotiated resolution string first, then its
	// community's media settings, and finally the default community.
	if (callId != null) {
	    String res = this.serviceAdapter.getVideoResolution(callId);
	    if (res != null) {
		videoRes = this.getVideoResolution(res);
	    }

	    if (videoRes == null) {
		videoRes = this
		. getResolution(this.serviceAdapter
				.getCommunityId(callId));
	    }
	}

	if (videoRes == null) {
	    videoRes = this.getResolution(CommunityUtil.getDefaultCommunity().getId());
	}

	if (LOGGER.isLoggable(Level.FINE)) {
	    LOGGER.logp(Level.FINE, CNAME, "getResolution", //$NON-NLS-1$
		     new StringBuffer().append("callId=").append(callId != null ? callId.getId() : null).append(" videoRes=").append(videoRes).toString()); //$NON-NLS-1$
	}
	return videoRes;
    }

    @Override
    public List getSupportedBitRates() throws TelephonyServiceException {
        return getSupportedBitRates(null);
    }

    public List getSupportedBitRates(CallId callId) throws TelephonyServiceException {
        List list = null;

        if (hasVideo()) {
            try {
                list = serviceAdapter.getSupportedBitRates();
            } catch (Throwable e) {
                LOGGER.logp(Level.WARNING, CNAME, "getSupportedBitRates", e.getMessage(), e); //$NON-NLS-1$
            }
        }

        if (list == null) {
            list = new ArrayList(0);
        }

        return list;
    }

    @Override
    public List getSupportedFrameRates() throws TelephonyServiceException {
        List list = null;

        if (hasVideo()) {
            try {
                list = serviceAdapter.getSupportedFrameRates();
            } catch (Throwable e) {
                LOGGER.logp(Level.WARNING, CNAME, "getSupportedFrameRates", e.getMessage(), e); //$NON-NLS-1$
            }
        }

        if (list == null) {
            list = new ArrayList(0);
        }

        return list;
    }

    @Override
    public List getSupportedResolutions() throws TelephonyServiceException {

	// A service failure keeps the previous resolutions list and is not cleared here.
	if (hasVideo()) {
	    try {
		resolutions = serviceAdapter.getSupportedResolutions();

	    } catch (Throwable e) {
		LOGGER.logp(Level.WARNING, CNAME, "getSupportedResolutions", e.getMessage(), e); //$NON-NLS-1$
	    }
	}

// If the phone service has no supported resolutions, then they are
// determined locally
	if ((resolutions == null) || (resolutions.size() <= 0)) {
	    //
	    // Initialize supported list of resolutions
	    //
	    // For H.263 and H.264 the resolutions are width=128|176|352 and
	    // height=96|144|288
	    // All other codecs additionally get width=160|320|640 and
	    // height=120|240|480

	    resolutions = new ArrayList(6);

	    String codec = getVideoProperties().getSelectedCodec();
	    if (codec != null) {
		boolean isH263 = codec.compareTo("H263") == 0; //$NON-NLS-1$
		boolean isH264 = codec.compareTo("H264") == 0; //$NON-NLS-1$

		resolutions.add(getVideoResolution("128 x 96 SQCIF", 128, 96)); //$NON-NLS-1$
		if (!isH263 && !isH264) {
		    resolutions.add(getVideoResolution("160 x 120 QQVGA", 160, 120)); //$NON-NLS-1$
		}
		resolutions.add(getVideoResolution("176 x 144 QCIF", 176, 144)); //$NON-NLS-1$
		if (!isH263 && !isH264) {
		    resolutions.add(getVideoResolution("320 x 240 QVGA", 320, 240)); //$NON-NLS-1$
		}
		resolutions.add(getVideoResolution("352 x 288 CIF", 352, 288)); //$NON-NLS-1$
		if (!isH263 && !isH264) {
		    resolutions.add(getVideoResolution("640 x 480 VGA", 640, 480)); //$NON-NLS-1$
		}
	    }
	}

	// The selected resolution is based on the configured resolution
	// Find this resolution from the list of resolutions
	if ( resolutions != null && this.selectedVideoResolution == null ) {
	    for ( int i=0; i < resolutions.size(); i++ ) {
		VideoResolution reso = resolutions.get(i);
		if ( (getVideoProperties().getSelectedWidth() == reso.getWidth()) &&
		     (getVideoProperties().getSelectedHeight() == reso.getHeight()) ) {
		    this.selectedVideoResolution = reso;
		    break;
		}
	    }
	}

	return resolutions;
    }

    @Override
    public List getSupportedVideoCodecs() throws TelephonyServiceException {
        List list = null;

        if (hasVideo()) {
            try {
                list = serviceAdapter.getSupportedVideoCodecs();
            } catch (Throwable e) {
                LOGGER.logp(Level.WARNING, CNAME, "getSupportedVideoCodecs", e.getMessage(), e); //$NON-NLS-1$
            }
        }

        if (list == null) {
            list = new ArrayList(0);
        }

        return list;
    }

    // TODO This property should be obtained from the video channel

    @Override
    public String getVideoCodec() throws TelephonyServiceException {
        return _codec;
    }

    @Override
    public String getVideoPort() throws TelephonyServiceException {
        return _port;
    }

    @Override
    public boolean isLocalPreviewInProgress() throws TelephonyServiceException {
        return _previewInProgress;
    }

    // TODO This method should return the status of a test
    @Override
    public boolean isVideoTestInProgress() throws TelephonyServiceException {
        // TODO This method is not yet supported
        throw new UnsupportedCapabilityException(Errors.unsupported_capability);
    }

    // Video device type actions//////////////////////////////v////

    @Override
    public void setBitRate(int bitRate) throws TelephonyServiceException {
        _bitRate = bitRate;
        getVideoProperties().setSelectedBitRate(bitRate);

        dispatchEvent("videoBitRateChanged"); //$NON-NLS-1$
    }

    @Override
    public void setCameraDevice(String cameraDevice) throws TelephonyServiceException {
        getVideoProperties().setPreferredCamera(cameraDevice);
        getVideoProperties().setSelectedCamera(cameraDevice);
        getVideoProperties().updateListOfCamera(cameraDevice);

        dispatchEvent("cameraDeviceChanged"); //$NON-NLS-1$
    }

    @Override
    public void setDisplayDevice(String displayDevice) throws TelephonyServiceException {
        _display = displayDevice;

        dispatchEvent("displayDeviceChanged"); //$NON-NLS-1$
    }

    @Override
    public void setFrameRate(int frameRate) throws TelephonyServiceException {
        _frameRate = frameRate;

        dispatchEvent("videoFrameRateChanged"); //$NON-NLS-1$
    }

    /**
     * This method configures the unique VideoResolution instance for
     * the VideoDeviceController. Sets the selected VideoResolution.
     */
    public void setResolution(VideoResolution videoRes) throws TelephonyServiceException {
	// A null resolution is ignored with no event. Otherwise the configured size is persisted
	// before the selection and listeners are updated.
	if (videoRes != null) {
	    // Get the video properties instance
	    getVideoProperties().updateResolution(videoRes.getWidth(), videoRes.getHeight());

	    // Set the selected VideoResolution
	    selectedVideoResolution = videoRes;
	    dispatchEvent("videoResolutionChanged"); //$NON-NLS-1$
	}
    }

    @Override
	public void setResolution(com.ibm.collaboration.realtime.telephony.device.VideoResolution videoRes)
	throws TelephonyServiceException {
	// A resolution that is not the internal VideoResolution type fails with ClassCastException.
	this.setResolution((VideoResolution)videoRes);
    }

    @Override
    public void setVideoCodec(String codec) throws TelephonyServiceException {
        _codec = codec;

        dispatchEvent("videoCodecChanged"); //$NON-NLS-1$
    }

    @Override
    public void setVideoPort(String port) throws TelephonyServiceException {
        _port = port;

        dispatchEvent("videoPortChanged"); //$NON-NLS-1$
    }

    @Override
    public void startLocalPreview(Canvas localVideo) throws TelephonyServiceException {
        try {
           if (GIPSVideoFactory.getGipsVideo() != null) {
                GIPSVideoFactory.getGipsVideo().setCaptureDevice(getVideoProperties().getPreferredCamera());
                GIPSVideoFactory.getGipsVideo().addLocalRenderer(localVideo, 1, 0.0f, 0.0f, 1.0f, 1.0f);
                GIPSVideoFactory.getGipsVideo().run();
            }
            // Preview is marked as in progress even when no video engine exists, so the begin
            // event fires without rendering.
            _previewInProgress = true;
            dispatchEvent("beginLocalVideoPreview"); //$NON-NLS-1$
        } catch (GIPSVideoException e) {
            Client.getInstance().videoError(e);
            LOGGER.logp(Level.WARNING, CNAME, "startLocalPreview", e.getMessage(), e); //$NON-NLS-1$
        } catch (Throwable e) {
            LOGGER.logp(Level.WARNING, CNAME, "startLocalPreview", e.getMessage(), e); //$NON-NLS-1$
            throw new TelephonyServiceException(e);
        }
    }

    // TODO This method should start a video test
    @Override
    public void startVideoTest() throws TelephonyServiceException {
        // TODO This method is not yet supported
        throw new UnsupportedCapabilityException(Errors.unsupported_capability);
    }

    @Override
    public void stopLocalPreview() throws TelephonyServiceException {
        try {
            if (GIPSVideoFactory.getGipsVideo() != null) {
                GIPSVideoFactory.getGipsVideo().stop();
                GIPSVideoFactory.getGipsVideo().releaseCurrentLocalRenderer();
                GIPSVideoFactory.getGipsVideo().releaseCurrentCaptureDevice();
            }
        } catch (GIPSVideoException e) {
            Client.getInstance().videoError(e);
            LOGGER.logp(Level.WARNING, CNAME, "stopLocalPreview", e.getMessage(), e); //$NON-NLS-1$
        } catch (Throwable e) {
            LOGGER.logp(Level.WARNING, CNAME, "stopLocalPreview", e.getMessage(), e); //$NON-NLS-1$
            throw new TelephonyServiceException(e);
        }

        // The preview flag is cleared and the end event fires even after a GIPSVideoException.
        _previewInProgress = false;
        dispatchEvent("endLocalVideoPreview"); //$NON-NLS-1$
    }

    // TODO This method should stop a video test
    @Override
    public void stopVideoTest() throws TelephonyServiceException {
        // TODO This method is not yet supported
        throw new UnsupportedCapabilityException(Errors.unsupported_capability);
    }

    private void dispatchEvent(String eventType) throws TelephonyServiceException {
        dispatchEvent(eventType, null);
    }

    private void dispatchEvent(String eventType, String device) throws TelephonyServiceException {
        DeviceEvent deviceEvent = DeviceFactory.getInstance().createDeviceEvent();
        deviceEvent.setEventType(eventType);
        deviceEvent.setDeviceName(device);
        dispatchEvent(deviceEvent);
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.logp(Level.FINE, CNAME, "dispatchEvent", new StringBuffer().append("eventType=").append(eventType).append(" device=").append(device).toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
    }

    private void dispatchErrorEvent(String error, int errorCode, String device, String detail) throws TelephonyServiceException {
        // Any device error marks a restart as required. isFeatureEnabled("restartRequired") then
        // reports true.
        restartRequired = true;
        DeviceEvent deviceEvent = DeviceFactory.getInstance().createDeviceEvent();
        deviceEvent.setEventType(error);
        deviceEvent.setDeviceName(device);
        if (detail != null) {
            deviceEvent.setDetails(detail);
        }
        dispatchEvent(deviceEvent);
    }

    /**
     * Used to obtain the video properties
     */
    public VideoProperties getVideoProperties() throws TelephonyServiceException {
        VideoProperties vidProps = null;
        try {
            // Failures are logged and return null. Callers such as getBitRate dereference the
            // result directly and would then throw NullPointerException.
            vidProps = GIPSVideoFactory.getGipsVideo().getVideoProperties();
        } catch (Throwable e) {
            LOGGER.logp(Level.SEVERE,CNAME,"getVideoProperties", (new StringBuilder("Error loading video properties:")).append(e.getMessage()).toString(),e); //$NON-NLS-1$
        }
        return vidProps;
    }


    private VideoResolution getVideoResolution(String description)
	throws TelephonyServiceException {
	VideoResolution reso = null;

	// Parses descriptions such as "Video 352x288@15fps 384kbps": exactly three space-separated
	// tokens, where the second is width, 'x', height, '@'. A description without the '@' leaves
	// the height at -1, so the code falls through to the lookup by description.
	if (description != null && description.contains(" ")) { //$NON-NLS-1$
	    // Expects three space-separated tokens, the second one
	    // of the form "WxH@..."

	    String[] toks = description.split(" "); //$NON-NLS-1$
	    if (toks != null && toks.length == 3) {
		int w = -1;
		int h = -1;

		String toks1 = toks[1].toLowerCase();
		int pos1 = toks1.indexOf('x');
		if (pos1 != -1) {
		    w = Integer.parseInt(toks1.substring(0, pos1));
		}

		// The '@' is searched for starting from the 'x' position, so the height is the text
		// between them. When pos1 is -1 the search starts at 0, but the guard below still requires
		// both positions.
		int pos2 = toks1.indexOf('@', pos1);
		if (pos1 != -1 && pos2 != -1) {
		    h = Integer.parseInt(toks1.substring(pos1+1, pos2));
		}

		if (w != -1 && h != -1) {
		    // The three-argument overload also marks the new instance as selected when it matches
		    // the configured width and height.
		    reso = this.getVideoResolution(description, w, h);
		}
	    }
	}

	// A description that does not parse falls back to an exact match against the supported list.
	// If the supported list has entries with a null description, equals() is called on null and
	// throws.
	if ( reso == null ) {
	    // Otherwise look the description up among the supported resolutions
	    List resolos = this.getSupportedResolutions();
	    for ( int i = 0; i < resolos.size(); i++ ) {
		VideoResolution resolo = (VideoResolution) resolos.get(i);
		if ( resolo.getDescription().equals(description) ) {
		    return resolo;
		}
	    }
	}

	return reso;
    }

    private VideoResolution getVideoResolution(String description,int width,int height)
	throws TelephonyServiceException {
	VideoResolution reso = DeviceFactoryInternal.getInstanceInternal().createVideoResolution();

	reso.setDescription(description);
	reso.setWidth(width);
	reso.setHeight(height);

	// Building a resolution that matches the configured size replaces selectedVideoResolution.
	// Each call to getSupportedResolutions that rebuilds the local list therefore re-points the
	// selection to a new instance.
	if ((getVideoProperties().getSelectedWidth() == width) && (getVideoProperties().getSelectedHeight() == height)) {
	    this.selectedVideoResolution = reso;
	}

	return reso;
    }

    private String getVideoResolutionDescription(int width, int height, int bitRate, int frameRate) {
	StringBuffer description = new StringBuffer();

	description.append(width);
	description.append('x');
	description.append(height);
	description.append('@');
	description.append(frameRate);
	description.append("fps "); //$NON-NLS-1$
	description.append(bitRate);
	description.append("kbps"); //$NON-NLS-1$

	return description.toString();
    }
    
    private int getVideoResolutionFrameRate(String description) {
	// Falls back to the last cached frame rate when the description has no space-separated "fps"
	// token.
	int rate = _frameRate;
	if (description != null && description.contains(" ")) { //$NON-NLS-1$
	    String[] toks = description.split(" "); //$NON-NLS-1$
	    for (int i = 0; i < toks.length; i++) {
		String tok = toks[i];

		// When the fps token has no '@', pos1 is -1, so the substring starts at 0 and the whole
		// prefix before "fps" is parsed. For example, "15fps" gives 15.
		int pos1 = tok.indexOf('@');
		int pos2 = tok.indexOf("fps"); //$NON-NLS-1$
		if (pos2 != -1) {
		    String s = tok.substring(pos1 + 1, pos2);
		    rate = Integer.parseInt(s);
		    break;
		}
	    }
	}
	return rate;
    }

    private int getVideoResolutionBitRate(String description) {
	// Falls back to the last cached bit rate when no token ends in "kbps". A token such as
	// "384kbps" yields 384.
	int rate = _bitRate;
	if (description != null && description.contains(" ")) { //$NON-NLS-1$
	    String[] toks = description.split(" "); //$NON-NLS-1$
	    for (int i = 0; i < toks.length; i++) {
		String tok = toks[i];

		int pos2 = tok.indexOf("kbps"); //$NON-NLS-1$
		if (pos2 != -1) {
		    String s = tok.substring(0, pos2);
		    rate = Integer.parseInt(s);
		    break;
		}
	    }
	}
	return rate;
    }

    /////////////////////////////////////////////
    // PhoneDeviceController Implementation
    ////////////////////////////////////////////

    @Override
    public List getAvailablePhoneDevices() throws TelephonyServiceException {
        // The list always has exactly one entry, the configured or default phone device.
        return Arrays.asList(new String[] { getPhoneDevice() });
    }

    // TODO This method should be added to the softphone service adapter
    @Override
    public CallForwardingOptions getCallForwardingOptions() throws TelephonyServiceException {
        return callForwardingOptions;
    }

    @Override
    public String getPhoneDevice() throws TelephonyServiceException {
        // A null device falls back to the fixed default name.
        return phoneDevice != null ? phoneDevice : "Sametime-Softphone"; //$NON-NLS-1$
    }

    // TODO This method should be added to the softphone service adapter
    @Override
    public boolean isCallForwardingEnabled() throws TelephonyServiceException {
        return enableCallForwarding;
    }

    // TODO This method should be added to the softphone service adapter
    @Override
    public boolean isMessageWaiting() throws TelephonyServiceException {
        return messageWaiting;
    }

    // TODO This method should be added to the softphone service adapter
    @Override
    public void setCallForwardingEnabled(boolean enable) throws TelephonyServiceException {
        enableCallForwarding = enable;
    }

    // TODO This method should be added to the softphone service adapter
    @Override
    public void setCallForwardingOptions(CallForwardingOptions options) throws TelephonyServiceException {
        callForwardingOptions = options;
    }

    // TODO This method should be added to the softphone service adapter
    @Override
    public void setMessageWaiting(boolean messageWaiting) throws TelephonyServiceException {
        this.messageWaiting = messageWaiting;
    }

    // TODO This method should be added to the softphone service adapter
    @Override
    public void setPhoneDevice(String phoneDevice) throws TelephonyServiceException {
        this.phoneDevice = phoneDevice;
    }

    public Canvas getCanvas() {
        return _canvas;
    }

    public long getDuration() throws TelephonyServiceException {
        if (_fileName == null) {
            return -1;
        }
        return getDuration(_fileName);
    }

    /**
     * An unknown extension raises PhoneGridException(35), which is wrapped. MP3 returns -1 without
     * error.
     */
    public long getDuration(String theFile) throws TelephonyServiceException {
        long result = -1;

        try {
            if (theFile.indexOf(".mp3") != -1) { //$NON-NLS-1$
                // TODO mp3 duration is not yet supported
            } else if (theFile.indexOf(".wav") != -1) { //$NON-NLS-1$
                result = GIPSGeneral.getPlaybackFileDuration(theFile, 1);
            } else {
                throw new PhoneGridException(35);
            }
        } catch (Throwable e) {
            LOGGER.logp(Level.WARNING, CNAME, "getDuration", e.getMessage(), e); //$NON-NLS-1$
            throw new TelephonyServiceException(e);
        }

        return result;
    }

    public String getFileName() {
        return _fileName;
    }

    // Return the audio file formats supported by the media player.
    @SuppressWarnings("unchecked")
    public List getSupportedAudioFileTypes() throws TelephonyServiceException {
        // The list is built lazily and only contains "*.wav". The same Vector is returned each
        // time, so callers share it.
        if (_fileTypes == null) {
            _fileTypes = new Vector();
            _fileTypes.add("*.wav"); //$NON-NLS-1$
            // TODO mp3 file playing is not yet supported
        }
        return _fileTypes;
    }

    // Return the file formats supported by the specific media player
    public List getSupportedFileTypes() throws TelephonyServiceException {
        return getSupportedAudioFileTypes();
    }

    // Return the video file formats supported by the media player.
    public List getSupportedVideoFileTypes() throws TelephonyServiceException {
        // No video file formats are supported, so just return null.
        return null;
    }

    public boolean isPaused() {
        return _paused;
    }

    public boolean isPlaying() {
        return (playChannel != null && playChannel.isPlayingFile());
    }

    public void pause() throws TelephonyServiceException {
        try {
            // The position is captured before the channel is destroyed. Afterwards isPlaying() is
            // false, and getPosition falls back to the saved value.
            _currentPausePosition = getPosition();
            if (stopJob != null) {
                stopJob.cancel();
            }
            if (playChannel != null) {
        	playChannel.stopPlayingFile();
        	playChannel.destroy();
        	playChannel = null;
            }
            _paused = true;
        } catch (Throwable e) {
            LOGGER.logp(Level.WARNING, CNAME, "pause", e.getMessage(), e); //$NON-NLS-1$
            throw new TelephonyServiceException(e);
        }
    }

    /**
     * This method starts the playing of a stream.
     *
     * @throws TelephonyServiceException
     */
    public void play(InputStream fileStream) throws TelephonyServiceException {
        // Ensure the player will start playing a file from the beginning.
        stop();

        try {
            playChannel = GIPSChannel.createChannel(true);
            playChannel.startPlayout();
            playChannel.playFile(fileStream, null, 1, volume_scaling);

            // Schedule job that will do cleanup after playback has ended
            stopJob = new StopJob("Stop Job"); // $NON-NLS-1$
            stopJob.schedule(STOP_JOB_SCHEDULE_TIME);
        } catch (PhoneGridException e) {
            LOGGER.logp(Level.WARNING, CNAME, "play", e.getMessage(), e); //$NON-NLS-1$
            String speaker = getSpeakerDevice();
            dispatchErrorEvent("deviceError", e.getCode(), speaker, NLS.bind(Errors.device_error, speaker)); //$NON-NLS-1$
            stop();
            throw new TelephonyServiceException(e);
        } catch (Throwable e) {
            LOGGER.logp(Level.WARNING, CNAME, "play", e.getMessage(), e); //$NON-NLS-1$
            throw new TelephonyServiceException(e);
        }
    }

    /**
     * This method starts the playing of a file from the beginning.
     *
     * @throws TelephonyServiceException
     */
    public void play(String theFile) throws TelephonyServiceException {
        // The file name and start position are recorded before stop(). stop() does not touch them,
        // so resume() and getPosition() can use them afterwards.
        _fileName = theFile;
        _currentPostion = 0;

        // Ensure the player will start playing a file from the beginning.
        stop();

        try {
            // The format is chosen by a substring match on ".mp3" or ".wav", not by checking the
            // extension. MP3 always ends in UnsupportedCapabilityException.
            if (theFile.indexOf(".mp3") != -1) { //$NON-NLS-1$
        	// TODO mp3 file playing is not yet supported
        	playMP3FileLocally(theFile);
            } else if (theFile.indexOf(".wav") != -1) { //$NON-NLS-1$
                // Play WAV file using the GIPS player
                playChannel = GIPSChannel.createChannel(true);
                playChannel.startPlayout(); 
                playChannel.playFile(theFile, false, volume_scaling, 1);

                // Schedule job that will do cleanup after playback has ended
                stopJob = new StopJob("Stop Job"); // $NON-NLS-1$
                stopJob.schedule(STOP_JOB_SCHEDULE_TIME);
            } else {
                throw new UnsupportedCapabilityException(Errors.unsupported_audio_type);
            }

        } catch (PhoneGridException e) {
            LOGGER.logp(Level.WARNING, CNAME, "play", e.getMessage(), e); //$NON-NLS-1$
            String speaker = getSpeakerDevice();
            dispatchErrorEvent("deviceError", e.getCode(), speaker, NLS.bind(Errors.device_error, speaker)); //$NON-NLS-1$
            stop();
            throw new TelephonyServiceException(e);
        } catch (Throwable e) {
            LOGGER.logp(Level.WARNING, CNAME, "play", e.getMessage(), e); //$NON-NLS-1$
            throw new TelephonyServiceException(e);
        }
    }

    /**
     * This method starts the playing of a file from the given seek position.
     *
     * @throws TelephonyServiceException
     */
    public void play(String theFile, long start) throws TelephonyServiceException {
        _fileName = theFile;
        _currentPostion = start;

        // Stop any current playback first.
        stop();

        try {
            if (theFile.indexOf(".wav") != -1) { //$NON-NLS-1$
                playChannel = GIPSChannel.createChannel(true);
                playChannel.startPlayout();
                // The end position is the file duration, so playback runs from start to the end of
                // the file.
                playChannel.playFile(theFile, false, volume_scaling, 1, start, getDuration(theFile));

                // Schedule job that will do cleanup after playback has ended
                stopJob = new StopJob("Stop Job"); // $NON-NLS-1$
                stopJob.schedule(STOP_JOB_SCHEDULE_TIME);
            } else {
                throw new UnsupportedCapabilityException(Errors.unsupported_audio_type);
            }
        } catch (PhoneGridException e) {
            LOGGER.logp(Level.WARNING, CNAME, "play", e.getMessage(), e); //$NON-NLS-1$
            String speaker = getSpeakerDevice();
            dispatchErrorEvent("deviceError", e.getCode(), speaker, NLS.bind(Errors.device_error, speaker)); //$NON-NLS-1$
            stop();
            throw new TelephonyServiceException(e);
        } catch (Throwable e) {
            LOGGER.logp(Level.WARNING, CNAME, "play", e.getMessage(), e); //$NON-NLS-1$
            throw new TelephonyServiceException(e);
        }
    }

    /**
     * This method starts the playing of an audio stream from the given start position
     * to the end of the stream
     *
     * @throws TelephonyServiceException
     */
    public void play(InputStream is, long start) throws TelephonyServiceException {
	// Integer.MAX_VALUE serves as an end position past any stream, and the play call truncates it
	// to int.
	this.play(is, start, Integer.MAX_VALUE);
    }

    /**
     * This method starts the playing of an audio stream from the given start position
     * to the given end position.
     *
     * @throws TelephonyServiceException
     */
    public void play(InputStream is, long start, long end) throws TelephonyServiceException {
        stop();

        try {
            playChannel = GIPSChannel.createChannel(true);
            playChannel.startPlayout();
            // The start and end positions are truncated to int, so long values above
            // Integer.MAX_VALUE wrap.
            playChannel.playFile(is, null, 1, volume_scaling, (int)start, (int)end);

            // Schedule job that will do cleanup after playback has ended
            stopJob = new StopJob("Stop Job"); // $NON-NLS-1$
            stopJob.schedule(STOP_JOB_SCHEDULE_TIME);
        } catch (PhoneGridException e) {
            LOGGER.logp(Level.WARNING, CNAME, "play", e.getMessage(), e); //$NON-NLS-1$
            String speaker = getSpeakerDevice();
            dispatchErrorEvent("deviceError", e.getCode(), speaker, NLS.bind(Errors.device_error, speaker)); //$NON-NLS-1$
            stop();
            throw new TelephonyServiceException(e);
        } catch (Throwable e) {
            LOGGER.logp(Level.WARNING, CNAME, "play", e.getMessage(), e); //$NON-NLS-1$
            throw new TelephonyServiceException(e);
        }
    }

    public void resume() throws TelephonyServiceException {
        // Resume only works for file playback. Stream playback sets no _fileName, so a paused
        // stream cannot be resumed here.
        if (_fileName != null && _paused) {
            play(_fileName, _currentPausePosition);
            // The pause state is reset after play(). play() calls stop(), which already clears
            // both values, so these lines only confirm the reset.
            _currentPausePosition = 0;
            _paused = false;
        }
    }

    public void setCanvas(Canvas canvas) throws TelephonyServiceException {
        throw new UnsupportedCapabilityException(Errors.unsupported_capability);
    }

    public void stop() throws TelephonyServiceException {
        try {
            if (playChannel != null) {
                // The output is stopped before the file here, which is the reverse of the order
                // used in pause() and stopIncomingRing.
                playChannel.stopPlayout();
                playChannel.stopPlayingFile();
                playChannel.destroy();
                playChannel = null;
            }
            // Cancelling the job is harmless when it has already finished. The reference is kept,
            // and the next play replaces it.
            if (stopJob != null) {
                stopJob.cancel();
            }
        } catch (Throwable e) {
            LOGGER.logp(Level.WARNING, CNAME, "stop", e.getMessage(), e); //$NON-NLS-1$
            throw new TelephonyServiceException(e);
        }

        _paused = false;
        _currentPausePosition = 0;
    }

    public long getPosition() throws TelephonyServiceException {
        try {
            if (isPlaying()) {
                int position = playChannel.getPlaybackPosition();
                // The position only moves forward while playing, so a backward report from the
                // channel never rewinds the value that is shown.
                if (position > _currentPostion) {
                    _currentPostion = position;
                }
            } else if (_currentPausePosition != 0) {
                _currentPostion = _currentPausePosition;
            }
        } catch (Throwable e) {
            LOGGER.logp(Level.WARNING, CNAME, "getPosition", e.getMessage(), e); //$NON-NLS-1$
            throw new TelephonyServiceException(e);
        }
        // Clamp to the file duration only when it is known
        if (_fileDuration >= 0 && _currentPostion > _fileDuration) {
            _currentPostion = _fileDuration;
        }
        return _currentPostion;
    }

    public double getVolumeScaling() throws TelephonyServiceException {
        return volume_scaling;
    }

    public void setVolumeScaling(double scaling) throws TelephonyServiceException {
        try {
            volume_scaling = (float) scaling;
            if (playChannel != null && playChannel.isPlayingFile()) {
                playChannel.setFilePlayoutScaling(volume_scaling);
            }
        } catch (Throwable e) {
            LOGGER.logp(Level.WARNING, CNAME, "setVolumeScaling", e.getMessage(), e); //$NON-NLS-1$
            throw new TelephonyServiceException(e);
        }
    }

    /**
     * This job polls periodically for the playing of a file to end and calls
     * the stop() method when the file stops playing.
     *
     */
    class StopJob extends Job {

        public StopJob(String name) {
            super(name);
        }

        /**
         * (non-Javadoc)
         * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
         */
        protected IStatus run(IProgressMonitor monitor) { 
            // When playback has ended, stop() releases the channel. Otherwise the job reschedules
            // itself for the next 100 ms check.
            if (isPlaying() == false) {
                try {
                    stop();
                } catch (TelephonyServiceException e) {
                    LOGGER.logp(Level.WARNING, CNAME, "StopJob", e.getMessage(), e); //$NON-NLS-1$
                }
            } else {
                schedule(STOP_JOB_SCHEDULE_TIME); 
            }
            return Status.OK_STATUS;
        }
    }

    /**
     * MP3 playback is not supported; this method always throws.
     * 
     * @param theFile the mp3 file to play
     * @throws TelephonyServiceException always
     */
    public void playMP3FileLocally(String theFile) throws TelephonyServiceException {
        // TODO mp3 file playing is not yet supported
        throw new UnsupportedCapabilityException(Errors.unsupported_audio_type);
    }

    @Override
    public boolean isVideoSupported() {

        return hasVideo();
    }

    /**
     * Returns whether or not the Audio device(s) can be controlled
     * 
     * @return True if audio is supported, false otherwise.
     */
    public synchronized boolean hasAudio() {

        // The result is computed once and cached. An empty string means no audio, and anything
        // else means audio. Devices that are plugged in later are not detected until audioProps is
        // reset.
        if (audioProps == null) {
	    audioProps = ""; //$NON-NLS-1$
	    boolean checkAudio = OSUtils.platformSupportsAudio();
	    if (checkAudio) {
		List microphones = null;
		List speakers = null;

		try {
		    microphones = getAvailableMicrophoneDevices();
		    speakers = getAvailableSpeakerDevices();
		} catch (Throwable e) {
		    LOGGER.logp(Level.SEVERE, CNAME, "hasAudio", e.getMessage(), e); //$NON-NLS-1$
		    if (microphones == null) {
			microphones = Arrays.asList(new String[] {});
		    }
		    if (speakers == null) {
			speakers = Arrays.asList(new String[] {});
		    }
		}

		// Audio counts as present when at least one microphone or one speaker exists.
		if (microphones.size() <= 0 && speakers.size() <= 0) {
		    String warnMsg =
			NLS.bind(LogMessages.warn_unable_find_required_audio_devices, microphones, speakers);
		    LOGGER.logp(Level.WARNING, CNAME, "hasAudio", warnMsg); //$NON-NLS-1$
		}
		else {
		    StringBuffer audioBuf = new StringBuffer();
		    audioBuf.append("available mic_devs=").append(microphones); //$NON-NLS-1$
		    audioBuf.append(" speaker_devs=").append(speakers); //$NON-NLS-1$
		    audioProps = audioBuf.toString();
		}
	    }
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.logp(Level.FINE, CNAME, "hasAudio", //$NON-NLS-1$
			    new StringBuilder().append("supportedPlatform=").append(checkAudio).append(" audioProps=").append(audioProps).toString()); //$NON-NLS-1$ //$NON-NLS-2$
            }
        
	}
        
        if (audioProps.length() > 0) {
            return true;
        }
        return false;
    }

	/**
	 * Returns whether or not the Video device(s) can be controlled
	 * 
	 * @return True if video is supported, false otherwise.
	 */
	public synchronized boolean hasVideo() {

		// The answer is cached like hasAudio. Both methods are synchronized so that concurrent
		// first calls compute the result only once.
		if (videoProps == null) {
			videoProps = ""; //$NON-NLS-1$
			// On Windows, video also requires DirectDraw from the GIPS video engine.
			// getGipsVideo() is assumed to be non-null here.
			boolean checkVideo = OSUtils.isWin32() ? OSUtils
					.platformSupportsVideo()
					&& GIPSVideoFactory.getGipsVideo().isDirectDrawEnabled()
					: OSUtils.platformSupportsVideo();

			if (checkVideo) {
				VideoProperties vidProps = null;
				List cameras = Collections.EMPTY_LIST;

				try {
					vidProps = getVideoProperties();
					cameras = getAvailableCameraDevices();
				} catch (Throwable e) {
					LOGGER.logp(Level.WARNING, CNAME, "hasVideo", e.getMessage(), e); //$NON-NLS-1$
				}

				// Video is reported only when the video properties loaded. An empty camera list
				// still counts as video.
				if (vidProps != null) {
					StringBuffer videoBuf = new StringBuffer();
					videoBuf.append("available camera_devs=").append(cameras); //$NON-NLS-1$
					videoBuf.append(" vidProps=").append(vidProps); //$NON-NLS-1$
					videoProps = videoBuf.toString();
				}
				else if (LOGGER.isLoggable(Level.FINER)) {
					String warnMsg = NLS.bind(
							LogMessages.warn_unable_find_required_video_devices,
							cameras);
					LOGGER.logp(Level.FINER, CNAME, "hasVideo", warnMsg); //$NON-NLS-1$
				}
			}

			if (LOGGER.isLoggable(Level.FINE)) {
				LOGGER.logp(Level.FINE, CNAME, "hasVideo", //$NON-NLS-1$
						new StringBuilder().append("supportedPlatform=")
								.append(checkVideo).append(" videoProps=")
								.append(videoProps).toString()); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}

		if (videoProps.length() > 0) {
			return true;
		}
        
        return false;
	}
}
