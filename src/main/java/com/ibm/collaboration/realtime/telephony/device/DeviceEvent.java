package com.ibm.collaboration.realtime.telephony.device;

import com.ibm.collaboration.realtime.telephony.event.TelephonyEvent;

/**
 * DeviceEvent is the interface which defines a telephony 
 * device event.
 *
 */
public interface DeviceEvent extends TelephonyEvent
{
    /* VoiceChatDeviceController Events */

    /**
     * Indicates the microphone device has changed.
     */
    @Deprecated
    public static final String EVENT_MICROPHONE_DEVICE_CHANGED = "microphoneDeviceChanged";

    /**
     * Indicates the speaker device has changed.
     */
    @Deprecated
    public static final String EVENT_SPEAKER_DEVICE_CHANGED = "speakerDeviceChanged";

    /**
     * Indicates the audio port has changed.
     */
    @Deprecated
    public static final String EVENT_AUDIO_PORT_CHANGED = "audioPortChanged";

    /**
     * Indicates the ring device has changed.
     */
    @Deprecated
    public static final String EVENT_RING_DEVICE_CHANGED = "ringDeviceChanged";

    /**
     * Indicates voice detection was enabled.
     */
    @Deprecated
    public static final String EVENT_VOICE_DETECTION_ENABLED = "voiceDetectionEnabled";

    /**
     * Indicates voice detection was disabled.
     */
    @Deprecated
    public static final String EVENT_VOICE_DETECTION_DISABLED = "voiceDetectionDisabled";

    /**
     * Indicates alert sounds were enabled.
     */
    @Deprecated
    public static final String EVENT_ALERT_SOUNDS_ENABLED = "alertSoundsEnabled";

    /**
     * Indicates alert sounds were disabled.
     */
    @Deprecated
    public static final String EVENT_ALERT_SOUNDS_DISABLED = "alertSoundsDisabled";

    /**
     * Indicates testing audio has begun.
     */
    @Deprecated
    public static final String EVENT_BEGIN_AUDIO_TEST = "beginAudioTest";

    /**
     * Indicates testing audio has ended.
     */
    @Deprecated
    public static final String EVENT_END_AUDIO_TEST = "endAudioTest"; 
    
    /**
     * Indicates playing an incoming call ringer
     */
    @Deprecated
    public static final String EVENT_END_RINGING = "endRinging";
    /**
     * Event type for the start of an incoming call ringer; it pairs with EVENT_END_RINGING, whose
     * doc text above describes playing the ringer.
     */
    @Deprecated
    public static final String EVENT_BEGIN_RINGING = "beginRinging";

    /* PhoneDeviceController Events */
    /**
     * Indicates a phone device event.
     */
    @Deprecated
    public static final String EVENT_PHONE_DEVICE_CHANGED = "phoneDeviceChanged";

    /**
     * Indicates a the message waiting status has been enabled.
     */
    @Deprecated
    public static final String EVENT_MESSAGE_WAITING_ENABLED = "messageWaitingEnabled";

    /**
     * Indicates a the message waiting status has been disabled.
     */
    @Deprecated
    public static final String EVENT_MESSAGE_WAITING_DISABLED = "messageWaitingDisabled";
    
    /**
     * Indicates a the do not disturb status has been enabled.
     */
    @Deprecated
    public static final String EVENT_DO_NOT_DISTURB_ENABLED = "doNotDisturbEnabled";
    
    /**
     * Indicates a the do not disturb status has been disabled.
     */
    @Deprecated
    public static final String EVENT_DO_NOT_DISTURB_DISABLED = "doNotDisturbDisabled";
    
    /**
     * Indicates a the call forwarding status has changed.
     */
    @Deprecated
    public static final String EVENT_CALL_FORWARDING_CHANGED = "callForwardingChanged";

    /* VideoDeviceController Events */
    
    /**
     * Indicates the local video preview video test has started
     */
    @Deprecated
    public static final String EVENT_BEGIN_LOCAL_VIDEO_PREVIEW = "beginLocalVideoPreview";

    /**
     * Indicates the local video preview video test has ended
     */
    @Deprecated
    public static final String EVENT_END_LOCAL_VIDEO_PREVIEW = "endLocalVideoPreview";
    
    /**
     * Indicates the microphone boost has been enabled
     */
    @Deprecated
    public static final String EVENT_MICROPHONE_BOOST_ENABLED = "microphoneBoostEnabled";
    
    /**
     * Indicates the microphone boost has been disabled
     */
    @Deprecated
    public static final String EVENT_MICROPHONE_BOOST_DISABLED = "microphoneBoostDisabled";
    
    /**
     * Indicates a camera device event.
     */
    @Deprecated
    public static final String EVENT_CAMERA_DEVICE_CHANGED = "cameraDeviceChanged";

    /**
     * Indicates a video codec event.
     */
    @Deprecated
    public static final String EVENT_VIDEO_CODEC_CHANGED = "videoCodecChanged";

    /**
     * Indicates a display device event.
     */
    @Deprecated
    public static final String EVENT_DISPLAY_DEVICE_CHANGED = "displayDeviceChanged";

    /**
     * Indicates a video bit rate event.
     */
    @Deprecated
    public static final String EVENT_VIDEO_BIT_RATE_CHANGED = "videoBitRateChanged";

