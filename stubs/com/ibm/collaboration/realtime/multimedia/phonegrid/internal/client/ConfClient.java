// Stands in for the engine's media client of one call (microphone, speaker, recording and video towards the mixer): it keeps the states, sends and plays nothing.
package com.ibm.collaboration.realtime.multimedia.phonegrid.internal.client;

import java.io.InputStream;
import java.util.List;

import org.eclipse.swt.widgets.Canvas;

import com.ibm.collaboration.realtime.multimedia.phonegrid.PhoneGridException;
import com.ibm.collaboration.realtime.multimedia.video.gips.GIPSVideoChannel;
import com.ibm.collaboration.realtime.multimedia.video.gips.GIPSVideoException;
import com.ibm.collaboration.realtime.multimedia.video.gips.VideoProperties;

public class ConfClient {

	private final String confId;
	private volatile boolean connected;
	private volatile boolean micMuted;
	private volatile boolean paused;
	private volatile boolean playingFile;
	private volatile boolean localVideoMuted;
	private volatile boolean remoteVideoMuted;
	private volatile String recordingFile;
	private volatile int codec;
	private volatile int receivingReflectorPathId;
	private Canvas remoteCanvas;

	public ConfClient(String confId, String userId, String localIP, int localPort, int receivingReflectorPathId,
			String[] mixerIPs, int mixerPort, byte[] encryptionKey, boolean setCodec, boolean oldStyleEncryption,
			boolean tls) {
		this.confId = confId;
		this.receivingReflectorPathId = receivingReflectorPathId;
	}

	public void connect(String mixerIP, int mixerPort, int sendingReflectorPathId) throws PhoneGridException {
		connected = true;
	}

	public boolean isConnected() {
		return connected;
	}

	public void disconnect(boolean playSound) {
		connected = false;
	}

	public void destroy(int remainingCalls) {
		connected = false;
		recordingFile = null;
		playingFile = false;
	}

	public void setCodec(int codec) {
		this.codec = codec;
	}

	public void setReceivingReflectorPathId(int id) {
		receivingReflectorPathId = id;
	}

	public void muteMicrophone(boolean mute) throws PhoneGridException {
		micMuted = mute;
	}

	public boolean isMicrophoneMuted() {
		return micMuted;
	}

	public void pause() throws PhoneGridException {
		paused = true;
	}

	public void resume() throws PhoneGridException {
		paused = false;
	}

	public boolean isCallPaused() {
		return paused;
	}

	public void playDTMF(int digit) {
	}

	public void playFileAsMicrophone(String fileName, boolean loop, boolean wait, int fileType) throws PhoneGridException {
		playingFile = true;
	}

	public void playWAVAsMicrophone(InputStream stream, byte[] dumpBytes, boolean loop) throws PhoneGridException {
		playingFile = true;
	}

	public void stopPlayingFileAsMicrophone() {
		playingFile = false;
	}

	public boolean isPlayingFileAsMicrophone() {
		return playingFile;
	}

	public void startRecording(String pathName, int format) throws PhoneGridException {
		recordingFile = pathName;
	}

	public void stopRecording() {
		recordingFile = null;
	}

	public void startVideo(VideoProperties properties, Canvas remote, Canvas local, int videoPort, List allowedCodecs,
			int maxBitRate) throws PhoneGridException {
		remoteCanvas = remote;
	}

	public void startVideoChannel(String mixerIP, String channelId, int txPort, int rxPort, int ssrc,
			int transcodingPayload, int transcodingPort, PhoneGridSession session) throws PhoneGridException {
	}

	public void stopVideo(int remainingCalls) throws GIPSVideoException {
		remoteCanvas = null;
	}

	public void muteLocalVideo(boolean mute, boolean notify) {
		localVideoMuted = mute;
	}

	public boolean isLocalVideoSelfMuted() {
		return localVideoMuted;
	}

	public void muteRemoteVideo(boolean mute) throws GIPSVideoException {
		remoteVideoMuted = mute;
	}

	public Canvas getRemoteCanvas() {
		return remoteCanvas;
	}

	/** The call's video channel; the stand-in engine opens none. */
	public GIPSVideoChannel getVideoChannel() {
		return null;
	}
}
