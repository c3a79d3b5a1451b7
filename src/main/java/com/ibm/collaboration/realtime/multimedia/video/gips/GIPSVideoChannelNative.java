/*
 * Declares the entry points into the native video engine as package-private static native methods,
 * together with six public layout codes. Nearly all of them take the channel id first, and most
 * return an int status; a few return a String or boolean. Codec, statistics, transport and
 * callback objects are passed in by the caller, not returned. Any call throws UnsatisfiedLinkError
 * unless a library providing the matching native function has been loaded.
 */
package com.ibm.collaboration.realtime.multimedia.video.gips;

public class GIPSVideoChannelNative {
	/**
	 * Codes 0 to 5 are public while the natives are package-private, so code outside the package
	 * can use the codes but cannot call the engine.
	 */
	public final static int GIPS_LAYOUT_NONE = 0;
    public final static int GIPS_LAYOUT_DEFAULT = 1;
    public final static int GIPS_LAYOUT_ADVANCED1 = 2;
    public final static int GIPS_LAYOUT_ADVANCED2 = 3;
    public final static int GIPS_LAYOUT_ADVANCED3 = 4;
    public final static int GIPS_LAYOUT_ADVANCED4 = 5;

	static native int     GIPSVideo_CreateChannel(int videoChannel);
	static native int     GIPSVideo_DeleteChannel(int videoChannel);
	/**
	 * Takes a recorded-call flag, as GIPSVideoChannel.setSendCodec does.
	 */
	static native int     GIPSVideo_SetSendCodec(int videoChannel, GIPSVideoCodec videoCodec, boolean recordedCall);
	/**
	 * These getters take a GIPSVideoCodec from the caller and return only an int, so any codec
	 * data has to come back through that object.
	 */
	static native int     GIPSVideo_GetSendCodec(int videoChannel, GIPSVideoCodec videoCodec);
	static native int     GIPSVideo_SetReceiveCodec(int videoChannel, GIPSVideoCodec videoCodec);
	static native int     GIPSVideo_GetReceiveCodec(int videoChannel, GIPSVideoCodec videoCodec);
	static native int     GIPSVideo_SetLocalReceiver(int videoChannel, int rtpPort, String rtpIP, int rtcpPort, String rtcpIP);
	static native int     GIPSVideo_GetLocalReceiverPort(int videoChannel);
	static native String  GIPSVideo_GetLocalReceiverIP(int videoChannel);
	static native int     GIPSVideo_SetSendDestination(int videoChannel, int rtpPort, String rtpIP);
	static native int     GIPSVideo_GetSendDestinationPort(int videoChannel);
	static native String  GIPSVideo_GetSendDestinationIP(int videoChannel);
	static native int     GIPSVideo_SetSrcPort(int videoChannel, int fromPort);
	static native int     GIPSVideo_GetFromPort(int videoChannel);
	static native int     GIPSVideo_SetSendTOS(int videoChannel, int tos);
	static native int     GIPSVideo_GetSendTOS(int videoChannel);
	static native int     GIPSVideo_SetSendGQOS(int videoChannel, boolean enable, int serviceType);
	static native int     GIPSVideo_GetSendGQOS(int videoChannel);
	static native int     GIPSVideo_SetSendTransport(int videoChannel, GIPSVideoTransport transport);
	static native int     GIPSVideo_ReceivedRTPPacket(int videoChannel, byte [] dataPacket, int packetLength);
	static native int     GIPSVideo_ReceivedRTCPPacket(int videoChannel, byte [] dataPacket, int packetLength);
	static native int     GIPSVideo_StartRender(int videoChannel);
	static native int     GIPSVideo_StopRender(int videoChannel);
	static native int     GIPSVideo_StartSend(int videoChannel);
	static native int     GIPSVideo_StopSend(int videoChannel);
	/**
	 * Overloaded by coordinate type: arguments 0, 0, 1, 1 select the int version, while 0f, 0f,
	 * 1f, 1f or any mix that contains a float selects the float one; renderer is an int handle
	 * here, not a Canvas.
	 */
	static native int     GIPSVideo_AddRemoteRenderer(int videoChannel, int renderer, int zOrder, float left, float top, float right, float bottom);
	static native int     GIPSVideo_AddRemoteRenderer(int videoChannel, int renderer, int zOrder, int left, int top, int right, int bottom);
	/**
	 * Its parameter names and order differ from GIPSVideoChannel.configureMixer, so arguments must
	 * be matched by name, not by position, when mapping between the two.
	 */
	static native int     GIPSVideo_ConfigureMixer(int videoChannel, int streamId, int x, int y, float width, float height, float left, float right, float top);
	static native int     GIPSVideo_StartPlayFile(int videoChannel, String fileNameUTF8, boolean loop, int streamType);
	static native boolean GIPSVideo_IsPlayingFile(int videoChannel);
	static native int     GIPSVideo_StopPlayingFile(int videoChannel);
	static native int     GIPSVideo_StartRecording(int videoChannel, String fileNameUTF8, GIPSVideoCodec videoCodec);
	static native int     GIPSVideo_StopRecording(int videoChannel);
	static native int     GIPSVideo_Conferencing(int videoChannel, boolean conferencing);
	static native int     GIPSVideo_ConferenceDemuxing(int videoChannel, boolean conferencing);
	static native int     GIPSVideo_RegisterRenderCallback(int videoChannel, GIPSEffectFilter effectFilter);
	static native int     GIPSVideo_EnableRTCP(int videoChannel, boolean enable);
	static native int     GIPSVideo_SetRTCPCNAME(int videoChannel, String rtcpCNAME);
	static native String  GIPSVideo_GetRemoteRTCPCNAME(int videoChannel);
	/**
	 * Send and receive take the same seven values after the channel id, with the key as a byte
	 * array, and each direction is enabled and disabled by its own calls.
	 */
	static native int     GIPSVideo_EnableSRTPSend(int videoChannel, int cipherType, int authenticationType, int keyLength, int authKeyLength, int authTagLength, int saltLength, byte [] encryptionKey);
	static native int     GIPSVideo_DisableSRTPSend(int videoChannel);
	static native int     GIPSVideo_EnableSRTPReceive(int videoChannel, int cipherType, int authenticationType, int keyLength, int authKeyLength, int authTagLength, int saltLength, byte [] encryptionKey);
	static native int     GIPSVideo_DisableSRTPReceive(int videoChannel);
	static native int     GIPSVideo_EnableEncryption(int videoChannel);
	static native int     GIPSVideo_DisableEncryption(int videoChannel);
	static native int     GIPSVideo_SetChannelCallback(int videoChannel, GIPSChannelCallback channelCallback);
	static native int     GIPSVideo_ChangeHWND(int videoChannel, int windowsHandle1, int windowsHandle2);
	/**
	 * The statistics object comes from the caller, and the int result is the only return value.
	 */
	static native int     GIPSVideo_GetVideoStatistics(int videoChannel, GIPSVideoCallStatistics statistics);
	static native int     GIPSVideo_GetLocalUpdate(int videoChannel, int dummy1, int dummy2);
	/**
	 * The send SSRC is an int here, so a 32-bit value above 2147483647, such as 4000000000, shows
	 * as -294967296 unless read as unsigned; GIPSVideoChannel exposes the receiving SSRC as a
	 * long.
	 */
	static native int     GIPSVideo_SetSendSSRC(int videoChannel, int ssrc);
	static native int     GIPSVideo_GetSendSSRC(int videoChannel);
	static native int     GIPSVideo_SendExtraRTPPacket(int videoChannel, String string, int idx);
	static native int     GIPSVideo_SendExtraRTCPPacket(int videoChannel, String string, int idx);
	static native int     GIPSVideo_EnableIPv6(int videoChannel);
	/**
	 * Unlike the rest, these three take no channel id.
	 */
	static native int     GIPSVideo_SelectBestCamera();
	static native int	  GIPSVideo_SetLayout(int type);
	static native int	  GIPSVideo_GetRenderStreamID(int type, int width);
	static native int	  GIPSVideo_EnablePacketLossBitrateAdaption( int videoChannel, boolean enabled);
	static native int	  GIPSVideo_SendKeyFrame(int videoChannel);
	static native int	  GIPSVideo_SetInverseH263Logic(int videoChannel,boolean disableBitRatePenalty);
	/**
	 * Each of these four switches one feature on or off for a channel with a boolean.
	 */
	static native int GIPSVideo_EnableIntraRequest(int videoChannel, boolean enabled);
	static native int GIPSVideo_EnableNACK(int videoChannel, boolean enabled);
	static native int GIPSVideo_EnablePLI(int videoChannel, boolean enabled);
	static native int GIPSVideo_EnableTMMBR(int videoChannel, boolean enabled);
	/**
	 * Java short is signed, so sequence numbers above 32767 must be cast: (short) 40000 is -25536,
	 * which has the same 16 bits as the unsigned value.
	 */
	static native int GIPSVideo_SetSendRTPSequenceNumber(int videoChannel, short sequenceNumber);
	static native int GIPSVideo_SetMTU(int videoChannel, int mtu);
	static native int GIPSVideo_GetAvailableBandwidth(int videoChannel);
	/**
	 * Matches GIPSVideoChannel.setSignalPacketLoss in name and boolean argument.
	 */
	static native int GIPSVideo_EnableSignalPacketLoss(int videoChannel, boolean signal);
}
