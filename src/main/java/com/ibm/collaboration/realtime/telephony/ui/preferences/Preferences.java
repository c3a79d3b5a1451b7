/*
 * Static access to the telephony UI's preferences in the plugin's preference store. String values
 * read as null when empty, so an empty stored value means none; setters for provider ids store
 * null as empty for the same reason. Per-provider conference settings are stored under
 * "<setting>.<provider id>" keys. A preference counts as editable unless its key plus ".editable"
 * is present and false.
 */
package com.ibm.collaboration.realtime.telephony.ui.preferences;

import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.graphics.Point;

/**
 * The telephony UI's preferences, read and written in the bundle's preference store: sound
 * devices and alerts, video settings, and the conference service settings kept per provider.
 */
public final class Preferences {
	/**
	 * Preference store keys; other code may read or write the same keys directly, so renaming one
	 * loses the stored value.
	 */
	public static final String DEVICE_IN = "deviceIn"; //$NON-NLS-1$
	public static final String DEVICE_OUT = "deviceOut"; //$NON-NLS-1$
	public static final String DEVICE_RING = "deviceRing"; //$NON-NLS-1$
	public static final String CAMERA_DEVICE = "cameraDevice"; //$NON-NLS-1$
	public static final String MIC_BOOST_DISABLED = "mic_boost_disabled"; //$NON-NLS-1$
	public static final String ENABLE_SOUND_ALERTS = "enableSoundAlerts"; //$NON-NLS-1$
	public static final String SOUND_ALERT = "soundAlert"; //$NON-NLS-1$
	public static final String SOUND_CALLEE_RING = "soundCalleeRing"; //$NON-NLS-1$
	public static final String VIDEO_BITRATE = "videoBitrate"; //$NON-NLS-1$
	public static final String VIDEO_PERFORMANCE_LEVEL = "videoPerformanceLevel"; //$NON-NLS-1$
	public static final String VIDEO_STATISTICS = "enableVideoStatistics"; //$NON-NLS-1$
	public static final String VIDEO_CLIENT_AREA_WIDTH = "videoClientAreaWidth"; //$NON-NLS-1$
	public static final String VIDEO_CLIENT_AREA_HEIGHT = "videoClientAreaHeight"; //$NON-NLS-1$
	public static final String PULSE_AUDIO_RESTART = "enablePulseAudioRestartButton"; //$NON-NLS-1$
	public static final String CALL_ACTION_PROVIDER = "callActionProviderId"; //$NON-NLS-1$
	public static final String VIDEO_CALL_ACTION_PROVIDER = "videoCallActionProviderId"; //$NON-NLS-1$
	public static final String CONF_INFO_SYNCHRONIZED = "meetingServerConfInfoSynchronized"; //$NON-NLS-1$
	/** Suffix of the "editable" flag the administrator sets for a preference. */
	public static final String EDITABLE = ".editable"; //$NON-NLS-1$

	private Preferences() {
	}

	/**
	 * The store is looked up on every call, so the plugin must be running before any accessor is
	 * used.
	 */
	private static IPreferenceStore store() {
		return TelephonyUIPlugin.getDefault().getPreferenceStore();
	}

	private static String get(String key) {
		// The preference store returns an empty string for a missing key, so missing and empty
		// both come back as null.
		String value = store().getString(key);
		return value.length() > 0 ? value : null;
	}

	private static boolean isEditable(String key) {
		// An absent flag means editable; a flag "callActionProviderId.editable" set to false locks
		// the call action provider.
		return !store().contains(key + EDITABLE) || store().getBoolean(key + EDITABLE);
	}

	public static String getDeviceIn() {
		return get(DEVICE_IN);
	}

	public static void setDeviceIn(String device) {
		store().setValue(DEVICE_IN, device);
	}

	public static String getDeviceOut() {
		return get(DEVICE_OUT);
	}

	public static void setDeviceOut(String device) {
		store().setValue(DEVICE_OUT, device);
	}

	public static String getDeviceRing() {
		return get(DEVICE_RING);
	}

	public static void setDeviceRing(String device) {
		store().setValue(DEVICE_RING, device);
	}

	public static void setCameraDevice(String device) {
		store().setValue(CAMERA_DEVICE, device);
	}

