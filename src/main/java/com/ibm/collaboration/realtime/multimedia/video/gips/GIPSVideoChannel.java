/*
 * Declares what one video channel offers over its life: setup and deletion, codecs, receive and
 * send addresses, packet input, rendering and sending, file playback and recording, conferencing,
 * RTCP, SRTP and encryption, sockets and statistics. Most configuring calls declare
 * GIPSVideoException, but the socket, listener and path-id setters do not. GIPSChannelCallback
 * gets channel 0 from GIPSVideoChannelManager and reads getChannelCurrentlyReceivingSSRC from it
 * when it forwards a key frame request.
 */
package com.ibm.collaboration.realtime.multimedia.video.gips;

import com.ibm.collaboration.realtime.multimedia.phonegrid.internal.security.EncryptionPolicy;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.List;

import org.eclipse.swt.widgets.Canvas;

public interface GIPSVideoChannel {
	
    /**
     * Initialize the channel
     * 
     * @param videoChannel
     * @param codecs - currently ignored.
     * @param maxBitrate
     * @param rtcp
     * @param mtu
     */
	public void init(int videoChannel, List<GIPSVideoCodec> codecs, int maxBitrate, boolean rtcp, int mtu) throws GIPSVideoException;
	public int getChannelId();
	public void deleteChannel() throws GIPSVideoException;
	public boolean isTerminated();
	public void setSendCodec(GIPSVideoCodec codec, boolean isRecordedCall) throws GIPSVideoException;
	public GIPSVideoCodec getSendCodec() throws GIPSVideoException;
	
