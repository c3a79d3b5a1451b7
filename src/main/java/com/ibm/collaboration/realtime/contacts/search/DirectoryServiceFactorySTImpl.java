/*
 * Adapts the community server's name resolution to the directory interfaces. getDirectoryService
 * fetches the session's LookupService once and hands out lookups built on it. Each UserLookup owns
 * a Resolver and turns its resolved and failed answers into LookupEvents for its listeners.
 * NoGroups answers every group or group-content request with FAILED at once. queryUserAttributes
 * chains a fresh user lookup to the service's user info listeners.
 */
package com.ibm.collaboration.realtime.contacts.search;

import com.ibm.collaboration.realtime.RtcSession;
import com.ibm.collaboration.realtime.internal.contacts.search.DirectoryInfoImpl;
import com.lotus.sametime.core.comparch.STSession;
import com.lotus.sametime.core.types.STUser;
import com.lotus.sametime.lookup.LookupService;
import com.lotus.sametime.lookup.ResolveEvent;
import com.lotus.sametime.lookup.ResolveListener;
import com.lotus.sametime.lookup.Resolver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The directory of the community server itself: users are found by the server's name
 * resolution; it holds no groups, so group lookups fail.
 */
public class DirectoryServiceFactorySTImpl implements DirectoryServiceFactory {

	public DirectoryService getDirectoryService(final RtcSession session) {
		// The session's protocol session must be an STSession, else this cast throws; the lookup
		// service is fetched once and shared by every lookup this directory makes.
		final LookupService lookups = (LookupService) ((STSession) session.getProtocolSession()).getCompApi(LookupService.COMP_NAME);
		return new DirectoryService() {
			// Copy-on-write lists let listeners be added or removed while a callback is walking
			// the list.
			private final List<UserLookupListener> userListeners = new CopyOnWriteArrayList<UserLookupListener>();

			public Lookup createUserLookup() {
				return new UserLookup(lookups);
			}

			public Lookup createUserLookup(boolean onlyUnique, boolean exhaustive) {
				return new UserLookup(lookups);
			}

			public Lookup createGroupLookup() {
				return new NoGroups();
			}

			public Lookup createGroupLookup(boolean onlyUnique, boolean exhaustive) {
				return new NoGroups();
			}

			public GroupContentLookup createGroupContentLookup() {
				return new NoGroups();
			}

			public void addUserInfoLookupListener(UserLookupListener listener) {
				userListeners.add(listener);
			}

			/** Tells the listeners the user's name, the one attribute the server has. */
			public void queryUserAttributes(final String userId, String[] attributes) {
				// Each query gets its own lookup and resolver, so answers to other queries never
				// reach this callback.
				Lookup l = createUserLookup();
				l.addLookupListener(e -> {
					// Only resolved names reach the user info listeners; a failed resolve tells
					// them nothing.
					if (e.getType() == LookupEvent.RESOLVED) {
						DirectoryInfo info = new DirectoryInfoImpl();
						// Index 0 is always present, because UserLookup.resolved sends exactly one
						// contact.
						info.put("Name", e.getContactInfos()[0].getDisplayName()); //$NON-NLS-1$
						for (UserLookupListener u : userListeners) {
							u.handleUserInfo(userId, info);
						}
					}
				});
				l.lookup(userId);
			}
		};
	}

	/**
	 * Wraps one Resolver: names go to it, and its answers come back as LookupEvents.
	 */
	private static class UserLookup implements Lookup, ResolveListener {
		private final List<LookupListener> listeners = new CopyOnWriteArrayList<LookupListener>();
		private final Resolver resolver;

		UserLookup(LookupService lookups) {
			resolver = lookups.createResolver(true, false, true, false);
			// Registering itself routes the resolver's answers to resolved and resolveFailed.
			resolver.addResolveListener(this);
		}

		public void addLookupListener(LookupListener listener) {
			listeners.add(listener);
		}

		public void removeLookupListener(LookupListener listener) {
			listeners.remove(listener);
		}

		/** The server answers with one user at most. */
		public void setMaxResults(int maxResults) {
		}

		public void lookup(String name) {
			resolver.resolve(name);
		}

		/**
		 * Each name is resolved on its own, so listeners hear one event per name rather than one
		 * for the batch.
		 */
		public void lookup(String[] names) {
			for (String n : names) {
				lookup(n);
			}
		}

		public void resolved(ResolveEvent e) {
			// The resolved object is cast to STUser and made a contact with no directory info;
			// LookupEvent turns the null group array into an empty one.
			fire(new LookupEvent(this, LookupEvent.RESOLVED, e.getName(),
					new ContactInfo[] { DirectoryContactsFactory.createContactInfo((STUser) e.getResolved(), null) }, null));
		}

		public void resolveFailed(ResolveEvent e) {
			// The single failed name also becomes the event's lookup name.
			fire(new LookupEvent(this, LookupEvent.FAILED, new String[] { e.getName() }));
		}

		private void fire(LookupEvent e) {
			for (LookupListener l : listeners) {
				l.handleLookupEvent(e);
			}
		}
	}

	/**
	 * Answers every request with FAILED synchronously, on the caller's thread, so listeners must
	 * be added before lookup or queryGroupContent to hear anything.
	 */
	private static class NoGroups implements GroupContentLookup {
		private final List<LookupListener> listeners = new CopyOnWriteArrayList<LookupListener>();
		private final List<GroupLookupListener> groupListeners = new CopyOnWriteArrayList<GroupLookupListener>();

		public void addLookupListener(LookupListener listener) {
			listeners.add(listener);
		}

		public void removeLookupListener(LookupListener listener) {
			listeners.remove(listener);
		}

		public void setMaxResults(int maxResults) {
		}

		public void lookup(String name) {
			for (LookupListener l : listeners) {
				l.handleLookupEvent(new LookupEvent(this, LookupEvent.FAILED, new String[] { name }));
			}
		}

		public void lookup(String[] names) {
			for (String n : names) {
				lookup(n);
			}
		}

		public void queryGroupContent(String group) {
			for (GroupLookupListener l : groupListeners) {
				// The failure carries no group info, so getGroupInfo returns null.
				l.handleGroupContentLookupEvent(new GroupContentLookupEvent(this, LookupEvent.FAILED, null));
			}
		}

		public void addGroupLookupListener(GroupLookupListener listener) {
			groupListeners.add(listener);
		}

		public void removeGroupLookupListener(GroupLookupListener listener) {
			groupListeners.remove(listener);
		}
	}
}
