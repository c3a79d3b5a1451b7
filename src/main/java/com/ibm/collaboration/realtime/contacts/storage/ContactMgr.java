/*
 * Keeps the user's phone address book in memory as a list of Contacts. The list is loaded from the
 * Eclipse instance preferences as a JSON array on the first getInstance call. It is written back
 * whole only when saveContacts is called, so changes made before that are in memory only.
 * Person-based methods find a contact by contact and community id and create it on first add. All
 * methods lock the single instance and may call one another.
 */
package com.ibm.collaboration.realtime.contacts.storage;

import com.ibm.collaboration.realtime.people.Person;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.BackingStoreException;

/**
 * The user's address book of phone numbers, kept in the preference {@code contacts} of
 * {@link #PREFS} (JSON) and saved by {@link #saveContacts()}.
 */
public final class ContactMgr {

	public static final String PREFS = "com.ibm.collaboration.realtime.contacts"; //$NON-NLS-1$

	private static final Logger logger = Logger.getLogger(ContactMgr.class.getPackage().getName());
	private static ContactMgr instance;

	private final List<Contact> contacts = new ArrayList<Contact>();

	private ContactMgr() {
	}

	/**
	 * The first call creates and loads the instance; synchronized so two first calls cannot build
	 * two books.
	 */
	public static synchronized ContactMgr getInstance() {
		if (instance == null) {
			instance = new ContactMgr();
			instance.load();
		}
		return instance;
	}

	private static IEclipsePreferences prefs() {
		// Outside a running platform there are no preferences, so load finds nothing and
		// saveContacts does nothing.
		return Platform.isRunning() ? InstanceScope.INSTANCE.getNode(PREFS) : null;
	}

