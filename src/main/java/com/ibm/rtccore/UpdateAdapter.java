package com.ibm.rtccore;

import com.ibm.rtccore.event.RtcControllerEvent;
import com.ibm.rtccore.notificationcenter.Notification;
import com.ibm.rtccore.notificationcenter.NotificationCenter;
import com.ibm.rtccore.notificationcenter.NotificationListener;

/**
 * 
 * Update Adapter class is a concrete implementation of the NotificationListener that responds to update notifications.
 *
 */
public abstract class UpdateAdapter implements NotificationListener {

	private final String spaceName;
	private boolean refreshed = false;
	private final NotificationCenter notificationCenter;

	public abstract void update(Update update);

	/**
	 * Registers for "Update" notifications at once, so updates can arrive before the subclass
	 * constructor has finished; close must be called to unregister.
	 */
	public UpdateAdapter(String spaceName, RtcController rtcController) {

		this.spaceName = spaceName;
		this.notificationCenter = rtcController.getNotificationCenter();
		this.notificationCenter.addNotificationListener("Update", this);
	}

	public void close() {

		this.notificationCenter.removeNotificationListener("Update", this);
	}

	public void setRefreshed(boolean isSet) {
		refreshed = isSet;
	}

	/**
	 * Each notification's data is expected to be an RtcControllerEvent; anything else throws
	 * ClassCastException.
	 */
	@Override
	public void notification(Notification notification) {

		RtcControllerEvent event = (RtcControllerEvent) notification.getData();
		Update update = event.getUpdate();

		// Updates for other spaces are dropped. Until the first refresh arrives, non-refresh
		// updates are dropped too, and later refreshes are never delivered.
		if (update.getSpaceName().equals(spaceName)) {

			// the first refresh marks the adapter as refreshed and is delivered
			if (!refreshed && update.isRefresh()) {

				refreshed = true;
				update(update);
			}
			// if we have been refreshed and this is not a refresh then send update
			if (refreshed && !update.isRefresh()) {

				update(update);
			}
		}
	}
}