	public static boolean isMicBoostDisabled() {
		// A missing boolean preference reads as false.
		return store().getBoolean(MIC_BOOST_DISABLED);
	}

	public static void setDisableMicBoost(boolean disabled) {
		store().setValue(MIC_BOOST_DISABLED, disabled);
	}

	public static boolean isEnableSoundAlerts() {
		return store().getBoolean(ENABLE_SOUND_ALERTS);
	}

	public static String getSoundAlert() {
		return get(SOUND_ALERT);
	}

	public static String getSoundCalleeRing() {
		return get(SOUND_CALLEE_RING);
	}

	public static void setVideoBitrate(int bitrate) {
		store().setValue(VIDEO_BITRATE, bitrate);
	}

	public static int getVideoPerformanceLevel() {
		// A missing integer preference reads as 0.
		return store().getInt(VIDEO_PERFORMANCE_LEVEL);
	}

	public static void setVideoPerformanceLevel(int level) {
		store().setValue(VIDEO_PERFORMANCE_LEVEL, level);
	}

	public static boolean getEnableVideoStatistics() {
		return store().getBoolean(VIDEO_STATISTICS);
	}

	/** The size the video window's client area had last, or null. */
	public static Point getPreferredVideoClientAreaSize() {
		int w = store().getInt(VIDEO_CLIENT_AREA_WIDTH);
		int h = store().getInt(VIDEO_CLIENT_AREA_HEIGHT);
		// Both sides must be positive; a missing or zero width or height gives null, so the caller
		// falls back to its own size.
		return w > 0 && h > 0 ? new Point(w, h) : null;
	}

	public static boolean getEnablePulseAudioRestartButton() {
		return store().getBoolean(PULSE_AUDIO_RESTART);
	}

	public static boolean isCallActionProviderEditable() {
		return isEditable(CALL_ACTION_PROVIDER);
	}

	public static boolean isVideoActionProviderEditable() {
		return isEditable(VIDEO_CALL_ACTION_PROVIDER);
	}

	public static String getCallActionProviderId() {
		return get(CALL_ACTION_PROVIDER);
	}

	public static String getVideoCallActionProviderId() {
		return get(VIDEO_CALL_ACTION_PROVIDER);
	}

	/** No id (no choice) is stored empty, as get reads it. */
	public static void setCallActionProviderId(String id) {
		store().setValue(CALL_ACTION_PROVIDER, id != null ? id : ""); //$NON-NLS-1$
	}

	public static void setVideoCallActionProviderId(String id) {
		store().setValue(VIDEO_CALL_ACTION_PROVIDER, id != null ? id : ""); //$NON-NLS-1$
	}

	public static boolean isMeetingServerConfInfoSynchronized() {
		return store().getBoolean(CONF_INFO_SYNCHRONIZED);
	}

	public static void setMeetingServerConfInfoSynchronized(boolean synchronized_) {
		store().setValue(CONF_INFO_SYNCHRONIZED, synchronized_);
	}

	// per provider conference settings: "<setting>.<provider id>"

	public static boolean isCallInInfoEditable(String providerId) {
		// The flag checked here is "callInInfo.<provider id>.editable".
		return isEditable("callInInfo." + providerId); //$NON-NLS-1$
	}

	public static void setCallInInfo(String providerId, String info) {
		store().setValue("callInInfo." + providerId, info); //$NON-NLS-1$
	}

	public static void setClientID(String providerId, String clientId) {
		store().setValue("clientId." + providerId, clientId); //$NON-NLS-1$
	}

	public static void setClientPassword(String providerId, String password) {
		store().setValue("clientPassword." + providerId, password); //$NON-NLS-1$
	}

	public static void setPasscode(String providerId, String passcode) {
		store().setValue("passcode." + providerId, passcode); //$NON-NLS-1$
	}

	/** Sets conference option 1 to 4 of the provider. */
	public static void setOption(int number, String providerId, String value) {
		// The key puts the number before the provider: option 2 of provider p is "option2.p".
		store().setValue("option" + number + "." + providerId, value); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public static void setServiceLocation(String providerId, String location) {
		store().setValue("serviceLocation." + providerId, location); //$NON-NLS-1$
	}
}
