/*
 * Gives one call its own device-controller object by wrapping a shared SoftphoneDeviceController
 * together with that call's CallId. Every public method forwards straight to the shared controller
 * with the same arguments and returns its result unchanged, and exceptions pass through because
 * nothing is caught. Only four read paths add the stored CallId: bit rate, frame rate, resolution
 * and supported bit rates. Those are therefore the only calls whose delegate call differs from one
 * wrapper to another. Everything else is read and written on the shared controller itself,
 * including listeners, volumes, mute state, device choice and media playback.
 */
package com.ibm.collaboration.realtime.telephony.softphone.service;

import com.ibm.collaboration.realtime.multimedia.video.gips.VideoProperties;
import com.ibm.collaboration.realtime.telephony.device.CallForwardingOptions;
import com.ibm.collaboration.realtime.telephony.device.DeviceEvent;
import com.ibm.collaboration.realtime.telephony.device.DeviceListener;
import com.ibm.collaboration.realtime.telephony.device.MediaPlayer;
import com.ibm.collaboration.realtime.telephony.device.PhoneDeviceController;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.internal.device.AbstractAudioVideoDeviceController;
import com.ibm.collaboration.realtime.telephony.internal.device.VideoResolution;
import com.ibm.collaboration.realtime.telephony.internal.service.CallId;

import java.io.InputStream;
import java.util.List;

import org.eclipse.swt.widgets.Canvas;

/**
 * Implements both the phone-device and media-player contracts by delegation, so one instance can
 * be handed to code that expects either interface; it keeps no state beyond its two final fields.
 */
