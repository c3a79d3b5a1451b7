/*
 * A callback for each received packet. Copy out any bytes you keep before returning, because the
 * next read overwrites them.
 */
package com.ibm.collaboration.realtime.multimedia.ice.util;

import java.net.DatagramPacket;

/**
 * Handles each packet a DatagramPacketReader receives; the packet is reused for the next one.
 */
public interface DatagramPacketListener {
	void receive(DatagramPacket packet);
}
