/*
 * Keeps the last eight samples in a ring indexed by count modulo SAMPLES and recomputes the rate
 * on every addNetworkData call. Listeners hear only about changes of the integer rate, and they
 * are called after the lock is released, so a slow listener does not hold up other threads in
 * addNetworkData or get.
 */
package com.ibm.sametime.appshare.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Measures the bandwidth of a connection from the packets acknowledged on it: bytes sent and the
 * time until the peer confirmed them, averaged over the last samples, in bytes per second.
 */
public class EffectiveNetworkBandwidth {
	private static final int SAMPLES = 8;

	private final List<BandwidthListener> listeners = new ArrayList<BandwidthListener>();
	private final long[] bytes = new long[SAMPLES];
	private final long[] millis = new long[SAMPLES];
	private int count = 0;
	private int bandwidth = -1;

	public synchronized void addBandwidthListener(BandwidthListener listener) {
		listeners.add(listener);
	}

	public void addNetworkData(int size, long elapsedMillis) {
		int newBandwidth;
		List<BandwidthListener> toTell;
		synchronized (this) {
			bytes[count % SAMPLES] = size;
			// The clamp to 1 ms keeps totalMillis at 1 or more, so the division below can never be
			// by zero.
			millis[count % SAMPLES] = Math.max(elapsedMillis, 1);
			count++;
			long totalBytes = 0;
			long totalMillis = 0;
			// Until eight samples exist, only the filled slots count; after that all eight do, the
			// oldest having been overwritten.
			for (int i = 0; i < Math.min(count, SAMPLES); i++) {
				totalBytes += bytes[i];
				totalMillis += millis[i];
			}
			// Example: 1000 bytes in 100 ms plus 3000 bytes in 200 ms give 4000*1000/300 = 13333
			// bytes per second.
			newBandwidth = (int) (totalBytes * 1000 / totalMillis);
			if (newBandwidth == bandwidth) {
				return;
			}
			bandwidth = newBandwidth;
			// The copy lets listeners run outside the lock, and a listener added meanwhile cannot
			// change the list while it is being iterated.
			toTell = new ArrayList<BandwidthListener>(listeners);
		}
		for (BandwidthListener l : toTell) {
			l.bandwidthChanged(this, newBandwidth);
		}
	}

	/** The bandwidth in bytes per second, or -1 before the first sample. */
	public synchronized int get() {
		return bandwidth;
	}
}
