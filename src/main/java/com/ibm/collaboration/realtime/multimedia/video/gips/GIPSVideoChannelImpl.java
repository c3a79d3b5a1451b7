/*
 * Wraps one numbered native video channel and keeps its Java-side state: init creates the native
 * channel and applies SSRC, sequence number, PLI/TMMBR, MTU and NACK settings, and most other
 * methods forward to a static native call whose int result goes through evalResult, which turns
 * any negative value into a GIPSVideoException built from the native last error. Outgoing RTP and
 * RTCP are wrapped into datagrams by two ChannelPacketHandler instances, with RTP payloads
 * optionally encrypted first, while incoming RTP is optionally decrypted before being handed to
 * the native layer. The rendering, sending and terminated flags gate the start/stop methods and
 * packet building. stopAllChannelOperations stops rendering, then sending, then calls
 * deleteChannel, after which both handlers are null.
 */
package com.ibm.collaboration.realtime.multimedia.video.gips;

import com.ibm.collaboration.realtime.multimedia.ice.util.DatagramPacketListener;
import com.ibm.collaboration.realtime.multimedia.ice.util.DatagramPacketReader;
import com.ibm.collaboration.realtime.multimedia.phonegrid.PhonegridPlugin;
import com.ibm.collaboration.realtime.multimedia.phonegrid.internal.client.Client;
import com.ibm.collaboration.realtime.multimedia.phonegrid.internal.security.EncryptionPolicy;
import com.ibm.collaboration.realtime.multimedia.phonegrid.internal.security.STRC2Cipher;
import com.ibm.collaboration.realtime.multimedia.phonegrid.internal.utils.ChannelPacketHandler;
import com.ibm.collaboration.realtime.multimedia.phonegrid.internal.utils.Tools;
import com.ibm.collaboration.realtime.telephony.internal.util.TeleLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Being abstract, this class is completed by subclasses; it holds the native channel id plus the
 * flags, ciphers, buffers and packet handlers that the methods below share.
 */
public abstract class GIPSVideoChannelImpl implements GIPSVideoChannel {

	/**
	 * Native channel id returned by GIPSVideo_CreateChannel in init; every native call passes it,
	 * so init must run before any other channel method.
	 */
	private int channel;
	private boolean rendering = false; // it is set to true if rendering starts
	// successfully
	private boolean sending = false; // it is set to true if sending starts
	// successfully
	private boolean terminated = false;
	/**
	 * Both ciphers are created only in setEncryptionKey; while they are null, RTP goes out and
	 * comes in without the payload cipher step.
	 */
	private STRC2Cipher cipherEncrypt , cipherDecrypt;
	/**
	 * Set by setSendingSocket and cleared by deleteChannel; getRTCPDatagramPacket builds no packet
	 * while it is false.
	 */
	private boolean socketsAvailable = false;
	/**
	 * Created by init only when CPU monitoring is requested and the platform is not Mac;
	 * setSendCodec keeps it told of the send codec, and deleteChannel cancels it.
	 */
	private VideoChannelMonitor videoChannelMonitor = null;
	
	private final static int CPU_LOAD_CUT_OFF_PERCENT 	= 95;
	private final static int CPU_MONITORING_FREQUENCY 	= 3000;
	/**
	 * An encrypted RTP packet is laid out as a 12-byte RTP header, then an 8-byte IV, then the
	 * ciphertext; both cipher helpers rely on these two lengths.
	 */
	private final static int IV_BLOCK_SIZE 				= 8;
	private final static int RTP_HEADER_LENGTH 			= 12;
	/**
	 * Size of the scratch buffers below; a payload copied into them by System.arraycopy must fit
	 * in 2048 bytes or the copy throws.
	 */
	private final static int BUFFER_SIZE 				= 2048;
	
	/**
	 * Reused by every getEncyptedData call and reset at its start, so each returned array holds
	 * exactly one packet.
	 */
	private ByteArrayOutputStream cipherOutput 			= new ByteArrayOutputStream();
	
	/**
	 * Scratch buffers reused for every packet instead of being allocated per call; the send pair
	 * serves getEncyptedData and the receive pair serves getDecryptedData.
	 */
	private final byte[] send_iv_buffer = new byte[IV_BLOCK_SIZE];
	byte [] send_unencrypted_payload_data = new byte [BUFFER_SIZE];
	byte [] sendPacketBuffer			  = new byte [BUFFER_SIZE]; 
	private final byte[] receive_iv_buffer = new byte[IV_BLOCK_SIZE];
	byte [] receive_encrypted_data = new byte [BUFFER_SIZE];
  	
  	
	/**
	 * Stamped at the very start of receivedRtpPacket, even when the channel is not rendering and
	 * the packet is dropped.
	 */
	private long rtpPacketLastReceivedTime;
	
	private byte[] encryptionKey;
	
	private List<GIPSVideoCodec> supportedVideoCodecs;
	private int maximumCPU;
	
	private GIPSVideoTransport transport;
	
	/**
	 * RTP and RTCP packet handlers; deleteChannel destroys them and sets them to null, which is
	 * why the path-id getters and the listening methods check for null.
	 */
	private ChannelPacketHandler _rtpHandler  = new ChannelPacketHandler("videoRTP"); 
	private ChannelPacketHandler _rtcpHandler = new ChannelPacketHandler("videoRTCP");

	/**
	 * Random SSRC and starting sequence number, handed to the native channel in init and shown in
	 * log output and toString.
	 */
	private int ssrc = Tools.getRandomPositiveInt();
	private short seqNum = Tools.getRandomPositiveShort();
	
	/**
	 * Stored and returned only; no other code in this class reads it.
	 */
	private long currentlyReceivingSSRC;

	/**
	 * Each policy records the arguments of the last enableSRTPSend or enableSRTPReceive call; the
	 * disable methods leave it as it was.
	 */
	private EncryptionPolicy srtpSendPolicy = null;
	private EncryptionPolicy srtpReceivePolicy = null;

	//used to store RTCP enabled state so we can set and get it without
	//a JNI call
	private boolean rtcpEnabled = true;
	
	public final static String VIDEO_CHANNEL_SERVICE_TYPE = 
		GIPSVideoChannelImpl.class.getName();
	
	private static final String CNAME = GIPSVideoChannelImpl.class.getName();
	
    /** logger */
    protected static final Logger logger = Logger.getLogger(GIPSVideoChannelImpl.class .getPackage().getName());

    private static final TeleLogger TLOGGER = TeleLogger.getLogger(CNAME);
 
    /**
     * Shared video engine; before several native calls its checkAndInitThread runs, except on
     * Windows when DirectDraw is enabled.
     */
    protected GIPSVideo gipsVideo = GIPSVideoFactory.getGipsVideo();
    private GIPSVideoCodec sendCodec = null;
    private GIPSVideoCodec receiveCodec = null;
    
