/*
 * Listener the video engine calls with a brightness level or with a performance flag value.
 */
package com.ibm.collaboration.realtime.multimedia.video.gips;

/**
 * Alarms the video engine raises about the captured picture and the machine's load.
 */
public interface GIPSCallback {
	void brightnessAlarm(int brightness);

	void performanceAlarm(int flag);
}
