/*
 * Callback through which a KeyFrameRequest reaches whoever must answer it.
 */
package com.ibm.collaboration.realtime.multimedia.video.gips;

/**
 * Told when the video engine needs a key frame from the remote sender.
 */
public interface KeyFrameRequestListener {

	void keyFrameRequestReceived(KeyFrameRequest request);
}
