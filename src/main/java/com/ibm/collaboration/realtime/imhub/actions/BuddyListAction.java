/*
 * Base for contact list actions that follow the viewer's selection and the community state. The
 * constructor registers a community listener and, when a people service exists, a person listener.
 * Both forward to empty hooks that subclasses override. Each selection change stores the selection
 * and fires an ENABLED change so contributed items call isEnabled again. dispose unregisters the
 * same two listener instances and must be called, or they stay registered.
 */
package com.ibm.collaboration.realtime.imhub.actions;

import com.ibm.collaboration.realtime.im.community.CommunityListenerAdapter;
import com.ibm.collaboration.realtime.im.community.CommunityLoginEvent;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.imhub.ImHub;
import com.ibm.collaboration.realtime.people.PeopleService;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.PersonEvent;
import com.ibm.collaboration.realtime.people.PersonListener;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.graphics.Rectangle;

/**
 * An action of the contact list's toolbar or right-click menu, contributed in the
 * {@link com.ibm.collaboration.realtime.imhub.ImHub#ACTIONS_POINT} extension point. It follows the
 * list's selection, and hears logins and partners' status changes.
 */
public class BuddyListAction extends Action implements ISelectionChangedListener {

	/** The contact list's current selection. */
	protected ISelection selection = StructuredSelection.EMPTY;
	/**
	 * True when the action sits in the toolbar rather than the right-click menu; set by init or by
	 * a subclass directly.
	 */
	private boolean toolBarAction;

	/**
	 * Kept in a field so dispose can unregister this very instance.
	 */
	private final CommunityListenerAdapter communityListener = new CommunityListenerAdapter() {
		public void handleCommunityLoginEvent(CommunityLoginEvent event) {
			BuddyListAction.this.handleCommunityLoginEvent(event);
		}
	};

	private final PersonListener personListener = new PersonListener() {
		public void handlePersonEvent(PersonEvent event) {
			// Every person event, whatever its kind, calls the same hook.
			handlePartnerStatusChange();
		}
	};

	public BuddyListAction() {
		this(null);
	}

	public BuddyListAction(String text) {
		super(text);
		CommunityUtil.registerCommunityListener(communityListener);
		PeopleService people = PeopleUtil.getPeopleService();
		if (people != null) {
			people.addPersonListener(personListener);
		}
	}

	public void selectionChanged(SelectionChangedEvent event) {
		selection = event.getSelection();
		// The null values carry no state; listeners simply call isEnabled again against the new
		// selection.
		firePropertyChange(ENABLED, null, null);
	}

	public ISelection getCurrentSelection() {
		return selection;
	}

	public boolean isToolBarAction() {
		return toolBarAction;
	}

	public void setToolBarAction(boolean toolBarAction) {
		this.toolBarAction = toolBarAction;
	}

	/** Called once the contact list has placed the action: group 1 is its toolbar, others its right-click menu. */
	public void init(int actionGroup) {
		// Example: init(1) marks a toolbar action; init(0) or init(2) marks a menu one.
		setToolBarAction(actionGroup == 1);
	}

	/** Where the action's button is in the contact list's toolbar, in display coordinates; null when not there. */
	protected Rectangle getToolItemBounds() {
		return ImHub.getToolItemBounds(this);
	}

	protected void handleCommunityLoginEvent(CommunityLoginEvent event) {
	}

	protected void handlePartnerStatusChange() {
	}

	public void dispose() {
		CommunityUtil.unregisterCommunityListener(communityListener);
		PeopleService people = PeopleUtil.getPeopleService();
		// A service that was absent at construction gets no removal call either.
		if (people != null) {
			people.removePersonListener(personListener);
		}
	}
}
