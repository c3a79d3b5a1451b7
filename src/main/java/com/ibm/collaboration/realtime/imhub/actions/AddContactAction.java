/*
 * A toolbar action that asks for a name and adds the matching person to the default group. It is
 * enabled only while the default community is logged in. Login events queue an ENABLED change on
 * the display thread so the item asks isEnabled again. run trims the answer and reports an error
 * only when a non-empty name finds nobody.
 */
package com.ibm.collaboration.realtime.imhub.actions;

import com.ibm.collaboration.realtime.buddylist.internal.BuddyListMgr;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.imhub.strings.Messages;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.ui.DisplayLoop;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;

/**
 * Asks for a user name, finds the user on the default community and adds them to the contact
 * list's first group.
 */
public class AddContactAction extends BuddyListAction {

	public static final String ID = "com.ibm.collaboration.realtime.imhub.actions.AddContactAction"; //$NON-NLS-1$

	public AddContactAction() {
		setText(Messages.add_contact);
		setToolTipText(SwtUtils.removeMnemonic(Messages.add_contact));
		setId(ID);
		setToolBarAction(true);
	}

	public boolean isEnabled() {
		return CommunityUtil.isDefaultCommunityLoggedIn();
	}

	protected void handleCommunityLoginEvent(com.ibm.collaboration.realtime.im.community.CommunityLoginEvent event) {
		// The null old and new values only prompt listeners to call isEnabled again; posting to
		// the display moves that onto the UI thread.
		DisplayLoop.getDisplay().asyncExec(() -> firePropertyChange(ENABLED, null, null));
	}

	public void run() {
		InputDialog dialog = new InputDialog(DisplayLoop.getDisplay().getActiveShell(), SwtUtils.removeMnemonic(Messages.add_contact),
				Messages.add_contact_prompt, "", null); //$NON-NLS-1$
		// Cancel gives the empty string, the same as typing only spaces, so nothing is searched or
		// reported.
		String name = dialog.open() == Window.OK ? dialog.getValue().trim() : ""; //$NON-NLS-1$
		if (name.length() > 0 && !addContact(name)) {
			MessageDialog.openError(DisplayLoop.getDisplay().getActiveShell(), SwtUtils.removeMnemonic(Messages.add_contact),
					NLS.bind(Messages.add_contact_not_found, name));
		}
	}

	/** Adds the user of the name (user name or display name) to the contact list; false when there is none. */
	public boolean addContact(String name) {
		Person p = PeopleUtil.findPerson(name, null);
		if (p == null) {
			return false;
		}
		// The group is named by the localized default_group string.
		BuddyListMgr.getInstance().addPerson(Messages.default_group, p);
		return true;
	}
}
