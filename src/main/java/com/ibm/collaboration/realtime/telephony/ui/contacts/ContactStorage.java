package com.ibm.collaboration.realtime.telephony.ui.contacts;

import com.ibm.collaboration.realtime.contacts.storage.Contact;
import com.ibm.collaboration.realtime.contacts.storage.ContactMgr;
import com.ibm.collaboration.realtime.contacts.storage.PhoneNumber;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.PersonInternal;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.internal.util.TelephonyCoreUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Thin wrapper over the shared ContactMgr; every method that changes contacts saves the whole
 * store straight after.
 */
public class ContactStorage {

	/**
	 * Does nothing.
	 *
	 * @param person
	 */
	public void displayPhoneNumbers(Person person) {
	}

	/**
	 * Removes a phone number from a Contact instance
	 *
	 * @param person
	 * @param pn
	 */
	public void removePhoneNumber(Person person, PhoneNumber pn) {
		getContactMgr().removePhoneNumber(person, pn);
		getContactMgr().saveContacts();
	}

	/**
	 * Returns a list of phone numbers associated with the given contact
	 *
	 * @param person
	 * @return
	 */
	public PhoneNumber[] getPhoneNumbers(Person person) {

		PhoneNumber[] phNums = null;

		phNums = getContactMgr().getPhoneNumbers(person);

		return phNums;

	}

	/**
	 * @param contactName
	 * @return The corresponding Person from the given contactName.
	 */
	public PersonInternal convertContactToPerson(String contactName) {
		Contact[] arrContact = getContactMgr().getContactsByName(contactName);

		// A name may match several contacts; only the first one is converted.
		if (arrContact == null || arrContact.length == 0)
			return null;

		Contact contact = arrContact[0];
		PersonInternal convertedPerson = PeopleUtil.getPeopleService()
				.getPerson(contact.getContactId(), contact.getCommunityId(), true);

		convertedPerson.setDisplayName(contact.getName());
		updateExternalNumberPerson(convertedPerson);

		return convertedPerson;
	}

	/**
	 * Adds a phone number to the given contact
	 *
	 * @param contact
	 * @param pn
	 */
	public void addPhoneNumber(Person contact, PhoneNumber pn) {
		Contact[] contacts = getContactMgr().getContactsByName(
				contact.getDisplayName());

		// Falls back to the manager's add when the name does not match exactly one contact with
		// that exact name, or when that contact's first number is a conference number. A match
		// with no numbers gets the number added directly.
		if (contacts == null
					|| contacts.length != 1
					|| !contacts[0].getName().equals(contact.getDisplayName())
					|| (!contacts[0].getPhoneNumbers().isEmpty()
							&& contacts[0].getPhoneNumbers().get(0).getLabel().equals(Messages.numtype_conf))) {
			getContactMgr().addPhoneNumber(contact, pn);
		} else {
			boolean isPresent = false;
			List phoneNos = contacts[0].getPhoneNumbers();
			for (int i = 0; i < phoneNos.size(); i++) {
				PhoneNumber phone = (PhoneNumber) phoneNos.get(i);
				// Duplicates need the same trimmed label and the same number as judged by
				// isSamePhoneNumber, so one number stored under two labels is kept twice.
				if (phone.getLabel().trim().equals(pn.getLabel().trim()) &&
						TelephonyCoreUtil.isSamePhoneNumber(phone.getValue().trim(), pn.getValue().trim())) {
					isPresent = true;
					break;
				}
			}
			if (!isPresent)
				contacts[0].addPhoneNumber(pn);
		}

		getContactMgr().saveContacts();
	}

	/**
	 * Adds one phone number to the specified contact
	 *
	 * @param contact
	 */
	public void addPhoneNumbers(Person contact) {
		// Always adds the single fixed placeholder number built by getPhoneNumber, whatever the
		// contact.
		PhoneNumber[] newPhones = new PhoneNumber[1];

		PhoneNumber pn = this.getPhoneNumber();

		newPhones[0] = pn;

		getContactMgr().addPhoneNumbers(contact, newPhones);

		getContactMgr().saveContacts();

	}

	/**
	 * Removes one phone number from the specified contact
	 *
	 * @param contact
	 */
	public void removePhoneNumbers(Person contact) {
		PhoneNumber[] newPhones = new PhoneNumber[1];

		PhoneNumber pn = this.getPhoneNumber();

		newPhones[0] = pn;

		getContactMgr().removePhoneNumbers(contact, newPhones);

		getContactMgr().saveContacts();

	}

	public List getPhoneNumbers(String contactName) {

		return getContactMgr().getContactPhoneNumbersByContactName(contactName);

	}

	public Contact[] getContactsByName(String contactName) {
		Contact[] contacts = null;

		if (contactName != null) {
			contacts = getContactMgr().getContactsByName(contactName);
		}

		return contacts;

	}

	/**
	 * save the updated phone numbers of the given contact
	 *
	 * @param contact
	 * @param phoneNumbers
	 */
	public void storeUpdatedPhoneNumbers(Person contact,
			PhoneNumber[] phoneNumbers) {

		getContactMgr().setPhoneNumbers(contact, phoneNumbers);

		getContactMgr().saveContacts();

	}

