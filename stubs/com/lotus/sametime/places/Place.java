// Stands in for the client toolkit's place: its members and the text sent in it.
package com.lotus.sametime.places;

import com.lotus.sametime.community.CommunityService;
import com.lotus.sametime.core.comparch.STSession;
import com.lotus.sametime.core.types.STId;
import com.lotus.sametime.core.types.STUser;

import com.lotus.sametime.core.types.STAttribute;
import com.lotus.sametime.core.types.STExtendedAttribute;

import java.util.Base64;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Place {

	private final STSession session;
	private final String name;
	private final String displayName;
	private final List<PlaceListener> listeners = new CopyOnWriteArrayList<PlaceListener>();
	private volatile boolean inPlace;
	private final Map<Integer, STAttribute> attributes = new ConcurrentHashMap<Integer, STAttribute>();
	private final Map<Integer, Activity> activities = new ConcurrentHashMap<Integer, Activity>();
	private final Section section = new Section();
	private volatile MyselfInPlace myself;
	private int members;

	Place(STSession session, String name, String displayName) {
		this.session = session;
		this.name = name;
		this.displayName = displayName;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public boolean isInPlace() {
		return inPlace;
	}

	public void addPlaceListener(PlaceListener l) {
		listeners.add(l);
	}

	public void removePlaceListener(PlaceListener l) {
		listeners.remove(l);
	}

	public void enter() {
		session.getConnection().send("ENTER", name);
	}

	/** Enters with a password, in the given role; the replacement server takes every user in. */
	public void enter(String password, short role, boolean tagged) {
		// The password, role and tagged flag are ignored and only a plain ENTER is sent, whereas
		// the toolkit enters the place with them.
		enter();
	}

	/** The place's attributes this client has set. */
	public Enumeration getAttributes() {
		return new Vector<STAttribute>(attributes.values()).elements();
	}

	/** Sets an attribute of the place; the server's activity providers see it. */
	public void changeAttribute(STAttribute attribute) {
		attributes.put(Integer.valueOf(attribute.getKey()), attribute);
		session.getConnection().send("PLACEATTR", name, String.valueOf(attribute.getKey()), Base64.getEncoder().encodeToString(attribute.getValue()));
	}

	public void removeAttribute(int key) {
		// Only the local copy is dropped and nothing is sent to the server, whereas the toolkit
		// removes the attribute from the place on the server.
		attributes.remove(Integer.valueOf(key));
	}

	/** My membership in the place, once entered; null before. */
	public MyselfInPlace getMyselfInPlace() {
		return myself;
	}

	/** Adds an activity of that type to the place; the place's listeners are told. */
	public void addActivity(int type, byte[] data) {
		// The data is ignored and the server is never asked, so listeners hear activityAdded at
		// once, whereas the toolkit asks the server for the activity and reports it only once the
		// server has added it.
		Activity activity = new Activity(this, type);
		activities.put(Integer.valueOf(type), activity);
		for (PlaceListener l : listeners) {
			l.activityAdded(new PlaceEvent(this, null, null, null, activity, 0));
		}
	}

	/** Data for an activity's provider on the server. */
	void sendActivityData(int activityType, int dataType, byte[] data) {
		session.getConnection().send("ACTDATA", name, String.valueOf(activityType), String.valueOf(dataType), Base64.getEncoder().encodeToString(data));
	}

	public void leave(int reason) {
		session.getConnection().send("LEAVE", name);
	}

	public void sendText(String text) {
		session.getConnection().send("PLACETEXT", name, text);
	}

	void received(String[] f) {
		if (f[0].equals("ACTATTR") || f[0].equals("MEMBERATTR") || f[0].equals("MYDATA")) {
			providerData(f);
			return;
		}
		CommunityService cs = (CommunityService) session.getCompApi(CommunityService.COMP_NAME);
		boolean me = cs.getLogin() != null && cs.getLogin().getMyUserInstance().getId().getId().equals(f[2]);
		STUser user = new STUser(new STId(f[2], cs.getHost()), f[0].equals("ENTERED") ? f[3] : f[2], null);
		PlaceEvent e = new PlaceEvent(this, user, f[0].equals("PLACETEXT") ? f[3] : null);
		if (f[0].equals("ENTERED")) {
			synchronized (this) {
				members++;
				int memberId = f.length > 4 ? Integer.parseInt(f[4]) : members;
				if (me && myself == null) {
					myself = new MyselfInPlace(user.getId(), user.getName(), memberId);
				} else if (!me) {
					section.entered(new UserInPlace(user.getId(), user.getName(), memberId));
				}
			}
		} else if (f[0].equals("LEFT") && !me) {
			section.left(f[2]);
		}
		for (PlaceListener l : listeners) {
			if (f[0].equals("ENTERED")) {
				if (me && !inPlace) {
					l.sectionAdded(new PlaceEvent(this, null, null, section, null, 0));
					section.enteredWithMembers(myself);
				}
				if (me && !inPlace) {
					inPlace = true;
					l.entered(e);
				}
				l.userEntered(e);
			} else if (f[0].equals("LEFT")) {
				if (me) {
					inPlace = false;
					l.left(e);
				} else {
					l.userLeft(e);
				}
			} else {
				l.textReceived(e);
			}
		}
		if (me && f[0].equals("ENTERED")) {
			inPlace = true;
		}
	}

	/** What the server's activity providers tell: an activity's attribute, a member's attribute, data for me. */
	private void providerData(String[] f) {
		byte[] data = Base64.getDecoder().decode(f[f.length - 1]);
		if (f[0].equals("MYDATA")) {
			if (myself != null) {
				myself.dataReceived(Integer.parseInt(f[2]), data);
			}
			return;
		}
		STExtendedAttribute attribute = new STExtendedAttribute(Integer.parseInt(f[3]), data);
		if (f[0].equals("ACTATTR")) {
			Activity activity = activities.get(Integer.valueOf(f[2]));
			if (activity != null) {
				activity.attributeChanged(attribute);
			}
			return;
		}
		UserInPlace member = section.member(Integer.parseInt(f[2]));
		if (member != null) {
			member.attributeChanged(attribute);
		}
	}

	void disconnected() {
		if (inPlace) {
			inPlace = false;
			for (PlaceListener l : listeners) {
				l.left(new PlaceEvent(this, null, null));
			}
		}
	}
}
