/*
 * Declares the full set of operations an audio and video device controller offers on top of
 * VideoChatDeviceController: choosing microphone, speaker, ring, camera and display devices,
 * volume and mute control, ports, codecs, video bit rate, frame rate and resolution, alert sound
 * files, audio and video tests, and local preview. Capability names are plain String constants,
 * and isCapabilitySupported accepts such a name and answers with a boolean. Most operations report
 * failure through the checked TelephonyServiceException; only getSupportedSoundFileTypes,
 * isVideoSupported, getDeviceAddress and isCapabilitySupported are declared without it.
 * AbstractAudioVideoDeviceController in this package implements the interface while extending
 * AbstractDeviceController.
 */
package com.ibm.collaboration.realtime.telephony.internal.device;

import com.ibm.collaboration.realtime.telephony.device.DeviceListener;
import com.ibm.collaboration.realtime.telephony.device.VideoChatDeviceController;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;

import java.util.List;

import org.eclipse.swt.widgets.Canvas;

public interface AudioVideoDeviceController extends VideoChatDeviceController
{
	/**
	 * Capability names for audio device selection and volume; every constant in this interface has
	 * a different string value, so comparing names with equals is enough to tell them apart.
	 */
	public static final String CAPABILITY_MICROPHONE_DEVICE           = "microphoneDevice";
	public static final String CAPABILITY_MICROPHONE_VOLUME           = "microphoneVolume";
	public static final String CAPABILITY_SPEAKER_DEVICE              = "speakerDevice";
	public static final String CAPABILITY_SPEAKER_VOLUME              = "speakerVolume";
	public static final String CAPABILITY_RING_DEVICE                 = "ringDevice";
	
	/**
	 * Reading and writing the audio port are separate capabilities, so a controller can report one
	 * without the other; the video port below is split the same way.
	 */
	public static final String CAPABILITY_GET_AUDIO_PORT              = "getAudioPort";
	public static final String CAPABILITY_SET_AUDIO_PORT              = "setAudioPort";
	
	public static final String CAPABILITY_GET_VIDEO_PORT              = "getVideoPort";
	public static final String CAPABILITY_SET_VIDEO_PORT              = "setVideoPort";
	
	public static final String	CAPABILITY_BIT_RATE				      = "bitRate";
	public static final String	CAPABILITY_FRAME_RATE				  = "frameRate";
	public static final String	CAPABILITY_RESOLUTION				  = "resolution";
	public static final String  CAPABILITY_CAMERA_DEVICE              = "cameraDevice";
	public static final String  CAPABILITY_DISPLAY_DEVICE             = "displayDevice";
	
	public static final String  CAPABILITY_AUDIO_CODEC                = "audioCodec";
	public static final String  CAPABILITY_VIDEO_CODEC                = "videoCodec";
	
	public static final String  CAPABILITY_MUTE_MICROPHONE            = "muteMicrophone";
	public static final String  CAPABILITY_MUTE_SPEAKER               = "muteSpeaker";
	public static final String  CAPABILITY_SHOW_PROPERTIES            = "showProperties";
	public static final String  CAPABILITY_AUDIO_TEST                 = "audioTest";
	public static final String  CAPABILITY_VIDEO_TEST                 = "videoTest";
	public static final String  CAPABILITY_VOICE_DETECTION            = "voiceDetection";
	public static final String  CAPABILITY_MICROPHONE_BOOST           = "microphoneBoost";
	public static final String  CAPABILITY_PLAY_INCOMING_RING         = "playIncomingRing";
	
	/**
	 * One capability per alert sound; the sound file accessors further down cover the same eight
	 * events: ring in, ring out, caller joined, caller left, hang-up, busy, pause and resume.
	 */
	public static final String  CAPABILITY_SOUND_CALLER_JOINED        = "soundCallerJoined";
	public static final String  CAPABILITY_SOUND_CALLER_LEFT          = "soundCallerLeft";
	public static final String  CAPABILITY_SOUND_HANGUP               = "soundHangup";
	public static final String  CAPABILITY_SOUND_BUSY                 = "soundBusy";
	public static final String  CAPABILITY_SOUND_RING_IN              = "soundRingIn";
	public static final String  CAPABILITY_SOUND_RING_OUT             = "soundRingOut";
	public static final String  CAPABILITY_SOUND_RESUME               = "soundResume";
	public static final String  CAPABILITY_SOUND_PAUSE                = "soundPause";
	
	public static final String  CAPABILITY_LOCAL_VIDEO_PREVIEW        = "localVideoPreview";
	
