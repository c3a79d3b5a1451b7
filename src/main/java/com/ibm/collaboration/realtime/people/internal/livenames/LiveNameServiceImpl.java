/*
 * Resolves live-name strings to people of the people service and builds the filters and context
 * menus for live names. getResolvedLiveName scans the known persons by contact id or display name,
 * ignoring case. Each Resolver runs lookups on a background thread, falling back to
 * PeopleUtil.findPerson. It then watches each found person's property changes and forwards them as
 * statusChanged until ignore or dispose unhooks them. A resolver's watched and changes maps are
 * kept in step by name.
 */
package com.ibm.collaboration.realtime.people.internal.livenames;

import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.actions.GroupAction;
import com.ibm.collaboration.realtime.people.actions.PersonAction;
import com.ibm.collaboration.realtime.people.internal.PeopleInternalUtil;
import com.ibm.collaboration.realtime.people.strings.Messages;
import com.ibm.rcp.realtime.livenames.LiveName;
import com.ibm.rcp.realtime.livenames.LiveNameActionFilter;
import com.ibm.rcp.realtime.livenames.LiveNameContextMenu;
import com.ibm.rcp.realtime.livenames.LiveNameListener;
import com.ibm.rcp.realtime.livenames.LiveNameResolver;
import com.ibm.rcp.realtime.livenames.LiveNameSelection;
import com.ibm.rcp.realtime.livenames.LiveNameService;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Control;

/**
 * Live names of the client: a name resolves to the person of the people service (by user name
 * or display name on the default community), and resolvers tell their listeners of the person's
 * status changes until told to ignore the name.
 */
public class LiveNameServiceImpl implements LiveNameService {

	public LiveNameResolver getLiveNameResolver() {
		// Each call returns a new resolver with its own listeners and watched names.
		return new Resolver();
	}

	public LiveName getResolvedLiveName(String name) {
		// Returns the first match in PeopleUtil.getPersons order, so a name matching several
		// people's display names always yields the same first one.
		for (Person p : PeopleUtil.getPersons()) {
			if (p.getContactId().equalsIgnoreCase(name) || p.getDisplayName().equalsIgnoreCase(name)) {
				return p;
			}
		}
		return null;
	}

	/** Tests "status" (the status number), "community" and "loggedIn" of a live name. */
	public LiveNameActionFilter getLiveNameActionFilter(String filterName) {
		return new LiveNameActionFilter() {
			public boolean testAttribute(Object target, String name, String value) {
				// Accepts a LiveNameSelection or a LiveName; any other target type fails the cast.
				LiveName ln = target instanceof LiveNameSelection ? ((LiveNameSelection) target).getLiveName() : (LiveName) target;
				if (ln == null) {
					return false;
				}
				if ("status".equals(name)) { //$NON-NLS-1$
					// Compares the decimal status number, so value "0" matches a live name whose
					// status is 0.
					return String.valueOf(ln.getStatus()).equals(value);
				} else if ("community".equals(name)) { //$NON-NLS-1$
					return value.equals(ln.getCommunityId());
				} else if ("loggedIn".equals(name)) { //$NON-NLS-1$
					// For example, value "true" matches any status but offline, and "false"
					// matches only offline.
					return Boolean.parseBoolean(value) == (ln.getStatus() != Person.STATUS_OFFLINE);
				}
				return false;
			}
		};
	}

