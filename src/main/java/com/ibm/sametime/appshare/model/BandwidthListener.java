/*
 * Receives the tracker that measured the change and the new value in bytes per second.
 */
package com.ibm.sametime.appshare.model;

/**
 * Told when the measured bandwidth of a connection changes.
 */
public interface BandwidthListener {
	void bandwidthChanged(EffectiveNetworkBandwidth tracker, int bandwidth);
}
