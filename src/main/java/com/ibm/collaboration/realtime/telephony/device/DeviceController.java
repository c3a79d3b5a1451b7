package com.ibm.collaboration.realtime.telephony.device;

import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;

/**
 * DeviceController is the base interface for media devices providing
 * media capabilities to the clients.
 *
 */
@Deprecated
public interface DeviceController extends DeviceNotifier
{
	/**
	 * These capability strings are the keys passed to isCapabilitySupported; the text values, not
	 * the constant names, are what implementations compare, so changing a value breaks any
	 * implementation matching on the old string.
	 */
	public static final String CAPABILITY_FEATURE_ID = "featureId"; // Device capability for featureId property support
	/**
	 * When supported, do not disturb is meant to suppress low-level alerts such as ringing sounds
	 * and popups, as read through isDoNotDisturb and set through setDoNotDisturb.
	 */
	public static final String CAPABILITY_DO_NOT_DISTURB	    = "doNotDisturb"; // if low-level alerts (ringing sounds and popups) should never be shown 
	public static final String CAPABILITY_MICROPHONE_BOOST = "microphoneBoost"; // if mic gain booster is supported
	public static final String CAPABILITY_MICROPHONE_VOLUME = "microphoneVolume"; // if microphone volume is supported
	/**
	 * Relative volume support is what increaseMicrophoneVolume and decreaseMicrophoneVolume rely
	 * on; the absolute setter takes a value from 0.0 (mute) to 1.0 (max).
	 */
	public static final String CAPABILITY_SET_MICROPHONE_VOLUME_RELATIVE = "setMicrophoneVolumeRelative"; // if microphone volume may be set in relative terms
	public static final String CAPABILITY_MUTE_MICROPHONE = "muteMicrophone"; // if microphone muting is supported
	public static final String CAPABILITY_MUTE_SPEAKER = "muteSpeaker"; // if speaker muting is supported
	/**
	 * This capability marks whether the show properties request may be cancelled by the client
	 * once received; showProperties itself throws when it is not supported.
	 */
	public static final String CAPABILITY_SHOW_PROPERTIES = "showProperties"; // if the show properties settings may be cancelled by the client when received
	public static final String CAPABILITY_SPEAKER_VOLUME = "speakerVolume"; // if speaker volume is supported
	/**
	 * Relative speaker volume backs increaseSpeakerVolume and decreaseSpeakerVolume;
	 * setSpeakerVolume uses the same 0.0 to 1.0 range as the microphone.
	 */
	public static final String CAPABILITY_SET_SPEAKER_VOLUME_RELATIVE = "setSpeakerVolumeRelative"; // if speaker volume may be set in relative terms

    // Features
    
    /**
     * Returns true if the particular controller implements the give capability.
     * 
     * @param capability this is the capability you wish to query if support exists
     * @return true if the capability is supported, false otherwise.
     */
    public boolean isCapabilitySupported(String capability);
    /**
     * Gets the feature associated with the given identifier.
     *
     * @param  featureId    The feature identifier.
     *
     * @return  The feature.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public Object getFeature(String featureId)
        throws TelephonyServiceException;

    /**
     * Checks if a feature is enabled.
     *
     * @param  featureId    The feature identifier.
     *
     * @return  'true' if the feature is enabled or
     *          'false' if the feature is not enabled.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public boolean isFeatureEnabled(String featureId)
        throws TelephonyServiceException;

    /**
     * Sets a feature.
     *
     * @param  featureId    The feature identifier.
     * @param  feature      The new feature.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public void setFeature(String featureId, Object feature)
        throws TelephonyServiceException;

    /**
     * Sets whether a feature is enabled.
     *
     * @param  featureId    The feature identifier.
     * @param  enable       'true' to enable the feature or
     *                      'false' to disable the feature.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public void setFeatureEnabled(String featureId, boolean enable)
        throws TelephonyServiceException;

    // DO Not Disturb
    
    /**
     * Returns if do not disturb is currently enabled.
     * 
     * @return true if do not disturb is currently enabled, false otherwise.
     * @exception if call fails, then an exception is thrown
     */
    public boolean isDoNotDisturb() throws TelephonyServiceException;
    
