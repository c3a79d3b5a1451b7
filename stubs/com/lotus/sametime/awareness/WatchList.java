// Stands in for the client toolkit's watch list: the statuses of the users added to it.
package com.lotus.sametime.awareness;

import com.lotus.sametime.core.comparch.STSession;
import com.lotus.sametime.core.types.STExtendedAttribute;
import com.lotus.sametime.core.types.STId;
import com.lotus.sametime.core.types.STObject;
import com.lotus.sametime.core.types.STUser;
import com.lotus.sametime.core.types.STUserStatus;
import com.lotus.sametime.core.types.STWatchedUser;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class WatchList {

	private final STSession session;
	private final AwarenessService service;
	private final Map<String, STObject> users = new LinkedHashMap<String, STObject>();
	private final List<StatusListener> statusListeners = new CopyOnWriteArrayList<StatusListener>();
	private final List<AttributeListener> attrListeners = new CopyOnWriteArrayList<AttributeListener>();

	WatchList(STSession session, AwarenessService service) {
		this.session = session;
		this.service = service;
	}

	public void addStatusListener(StatusListener l) {
		statusListeners.add(l);
	}

	public void removeStatusListener(StatusListener l) {
		statusListeners.remove(l);
	}

	public void addAttrListener(AttributeListener l) {
		attrListeners.add(l);
	}

	public void removeAttrListener(AttributeListener l) {
		attrListeners.remove(l);
	}

	/** Starts watching the user or server (its attributes). */
	public void addItem(STObject item) {
		addItems(new STObject[] { item });
	}

	/** Starts watching the users; listeners hear their current status first. */
	public void addItems(STObject[] add) {
		String[] msg = new String[add.length + 1];
		msg[0] = "WATCH";
		synchronized (users) {
			for (int i = 0; i < add.length; i++) {
				users.put(add[i].getId().getId(), add[i]);
				msg[i + 1] = add[i].getId().getId();
			}
		}
		session.getConnection().send(msg);
	}

	public void removeItem(STUser user) {
		synchronized (users) {
			users.remove(user.getId().getId());
		}
		session.getConnection().send("UNWATCH", user.getId().getId());
	}

	public void close() {
		synchronized (users) {
			for (String id : users.keySet()) {
				session.getConnection().send("UNWATCH", id);
			}
			users.clear();
		}
		service.closed(this);
	}

	void received(String[] f) {
		STObject user;
		synchronized (users) {
			user = f.length > 1 ? users.get(f[1]) : null;
		}
		if (user == null) {
			return;
		}
		if (f[0].equals("STATUS")) {
			STWatchedUser w = new STWatchedUser(user.getId(), f[4], new STUserStatus(f[2], f[3]));
			StatusEvent e = new StatusEvent(this, new STWatchedUser[] { w });
			for (StatusListener l : statusListeners) {
				l.userStatusChanged(e);
			}
		} else if (f[0].equals("ATTR") && service.reports(Integer.parseInt(f[2]))) {
			AttributeEvent e = new AttributeEvent(this, user, new STExtendedAttribute[] { new STExtendedAttribute(Integer.parseInt(f[2]), f[3]) });
			for (AttributeListener l : attrListeners) {
				l.attrChanged(e);
			}
		}
	}

	void disconnected() {
		STWatchedUser[] all;
		synchronized (users) {
			all = new STWatchedUser[users.size()];
			int i = 0;
			for (STObject u : users.values()) {
				all[i++] = new STWatchedUser(new STId(u.getId().getId(), u.getId().getCommunityName()), u.getName(),
						new STUserStatus(STUserStatus.OFFLINE, ""));
			}
		}
		StatusEvent e = new StatusEvent(this, all);
		for (StatusListener l : statusListeners) {
			l.userStatusChanged(e);
		}
	}
}
