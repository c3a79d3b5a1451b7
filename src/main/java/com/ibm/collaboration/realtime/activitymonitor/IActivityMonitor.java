/*
 * A contract for idle and lock monitoring; each kind is first checked with its supports method,
 * then switched on and off by its enable and disable pair.
 */
package com.ibm.collaboration.realtime.activitymonitor;

/**
 * Watches the user's activity: idle time and whether the workstation is locked.
 */
public interface IActivityMonitor {

	boolean supportsActivityMonitoring();

	boolean enableMonitoring();

	void disableMonitoring();

	/**
	 * Seconds since the last user activity, 0 while active, -1 when not monitoring.
	 */
	int getTimeSinceLastActivity();

	boolean supportsLockMonitoring();

	boolean enableLockMonitoring();

	void disableLockMonitoring();

	boolean getWorkStationLocked();
}
