/*
 * Holds one media stream's socket, packet reader and destination, and builds its outgoing packets.
 * setSocket stops the earlier reader before it swaps in the new socket and reader, then starts the
 * reader either through DatagramPacketReader.start or on a thread of its own. getDatagramPacket
 * wraps outgoing data and appends the transmit path id when a reflector is in use. The instance
 * lock guards all state, and the paused flag carries over to every reader handed in later, so
 * pause may come before or after setSocket.
 */
package com.ibm.collaboration.realtime.multimedia.phonegrid.internal.utils;

import com.ibm.collaboration.realtime.multimedia.ice.util.DatagramPacketReader;
import com.ibm.collaboration.realtime.multimedia.ice.util.IDatagramPacketReader;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * One media stream's socket of a channel: the reader of its received packets, the address its
 * packets go to, and the reflector path ids a relayed stream carries. A relayed packet ends with
 * its two-byte path id (big-endian); a path id of 0 or less means no reflector.
 */
public class ChannelPacketHandler {
	private static final Logger logger = Logger.getLogger(ChannelPacketHandler.class.getName());

	private final String name;
	private DatagramSocket socket;
	private IDatagramPacketReader reader;
	private InetSocketAddress address;
	/**
	 * -1 means no reflector until a path id is set. Only txRelay shapes outgoing packets here;
	 * rxRelay is only stored and returned.
	 */
	private int txRelay = -1;
	private int rxRelay = -1;
	private boolean paused;

	public ChannelPacketHandler(String name) {
		this.name = name;
	}

	/** Reads the socket's packets with the reader from now on, instead of the earlier socket. */
	public synchronized void setSocket(final DatagramSocket socket, final IDatagramPacketReader reader) {
		stopReader();
		this.socket = socket;
		this.reader = reader;
		// The new reader is paused before it starts, so a handler paused earlier hands on no
		// packets from the new socket.
		if (paused) {
			reader.pause();
		}
		if (reader instanceof DatagramPacketReader) {
			((DatagramPacketReader) reader).start();
		} else {
			// A plain reader runs on a daemon thread named after the handler, so it never keeps
			// the JVM alive; the thread ends when reader.run returns.
			Thread t = new Thread(new Runnable() {
				public void run() {
					reader.run(socket);
				}
			}, name);
			t.setDaemon(true);
			t.start();
		}
		if (logger.isLoggable(Level.FINE)) {
			logger.fine(name + " reads " + socket.getLocalSocketAddress());
		}
	}

	public synchronized DatagramSocket getSocket() {
		return socket;
	}

	public synchronized void setAddress(InetSocketAddress address) {
		this.address = address;
	}

	public synchronized int getTxRelay() {
		return txRelay;
	}

	public synchronized void setTxRelay(int pathId) {
		txRelay = pathId;
	}

	public synchronized int getRxRelay() {
		return rxRelay;
	}

	public synchronized void setRxRelay(int pathId) {
		rxRelay = pathId;
	}

	/** The packet of the data to the stream's address, or null while paused or with no address. */
	public synchronized DatagramPacket getDatagramPacket(byte[] data, int length) {
		// Callers must expect null here and drop the data.
		if (paused || address == null) {
			return null;
		}
		if (txRelay <= 0) {
			return new DatagramPacket(data, length, address);
		}
		// Example: length 100 and txRelay 0x0102 give a 102-byte packet ending in 0x01, 0x02; only
		// the low 16 bits of the path id are sent. The data goes into a new array, so the caller's
		// array is left unchanged.
		byte[] relayed = new byte[length + 2];
		System.arraycopy(data, 0, relayed, 0, length);
		relayed[length] = (byte) (txRelay >> 8);
		relayed[length + 1] = (byte) txRelay;
		return new DatagramPacket(relayed, relayed.length, address);
	}

	public synchronized void pause() {
		paused = true;
		if (reader != null) {
			reader.pause();
		}
	}

	public synchronized void resume() {
		paused = false;
		if (reader != null) {
			reader.resume();
		}
	}

	/** Stops reading; the socket belongs to whoever handed it in and stays open. */
	public synchronized void destroy() {
		stopReader();
		reader = null;
		socket = null;
		address = null;
	}

	/** The earlier reader hands on no more packets. */
	private void stopReader() {
		// The interface offers no stop, so a plain reader is only paused; that is enough to keep
		// it from handing on packets.
		if (reader instanceof DatagramPacketReader) {
			((DatagramPacketReader) reader).stop();
		} else if (reader != null) {
			reader.pause();
		}
	}
}
