/*
 * Joins the mail attribute of each person's directory entry into one mailto address list and
 * launches it with the platform program. Persons with no entry or no mail value are skipped, and
 * nothing is launched when none has one.
 */
package com.ibm.collaboration.realtime.imhub.actions;

import com.ibm.collaboration.realtime.contacts.search.DirectoryInfo;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.actions.PersonAction;

import org.eclipse.swt.program.Program;

/**
 * Starts a mail to the persons whose directory entry gives a mail address.
 */
public class SendEmailAction extends PersonAction {

	/** The persons to write to. */
	public Person[] getAllPersons() {
		return getPersons();
	}

	public void run() {
		StringBuilder to = new StringBuilder();
		for (Person p : getAllPersons()) {
			DirectoryInfo d = p == null ? null : p.getDirectoryInfo();
			Object mail = d == null ? null : d.get("mail"); //$NON-NLS-1$
			if (mail != null) {
				// Example: mails a and b give "a,b", with no leading comma.
				to.append(to.length() == 0 ? "" : ",").append(mail); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		if (to.length() > 0) {
			Program.launch("mailto:" + to); //$NON-NLS-1$
		}
	}
}