    /**
     * Indicates a video frame rate event.
     */
    @Deprecated
    public static final String EVENT_VIDEO_FRAME_RATE_CHANGED = "videoFrameRateChanged";

    /**
     * Indicates a video resolution event.
     */
    @Deprecated
    public static final String EVENT_VIDEO_RESOLUTION_CHANGED = "videoResolutionChanged";

    /**
     * Indicates testing video has begun.
     */
    @Deprecated
    public static final String EVENT_BEGIN_VIDEO_TEST = "beginVideoTest";

    /**
     * Indicates testing video has ended.
     */
    @Deprecated
    public static final String EVENT_END_VIDEO_TEST = "endVideoTest";

    /**
     * Indicates a new camera device has been connected
     */
    @Deprecated
    public static final String EVENT_CAMERA_CONNECTED = "cameraConnected";
    
    /**
     * Indicates a camera device has been disconnected.
     */
    @Deprecated
    public static final String EVENT_CAMERA_DISCONNECTED = "cameraDisconnected";
    
	/**
	 * Indicates a media session video port has changed
	 */
	@Deprecated
	public static final String EVENT_VIDEO_PORT_CHANGED = "videoPortChanged";

	/*
	 * Show properties events
	 */
    @Deprecated
    public static final String EVENT_BEGIN_SHOW_PROPERTIES = "beginShowProperties";
    /**
     * Begin and end show properties events bracket the properties dialog opened by
     * DeviceController.showProperties.
     */
    @Deprecated
    public static final String EVENT_END_SHOW_PROPERTIES = "endShowProperties";
    
    /* Device level events */
    
    /**
     * Indicates the device connected.
     */
    public static final String EVENT_DEVICE_CONNECTED = "deviceConnected";

    /**
     * Indicates the device disconnected.
     */
    public static final String EVENT_DEVICE_DISCONNECTED = "deviceDisconnected";

    /**
     * Indicates a device error.
     */
    public static final String EVENT_DEVICE_ERROR = "deviceError";
    
    /**
     * Audio device events
     */
    public static final String EVENT_HEADSET_HOLD_PRESSED = "headsetHoldPressed";
    /**
     * The headset button events carry no state of their own; each one reports a single press, so a
     * listener decides what action follows.
     */
    public static final String EVENT_HEADSET_TALK_PRESSED = "headsetTalkPressed";
    /**
     * The volume up and down presses are separate event types from EVENT_SPEAKER_VOLUME_CHANGED,
     * which reports the resulting level change.
     */
    public static final String EVENT_HEADSET_VOLUME_UP_PRESSED = "headsetVolumeUpPressed";
    /**
     * Sent once for each press of the headset volume down button.
     */
    public static final String EVENT_HEADSET_VOLUME_DOWN_PRESSED = "headsetVolumeDownPressed";
    /**
     * The mute press is distinct from EVENT_MICROPHONE_MUTED and EVENT_MICROPHONE_UNMUTED, which
     * report the resulting state.
     */
    public static final String EVENT_HEADSET_MUTE_PRESSED = "headsetMutePressed";
    
    /**
     * Generic device events
     */
    public static final String EVENT_FEATURE_CHANGED = "featureChanged";
    /**
     * The feature events identify which feature changed through getFeatureId on the event,
     * matching the identifiers used by DeviceController.getFeature and setFeatureEnabled.
     */
    public static final String EVENT_FEATURE_ENABLED = "featureEnabled";
    /**
     * Sent when a feature identified by getFeatureId is switched off, the counterpart of
     * EVENT_FEATURE_ENABLED.
     */
    public static final String EVENT_FEATURE_DISABLED = "featureDisabled";
    
    /**
     * Muted and unmuted are reported as two separate event types rather than one changed event
     * carrying a flag.
     */
    public static final String EVENT_MICROPHONE_MUTED = "microphoneMuted";
    /**
     * Pairs with EVENT_MICROPHONE_MUTED; a listener keeping mute state should watch both.
     */
    public static final String EVENT_MICROPHONE_UNMUTED = "microphoneUnmuted";
    
    /**
     * Reports a microphone level change, whether made through the absolute setter or the relative
     * increase and decrease methods.
     */
    public static final String EVENT_MICROPHONE_VOLUME_CHANGED = "microphoneVolumeChanged";
    
    /**
     * Speaker mute state follows the same two-event pattern as the microphone.
     */
    public static final String EVENT_SPEAKER_MUTED = "speakerMuted";
    /**
     * Pairs with EVENT_SPEAKER_MUTED.
     */
    public static final String EVENT_SPEAKER_UNMUTED = "speakerUnmuted";
    /**
     * Reports a speaker level change in the same way as EVENT_MICROPHONE_VOLUME_CHANGED does for
     * the microphone.
     */
    public static final String EVENT_SPEAKER_VOLUME_CHANGED = "speakerVolumeChanged";
    
    /**
     * Gets the device name.
     *
     * @return  The device name.
     */
    public String getDeviceName();

    /**
     * Sets the device name.
     *
     * @param  deviceName   The device name.
     */
    public void setDeviceName(String deviceName);

    /**
     * Gets the feature identifier.
     *
     * @return  The feature identifier.
     */
    public String getFeatureId();

    /**
     * Sets the feature identifier
     *
     * @param  featureId      The feature identifier.
     */
    public void setFeatureId(String featureId);
}
