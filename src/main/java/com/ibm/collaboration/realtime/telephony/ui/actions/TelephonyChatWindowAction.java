/*
 * Provides the chat-window call-options button. It is enabled only when the community is logged
 * in, the IM service is up, voice chat or telephony is allowed, at least one participant is
 * callable, and no call is registered for the chat's place ID. run gathers the remote partners and
 * pops up the TelephonyMenuCreator menu below the tool item, adding a "call all" label in
 * multi-chats. The constructor attaches the same menu creator that run uses.
 */
package com.ibm.collaboration.realtime.telephony.ui.actions;

import com.ibm.collaboration.realtime.chat.actions.ChatWindowAction;
import com.ibm.collaboration.realtime.chatwindow.ImChatWindowPartner;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.PersonInternal;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.ui.CallHandler;
import com.ibm.collaboration.realtime.telephony.ui.CommunityAdapter;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;
import com.ibm.collaboration.realtime.telephony.ui.utils.ActionUtils;

import java.util.ArrayList;
import java.util.logging.Logger;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class TelephonyChatWindowAction extends ChatWindowAction {
	final static Logger logger = Logger.getLogger(TelephonyChatWindowAction.class.getName());;
	private TelephonyMenuCreator menuCreator = new TelephonyMenuCreator();

	public TelephonyChatWindowAction(){
		setMenuCreator(menuCreator);
	}
	
	/**
	 * Returns false whenever telephony is not allowed, whatever the voice chat setting is.
	 */
	public boolean isVisible() {
		if( TelephonyUIPlugin.isHideTelephonyUI() || !CommunityAdapter.isAllowTelephony() )
			return false;
		if(!CommunityAdapter.isAllowVoiceChat() && !CommunityAdapter.isAllowTelephony())
			return false;
		return true;
	}

	public String getToolTipText() {
		return Messages.call_opts;
	}

	/**
	 * When a chat window handler exists, the value from isEnabled is replaced by a mode match. A
	 * multi-chat disables ENABLES_SINGLE actions, a single chat disables ENABLES_MULTI actions,
	 * and every other combination enables the action. Without a handler the isEnabled result is
	 * kept.
	 */
	public void doEnablement(){
		boolean enabled = this.isEnabled();
		if( getChatWindowHandler()!= null ){
			//Check to see if other partner is call capable.
			boolean isCapablePartner = this.isCapable(getChatWindowHandler().getFirstPartner().getPerson());

			if(getChatWindowHandlerInternal().isMultiChat()){
				if( getShowsFor() == ENABLES_SINGLE ){
					enabled= false;
				}else{
					enabled= true;
				}
			}else{
				if( getShowsFor() == ENABLES_MULTI ){
					enabled= false;
				}else{
					enabled= true;
				}
			}
		}
		this.setEnabled(enabled);
	}

	/**
	 * The required capabilities are split on "|", which is escaped because split takes a regex.
	 * The person counts as capable if any one part is supported; for example, "a|b" is true when
	 * only b is. A null person or null capability string gives false. The person must be a
	 * PersonInternal or the cast fails.
	 */
	public boolean isCapable(Person person){
		if( person == null )
			return false;
		String caps = this.getRequiredCapabilities();
		boolean isCapable = false;
		if( caps != null ){
			String[] capArray = caps.split("\\|");
			if( capArray != null && capArray.length > 0 ){
				for(int j=0; j< capArray.length; j++){
					if(((PersonInternal)person).isCapabilitySupported(capArray[j]) ){
						isCapable = true;
					}
				}
			}
		}
		return isCapable;
	}
	
	/**
	 * The checks run from cheapest to broadest: handler, login, service, permissions, callable
	 * participants, then an existing call.
	 */
	public boolean isEnabled(){
		if(getChatWindowHandlerInternal() == null)
			return false;
		String communityUid = getChatWindowHandlerInternal().getCommunityId();
		if( !CommunityUtil.isCommunityLoggedIn(communityUid) ){
			return false;
		}
		if( !CommunityAdapter.isImServiceAvailable() ) return false;
	    if( !CommunityAdapter.isAllowVoiceChat(communityUid) && !CommunityAdapter.isAllowTelephony(communityUid) ) return false;
		if( !ActionUtils.atLeastOneIsCallable(getChatWindowHandlerInternal().getParticipants()) ) return false;
		
		//Check if call already in progress..
		String chatWindowId = getChatWindowHandlerInternal().getPlaceID();
		// A call registered under this chat's place ID means a call is already running for this
		// window.
		if( chatWindowId != null && CallHandler.getCall(chatWindowId) != null )
			return false;
		return true;
	}
	
	public void run() {
		ImChatWindowPartner[] partners = getChatWindowHandlerInternal().getRemotePartners();
		ArrayList<Person> persons = new ArrayList<Person>();
		// A null partner array leaves the list empty, which leads to the local-person fallback
		// below.
		if (partners != null) {
			// clean up
			if (partners.length != 2) {
				for (int i = 0; i < partners.length; i++) {
					if(partners[i].getJoinState() == ImChatWindowPartner.NOT_JOINED) {
						getChatWindowHandlerInternal().removePartner(partners[i]);
					} else {
						persons.add(partners[i].getPerson());
					}
				}
			} else {
				persons.add(partners[0].getPerson());
				persons.add(partners[1].getPerson());
	    	}
		}
		Person[] array = persons.toArray(new Person[persons.size()]);
		if (array.length == 0) {
			// no remote partners, use local name for loop back call
			array = new Person[] { PeopleUtil.getLocalPerson(getChatWindowHandlerInternal().getCommunityId()) };
		}
		Rectangle bounds = getToolItemBounds();
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		Menu menu;
		// Multi-chats pass an extra label for the menu; single chats use the default menu.
		if(getChatWindowHandlerInternal().isMultiChat()){
			menu = this.menuCreator.getMenu(shell, true, array, Messages.call_all);
		}else{
			menu = this.menuCreator.getMenu(shell, true, array);
		}
		if( bounds != null && menu != null ){
			menu.setLocation(bounds.x, bounds.y+bounds.height);
			menu.setVisible(true);
		}
	}
}