    /**
     * Listeners told, in registration order, of each send codec set through setSendCodec.
     */
    private final List<GIPSVideoCodecChangeListener> codecChangeListeners
    	= Collections.synchronizedList(new ArrayList<GIPSVideoCodecChangeListener>());

	/*
	 * Object used for locking around channel deletion.
	 */
	private final Object terminateLock = new Object();
	
	/**
	 * RTCP Statistics logger
	 */
	public static Timer _rtcpStatsLogger = null; 
	
	/**
	 * Creates and configures the native channel. A negative id or setup result throws right away,
	 * leaving later steps undone; the CPU monitor is scheduled before PLI/TMMBR are enabled, so a
	 * failure there leaves it running.
	 */
	public void init( int channelNumber, 
			List<GIPSVideoCodec> supportedVideoCodecs, 
			int maximumCPU, 
			boolean enableCPUmonitor, 
			int monitorFrequency ) throws GIPSVideoException {
		this.supportedVideoCodecs = supportedVideoCodecs;
		this.maximumCPU = maximumCPU;
		// The engine thread check comes before the first native call and is skipped only on
		// Windows with DirectDraw enabled.
		if (!Tools.isWindows() || !gipsVideo.isDirectDrawEnabled()) {
			gipsVideo.checkAndInitThread();
		}
		int channelId = GIPSVideoChannelNative.GIPSVideo_CreateChannel(channelNumber);
		logFine("Created GIPS video channel [" + channelId + "]");
		// The id is logged before it is checked, so a failed create still shows up in the log
		// before the exception.
		evalResult(channelId);
		setChannel(channelId);
		evalResult(GIPSVideoChannelNative.GIPSVideo_SetSendSSRC(getChannel(), ssrc));
		int result = GIPSVideoChannelNative.GIPSVideo_SetSendRTPSequenceNumber(getChannel(), seqNum);
		evalResult(result);
		if (!Tools.isMac() && enableCPUmonitor) {
			if (maximumCPU <= 0) {
				// Only the parameter is replaced here; the maximumCPU field already holds the
				// caller's value, and just the monitor receives the default of 95.
				maximumCPU = CPU_LOAD_CUT_OFF_PERCENT;
			}
			if (monitorFrequency <= 0) {
				monitorFrequency = CPU_MONITORING_FREQUENCY;
			}
			// The monitor runs on the engine's shared timer, with the first run one period after
			// scheduling; with defaults it first runs after 3000 ms and then every 3000 ms.
			videoChannelMonitor = new VideoChannelMonitor(this, maximumCPU, supportedVideoCodecs);
			GIPSVideoFactory.getGipsVideoTimer().scheduleAtFixedRate(videoChannelMonitor,
					monitorFrequency, monitorFrequency);
		}
		// the combined value is negative if any of the results is negative
		evalResult(result | GIPSVideoChannelNative.GIPSVideo_EnablePLI(channel, true)
				| GIPSVideoChannelNative.GIPSVideo_EnableTMMBR(channel, true));
		// A stored MTU of 0 means no override, so the native default stays; any other value goes
		// through setMTU, which throws on a negative native result.
		int mtuSize = PhonegridPlugin.getDefault().getPluginPreferences().getInt("mtu_size");
		if (mtuSize != 0) {
			setMTU(mtuSize);
		}
		setNack(PhonegridPlugin.getDefault().getPluginPreferences().getBoolean("enable_nack"));
	}
	
	/**
	 * Cancels the monitor, destroys both packet handlers, then deletes the native channel. If the
	 * native delete fails, the exception leaves terminated false even though the handlers are
	 * already gone.
	 */
	public void deleteChannel() throws GIPSVideoException
	{
		if (!Tools.isWindows() || !gipsVideo.isDirectDrawEnabled())
			gipsVideo.checkAndInitThread();
		if( videoChannelMonitor != null )
			videoChannelMonitor.cancel();
		if ( _rtpHandler != null )
		{
			_rtpHandler.destroy();
			_rtpHandler= null;
		}
		if ( _rtcpHandler != null )
		{
			_rtcpHandler.destroy();
			_rtcpHandler= null;
		}
		// The flags change only after evalResult passes, so a failed delete throws without marking
		// the channel terminated.
		synchronized (terminateLock) {
			evalResult(GIPSVideoChannelNative
					.GIPSVideo_DeleteChannel(getChannel()));
			terminated = true;
			socketsAvailable = false;
		}
	}
	
	public void registerVideoCodecChangeListener(GIPSVideoCodecChangeListener listener){
		codecChangeListeners.add(listener);
	}

	public void removeVideoCodecChangeListener(GIPSVideoCodecChangeListener listener){
		codecChangeListeners.remove(listener);
	}
	
	
	/**
	 * Runs on the caller's thread; an exception from one listener stops the rest from being told.
	 */
	private void notifySendCodecChange(GIPSVideoCodec newSendCodec){
		for (GIPSVideoCodecChangeListener lsnr : codecChangeListeners){
				lsnr.sendVideoCodecChanged(newSendCodec);
		}
	}
	
	/**
	 * Applies the requested send codec, retrying once with a fallback codec if the native call
	 * fails. The field, the monitor and the listeners always get the requested codec, not the
	 * fallback that may actually be in use.
	 */
	public void setSendCodec( final GIPSVideoCodec sendCodec, final boolean forceCodecReset ) throws GIPSVideoException {
		this.sendCodec = sendCodec;
		if (!Tools.isWindows() || !gipsVideo.isDirectDrawEnabled()) {
			gipsVideo.checkAndInitThread();
		}
		if (logger.isLoggable(Level.FINE)) {
			logger.log(Level.FINE,
					"Before setting the send codec=" + this.sendCodec);
		}
		int result = GIPSVideoChannelNative.GIPSVideo_SetSendCodec(getChannel(),
				 this.sendCodec, forceCodecReset  );
		if (logger.isLoggable(Level.FINE)) {
			logger.log(Level.FINE, "After setting the send codec result="
					+ result);
		}
		//If setting the codec failed, try the fallback resolution from the preferences
		if(result < 0) {
			logger.log(Level.FINE, "Trying to set custom default resolution , Since setting preferred resolution failed" + result);
			// The default value of the fallback_resolution preference is read, not any value the
			// user has set.
			String codecString = PhonegridPlugin.getDefault().getPluginPreferences().getDefaultString("fallback_resolution");
			String codecFoundInTable = "";
			// Every tag that contains the preference string overwrites the previous match, so the
			// last match in table order wins; an empty preference matches nothing because of the
			// length check.
			for(int i=0;i<GIPSVideoCodec.VIDEO_RESOLUTION_TAGS.length;i++){
				String str = GIPSVideoCodec.VIDEO_RESOLUTION_TAGS[i];
				if(codecString.length() > 0 && str.contains(codecString)){
					codecFoundInTable = str;
				}
			}
			GIPSVideoCodec setCodec;
			if (!codecFoundInTable.equals("")){
				logger.log(Level.FINE,"Codec string is "+codecFoundInTable);
				setCodec = GIPSVideoCodec.getGIPSVideCodec(codecFoundInTable);
			} else {
				logger.log(Level.FINE,"Did not find correct code string in preference.ini. Setting to default codec - CIF 352x288@15fps 384kbps");
				// With no table match, the fallback is a clone of the requested codec changed to
				// the fixed CIF 352x288, 15 fps, 128 to 384 kbps values set below.
				setCodec = GIPSVideoCodec.getClone(sendCodec);
				setCodec.setWidth(352);
				setCodec.setHeight(288);
				setCodec.setMinBitRate(128);
				setCodec.setMaxBitRate(384);
				setCodec.setBitRate(192);
				setCodec.setFrameRate(15);
				setCodec.setLevel(12);
				setCodec.setDescription("CIF 352x288@15fps 384kbps");
			}
			// The retry's result replaces the first one, so evalResult below throws only if the
			// fallback also fails.
			result = GIPSVideoChannelNative.GIPSVideo_SetSendCodec(getChannel(), setCodec, forceCodecReset  );
		}
		if (logger.isLoggable(Level.FINE)) {
			logger.log(Level.FINE, "After setting the send codec with custom properties result="
					+ result);
		}
		evalResult(result);
		if( videoChannelMonitor != null )
			videoChannelMonitor.setSendCodec( this.sendCodec );
		
		notifySendCodecChange(this.sendCodec);
	}

