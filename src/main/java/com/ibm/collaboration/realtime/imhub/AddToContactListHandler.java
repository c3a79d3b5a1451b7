/*
 * Adds a person to the contact list on a bus event, running on the GUI side through
 * guiHandleMessageEvent. partnerUID is resolved to a person, who is added to the default group
 * through BuddyListMgr. The contact list window is raised only when forceFocus is asked for and
 * the view is open.
 */
package com.ibm.collaboration.realtime.imhub;

import com.ibm.collaboration.realtime.buddylist.internal.BuddyListMgr;
import com.ibm.collaboration.realtime.imhub.strings.Messages;
import com.ibm.collaboration.realtime.magiccarpet.MessageEvent;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventCode;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventGuiAdapter;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;

import org.eclipse.swt.widgets.Shell;

/**
 * Takes {@code /app/imh/person/addtocontactlist} (partnerUID: the person's id, forceFocus): adds
 * the person to the contact list's first group, as Add Contact does, and with forceFocus brings
 * the contact list to the front.
 */
public class AddToContactListHandler extends MessageEventGuiAdapter {

	public static final MessageEventCode CODE = new MessageEventCode("/app/imh/person/addtocontactlist"); //$NON-NLS-1$

	protected void registerEvents() {
		registerEventListener(CODE);
	}

	public void guiHandleMessageEvent(MessageEvent event) {
		Person p = PeopleUtil.getPersonById((String) event.getProperty("partnerUID")); //$NON-NLS-1$
		// An unknown id does nothing.
		if (p == null) {
			return;
		}
		// The group is the one named by Messages.default_group.
		BuddyListMgr.getInstance().addPerson(Messages.default_group, p);
		// The view is null when the plugin is stopped or the contact list is closed.
		ImHubView view = ImHub.getDefault() == null ? null : ImHub.getDefault().getView();
		// Only a Boolean TRUE counts, so the string "true" does not raise the window.
		if (Boolean.TRUE.equals(event.getProperty("forceFocus")) && view != null) { //$NON-NLS-1$
			Shell shell = view.getSite().getShell();
			// The shell is restored from minimized before it is activated.
			shell.setMinimized(false);
			shell.forceActive();
		}
	}
}
