/*
 * Declares the contract of a call media engine: listener registration, engine start and stop,
 * sockets and streams per MediaSession and peer URI, video and audio control, DTMF, and codec
 * queries. Streams are handed around as plain Objects, so callers pass back what the create or get
 * methods returned. Encryption is supplied per stream as two CryptoPolicy objects.
 */
package com.ibm.collaboration.realtime.telephony.softphone.media;

import com.ibm.collaboration.realtime.telephony.internal.device.VideoResolution;
import com.ibm.collaboration.realtime.telephony.media.LocalMediaEventListener;
import com.ibm.collaboration.realtime.telephony.softphone.Activator;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Canvas;

public interface MediaEngine extends MediaManager
{
  /**
   * Built from Activator's package name, a dot and "MediaEngine"; for example, package a.b gives
   * "a.b.MediaEngine". As an interface field it is implicitly public static final.
   */
  static final String EXTENSION_ID = Activator.class.getPackage().getName()+'.'+MediaEngine.class.getSimpleName();

  // LISTENERS METHODS
  void addListener(LocalMediaEventListener mediaEventListener);
  void removeListener(LocalMediaEventListener mediaEventListener);

  // ENGINE METHODS
  void initialize() throws MediaException;
  void uninitialize() throws MediaException;
  void releaseSession(MediaSession mediaSession) throws MediaException;
  void releaseStreams(MediaSession mediaSession) throws MediaException;
  Map<Integer, Object[]> getICEAttributes(MediaSession mediaSession);
  boolean createAudioSocket(MediaSession mediaSession, InetSocketAddress localAddr) throws MediaException;
  boolean createVideoSocket(MediaSession mediaSession, InetSocketAddress localAddr) throws MediaException;
  // STREAM MANAGEMENT METHODS
  Object createAudioStream(MediaSession mediaSession, URI uri, CryptoPolicy encryptPolicy, CryptoPolicy decryptPolicy) throws MediaException;
  Object createVideoStream(MediaSession mediaSession, URI uri, CryptoPolicy encryptPolicy, CryptoPolicy decryptPolicy) throws MediaException;
  void destroyAudioStream(MediaSession mediaSession, URI uri, boolean keepNegociated) throws MediaException;
  void destroyVideoStream(MediaSession mediaSession, URI uri, boolean keepNegociated) throws MediaException;
  Object getAudioStream(MediaSession mediaSession, URI uri) throws MediaException;
  Object getVideoStream(MediaSession mediaSession, URI uri) throws MediaException;
  // VIDEO MANAGEMENT METHODS
  void startVideo(MediaSession mediaSession, URI peerURI, Canvas localView, Canvas remoteView, int degree, boolean fitScreen) throws MediaException;
  void stopVideo(MediaSession mediaSession, URI peerURI) throws MediaException;
  void setVideoLayout(MediaSession mediaSession, Object[] streams) throws MediaException;
  void sendVideoKeyFrame(MediaSession mediaSession) throws MediaException;
  void sendVideo(MediaSession mediaSession, boolean send) throws MediaException;
  /**
   * One overload acts through a MediaSession, the other on a single stream object as returned by
   * createVideoStream or getVideoStream.
   */
  void sendVideo(Object mediaStream, boolean send) throws MediaException;
  void receiveVideo(Object mediaStream, boolean receive) throws MediaException;
  // AUDIO MANAGEMENT METHODS
  void sendAudio(Object mediaStream, boolean send) throws MediaException;
  void receiveAudio(Object mediaStream, boolean receive) throws MediaException;
  // AUDIO/VIDEO MANAGEMENT METHODS
  void pauseAudio(MediaSession mediaSession, boolean pause) throws MediaException;
  void pauseVideo(MediaSession mediaSession, boolean pause) throws MediaException;
  void pauseMediaStream(Object mediaStream, boolean pause) throws MediaException;
  void muteAudio(MediaSession mediaSession, boolean mute) throws MediaException;
  void muteVideo(MediaSession mediaSession, boolean mute) throws MediaException;
  // DTMF MANAGEMENT METHODS
  void sendDTMF(MediaSession mediaSession, int code, URI peerURI, int rtpPayload) throws MediaException;
  // CODECS METHODS
  int[] getVideoParameters(String name, String signaling, int bitrate) throws MediaException;
  String getVideoResolution(String name, int caps, int media, int threshold, int width, int height) throws MediaException;
  List<String> getSupportedAudioCodecs() throws MediaException;
  List<String> getSupportedVideoCodecs() throws MediaException;
  List<Integer> getSupportedFrameRates() throws MediaException;
  List<Integer> getSupportedBitRates() throws MediaException;
  List<VideoResolution> getSupportedResolutions() throws MediaException;
}