	/**
	 * Similar to setReceiveCodec, except that param is NULL and picks up the preferredPlName derived from informatino contained into the SDP.
	 * 
	 * @throws GIPSVideoException
	 */
	 public void reSetReceiveCodec() throws GIPSVideoException;
	public void setReceiveCodec(GIPSVideoCodec codec) throws GIPSVideoException;
	public GIPSVideoCodec getReceiveCodec() throws GIPSVideoException;
	/**
	 * Receiving takes separate RTP and RTCP port and IP pairs, while setSendDestination takes only
	 * an RTP pair.
	 */
	public void setLocalReceiver(int rtpPort, String rtpIP, int rtcpPort, String rtcpIP) throws GIPSVideoException;
	public int getLocalReceiverPort() throws GIPSVideoException;
	public String getLocalReceiverIP() throws GIPSVideoException;
	public void setSendDestination(int rtpPort, String rtpIP) throws GIPSVideoException;
	public int getSendDestinationPort() throws GIPSVideoException;
	public String getSendDestinationIP() throws GIPSVideoException;
	public void setSourcePort(int fromPort) throws GIPSVideoException;
	public int getFromPort() throws GIPSVideoException;
	public void setSendTOS(int tos) throws GIPSVideoException;
	public int getSendTOS() throws GIPSVideoException;
	/**
	 * Enabling takes a service type along with the flag, but the getter returns a single int.
	 */
	public void setSendGQOS(boolean enable, int serviceType) throws GIPSVideoException;
	public int getSendGQOS() throws GIPSVideoException;
	public void setTransport(GIPSVideoTransport transport) throws GIPSVideoException;
	public GIPSVideoTransport getTransport() throws GIPSVideoException;
	public void receivedRtpPacket(byte[] data, int dataLength) throws GIPSVideoException;
	public void receivedRtcpPacket(byte[] data, int dataLength) throws GIPSVideoException;
	public void startRender() throws GIPSVideoException;
	public void stopRender() throws GIPSVideoException;
	public boolean isRendering();
	public void startSend() throws GIPSVideoException;
	public void stopSend() throws GIPSVideoException;
	public boolean isSending();
	/**
	 * Takes an SWT Canvas to draw a stream into, with the region given by four floats;
	 * GIPSVideoChannelNative's counterpart takes an int renderer handle instead.
	 */
	public void addRemoteRenderer(Canvas renderer, int streamId, float left, float top, float right, float bottom) throws GIPSVideoException;
	public void configureMixer(int streamId, int zOrder, int operation, float left, float top, float right, float bottom, float alpha) throws GIPSVideoException;
	public void startPlayFile(String fileName, boolean loop, int streamType) throws GIPSVideoException;
	public boolean isPlayingFile() throws GIPSVideoException;
	public void stopPlayingFile() throws GIPSVideoException;
	public void startRecording(String fileName, GIPSVideoCodec codec) throws GIPSVideoException;
	public void stopRecording() throws GIPSVideoException;
	public void setConferencingEnabled(boolean enable) throws GIPSVideoException;
	public void setConferenceDemuxing(boolean enable) throws GIPSVideoException;
	public void registerRenderer(GIPSEffectFilter effectFilter) throws GIPSVideoException;
	public void setRTCPEnabled(boolean enable) throws GIPSVideoException;
	public boolean isRTCPEnabled() throws GIPSVideoException;
	public void setRTCPName(String name) throws GIPSVideoException;
	public String getRTCPName() throws GIPSVideoException;
	/**
	 * SRTP send and receive are enabled and disabled separately, with the same seven parameters
	 * and the key as raw bytes; getSRTPSendPolicy and getSRTPReceivePolicy each return an
	 * EncryptionPolicy for one direction.
	 */
	public void enableSRTPSend(int encryption, int authenticationType, int keyLength, int authKeyLength, int authTagLength, int saltLength, byte[] key) throws GIPSVideoException;
	public void disableSRTPSend() throws GIPSVideoException;
	public void enableSRTPReceive(int encryption, int authenticationType, int keyLength, int authKeyLength, int authTagLength, int saltLength, byte[] key) throws GIPSVideoException;
	public void disableSRTPReceive() throws GIPSVideoException;
	public void enableEncryption() throws GIPSVideoException;
	public void disableEncryption() throws GIPSVideoException;
	/**
	 * The callback is of type GIPSChannelCallback, whose event methods such as incomingRate and
	 * requestNewKeyFrame take the channel id as their first argument.
	 */
	public void setChannelCallback(GIPSChannelCallback callback) throws GIPSVideoException;
	public void changeWindowsHandle(int oldHWND, int newHWND) throws GIPSVideoException;
	/**
	 * Returns packet, byte, loss, jitter and round-trip counters as GIPSVideoCallStatistics, a
	 * different type from the VideoCallStatistics that GIPSChannelCallback fills from rate and
	 * codec events.
	 */
	public GIPSVideoCallStatistics getVideoCallStatistics() throws GIPSVideoException;
	public void stopAllChannelOperations();
	/**
	 * Declared without public, but interface methods are implicitly public, so it can be called
	 * like the rest.
	 */
	void setEncryptionKey(byte[] encryptionKey);
	public byte[] getEncryptionKey();
	public EncryptionPolicy getSRTPSendPolicy();
	public EncryptionPolicy getSRTPReceivePolicy();
	public void setSendingSocket(InetSocketAddress isa);
	public DatagramPacket getRTPDatagramPacket(byte[] data, int datalen);
	public DatagramPacket getRTCPDatagramPacket(byte[] data, int datalen);
	/**
	 * Four path ids are set separately for sending and receiving, RTP and RTCP; no getters are
	 * declared for them.
	 */
	public void setSendingRTPPathId(int sendingRTPPathId);
	public void setSendingRTCPPathId(int sendingRTCPPathId);
	public void setReceivingRTPPathId(int receivingRTPPathId);
	public void setReceivingRTCPPathId(int receivingRTCPPathId);
	public void registerVideoCodecChangeListener(GIPSVideoCodecChangeListener videoCodecChangeListener);
	public void removeVideoCodecChangeListener(GIPSVideoCodecChangeListener videoCodecChangeListener);
    public long getRTPPacketLastReceivedTime();
    public void sendKeyFrame() throws GIPSVideoException;	
    /**
     * The SSRC is a long here, so an unsigned 32-bit RTP value such as 4000000000 fits without
     * turning negative; GIPSChannelCallback copies this value into each KeyFrameRequest it
     * forwards.
     */
    public long getChannelCurrentlyReceivingSSRC();
    public void setChannelCurrentlyReceivingSSRC(long channelCurrentlyReceivingSSRC);
	/**
	 * RTP and RTCP sockets each have their own getter and setter, and startListening and
	 * stopListening declare no exception.
	 */
	public DatagramSocket getRtpSocket();
	public DatagramSocket getRtcpSocket();
	public void setRtpSocket(DatagramSocket rtpSocket);
	public void setRtcpSocket(DatagramSocket rtcpSocket);
	public void startListening();
	public void stopListening();
	/**
	 * GIPSVideoChannelNative declares GIPSVideo_EnableSignalPacketLoss, which takes a channel id
	 * and the same boolean.
	 */
	public void setSignalPacketLoss(boolean signalPacketLoss) throws GIPSVideoException; 
	public List<GIPSVideoCodec> getSupportedVideoCodecs();
}