public class SoftphoneCallDeviceController extends AbstractAudioVideoDeviceController
		implements PhoneDeviceController, MediaPlayer {
	/**
	 * Call this wrapper is bound to for its whole life; only getBitRate, getFrameRate,
	 * getResolution and getSupportedBitRates pass it to the shared controller, and nothing else
	 * reads it.
	 */
	private final CallId _callId;
	/**
	 * Shared controller that receives every call; since this class stores nothing else, any device
	 * setting read or changed here is the one this controller holds, so a change made through one
	 * wrapper is what another wrapper over the same controller reads.
	 */
	private final SoftphoneDeviceController _deviceController;

	/**
	 * Package-private, so only classes in this package can bind a call to a controller; neither
	 * argument is checked, so a null controller surfaces as a NullPointerException on the first
	 * forwarded call rather than here.
	 */
	SoftphoneCallDeviceController(CallId callId, SoftphoneDeviceController deviceController) {
		_callId = callId;
		_deviceController = deviceController;
	}

	/**
	 * Registers the listener on the shared controller, not on this call, so it is not tied to
	 * _callId; nothing in this class removes it again except removeListener with the same
	 * listener.
	 */
	public void addListener(DeviceListener listener) throws TelephonyServiceException {
		_deviceController.addListener(listener);
	}

	public void decreaseMicrophoneVolume() throws TelephonyServiceException {
		_deviceController.decreaseMicrophoneVolume();
	}

	public void decreaseSpeakerVolume() throws TelephonyServiceException {
		_deviceController.decreaseSpeakerVolume();
	}

	/**
	 * Passes the event on as given; nothing attaches _callId, so the event carries only whatever
	 * call information it already had.
	 */
	public void dispatchEvent(DeviceEvent event) throws TelephonyServiceException {
		_deviceController.dispatchEvent(event);
	}

	public String getAudioCodec() throws TelephonyServiceException {
		return _deviceController.getAudioCodec();
	}

	public String getAudioPort() throws TelephonyServiceException {
		return _deviceController.getAudioPort();
	}

	public List getAvailableCameraDevices() throws TelephonyServiceException {
		return _deviceController.getAvailableCameraDevices();
	}

	public List getAvailableDisplayDevices() throws TelephonyServiceException {
		return _deviceController.getAvailableDisplayDevices();
	}

	public List getAvailableMicrophoneDevices() throws TelephonyServiceException {
		return _deviceController.getAvailableMicrophoneDevices();
	}

	public List getAvailablePhoneDevices() throws TelephonyServiceException {
		return _deviceController.getAvailablePhoneDevices();
	}

	public List getAvailableSpeakerDevices() throws TelephonyServiceException {
		return _deviceController.getAvailableSpeakerDevices();
	}

	/**
	 * Reads this call's bit rate by handing _callId to the shared controller; setBitRate below
	 * does not pass it, so reads are per call while the write goes to the controller as a whole.
	 */
	public int getBitRate() throws TelephonyServiceException {
		return _deviceController.getBitRate(_callId);
	}

	public String getBusySound() throws TelephonyServiceException {
		return _deviceController.getBusySound();
	}

	public String getCallerJoinedSound() throws TelephonyServiceException {
		return _deviceController.getCallerJoinedSound();
	}

	public String getCallerLeftSound() throws TelephonyServiceException {
		return _deviceController.getCallerLeftSound();
	}

	public CallForwardingOptions getCallForwardingOptions() throws TelephonyServiceException {
		return _deviceController.getCallForwardingOptions();
	}

	public String getCameraDevice() throws TelephonyServiceException {
		return _deviceController.getCameraDevice();
	}

	public Canvas getCanvas() {
		return _deviceController.getCanvas();
	}

	public String getDeviceAddress() {
		return _deviceController.getDeviceAddress();
	}

	public String getDisplayDevice() throws TelephonyServiceException {
		return _deviceController.getDisplayDevice();
	}

	/**
	 * Two overloads: without arguments the shared controller decides which media to measure, and
	 * with a file name the file is named explicitly; neither passes _callId.
	 */
	public long getDuration() throws TelephonyServiceException {
		return _deviceController.getDuration();
	}

	public long getDuration(String fileName) throws TelephonyServiceException {
		return _deviceController.getDuration(fileName);
	}

	public Object getFeature(String name) throws TelephonyServiceException {
		return _deviceController.getFeature(name);
	}

	public String getFileName() {
		return _deviceController.getFileName();
	}

	/**
	 * Frame rate for this call, looked up through _callId, whereas getSupportedFrameRates and
	 * setFrameRate work on the controller without it.
	 */
	public int getFrameRate() throws TelephonyServiceException {
		return _deviceController.getFrameRate(_callId);
	}

	public String getHangUpSound() throws TelephonyServiceException {
		return _deviceController.getHangUpSound();
	}

	public String getInomingRingSound() throws TelephonyServiceException {
		return _deviceController.getInomingRingSound();
	}

	public String getMicrophoneDevice() throws TelephonyServiceException {
		return _deviceController.getMicrophoneDevice();
	}

	public double getMicrophoneVolume() throws TelephonyServiceException {
		return _deviceController.getMicrophoneVolume();
	}

	public String getOutgoingRingSound() throws TelephonyServiceException {
		return _deviceController.getOutgoingRingSound();
	}

	public String getPauseCallSound() throws TelephonyServiceException {
		return _deviceController.getPauseCallSound();
	}

	public String getPhoneDevice() throws TelephonyServiceException {
		return _deviceController.getPhoneDevice();
	}

	public long getPosition() throws TelephonyServiceException {
		return _deviceController.getPosition();
	}

	/**
	 * Returns the internal VideoResolution type for this call; a value obtained here can be passed
	 * straight back to the setResolution overload that takes the same internal type.
	 */
	public VideoResolution getResolution() throws TelephonyServiceException {
		return _deviceController.getResolution(_callId);
	}

	public String getResumeCallSound() throws TelephonyServiceException {
		return _deviceController.getResumeCallSound();
	}

	public String getRingDevice() throws TelephonyServiceException {
		return _deviceController.getRingDevice();
	}

	public String getSpeakerDevice() throws TelephonyServiceException {
		return _deviceController.getSpeakerDevice();
	}

	public double getSpeakerVolume() throws TelephonyServiceException {
		return _deviceController.getSpeakerVolume();
	}

	public List getSupportedAudioCodecs() throws TelephonyServiceException {
		return _deviceController.getSupportedAudioCodecs();
	}

	public List getSupportedAudioFileTypes() throws TelephonyServiceException {
		return _deviceController.getSupportedAudioFileTypes();
	}

	/**
	 * Supported bit rates are looked up per call, unlike the supported frame rates and resolutions
	 * just below, which the shared controller answers without a call id.
	 */
	public List getSupportedBitRates() throws TelephonyServiceException {
		return _deviceController.getSupportedBitRates(_callId);
	}

	public List getSupportedFileTypes() throws TelephonyServiceException {
		return _deviceController.getSupportedFileTypes();
	}

	public List getSupportedFrameRates() throws TelephonyServiceException {
		return _deviceController.getSupportedFrameRates();
	}

	public List getSupportedResolutions() throws TelephonyServiceException {
		return _deviceController.getSupportedResolutions();
	}

	public List getSupportedSoundFileTypes() {
		return _deviceController.getSupportedSoundFileTypes();
	}

	public List getSupportedVideoCodecs() throws TelephonyServiceException {
		return _deviceController.getSupportedVideoCodecs();
	}

	public List getSupportedVideoFileTypes() throws TelephonyServiceException {
		return _deviceController.getSupportedVideoFileTypes();
	}

	public List getUnavailableCameraDevices() throws TelephonyServiceException {
		return _deviceController.getUnavailableCameraDevices();
	}

	public String getVideoCodec() throws TelephonyServiceException {
		return _deviceController.getVideoCodec();
	}

	public String getVideoPort() throws TelephonyServiceException {
		return _deviceController.getVideoPort();
	}

	public VideoProperties getVideoProperties() throws TelephonyServiceException {
		return _deviceController.getVideoProperties();
	}

	public double getVolumeScaling() throws TelephonyServiceException {
		return _deviceController.getVolumeScaling();
	}

	public boolean hasAudio() {
		return _deviceController.hasAudio();
	}

	public boolean hasVideo() {
		return _deviceController.hasVideo();
	}

	public void increaseMicrophoneVolume() throws TelephonyServiceException {
		_deviceController.increaseMicrophoneVolume();
	}

	public void increaseSpeakerVolume() throws TelephonyServiceException {
		_deviceController.increaseSpeakerVolume();
	}

	public boolean isAlertSoundsEnabled() throws TelephonyServiceException {
		return _deviceController.isAlertSoundsEnabled();
	}

	public boolean isAudioTestInProgress() throws TelephonyServiceException {
		return _deviceController.isAudioTestInProgress();
	}

	public boolean isCallForwardingEnabled() throws TelephonyServiceException {
		return _deviceController.isCallForwardingEnabled();
	}

	public boolean isCapabilitySupported(String deviceCapability) {
		return _deviceController.isCapabilitySupported(deviceCapability);
	}

	public boolean isDoNotDisturb() throws TelephonyServiceException {
		return _deviceController.isDoNotDisturb();
	}

	public boolean isFeatureEnabled(String name) throws TelephonyServiceException {
		return _deviceController.isFeatureEnabled(name);
	}

	public boolean isLocalPreviewInProgress() throws TelephonyServiceException {
		return _deviceController.isLocalPreviewInProgress();
	}

	public boolean isMessageWaiting() throws TelephonyServiceException {
		return _deviceController.isMessageWaiting();
	}

	public boolean isMicrophoneBoostEnabled() throws TelephonyServiceException {
		return _deviceController.isMicrophoneBoostEnabled();
	}

	public boolean isMicrophoneMuted() throws TelephonyServiceException {
		return _deviceController.isMicrophoneMuted();
	}

	/**
	 * Playback state comes from the shared controller, so a clip started through any wrapper over
	 * it is reported here as well.
	 */
	public boolean isPaused() {
		return _deviceController.isPaused();
	}

	public boolean isPlaying() {
		return _deviceController.isPlaying();
	}

	public boolean isSpeakerMuted() throws TelephonyServiceException {
		return _deviceController.isSpeakerMuted();
	}

	public boolean isVideoSupported() {
		return _deviceController.isVideoSupported();
	}

	public boolean isVideoTestInProgress() throws TelephonyServiceException {
		return _deviceController.isVideoTestInProgress();
	}

	public boolean isVoiceActivityDetectionEnabled() throws TelephonyServiceException {
		return _deviceController.isVoiceActivityDetectionEnabled();
	}

	public void muteMicrophone() throws TelephonyServiceException {
		_deviceController.muteMicrophone();
	}

	public void muteSpeaker() throws TelephonyServiceException {
		_deviceController.muteSpeaker();
	}

	public void pause() throws TelephonyServiceException {
		_deviceController.pause();
	}

	/**
	 * The five play overloads forward their arguments unchanged; no offset or duration is checked
	 * here, so a negative or oversized value reaches the shared controller as given, and this
	 * class neither reads nor closes the stream.
	 */
	public void play(InputStream inputStream, long offsetTime, long duration)
			throws TelephonyServiceException {
		_deviceController.play(inputStream, offsetTime, duration);
	}

	public void play(InputStream inputStream, long duration)
			throws TelephonyServiceException {
		_deviceController.play(inputStream, duration);
	}

	public void play(InputStream inputStream) throws TelephonyServiceException {
		_deviceController.play(inputStream);
	}

	public void play(String fileName, long duration)
			throws TelephonyServiceException {
		_deviceController.play(fileName, duration);
	}

	public void play(String fileName) throws TelephonyServiceException {
		_deviceController.play(fileName);
	}

	/**
	 * Starts the incoming ring on the shared controller; stopIncomingRing is the matching call,
	 * and neither is tied to this call's id.
	 */
	public void playIncomingRing() throws TelephonyServiceException {
		_deviceController.playIncomingRing();
	}

	public void playMP3FileLocally(String fileName)
			throws TelephonyServiceException {
		_deviceController.playMP3FileLocally(fileName);
	}

	public void removeListener(DeviceListener deviceListener)
			throws TelephonyServiceException {
		_deviceController.removeListener(deviceListener);
	}

	public void resume() throws TelephonyServiceException {
		_deviceController.resume();
	}

	public void setAlertSoundsEnabled(boolean alertSoundsEnabled)
			throws TelephonyServiceException {
		_deviceController.setAlertSoundsEnabled(alertSoundsEnabled);
	}

	public void setAudioCodec(String audioCodec) throws TelephonyServiceException {
		_deviceController.setAudioCodec(audioCodec);
	}

	public void setAudioPort(String audioPort) throws TelephonyServiceException {
		_deviceController.setAudioPort(audioPort);
	}

	/**
	 * Writes the bit rate without _callId, so the shared controller alone decides which call it
	 * applies to; getBitRate on this wrapper reads back the per-call value.
	 */
	public void setBitRate(int bitRate) throws TelephonyServiceException {
		_deviceController.setBitRate(bitRate);
	}

	public void setBusySound(String busySound) throws TelephonyServiceException {
		_deviceController.setBusySound(busySound);
	}

	public void setCallerJoinedSound(String callerJoinedSound)
			throws TelephonyServiceException {
		_deviceController.setCallerJoinedSound(callerJoinedSound);
	}

	public void setCallerLeftSound(String callerLeftSound)
			throws TelephonyServiceException {
		_deviceController.setCallerLeftSound(callerLeftSound);
	}

	public void setCallForwardingEnabled(boolean enabled)
			throws TelephonyServiceException {
		_deviceController.setCallForwardingEnabled(enabled);
	}

	public void setCallForwardingOptions(CallForwardingOptions options)
			throws TelephonyServiceException {
		_deviceController.setCallForwardingOptions(options);
	}

	public void setCameraDevice(String cameraDevice)
			throws TelephonyServiceException {
		_deviceController.setCameraDevice(cameraDevice);
	}

	public void setCanvas(Canvas canvas) throws TelephonyServiceException {
		_deviceController.setCanvas(canvas);
	}

	public void setDeviceAddress(String deviceAddress) {
		_deviceController.setDeviceAddress(deviceAddress);
	}

	public void setDisplayDevice(String displayDevice)
			throws TelephonyServiceException {
		_deviceController.setDisplayDevice(displayDevice);
	}

	public void setDoNotDisturb(boolean doNotDisturb)
			throws TelephonyServiceException {
		_deviceController.setDoNotDisturb(doNotDisturb);
	}

	public void setFeature(String name, Object value)
			throws TelephonyServiceException {
		_deviceController.setFeature(name, value);
	}

	public void setFeatureEnabled(String name, boolean enabled)
			throws TelephonyServiceException {
		_deviceController.setFeatureEnabled(name, enabled);
	}

	/**
	 * Same split as setBitRate: the write carries no call id, while getFrameRate reads through
	 * _callId.
	 */
	public void setFrameRate(int frameRate) throws TelephonyServiceException {
		_deviceController.setFrameRate(frameRate);
	}

	public void setHangUpSound(String hangUpSound)
			throws TelephonyServiceException {
		_deviceController.setHangUpSound(hangUpSound);
	}

	public void setIncomingRingSound(String incomingRingSound)
			throws TelephonyServiceException {
		_deviceController.setIncomingRingSound(incomingRingSound);
	}

	public void setMessageWaiting(boolean messageWaiting)
			throws TelephonyServiceException {
		_deviceController.setMessageWaiting(messageWaiting);
	}

	public void setMicrophoneBoostEnabled(boolean enabled)
			throws TelephonyServiceException {
		_deviceController.setMicrophoneBoostEnabled(enabled);
	}

	public void setMicrophoneDevice(String microphoneDevice)
			throws TelephonyServiceException {
		_deviceController.setMicrophoneDevice(microphoneDevice);
	}

	public void setMicrophoneVolume(double micVolume)
			throws TelephonyServiceException {
		_deviceController.setMicrophoneVolume(micVolume);
	}

	public void setOutgoingRingSound(String outgoingRingSound)
			throws TelephonyServiceException {
		_deviceController.setOutgoingRingSound(outgoingRingSound);
	}

	public void setPauseCallSound(String pauseCallSound)
			throws TelephonyServiceException {
		_deviceController.setPauseCallSound(pauseCallSound);
	}

	public void setPhoneDevice(String phoneDevice)
			throws TelephonyServiceException {
		_deviceController.setPhoneDevice(phoneDevice);
	}

	/**
	 * Overload taking the public device-package VideoResolution; Java picks between this and the
	 * next overload by the argument's declared type, and each forwards with that same static type,
	 * so the overload choice is repeated on the shared controller.
	 */
	public void setResolution(
			com.ibm.collaboration.realtime.telephony.device.VideoResolution resolution)
			throws TelephonyServiceException {
		_deviceController.setResolution(resolution);
	}

	/**
	 * Internal VideoResolution overload; like setBitRate it carries no call id, even though
	 * getResolution reads per call.
	 */
	public void setResolution(VideoResolution resolution) throws TelephonyServiceException {
		_deviceController.setResolution(resolution);
	}

	public void setResumeCallSound(String resumeCallSound)
			throws TelephonyServiceException {
		_deviceController.setResumeCallSound(resumeCallSound);
	}

	public void setRingDevice(String ringDevice)
			throws TelephonyServiceException {
		_deviceController.setRingDevice(ringDevice);
	}

	public void setSpeakerDevice(String speakerDevice)
			throws TelephonyServiceException {
		_deviceController.setSpeakerDevice(speakerDevice);
	}

	public void setSpeakerVolume(double speakerVolume)
			throws TelephonyServiceException {
		_deviceController.setSpeakerVolume(speakerVolume);
	}

	public void setVideoCodec(String videoCodec) throws TelephonyServiceException {
		_deviceController.setVideoCodec(videoCodec);
	}

	public void setVideoPort(String videoPort) throws TelephonyServiceException {
		_deviceController.setVideoPort(videoPort);
	}

	public void setVoiceActivityDetectionEnabled(boolean enabled)
			throws TelephonyServiceException {
		_deviceController.setVoiceActivityDetectionEnabled(enabled);
	}

	public void setVolumeScaling(double volumeScalingFactor)
			throws TelephonyServiceException {
		_deviceController.setVolumeScaling(volumeScalingFactor);
	}

	public void showProperties() throws TelephonyServiceException {
		_deviceController.showProperties();
	}

	/**
	 * The audio and video test start and stop calls act as matched pairs on the shared controller,
	 * and isAudioTestInProgress and isVideoTestInProgress report that same shared state.
	 */
	public void startAudioTest() throws TelephonyServiceException {
		_deviceController.startAudioTest();
	}

	/**
	 * Takes its canvas as an argument, separate from the one given to setCanvas; both go to the
	 * shared controller unchanged.
	 */
	public void startLocalPreview(Canvas canvas)
			throws TelephonyServiceException {
		_deviceController.startLocalPreview(canvas);
	}

	public void startVideoTest() throws TelephonyServiceException {
		_deviceController.startVideoTest();
	}

	/**
	 * Stops on the shared controller with no call id, so it acts on whatever that controller is
	 * running, not only on media started through this wrapper.
	 */
	public void stop() throws TelephonyServiceException {
		_deviceController.stop();
	}

	public void stopAudioTest() throws TelephonyServiceException {
		_deviceController.stopAudioTest();
	}

	public void stopIncomingRing() throws TelephonyServiceException {
		_deviceController.stopIncomingRing();
	}

	public void stopLocalPreview() throws TelephonyServiceException {
		_deviceController.stopLocalPreview();
	}

	public void stopVideoTest() throws TelephonyServiceException {
		_deviceController.stopVideoTest();
	}

	/**
	 * The unmute calls undo muteMicrophone and muteSpeaker on the shared controller, so every
	 * wrapper over it then reads the unmuted state.
	 */
	public void unmuteMicrophone() throws TelephonyServiceException {
		_deviceController.unmuteMicrophone();
	}

	public void unmuteSpeaker() throws TelephonyServiceException {
		_deviceController.unmuteSpeaker();
	}
}