    /**
     * Sets do not disturb state.
     * 
     * @param enable true to enable do not disturb, false to disable it.
     * @exception if call fails, then an exception is thrown.
     */
    public void setDoNotDisturb(boolean enable) throws TelephonyServiceException;
    
     // Microphone
    
    /**
     * Returns if microphone is currently muted.
     * 
     * @return true if the microphone is muted, false otherwise.
     * @exception if call fails, then an exception is thrown
     */
    public boolean isMicrophoneMuted() throws TelephonyServiceException;

    /**
     * Mute the microphone.
     * 
     * @exception if call fails, then an exception is thrown
     * @see #isMicrophoneMuted()
     * @see #unmuteMicrophone()
     */
    public void muteMicrophone() throws TelephonyServiceException;

    /**
     * Unmute the microphone.
     * 
     * @exception if call fails, then an exception is thrown
     */
    public void unmuteMicrophone() throws TelephonyServiceException;
    
    /**
     * Returns if microphone boost is supported.
     * 
     * @return true if the microphone boost is currently enabled, false otherwise.
     */
    public boolean isMicrophoneBoostEnabled() throws TelephonyServiceException;

    // if microphone boost is not supported then an exception is thrown
    
    /**
     * Sets microphone boost mode.
     * 
     * @param enable true to enable microphone boosting, false to disable.
     */
    public void setMicrophoneBoostEnabled(boolean enable) throws TelephonyServiceException;

    /**
     * Returns the volume of the microphone.
     * 
     * @return The current volume range 0.0 (mute) to 1.0 (max)
     */
    public double getMicrophoneVolume() throws TelephonyServiceException;
    
    /**
     * Set the microphone volume.
     * Volume range is 0.0 (mute) to 1.0 (max).
     * @param volume the volume setting to set the microphone to between 0.0 (mute) and 1.0 (max).
     */
    public void setMicrophoneVolume(double volume) throws TelephonyServiceException;
    
    /**
     * Increase the microphone volume.
     */
    public void increaseMicrophoneVolume() throws TelephonyServiceException;
    
    /**
     * Decrease the microphone volume.
     */
    public void decreaseMicrophoneVolume() throws TelephonyServiceException;
    
    // Speaker
    
    /**
     * Returns if speaker is currently muted.
     * 
     * @return true if speaker is muted.
     * @exception if call fails, then an exception is thrown
     */
    public boolean isSpeakerMuted() throws TelephonyServiceException;

    /**
     * Mute the speaker.
     * 
     * @exception if call fails, then an exception is thrown.
     */
    public void muteSpeaker() throws TelephonyServiceException;

    /**
     * Unmute the speaker.
     * 
     * @exception if call fails, then an exception is thrown.
     */
    public void unmuteSpeaker() throws TelephonyServiceException;
    
    /**
     * Returns the volume of the speaker.
     * 
     * @return The current volume range 0.0 (mute) to 1.0 (max)
     */
    public double getSpeakerVolume() throws TelephonyServiceException;
    
    /**
     * Set the speaker volume.
     * Volume range is 0.0 (mute) to 1.0 (max)
     * @param volume the volume setting to set the speaker to between 0.0 (mute) and 1.0 (max).
     */
    public void setSpeakerVolume(double volume) throws TelephonyServiceException;
    
    /**
     * Increase the speaker volume.
     */
    public void increaseSpeakerVolume() throws TelephonyServiceException;
    
    /**
     * Decrease the speaker volume.
     */
    public void decreaseSpeakerVolume() throws TelephonyServiceException;
    
    // General
    
    /**
     * Returns the address of the device.
     * 
     * @return The string address representing the address of this device, this returned address
     *  should include the device number and as well the username associated with the device
     *  if applicable to the telephony service.
     */
    public String getDeviceAddress();

    /**
     * Shows the operating system properties dialogs for the device, this method
     * will subclass implementations will need to do things differently but the common
     * behavior is show a dialog box containing properties for the device.
     * 
     * If this method is not supported, an exception is thrown.
     * @exception if call fails, then an exception is thrown
     */
    public void showProperties() throws TelephonyServiceException;
}
