package com.ibm.collaboration.realtime.multimedia.video.gips;

/**
 * A video codec setting of the video engine: payload, picture size and rates.
 */
public class GIPSVideoCodec {

	private String rtpPayloadMime;
	private int payloadType;
	private int width;
	private int height;
	private int bitRate;
	private int minBitRate;
	private int maxBitRate;
	private int frameRate;
	private int level;
	private String description;

	public GIPSVideoCodec() {
	}

	public GIPSVideoCodec(String rtpPayloadMime, int payloadType) {
		this.rtpPayloadMime = rtpPayloadMime;
		this.payloadType = payloadType;
	}

	public String getRtpPayloadMime() {
		return rtpPayloadMime;
	}

	public int getPayloadType() {
		return payloadType;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getBitRate() {
		return bitRate;
	}

	public void setBitRate(int bitRate) {
		this.bitRate = bitRate;
	}

	public void setMinBitRate(int minBitRate) {
		this.minBitRate = minBitRate;
	}

	public void setMaxBitRate(int maxBitRate) {
		this.maxBitRate = maxBitRate;
	}

	public int getFrameRate() {
		return frameRate;
	}

	public void setFrameRate(int frameRate) {
		this.frameRate = frameRate;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String toString() {
		return rtpPayloadMime + '/' + payloadType + ' ' + width + 'x' + height + '@' + frameRate + "fps " + bitRate //$NON-NLS-1$
				+ "kbps [" + minBitRate + '-' + maxBitRate + "] level " + level + (description != null ? ' ' + description : ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