	/**
	 * Returns a fresh codec object filled in by the native layer, not the sendCodec field.
	 */
	public GIPSVideoCodec getSendCodec() throws GIPSVideoException {
		GIPSVideoCodec codec = new GIPSVideoCodec();
		evalResult(GIPSVideoChannelNative.GIPSVideo_GetSendCodec(getChannel(),
				codec));
		return codec;
	}

	/**
	 * Reapplies the last codec given to setReceiveCodec and does nothing if none was ever set.
	 */
	public void reSetReceiveCodec() throws GIPSVideoException {
		if (receiveCodec != null) {
			setReceiveCodec(receiveCodec);
		}
	}
	
	public void setReceiveCodec(GIPSVideoCodec codec) throws GIPSVideoException {
		// The field is stored before the native call, so a later reSetReceiveCodec retries this
		// codec even if this call throws.
		this.receiveCodec = codec;
		if (logger.isLoggable(Level.FINE)) {
			logger.log(Level.FINE, "Before setting the receive codec="
					+ receiveCodec);
		}
		int result = GIPSVideoChannelNative.GIPSVideo_SetReceiveCodec(
				getChannel(), this.receiveCodec);
		if (logger.isLoggable(Level.FINE)) {
			logger.log(Level.FINE, "After setting the receive codec result="
					+ result);
		}
		evalResult(result);
	}

	public GIPSVideoCodec getReceiveCodec() throws GIPSVideoException {
		GIPSVideoCodec codec = new GIPSVideoCodec();
		evalResult(GIPSVideoChannelNative.GIPSVideo_GetReceiveCodec(
				getChannel(), codec));
		return codec;
	}

	public void setLocalReceiver( int rtpPort, String clientRtpIpAddress,
			int rtcpPort, String podRtpIpAddress )
			throws GIPSVideoException {
		evalResult(GIPSVideoChannelNative.GIPSVideo_SetLocalReceiver(
				getChannel(), rtpPort, clientRtpIpAddress, rtcpPort, podRtpIpAddress));
	}

	/**
	 * A non-negative native result is the port itself; negative results throw instead of being
	 * returned.
	 */
	public int getLocalReceiverPort() throws GIPSVideoException {
		int result = GIPSVideoChannelNative
				.GIPSVideo_GetLocalReceiverPort(getChannel());
		evalResult(result);
		return result;
	}

	/**
	 * The native layer signals failure with null here, not with a negative number.
	 */
	public String getLocalReceiverIP() throws GIPSVideoException {
		String result = GIPSVideoChannelNative
				.GIPSVideo_GetLocalReceiverIP(getChannel());
		if (result == null) {
			throwVideoException();
		}
		return result;
	}

	public void setSendDestination(int rtpPort, String clientRtpIpAddress)
			throws GIPSVideoException {
		evalResult(GIPSVideoChannelNative.GIPSVideo_SetSendDestination(
				getChannel(), rtpPort, clientRtpIpAddress));
	}

	/**
	 * Same contract as getLocalReceiverPort: a non-negative result is the port and a negative one
	 * throws.
	 */
	public int getSendDestinationPort() throws GIPSVideoException {
		int result = GIPSVideoChannelNative
				.GIPSVideo_GetSendDestinationPort(getChannel());
		evalResult(result);
		return result;
	}

	public String getSendDestinationIP() throws GIPSVideoException {
		String result = GIPSVideoChannelNative
				.GIPSVideo_GetSendDestinationIP(getChannel());
		if (result == null) {
			throwVideoException();
		}
		return result;
	}

	public void setSourcePort(int port) throws GIPSVideoException {
		evalResult(GIPSVideoChannelNative.GIPSVideo_SetSrcPort(getChannel(),
				port));
	}

	/**
	 * Returns the native result directly once it is known to be non-negative.
	 */
	public int getFromPort() throws GIPSVideoException {
		int result = GIPSVideoChannelNative.GIPSVideo_GetFromPort(getChannel());
		evalResult(result);
		return result;
	}

	public void setSendTOS(int tos) throws GIPSVideoException {
		evalResult(GIPSVideoChannelNative
				.GIPSVideo_SetSendTOS(getChannel(), tos));
	}

	public int getSendTOS() throws GIPSVideoException {
		int result = GIPSVideoChannelNative.GIPSVideo_GetSendTOS(getChannel());
		evalResult(result);
		return result;
	}

	public void setSendGQOS(boolean enable, int serviceType)
			throws GIPSVideoException {
		evalResult(GIPSVideoChannelNative.GIPSVideo_SetSendGQOS(getChannel(),
				enable, serviceType));
	}

	public int getSendGQOS() throws GIPSVideoException {
		int result = GIPSVideoChannelNative.GIPSVideo_GetSendGQOS(getChannel());
		evalResult(result);
		return result;
	}

	public void setTransport(GIPSVideoTransport transport)
			throws GIPSVideoException {
		// The transport is stored before the native call, so getTransport returns it even when the
		// native call fails.
		this.transport = transport;
		evalResult(GIPSVideoChannelNative.GIPSVideo_SetSendTransport(
				getChannel(), transport));
	}

	public GIPSVideoTransport getTransport() throws GIPSVideoException {
		return transport;
	}

