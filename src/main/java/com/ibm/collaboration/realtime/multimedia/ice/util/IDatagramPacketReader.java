package com.ibm.collaboration.realtime.multimedia.ice.util;

import java.net.DatagramSocket;

/**
 * Reads the packets of a UDP socket on its own thread and hands them to a listener.
 */
public interface IDatagramPacketReader {
	DatagramSocket getSocket();

	void start();

	void stop();

	void pause();

	void resume();

	boolean isPaused();

	/** Reads on the calling thread until stopped. */
	void run(DatagramSocket socket);
}
