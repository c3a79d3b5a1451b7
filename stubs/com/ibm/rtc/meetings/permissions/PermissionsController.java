// Stand-in for the meeting room framework: what the user may do in the room; a change is told as
// "notification.permissionsChanged".
package com.ibm.rtc.meetings.permissions;

import com.ibm.rtc.meetings.core.AbstractController;

import java.util.HashSet;
import java.util.Set;

public class PermissionsController extends AbstractController {
	private final Set<String> permissions = new HashSet<String>();
	private final Set<String> presenters = new HashSet<String>();

	public PermissionsController() {
		super("permissionsController");
	}

	public void setPermission(String permission, boolean available) {
		synchronized (this) {
			if (available)
				permissions.add(permission);
			else
				permissions.remove(permission);
		}
		getSession().getNotificationCenter().notify(this, "notification.permissionsChanged", permission);
	}

	public synchronized boolean isPermissionAvailable(String permission) {
		return permissions.contains(permission);
	}

	public synchronized void setPresenter(String userName) {
		presenters.add(userName);
	}

	public synchronized boolean isPresenter(String userName) {
		return presenters.contains(userName);
	}
}