	public static final String	CAPABILITY_DO_NOT_DISTURB             = "doNotDisturb";
	public static final String	CAPABILITY_ALERTS                     = "alerts";
	public static final String	CAPABILITY_FEATURE_ID                 = "featureId";
	/**
	 * The relative volume capabilities are named apart from CAPABILITY_SPEAKER_VOLUME and
	 * CAPABILITY_MICROPHONE_VOLUME, so a controller can report them independently of those.
	 */
	public static final String	CAPABILITY_SET_SPEAKER_VOLUME_RELATIVE     = "setSpeakerVolumeRelative";
	public static final String	CAPABILITY_SET_MICROPHONE_VOLUME_RELATIVE  = "setMicrophoneVolumeRelative";

	/**
	 * Removal is declared here and addListener at the end of the interface; both declare
	 * TelephonyServiceException, so even unregistering a listener can fail.
	 */
	public void removeListener( DeviceListener listener ) throws TelephonyServiceException;
	
	/**
	 * Device lists are raw List, so this interface fixes no element type and callers must cast
	 * each element; setMicrophoneDevice takes the chosen device as a String deviceId.
	 */
	public List		getAvailableMicrophoneDevices() throws TelephonyServiceException;
	public String	getMicrophoneDevice() throws TelephonyServiceException;
	public void		setMicrophoneDevice( String deviceId ) throws TelephonyServiceException;
	public boolean	isMicrophoneMuted() throws TelephonyServiceException;
	public void		muteMicrophone() throws TelephonyServiceException;
	public void		unmuteMicrophone() throws TelephonyServiceException;
	public void		increaseMicrophoneVolume() throws TelephonyServiceException;
	public void		decreaseMicrophoneVolume() throws TelephonyServiceException;
	/**
	 * Volume is a double and no range is stated here, so the accepted values are up to the
	 * implementation; increase and decrease take no step argument.
	 */
	public double	getMicrophoneVolume() throws TelephonyServiceException; 
	public void		setMicrophoneVolume( double volume ) throws TelephonyServiceException;
	public void     setMicrophoneBoostEnabled( boolean boost ) throws TelephonyServiceException;
	public boolean  isMicrophoneBoostEnabled() throws TelephonyServiceException;
	public void     setVoiceActivityDetectionEnabled( boolean vad ) throws TelephonyServiceException;
	public boolean  isVoiceActivityDetectionEnabled() throws TelephonyServiceException;
	/**
	 * The audio test is driven by explicit start and stop calls, with isAudioTestInProgress to
	 * query it between them; the video test further down uses the same start, stop and query trio.
	 */
	public void     startAudioTest() throws TelephonyServiceException;
	public void     stopAudioTest() throws TelephonyServiceException;
	public boolean  isAudioTestInProgress() throws TelephonyServiceException; 
	
	public List		getAvailableSpeakerDevices() throws TelephonyServiceException;
	public String	getSpeakerDevice() throws TelephonyServiceException;
	public void		setSpeakerDevice( String deviceId ) throws TelephonyServiceException;
	public boolean	isSpeakerMuted() throws TelephonyServiceException;
	public void		muteSpeaker() throws TelephonyServiceException;
	public void		unmuteSpeaker() throws TelephonyServiceException;
	public void		increaseSpeakerVolume() throws TelephonyServiceException;
	public void		decreaseSpeakerVolume() throws TelephonyServiceException;
	public double	getSpeakerVolume() throws TelephonyServiceException; 
	public void		setSpeakerVolume( double volume ) throws TelephonyServiceException; 

	
	
	/**
	 * Incoming ring playback is started and stopped by separate calls, and no method here reports
	 * whether the ring is currently playing.
	 */
	public void		playIncomingRing() throws TelephonyServiceException;
	public void		stopIncomingRing() throws TelephonyServiceException;
	
	/**
	 * Ports are passed as Strings rather than numbers, so any parsing or range checking is left to
	 * the implementation.
	 */
	public String	getAudioPort() throws TelephonyServiceException;
	public void		setAudioPort( String audioPort ) throws TelephonyServiceException;
	
	public String	getVideoPort() throws TelephonyServiceException;
	public void		setVideoPort( String videoPort ) throws TelephonyServiceException;
	
	/**
	 * Cameras come back as two raw lists, available and unavailable, and setCameraDevice takes a
	 * name rather than a deviceId.
	 */
	public List                getAvailableCameraDevices() throws TelephonyServiceException;
	public List                getUnavailableCameraDevices() throws TelephonyServiceException;
	public String              getCameraDevice() throws TelephonyServiceException;
	public void                setCameraDevice( String name ) throws TelephonyServiceException;
	
	public List                getAvailableDisplayDevices() throws TelephonyServiceException;
	public String              getDisplayDevice() throws TelephonyServiceException;
	public void                setDisplayDevice( String name ) throws TelephonyServiceException;
	
