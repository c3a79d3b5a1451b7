/*
 * Static shortcuts that look up the people service on each call and give null, an empty array or
 * false when it is not there, so callers need no reference of their own. The class also turns
 * status names into Person status numbers and decides from the status who can be chatted with. It
 * makes and reads contact ids built from a prefix, a type, a separator and a unique part.
 */
package com.ibm.collaboration.realtime.people;

import com.ibm.collaboration.realtime.im.community.Community;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.servicehub.ServiceException;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Shortcuts to the people service, and the client's status numbers.
 */
public final class PeopleUtil {

	/** How long {@link #findPerson(String, String)} waits for the server. */
	public static final long FIND_TIMEOUT = 10000;

	/**
	 * getPersonTypeFromContactId and beautifyContactId both look for the first occurrence of this
	 * separator.
	 */
	private static final String TYPE_SEPARATOR = ":"; //$NON-NLS-1$
	private static final String CONTACT_ID_PREFIX = "$xn$_"; //$NON-NLS-1$

	private PeopleUtil() {
	}

	/** The people service; null before it is available. */
	public static PeopleServiceInternal getPeopleService() {
		try {
			// The registered service must implement PeopleServiceInternal, or the cast throws
			// ClassCastException; a ServiceException gives null.
			return (PeopleServiceInternal) ServiceHub.getService(PeopleService.SERVICE_TYPE);
		} catch (ServiceException e) {
			return null;
		}
	}

	/** The Person status number of a status name (active, away, busy, idle, inMeeting, offline, "mobile ..."). */
	public static int convertFromRtcStatus(String status) {
		if (status == null) {
			return Person.STATUS_OFFLINE;
		}
		// Checked before the mobile prefix is stripped, since "busy" alone maps to STATUS_DND
		// while the mobile form has its own number.
		if (status.equals("mobile busy")) { //$NON-NLS-1$
			return Person.STATUS_MOBILE_DND;
		}
		// Other mobile names count as their plain form: "mobile away" loses its seven prefix
		// characters, becomes "away" and gives STATUS_AWAY. Any unknown name gives STATUS_OFFLINE.
		String s = status.startsWith("mobile ") ? status.substring(7) : status; //$NON-NLS-1$
		if (s.equals("active")) { //$NON-NLS-1$
			return Person.STATUS_ACTIVE;
		} else if (s.equals("away")) { //$NON-NLS-1$
			return Person.STATUS_AWAY;
		} else if (s.equals("busy")) { //$NON-NLS-1$
			return Person.STATUS_DND;
		} else if (s.equals("idle")) { //$NON-NLS-1$
			return Person.STATUS_IDLE;
		} else if (s.equals("meeting") || s.equals("inMeeting")) { //$NON-NLS-1$ //$NON-NLS-2$
			return Person.STATUS_IN_MEETING;
		}
		return Person.STATUS_OFFLINE;
	}

	public static PersonInternal getPerson(String contactId, String communityId) {
		return getPerson(contactId, communityId, false);
	}

	public static PersonInternal getPerson(String contactId, String communityId, boolean lookup) {
		PeopleServiceInternal s = getPeopleService();
		return s == null ? null : s.getPerson(contactId, communityId, lookup);
	}

	/** The person of an id of the form contactId::communityId that the service already knows. */
	/** As getPerson(contactId, communityId, lookup); with watch the person's status is followed. */
	public static PersonInternal getPerson(String contactId, String communityId, boolean lookup, boolean watch) {
		PersonInternal person = getPerson(contactId, communityId, lookup);
		// With watch set, the service is asked again even for a person it already knew; a null
		// person is not watched.
		if (watch && person != null)
			getPeopleService().refreshWatch(person);
		return person;
	}

	public static Person getPersonById(String id) {
		PeopleServiceInternal s = getPeopleService();
		if (s != null && id != null) {
			// Linear search over a snapshot of all known persons, comparing getId, so the id must
			// be in that form.
			for (Person p : s.getPersons()) {
				if (id.equals(p.getId())) {
					return p;
				}
			}
		}
		return null;
	}

