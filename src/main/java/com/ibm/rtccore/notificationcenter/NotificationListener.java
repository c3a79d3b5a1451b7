/*
 * Single callback method, handed the whole Notification, including its sender and data.
 */
package com.ibm.rtccore.notificationcenter;

/**
 * Receives the notices of the types it registered for on a NotificationCenter.
 */
public interface NotificationListener {
	void notification(Notification notification);
}
