/*
 * Drives a chat-window toolbar action that offers to start an instant share session with the
 * people in the current chat. evaluatePeople does the core work: it rebuilds _availablePeople from
 * the chat's participants and also sets the tooltip and enables or disables the menu held by
 * _menuCreator. isEnabled, run and the menu's start-sharing callback each call it again, so the
 * list and tooltip follow the chat as it is at that moment. Hosting status changes reported by
 * DialogManager fire an "enabled" property change so the enabled state is read again.
 */
package com.ibm.collaboration.realtime.instantshare.actions;

import com.ibm.collaboration.realtime.chat.actions.ChatWindowAction;
import com.ibm.collaboration.realtime.chatwindow.ChatWindowHandler;
import com.ibm.collaboration.realtime.instantshare.InstantSharePlugin;
import com.ibm.collaboration.realtime.instantshare.StartSessionAction;
import com.ibm.collaboration.realtime.instantshare.pages.DialogManager;
import com.ibm.collaboration.realtime.instantshare.strings.Messages;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.PersonInternal;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;

public class ISChatAction extends ChatWindowAction implements HostingStatusListener {
	MenuCreator _menuCreator = null;	
	/**
	 * Participants who passed every check in the last evaluatePeople call; it is cleared at the
	 * start of each call and read by the start-sharing callback.
	 */
	private List _availablePeople = null;
	
	private static final Logger logger = Logger.getLogger("com.ibm.collaboration.realtime.instantshare");		
	