	/**
	 * convenience method for getting the instance of the contactMgrInsance
	 *
	 * @return
	 */
	private ContactMgr getContactMgr() {
		return ContactMgr.getInstance();
	}

	/**
	 * removes all contacts from a Contact instance
	 *
	 */
	public void resetContactList() {
		List contactList = getContactMgr().getAllContacts();

		// Removing while indexing forward is only correct if getAllContacts returns a list that
		// removeContact does not change; otherwise every other contact is skipped.
		for (int i = 0; i < contactList.size(); i++) {
			Contact contact = (Contact) contactList.get(i);

			getContactMgr().removeContact(contact);
		}

		getContactMgr().saveContacts();
	}

	/**
	 * Convenience Method to initialize PhoneNumber
	 *
	 *@return PhoneNumber
	 */
	private PhoneNumber getPhoneNumber() {
		PhoneNumber phoneNumber = new PhoneNumber();
		phoneNumber.setLabel(Messages.work);
		phoneNumber.setValue("111-111-1111"); //$NON-NLS-1$

		return phoneNumber;
	}

	/**
	 * Returns the phone numbers of the contacts with the given name that
	 * match the given value, exactly or by prefix.
	 *
	 * @param contactName
	 * @param curValues
	 * @param matchExact
	 * @return
	 */

	public ArrayList getAllMatchingPhoneNumbers(String contactName,
			String curValues, boolean matchExact) {
		// Returns null when no name is given, but an empty list when nothing matches.
		Contact[] contacts = getContactsByName(contactName);
		ArrayList pNumbers = new ArrayList();

		if (contacts == null) {
			return null;
		}

		for (int i = 0; i < contacts.length; i++) {

			Contact contact = contacts[i];
			List phoneNumbers = contact.getPhoneNumbers();

			for (int j = 0; j < phoneNumbers.size(); j++) {
				// In exact mode a contact counts only if its name equals the requested name
				// exactly and the number equals the value ignoring case; prefix mode checks the
				// value alone.
				if (matchExact && contact.getName().equals(contactName)) {
					PhoneNumber phoneNumber = (PhoneNumber) phoneNumbers.get(j);

					if (phoneNumber.getValue().equalsIgnoreCase(curValues)) {
						if (!pNumbers.contains(phoneNumber))
							pNumbers.add(phoneNumber);
					}

				} else if (!matchExact) {
					PhoneNumber phoneNumber = (PhoneNumber) phoneNumbers.get(j);

					if (phoneNumber.getValue().startsWith(curValues)) {
						if (!pNumbers.contains(phoneNumber))
							pNumbers.add(phoneNumber);

					}
				}

			}

		}

		return pNumbers;
	}

	/**
	 * Despite the name this collects Contact objects, not phone numbers: each contact whose number
	 * starts with the value is added once.
	 */
	public ArrayList getAllMatchingPhoneNumbers(String curValues) {
		List contacts = ContactMgr.getInstance().getAllContacts();
		ArrayList pNumbers = new ArrayList();

		if (contacts == null) {
			return null;
		}

		for (int i = 0; i < contacts.size(); i++) {

			Contact contact = (Contact) contacts.get(i);
			List phoneNumbers = contact.getPhoneNumbers();

			for (int j = 0; j < phoneNumbers.size(); j++) {
				PhoneNumber phoneNumberObj = (PhoneNumber) phoneNumbers.get(j);
				if (phoneNumberObj.getValue().startsWith(curValues)) {
					if (!pNumbers.contains(contact))
						pNumbers.add(contact);
				}

			}

		}

		return pNumbers;
	}

	/**
	 * @param contact
	 * @return The corresponding Person from the given contact.
	 */
	public PersonInternal getPerson(Contact contact) {

		if (contact == null) {
			return null;
		}

		if ((contact.getContactId() == null) || (contact.getCommunityId() == null)) {
			return null;
		}

		PersonInternal person = PeopleUtil.getPerson(contact.getContactId(),
				contact.getCommunityId(), contact.isExternal());

		// Use the contact's name when the person only shows its id
		if (contact.getContactId().equalsIgnoreCase(person.getDisplayName()))
			person.setDisplayName(contact.getName());
		updateExternalNumberPerson(person);
		return person;
	}

