/*
 * Declares the contract for a softphone media engine, together with the string keys that configure
 * it. The keys are plain property names under the media.session prefix. MediaSession stores them
 * in its property map and parses them on demand, reading flags with Boolean.parseBoolean and
 * numbers with Integer.parseInt. Operations are keyed by a session ID or by an address or host
 * string, and most come as start/stop pairs for receiving, sending, listening, recording, talking,
 * playback, audio and video. Session descriptions cross the interface as raw byte arrays, and the
 * interface extends MediaEventManager so implementations also take part in media event handling.
 */
package com.ibm.collaboration.realtime.telephony.softphone.media;

import com.ibm.collaboration.realtime.telephony.media.MediaEventManager;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.eclipse.swt.widgets.Canvas;

public interface MediaManager extends MediaEventManager
{
	public final static String	MEDIA_MANAGER						= "media.manager";
	/**
	 * MediaSession's constructor overwrites this key with the ID passed to it, so a value supplied
	 * in the initial Properties is lost.
	 */
	public final static String	MEDIA_SESSION_ID					= "media.session.id";
	public final static String	MEDIA_SESSION_ADDRESS				= "media.session.address";
	public final static String	MEDIA_SESSION_AUDIO_PORT			= "media.session.audio.port";
	public final static String	MEDIA_SESSION_VIDEO_PORT			= "media.session.video.port";
	public final static String	MEDIA_SESSION_PORT_RANGE			= "media.session.port.range";
	public final static String	MEDIA_SESSION_ORIGIN				= "media.session.origin";
	public final static String	MEDIA_SESSION_NAME					= "media.session.name";
	/**
	 * Read by MediaSession.getQoS, where only a case-insensitive "true" enables it. Then each RTP
	 * address set on a session yields an RTCP address one port higher, so RTP port 5004 gives RTCP
	 * port 5005.
	 */
	public final static String	MEDIA_SESSION_QOS					= "media.session.qos";
	public final static String	MEDIA_SESSION_SOLICIT_INCREMENT_ORIGIN = "media.session.solicit.increment.origin";
	/**
	 * Parsed as an int by MediaSession.getBandwidth; a missing key gives -1 and non-numeric text
	 * throws NumberFormatException.
	 */
	public final static String	MEDIA_SESSION_BANDWIDTH				= "media.session.bandwidth";

	/**
	 * The audio and video presence flags are read with parseBoolean, so an absent key or any text
	 * other than "true" counts as no audio or no video.
	 */
	public final static String	MEDIA_SESSION_AUDIO					= "media.session.audio";
	public final static String	MEDIA_SESSION_AUDIO_AUTOMUTE		= "media.session.audio.automute";
	/**
	 * The audio and video muted flags start as "false" in every new MediaSession, whatever the
	 * supplied Properties hold.
	 */
	public final static String	MEDIA_SESSION_AUDIO_MUTED			= "media.session.audio.muted";
	/**
	 * Holds one of MediaSession's MEDIA_STATE_ constants (0 active, 1 inactive, 2 paused) as a
	 * decimal string; new sessions start at 0.
	 */
	public final static String	MEDIA_SESSION_AUDIO_STATE			= "media.session.audio.state";
	public final static String	MEDIA_SESSION_AUDIO_CODECS			= "media.session.audio.codecs";
	public final static String	MEDIA_SESSION_AUDIO_STATS			= "media.session.audio.stats";
	public final static String	MEDIA_SESSION_AUDIO_TRAFFIC_CLASS	= "media.session.audio.traffic.class";
	public final static String	MEDIA_SESSION_AUDIO_CRYPTO_SUITE	= "media.session.audio.crypto.suite";
	public final static String	MEDIA_SESSION_AUDIO_CRYPTO_PARAMS	= "media.session.audio.crypto.params";
	/**
	 * When non-empty, this wins over CRYPTO_SUITE once a session's RTP address is set, and its
	 * third space-separated token, if present, wins over CRYPTO_PARAMS.
	 */
	public final static String	MEDIA_SESSION_AUDIO_CRYPTO_VALUE	= "media.session.audio.crypto.value";
	public final static String	MEDIA_SESSION_AUDIO_SIGNAL_MUTE		= "media.session.audio.signal.mute";