	/**
	 * Decrypts in place and returns the new packet length. The IV is taken from the 8 bytes after
	 * the header and the rest is deciphered; for a 1000-byte packet 980 bytes are deciphered, and
	 * if 960 plain bytes come back they overwrite bytes 12 onward and 972 is returned.
	 */
	private int getDecryptedData( final byte packet[], final int length )
	{
		System.arraycopy( packet, 
				RTP_HEADER_LENGTH, 
				receive_iv_buffer, 
				0, 
				IV_BLOCK_SIZE );
		// The IV must be set from this packet before doFinal, because the sender puts a fresh IV
		// into each packet.
		cipherDecrypt.setIV( receive_iv_buffer );
		System.arraycopy(packet,
				RTP_HEADER_LENGTH + IV_BLOCK_SIZE, 
				receive_encrypted_data,
				0,
				length - RTP_HEADER_LENGTH - IV_BLOCK_SIZE );

		byte[] dataOutBuf = cipherDecrypt.doFinal( receive_encrypted_data, 
				0, 
				length - RTP_HEADER_LENGTH - IV_BLOCK_SIZE );
		int encrLen = RTP_HEADER_LENGTH + dataOutBuf.length;
		System.arraycopy( dataOutBuf, 0, packet, RTP_HEADER_LENGTH, dataOutBuf.length );
		return encrLen;
	}
	 
	/**
	 * Hands an incoming RTP packet to the native channel only while rendering; otherwise the
	 * packet is dropped after the receive time is stamped.
	 */
	public void receivedRtpPacket( byte packet[], int length )
			throws GIPSVideoException
	{
		rtpPacketLastReceivedTime = System.currentTimeMillis();
		if ( isRendering() ) {
			
			// When a receive relay path is set, the last two bytes are left out of the length; for
			// example 502 becomes 500 before decryption.
			if ( getReceivingRTPPathId() > 0 ) {
				length -= 2;
			}
			
			if( cipherDecrypt != null )
			{
				length = getDecryptedData( packet, length );
			}
			// Non-positive lengths are only logged at FINE and never passed to the native layer.
			if( length > 0 )
			{
				evalResult( GIPSVideoChannelNative.GIPSVideo_ReceivedRTPPacket(
					getChannel(), packet, length ));
			}
			else
			{
				logger.log(Level.FINE, "data.length = " + packet.length );
			}
		}
	}

	/**
	 * Unlike RTP, RTCP is passed on whatever the rendering state is, and it is never decrypted
	 * here; only the relay's two bytes are removed from the length.
	 */
	public void receivedRtcpPacket( byte data[], int length )
			throws GIPSVideoException {
		
		if ( getReceivingRTCPPathId() > 0 )
			length -= 2;

		if (logger.isLoggable(Level.FINER)) {
			logger.log(Level.FINER, "received RTCP packet rendering="
					+ isRendering() + " sending=" + isSending());
		}
		
		evalResult(GIPSVideoChannelNative.GIPSVideo_ReceivedRTCPPacket(
				getChannel(), data, length ));
	}

	/**
	 * Synchronized and idempotent: starts native rendering only if not already rendering and not
	 * terminated, and sets the flag only after the native call succeeds.
	 */
	public synchronized void startRender() throws GIPSVideoException {
		if ( !isRendering() && !isTerminated() ) {
			evalResult(GIPSVideoChannelNative.GIPSVideo_StartRender(getChannel()));
			rendering = true;
			if (logger.isLoggable(Level.FINE)) {
				logger.log(Level.FINE, "Video Channel started rendering "
						+ this.channel + " " + isRendering());
			}
		}
	}

	/**
	 * Does nothing unless rendering and not terminated; if the native call fails the flag stays
	 * true.
	 */
	public synchronized void stopRender() throws GIPSVideoException {
		if ( isRendering() && !isTerminated() ) {
			evalResult(GIPSVideoChannelNative.GIPSVideo_StopRender(getChannel()));
			rendering = false;
			logFine("Video Channel stoppped rendering " + this.rendering);
		}
	}

	public synchronized boolean isRendering() {
		return rendering;
	}

	/**
	 * Starts native sending once per stop/start cycle; sending becomes true only after the native
	 * call succeeds.
	 */
	public synchronized void startSend() throws GIPSVideoException {
		int result = 0;
		if ( !isSending() && !isTerminated() ) {
			if (logger.isLoggable(Level.FINE)) {
				logger.log(Level.FINE, "Video channel [" + channel
						+ "] has SSRC [" + ssrc
						+ "] and starting RTP sequence number[" + seqNum + "]");
			}
			

			evalResult(GIPSVideoChannelNative.GIPSVideo_StartSend(getChannel()));

			sending = true;

			/*
			 * Only schedule timer for collecting RTCP statistics if FINE log level is set
			 */
			if ( logger.isLoggable(Level.FINE) && _rtcpStatsLogger == null && isRTCPEnabled() ) { 
				_rtcpStatsLogger = new Timer("RTCPStatsLoggerTimer");
				/*
				 * Schedule the task to log RTCP Statistics
				 * delay 5 seconds and schedule every 5 seconds 
				 */
				_rtcpStatsLogger.scheduleAtFixedRate(new RTCPCallStatistics(this), 
						5000, 
						5000);
			}
		}
	}

	/**
	 * The shared statistics timer is cancelled before the sending check, so it stops even when
	 * this channel was not sending or is terminated, provided FINE logging is still on.
	 */
	public synchronized void stopSend() throws GIPSVideoException {
		//Cancel the RTCP Statistics thread 
		logFine("Cancelling RTCP stats logger for video channel ["+getChannel()+"]");
		if (_rtcpStatsLogger != null && logger.isLoggable(Level.FINE)) {
			_rtcpStatsLogger.cancel();
			_rtcpStatsLogger = null;
		}
		logFine("RTCP stats logger cancelled");
		logFine("Stop send called on video channel ["+getChannel()+"]");
		
		// Sending is cleared only after the native stop succeeds.
		if ( isSending() && !isTerminated() ) {
			evalResult(GIPSVideoChannelNative.GIPSVideo_StopSend(getChannel()));
			sending = false;
			logFine("Video channel ["+getChannel()+"] stopped sending");
		}
	}

	public synchronized boolean isSending() {
		return sending;
	}

	public synchronized boolean isTerminated() {
		return terminated;
	}

	public void configureMixer( int outputPort, int bondedPort,
			int outputResolution, float bondedX, float bondedY, float bondedW,
			float bondedH, float localX ) throws GIPSVideoException {
		
		// Mixer setup, like several native calls below, first goes through the engine thread check
		// unless Windows with DirectDraw is enabled.
		if (!Tools.isWindows() || !gipsVideo.isDirectDrawEnabled()) {
			gipsVideo.checkAndInitThread();
		}
		evalResult(GIPSVideoChannelNative.GIPSVideo_ConfigureMixer(getChannel(),
				outputPort, bondedPort, outputResolution, bondedX, bondedY,
				bondedW, bondedH, localX));
	}

