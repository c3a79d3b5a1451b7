/*
 * Carries the channel and the stream that a new key frame is asked for. It is filled through its
 * setters and handed to a KeyFrameRequestListener.
 */
package com.ibm.collaboration.realtime.multimedia.video.gips;

/**
 * A request for a new key frame from the sender of a received video stream.
 */
public class KeyFrameRequest {

	private GIPSVideoChannel channel;

	/**
	 * Held as a long, which has room for any unsigned 32-bit value; 0 until set.
	 */
	private long ssrc;

	public GIPSVideoChannel getChannel() {
		return channel;
	}

	public void setChannel(GIPSVideoChannel channel) {
		this.channel = channel;
	}

	/** The synchronization source of the stream that needs the key frame. */
	public long getSsrc() {
		return ssrc;
	}

	public void setSsrc(long ssrc) {
		this.ssrc = ssrc;
	}
}
