// Stands in for the native voice engine's global settings (sound devices, volumes, alert sounds): one silent device, no audio.
package com.ibm.collaboration.realtime.multimedia.phonegrid.internal.gips;

import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

import com.ibm.collaboration.realtime.multimedia.phonegrid.PhoneGridException;

public class GIPSGeneral {

	/** The one sound device the stand-in offers, for input and output. */
	public static final String NULL_DEVICE = "Default device"; //$NON-NLS-1$

	public static boolean disableMicBoost = false;

	private static boolean soundAlerts = true;
	private static boolean pulseAudio = false;
	private static boolean noiseSuppression, autoGain, echoCancel;
	private static int micVolume = 128;
	private static int speakerVolume = 128;
	private static String deviceIn = NULL_DEVICE, deviceOut = NULL_DEVICE, deviceRing = NULL_DEVICE;
	private static File busy, join, leave, hangUp, calleeRing, callerRing, pause, resume;

	public static String[] getDevicesAudioIn() {
		return new String[] { NULL_DEVICE };
	}

	public static String[] getDevicesAudioOut() {
		return new String[] { NULL_DEVICE };
	}

	public static boolean usingPulseAudio() {
		return pulseAudio;
	}

	public static boolean isSoundAlertsEnabled() {
		return soundAlerts;
	}

	public static void enableSoundAlerts(boolean enable) {
		soundAlerts = enable;
	}

	public static int getMicVolume() {
		return micVolume;
	}

	/** @return 0: done */
	public static int setMicVolume(int volume) {
		micVolume = Math.max(0, Math.min(255, volume));
		return 0;
	}

	public static int getSpeakerVolume() {
		return speakerVolume;
	}

	/** @return 0: done */
	public static int setSpeakerVolume(int volume) {
		speakerVolume = Math.max(0, Math.min(255, volume));
		return 0;
	}

	public static void setMicrophoneBoostEnabled(boolean enable) {
		disableMicBoost = !enable;
	}

	public static String getSoundDeviceIn() {
		return deviceIn;
	}

	public static void setSoundDeviceIn(String device, boolean restart) {
		deviceIn = device;
	}

	public static String getSoundDeviceOut() {
		return deviceOut;
	}

	public static void setSoundDeviceOut(String device, boolean restart) {
		deviceOut = device;
	}

	public static String getSoundDeviceRing() {
		return deviceRing;
	}

	public static void setSoundDeviceRing(String device, boolean restart) {
		deviceRing = device;
	}

	public static File getSoundBusyCall() { return busy; }
	public static void setSoundBusyTone(File f) { busy = f; }
	public static File getSoundJoinCall() { return join; }
	public static void setSoundJoinCall(File f) { join = f; }
	public static File getSoundLeaveCall() { return leave; }
	public static void setSoundLeaveCall(File f) { leave = f; }
	public static File getSoundHangUpCall() { return hangUp; }
	public static void setSoundHangUpCall(File f) { hangUp = f; }
	public static File getSoundCalleeRing() { return calleeRing; }
	public static void setSoundCalleeRing(File f) { calleeRing = f; }
	public static File getSoundCallerRing() { return callerRing; }
	public static void setSoundCallerRing(File f) { callerRing = f; }
	public static File getSoundPauseCall() { return pause; }
	public static void setSoundPauseCall(File f) { pause = f; }
	public static File getSoundResumeCall() { return resume; }
	public static void setSoundResumeCall(File f) { resume = f; }

	/**
	 * The length of a WAV file in milliseconds.
	 */
	public static int getPlaybackFileDuration(String fileName, int format) throws PhoneGridException {
		try {
			AudioFileFormat aff = AudioSystem.getAudioFileFormat(new File(fileName));
			return (int) (aff.getFrameLength() * 1000L / (long) aff.getFormat().getFrameRate());
		} catch (Exception e) {
			throw new PhoneGridException(e);
		}
	}

	/** Starts the engine (the stand-in has no library to load). */
	public static void loadAndInit() {
	}

	public static void destroy() {
	}

	/** Whether sound can be played: the stand-in's silent device always takes it. */
	public static boolean isPlayoutAvailable() {
		return true;
	}

	/** Whether sound can be recorded: the stand-in's silent device always gives silence. */
	public static boolean isRecordingAvailable() {
		return true;
	}

	public static void setNSStatus(boolean enable, int level) {
		noiseSuppression = enable;
	}

	public static void setAGStatus(boolean enable) {
		autoGain = enable;
	}

	public static void setECStatus(boolean enable) {
		echoCancel = enable;
	}

	public static void setSoundDevices(String in, String out, String ring, boolean mute, boolean restart) {
		if (in != null) {
			deviceIn = in;
		}
		if (out != null) {
			deviceOut = out;
		}
		if (ring != null) {
			deviceRing = ring;
		}
	}
}
