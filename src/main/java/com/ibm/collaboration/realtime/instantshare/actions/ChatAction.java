/*
 * A chat-window toolbar action whose click drops down a MenuCreator menu of sharing choices. When
 * an item is picked, it gathers the capable chat participants plus the local user and starts a
 * session, showing the invite dialog only when the chat has more than one participant. isEnabled
 * recomputes the enabled state, tooltip and allowed sharing modes each time it runs.
 * Hosting-status changes from DialogManager trigger a property change so that state is read again.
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

import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;

public class ChatAction extends ChatWindowAction implements HostingStatusListener {

	MenuCreator _menuCreator = null;
	
	public ChatAction() {
		super(4);
		_menuCreator = new MenuCreator();
		_menuCreator.addMenuSelectionListener( new InternalMenuSelection() );
		// Registered here and removed in dispose; the two calls must stay paired.
		DialogManager.getDialogManager().addHostingStatusListener(this);
	}
	
	public void dispose() {
		super.dispose();
		DialogManager.getDialogManager().removeHostingStatusListener(this);
	}

	/**
	 * Forwards each menu pick to startClicked, which rechecks the enabled state before acting.
	 */
	private class InternalMenuSelection implements MenuCreator.MenuSelectionListener {
		public void startSharingClicked( int type, int windowHandle ) {
			startClicked(type, windowHandle);
		}		
	}
	
	
	public IMenuCreator getMenuCreator() {
		return _menuCreator;
	}
	
	/**
	 * Opens the menu just below the tool item: with bounds x=10, y=5, height=20 it appears at (10,
	 * 25).
	 */
	public void run() {
		Rectangle rect = getToolItemBounds();
		Menu menu = _menuCreator.getMenu( Display.getDefault().getActiveShell() );
		menu.setLocation( rect.x, rect.y + rect.height );
		menu.setVisible(true);
	}
	
	private void startClicked( int sharingType, int windowHandle ) {
		// isEnabled is run again at click time because the sharing status or participants may have
		// changed since the menu opened.
		if ( isEnabled() ) {
			Person[] people = evaluatePeople();
			// With more than one participant the invite dialog is shown with these people
			// preselected and may return cancel. The return code of either call is not used.
			if (getChatWindowHandler().getParticipants().length > 1) {
				StartSessionAction.startInstantSession( people, sharingType, windowHandle, true ); //let the user review the invitees
			} else {
				StartSessionAction.startInstantSession( people, sharingType, windowHandle, false ); //invite the single partner directly
			}
		}
	}
	
	/**
	 * Keeps only participants that advertise the sharing capability, then appends the local user.
	 * For example, three participants of whom two are capable give an array of three: the two
	 * capable people plus the local user.
	 */
	private Person[] evaluatePeople() {
		// get people involved in chat
		ChatWindowHandler chat = getChatWindowHandler();
		Person[] chatPeople = null;
		List personList = new ArrayList();
		if ( chat != null )
			chatPeople = chat.getParticipants();
		
		if ( chatPeople != null && chatPeople.length != 0) {
			for( int i=0; i<chatPeople.length; i++ ) {
				Person person = chatPeople[i];
				if ( checkCapabilities( person ) ) { 
					personList.add(person);
				}
			}
		}
		// the local user is always included
		personList.add(chat.getLocalPartner().getPerson()); 
		Person[] availableChatPeople = new Person[ personList.size() ];
		for( int i=0; i<personList.size(); i++)
			availableChatPeople[i] = (Person) personList.get(i);
		
		return availableChatPeople;
	}

	/**
	 * Besides answering, this method updates the menu's allowed sharing types, its enabled flag
	 * and the tooltip. A sharing status of 0 means sharing may start; 1 and 2 pick specific
	 * tooltips, and any other value picks the generic disabled one.
	 */
	public boolean isEnabled() {
		boolean isOK = true;
		
		ChatWindowHandler chat = getChatWindowHandler();
		if ( chat == null )
			return false;
		
		String communityId = chat.getCommunityId();
		int sharingStatus = InstantSharePlugin.getDefault().isSharingEnabled(communityId);
		int typesAllowed = InstantSharePlugin.getDefault().getSharingModesAvailable(communityId);
		
		_menuCreator.setSharingTypesAllowed( typesAllowed );
		
		if ( sharingStatus != 0 ) {
			_menuCreator.setEnabled(false);
			isOK = false;
			
			switch ( sharingStatus ) {
				case 1:
					setToolTipText(Messages.menuitem_alreadysharing_alt);
					break;
				case 2:
					setToolTipText(Messages.menuitem_wrongos_alt);
					break;
				default:
					setToolTipText(Messages.menuitem_sharingdisabled_alt);
					break;
			}
		} else {
			// Only a one-to-one chat checks its partner here; in a group chat, participants
			// without the capability are filtered out later by evaluatePeople.
			if (chat.getParticipants().length == 1){ //In a 1:1 chat window, check the partner
				Person person = chat.getParticipants()[0];
				if (!checkCapabilities(person)) { //If the person doesn't have the plugin, disable the button
					setToolTipText(Messages.menuitem_missingplugin_alt);
					isOK = false;
				} else {
					// An anonymous partner disables the action when anonymous sharing is off, but
					// no tooltip is set in this case.
					if (!InstantSharePlugin.getDefault().enableInstantShareWithAnonymous() && PeopleUtil.isAnonymous(person)) {
						isOK = false;
					}
				}
			}
		}
		// Only a passing check restores the default tooltip and re-enables the menu.
		if (isOK) {
			setToolTipText(Messages.menuitem_alt);
			_menuCreator.setEnabled(true);
		}
		
		return isOK;
	}
	
	/**
	 * The Person must also be a PersonInternal, because the cast fails otherwise; the capability
	 * is looked up by its string key.
	 */
	private boolean checkCapabilities( Person person ) {
		boolean capsOK = false;
		PersonInternal pi = (PersonInternal) person;
		
		if ( pi.getCapabilitiesList().exists("instantshare.applicationsharing") ) {
			capsOK = true;
		}
		
		return capsOK;
	}
	
	/////////// Interface HostingStatusListener ////////
	
	public void hostingStatusChanged( int status ) {
		// Fires with null old and new values, so listeners learn only that "enabled" may have
		// changed and must call isEnabled to get the state.
		firePropertyChange( "enabled", null, null ); //$NON-NLS-1$
	}
}
