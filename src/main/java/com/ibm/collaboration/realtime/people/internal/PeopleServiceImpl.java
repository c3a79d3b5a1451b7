/*
 * Server events reach the listener methods. userStatusChanged and attrChanged find the community
 * of the reporting watch list and then the person by key, and pass status, name and capabilities
 * to update or setCapabilities, which fire the person listeners. A login fills that community's
 * watch list and announces capabilities. A logout drops the list and the directory and marks the
 * community's persons offline. The persons and watchLists maps are guarded by the instance lock,
 * which is released before server calls and before listeners run.
 */
package com.ibm.collaboration.realtime.people.internal;

import com.ibm.collaboration.realtime.CapabilitiesList;
import com.ibm.collaboration.realtime.capability.Capability;
import com.ibm.collaboration.realtime.capability.CapabilityEvent;
import com.ibm.collaboration.realtime.capability.CapabilityUtil;
import com.ibm.collaboration.realtime.capability.ICapabilityListener;
import com.ibm.collaboration.realtime.contacts.search.DirectoryInfo;
import com.ibm.collaboration.realtime.contacts.search.DirectoryService;
import com.ibm.collaboration.realtime.contacts.search.DirectoryServiceFactory;
import com.ibm.collaboration.realtime.contacts.search.UserLookupListener;
import com.ibm.collaboration.realtime.im.community.Community;
import com.ibm.collaboration.realtime.im.community.CommunityListenerAdapter;
import com.ibm.collaboration.realtime.im.community.CommunityLoginEvent;
import com.ibm.collaboration.realtime.im.community.CommunityStatusEvent;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.magiccarpet.MessageEvent;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventAdapter;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventConstants;
import com.ibm.collaboration.realtime.magiccarpet.messageprocessor.MessageProcessor;
import com.ibm.collaboration.realtime.internal.contacts.search.DirectoryInfoImpl;
import com.ibm.collaboration.realtime.messages.im.ManyToManyCreateMessage;
import com.ibm.collaboration.realtime.people.PeopleServiceInternal;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.PersonEvent;
import com.ibm.collaboration.realtime.people.PersonInternal;
import com.ibm.collaboration.realtime.people.PersonListener;
import com.lotus.sametime.awareness.AttributeEvent;
import com.lotus.sametime.awareness.AttributeListener;
import com.lotus.sametime.awareness.AwarenessService;
import com.lotus.sametime.awareness.StatusEvent;
import com.lotus.sametime.awareness.StatusListener;
import com.lotus.sametime.awareness.WatchList;
import com.lotus.sametime.core.comparch.STSession;
import com.lotus.sametime.core.types.STExtendedAttribute;
import com.lotus.sametime.core.types.STId;
import com.lotus.sametime.core.types.STUser;
import com.lotus.sametime.core.types.STWatchedUser;
import com.lotus.sametime.lookup.LookupService;
import com.lotus.sametime.lookup.ResolveEvent;
import com.lotus.sametime.lookup.ResolveListener;
import com.lotus.sametime.lookup.Resolver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Keeps one person per contact and community, and watches each on its community's server while
 * the user is logged in there: the server's status and name reach the person, its property
 * listeners and the person listeners. The client's capabilities (the capability service's) are
 * announced to the community as the attribute {@link #CAPABILITIES_ATTRIBUTE} and read back into
 * each watched person's capabilities. A display name given to a person here (a nickname: neither
 * the contact id nor the server's name) stays in place of the server's name; the message
 * {@code PartnerDisplayNameChanged} tells the person listeners of it.
 */
public class PeopleServiceImpl extends CommunityListenerAdapter implements PeopleServiceInternal, StatusListener,
		AttributeListener, ICapabilityListener {

	/** The attribute holding a login's capabilities, one {@code id=value} a line. */
	public static final int CAPABILITIES_ATTRIBUTE = 0x2100;

	/**
	 * Keyed by key(contactId, communityId), not by Person.getId, in creation order; guarded by the
	 * instance lock.
	 */
	private final Map<String, PersonImpl> persons = new LinkedHashMap<String, PersonImpl>();
	/**
	 * One watch list per logged-in community, made on the first watch after login and dropped on
	 * logout.
	 */
	private final Map<String, WatchList> watchLists = new LinkedHashMap<String, WatchList>();
	/**
	 * Copy-on-write, so fire can iterate while listeners are added or removed, even from inside a
	 * handler.
	 */
	private final List<PersonListener> listeners = new CopyOnWriteArrayList<PersonListener>();
	/** The name each person last had from the server, by key. */
	private final Map<String, String> serverNames = new ConcurrentHashMap<String, String>();
	/** The directory of each logged-in community. */
	private final Map<String, DirectoryService> directories = new ConcurrentHashMap<String, DirectoryService>();

	/**
	 * Registers at construction, so login, status and capability events reach this instance from
	 * then on.
	 */
	public PeopleServiceImpl() {
		CommunityUtil.registerCommunityListener(this);
		CapabilityUtil.addCapabilityListener(this);
		MessageProcessor.getInstance().registerEventListener(MessageEventConstants.PartnerDisplayNameChanged, new MessageEventAdapter() {
			public boolean handleMessageEvent(MessageEvent event) {
				// The message carries the person's id in partnerUID; an id that PeopleUtil cannot
				// find is ignored.
				Person p = PeopleUtil.getPersonById((String) event.getProperty("partnerUID")); //$NON-NLS-1$
				if (p != null) {
					fire(new PersonEvent(p, Person.PROP_DISPLAY_NAME));
				}
				return false;
			}
		});
	}

	private static String key(String contactId, String communityId) {
		// Community first, joined by a newline: contact "u1" on "c1" gives "c1\nu1". getPerson
		// turns a null community into the default one before keying, so both forms reach the same
		// person.
		return communityId + '\n' + contactId;
	}

	public PersonInternal getPerson(String contactId, String communityId, boolean lookup) {
		if (contactId == null) {
			return null;
		}
		String cid = communityId != null ? communityId : CommunityUtil.getDefaultCommunityId();
		PersonImpl p;
		boolean created = false;
		// Lookup and creation form one step under the lock, so two callers never create two
		// persons for one key.
		synchronized (this) {
			p = persons.get(key(contactId, cid));
			if (p == null) {
				Community c = CommunityUtil.getCommunity(cid);
				// The third argument is true when the contact is the community's logged-in user.
				p = new PersonImpl(contactId, cid, c != null && contactId.equals(c.getUserId()));
				persons.put(key(contactId, cid), p);
				created = true;
			}
		}
		// Only the call that created the person starts watching it, and it does so outside the
		// lock.
		if (created) {
			watch(p);
		}
		return p;
	}

	public synchronized Person[] getPersons() {
		// A snapshot: later changes of the map do not show in the returned array.
		return persons.values().toArray(new Person[persons.size()]);
	}

	public PersonInternal findPerson(String name, String communityId, long timeoutMillis) {
		String cid = communityId != null ? communityId : CommunityUtil.getDefaultCommunityId();
		STSession session = (STSession) CommunityUtil.getProtocolSession(cid);
		if (session == null || !CommunityUtil.isCommunityLoggedIn(cid)) {
			return null;
		}
		final CountDownLatch done = new CountDownLatch(1);
		final AtomicReference<STUser> found = new AtomicReference<STUser>();
		Resolver resolver = ((LookupService) session.getCompApi(LookupService.COMP_NAME)).createResolver(true, false, true, false);
		ResolveListener l = new ResolveListener() {
			public void resolved(ResolveEvent e) {
				found.set((STUser) e.getResolved());
				// Either answer releases the waiting caller; a failure leaves found empty, so the
				// result is null.
				done.countDown();
			}

			public void resolveFailed(ResolveEvent e) {
				done.countDown();
			}
		};
		resolver.addResolveListener(l);
		resolver.resolve(name);
		try {
			// Waits at most timeoutMillis, and on a timeout found is still empty. An interrupt
			// keeps the thread's interrupt flag set and uses whatever answer has arrived.
			done.await(timeoutMillis, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} finally {
			// Removed in every case, so an answer that comes after the wait no longer reaches this
			// listener.
			resolver.removeResolveListener(l);
		}
		STUser u = found.get();
		if (u == null) {
			return null;
		}
		PersonInternal p = getPerson(u.getId().getId(), cid, false);
		// The server's name replaces only a name that is still the id, and it is recorded in
		// serverNames. Without that record, update would take the name for a nickname and hold it
		// against later names from the server.
		if (p.getDisplayName().equals(p.getContactId())) {
			p.setDisplayName(u.getName());
			serverNames.put(key(p.getContactId(), cid), u.getName());
		}
		return p;
	}

	/** Asks the server again for each person's status, and the community's directory for a person's attributes. */
	public void loadPersonData(Person[] list) {
		for (Person p : list) {
			refreshWatch(p);
			// Directory data is asked only for this service's own persons, and never for external
			// ones.
			if (p instanceof PersonImpl && !p.isExternal()) {
				loadDirectoryInfo((PersonImpl) p);
			}
		}
	}

	/**
	 * Asks on a thread of its own, as those who wait for the person's "directoryInfo" hold a lock
	 * while they ask; a person the directory tells nothing of gets an empty set.
	 */
	private void loadDirectoryInfo(final PersonImpl p) {
		final DirectoryService directory = directory(p.getCommunityId());
		if (directory != null) {
			new Thread(new Runnable() {
				public void run() {
					directory.queryUserAttributes(p.getContactId(), null);
					// If no answer has set the info by the time the query call returns, the empty
					// set gives waiters a non-null value.
					if (p.getDirectoryInfo() == null) {
						p.setDirectoryInfo(new DirectoryInfoImpl());
					}
				}
			}, "Directory info of " + p.getContactId()).start(); //$NON-NLS-1$
		}
	}

	/** The directory of the logged-in community, whose answers reach its persons. */
	private DirectoryService directory(final String communityId) {
		// computeIfAbsent stores nothing for a null result, so a community without a directory is
		// asked again on the next call. A directory that is found gets its listener once per
		// login.
		return directories.computeIfAbsent(communityId, cid -> {
			Community c = CommunityUtil.getCommunity(cid);
			Object factory = c == null || c.getRtcSession() == null ? null : c.getService(DirectoryServiceFactory.SERVICE_TYPE);
			DirectoryService d = factory instanceof DirectoryServiceFactory ? ((DirectoryServiceFactory) factory).getDirectoryService(c.getRtcSession()) : null;
			if (d != null) {
				d.addUserInfoLookupListener(new UserLookupListener() {
					public void handleUserInfo(String userId, DirectoryInfo info) {
						PersonImpl p;
						synchronized (PeopleServiceImpl.this) {
							// Answers for users the service no longer holds are dropped.
							p = persons.get(key(userId, cid));
						}
						if (p != null) {
							p.setDirectoryInfo(info);
							// Fired under the name "directoryInfo", which is not one of the Person
							// PROP_ constants.
							fire(new PersonEvent(p, "directoryInfo")); //$NON-NLS-1$
						}
					}
				});
			}
			return d;
		});
	}

	/** Asks the server again for the person's status. */
	public void refreshWatch(Person person) {
		if (person instanceof PersonImpl) {
			watch((PersonImpl) person);
		}
	}

	public void remove(Person[] list, boolean stopWatching) {
		for (Person p : list) {
			WatchList w;
			synchronized (this) {
				// Only the map entry goes. A later getPerson builds and watches a new person,
				// while holders of the old instance get no more updates.
				persons.remove(key(p.getContactId(), p.getCommunityId()));
				w = watchLists.get(p.getCommunityId());
			}
			if (stopWatching && w != null) {
				// The item is built the same way as the one that watch added.
				w.removeItem(new STUser(new STId(p.getContactId(), null), p.getDisplayName(), null));
			}
		}
	}

	public void createConversation(Person person) {
		MessageEvent e = new MessageEvent(MessageEventConstants.ImTextConnectionOpen);
		e.setProperty("connectionUID", person.getCommunityId()); //$NON-NLS-1$
		e.setProperty("partnerID", person.getContactId()); //$NON-NLS-1$
		MessageProcessor.getInstance().postMessageEvent(e);
	}

	public void createNwayInvite(Person[] persons) {
		postNway(persons, null);
	}

	public void startNway(PersonInternal[] persons, String topic) {
		postNway(persons, topic);
	}

	/** Asks, over the message bus, for a chat of several people; the creator answers with success or failure. */
	private void postNway(Person[] persons, String topic) {
		ManyToManyCreateMessage msg = new ManyToManyCreateMessage();
		// The first person's community stands for all of them; an empty list posts with no
		// community.
		msg.setCommunityId(persons.length > 0 ? persons[0].getCommunityId() : null);
		msg.setInviteList(persons);
		if (topic != null) {
			// Only startNway passes a topic; createNwayInvite posts without one.
			msg.setProperty("topic", topic); //$NON-NLS-1$
		}
		msg.post();
	}

	public boolean isPossibleExternalContact(Person person) {
		// The whole id must be digits, spaces, plus signs, parentheses or hyphens: "+1 (0) 12-34"
		// matches, while "u1" and an empty id do not.
		return person.getContactId() != null && person.getContactId().matches("[+0-9() -]+"); //$NON-NLS-1$
	}

	public void addPersonListener(PersonListener l) {
		listeners.add(l);
	}

	public void removePersonListener(PersonListener l) {
		listeners.remove(l);
	}

	private void watch(PersonImpl p) {
		WatchList w = watchList(p.getCommunityId());
		// Before login there is no watch list, so the person is only kept; the login handler
		// watches it then.
		if (w != null) {
			w.addItem(new STUser(new STId(p.getContactId(), null), p.getDisplayName(), null));
		}
	}

	private synchronized WatchList watchList(String communityId) {
		WatchList w = watchLists.get(communityId);
		// Made only while logged in. Adding the capabilities attribute to the filter lets this
		// service hear it, as both status and attribute listener.
		if (w == null && CommunityUtil.isCommunityLoggedIn(communityId)) {
			STSession session = (STSession) CommunityUtil.getProtocolSession(communityId);
			AwarenessService awareness = (AwarenessService) session.getCompApi(AwarenessService.COMP_NAME);
			awareness.addToAttrFilter(new int[] { CAPABILITIES_ATTRIBUTE });
			w = awareness.createWatchList();
			w.addStatusListener(this);
			w.addAttrListener(this);
			watchLists.put(communityId, w);
		}
		return w;
	}

	/** On login, the community's known persons are watched; on logout they go offline. */
	public void handleCommunityLoginEvent(CommunityLoginEvent event) {
		String cid = event.getCommunityId();
		if (event.getType() == CommunityLoginEvent.LOGGED_IN) {
			List<PersonImpl> list = new ArrayList<PersonImpl>();
			synchronized (this) {
				for (PersonImpl p : persons.values()) {
					if (cid.equals(p.getCommunityId())) {
						list.add(p);
					}
				}
			}
			// Makes sure the local user exists; if it is new, getPerson watches it. If it already
			// existed, it is in the list and is watched again.
			getPerson(CommunityUtil.getCommunity(cid).getUserId(), cid, false);
			for (PersonImpl p : list) {
				watch(p);
			}
			announceCapabilities(cid);
		} else if (event.getType() == CommunityLoginEvent.LOGGED_OUT) {
			List<PersonImpl> list = new ArrayList<PersonImpl>();
			directories.remove(cid);
			synchronized (this) {
				// Once the list leaves the map, communityOf returns null for it, so late events
				// from the old list are ignored.
				WatchList w = watchLists.remove(cid);
				if (w != null) {
					w.removeStatusListener(this);
					w.removeAttrListener(this);
				}
				for (PersonImpl p : persons.values()) {
					if (cid.equals(p.getCommunityId())) {
						list.add(p);
					}
				}
			}
			for (PersonImpl p : list) {
				// An empty message and no name: each person goes offline, loses its capabilities
				// and fires a status event, keeping its display name.
				update(p, Person.STATUS_OFFLINE, "", null); //$NON-NLS-1$
			}
		}
	}

	public void handleCommunityStatusEvent(CommunityStatusEvent event) {
		Community c = CommunityUtil.getCommunity(event.getCommunityId());
		if (c != null && c.getUserId() != null) {
			PersonImpl me;
			synchronized (this) {
				me = persons.get(key(c.getUserId(), c.getId()));
			}
			if (me != null) {
				// The user's own status reaches the local person only if it exists. No name is
				// passed, so the display name stays.
				update(me, PeopleUtil.convertFromRtcStatus(event.getStatus()), event.getStatusMessage(), null);
			}
		}
	}

	/** The community whose watch list it is; null for a list of a community logged out since. */
	private synchronized String communityOf(WatchList source) {
		for (Map.Entry<String, WatchList> en : watchLists.entrySet()) {
			if (en.getValue() == source) {
				return en.getKey();
			}
		}
		return null;
	}

	public void userStatusChanged(StatusEvent e) {
		String cid = communityOf((WatchList) e.getSource());
		if (cid == null) {
			return;
		}
		for (STWatchedUser u : e.getWatchedUsers()) {
			PersonImpl p;
			synchronized (this) {
				p = persons.get(key(u.getId().getId(), cid));
			}
			if (p != null) {
				// The server's name goes along, and update takes it subject to the nickname rule.
				update(p, PeopleUtil.convertFromRtcStatus(u.getStatus().getStatusType()),
						u.getStatus().getStatusDescription(), u.getName());
			}
		}
	}

	/** A capability of this client changed: every logged-in community hears the new list. */
	public void handleCapabilityEvent(CapabilityEvent event) {
		// Communities not logged in are skipped; they get the list on their next login.
		for (Community c : CommunityUtil.getAllCommunities()) {
			if (c.isLoggedIn()) {
				announceCapabilities(c.getId());
			}
		}
	}

	/** Announces the capabilities of the community and those of every community; the local person holds them too. */
	private void announceCapabilities(String communityId) {
		StringBuilder value = new StringBuilder();
		for (Object o : new ArrayList<Object>(CapabilityUtil.getCapabilities())) {
			Capability c = (Capability) o;
			// Capabilities without a value are left out. One with no community goes to every
			// community, and one with a community goes only there. With a=1 for all and b=2 for
			// c2, c1 gets "a=1\n" and c2 gets "a=1\nb=2\n".
			if (c.getValue() != null && (c.getCommunityId() == null || c.getCommunityId().equals(communityId))) {
				value.append(c.getId()).append('=').append(c.getValue()).append('\n');
			}
		}
		Community community = CommunityUtil.getCommunity(communityId);
		STSession session = (STSession) CommunityUtil.getProtocolSession(communityId);
		if (community == null || session == null) {
			return;
		}
		((AwarenessService) session.getCompApi(AwarenessService.COMP_NAME))
				.changeMyAttr(new STExtendedAttribute(CAPABILITIES_ATTRIBUTE, value.toString()));
		PersonImpl me;
		synchronized (this) {
			me = persons.get(key(community.getUserId(), communityId));
		}
		if (me != null) {
			// The local person holds exactly the lines announced to the community.
			setCapabilities(me.getCapabilitiesList(), value.toString());
		}
	}

	/** A watched person announced capabilities. */
	public void attrChanged(AttributeEvent e) {
		String cid = communityOf((WatchList) e.getSource());
		for (STExtendedAttribute a : e.getAttributeList()) {
			PersonImpl p;
			synchronized (this) {
				// A list no longer held gives a null community and so no person. Attributes other
				// than the capabilities one are ignored.
				p = cid == null ? null : persons.get(key(e.getUser().getId().getId(), cid));
			}
			if (p != null && a.getKey() == CAPABILITIES_ATTRIBUTE) {
				setCapabilities(p.getCapabilitiesList(), a.getString());
			}
		}
	}

	private static void setCapabilities(CapabilitiesList list, String lines) {
		for (String k : list.getKeys()) {
			// Every known key is set to null first, so capabilities missing from the new text are
			// dropped rather than kept.
			list.setCapability(k, null);
		}
		for (String line : lines.split("\n")) { //$NON-NLS-1$
			int eq = line.indexOf('=');
			// A line needs a key before its first '=', and the value keeps any later '='.
			// "video=1\nmode=a=b" sets video to "1" and mode to "a=b", and an empty text only
			// clears.
			if (eq > 0) {
				list.setCapability(line.substring(0, eq), line.substring(eq + 1));
			}
		}
	}

	private void update(PersonImpl p, int status, String message, String name) {
		// a name that is only the id (as a community answers for an id it does not know, e.g. a typed number) keeps the given one
		String key = key(p.getContactId(), p.getCommunityId());
		String shown = p.getDisplayName();
		// a nickname (a name given here, neither the id nor the server's last name) stays
		boolean nickname = !shown.equals(p.getContactId()) && !shown.equals(serverNames.get(key));
		// With id "u1", display name "u1" and server name "User One", the name is taken, recorded
		// and announced. Once the user shows "Boss", which is neither "u1" nor "User One", later
		// server names are ignored and serverNames keeps its old entry.
		if (name != null && name.length() > 0 && !name.equals(shown) && !name.equals(p.getContactId()) && !nickname) {
			serverNames.put(key, name);
			p.setDisplayName(name);
			fire(new PersonEvent(p, Person.PROP_DISPLAY_NAME));
		}
		if (status == Person.STATUS_OFFLINE) {
			// an offline person has no login, and so no capabilities
			setCapabilities(p.getCapabilitiesList(), ""); //$NON-NLS-1$
		}
		// A status event fires only on a real change of status or message, and any name event
		// fires before it.
		if (status != p.getStatus() || !message.equals(p.getStatusMessage())) {
			p.setStatus(status, message);
			fire(new PersonEvent(p, Person.PROP_STATUS));
		}
	}

	private void fire(PersonEvent e) {
		// Listeners run on the caller's thread, in the order they were added.
		for (PersonListener l : listeners) {
			l.handlePersonEvent(e);
		}
	}
}