	/** A context menu of the person actions for the people selected in the control. */
	public LiveNameContextMenu createLiveNameContextMenu() {
		return new LiveNameContextMenu() {
			private MenuManager menu;

			public void registerContextMenu(String menuId, Control control, final ISelectionProvider provider) {
				menu = new MenuManager(menuId, menuId);
				// Emptied before each showing, so the listener below rebuilds the items from the
				// selection at that moment.
				menu.setRemoveAllWhenShown(true);
				menu.addMenuListener(m -> {
					List<Person> persons = new ArrayList<Person>();
					for (Object o : ((IStructuredSelection) provider.getSelection()).toArray()) {
						// Only live names that are Person instances get actions; others in the
						// selection are ignored.
						LiveName ln = o instanceof LiveNameSelection ? ((LiveNameSelection) o).getLiveName() : o instanceof LiveName ? (LiveName) o : null;
						if (ln instanceof Person) {
							persons.add((Person) ln);
						}
					}
					for (PersonAction a : PeopleInternalUtil.getPersonActions()) {
						// a group's actions are offered on the groups selected; live names are people
						if (a instanceof GroupAction) {
							continue;
						}
						// Every non-group action gets its own copy of the same persons, taken once
						// per menu showing.
						a.setPersons(persons.toArray(new Person[persons.size()]));
						m.add(a);
					}
				});
				control.setMenu(menu.createContextMenu(control));
			}

			public void dispose() {
				if (menu != null) {
					menu.dispose();
				}
			}
		};
	}

	private class Resolver implements LiveNameResolver {

		private final List<LiveNameListener> listeners = new CopyOnWriteArrayList<LiveNameListener>();
		/**
		 * watched maps a name to its person, and changes maps the same name to the listener added
		 * to that person.
		 */
		private final Map<String, Person> watched = new ConcurrentHashMap<String, Person>();
		private final Map<String, PropertyChangeListener> changes = new ConcurrentHashMap<String, PropertyChangeListener>();

		public void addLiveNameListener(LiveNameListener l) {
			listeners.add(l);
		}

		public void removeLiveNameListener(LiveNameListener l) {
			listeners.remove(l);
		}

		public LiveName resolve(String name) {
			// Starts the background lookup, then answers at once from the known persons; a person
			// found later only through findPerson reaches listeners through statusChanged, while
			// this call returns null.
			resolve(new String[] { name });
			return getResolvedLiveName(name);
		}

		/** Resolves in the background; each name is told as resolved (statusChanged) or failed. */
		public void resolve(final String[] names) {
			// One thread per call; as a daemon it does not keep the JVM alive.
			Thread t = new Thread("live name resolver") { //$NON-NLS-1$
				public void run() {
					for (String name : names) {
						Person p = (Person) getResolvedLiveName(name);
						if (p == null) {
							// Searches beyond the known persons only when the local scan finds
							// nothing.
							p = PeopleUtil.findPerson(name, null);
						}
						if (p == null) {
							for (LiveNameListener l : listeners) {
								l.resolveFailed(name, NLS.bind(Messages.resolve_failed, name));
							}
						} else {
							watch(name, p);
						}
					}
				}
			};
			t.setDaemon(true);
			t.start();
		}

		private void watch(final String name, final Person p) {
			// Any property change of the person, whether display name, status, message or
			// directory info, is forwarded as statusChanged.
			PropertyChangeListener pcl = e -> tell(name, p);
			Person old = watched.put(name, p);
			PropertyChangeListener oldPcl = changes.put(name, pcl);
			// Watching a name again unhooks the listener from the person it was watching before,
			// so each name has at most one listener hooked.
			if (old != null && oldPcl != null) {
				old.removePropertyChangeListener(oldPcl);
			}
			p.addPropertyChangeListener(pcl);
			// Listeners hear the current state at once, without waiting for the next change.
			tell(name, p);
		}

		private void tell(String name, Person p) {
			for (LiveNameListener l : listeners) {
				l.statusChanged(name, p);
			}
		}

		public void ignore(String[] names) {
			for (String name : names) {
				Person p = watched.remove(name);
				PropertyChangeListener pcl = changes.remove(name);
				// Names that were never watched are ignored without error.
				if (p != null && pcl != null) {
					p.removePropertyChangeListener(pcl);
				}
			}
		}

		public void dispose() {
			// Copies the keys first, because ignore removes entries from watched while it runs.
			ignore(watched.keySet().toArray(new String[0]));
			listeners.clear();
		}
	}
}
