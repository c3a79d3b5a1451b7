package com.ibm.rtccore.notificationcenter;

/**
 * This adapter class implements the <code>NotificationListener</code>
 * interface.  The methods in this class are empty; subclasses implement the
 * interface by overriding only the method of interest.
 */
public abstract class NotificationAdapter implements NotificationListener {
    /**
     * Does nothing by default, so a notification reaching an adapter that does not override this
     * is dropped silently.
     */
    public void notification(Notification notification) { }
}
