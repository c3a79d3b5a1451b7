/*
 * A single callback; allowed gives the new permission.
 */
package com.ibm.collaboration.realtime.appshare;

/**
 * Told when the host allows or withdraws remote control.
 */
public interface RemoteControllerListener {
	void controlPermissionChanged(boolean allowed);
}
