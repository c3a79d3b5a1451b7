/*
 * Checks that the share action of a chat window and the share action of the contact list are both
 * disabled while the licence server refuses, and that each shows the sharing-disabled tooltip. The
 * chat action gets a minimal ChatWindowHandler stub for a chat with bob. The contact-list action
 * gets a selection event whose source is a ListViewer in a throwaway shell and whose selection
 * holds bob as a PersonSelection row.
 */
package com.ibm.collaboration.realtime.instantshare.actions;

import static org.junit.Assert.*;

import com.ibm.collaboration.realtime.chatwindow.ChatWindowHandler;
import com.ibm.collaboration.realtime.chatwindow.ImChatWindowPartner;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.instantshare.InstantShareTestSupport;
import com.ibm.collaboration.realtime.instantshare.strings.Messages;
import com.ibm.collaboration.realtime.livenames.PersonSelection;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** The share actions of a chat and of the contact list stay off while the licence server refuses. */
public class SharingActionsTest {

	/**
	 * Starts the test environment before looking bob up in the default community, so each test
	 * that calls it runs in a started environment.
	 */
	private static Person bob() throws Exception {
		InstantShareTestSupport.start();
		return PeopleUtil.getPerson("bob", CommunityUtil.getDefaultCommunity().getId());
	}

	@Test
	public void chatActionIsOffWithoutALicence() throws Exception {
		final Person bob = bob();
		ChatAction action = new ChatAction();
		// Only the identity and participant methods return data; sendText and close do nothing,
		// since the test only reads the action's state.
		action.setChatWindowHandler(new ChatWindowHandler() {
			public String getCommunityId() { return bob.getCommunityId(); }
			public String getConversationId() { return "chat-with-bob"; }
			public ImChatWindowPartner getFirstPartner() { return new ImChatWindowPartner(bob, 1); }
			public ImChatWindowPartner getLocalPartner() { return new ImChatWindowPartner(PeopleUtil.getLocalPerson(), 1); }
			public Person[] getParticipants() { return new Person[] { bob }; }
			public void sendText(String text) { }
			public void close() { }
		});
		assertFalse(action.isEnabled());
		assertEquals(Messages.menuitem_sharingdisabled_alt, action.getToolTipText());
		action.dispose();
	}

	@Test
	public void contactListActionIsOffWithoutALicence() throws Exception {
		Person bob = bob();
		IMhubAction action = new IMhubAction();
		Shell shell = new Shell();
		try {
			// The ListViewer only serves as the event's source; its shell is disposed in finally.
			Viewer list = new ListViewer(shell);
			action.selectionChanged(new SelectionChangedEvent(list, new StructuredSelection(new PersonSelection.Row(bob))));
			assertFalse(action.isEnabled());
			assertEquals(Messages.menuitem_sharingdisabled_alt, action.getToolTipText());
		} finally {
			shell.dispose();
		}
	}
}
