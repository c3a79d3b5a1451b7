/*
 * Sends three UDP packets over loopback to the socket a DatagramPacketReader reads. The first must
 * reach the listener, the one sent while the reader is paused must not, and the one sent after
 * resume must.
 */
package com.ibm.collaboration.realtime.multimedia.ice.util;

import static org.junit.Assert.*;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** Media packets arriving on a UDP socket reach the listener, except while the reader is paused. */
public class DatagramPacketReaderTest {
	@Test(timeout = 10000)
	public void handsPacketsOnUnlessPaused() throws Exception {
		BlockingQueue<String> got = new LinkedBlockingQueue<String>();
		InetAddress loopback = InetAddress.getLoopbackAddress();
		// Both sockets bind to port 0 on loopback, so the system picks free ports;
		// try-with-resources closes them after the reader has been stopped.
		try (DatagramSocket in = new DatagramSocket(0, loopback); DatagramSocket out = new DatagramSocket(0, loopback)) {
			DatagramPacketReader reader = new DatagramPacketReader(in, p -> got.add(new String(p.getData(), 0, p.getLength())));
			reader.start();
			out.send(new DatagramPacket("rtp-1".getBytes(), 5, loopback, in.getLocalPort()));
			assertEquals("rtp-1", got.poll(5, TimeUnit.SECONDS));
			reader.pause();
			out.send(new DatagramPacket("rtp-2".getBytes(), 5, loopback, in.getLocalPort()));
			Thread.sleep(200);
			reader.resume();
			out.send(new DatagramPacket("rtp-3".getBytes(), 5, loopback, in.getLocalPort()));
			// rtp-2 must not come out first, because the next entry polled is expected to be
			// rtp-3.
			assertEquals("rtp-3", got.poll(5, TimeUnit.SECONDS));
			reader.stop();
		}
	}
}