	public List                getSupportedVideoCodecs() throws TelephonyServiceException;
	public String              getVideoCodec() throws TelephonyServiceException;
	public void                setVideoCodec( String codec ) throws TelephonyServiceException;
	
	public List                getSupportedAudioCodecs() throws TelephonyServiceException;
	public String              getAudioCodec() throws TelephonyServiceException;
	public void                setAudioCodec( String codec ) throws TelephonyServiceException;

	/**
	 * Every sound setter takes a file name String and every sound getter returns one;
	 * getSupportedSoundFileTypes is the only sound method declared without
	 * TelephonyServiceException.
	 */
	public List                getSupportedSoundFileTypes();
	public String              getOutgoingRingSound() throws TelephonyServiceException;
	public void                setOutgoingRingSound( String fileName ) throws TelephonyServiceException;
	public String              getInomingRingSound() throws TelephonyServiceException;
	public void                setIncomingRingSound( String fileName ) throws TelephonyServiceException;
	public String              getCallerJoinedSound() throws TelephonyServiceException;
	public void                setCallerJoinedSound( String fileName ) throws TelephonyServiceException;
	public String              getCallerLeftSound() throws TelephonyServiceException;
	public void                setCallerLeftSound( String fileName ) throws TelephonyServiceException;
	public String              getHangUpSound() throws TelephonyServiceException;
	public void                setHangUpSound( String fileName ) throws TelephonyServiceException;
	public String              getBusySound() throws TelephonyServiceException;
	public void                setBusySound( String fileName ) throws TelephonyServiceException;
	public String              getPauseCallSound() throws TelephonyServiceException;
	public void                setPauseCallSound( String fileName ) throws TelephonyServiceException;
	public String              getResumeCallSound() throws TelephonyServiceException;
	public void                setResumeCallSound( String fileName ) throws TelephonyServiceException;
	public void                showProperties() throws TelephonyServiceException;

	public void                setDoNotDisturb( boolean doNotDisturb ) throws TelephonyServiceException;
	public boolean             isDoNotDisturb() throws TelephonyServiceException;
	
	public void                setAlertSoundsEnabled( boolean enabled ) throws TelephonyServiceException;
	public boolean             isAlertSoundsEnabled() throws TelephonyServiceException;
	
	/**
	 * Features are keyed by a String id and have two forms: a boolean on and off pair here, and
	 * the Object-valued getFeature and setFeature below, whose results callers must cast.
	 */
	public boolean             isFeatureEnabled( String featureId ) throws TelephonyServiceException;
	public void                setFeatureEnabled( String featureId, boolean enabled ) throws TelephonyServiceException;
	
	/**
	 * The preview is given an SWT Canvas, and SWT widgets may only be used from the display thread
	 * that created them.
	 */
	public void               startLocalPreview( Canvas parent ) throws TelephonyServiceException;
	public boolean              isLocalPreviewInProgress() throws TelephonyServiceException;
	public void                 stopLocalPreview() throws TelephonyServiceException;
	public Object               getFeature( String featureId ) throws TelephonyServiceException;
	public void                 setFeature( String featureId, Object value ) throws TelephonyServiceException;
	
	
	/**
	 * isVideoSupported and getDeviceAddress, unlike the video accessors after them, declare no
	 * checked exception.
	 */
	public boolean           isVideoSupported();
	public String            getDeviceAddress();
	public List              getSupportedBitRates() throws TelephonyServiceException;
	public int               getBitRate() throws TelephonyServiceException;
	public void              setBitRate( int rate ) throws TelephonyServiceException;
	public List              getSupportedFrameRates() throws TelephonyServiceException;
	public int               getFrameRate() throws TelephonyServiceException;
	public void              setFrameRate( int rate ) throws TelephonyServiceException;
	public List              getSupportedResolutions() throws TelephonyServiceException;
	/**
	 * Resolutions use the internal VideoResolution, which extends the public one and adds setters,
	 * so an instance passed in or returned stays mutable by whoever holds it.
	 */
	public VideoResolution   getResolution() throws TelephonyServiceException;
	public void              setResolution( VideoResolution resolution ) throws TelephonyServiceException;
	public boolean           isVideoTestInProgress() throws TelephonyServiceException;
	public void              startVideoTest() throws TelephonyServiceException;
	public void              stopVideoTest()  throws TelephonyServiceException;
	public String            getRingDevice() throws TelephonyServiceException;
	public void              setRingDevice( String device) throws TelephonyServiceException;
	/**
	 * Takes a capability name such as the CAPABILITY_ constants above; with no checked exception
	 * declared, it can be called without try and catch around it.
	 */
	public boolean           isCapabilitySupported( String capability );
	
	public void addListener( DeviceListener listener ) throws TelephonyServiceException;


}
