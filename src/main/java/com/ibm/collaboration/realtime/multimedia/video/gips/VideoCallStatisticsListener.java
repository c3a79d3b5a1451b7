/*
 * Callback that receives each VideoCallStatistics as the engine reports it.
 */
package com.ibm.collaboration.realtime.multimedia.video.gips;

/**
 * Told of each change of the video call's rates or picture size (off the UI thread).
 */
public interface VideoCallStatisticsListener {

	void updatedVideoCallStatistics(VideoCallStatistics stats);
}
