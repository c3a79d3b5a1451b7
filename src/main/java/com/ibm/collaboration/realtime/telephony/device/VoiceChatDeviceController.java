package com.ibm.collaboration.realtime.telephony.device;

import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;

import java.util.List;

/**
 * The VoiceChatDeviceController is the ababstract interface which defines
 * an audio chat device controller.
 *
 */
@Deprecated
public interface VoiceChatDeviceController extends DeviceController
{
	/**
	 * These strings are the keys for isCapabilitySupported on a voice chat controller; the
	 * matching getters and setters are not expected to work when a capability is absent.
	 */
	public static final String CAPABILITY_AUDIO_CODEC = "audioCodec"; // if the audio codec may be get/set	
	/**
	 * Gates isAlertSoundsEnabled and setAlertSoundsEnabled, which correspond to the alert sounds
	 * enabled and disabled events.
	 */
	public static final String CAPABILITY_ALERTS = "alerts"; // if alert sounds may be enabled/disabled

	/**
	 * Gates playIncomingRing and stopIncomingRing, whose activity corresponds to the begin and end
	 * ringing events.
	 */
	public static final String CAPABILITY_PLAY_INCOMING_RING = "playIncomingRing"; // if incoming ringtone may be played
	/**
	 * Gates getRingDevice and setRingDevice. The ring device is chosen independently of the
	 * speaker device.
	 */
	public static final String CAPABILITY_RING_DEVICE = "ringDevice"; // if the ringing device may be changed or queried
	/**
	 * Gates the voice activity detection getter and setter.
	 */
	public static final String CAPABILITY_VOICE_DETECTION = "voiceDetection";
	/**
	 * Gates getMicrophoneDevice, setMicrophoneDevice and getAvailableMicrophoneDevices.
	 */
	public static final String CAPABILITY_MICROPHONE_DEVICE = "microphoneDevice";
	/**
	 * Gates getSpeakerDevice, setSpeakerDevice and getAvailableSpeakerDevices.
	 */
	public static final String CAPABILITY_SPEAKER_DEVICE = "speakerDevice";
	/**
	 * Getting and setting the audio port are separate capabilities, as with the video port.
	 */
	public static final String CAPABILITY_GET_AUDIO_PORT = "getAudioPort";
	/**
	 * Gates setAudioPort; the port can be readable without this capability.
	 */
	public static final String CAPABILITY_SET_AUDIO_PORT = "setAudioPort";
	/**
	 * Gates startAudioTest, stopAudioTest and isAudioTestInProgress.
	 */
	public static final String CAPABILITY_AUDIO_TEST = "audioTest";
	/**
	 * Each sound capability gates the get and set pair for one event sound; this one covers
	 * getBusySound and setBusySound.
	 */
	public static final String CAPABILITY_SOUND_BUSY = "soundBusy";
	/**
	 * Covers the caller joined sound getter and setter.
	 */
	public static final String CAPABILITY_SOUND_CALLER_JOINED = "soundCallerJoined";
	/**
	 * Covers the caller left sound getter and setter.
	 */
	public static final String CAPABILITY_SOUND_CALLER_LEFT = "soundCallerLeft";
	/**
	 * Covers getHangUpSound and setHangUpSound.
	 */
	public static final String CAPABILITY_SOUND_HANGUP = "soundHangup";
	/**
	 * Covers the pause call sound getter and setter.
	 */
	public static final String CAPABILITY_SOUND_PAUSE = "soundPause";
	/**
	 * Covers the resume call sound getter and setter.
	 */
	public static final String CAPABILITY_SOUND_RESUME = "soundResume";
	/**
	 * Covers the incoming ring sound. Its getter is spelled getInomingRingSound while its setter
	 * is setIncomingRingSound, so callers must use each name exactly as declared.
	 */
	public static final String CAPABILITY_SOUND_RING_IN = "soundRingIn";
	/**
	 * Covers getOutgoingRingSound and setOutgoingRingSound.
	 */
	public static final String CAPABILITY_SOUND_RING_OUT = "soundRingOut";