	public ISChatAction() {		
		super(4);
		try {   			
			_availablePeople = new ArrayList();		
			_menuCreator = new MenuCreator();
			// The callback evaluates again first, so the session starts only with people who are
			// valid at click time, and not at all if evaluation returns false; with no
			// participants evaluatePeople returns true with the list empty, so startInstantSession
			// receives an empty array.
			_menuCreator.addMenuSelectionListener(new MenuCreator.MenuSelectionListener() {
				public void startSharingClicked(int sharingType, int sharingMode) {
					boolean viewerHasPlugin = evaluatePeople();
					
					Person[] participants = new Person[_availablePeople.size()];

					for (int i=0; i<_availablePeople.size(); i++) {
						participants[i] = (Person)_availablePeople.get(i);
					}
					
					if (viewerHasPlugin) {
						StartSessionAction.startInstantSession(participants, sharingType, sharingMode, true);
					}
				}
			});
			
			// Registering here lets DialogManager call hostingStatusChanged; a Throwable anywhere
			// in the constructor is printed and not rethrown.
			DialogManager.getDialogManager().addHostingStatusListener(this);			
		}
		catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Each query computes enablement again, so it also updates the tooltip, the menu state and
	 * _availablePeople.
	 */
	public boolean isEnabled() {						
		boolean result = evaluatePeople();
		System.out.println("isEnabled() evaluatePeople result: " + result);
		return result;
	}
		
	public void run() {
		
		System.out.println("ISChatAction::run()");
	
		// Evaluate people each time the action is run as our chat may have changed
		boolean result = evaluatePeople(); 
		System.out.println("run() evaluatePeople() result:" + result);
		
		
		// The menu opens at the bottom-left corner of the toolbar item: for bounds x=10, y=5,
		// height=20 it opens at (10, 25).
		Rectangle rect = getToolItemBounds();
		Menu menu = _menuCreator.getMenu(Display.getDefault().getActiveShell());
		menu.setLocation(rect.x, rect.y+rect.height);
		menu.setVisible(true);		
	}
	
	public IMenuCreator getMenuCreator() {
		return _menuCreator;
	}
	
	/**
	 * Returns true when sharing can start, or when there is no handler or no participants.
	 * Outcomes are checked in a fixed order: a block reported by the plugin, then mixed
	 * communities, then whether anyone qualified, then unavailable people, then missing plugins.
	 */
	private boolean evaluatePeople() {
		
		// Evaluate status of people in chat
		boolean result = false;
		boolean tmpOtherCommunity = false;
		boolean tmpUnavailable = false;
		boolean tmpOldPlugin = false;
	
		_availablePeople.clear();
		
		Person[] participants = null;
		ChatWindowHandler handler = getChatWindowHandler();

		if (handler != null) {			
			participants = handler.getParticipants();
		}
		
		if (participants == null || participants.length == 0) {
			System.out.println("evaluatePeople() people was null or 0 length");
			return true;
		}
		
		// Since we're using the people's plugin to determine if they have instant share, 
		// we want to make sure we're staying in a single community.  Therefore, traverse 
		// the list of people and get the community of the first.  We will only allow participants
		// from that community to join the share session.
		String validCommunity = participants[0].getCommunityId();
		// A positive reason means sharing is blocked for this community; zero or below lets the
		// per-person checks run.
		int reason = InstantSharePlugin.getDefault().isSharingEnabled(validCommunity);
		int sharingTypesAllowed = InstantSharePlugin.getDefault().getSharingModesAvailable(validCommunity);
		_menuCreator.setSharingTypesAllowed(sharingTypesAllowed);
				
		if (reason > 0) {
			System.out.println("evalutePeople() communityAllowed>0, value:" + reason);
			_menuCreator.setEnabled(false);
				
			String tooltip = null;
			// Reasons 1 and 2 get their own messages; any other positive value gets the general
			// sharing-disabled tooltip.
			switch (reason) {
				case 1: tooltip = Messages.menuitem_alreadysharing_alt; break;
				case 2: tooltip = Messages.menuitem_wrongos_alt; break;					
				default: tooltip = Messages.menuitem_sharingdisabled_alt; 
			}
							
			setToolTipText(tooltip);
			// The shell is laid out again so the changed tooltip state shows at once, when there
			// is an active shell.
			Shell activeShell = Display.getDefault().getActiveShell();
			if (activeShell != null) {
				activeShell.layout(true);
			}
			result = false;
		}
		else {
			logger.fine("Checking status on " + participants.length + " people");
		
			for (int i=0; i<participants.length; i++) {
				Person p = participants[i];
	
				// A person qualifies only if all three checks pass; each failed check sets its own
				// flag, so one person can set several flags.
				boolean validParticipant = true;
				
				if (PeopleUtil.canAcceptChat(p) == false) {
					tmpUnavailable = true;
					validParticipant = false;
				}
				
				if (!p.getCommunityId().equals(validCommunity)) {	
					tmpOtherCommunity = true;
					validParticipant = false;
				}

				//check if user has plugin installed
				boolean hasPlugin = ((PersonInternal)p).getCapabilitiesList().exists("instantshare.applicationsharing");		
					
				if (!hasPlugin) {
					// user is using an old plugin
					tmpOldPlugin = true;
					validParticipant = false;					
				}		
				
				// Collect participants who can join the session
				if (validParticipant) {
					_availablePeople.add(p); 
				} 
			}	
				
			// One person from another community disables the action even when others qualified:
			// with A valid and B in another community, _availablePeople holds A but the result is
			// false and the tooltip names multiple communities.
			if (tmpOtherCommunity) {
				logger.fine("Users were from multiple communities");
				setToolTipText(Messages.menuitem_multiplecommunities_alt);				
				_menuCreator.setEnabled(false);
				result = false;
			} else if (_availablePeople.size() > 0) {
				logger.fine("There were available users, invite");
				setToolTipText(Messages.menuitem_alt);
				_menuCreator.setEnabled(true);
				result = true;				
			} else if (tmpUnavailable) {			
				setToolTipText(Messages.menuitem_usersunavailable_alt);
				_menuCreator.setEnabled(false);
				result = false;
			} else if (tmpOldPlugin) {
				logger.fine("User didn't have plugin");
				setToolTipText(Messages.menuitem_missingplugin_alt);
				_menuCreator.setEnabled(false);
				result = false;				
			} 			
		}
		return result;
	}

	/**
	 * Firing "enabled" with null values makes listeners query isEnabled again, which runs
	 * evaluatePeople again; the status value is not used.
	 */
	public void hostingStatusChanged(int status) {
		firePropertyChange("enabled", null, null);
	}
}