	@SuppressWarnings("rawtypes")
	private synchronized void load() {
		IEclipsePreferences prefs = prefs();
		String text = prefs == null ? null : prefs.get("contacts", null); //$NON-NLS-1$
		if (text == null) {
			return;
		}
		try {
			// The whole text is parsed before any contact is built, so a parse error is only
			// logged and leaves the book empty.
			for (Object o : JSONArray.parse(text)) {
				JSONObject c = (JSONObject) o;
				Contact contact = new Contact((String) c.get("contactId"), (String) c.get("communityId"), (String) c.get("name"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						Boolean.TRUE.equals(c.get("external"))); //$NON-NLS-1$
				for (Object n : (List) c.get("numbers")) { //$NON-NLS-1$
					JSONObject j = (JSONObject) n;
					PhoneNumber pn = new PhoneNumber();
					// A missing label, value or pass code becomes an empty string through the
					// setters.
					pn.setLabel((String) j.get("label")); //$NON-NLS-1$
					pn.setValue((String) j.get("value")); //$NON-NLS-1$
					pn.setPasscode((String) j.get("passcode")); //$NON-NLS-1$
					// Stored numbers with the same label and value collapse into one.
					contact.addPhoneNumber(pn);
				}
				contacts.add(contact);
			}
		} catch (IOException e) {
			logger.log(Level.WARNING, e.getMessage(), e);
		}
	}

	@SuppressWarnings("unchecked")
	public synchronized void saveContacts() {
		IEclipsePreferences prefs = prefs();
		if (prefs == null) {
			return;
		}
		JSONArray all = new JSONArray();
		for (Contact c : contacts) {
			JSONObject j = new JSONObject();
			j.put("contactId", c.getContactId()); //$NON-NLS-1$
			j.put("communityId", c.getCommunityId()); //$NON-NLS-1$
			j.put("name", c.getName()); //$NON-NLS-1$
			j.put("external", Boolean.valueOf(c.isExternal())); //$NON-NLS-1$
			JSONArray numbers = new JSONArray();
			for (PhoneNumber pn : c.getPhoneNumbers()) {
				JSONObject n = new JSONObject();
				n.put("label", pn.getLabel()); //$NON-NLS-1$
				n.put("value", pn.getValue()); //$NON-NLS-1$
				n.put("passcode", pn.getPasscode()); //$NON-NLS-1$
				numbers.add(n);
			}
			j.put("numbers", numbers); //$NON-NLS-1$
			all.add(j);
		}
		try {
			prefs.put("contacts", all.serialize()); //$NON-NLS-1$
			prefs.flush();
		} catch (IOException | BackingStoreException e) {
			logger.log(Level.WARNING, e.getMessage(), e);
		}
	}

	/** The contact of the person; null if the person has none. */
	public synchronized Contact getContact(Person person) {
		for (Contact c : contacts) {
			// Community ids are compared through String.valueOf, so a null on both sides matches.
			// Example: a contact with community null matches a person with community null but not
			// one with c1.
			if (c.getContactId().equals(person.getContactId()) && String.valueOf(c.getCommunityId()).equals(String.valueOf(person.getCommunityId()))) {
				return c;
			}
		}
		return null;
	}

	private synchronized Contact contact(Person person) {
		Contact c = getContact(person);
		if (c == null) {
			// A new contact takes the person's display name and external flag, and stays unsaved
			// until saveContacts.
			contacts.add(c = new Contact(person.getContactId(), person.getCommunityId(), person.getDisplayName(), person.isExternal()));
		}
		return c;
	}

	public synchronized PhoneNumber[] getPhoneNumbers(Person person) {
		Contact c = getContact(person);
		// Returns a copy, so changing the array leaves the stored list alone; no contact gives an
		// empty array.
		return c == null ? new PhoneNumber[0] : c.getPhoneNumbers().toArray(new PhoneNumber[0]);
	}

	public synchronized void addPhoneNumber(Person person, PhoneNumber pn) {
		contact(person).addPhoneNumber(pn);
	}

	public synchronized void addPhoneNumbers(Person person, PhoneNumber[] numbers) {
		for (PhoneNumber pn : numbers) {
			addPhoneNumber(person, pn);
		}
	}

	public synchronized void setPhoneNumbers(Person person, PhoneNumber[] numbers) {
		Contact c = contact(person);
		// Works through the live list and bypasses addPhoneNumber, so duplicates in numbers are
		// all kept. An empty array leaves the contact in the book with no numbers.
		c.getPhoneNumbers().clear();
		c.getPhoneNumbers().addAll(Arrays.asList(numbers));
	}

	public synchronized void removePhoneNumber(Person person, PhoneNumber pn) {
		Contact c = getContact(person);
		if (c != null) {
			// Removes the first number with the same label and value, whatever its pass code; the
			// contact stays even when no numbers are left.
			c.getPhoneNumbers().remove(pn);
		}
	}

	public synchronized void removePhoneNumbers(Person person, PhoneNumber[] numbers) {
		for (PhoneNumber pn : numbers) {
			removePhoneNumber(person, pn);
		}
	}

	public synchronized void removeContact(Contact contact) {
		// Contact does not override equals, so only this very object is removed.
		contacts.remove(contact);
	}

	public synchronized List<Contact> getAllContacts() {
		return new ArrayList<Contact>(contacts);
	}

	/** All contacts (false) or only those of outside numbers (true). */
	public synchronized List<Contact> getAllContacts(boolean external) {
		List<Contact> list = new ArrayList<Contact>();
		for (Contact c : contacts) {
			if (!external || c.isExternal()) {
				list.add(c);
			}
		}
		return list;
	}

	public synchronized Contact[] getContactsByName(String name) {
		List<Contact> list = new ArrayList<Contact>();
		for (Contact c : contacts) {
			// Matches the whole name, ignoring case; contacts with no name never match.
			if (c.getName() != null && c.getName().equalsIgnoreCase(name)) {
				list.add(c);
			}
		}
		return list.toArray(new Contact[list.size()]);
	}

	/** The contacts whose name holds the text (in any case); only those of outside numbers when external. */
	public synchronized Contact[] getContactsByName(String name, boolean external) {
		List<Contact> list = new ArrayList<Contact>();
		for (Contact c : contacts) {
			// Matches a substring, ignoring case, so ann finds Joanne. The name must not be null,
			// and an empty name matches every named contact.
			if (c.getName() != null && c.getName().toLowerCase().contains(name.toLowerCase()) && (!external || c.isExternal())) {
				list.add(c);
			}
		}
		return list.toArray(new Contact[list.size()]);
	}

	/** The phone numbers of the contacts of the name. */
	public synchronized List<PhoneNumber> getContactPhoneNumbersByContactName(String name) {
		List<PhoneNumber> list = new ArrayList<PhoneNumber>();
		// Uses the whole-name match and returns the contacts' own PhoneNumber objects, not copies.
		for (Contact c : getContactsByName(name)) {
			list.addAll(c.getPhoneNumbers());
		}
		return list;
	}
}