	public final static String	MEDIA_SESSION_VIDEO					= "media.session.video";
	public final static String	MEDIA_SESSION_VIDEO_AUTOMUTE		= "media.session.video.automute";
	public final static String	MEDIA_SESSION_VIDEO_MUTED			= "media.session.video.muted";
	public final static String	MEDIA_SESSION_VIDEO_STATE			= "media.session.video.state";
	public final static String	MEDIA_SESSION_VIDEO_CODECS			= "media.session.video.codecs";
	public final static String	MEDIA_SESSION_VIDEO_STATS			= "media.session.video.stats";
	public final static String	MEDIA_SESSION_VIDEO_TRAFFIC_CLASS	= "media.session.video.traffic.class";
	public final static String	MEDIA_SESSION_VIDEO_CRYPTO_SUITE	= "media.session.video.crypto.suite";
	public final static String	MEDIA_SESSION_VIDEO_CRYPTO_PARAMS	= "media.session.video.crypto.params";
	public final static String	MEDIA_SESSION_VIDEO_CRYPTO_VALUE	= "media.session.video.crypto.value";
	/**
	 * Returned as raw text by MediaSession.getVideoResolution, with no parsing in the session.
	 */
	public final static String	MEDIA_SESSION_VIDEO_RESOLUTION		= "media.session.video.resolution";
	/**
	 * Parsed as an int by getMaxVideoBitRate, with -1 when absent.
	 */
	public final static String	MEDIA_SESSION_VIDEO_MAX_BITRATE		= "media.session.video.max.bitrate";
	public final static String	MEDIA_SESSION_VIDEO_MIN_FRAME_RATE	= "media.session.video.min.frame.rate";
	

	public final static String	MEDIA_SESSION_VIDEO_SIGNAL_PACKET_LOSS = "media.session.video.signal.packet.loss";

	public final static String	MEDIA_SESSION_VIDEO_SIGNAL_MUTE		= "media.session.video.signal.mute";

	public final static String	MEDIA_SESSION_VIDEO_INACTIVE_STOP	= "media.session.video.inactive.stop";

	/**
	 * The constant's name and its key text differ: the stored key is "media.session.placeid", so
	 * lookups must go through this constant.
	 */
	public final static String	MEDIA_SESSION_CONFERENCE_ID			= "media.session.placeid";
	// media.session.turn
	public final static String	MEDIA_SESSION_TURN_UDP_HOST			= "media.session.turn.udp.host";
	public final static String	MEDIA_SESSION_TURN_UDP_PORT			= "media.session.turn.udp.port";
	public final static String	MEDIA_SESSION_TURN_TCP_HOST			= "media.session.turn.tcp.host";
	public final static String	MEDIA_SESSION_TURN_TCP_PORT			= "media.session.turn.tcp.port";
	public final static String	MEDIA_SESSION_TURN_TCP_ENABLED		= "media.session.turn.tcp.enabled";
	// media.session.ice
	public final static String	MEDIA_SESSION_ICE_RTO				= "media.session.ice.rto";
	public final static String	MEDIA_SESSION_ICE_RC				= "media.session.ice.rc";
	public final static String	MEDIA_SESSION_ICE_RM				= "media.session.ice.rm";
	public final static String	MEDIA_SESSION_ICE_ENABLED			= "media.session.ice.enabled";


	/**
	 * Built with Arrays.asList over an array, so this shared list has a fixed size and add or
	 * remove throw UnsupportedOperationException.
	 */
	public final static List<String> CONFIGURATION_PROPERTIES		= Arrays.asList( new String[] {
																	MEDIA_MANAGER,
																	MEDIA_SESSION_ID,
																	MEDIA_SESSION_ADDRESS,
																	MEDIA_SESSION_AUDIO_PORT,
																	MEDIA_SESSION_VIDEO_PORT,
																	MEDIA_SESSION_PORT_RANGE,
																	MEDIA_SESSION_ORIGIN,
																	MEDIA_SESSION_NAME,
																	MEDIA_SESSION_QOS,
																	MEDIA_SESSION_SOLICIT_INCREMENT_ORIGIN,
																	MEDIA_SESSION_BANDWIDTH,
																	MEDIA_SESSION_AUDIO,
																	MEDIA_SESSION_AUDIO_AUTOMUTE,
																	MEDIA_SESSION_AUDIO_MUTED,
																	MEDIA_SESSION_AUDIO_STATE,
																	MEDIA_SESSION_AUDIO_CODECS,
																	MEDIA_SESSION_AUDIO_STATS,
																	MEDIA_SESSION_AUDIO_TRAFFIC_CLASS,
																	MEDIA_SESSION_AUDIO_CRYPTO_SUITE,
																	MEDIA_SESSION_AUDIO_CRYPTO_PARAMS,
																	MEDIA_SESSION_AUDIO_CRYPTO_VALUE,
																	MEDIA_SESSION_AUDIO_SIGNAL_MUTE,
																	MEDIA_SESSION_VIDEO,
																	MEDIA_SESSION_VIDEO_AUTOMUTE,
																	MEDIA_SESSION_VIDEO_MUTED,
																	MEDIA_SESSION_VIDEO_STATE,
																	MEDIA_SESSION_VIDEO_CODECS,
																	MEDIA_SESSION_VIDEO_STATS,
																	MEDIA_SESSION_VIDEO_TRAFFIC_CLASS,
																	MEDIA_SESSION_VIDEO_CRYPTO_SUITE,
																	MEDIA_SESSION_VIDEO_CRYPTO_PARAMS,
																	MEDIA_SESSION_VIDEO_CRYPTO_VALUE,
																	MEDIA_SESSION_VIDEO_RESOLUTION,
																	MEDIA_SESSION_VIDEO_MAX_BITRATE,
																	MEDIA_SESSION_VIDEO_MIN_FRAME_RATE,
																	MEDIA_SESSION_VIDEO_SIGNAL_PACKET_LOSS,
																	MEDIA_SESSION_VIDEO_SIGNAL_MUTE,
																	MEDIA_SESSION_CONFERENCE_ID,
																	MEDIA_SESSION_TURN_UDP_HOST,
																	MEDIA_SESSION_TURN_UDP_PORT,
																	MEDIA_SESSION_TURN_TCP_HOST,
																	MEDIA_SESSION_TURN_TCP_PORT,
																	MEDIA_SESSION_TURN_TCP_ENABLED,
																	MEDIA_SESSION_ICE_RTO,
																	MEDIA_SESSION_ICE_RC,
																	MEDIA_SESSION_ICE_RM,
																	MEDIA_SESSION_ICE_ENABLED
	});

