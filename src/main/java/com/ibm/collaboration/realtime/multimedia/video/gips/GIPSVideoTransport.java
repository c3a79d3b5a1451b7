/*
 * Keeps one UDP socket per local port in a static table and lets the video channels share it.
 * getInstance opens or reuses the transport for a port, listenOnNewPort rebinds it, and
 * getVideoReceiver builds the loop that feeds received RTP packets to a channel; destroy takes the
 * transport out of the table and closes its socket. Static methods and destroy lock the class, and
 * the receiving channel is guarded by the instance lock.
 */
package com.ibm.collaboration.realtime.multimedia.video.gips;

import com.ibm.collaboration.realtime.multimedia.ice.util.IDatagramPacketReader;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.Hashtable;

/**
 * The UDP transport of video packets on one local port, shared by the video channels; one per
 * port.
 */
public class GIPSVideoTransport {

	/**
	 * Hashtable locks each call itself, but the check-then-put steps rely on the class lock held
	 * by the static methods.
	 */
	private static final Hashtable<Integer, GIPSVideoTransport> TRANSPORTS = new Hashtable<Integer, GIPSVideoTransport>();

	private DatagramSocket socket;

	private GIPSVideoChannel receivingChannel;

	private GIPSVideoTransport(DatagramSocket socket) {
		this.socket = socket;
	}

	/** The transport on that port, opened on first use; null when the port cannot be bound. */
	public static synchronized GIPSVideoTransport getInstance(int port) {
		GIPSVideoTransport t = TRANSPORTS.get(Integer.valueOf(port));
		if (t == null) {
			try {
				t = new GIPSVideoTransport(new DatagramSocket(port));
				TRANSPORTS.put(Integer.valueOf(port), t);
			} catch (SocketException e) {
				return null;
			}
		}
		return t;
	}

	/**
	 * Moves the transport from one local port to another (its channel stays); nothing is done when
	 * no transport is on the old port or the new port cannot be bound.
	 */
	public static synchronized void listenOnNewPort(int oldPort, int newPort) {
		GIPSVideoTransport t = TRANSPORTS.get(Integer.valueOf(oldPort));
		if (t == null || oldPort == newPort) {
			return;
		}
		try {
			// The new socket is bound before the old one is closed, so a failed bind leaves the
			// transport working on its old port.
			DatagramSocket s = new DatagramSocket(newPort);
			t.socket.close();
			t.socket = s;
			TRANSPORTS.remove(Integer.valueOf(oldPort));
			TRANSPORTS.put(Integer.valueOf(newPort), t);
		} catch (SocketException e) {
			// the transport stays on the old port
		}
	}

	/** Whether the transport's socket has failed (is closed). */
	public boolean hasException() {
		return socket.isClosed();
	}

	public DatagramSocket getSocket() {
		return socket;
	}

	public synchronized void setReceivingChannel(GIPSVideoChannel channel) {
		receivingChannel = channel;
	}

	/** The channel the received packets go to, or null. */
	public synchronized GIPSVideoChannel getReceivingChannel() {
		return receivingChannel;
	}

	/** No channel takes the received packets any more. */
	public synchronized void resetReceivingTransport() {
		receivingChannel = null;
	}

	/**
	 * A reader handing the RTP packets of the socket it runs on to the channel, until the socket
	 * closes; paused, it drops them.
	 */
	public IDatagramPacketReader getVideoReceiver(final GIPSVideoChannelImpl channel) {
		return new IDatagramPacketReader() {
			private volatile boolean paused;

			public void pause() {
				paused = true;
			}

			public void resume() {
				paused = false;
			}

			public void run(DatagramSocket socket) {
				// One 2048-byte buffer is reused. setLength restores its full capacity before each
				// receive, because receive shrinks the length to the last packet's size; longer
				// packets are cut to 2048 bytes.
				DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
				while (!socket.isClosed()) {
					try {
						packet.setLength(2048);
						socket.receive(packet);
						if (!paused) {
							// The channel gets the shared buffer itself, so it must be done with
							// the bytes before it returns, since the next receive overwrites them.
							channel.receivedRtpPacket(packet.getData(), packet.getLength());
						}
					} catch (IOException e) {
						// A closed socket makes receive throw, which ends the reader; any other
						// I/O error ends it as well.
						return;
					} catch (RuntimeException e) {
						// the packet is dropped
					}
				}
			}
		};
	}

	public void destroy() {
		// Removes every table entry that holds this transport, under the same lock getInstance
		// uses, before the socket is closed.
		synchronized (GIPSVideoTransport.class) {
			TRANSPORTS.values().remove(this);
		}
		socket.close();
	}
}
