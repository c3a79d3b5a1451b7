/*
 * A mutable description of one video codec setting. getGIPSVideCodec parses a resolution tag into
 * an H.264 codec with derived start and minimum bit rates; getClone copies every field so that the
 * copy can be changed without touching the original; toString shows all of it on one line.
 */
package com.ibm.collaboration.realtime.multimedia.video.gips;

/**
 * A video codec setting of the video engine: payload, picture size and rates.
 */
public class GIPSVideoCodec {

	private String rtpPayloadMime;
	private int payloadType;
	/**
	 * Package-private, so the package's code may set these directly as well as through the
	 * setters.
	 */
	int width;
	int height;
	private int bitRate;
	private int minBitRate;
	private int maxBitRate;
	private int frameRate;
	private int level;
	private String description;

	/** H.264's RTP payload type, the codec a resolution tag is sent with. */
	private static final int H264_PAYLOAD = 126;

	/** The send resolutions a setting may name, each as "name WIDTHxHEIGHT@FPSfps KBPSkbps". */
	public static final String[] VIDEO_RESOLUTION_TAGS = { "QCIF 176x144@15fps 128kbps", //$NON-NLS-1$
			"CIF 352x288@15fps 384kbps", "VGA 640x480@30fps 1024kbps" }; //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * The groups are width, height, frames per second and kbps; the leading word may be any
	 * non-blank text.
	 */
	private static final java.util.regex.Pattern TAG = java.util.regex.Pattern
			.compile("\\S+ (\\d+)x(\\d+)@(\\d+)fps (\\d+)kbps"); //$NON-NLS-1$

	public GIPSVideoCodec() {
	}

	/**
	 * The H.264 codec of a resolution tag: its size, frame rate and top bit rate; it starts at half
	 * and goes down to a third of the top rate.
	 */
	public static GIPSVideoCodec getGIPSVideCodec(String tag) {
		// matches requires the whole tag to fit, so extra text before or after makes the method
		// throw IllegalArgumentException.
		java.util.regex.Matcher m = TAG.matcher(tag);
		if (!m.matches()) {
			throw new IllegalArgumentException(tag);
		}
		GIPSVideoCodec codec = new GIPSVideoCodec("H264", H264_PAYLOAD); //$NON-NLS-1$
		codec.width = Integer.parseInt(m.group(1));
		// A number too large for an int makes parseInt throw NumberFormatException.
		codec.height = Integer.parseInt(m.group(2));
		codec.frameRate = Integer.parseInt(m.group(3));
		codec.maxBitRate = Integer.parseInt(m.group(4));
		// Example: the CIF tag gives 352x288 at 15 fps with a top rate of 384, a start of 192 and
		// a minimum of 128 kbps; integer division drops remainders, so a top rate of 1000 gives
		// 500 and 333.
		codec.bitRate = codec.maxBitRate / 2;
		codec.minBitRate = codec.maxBitRate / 3;
		codec.description = tag;
		return codec;
	}

	public static GIPSVideoCodec getClone(GIPSVideoCodec c) {
		// The description is shared rather than copied; strings are immutable, so the copy stays
		// independent.
		GIPSVideoCodec codec = new GIPSVideoCodec(c.rtpPayloadMime, c.payloadType);
		codec.width = c.width;
		codec.height = c.height;
		codec.bitRate = c.bitRate;
		codec.minBitRate = c.minBitRate;
		codec.maxBitRate = c.maxBitRate;
		codec.frameRate = c.frameRate;
		codec.level = c.level;
		codec.description = c.description;
		return codec;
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
		// Example: the CIF codec prints "H264/126 352x288@15fps 192kbps [128-384] level 0 CIF
		// 352x288@15fps 384kbps".
		return rtpPayloadMime + '/' + payloadType + ' ' + width + 'x' + height + '@' + frameRate + "fps " + bitRate //$NON-NLS-1$
				+ "kbps [" + minBitRate + '-' + maxBitRate + "] level " + level + (description != null ? ' ' + description : ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
