/*
 * Shares one pair of UDP sockets per local address for audio: RTP on the given port and RTCP on
 * the next port up, each read by its own thread. getInstance keeps a static registry so callers
 * reuse one transport per address, and it drops any instance whose start-up failed. send looks up
 * the GIPSChannel by id and prefers that channel's own socket. Inbound RTP is matched to a channel
 * by SSRC or by source address and passed to it. Sends, receives and changes of receive source are
 * reported to TransportManager listeners, and destroy closes both sockets, which ends both
 * receiver loops.
 */
package com.ibm.collaboration.realtime.multimedia.phonegrid.internal.gips;

import com.ibm.collaboration.realtime.multimedia.ice.util.IDatagramPacketReader;
import com.ibm.collaboration.realtime.multimedia.phonegrid.PhoneGridException;
import com.ibm.collaboration.realtime.multimedia.phonegrid.strings.LogMessages;
import com.ibm.collaboration.realtime.multimedia.video.gips.SSRCAudioManager;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GIPSTransport {

	/**
	 * Registry of live transports keyed by the string form of the bound address; it is read and
	 * changed inside the class-synchronized getInstance and also by destroy.
	 */
	final private static Hashtable transports = new Hashtable();

	/**
	 * Set true only after both sockets are bound and configured; the receive loop and send check
	 * it, and destroy clears it.
	 */
	private boolean isRunning = false;

	// RTP:audio socket
	protected DatagramSocket socketRTP = null;

	// RTCP:audio socket
	protected DatagramSocket socketRTCP = null;

	// audio receiver
	private VoiceRTPReceiver voiceRTPReceiver = null;

	/**
	 * Set when init fails; getInstance then destroys the half-built instance instead of handing it
	 * out.
	 */
	private boolean hasException = false;

	/**
	 * Assigned only at the end of a successful init, so it stays null if start-up failed part way
	 * through.
	 */
	protected InetSocketAddress isa = null;

	protected boolean useSSRCManager = false;

	public static final Logger logger = Logger.getLogger(GIPSTransport.class
			.getPackage().getName());

	private static final int DEFAULT_TRAFFIC_CLASS = 0x00000005;

	private static final boolean DEFAULT_USE_SSRC_MANAGER = false;

	/**
	 * Returns the shared transport for isa, creating and starting it on first request, or null
	 * when start-up failed. Keys are compared as strings, so two addresses with different textual
	 * forms get separate transports. trafficClass and useSSRCManager only take effect when a new
	 * instance is created.
	 */
	public static synchronized GIPSTransport getInstance(
			InetSocketAddress isa, int trafficClass, boolean useSSRCManager) {
		if (logger.isLoggable(Level.FINE)) {
			logger.log(
					Level.FINE,
					"GIPSTransport instance requested for ISA[" + isa.toString()
							+ "]");
		}

		String key = isa.toString();

		GIPSTransport value = (GIPSTransport) transports.get(key);
		if (value == null) {
			value = new GIPSTransport(isa, trafficClass, useSSRCManager);
			transports.put(key, value);
		}
		// A failed or stopped instance is destroyed and unregistered, so the next call tries to
		// bind again instead of returning a dead transport.
		if (!value.isRunning || value.hasException) {
			value.destroy();
			value = null;
			transports.remove(key);
		}

		return value;
	}

	public static synchronized GIPSTransport getInstance(int port) {
		return getInstance(new InetSocketAddress(port), DEFAULT_TRAFFIC_CLASS,
				DEFAULT_USE_SSRC_MANAGER);
	}
	
	/**
	 * Stores the given channel on the shared receiver, where it becomes the fallback channel for
	 * packets that have no source address, and returns that receiver.
	 */
	public VoiceRTPReceiver getVoiceReceiver(GIPSChannel sendingChannel){
		voiceRTPReceiver.sendChannel = sendingChannel;
		return voiceRTPReceiver;
	}

	public static synchronized GIPSTransport listenOnNewPort(int oldPort,
			int newPort) {
		if (getInstance(oldPort) != null)
			getInstance(oldPort).destroy();
		return getInstance(newPort);
	}

	private GIPSTransport(InetSocketAddress isa, int trafficClass,
			boolean useSSRCManager) {
		this.init(isa, trafficClass, useSSRCManager);
	}

	/**
	 * Binds RTP to isa and RTCP to the same host with port plus one (for example 5004 and 5005),
	 * sets the traffic class on both, then starts the two receiver threads. Any failure is logged
	 * and recorded in hasException rather than thrown. If the RTP bind succeeds but the RTCP bind
	 * fails, the open RTP socket is closed later by destroy when getInstance discards the
	 * instance.
	 */
	private void init(InetSocketAddress isa, int trafficClass,
			boolean useSSRCManager) {
		// No exception as default
		this.hasException = false;

		try {
			if (logger.isLoggable(Level.FINE)) {
				logger.log(Level.FINE, LogMessages.GIPSTransport_2 + isa);
			}

			// create a RTP datagram socket
			this.socketRTP = new DatagramSocket(isa);
			// Set the internet address for RTCP to its corresponding RTP
			// internet address, with its port number as RTP port number+1
			this.socketRTCP = new DatagramSocket(new InetSocketAddress(isa
					.getAddress(), isa.getPort() + 1));
			// set the QoS traffic value for on both sockets
			this.socketRTP.setTrafficClass(trafficClass);
			this.socketRTCP.setTrafficClass(trafficClass);

			// create the voice receiver for RTP
			this.voiceRTPReceiver = new VoiceRTPReceiver(this);

			// on
			this.isRunning = true;

			// voice receiver on UDP RTP
			(new Thread(voiceRTPReceiver, "Voice RTP - UDP Server:"
					+ this.socketRTP.getLocalSocketAddress())).start();

			// voice receiver on UDP RTCP
			(new Thread(new VoiceRTCPReceiver(this), "Voice RTCP - UDP Server:"
					+ this.socketRTCP.getLocalSocketAddress())).start();

			this.isa = isa;
			this.useSSRCManager = useSSRCManager;
		} catch (Exception e) {
			Throwable t = (e.getCause() != null) ? e.getCause() : e;
			logger.finer(t.getMessage());
			// Note exception occurred
			this.hasException = true;
		}
	}

	public boolean hasException() {
		return hasException;
	}

	/**
	 * Closing the sockets makes any blocked receive throw, which ends both receiver loops. The
	 * registry key falls back to the socket's local address when isa was never set because init
	 * failed.
	 */
	public synchronized void destroy() {
		if (socketRTP != null) {
			transports.remove((isa != null ? isa : socketRTP.getLocalSocketAddress()).toString());
			socketRTP.close();
			socketRTP = null;
		}
		if (socketRTCP != null) {
			socketRTCP.close();
			socketRTCP = null;
		}
		isRunning = false;
		if (logger.isLoggable(Level.FINE)) {
			logger.log(Level.FINE, "RTP and RTCP audio receivers are destroyed");
		}
	}

	public void sendPacket(int channelId, byte[] bytes, int len) {
		send(channelId, bytes, len, true);
	}

	public void sendRTCPPacket(int channelId, byte[] bytes, int len) {
		send(channelId, bytes, len, false);
	}

	/**
	 * Drops the packet without error when the channel is unknown, when it is RTP on a non-sending
	 * channel (RTCP still goes out), or when the transport is stopped. Every failure, including a
	 * socket error, is logged and swallowed, so callers never see an exception.
	 */
	private void send(int channelId, byte[] bytes, int len, boolean isRTP) {
		if (logger.isLoggable(Level.FINEST)) {
			logger.finest("send " + len + " byte audio " + (isRTP ? "RTP" : "RTCP") + " packet on channel " + channelId);
		}
		try {
			
			// Get audio channel for packet
			GIPSChannel ch = GIPSChannel.getChannel(channelId);

			if(ch == null){
				if(logger.isLoggable(Level.FINEST)){
					logger.finest("audio channel " + channelId + " not found");
				}
				return;
			}
			
			if(ch.nonSendingChannel && isRTP){
				if(logger.isLoggable(Level.FINEST)){
					logger.finest("non-sending channel audio channel");
				}
				return;				
			}
			
			if(!isRunning){
				if(logger.isLoggable(Level.FINEST)){
					logger.finest("audio channel, not running");
				}
				return;
			}
			
			DatagramPacket dp = null;

			if (isRTP) {
				dp = ch.getRTPDatagramPacket(bytes, len);
			} else {
				dp = ch.getRTCPDatagramPacket(bytes, len);
			}

			// A packet without a destination address cannot be sent, so it is skipped rather than
			// letting send throw.
			if (dp == null || dp.getAddress() == null) {
				if( logger.isLoggable(Level.FINEST)){
					logger.finest("invalid packet");
				}
				return;
			}

			DatagramSocket socket = null;
			
			if(isRTP){
				socket = ch.getRtpSocket();
			} else {
				socket = ch.getRtcpSocket();
			}
			
			// A channel with no socket of its own falls back to this transport's shared RTP or
			// RTCP socket.
			if(socket == null){
				socket = (isRTP ? this.socketRTP : this.socketRTCP);
			}

			if (logger.isLoggable(Level.FINEST)) {
				logger.finest("send " + dp.getLength() + " byte audio packet on " + socket.getLocalSocketAddress());
			}
			
			// send datagram packet to port in the intended destination host
			socket.send(dp);

			// Always reported as audio (isVideo false), so TransportManager only notifies
			// listeners and does not update its video length histogram.
			TransportManager.sentRTPDatagramPacket(isa, ch.getSSRC(), bytes, dp.getLength(), false);

		} catch (Throwable t) {
			logger.log(Level.WARNING, t.getMessage(), t);
			if (logger.isLoggable(Level.FINER)) {
				logger.log(Level.FINER,
						"Sending RTP socket threw exception:" + this.toString());
			}
		}
	}

	public InetSocketAddress getInetSocketAddress() {
		return this.isa;
	}
	
	public void resetTransportFlags(){
		voiceRTPReceiver.resetTransportFlags();
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer("GIPSTransport state").append('\n');
		buffer.append("isRunning: ").append(this.isRunning).append('\n');
		buffer.append("hasException: ").append(this.hasException).append('\n');
		buffer.append("isa: ").append(this.isa).append('\n');
		buffer.append("useSSRCManager: ").append(this.useSSRCManager)
				.append('\n');
		buffer.append("voiceRTPReceiver: ").append(this.voiceRTPReceiver)
				.append('\n');

		if (socketRTP != null) {
			buffer.append("socketRTP: ").append(this.socketRTP).append(
					" isClosed: ").append(this.socketRTP.isClosed()).append(
					'\n');
		}

		if (socketRTCP != null) {
			buffer.append("socketRTCP: ").append(this.socketRTCP).append(
					" isClosed: ").append(this.socketRTCP.isClosed()).append(
					'\n');
		}

		return buffer.toString();
	}

	/**
	 * Reads RTP datagrams from the transport's RTP socket and routes each one to a GIPSChannel. It
	 * keeps the SSRC currently being received so that listeners hear about changes of source.
	 */
	class VoiceRTPReceiver implements Runnable,
			IDatagramPacketReader {

		GIPSTransport gipsTransport;

		private boolean paused = false;

		public VoiceRTPReceiver(GIPSTransport gipsTransport) {
			this.gipsTransport = gipsTransport;
		}

		/**
		 * -1 means no source has been seen yet, or resetTransportFlags has cleared it.
		 */
		private long currentlyReceivingSSRC = -1;

		GIPSChannel sendChannel = null;
		
		/**
		 * The SSRC that was bound to the sending channel; later packets carrying it reuse that
		 * channel instead of getting a new one.
		 */
		private long firstReceivedSSRC = -1;
		
		public void resetTransportFlags(){
			if (logger.isLoggable(Level.FINE)) {
				logger.log(Level.FINE,
						"Audio Receiver resetting receiving SSRC and first received SSRC");
			}
			this.currentlyReceivingSSRC = -1;
			firstReceivedSSRC = -1;
		}

		// override the default Runnable implemented run().
		public void run() {
			run(gipsTransport.socketRTP);
		}

		// run the listener loop with the given datagram socket, if socket is
		// non-null
		public void run(DatagramSocket socket) {
			// Every received datagram reuses one 512-byte buffer and one packet object, so data
			// passed to a channel or a listener is overwritten by the next receive.
			if(socket == null)
				return;

			// counter of packets without a matching audio channel
			int count = 0;

			// buffer for incoming UDP packet
			final byte[] bytes = new byte[512];

			// create a datagram packet for receiving UDP packets
			DatagramPacket dp = new DatagramPacket(bytes, bytes.length);

			try {

				while (gipsTransport.isRunning && socket != null) {

					// receive shrinks the packet length to the size of the last datagram, so it is
					// restored each time to allow full-size reads again.
					dp.setLength(bytes.length);
					// receive a UDP datagram packet
					socket.receive(dp);

					// While paused or stopping, datagrams are still read and so drained from the
					// socket, but they are thrown away.
					if (paused) {
						continue;
					}

					if (!gipsTransport.isRunning) {
						continue;
					}

					// extract the RTP header SSRC field
					byte[] data = dp.getData();
					// Bytes 8 to 11 of the RTP header hold the SSRC in big-endian order; for
					// example 0x12, 0x34, 0x56, 0x78 give 0x12345678. The result is a signed int,
					// so values with the top bit set come out negative.
					int betterSSRC = ((data[8] & 255) << 24)
							| ((data[9] & 255) << 16) | ((data[10] & 255) << 8)
							| (data[11] & 255);

					int ssrc = betterSSRC;

					// find out the source internet address of the sender
					final InetAddress fromIPAddr = dp.getAddress();

					if (logger.isLoggable(Level.FINEST)) {
						// log the UDP input event
						if (fromIPAddr != null) {
							logger.log(Level.FINEST, "audio packet received from IP[" + fromIPAddr.getHostAddress() +
									"] with SSRC[" + ssrc + "].");
						} else {
							logger.log(Level.FINEST, "audio packet received with null IP and SSRC[" + ssrc + "].");
						}
					}

					// With the SSRC manager, a channel is looked up by SSRC first and only created
					// or assigned when none exists; without it, the channel is found by source
					// host and port.
					GIPSChannel channel = null;

					// check to see if the multiple SSRC manager is to be used
					if (useSSRCManager) {
						// if using the SSRC manager, get the audio channel from
						// the manager's channel map

						channel = SSRCAudioManager.getGIPSChannelForSSRC(ssrc);
						// With no channel yet for this SSRC, the sending channel is taken from the
						// source address and port, or from sendChannel when the packet has no
						// source address.
						if (channel == null) {
							try {
							    // if the fromIP is null use the send channel instead - as a workaround here
							    GIPSChannel sendingChannel = sendChannel;
							    if(fromIPAddr != null){
							    	sendingChannel = GIPSChannel.getChannel(fromIPAddr
											.getHostAddress(), dp.getPort(), dp);
							    }
							    
							    if(sendingChannel == null){
							    	if(logger.isLoggable(Level.FINEST)){
							    		logger.log(Level.FINEST, "The audio transport has a null sending channel.");
							    	}
							    }
								// Payload type is the low 7 bits of byte 1, with the marker bit
								// masked off; for example a byte of 0xEE gives 238 & 127 = 110.
								int payloadType = data[1] & 255 & 127;
								if (payloadType == 110 || payloadType == 109
										|| payloadType == 108) {
									// dynamic payload. Need to create channel
									// to avoid the audio related issue
									logger
											.log(Level.WARNING,
													"Dynamic payload case .. need to create channel to avoid the audio related issue");
									channel = SSRCAudioManager
											.createAudioChannelForSSRC(ssrc,
													sendingChannel);
								} else {
									// Only one SSRC is mapped onto the sending channel: the first
									// one, when nothing is being received yet. Any other SSRC gets
									// its own channel from the SSRC manager.
									if (currentlyReceivingSSRC == -1
											|| ssrc == firstReceivedSSRC) {
										//Supports only one receiving SSRC with SSRC manager
										channel = sendingChannel;
										if(channel != null){
											firstReceivedSSRC = ssrc;
											channel.setRecivingSSRC(ssrc);
										}
									} else {
										channel = SSRCAudioManager
										.createAudioChannelForSSRC(ssrc,
												sendingChannel);
									}
								}
							} catch (PhoneGridException e) {
								logger.log(Level.SEVERE, e.getMessage(), e);
							} catch (NullPointerException e) {
								logger.log(Level.SEVERE, e.getMessage(), e);
							}
						}
					} else {
						// not using the SSRC manager, get the audio channel
						// based on the from IP address and from port
						channel = GIPSChannel.getChannel(dp.getAddress()
								.getHostAddress(), dp.getPort(), dp);
					}

					// check change of audio receive source
					if (ssrc != currentlyReceivingSSRC && channel != null) {
						// Listeners get the previous SSRC, which is -1 for the first packet after
						// start or after a reset, together with the new one.
						long oldSsrc = currentlyReceivingSSRC;
						currentlyReceivingSSRC = ssrc;
						TransportManager.audioReceiveStreamChanged(
								this.gipsTransport.isa,
								oldSsrc, ssrc);
					}

					if (channel != null) {
						try {
							if (logger.isLoggable(Level.FINEST)) {
								if (fromIPAddr != null) {
									logger.log(Level.FINEST,
											"passing to GIPS audio channel " + channel.id + " audio packet received from IP[" 
											+ fromIPAddr.getHostAddress() + "] with SSRC[" + ssrc + "]");
								} else {
									logger.log(Level.FINEST,
											"passing to GIPS audio channel " + channel.id + " audio packet received with null IP and SSRC[" 
											+ ssrc + "]");
								}

							}
							channel.receivedRTPPacket(dp.getData(), dp
									.getLength());
							TransportManager.audioReceived(
									this.gipsTransport.isa,
									this.currentlyReceivingSSRC, dp.getData(),
									dp.getLength());

						} catch (Exception e) {
							logger
									.log(Level.SEVERE, e.getMessage(),
											e);
							
							// A failure while delivering to a channel stops that channel from
							// listening, but the loop goes on for other packets.
							channel.stopListening();
						}
					} else {
						// give some warnings of voice packet not handled
						if (count++ % 100 == 10) {
							if (logger.isLoggable(Level.WARNING)) {
								logger.log(Level.WARNING,
										LogMessages.GIPSTransport_3
												+ dp.getSocketAddress());
							}
						}
					}
				}
			} catch (IOException e) {

				// destroy closing the socket also makes receive throw, so the error is logged only
				// when the socket is still open.
				if ((socket != null) && (socket.isClosed() == false)) {
					logger.log(Level.SEVERE, e.getMessage(), e);
				}
			}
		}

		public void pause() {
			paused = true;
		}

		public void resume() {
			paused = false;
		}

	}

	/**
	 * Reads RTCP datagrams until destroy nulls the shared RTCP socket, and passes each one to the
	 * channel of its sender.
	 */
	static class VoiceRTCPReceiver implements Runnable {

		GIPSTransport gipsTransport;

		public VoiceRTCPReceiver(GIPSTransport gipsTransport) {
			this.gipsTransport = gipsTransport;
		}

		public void run() {
			if(gipsTransport.socketRTCP == null)
				return;

			// buffer for incoming UDP packet
			final byte[] bytes = new byte[512];

			// create a datagram packet for receiving UDP packets
			DatagramPacket dp = new DatagramPacket(bytes, bytes.length);

			try {

				while (gipsTransport.socketRTCP != null) {
					dp.setLength(bytes.length);
					// receive a UDP datagram packet
					gipsTransport.socketRTCP.receive(dp);

					final InetAddress fromIPAddr = dp.getAddress();

					String remoteAddress = fromIPAddr.getHostAddress();
					int remotePort = dp.getPort();

					// The sender's RTP port is assumed to be one below its RTCP port, so that port
					// is tried first and the RTCP port itself second; a packet matching neither is
					// dropped silently.
					GIPSChannel channel = GIPSChannel.getChannel(remoteAddress,
							remotePort - 1, dp);
					if (channel == null) {
						channel = GIPSChannel.getChannel(remoteAddress,
								remotePort, dp);
					}

					if (channel != null) {
						try {
							channel.receivedRTCPPacket(dp.getData(), dp
									.getLength());
							// RTCP receipts reach listeners with SSRC -1 because the SSRC is not
							// parsed here.
							TransportManager.audioReceived(
									this.gipsTransport.isa, -1, dp.getData(), dp
											.getLength());
						} catch (Exception e) {
							logger
									.log(Level.WARNING, e
											.getMessage(), e);
						}
					}
				}

			} catch (IOException e) {
				if ((gipsTransport != null)
						&& (gipsTransport.socketRTCP != null)
						&& (gipsTransport.socketRTCP.isClosed() == false)) {
					logger.log(Level.SEVERE, e.getMessage(), e);
				}
			}
		}
	}
}