	public void startPlayFile(String fileName, boolean playVideo, int startPosition)
			throws GIPSVideoException {
		evalResult(GIPSVideoChannelNative.GIPSVideo_StartPlayFile(
				getChannel(), fileName, playVideo, startPosition ));
	}

	/**
	 * The native boolean is returned as is, with no evalResult check.
	 */
	public boolean isPlayingFile() throws GIPSVideoException {
		return GIPSVideoChannelNative.GIPSVideo_IsPlayingFile(getChannel());
	}

	public void stopPlayingFile() throws GIPSVideoException {
		evalResult(GIPSVideoChannelNative.GIPSVideo_StopPlayingFile(getChannel()));
	}

	public void startRecording(String fileName, GIPSVideoCodec codec)
			throws GIPSVideoException {
		evalResult(GIPSVideoChannelNative.GIPSVideo_StartRecording(
				getChannel(), fileName, codec));
	}

	public void stopRecording() throws GIPSVideoException {
		evalResult(GIPSVideoChannelNative.GIPSVideo_StopRecording(getChannel()));
	}

	public void setConferencingEnabled( boolean conference ) throws GIPSVideoException {
		evalResult(GIPSVideoChannelNative.GIPSVideo_Conferencing(getChannel(),
				conference));
	}

	public void setConferenceDemuxing( boolean enableDemux ) throws GIPSVideoException {
		if (!Tools.isWindows() || !gipsVideo.isDirectDrawEnabled()) {
			gipsVideo.checkAndInitThread();
		}
		evalResult(GIPSVideoChannelNative.GIPSVideo_ConferenceDemuxing(getChannel(),
				enableDemux));
	}

	public void registerRenderer(GIPSEffectFilter renderer)
			throws GIPSVideoException {
		evalResult(GIPSVideoChannelNative.GIPSVideo_RegisterRenderCallback(
				getChannel(), renderer));
	}

	/**
	 * Enabling only updates the Java flag; disabling also turns off native RTCP and intra
	 * requests. Re-enabling later does not switch either one back on natively.
	 */
	public void setRTCPEnabled(boolean enableRTCP) throws GIPSVideoException {
		// only disabling is passed on to the native layer
		rtcpEnabled = enableRTCP;
		if(!enableRTCP)
			evalResult(GIPSVideoChannelNative.GIPSVideo_EnableRTCP(channel, rtcpEnabled));
		if( !rtcpEnabled )
			evalResult( GIPSVideoChannelNative.GIPSVideo_EnableIntraRequest( 
							channel, rtcpEnabled ) );
	}

	/**
	 * @return either true or false based on whether
	 * RTCP is enabled or not
	 */
	public boolean isRTCPEnabled() throws GIPSVideoException {
		// Read without a native call, so it reports the last value given to setRTCPEnabled, true
		// by default.
		return rtcpEnabled;
	}

	public void setRTCPName(String rtcpName) throws GIPSVideoException {
		evalResult(GIPSVideoChannelNative.GIPSVideo_SetRTCPCNAME(
				getChannel(), rtcpName));
	}

	public String getRTCPName() throws GIPSVideoException {
		String result = GIPSVideoChannelNative
				.GIPSVideo_GetRemoteRTCPCNAME(getChannel());
		if (result == null) {
			throwVideoException();
		}
		return result;
	}

	/**
	 * The policy is recorded before the native call, so getSRTPSendPolicy reports it even if the
	 * native enable fails.
	 */
	public void enableSRTPSend( final int cipherType, final int cipherKeyLength,
			final int authenticationType, final int authenticationKeyLength,
			final int authenticationTagLength, final int keyDerivationRate,
			final byte[] masterKey ) throws GIPSVideoException {
		srtpSendPolicy = new EncryptionPolicy( cipherType, 
				cipherKeyLength, 
				authenticationType, 
				authenticationKeyLength, 
				authenticationTagLength, 
				keyDerivationRate, 
				masterKey );
		if (logger.isLoggable(Level.FINER)) {
			logger.log(Level.FINER, "Video enableSRTPSend "+srtpSendPolicy );
		}
		evalResult(GIPSVideoChannelNative.GIPSVideo_EnableSRTPSend(
				getChannel(), cipherType, cipherKeyLength, authenticationType,
				authenticationKeyLength, authenticationTagLength,
				keyDerivationRate, masterKey));
	}

	public void disableSRTPSend() throws GIPSVideoException {
		if (logger.isLoggable(Level.FINER)) {
			logger.log(Level.FINER, "Video disableSRTPSend" );
		}
		evalResult(GIPSVideoChannelNative.GIPSVideo_DisableSRTPSend(getChannel()));
	}

	/**
	 * As with sending, the receive policy is kept even if the native call fails.
	 */
	public void enableSRTPReceive(int cipherType, int cipherKeyLength, int authenticationType,
			int authenticationKeyLength, int authenticationTagLength, int keyDerivationRate,
			byte[] masterKey) throws GIPSVideoException {
		
		srtpReceivePolicy = new EncryptionPolicy(cipherType, cipherKeyLength, authenticationType,
				authenticationKeyLength, authenticationTagLength, keyDerivationRate, masterKey);
		
		if (logger.isLoggable(Level.FINER)) {
			logger.log(Level.FINER, "Video enableSRTPReceive "+srtpReceivePolicy );
		}
		
		evalResult(GIPSVideoChannelNative.GIPSVideo_EnableSRTPReceive(
				getChannel(), cipherType, cipherKeyLength, authenticationType,
				authenticationKeyLength, authenticationTagLength, keyDerivationRate, masterKey));
	}

	public void disableSRTPReceive() throws GIPSVideoException {
		
		if (logger.isLoggable(Level.FINER)) {
			logger.log(Level.FINER, "Video disableSRTPReceive ");
		}
		
		evalResult(GIPSVideoChannelNative.GIPSVideo_DisableSRTPReceive(getChannel()));
	}

	public void enableEncryption() throws GIPSVideoException {
		evalResult(GIPSVideoChannelNative.GIPSVideo_EnableEncryption(getChannel()));
	}

	public void disableEncryption() throws GIPSVideoException {
		evalResult(GIPSVideoChannelNative.GIPSVideo_DisableEncryption(getChannel()));
	}

	public void setChannelCallback(GIPSChannelCallback callback)
			throws GIPSVideoException {
		evalResult(GIPSVideoChannelNative.GIPSVideo_SetChannelCallback(
				getChannel(), callback));
	}

