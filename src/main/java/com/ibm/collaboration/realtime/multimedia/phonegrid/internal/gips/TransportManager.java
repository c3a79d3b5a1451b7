/*
 * Fans transport events out to a static list of TransportListener observers, calling each in order
 * and catching its exceptions so that one failing listener cannot stop the others or the packet
 * path. Exception logging is throttled to one entry per two seconds. The timestamp it uses is
 * shared with the periodic dump of a histogram of sent video packet lengths, so either kind of
 * entry delays the other.
 */
package com.ibm.collaboration.realtime.multimedia.phonegrid.internal.gips;

import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TransportManager {
	private static final String CNAME = TransportManager.class.getName();
	private static final Logger LOGGER = Logger.getLogger(TransportManager.class.getPackage().getName());
	
	/**
	 * Shared by logNotificationException and the statistics dump in sentRTPDatagramPacket; it is
	 * neither synchronized nor volatile, so the throttling is approximate across threads.
	 */
	private static long lastLogTimestamp = System.currentTimeMillis();
	private static final long DELAY_BETWEEN_LOG_ENTRIES = 2000;
	private static final long DELAY_BETWEEN_STATS_LOG_ENTRIES = 30000;

	/**
	 * Histogram of sent video packet lengths in 10-byte bins: bin n counts lengths n*10 to n*10+9,
	 * and bin 149 collects every length of 1490 bytes or more.
	 */
	public static int[] videoPacketLength = new int[150];
	
	private static void logNotificationException(TransportListener listener, Exception exception, String methodName) {
		long now = System.currentTimeMillis();
		if (now > lastLogTimestamp + DELAY_BETWEEN_LOG_ENTRIES) {
			LOGGER.logp(
					Level.FINE, 
					CNAME, 
					methodName, 
					"Exception [" + exception + "] while notifying " + listener.getClass().getName(),
					exception);
			lastLogTimestamp = now;
		}
	}
	
	/**
	 * Vector, so add, remove and get are each synchronized. The index-based loops read size() on
	 * every pass, so a listener removed during a notification may cause another listener to be
	 * skipped for that event.
	 */
	private static List<TransportListener> listeners = new Vector<TransportListener>(1);
	
	public static void addTransportListener(TransportListener listener) {
		listeners.add(listener);
	}
	
	public static void removeTransportListener(TransportListener listener) {
		listeners.remove(listener);
	}	
	
	static void audioReceived(InetSocketAddress isa, long ssrc, byte[] data, int length) {
		for (int i = 0; i < listeners.size(); i++) {
			TransportListener listener = listeners.get(i);
			try {
				listener.audioReceived(isa, ssrc, data, length);
			} catch (Exception e) {
				logNotificationException(listener, e, "audioReceived");				
			}
		}
	}	
	
	static void audioReceiveStreamChanged(InetSocketAddress isa, long oldSsrc, long newSsrc) {
		for (int i = 0; i < listeners.size(); i++) {
			TransportListener listener = listeners.get(i);
			try {
				listener.audioReceiveStreamChanged(isa, oldSsrc, newSsrc);
			} catch (Exception e) {
				logNotificationException(listener, e, "audioReceiveStreamChanged");				
			}
		}		
	}
	
	public static void videoReceiveStreamChanged(InetSocketAddress isa, long oldSsrc, long newSsrc) {
		for (int i = 0; i < listeners.size(); i++) {
			TransportListener listener = listeners.get(i);
			try {
				listener.videoReceiveStreamChanged(isa, oldSsrc, newSsrc);
			} catch (Exception e) {
				logNotificationException(listener, e, "videoReceiveStreamChanged");				
			}
		}		
	}
	
	public static void videoReceived(InetSocketAddress isa, long ssrc, byte[] data, int length) {
		for (int i = 0; i < listeners.size(); i++) {
			TransportListener listener = listeners.get(i);
			try {
				listener.videoReceived(isa, ssrc, data, length);
			} catch (Exception e) {
				logNotificationException(listener, e, "videoReceived");				
			}
		}
	}
	
	public static void videoPacketsOverflowed(InetSocketAddress isa, long ssrc, int receiverFPS) {
		for (int i = 0; i < listeners.size(); i++) {
			TransportListener listener = listeners.get(i);
			try {
				listener.videoPacketsOverflowed(isa, ssrc, receiverFPS);
			} catch (Exception e) {
				logNotificationException(listener, e, "videoPacketsOverflowed");				
			}
		}
	}

	/**
	 * Only video packets update the histogram: for example a length of 1234 goes to bin 123, and
	 * 1600 gives 160, which is clamped to bin 149. At FINEST, and no more than every 30 seconds,
	 * the sum of bins 0 to 99 is logged as a single figure. The bins from 100 upward are logged
	 * one by one, with trailing empty bins trimmed. Listeners are notified whether or not the
	 * packet is video.
	 */
	public static void sentRTPDatagramPacket(InetSocketAddress isa, long ssrc, byte[] data, int length, boolean isVideo) {
		if (isVideo) {
			int index = length / 10;
			int pos = Math.min(videoPacketLength.length - 1, index);
			videoPacketLength[pos]++;
			if (LOGGER.isLoggable(Level.FINEST)) {
				long now = System.currentTimeMillis();
				if (now > lastLogTimestamp + DELAY_BETWEEN_STATS_LOG_ENTRIES) {
					int sum = 0;
					for (int i = 0; i < 100; i++) {
						sum += videoPacketLength[i];
					}
					StringWriter out = new StringWriter();
					out.write("Packet length distribution: 1-999 bytes=" + sum);
					int limit = videoPacketLength.length - 1;
					while (limit > 0 && videoPacketLength[limit] == 0) {
						limit--;
					}
					for (int bin = 100; bin < limit; bin++) {
						out.write(" " + ((bin) * 10) + "-" + ((bin + 1) * 10 - 1) + " bytes=" + videoPacketLength[bin]);
					}
					LOGGER.finest(out.toString());
					lastLogTimestamp = now;
				}			
			}
		}		
		
		for (int i = 0; i < listeners.size(); i++) {
			TransportListener listener = listeners.get(i);
			try {
				listener.sentRTPDatagramPacket(isa, ssrc, data, length);
			} catch (Exception e) {
				logNotificationException(listener, e, "sentRTPDatagramPacket");				
			}
		}
	}
	
	/**
	 * Clears the histogram in place; the logging timestamp is left as it is.
	 */
	public static void resetStatistics() {
		Arrays.fill(videoPacketLength, 0);
	}
}