	/**
	 * Takes the engine configuration as Properties whose keys are the constants above; failures
	 * surface as MediaException, as with the other operations.
	 */
	public abstract void init( Properties props ) throws MediaException;

	public abstract void uninit() throws MediaException;

	/**
	 * Returns a MediaEvent built from a type code, an address, port text, free-form data and a
	 * numeric id, the same type that processMediaEvent accepts.
	 */
	public abstract MediaEvent createMediaEvent( int mediaEventType,
			String address, String port, Object data, int id );

	/**
	 * Samples arrive as a slice of a byte array, from offset for length bytes, plus an int mode
	 * that the interface leaves to the implementation.
	 */
	public abstract void processAudio( String destinationHost,
			byte[] samples, int offset, int length, int mode )
			throws MediaException;

	public abstract void startReceiving( String address )
			throws MediaException;

	public abstract void stopReceiving( String address )
			throws MediaException;

	public abstract void startSending( String address )
			throws MediaException;

	public abstract void stopSending( String address )
			throws MediaException;

	public abstract void startListening( String address )
			throws MediaException;

	public abstract void stopListening( String address )
			throws MediaException;

	/**
	 * Takes both a file name and an OutputStream with an overwrite flag; stopRecording is the
	 * matching call, keyed by the same destination host.
	 */
	public abstract void startRecording( String destinationHost,
			String filename, OutputStream out, boolean overwrite )
			throws MediaException;

	public abstract void stopRecording( String destinationHost )
			throws MediaException;

	public abstract void startTalking( String address )
			throws MediaException;

	public abstract void stopTalking( String address )
			throws MediaException;

	public abstract void startPlayback( String destinationHost,
			String filename ) throws MediaException;

	public abstract void stopPlayback( String destinationHost )
			throws MediaException;

	public abstract void sendDTMF( String sessionID, int tone )
			throws MediaException;

	public abstract void muteAudio( String sessionID, boolean muted )
			throws MediaException;

	void muteVideo( String sessionID, boolean muted )
			throws MediaException;

	void pause( String sessionID, boolean paused )
			throws MediaException;

	/**
	 * Unlike pause, the audio and video variants carry an extra boolean, fromSolictMute.
	 */
	void pauseAudio( String sessionID, boolean paused,
			boolean fromSolictMute ) throws MediaException;

	void pauseVideo( String sessionID, boolean paused,
			boolean fromSolictMute ) throws MediaException;

	/**
	 * Session descriptions enter and leave as byte arrays rather than parsed objects, while
	 * MediaSession keeps the parsed local and remote forms as SessionDescription.
	 */
	public byte[] negotiateMedia( String sessionID,
			byte[] remoteSessionDescription, boolean prepareResponse )
			throws MediaException;

	public byte[] getLocalSessionDescription( String sessionID,
			boolean callee ) throws MediaException;

	public abstract boolean hasAudio( String sessionID )
			throws MediaException;

	public abstract boolean hasVideo( String sessionID )
			throws MediaException;

	public abstract boolean hasDTMF( String sessionID )
			throws MediaException;

	/**
	 * Sets one key at a time as text, the same form that the session property map stores and
	 * parses later.
	 */
	public abstract void setConfigurationProperty( String key, String value )
			throws MediaException;

	public abstract void startAudio( String destinationHost )
			throws MediaException;

	public abstract void stopAudio( String destinationHost )
			throws MediaException;

	/**
	 * Video start takes SWT Canvas widgets for the local and remote side; MediaSession has
	 * matching canvas setters, and its toString prints their native handles.
	 */
	void startVideo( String destinationHost, Canvas localCanvas,
			Canvas remoteCanvas ) throws MediaException;

	void stopVideo( String destinationHost )
			throws MediaException;

	void processMediaEvent( MediaEvent event )
			throws MediaException;

	void releaseSession( String sessionID )
			throws MediaException;

	/**
	 * Writes to a caller-supplied PrintWriter and, unlike most operations here, declares no
	 * MediaException.
	 */
	void writeSummary( PrintWriter writer );

}