	public void changeWindowsHandle(int hwnd, int bondedHwnd)
			throws GIPSVideoException { 
		if (!Tools.isWindows() || !gipsVideo.isDirectDrawEnabled()) {
			gipsVideo.checkAndInitThread();
		}
		evalResult(GIPSVideoChannelNative.GIPSVideo_ChangeHWND(getChannel(),
				hwnd, bondedHwnd));
	}
	
	public GIPSVideoCallStatistics getVideoCallStatistics() throws GIPSVideoException { 
		GIPSVideoCallStatistics callStats = new GIPSVideoCallStatistics();
		evalResult(GIPSVideoChannelNative.GIPSVideo_GetVideoStatistics(getChannel(), 
				callStats));
		return callStats;
	}
	
	/**
	 * Best-effort teardown: stops rendering, then sending, then deletes the channel, logging each
	 * GIPSVideoException at WARNING instead of throwing, so later steps still run.
	 */
	public synchronized void stopAllChannelOperations(){
		if (logger.isLoggable(Level.FINE))
			logger.log(Level.FINE, "Stopping all channel operations on video channel: "+toString());
		
		
		try {
			//if the channel is rendering then stop rendering
			if ( isRendering( ) )
				stopRender();
		} catch (GIPSVideoException e) {
			/*
				Log the exception and continue
			 */
			logger.log(Level.WARNING, e.getMessage(), e);
		}
		
		try {
			int numOfChannels = GIPSVideoFactory.getGipsVideo().getNumberOfChannels();
			if (logger.isLoggable(Level.FINE)){
				logger.log(Level.FINE, "Number of video channels to delete: "+numOfChannels);
			}
			// The channel is deleted only if it is not already terminated and the engine reports
			// at least one channel; otherwise nothing is deleted and the reason is logged.
			if ( !isTerminated() && numOfChannels > 0) {
				// if sending stop the send first
				try {
					if ( isSending() )
						stopSend();
				} catch (GIPSVideoException e) {
					// Log the exception and continue
					logger.log(Level.WARNING, e.getMessage(), e);
				}
				// Now destroy the channel.
				deleteChannel();
				if (logger.isLoggable(Level.FINE))
					logger.log(Level.FINE, "After Deleting the channel");
			} else {
				if (logger.isLoggable(Level.FINE))
					logger.log(Level.FINE, "No video channel deletion occurred.  isTerminated: "+isTerminated()+" numOfChannels: "+numOfChannels);
			}
			
		} catch (GIPSVideoException e) {
			/*
			Log the exception and continue
		 	*/
			logger.log(Level.WARNING, e.getMessage(), e);
		}
	}
	
	/**
	 * Stop the channel packet send and receive handlers.
	 */
	public void stopListening() 
	{
		// Pauses both handlers; after deleteChannel they are null and this does nothing.
		if ( _rtpHandler != null )
			_rtpHandler.pause();
		if (_rtcpHandler != null )
			_rtcpHandler.pause();
	}
	
	/**
	 * Start the channel packet send and receive handlers.
	 */
	public void startListening()
	{
		// Resumes both handlers, the opposite of stopListening; also does nothing once they are
		// destroyed.
		if ( _rtpHandler != null )
			_rtpHandler.resume();
		if (_rtcpHandler != null )
			_rtcpHandler.resume();
	}

	/**
	 * Keys that are null or shorter than 128 bytes are ignored, leaving any earlier ciphers in
	 * place. Otherwise fresh encrypt and decrypt ciphers are built from the same key, which turns
	 * on the cipher path for both packet directions.
	 */
	public void setEncryptionKey( byte[] key )
	{
		if( key != null )
		{
			if( key.length >= 128 )
			{
				encryptionKey = key;
				cipherEncrypt= new STRC2Cipher();
				cipherDecrypt = new STRC2Cipher();
				cipherEncrypt.init( 0, key );
				cipherDecrypt.init( 1, key );
			}
		}
	}
	
	/**
	 * Points both handlers at the remote side and marks sockets available. Without a send relay,
	 * RTCP goes to the next port up, for example RTP to port 5000 means RTCP to 5001; with a relay
	 * both use the same address.
	 */
	public void setSendingSocket( InetSocketAddress sendToAddr ) {
		// video rtp socket
		_rtpHandler.setAddress( sendToAddr );
		
		// video rtcp socket
		if(_rtpHandler.getTxRelay() < 0) {
			_rtcpHandler.setAddress (
					new InetSocketAddress( sendToAddr.getAddress(), sendToAddr.getPort()+1 ));
		} else {
			_rtcpHandler.setAddress ( sendToAddr ); 
		}
		socketsAvailable = true;
	}

	/*
	 * Builds the encrypted packet: RTP header, IV, encrypted payload.
	 */
	private byte[] getEncyptedData(byte[] src, int len) {
		// Returns src unchanged when it is null, len is 0 or no cipher exists. Otherwise it
		// returns a new array of header, IV and ciphertext; a 1000-byte packet has 988 payload
		// bytes enciphered, giving 12 + 8 + ciphertext length.
		byte[] retBuf = src;
		if (src == null || len == 0 ) {
			if (logger.isLoggable(Level.FINEST)) {
				logger.finest("invalid encryption buffer for video channel " + getChannel());
			}
		} else if(cipherEncrypt == null) {
			if ( logger.isLoggable( Level.FINEST ) ) {
				logger.finest( "cipher not initialized for video channel " + getChannel() );
			}
		} else {
			cipherOutput.reset( );
			

			try 
			{
				// The IV is copied before doFinal so the IV used for this payload is the one
				// written into the packet, which getDecryptedData reads back.
				System.arraycopy( cipherEncrypt.getIV(), 0, 
						send_iv_buffer, 0, 
						send_iv_buffer.length);
				
				int unencrypted_payload_length = len - RTP_HEADER_LENGTH ;
				System.arraycopy( src, RTP_HEADER_LENGTH, send_unencrypted_payload_data, 0, unencrypted_payload_length );
				byte[] encrypted_payload = cipherEncrypt.doFinal( 
						send_unencrypted_payload_data, 0, unencrypted_payload_length );
				
				cipherOutput.write( src, 0, RTP_HEADER_LENGTH );
				cipherOutput.write( send_iv_buffer );
				cipherOutput.write( encrypted_payload );
				cipherOutput.flush( );

			} catch (IOException e) {
				e.printStackTrace( );
			}
			// An IOException from the writes is only printed, and whatever was written so far is
			// still returned.
			retBuf = cipherOutput.toByteArray( );
		}
		return retBuf;
	}
	
