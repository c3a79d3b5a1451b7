/*
 * Callback that receives the new send codec whenever a video channel switches codecs.
 */
package com.ibm.collaboration.realtime.multimedia.video.gips;

/**
 * Told when a video channel changes its sending codec.
 */
public interface GIPSVideoCodecChangeListener {

	void sendVideoCodecChanged(GIPSVideoCodec newSendCodec);
}
