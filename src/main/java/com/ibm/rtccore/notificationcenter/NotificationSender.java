/*
 * Its one callback receives the registering listener, the type it registered for, and a sender
 * reference.
 */
package com.ibm.rtccore.notificationcenter;

/**
 * A sender that advertised a notification type on a NotificationCenter; it is told when a
 * listener registers for that type.
 */
public interface NotificationSender {
	void listenerRegistered(NotificationListener listener, String notificationType, NotificationSender sender);
}