	/**
	 * Returns null while terminated or not sending. Unlike the RTCP variant it does not check
	 * socketsAvailable and relies on the handler's address.
	 */
	public DatagramPacket getRTPDatagramPacket ( 
			byte data[], 
			int length )
	{
		DatagramPacket pkt = null;
		if ( logger.isLoggable(Level.FINEST) )
			logger.finest( "create " + length + " byte RTP packet for video channel " + channel );
		
		if ( terminated )
		{
			if ( logger.isLoggable(Level.FINEST) )
				logger.finest( "invalid state; video channel " + getChannel() + " terminated" );
		}
		else if ( !sending )
		{
			if ( logger.isLoggable(Level.FINEST) )
				logger.finest( "invalid state; video channel " + getChannel() + " NOT sending" );
		}
		else
		{
			byte[] packet = data;
			int packetlen = length;
			
			if ( cipherEncrypt != null  )
			{
				packet = getEncyptedData(packet, packetlen) ; 
				// Encryption adds the 8-byte IV and any cipher padding, so the datagram length
				// comes from the new array, not the caller's length.
				packetlen = packet.length;
			}

			pkt = _rtpHandler.getDatagramPacket( packet, packetlen );
		}
		return pkt;
	}
	
	/**
	 * Returns null while terminated, not sending or before setSendingSocket has run; RTCP is never
	 * encrypted here.
	 */
	public DatagramPacket getRTCPDatagramPacket ( 
			byte data[], 
			int length )
	{
		DatagramPacket pkt = null;
		if ( logger.isLoggable(Level.FINEST) )
			logger.finest( "create " + length + " byte RTCP packet for video channel " + channel );
		
		if ( terminated )
		{
			if ( logger.isLoggable(Level.FINEST) )
				logger.finest( "invalid state; video channel " + getChannel() + " terminated" );
		}
		else if ( !sending )
		{
			if ( logger.isLoggable(Level.FINEST) )
				logger.finest( "invalid state; video channel " + getChannel() + " NOT sending" );
		}
		else if ( !socketsAvailable )
		{
			if ( logger.isLoggable(Level.FINEST) )
				logger.finest( "invalid state; video channel " + getChannel() + " NOT available" );
		}
		else
		{
			pkt = _rtcpHandler.getDatagramPacket( data, length );
		}
		return pkt;
	}
	
	protected int getChannel() {
		return channel;
	}
	
	public int getChannelId() {
		return getChannel();
	}
	
	private void setChannel(int channel) {
		this.channel = channel;
	}

	/**
	 * Every native int result passes through here: negative means failure, and zero or positive
	 * values are left for the caller.
	 */
	protected void evalResult(int result) throws GIPSVideoException {
		if (result < 0) {
			throwVideoException();
		}
	}

	/**
	 * Builds the exception from the native last error and its message, records the throw in the
	 * telephony log and throws; it never returns normally.
	 */
	private void throwVideoException() throws GIPSVideoException {
		int err = GIPSVideoGeneralNative.GIPSVideo_GetLastError();
		
		if (logger.isLoggable(Level.INFO)) {
			logger.log(Level.INFO, "Error = "+err);
		}
		
		GIPSVideoException ex = new GIPSVideoException( 
				err, 
				GIPSVideoErrors.getGIPSErrorMsg( err ));
		TLOGGER.throwing( CNAME, "throwVideoException", ex );
		throw ex;
	}
	
	
	/**
	 * Stores the relay path id on the handler; setSendingSocket reads the RTP one to choose the
	 * RTCP address. These setters fail once deleteChannel has nulled the handlers.
	 */
	public void setSendingRTCPPathId(int sendingRTCPPathId) {
		if (logger.isLoggable(Level.FINE))
			logger.log(Level.FINE, "Setting setSendingRTCPPathId "+sendingRTCPPathId );
		_rtcpHandler.setTxRelay(sendingRTCPPathId);
	}

	public void setSendingRTPPathId(int sendingRTPPathId) {
		if (logger.isLoggable(Level.FINE))
			logger.log(Level.FINE, "Setting setSendingRTPPathId "+sendingRTPPathId );
		_rtpHandler.setTxRelay(sendingRTPPathId);
	}
	
		
	/**
	 * Path IDs of the packet handlers; -1 if the handler has been destroyed.
	 */
	public int getSendingRTCPPathId() {
		// Same -1 sentinel as the other getters; receivedRtcpPacket trims bytes only for values
		// above 0.
		if( _rtcpHandler == null )
			return -1;
		else
			return _rtcpHandler.getTxRelay();
	}

	public int getSendingRTPPathId() {
		if( _rtpHandler == null )
			return -1;
		else
			return _rtpHandler.getTxRelay();
	}

	public int getReceivingRTCPPathId() {
		if( _rtcpHandler == null )
			return -1;
		else
			return _rtcpHandler.getRxRelay();
	}

	public void setReceivingRTCPPathId(int receivingRTCPPathId) {
		if (logger.isLoggable(Level.FINE))
			logger.log(Level.FINE, "Setting setReceivingRTCPPathId "+receivingRTCPPathId );
		
		_rtcpHandler.setRxRelay(receivingRTCPPathId);
	}

	/**
	 * receivedRtpPacket trims two bytes only when this is above 0, so -1 and 0 both mean no
	 * trimming.
	 */
	public int getReceivingRTPPathId() {
		if( _rtpHandler == null )
			return -1;
		else
			return _rtpHandler.getRxRelay();
	}
	
	public void setReceivingRTPPathId(int receivingRTPPathId) {
		if (logger.isLoggable(Level.FINE))
			logger.log(Level.FINE, "Setting setReceivingRTPPathId "+receivingRTPPathId );
		_rtpHandler.setRxRelay(receivingRTPPathId);
	}
	
	private void logFine( String message )
	{
		if ( logger.isLoggable( Level.FINE ) )
			logger.fine( message );
	}

	public long getRTPPacketLastReceivedTime()
	{
		return rtpPacketLastReceivedTime;
	}

	public byte[] getEncryptionKey() {
		return encryptionKey;
	}

	public EncryptionPolicy getSRTPSendPolicy() {
		return srtpSendPolicy;
	}

	public EncryptionPolicy getSRTPReceivePolicy() {
		return srtpReceivePolicy;
	}
	
	public void sendKeyFrame() throws GIPSVideoException
	{
		if (logger.isLoggable(Level.FINE)) {
			logger.log(Level.FINE, "sendKeyFrame:  Video channel=" + channel + " has SSRC=" + ssrc + " sending=" + sending);
		}
		// Key frame requests are ignored unless sending, and the native call uses the channel
		// field directly.
		if ( isSending() ) {
			evalResult(GIPSVideoChannelNative.GIPSVideo_SendKeyFrame(channel));
		}
	}
	
	public long getChannelCurrentlyReceivingSSRC()
	{
		return this.currentlyReceivingSSRC;
	}

	public void setChannelCurrentlyReceivingSSRC( long ssrc )
	{
		this.currentlyReceivingSSRC = ssrc;
	}
	
	
	protected int getMaximumCPU(){ 
		return maximumCPU;
	}
	
	public List<GIPSVideoCodec> getSupportedVideoCodecs() {
		return supportedVideoCodecs;
	}
	