	/**
	 * Returns a list of persons from the contact store that matches the specified phone number
	 *
	 * @param phoneNumber
	 *
	 * @return A <code>List</code> of resolved <code>Person</code> objects.
	 */
	public List getMatchingPersonsFromPhoneNumber(String phoneNumber) {
		ArrayList persons = new ArrayList();

		// Both the raw input and its unformatted form are tried as substrings, so "555-12" and
		// "55512" both match a stored "(555) 1234".
		List contacts = getContactMgr().getAllContacts(false);
		if (contacts != null && !contacts.isEmpty()) {
			String numUnformatted = TelephonyCoreUtil.unformatPhoneNumber(phoneNumber);
			for (Iterator it = contacts.iterator(); it.hasNext();) {
				Contact contact = (Contact) it.next();

				boolean isExternal = contact.isExternal();
				List phoneNumbers = contact.getPhoneNumbers();

				if (phoneNumbers != null && !phoneNumbers.isEmpty()) {
					ArrayList matchedPhoneNumbers = new ArrayList(
							phoneNumbers.size());

					// Iterate over each stored phone number, and check for
					// substring matches with the user input and/or the user input unformatted
					for (Iterator phoneNumberIterator = phoneNumbers.iterator(); phoneNumberIterator.hasNext();) {
						PhoneNumber nextNumber = (PhoneNumber) phoneNumberIterator.next();
						String contactNumber = nextNumber.getValue();

						if (contactNumber.indexOf(phoneNumber) >= 0
								|| TelephonyCoreUtil.unformatPhoneNumber(contactNumber).indexOf(numUnformatted) >= 0) {
							matchedPhoneNumbers.add(contactNumber);
						}
					}

					if (!matchedPhoneNumbers.isEmpty()) {
						PersonInternal person = PeopleUtil.getPerson(
								contact.getContactId(),
								contact.getCommunityId(), isExternal);
						person.setDisplayName(contact.getName());

						//if this is an external person (i.e. external number)
						//set isTelephoneNumber to true.
						updateExternalNumberPerson(person);

						// Set the matching phone number(s) on this person so
						// they can be used later on
						if ((matchedPhoneNumbers != null)
								&& (matchedPhoneNumbers.size() > 1)) {
							person.setData(
									"matchingPhoneNumbers", matchedPhoneNumbers.toArray(new String[matchedPhoneNumbers.size()])); //$NON-NLS-1$
						} else {
							person.setData(
									"matchingPhoneNumber", //$NON-NLS-1$
									matchedPhoneNumbers.get(0));
						}

						persons.add(person);
					}
				}
			}
		}

		return persons;
	}

	/**
	 * Returns a Person from the contact store that matches the specified phone
	 * number, excluding external (badge) contacts.
	 *
	 * @return The resolved Person object, or null if not found.
	 */
	public PersonInternal getPersonFromPhoneNumber(String phoneNumber) {
		return getPersonFromPhoneNumber(phoneNumber, true);
	}

	/**
	 * Returns a Person from the contact store that matches the specified phone
	 * number, optionally excluding external (badge) contacts.
	 *
	 * @param phoneNumber
	 * @param ignoreExternalTelephoneNumbers
	 *            if true, disregard phone numbers for external (badge) contacts
	 *
	 * @return The resolved Person object, or null if not found.
	 */
	public PersonInternal getPersonFromPhoneNumber(String phoneNumber,
			boolean ignoreExternalTelephoneNumbers) {
		if (phoneNumber == null) {
			return null;
		}

		// Returns the first contact whose number matches, in contact order; the person is always
		// fetched as not external, even when external contacts are allowed.
		List internalContacts = getContactMgr().getAllContacts(false);

		if (internalContacts != null && !internalContacts.isEmpty()) {
			for (Iterator it = internalContacts.iterator(); it.hasNext();) {
				Contact contact = (Contact) it.next();
				boolean isContactExternal = contact.isExternal();

				if (ignoreExternalTelephoneNumbers && isContactExternal) {
					// Do not return telephone numbers for external contacts
					continue;
				}

				List phoneNumbers = contact.getPhoneNumbers();

				if (phoneNumbers != null && !phoneNumbers.isEmpty()) {
					for (Iterator phoneNumberIterator = phoneNumbers.iterator(); phoneNumberIterator.hasNext();) {
						String contactNumber = ((PhoneNumber) phoneNumberIterator.next()).getValue();

						if (TelephonyCoreUtil.isSamePhoneNumber(contactNumber, phoneNumber)) {
							PersonInternal person = PeopleUtil.getPerson(contact.getContactId(),
									contact.getCommunityId(), false);
							person.setDisplayName(contact.getName());
							person.setData(
									"matchingPhoneNumber", //$NON-NLS-1$
									contactNumber);
							return person;
						}
					}
				}
			}
		}

		return null;
	}

	private void updateExternalNumberPerson(PersonInternal pi) {

		// Marks the person as a telephone number when it is external or its contact id has the
		// external-number form.
		if (pi.isExternal() || TelephonyCoreUtil.isExternalNumberContactId(pi.getContactId())) {
			pi.setIsTelephoneNumber(true);
		}
	}

	/**
	 * Get contacts with the given name.
	 *
	 * @param isExternal
	 *            True to get external (RTPI/Badge) persons. False to get
	 *            internal (e.g. corporate LDAP) persons.
	 * @param contactName

	 */
	public Contact[] getContactsByName(String contactName, boolean isExternal) {
		Contact[] contacts = null;

		if (contactName != null) {
			contacts = getContactMgr().getContactsByName(contactName, isExternal);
		}

		return contacts;
	}
}
