/*
 * Singleton contact list for the default community that reloads from server storage on each login.
 * Groups live in an insertion-ordered map guarded by this object's lock; each change is made under
 * the lock, then written back as tab-separated lines and announced outside it. The first server
 * load merges in people added before it arrived; later loads replace the list.
 */
package com.ibm.collaboration.realtime.buddylist.internal;

import com.ibm.collaboration.realtime.buddylist.BuddyList;
import com.ibm.collaboration.realtime.im.community.CommunityListenerAdapter;
import com.ibm.collaboration.realtime.im.community.CommunityLoginEvent;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.people.Group;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.internal.PrivateGroupImpl;
import com.lotus.sametime.core.comparch.STSession;
import com.lotus.sametime.storage.StorageService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The contact list of the default community. It is loaded from the community server when the
 * user logs in (one line "group TAB contact id" per member, under {@link #STORAGE_KEY}) and saved
 * there on each change.
 */
public class BuddyListMgr extends CommunityListenerAdapter implements BuddyList {

	public static final String STORAGE_KEY = "contactlist"; //$NON-NLS-1$

	private static BuddyListMgr instance;

	/**
	 * Keyed by group name, in first-seen order, which is also the saved order.
	 */
	private final Map<String, PrivateGroupImpl> groups = new LinkedHashMap<String, PrivateGroupImpl>();
	private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
	/**
	 * False until the first server answer; until then local additions are merged into that answer
	 * rather than dropped.
	 */
	private boolean fromServer;

	private BuddyListMgr() {
	}

	public static synchronized BuddyListMgr getInstance() {
		if (instance == null) {
			instance = new BuddyListMgr();
			// Registered before loading, so a login after this point also triggers a load.
			CommunityUtil.registerCommunityListener(instance);
			if (CommunityUtil.isDefaultCommunityLoggedIn()) {
				instance.load();
			}
		}
		return instance;
	}

	public BuddyList getBuddyList() {
		return this;
	}

	public synchronized Group[] getRootGroups() {
		return groups.values().toArray(new Group[groups.size()]);
	}

	public void addPerson(String groupName, Person person) {
		synchronized (this) {
			// When add reports no change, nothing is saved or notified.
			if (!group(groupName).add(person)) {
				return;
			}
		}
		// Runs after the lock is released; saveAndNotify takes it again only to build the text.
		saveAndNotify();
	}

	public void removePerson(Group group, Person person) {
		synchronized (this) {
			// Matched by group name; a group not in this list finds nothing and changes nothing.
			PrivateGroupImpl g = groups.get(group.getName());
			if (g == null || !g.remove(person)) {
				return;
			}
		}
		saveAndNotify();
	}

	public void addListener(Listener l) {
		listeners.add(l);
	}

	public void removeListener(Listener l) {
		listeners.remove(l);
	}

	public void handleCommunityLoginEvent(CommunityLoginEvent event) {
		if (event.getType() == CommunityLoginEvent.LOGGED_IN && CommunityUtil.isDefaultCommunity(event.getCommunityId())) {
			load();
		}
	}

	private static StorageService storage() {
		STSession s = (STSession) CommunityUtil.getProtocolSession(CommunityUtil.getDefaultCommunityId());
		return s == null ? null : (StorageService) s.getCompApi(StorageService.COMP_NAME);
	}

	private void load() {
		StorageService storage = storage();
		if (storage != null) {
			// The stored value for the key reaches loaded through the callback; the key itself is
			// not used.
			storage.queryAttr(STORAGE_KEY, (key, value) -> loaded(value));
		}
	}

	/** Takes the list from the server; people added here before it first came are kept and saved. */
	private void loaded(String value) {
		String community = CommunityUtil.getDefaultCommunityId();
		boolean addedHere = false;
		synchronized (this) {
			Map<String, PrivateGroupImpl> here = new LinkedHashMap<String, PrivateGroupImpl>();
			// Only before the first server answer are the current groups kept for merging.
			if (!fromServer) {
				here.putAll(groups);
			}
			fromServer = true;
			groups.clear();
			// Example: "Work\tu1\nHome\tu2" makes groups Work and Home; a line without a tab, such
			// as an empty last line, is skipped, and a tab inside the id stays because the split
			// is limited to two parts.
			for (String line : value.split("\n")) { //$NON-NLS-1$
				String[] f = line.split("\t", 2); //$NON-NLS-1$
				if (f.length == 2) {
					group(f[0]).add(PeopleUtil.getPerson(f[1], community));
				}
			}
			for (PrivateGroupImpl g : here.values()) {
				for (Person p : g.getPersons()) {
					// Any local person not already present sets addedHere, so the merged list is
					// written back.
					addedHere |= group(g.getName()).add(p);
				}
			}
		}
		if (addedHere) {
			// Saving also notifies; without local additions only listeners are told, since the
			// server already holds this list.
			saveAndNotify();
		} else {
			notifyListeners();
		}
	}

	private PrivateGroupImpl group(String name) {
		PrivateGroupImpl g = groups.get(name);
		if (g == null) {
			// Made on demand and appended at the end of the map order.
			groups.put(name, g = new PrivateGroupImpl(name));
		}
		return g;
	}

	private void saveAndNotify() {
		// Example: group Work with u1 and u2 writes "Work\tu1\nWork\tu2\n", one line per member;
		// an empty group writes nothing and so is gone after the next load.
		StringBuilder sb = new StringBuilder();
		synchronized (this) {
			for (PrivateGroupImpl g : groups.values()) {
				for (Person p : g.getPersons()) {
					sb.append(g.getName()).append('\t').append(p.getContactId()).append('\n');
				}
			}
		}
		StorageService storage = storage();
		// Without a logged-in session nothing is stored, but listeners are still told.
		if (storage != null) {
			storage.storeAttr(STORAGE_KEY, sb.toString());
		}
		notifyListeners();
	}

	private void notifyListeners() {
		// The list is already copy-on-write, so this copy only snapshots it again.
		for (Listener l : new ArrayList<Listener>(listeners)) {
			l.buddyListChanged(this);
		}
	}
}
