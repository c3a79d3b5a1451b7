/*
 * Tracks a listening flag that startListening and stopListening toggle; starting also logs at FINE
 * that no headset device is present, and does nothing else.
 */
package com.ibm.collaboration.realtime.telephony.ui.headset;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stand-in for the headset device adapter (a device: this machine has no headset); it only
 * records whether the telephony UI listens for headset buttons.
 */
public class HeadsetAdapter {
	private static final Logger _logger = Logger.getLogger(HeadsetAdapter.class.getName());
	private boolean _listening;

	public void startListening() {
		_listening = true;
		_logger.log(Level.FINE, "no headset device"); //$NON-NLS-1$
	}

	public void stopListening() {
		_listening = false;
	}
}
