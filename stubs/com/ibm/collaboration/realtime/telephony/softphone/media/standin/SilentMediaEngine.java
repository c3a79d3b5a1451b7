// Stand-in for the softphone's media engine (a device: sound card, camera and RTP), contributed on the softphone's
// MediaEngine extension point. Its microphone is silent, it has no camera and sends no media: a call's sound is
// silence, which it records (16000 Hz, mono, 16-bit PCM, in real time) into the recording's stream while it runs.
// It describes no session of its own, so the user agent's session description stands.
package com.ibm.collaboration.realtime.telephony.softphone.media.standin;

import com.ibm.collaboration.realtime.telephony.internal.device.VideoResolution;
import com.ibm.collaboration.realtime.telephony.media.LocalMediaEventListener;
import com.ibm.collaboration.realtime.telephony.media.MediaEventListener;
import com.ibm.collaboration.realtime.telephony.softphone.media.CryptoPolicy;
import com.ibm.collaboration.realtime.telephony.softphone.media.MediaEngine;
import com.ibm.collaboration.realtime.telephony.softphone.media.MediaEvent;
import com.ibm.collaboration.realtime.telephony.softphone.media.MediaException;
import com.ibm.collaboration.realtime.telephony.softphone.media.MediaSession;
import com.ibm.collaboration.realtime.telephony.softphone.preferences.Preferences;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.swt.widgets.Canvas;

public class SilentMediaEngine implements MediaEngine {
	/** 20 ms of sound at 16000 Hz, 16-bit mono. */
	private static final int FRAME_BYTES = 640, FRAME_MILLIS = 20;

	/** The running recordings: session id -> the thread that writes its sound. */
	private final Map<String, Thread> recordings = new ConcurrentHashMap<String, Thread>();

	public void addListener(MediaEventListener listener) {
	}

	public void removeListener(MediaEventListener listener) {
	}

	public void addListener(LocalMediaEventListener listener) {
	}

	public void removeListener(LocalMediaEventListener listener) {
	}

	public void initialize() {
	}

	public void uninitialize() {
		for (String session : recordings.keySet())
			stopRecording(session);
	}

	public void init(Properties props) {
	}

	public void uninit() {
		uninitialize();
	}

	public MediaEvent createMediaEvent(int mediaEventType, String address, String port, Object data, int id) {
		return new MediaEvent(mediaEventType, address, null, data, id);
	}

	// ---------------------------------------------------------------- sessions

	public byte[] negotiateMedia(String sessionID, byte[] remoteSessionDescription, boolean prepareResponse) {
		return null;
	}

	public byte[] getLocalSessionDescription(String sessionID, boolean callee) {
		return null;
	}

	public void startAudio(String destinationHost) {
	}

	public void stopAudio(String destinationHost) {
	}

	public void releaseSession(String sessionID) {
		stopRecording(sessionID);
	}

	public boolean hasAudio(String sessionID) {
		return true;
	}

	public boolean hasVideo(String sessionID) {
		return false;
	}

	public boolean hasDTMF(String sessionID) {
		return false;
	}

	public void setConfigurationProperty(String key, String value) {
	}

	public void processMediaEvent(MediaEvent event) {
	}

	public void writeSummary(PrintWriter writer) {
		writer.println("media engine: silent stand-in, recording=" + recordings.keySet());
	}

	// ---------------------------------------------------------------- recording

	/** Writes the call's sound, silence, to the stream until the recording stops or the stream fails. */
	public void startRecording(String destinationHost, String filename, OutputStream out, boolean overwrite) {
		Thread writer = new Thread(() -> {
			byte[] silence = new byte[FRAME_BYTES];
			try {
				while (recordings.get(destinationHost) == Thread.currentThread()) {
					out.write(silence);
					Thread.sleep(FRAME_MILLIS);
				}
			} catch (IOException | InterruptedException e) {
				// the recording's stream closed, or the recording stopped
			}
		}, "recording " + destinationHost);
		writer.setDaemon(true);
		Thread before = recordings.put(destinationHost, writer);
		if (before != null)
			before.interrupt();
		writer.start();
	}

	public void stopRecording(String destinationHost) {
		Thread writer = recordings.remove(destinationHost);
		if (writer != null)
			writer.interrupt();
	}

	// ---------------------------------------------------------------- sound that goes nowhere

	public void processAudio(String destinationHost, byte[] samples, int offset, int length, int mode) {
	}

	public void startReceiving(String address) {
	}

	public void stopReceiving(String address) {
	}

