/*
 * An input dialog titled with the add-contact text, mnemonic removed, that shows the person's
 * display name as its message and is prefilled with the first root group's name, or the default
 * group name when there are none. On OK the trimmed entry names the group, an empty entry falls
 * back to the default group, and the person is added before the dialog closes.
 */
package com.ibm.collaboration.realtime.addpartnerwizard;

import com.ibm.collaboration.realtime.buddylist.internal.BuddyListMgr;
import com.ibm.collaboration.realtime.imhub.strings.Messages;
import com.ibm.collaboration.realtime.people.Group;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks for the contact list group a person is added to (the first group by default) and adds the
 * person to it.
 */
public class AddPartnerToGroupDialog extends InputDialog {

	private final Person person;

	public AddPartnerToGroupDialog(Shell shell, Person person) {
		// With a null validator any text, blank included, reaches okPressed.
		super(shell, SwtUtils.removeMnemonic(Messages.add_contact), person.getDisplayName(), defaultGroup(), null);
		this.person = person;
	}

	private static String defaultGroup() {
		Group[] groups = BuddyListMgr.getInstance().getRootGroups();
		return groups.length > 0 ? groups[0].getName() : Messages.default_group;
	}

	protected void okPressed() {
		String group = getValue().trim();
		BuddyListMgr.getInstance().addPerson(group.length() > 0 ? group : Messages.default_group, person);
		super.okPressed();
	}
}
