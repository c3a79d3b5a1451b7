package com.ibm.collaboration.realtime.imhub.actions;

import com.ibm.collaboration.realtime.im.community.CommunityListenerAdapter;
import com.ibm.collaboration.realtime.im.community.CommunityLoginEvent;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.people.PeopleService;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.PersonEvent;
import com.ibm.collaboration.realtime.people.PersonListener;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * An action of the contact list's toolbar or right-click menu, contributed in the
 * {@link com.ibm.collaboration.realtime.imhub.ImHub#ACTIONS_POINT} extension point. It follows the
 * list's selection, and hears logins and partners' status changes.
 */
public class BuddyListAction extends Action implements ISelectionChangedListener {

	private ISelection currentSelection = StructuredSelection.EMPTY;
	private boolean toolBarAction;

	private final CommunityListenerAdapter communityListener = new CommunityListenerAdapter() {
		public void handleCommunityLoginEvent(CommunityLoginEvent event) {
			BuddyListAction.this.handleCommunityLoginEvent(event);
		}
	};

	private final PersonListener personListener = new PersonListener() {
		public void handlePersonEvent(PersonEvent event) {
			handlePartnerStatusChange();
		}
	};

	public BuddyListAction() {
		CommunityUtil.registerCommunityListener(communityListener);
		PeopleService people = PeopleUtil.getPeopleService();
		if (people != null) {
			people.addPersonListener(personListener);
		}
	}

	public void selectionChanged(SelectionChangedEvent event) {
		currentSelection = event.getSelection();
		firePropertyChange(ENABLED, null, null);
	}

	public ISelection getCurrentSelection() {
		return currentSelection;
	}

	public boolean isToolBarAction() {
		return toolBarAction;
	}

	public void setToolBarAction(boolean toolBarAction) {
		this.toolBarAction = toolBarAction;
	}

	protected void handleCommunityLoginEvent(CommunityLoginEvent event) {
	}

	protected void handlePartnerStatusChange() {
	}

	public void dispose() {
		CommunityUtil.unregisterCommunityListener(communityListener);
		PeopleService people = PeopleUtil.getPeopleService();
		if (people != null) {
			people.removePersonListener(personListener);
		}
	}
}