	public void setMTU(int mtu) throws GIPSVideoException
	{
		if (logger.isLoggable(Level.FINE))
			logger.log(Level.FINE, "Setting MTU size to "+mtu);
		
		// The native MTU call goes through getChannelId, which returns the same channel number.
		evalResult( GIPSVideoChannelNative.GIPSVideo_SetMTU(getChannelId(), mtu) );
	}
	
	public void setNack(boolean enableNack) throws GIPSVideoException
	{
		if (logger.isLoggable(Level.FINE))
			logger.log(Level.FINE, "Setting NACK to "+enableNack);
		
		evalResult( GIPSVideoChannelNative.GIPSVideo_EnableNACK(getChannelId(), enableNack) );
	}

	public void setSignalPacketLoss(boolean signalPacketLoss) throws GIPSVideoException
	{
		// A stored enable_signal_packet_loss preference always wins over the argument; without it
		// the argument is used.
		boolean override = signalPacketLoss;
		
		if (logger.isLoggable(Level.FINE))
			logger.log(Level.FINE, "Setting SignalPacketLoss to "+override);
		
		if(PhonegridPlugin.getDefault().getPluginPreferences().contains( "enable_signal_packet_loss" ))
		{
			override = PhonegridPlugin.getDefault().getPluginPreferences().getBoolean( "enable_signal_packet_loss" );
			if (logger.isLoggable(Level.FINE))
				logger.log(Level.FINE, "Found override for SignalPacketLoss to "+override);
		}
		
		evalResult( GIPSVideoChannelNative.GIPSVideo_EnableSignalPacketLoss(channel, override) );
	}
	
	public int getAvailableBandwidth()
	{
		// Negative native results are turned into 0, so callers never see an error value and this
		// method never throws.
		int bandwidth = GIPSVideoChannelNative.GIPSVideo_GetAvailableBandwidth(getChannelId());
		if(bandwidth < 0){
			bandwidth=0;
		}
		return bandwidth;
	}

	@Override
	public String toString() {
		// Reads the fields without locking, so the flags may be slightly stale next to another
		// thread's changes.
		StringBuffer sb = new StringBuffer();
		sb.append("GIPSVideoChannel state" + "\n");
		sb.append("Channel ID: "+channel+"\n");
		sb.append("SSRC: "+ssrc+"\n");
		sb.append("Is rendering: "+rendering+"\n");
		sb.append("Is sending: "+sending+"\n");
		sb.append("Is terminated: "+terminated+"\n");
		sb.append("Sockets available: "+socketsAvailable+"\n");
		sb.append("RTCP enabled: "+rtcpEnabled+"\n");
		sb.append("transport: "+transport+"\n");
		return sb.toString();
	}
	
	
	/**
	 * Timer task to log the RTCP Statistics for the Video channel
	 */
	static class RTCPCallStatistics extends TimerTask {
		
		/**
		 * Task run by the static statistics timer; it logs through the class logger at FINE every
		 * 5 s.
		 */
		GIPSVideoChannel channel = null;
		
		public RTCPCallStatistics( GIPSVideoChannel channel ) {
			this.channel = channel;
		}

		@Override
		public void run() {
			// Any Throwable cancels the task for good, but a GIPSVideoException is caught inside
			// logCallStatistics, so those keep it running.
			try {
				logCallStatistics(channel);
			} catch (Throwable e) {
				/*
					Error occurred, stop logging the stats
				*/
				this.cancel();
			}
		}
		
		/**
		 * Log Call Statistics
		 */
		private void logCallStatistics(final GIPSVideoChannel channel) {
			try {
				// Asks the channel for a fresh native statistics snapshot on each run.
				GIPSVideoCallStatistics callStats = channel.getVideoCallStatistics();
				logger.log(Level.FINE, 
						"fraction lost = " + callStats.getFractionLost() + 
						" out cumulativeLost = " + callStats.getOutCumulativeLost() + 
						" in cumulativeLost = " + callStats.getInCumulativeLost() + 
						" extMax = " + callStats.getExtMax() + 
						" Jitter = " + callStats.getJitter() + 
						" RTT = " + callStats.getRTT() + 
						" bytesSent = " + callStats.getBytesSent() + 
						" packetsSent = " + callStats.getPacketsSent() + 
						" bytesReceived = " + callStats.getBytesReceived() + 
						" packetsReceived = " + callStats.getPacketsReceived());
			} catch (GIPSVideoException giex) {
				// Native statistics errors are reported to the client singleton and logged, and
				// the task keeps its schedule.
				Client.getInstance().videoError(giex);
				if (logger.isLoggable(Level.WARNING)) {
					logger.log(Level.WARNING, giex.getMessage(), giex);
				}
			}
		}
	}	
	
	
	/**
	 * Gives the RTP handler an external socket with the transport's video receiver for this
	 * channel. If getting the receiver fails, the error is logged at SEVERE and the handler is
	 * left as it was.
	 */
	public void setRtpSocket( final DatagramSocket socket ) {
        String mn = "setRtpSocket";
        if( logger.isLoggable( Level.FINE )) logger.fine( "[ICE] set video channel to use external RTP socket " + socket.getLocalSocketAddress() + " " + socket.getRemoteSocketAddress() );
        try {
            _rtpHandler.setSocket( socket, getTransport().getVideoReceiver( this ));
        } catch( GIPSVideoException e ) {
            logger.logp( Level.SEVERE, CNAME, mn, e.getMessage(), e );
        }
    }
	
	/**
	 * Returns whatever socket the RTP handler holds now.
	 */
	public DatagramSocket getRtpSocket() {
		return _rtpHandler.getSocket( );
	}
	
	public void setRtcpSocket( final DatagramSocket socket ) {
        if( logger.isLoggable( Level.FINE )) logger.fine( "[ICE] set video channel to use external RTCP socket " + socket.getLocalSocketAddress() + " " + socket.getRemoteSocketAddress() );
        // Each RTCP datagram read from the socket goes to receivedRtcpPacket; a native error drops
        // that packet without logging.
        DatagramPacketListener listener = new DatagramPacketListener() {
        	public void receive( final DatagramPacket pkt ) {
        		if( logger.isLoggable( Level.FINEST )) logger.finest( pkt.getLength() + " byte video RTCP packet received from on " + _rtcpHandler.getSocket().getLocalSocketAddress() );
        		try {
        			receivedRtcpPacket( pkt.getData(), pkt.getLength() );
        		} catch (GIPSVideoException e) { 
        			// the packet is dropped
        		}
        	}
        };
        // A DatagramPacketReader bound to this socket passes datagrams to the listener above.
        _rtcpHandler.setSocket( socket, new DatagramPacketReader( socket, listener ));
    }
    
	public DatagramSocket getRtcpSocket() {
		return _rtcpHandler.getSocket( );
	}
}
