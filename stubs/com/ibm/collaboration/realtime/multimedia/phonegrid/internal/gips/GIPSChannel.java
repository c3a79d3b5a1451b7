// Stands in for a native voice-engine channel: it holds its RTP addresses, sockets and states; playout and file playing are timed but silent, and received packets are counted, not decoded.
package com.ibm.collaboration.realtime.multimedia.phonegrid.internal.gips;

import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import com.ibm.collaboration.realtime.multimedia.phonegrid.PhoneGridException;

public class GIPSChannel {

	private static final List<GIPSChannel> CHANNELS = new ArrayList<GIPSChannel>();
	private static final AtomicInteger IDS = new AtomicInteger();
	private static boolean vadAll;

	public final int id = IDS.getAndIncrement();
	/** Whether the channel only receives (its RTP is not sent). */
	public boolean nonSendingChannel;

	private final GIPSCodec codec;
	private final int ssrc = (int) (Math.random() * Integer.MAX_VALUE);
	private boolean playout, sending, listening;
	private long fileStart = -1, fileLength;
	private float scaling = 1.0f;
	private String sendIP;
	private int sendPort;
	private String[] receiveIPs = new String[0];
	private int receivingSSRC = -1;
	private int packetsReceived;
	private DatagramSocket rtpSocket, rtcpSocket;

	private GIPSChannel(GIPSCodec codec, boolean local) {
		this.codec = codec;
		this.nonSendingChannel = local;
	}

	public static GIPSChannel createChannel(boolean local) throws PhoneGridException {
		return createChannel(local, GIPSCodec.getDefaultCodec(), false);
	}

	public static GIPSChannel createChannel(boolean local, GIPSCodec codec, boolean ring) throws PhoneGridException {
		GIPSChannel c = new GIPSChannel(codec, local);
		synchronized (CHANNELS) {
			CHANNELS.add(c);
		}
		return c;
	}

	public static GIPSChannel getChannel(int id) {
		synchronized (CHANNELS) {
			for (GIPSChannel c : CHANNELS) {
				if (c.id == id) {
					return c;
				}
			}
		}
		return null;
	}

	/** The channel that sends to that address, or null. */
	public static GIPSChannel getChannel(String ip, int port, DatagramPacket packet) {
		synchronized (CHANNELS) {
			for (GIPSChannel c : CHANNELS) {
				if (ip.equals(c.sendIP) && port == c.sendPort) {
					return c;
				}
			}
		}
		return null;
	}

	/** Whether this engine mixes several calls itself (the stand-in runs one call at a time). */
	public static boolean isMixerServerMode() {
		return false;
	}

	public static boolean isVADEnabledAllChannels() {
		return vadAll;
	}

	public static void setVADAllChannels(boolean enable) {
		vadAll = enable;
	}

	public static void startAllChannelPlayout() throws PhoneGridException {
		synchronized (CHANNELS) {
			for (GIPSChannel c : CHANNELS) {
				c.playout = true;
			}
		}
	}

	public static void stopAllChannelPlayout() {
		synchronized (CHANNELS) {
			for (GIPSChannel c : CHANNELS) {
				c.playout = false;
			}
		}
	}

	public void startPlayout() throws PhoneGridException {
		playout = true;
	}

	public void stopPlayout() {
		playout = false;
	}

	public void destroy() {
		stopPlayingFile();
		stopListening();
		synchronized (CHANNELS) {
			CHANNELS.remove(this);
		}
	}

	public void setSendingSocket(String ip, int port, int sourcePort) throws PhoneGridException {
		sendIP = ip;
		sendPort = port;
	}

	public void setReceivingSocket(String[] ips, int port, int sourcePort) throws PhoneGridException {
		receiveIPs = ips;
	}

	public void startSend() throws PhoneGridException {
		sending = true;
	}

	public void stopSend(boolean keepSocket) {
		sending = false;
	}

	public void startListening() throws PhoneGridException {
		listening = true;
	}

	public void stopListening() {
		listening = false;
	}

	public int getSSRC() {
		return ssrc;
	}

	public void setRecivingSSRC(int ssrc) {
		receivingSSRC = ssrc;
	}

	public DatagramSocket getRtpSocket() {
		return rtpSocket;
	}

	public DatagramSocket getRtcpSocket() {
		return rtcpSocket;
	}

	public DatagramPacket getRTPDatagramPacket(byte[] data, int length) {
		return new DatagramPacket(data, length, new InetSocketAddress(sendIP, sendPort));
	}

	public DatagramPacket getRTCPDatagramPacket(byte[] data, int length) {
		return new DatagramPacket(data, length, new InetSocketAddress(sendIP, sendPort + 1));
	}

	public synchronized void receivedRTPPacket(byte[] data, int length) {
		if (listening) {
			packetsReceived++;
		}
	}

	public synchronized void receivedRTCPPacket(byte[] data, int length) {
	}

	public void playSoundCalleeRing() throws PhoneGridException {
		if (GIPSGeneral.getSoundCalleeRing() != null) {
			playFile(GIPSGeneral.getSoundCalleeRing().getPath(), true, 1.0f, GIPSCodec.WAV);
		}
	}

	public void playFile(String fileName, boolean loop, float scale, int format) throws PhoneGridException {
		playFile(fileName, loop, scale, format, 0, GIPSGeneral.getPlaybackFileDuration(fileName, format));
	}

	public void playFile(String fileName, boolean loop, float scale, int format, long start, long end) throws PhoneGridException {
		startFile(start, loop ? Long.MAX_VALUE / 2 : end - start, scale);
	}

	public void playFile(InputStream in, byte[] header, int format, float scale) throws PhoneGridException {
		playFile(in, header, format, scale, 0, Integer.MAX_VALUE);
	}

	public void playFile(InputStream in, byte[] header, int format, float scale, int start, int end) throws PhoneGridException {
		startFile(start, end - start, scale);
	}

	private synchronized void startFile(long start, long length, float scale) {
		fileStart = System.currentTimeMillis() - start;
		fileLength = start + length;
		scaling = scale;
	}

	public synchronized boolean isPlayingFile() {
		return fileStart >= 0 && System.currentTimeMillis() - fileStart < fileLength;
	}

	public synchronized void stopPlayingFile() {
		fileStart = -1;
	}

	/** The position in the file being played, in milliseconds. */
	public synchronized int getPlaybackPosition() {
		return fileStart < 0 ? 0 : (int) Math.min(System.currentTimeMillis() - fileStart, fileLength);
	}

	public void setFilePlayoutScaling(float scale) {
		scaling = scale;
	}
}