	public void startSending(String address) {
	}

	public void stopSending(String address) {
	}

	public void startListening(String address) {
	}

	public void stopListening(String address) {
	}

	public void startTalking(String address) {
	}

	public void stopTalking(String address) {
	}

	public void startPlayback(String destinationHost, String filename) {
	}

	public void stopPlayback(String destinationHost) {
	}

	public void sendDTMF(String sessionID, int tone) {
	}

	public void muteAudio(String sessionID, boolean muted) {
	}

	public void muteVideo(String sessionID, boolean muted) {
	}

	public void pause(String sessionID, boolean paused) {
	}

	public void pauseAudio(String sessionID, boolean paused, boolean fromSolictMute) {
	}

	public void pauseVideo(String sessionID, boolean paused, boolean fromSolictMute) {
	}

	/** No camera: nothing is drawn. */
	public void startVideo(String destinationHost, Canvas localCanvas, Canvas remoteCanvas) {
	}

	public void stopVideo(String destinationHost) {
	}

	// ---------------------------------------------------------------- the engine's own sessions, streams and sockets

	public void releaseSession(MediaSession mediaSession) {
	}

	public void releaseStreams(MediaSession mediaSession) {
	}

	public Map<Integer, Object[]> getICEAttributes(MediaSession mediaSession) {
		return null;
	}

	public boolean createAudioSocket(MediaSession mediaSession, InetSocketAddress localAddr) {
		return false;
	}

	public boolean createVideoSocket(MediaSession mediaSession, InetSocketAddress localAddr) {
		return false;
	}

	public Object createAudioStream(MediaSession mediaSession, URI uri, CryptoPolicy encryptPolicy, CryptoPolicy decryptPolicy) {
		return null;
	}

	public Object createVideoStream(MediaSession mediaSession, URI uri, CryptoPolicy encryptPolicy, CryptoPolicy decryptPolicy) {
		return null;
	}

	public void destroyAudioStream(MediaSession mediaSession, URI uri, boolean keepNegociated) {
	}

	public void destroyVideoStream(MediaSession mediaSession, URI uri, boolean keepNegociated) {
	}

	public Object getAudioStream(MediaSession mediaSession, URI uri) {
		return null;
	}

	public Object getVideoStream(MediaSession mediaSession, URI uri) {
		return null;
	}

	public void startVideo(MediaSession mediaSession, URI peerURI, Canvas localView, Canvas remoteView, int degree, boolean fitScreen) {
	}

	public void stopVideo(MediaSession mediaSession, URI peerURI) {
	}

	public void setVideoLayout(MediaSession mediaSession, Object[] streams) {
	}

	public void sendVideoKeyFrame(MediaSession mediaSession) {
	}

	public void sendVideo(MediaSession mediaSession, boolean send) {
	}

	public void sendVideo(Object mediaStream, boolean send) {
	}

	public void receiveVideo(Object mediaStream, boolean receive) {
	}

	public void sendAudio(Object mediaStream, boolean send) {
	}

	public void receiveAudio(Object mediaStream, boolean receive) {
	}

	public void pauseAudio(MediaSession mediaSession, boolean pause) {
	}

	public void pauseVideo(MediaSession mediaSession, boolean pause) {
	}

	public void pauseMediaStream(Object mediaStream, boolean pause) {
	}

	public void muteAudio(MediaSession mediaSession, boolean mute) {
	}

	public void muteVideo(MediaSession mediaSession, boolean mute) {
	}

	public void sendDTMF(MediaSession mediaSession, int code, URI peerURI, int rtpPayload) {
	}

	// ---------------------------------------------------------------- codecs

	public int[] getVideoParameters(String name, String signaling, int bitrate) throws MediaException {
		throw new MediaException("no camera");
	}

	public String getVideoResolution(String name, int caps, int media, int threshold, int width, int height) {
		return null;
	}

	public List<String> getSupportedAudioCodecs() {
		return Arrays.asList(Preferences.DEFAULT_AUDIO_CODECS.split(" "));
	}

	public List<String> getSupportedVideoCodecs() {
		return Arrays.asList(Preferences.DEFAULT_VIDEO_CODECS.split(" "));
	}

	public List<Integer> getSupportedFrameRates() {
		return new ArrayList<Integer>(0);
	}

	public List<Integer> getSupportedBitRates() {
		return new ArrayList<Integer>(0);
	}

	public List<VideoResolution> getSupportedResolutions() {
		return new ArrayList<VideoResolution>(0);
	}
}
