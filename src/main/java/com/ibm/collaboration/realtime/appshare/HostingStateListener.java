/*
 * Each call carries the object that changed state, so one listener can follow several hosting
 * objects.
 */
package com.ibm.collaboration.realtime.appshare;

/**
 * Told when some object of this client starts or stops hosting a share (see HostCounter).
 */
public interface HostingStateListener {
	void objectStartedHosting(Object source);

	void objectStoppedHosting(Object source);
}
