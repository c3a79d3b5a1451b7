package com.ibm.collaboration.realtime.contacts.search;

import com.ibm.collaboration.realtime.RtcSession;
import com.lotus.sametime.core.comparch.STSession;
import com.lotus.sametime.core.types.STObject;
import com.lotus.sametime.core.types.STUser;
import com.lotus.sametime.lookup.LookupService;
import com.lotus.sametime.lookup.ResolveEvent;
import com.lotus.sametime.lookup.ResolveListener;
import com.lotus.sametime.lookup.Resolver;

import java.util.ArrayList;
import java.util.List;

/**
 * The directory of the community server itself: names are resolved by the server's lookup
 * service. It has no group content and no user attributes to offer.
 */
public class DirectoryServiceFactorySTImpl implements DirectoryServiceFactory {

	public DirectoryService getDirectoryService(RtcSession session) {
		final LookupService service = (LookupService) ((STSession) session.getProtocolSession())
				.getCompApi(LookupService.COMP_NAME);
		return new DirectoryService() {
			public Lookup createUserLookup() {
				return createUserLookup(false, false);
			}

			public Lookup createUserLookup(boolean onlyUnique, boolean styleExhaustive) {
				return new ResolverLookup(service.createResolver(onlyUnique, styleExhaustive, true, false));
			}

			public Lookup createGroupLookup() {
				return createGroupLookup(false, false);
			}

			public Lookup createGroupLookup(boolean onlyUnique, boolean styleExhaustive) {
				return new ResolverLookup(service.createResolver(onlyUnique, styleExhaustive, false, true));
			}

			public GroupContentLookup createGroupContentLookup() {
				return new GroupContentLookup() {
					private final List listeners = new ArrayList();

					public void queryGroupContent(String group) {
						GroupContentLookupEvent event = new GroupContentLookupEvent(this, 2, null);
						for (int i = 0; i < listeners.size(); i++)
							((GroupLookupListener) listeners.get(i)).handleGroupContentLookupEvent(event);
					}

					public void addGroupLookupListener(GroupLookupListener listener) {
						listeners.add(listener);
					}

					public void removeGroupLookupListener(GroupLookupListener listener) {
						listeners.remove(listener);
					}

					public void setMaxResults(int maxResults) {
					}
				};
			}

			public void addUserInfoLookupListener(UserLookupListener listener) {
			}

			public void queryUserAttributes(String userId, String[] attributes) {
			}
		};
	}

	/** A lookup answered by the server's resolver. */
	private static class ResolverLookup implements Lookup, ResolveListener {
		private final Resolver resolver;
		private final List listeners = new ArrayList();

		ResolverLookup(Resolver resolver) {
			this.resolver = resolver;
			resolver.addResolveListener(this);
		}

		public void lookup(String name) {
			resolver.resolve(name);
		}

		public void lookup(String[] names) {
			for (int i = 0; i < names.length; i++)
				resolver.resolve(names[i]);
		}

		public synchronized void addLookupListener(LookupListener listener) {
			listeners.add(listener);
		}

		public synchronized void removeLookupListener(LookupListener listener) {
			listeners.remove(listener);
		}

		public void setMaxResults(int maxResults) {
		}

		public void resolved(ResolveEvent event) {
			notify(new LookupEvent(this, LookupEvent.RESOLVED, event.getName(), contacts(new STObject[] { event.getResolved() }), null));
		}

		public void resolveConflict(ResolveEvent event) {
			notify(new LookupEvent(this, LookupEvent.CONFLICT, event.getName(), contacts(event.getResolvedList()), null));
		}

		public void resolveFailed(ResolveEvent event) {
			notify(new LookupEvent(this, LookupEvent.FAILED, event.getFailedNames()));
		}

		private static ContactInfo[] contacts(STObject[] objects) {
			List contacts = new ArrayList();
			for (int i = 0; i < objects.length; i++)
				if (objects[i] instanceof STUser)
					contacts.add(DirectoryContactsFactory.createContactInfo((STUser) objects[i], null));
			return (ContactInfo[]) contacts.toArray(new ContactInfo[contacts.size()]);
		}

		private void notify(LookupEvent event) {
			Object[] all;
			synchronized (this) {
				all = listeners.toArray();
			}
			for (int i = 0; i < all.length; i++)
				((LookupListener) all[i]).handleLookupEvent(event);
		}
	}
}