    /**
     * Gets the list of all available microphone devices.
     *
     * @return  The list of all available microphone devices.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public List getAvailableMicrophoneDevices()
        throws TelephonyServiceException;

    /**
     * Gets the microphone device.
     *
     * @return  The microphone device.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public String getMicrophoneDevice()
        throws TelephonyServiceException;

    /**
     * Sets the microphone device.
     *
     * @param  microphoneDevice The microphone device.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public void setMicrophoneDevice(String microphoneDevice)
        throws TelephonyServiceException;

    /**
     * Gets the list of all available speaker devices.
     *
     * @return  The list of all available speaker devices.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public List getAvailableSpeakerDevices()
      throws TelephonyServiceException;

    /**
     * Gets the speaker device.
     *
     * @return  The speaker device.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public String getSpeakerDevice()
      throws TelephonyServiceException;

    /**
     * Sets the speaker device.
     *
     * @param  speakerDevice    The speaker device.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public void setSpeakerDevice(String speakerDevice)
      throws TelephonyServiceException;

    /**
     * Checks if voice detection is enabled.
     *
     * @return  'true' if voice detection is enabled or
     *          'false' if voice detection is not enabled.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public boolean isVoiceActivityDetectionEnabled()
        throws TelephonyServiceException;

    /**
     * Enable or disable voice detection on the session.  While enabled, the
     * primary server should be able to detect when a remote caller talks on the line.
     *
     * @param  enable       'true' to enable voice detection or
     *                      'false' to disable voice detection.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public void setVoiceActivityDetectionEnabled(boolean enable)
        throws TelephonyServiceException;

    /**
     * Checks if alert sounds are enabled.
     *
     * @return  'true' if alert sounds are enabled or
     *          'false' if alert sounds are not enabled.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public boolean isAlertSoundsEnabled()
        throws TelephonyServiceException;

    /**
     * Enables or disables alert sounds.
     *
     * @param  enable       'true' to enable alert sounds or
     *                      'false' to disable alert sounds.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public void setAlertSoundsEnabled(boolean enable)
        throws TelephonyServiceException;

    /**
     * Gets the current audio codec.
     *
     * @return  The current audio codec.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public String getAudioCodec()
        throws TelephonyServiceException;

    /**
     * Sets the current audio codec.
     *
     * @param  audioCodec   The current audio codec.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public void setAudioCodec(String audioCodec)
        throws TelephonyServiceException;

    /**
     * Checks is an audio test is in progress.
     *
     * @return  'true' if an audio test is in progress or
     *          'false' if an audio test is not in progress.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public boolean isAudioTestInProgress()
        throws TelephonyServiceException;

    /**
     * Starts an audio test.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public void startAudioTest()
        throws TelephonyServiceException;

    /**
     * Stops an audio test.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public void stopAudioTest()
        throws TelephonyServiceException;

    /**
     * Gets the initial audio port.
     *
     * @return  The initial audio port.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public String getAudioPort()
        throws TelephonyServiceException;

    /**
     * Sets the initial audio port.
     *
     * @param  audioPort    The initial audio port.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public void setAudioPort(String audioPort)
        throws TelephonyServiceException;

    /**
     * Gets the list of all supported audio codecs.
     *
     * @return  The list of all supported audio codecs.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public List getSupportedAudioCodecs()
      throws TelephonyServiceException;

    /**
     * Gets the list of all supported sound file types.
     *
     * @return  The list of all supported sound file types.
     */
    public List getSupportedSoundFileTypes();
    
    /**
     * Gets the current incoming ring sound.
     * 
     * @return  The current ring sound.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public String getInomingRingSound()
        throws TelephonyServiceException;

    /**
     * Sets the current incoming ring sound.
     *
     * @param  ringSound    The incoming ring sound.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public void setIncomingRingSound(String ringSound)
        throws TelephonyServiceException;
    
    /**
     * Gets the current outgoing ring sound.
     * 
     * @return  The current ring sound.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public String getOutgoingRingSound()
        throws TelephonyServiceException;

    /**
     * Sets the current outgoing sound.
     *
     * @param  outgoingRingSound    The outgoing ring sound.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public void setOutgoingRingSound(String outgoingRingSound)
        throws TelephonyServiceException;

    /**
     * Gets the current busy sound.
     * 
     * @return  The current busy sound.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public String getBusySound()
        throws TelephonyServiceException;

    /**
     * Sets the current busy sound.
     *
     * @param  busySound    The current busy sound.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public void setBusySound(String busySound)
        throws TelephonyServiceException;

    /**
     * Gets the current hang up sound.
     * 
     * @return  The current hang up sound.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public String getHangUpSound()
        throws TelephonyServiceException;

    /**
     * Sets the current hang up sound.
     *
     * @param  hangUpSound    The current hang up sound.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public void setHangUpSound(String hangUpSound)
        throws TelephonyServiceException;


    /**
     * Gets the current pause call sound.
     * 
     * @return  The current pause call sound.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public String getPauseCallSound()
        throws TelephonyServiceException;

    /**
     * Sets the current pause call sound.
     *
     * @param  pauseCallSound    The current pause call sound.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public void setPauseCallSound(String pauseCallSound)
        throws TelephonyServiceException;

    /**
     * Gets the current resume call sound.
     * 
     * @return  The current resume call sound.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public String getResumeCallSound()
        throws TelephonyServiceException;

    /**
     * Sets the current resume call sound.
     *
     * @param  resumeCallSound    The current resume call sound.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public void setResumeCallSound(String resumeCallSound)
        throws TelephonyServiceException;

    /**
     * Gets the current caller joined sound.
     * 
     * @return  The current caller joined sound.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public String getCallerJoinedSound()
        throws TelephonyServiceException;

    /**
     * Sets the current caller joined sound.
     *
     * @param  callerJoinedSound    The current caller joined sound.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public void setCallerJoinedSound(String callerJoinedSound)
        throws TelephonyServiceException;

    /**
     * Gets the current caller left sound.
     * 
     * @return  The current caller left sound.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public String getCallerLeftSound()
        throws TelephonyServiceException;

    /**
     * Sets the current caller left sound.
     *
     * @param  callerLeftSound    The current caller left sound.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public void setCallerLeftSound(String callerLeftSound)
        throws TelephonyServiceException;

    /**
     * Gets the ring device.
     *
     * @return  The ring device.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public String getRingDevice()
        throws TelephonyServiceException;

    /**
     * Sets the ring device.
     *
     * @param  ringDevice   The ring device.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public void setRingDevice(String ringDevice)
        throws TelephonyServiceException;

    /**
    * Plays an incoming ring.
    *
    * @exception TelephonyServiceException
    *                  Thrown if an error occurred while accessing Telephony services.
    */
    public void playIncomingRing()
       throws TelephonyServiceException;

    /**
    * Stops an incoming ring.
    *
    * @exception TelephonyServiceException
    *                  Thrown if an error occurred while accessing Telephony services.
    */
    public void stopIncomingRing()
       throws TelephonyServiceException;
}
