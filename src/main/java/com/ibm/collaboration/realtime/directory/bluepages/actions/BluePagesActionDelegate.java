/*
 * Opens the BluePages view for the first selected person. The action is enabled only when that
 * person's community has a BluePages directory factory as its directory service. selectionChanged
 * lets the parent record the selection first, then reads it back through getSelectedPersons to
 * decide whether the action is enabled.
 */
package com.ibm.collaboration.realtime.directory.bluepages.actions;

import com.ibm.collaboration.realtime.contacts.search.DirectoryServiceFactory;
import com.ibm.collaboration.realtime.directory.bluepages.BluePages;
import com.ibm.collaboration.realtime.directory.bluepages.BluePagesDirectoryFactory;
import com.ibm.collaboration.realtime.im.community.Community;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.internal.livenames.LiveNameActionDelegate;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;

public class BluePagesActionDelegate extends LiveNameActionDelegate {

	public void run(IAction action) {
		Person[] persons = getSelectedPersons();
		// Only the first selected person is used; the BluePages object is not kept, so the
		// constructor call is the whole effect.
		BluePages bp = new BluePages(persons[0],true); 
	}

	public void selectionChanged(IAction action, ISelection selection) {
		// The parent has to store the new selection before getSelectedPersons is read below, or
		// the check would use the previous selection.
		super.selectionChanged(action, selection);
		
		Person[] persons = getSelectedPersons();
		boolean enable = false;
		// With a null or empty selection, enable stays false and the action is disabled.
		if (persons != null && persons.length > 0) {
			Community comm = (Community) CommunityUtil.getCommunity(persons[0].getCommunityId());
			Object directory = comm.getService(DirectoryServiceFactory.SERVICE_TYPE);
			// instanceof is false for a null service, so a community with no directory service
			// also disables the action.
			enable = directory instanceof BluePagesDirectoryFactory;
		}
		if (enable) {
			action.setEnabled(true);
		} else {
			action.setEnabled(false);
		}
	}
}
