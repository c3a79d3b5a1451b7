/*
 * Callback contract for observers of the media transports: TransportManager calls each method with
 * the local transport address, the SSRC concerned and, for packet events, the shared buffer and
 * its valid length.
 */
package com.ibm.collaboration.realtime.multimedia.phonegrid.internal.gips;

import java.net.InetSocketAddress;

public interface TransportListener {
	public void videoReceived(InetSocketAddress isa, long ssrc, byte[] data, int length);

	public void sentRTPDatagramPacket(InetSocketAddress isa, long ssrc, byte[] data, int length);
	
	public void audioReceived(InetSocketAddress isa, long ssrc, byte[] data, int length);
	
	public void audioReceiveStreamChanged(InetSocketAddress isa, long oldSsrc, long newSsrc);
	
	public void videoReceiveStreamChanged(InetSocketAddress isa, long oldSsrc, long newSsrc);
	
	public void videoPacketsOverflowed(InetSocketAddress isa, long ssrc, int receiverFPS);
}
