/*
 * Abstract MediaPlayer base with only a protected constructor, so it is created only through
 * subclasses.
 */
package com.ibm.collaboration.realtime.telephony.service.device;

import com.ibm.collaboration.realtime.telephony.device.MediaPlayer;

public abstract class AbstractMediaPlayer implements MediaPlayer {

	/**
	 * Constructor
	 */
	protected AbstractMediaPlayer() {
		// do nothing
	}
}
