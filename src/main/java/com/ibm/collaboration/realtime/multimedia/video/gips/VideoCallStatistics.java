/*
 * Plain mutable holder of the call's rates and incoming picture size, filled through its setters
 * and handed to a VideoCallStatisticsListener. Every value is 0 until it is set.
 */
package com.ibm.collaboration.realtime.multimedia.video.gips;

/**
 * Rates and picture size of the running video call, as the video engine reports them.
 */
public class VideoCallStatistics {

	/**
	 * No unit is fixed here: the values are kept exactly as given, with no check of range or sign.
	 */
	private int incomingBitrate;
	private int outgoingBitrate;
	private int incomingFramerate;
	private int outgoingFramerate;
	/**
	 * Only the incoming picture has a size here; this holder keeps no outgoing size.
	 */
	private int incomingWidth;
	private int incomingHeight;

	public int getIncomingBitrate() {
		return incomingBitrate;
	}

	public void setIncomingBitrate(int incomingBitrate) {
		this.incomingBitrate = incomingBitrate;
	}

	public int getOutgoingBitrate() {
		return outgoingBitrate;
	}

	public void setOutgoingBitrate(int outgoingBitrate) {
		this.outgoingBitrate = outgoingBitrate;
	}

	public int getIncomingFramerate() {
		return incomingFramerate;
	}

	public void setIncomingFramerate(int incomingFramerate) {
		this.incomingFramerate = incomingFramerate;
	}

	public int getOutgoingFramerate() {
		return outgoingFramerate;
	}

	public void setOutgoingFramerate(int outgoingFramerate) {
		this.outgoingFramerate = outgoingFramerate;
	}

	public int getIncomingWidth() {
		return incomingWidth;
	}

	public void setIncomingWidth(int incomingWidth) {
		this.incomingWidth = incomingWidth;
	}

	public int getIncomingHeight() {
		return incomingHeight;
	}

	public void setIncomingHeight(int incomingHeight) {
		this.incomingHeight = incomingHeight;
	}
}
