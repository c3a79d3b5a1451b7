/*
 * run blocks the thread that calls it, so pause and resume must come from other threads while it
 * reads.
 */
package com.ibm.collaboration.realtime.multimedia.ice.util;

import java.net.DatagramSocket;

/**
 * Reads the packets of a UDP socket and hands them on; it can be paused.
 */
public interface IDatagramPacketReader {
	void pause();

	void resume();

	/** Reads on the calling thread until stopped. */
	void run(DatagramSocket socket);
}