	public static Person[] getPersons() {
		PeopleServiceInternal s = getPeopleService();
		return s == null ? new Person[0] : s.getPersons();
	}

	public static PersonInternal getLocalPerson() {
		return getLocalPerson(CommunityUtil.getDefaultCommunityId());
	}

	public static PersonInternal getLocalPerson(Community community) {
		return community == null ? null : getLocalPerson(community.getId());
	}

	/** The user on the community; null when not logged in there. */
	public static PersonInternal getLocalPerson(String communityId) {
		Community c = CommunityUtil.getCommunity(communityId);
		// Null when the community is unknown or has no user id yet; the person is created on first
		// use.
		return c == null || c.getUserId() == null ? null : getPerson(c.getUserId(), communityId, false);
	}

	/** Resolves a name (user id or display name) on the community (the default one when null). */
	public static PersonInternal findPerson(String name, String communityId) {
		PeopleServiceInternal s = getPeopleService();
		return s == null ? null : s.findPerson(name, communityId, FIND_TIMEOUT);
	}

	public static boolean isMe(Person person) {
		if (person == null) {
			return false;
		}
		Community c = CommunityUtil.getCommunity(person.getCommunityId());
		// A person whose community is unknown is never the user.
		return c != null && person.getContactId().equals(c.getUserId());
	}

	/** Whether a chat can be started with the person: someone else, logged in and not in do-not-disturb. */
	public static boolean canAcceptChat(Person person) {
		if (person == null || isMe(person) || person.isExternal()) {
			return false;
		}
		int s = person.getStatus();
		// Away, idle and in-meeting persons can still be chatted with; only offline and the two
		// do-not-disturb numbers refuse.
		return s != Person.STATUS_OFFLINE && s != Person.STATUS_DND && s != Person.STATUS_MOBILE_DND;
	}

	public static PersonInternal[] getChattablePersons(Person[] persons) {
		List<PersonInternal> list = new ArrayList<PersonInternal>();
		for (Person p : persons) {
			// Keeps, in the given order, only persons that accept chats and are PersonInternal.
			if (canAcceptChat(p) && p instanceof PersonInternal) {
				list.add((PersonInternal) p);
			}
		}
		return list.toArray(new PersonInternal[list.size()]);
	}

	/** Whether the person is a guest without a community login of their own. */
	public static boolean isAnonymous(Person person) {
		return person != null && "anonymous".equals(getPersonTypeFromContactId(person.getContactId())); //$NON-NLS-1$
	}

	/**
	 * A new contact id of the given type ("$xn$_type:unique"), for people who are not community users; the
	 * telephony code knows such ids, and a name that is still one, by their "$xn$" prefix.
	 */
	public static String createContactId(String type) {
		return CONTACT_ID_PREFIX + type + TYPE_SEPARATOR + UUID.randomUUID();
	}

	/** The type of a contact id made by {@link #createContactId(String)}, else null. */
	public static String getPersonTypeFromContactId(String contactId) {
		// Skips the prefix when present, then takes what lies before the next separator.
		// "$xn$_anonymous:abc" gives start 5, separator 14 and type "anonymous", while "tel:abc"
		// gives "tel". "jdoe" and ":abc" give null, because they have no separator or an empty
		// type.
		int start = contactId != null && contactId.startsWith(CONTACT_ID_PREFIX) ? CONTACT_ID_PREFIX.length() : 0;
		int i = contactId == null ? -1 : contactId.indexOf(TYPE_SEPARATOR, start);
		return i <= start ? null : contactId.substring(start, i);
	}

	/** The contact id as shown to the user: without a type prefix. */
	public static String beautifyContactId(String contactId) {
		String type = getPersonTypeFromContactId(contactId);
		// Cuts through the first separator, so "$xn$_anonymous:abc" shows as "abc"; an id without
		// a type stays as it is.
		return type == null ? contactId : contactId.substring(contactId.indexOf(TYPE_SEPARATOR) + 1);
	}
}
