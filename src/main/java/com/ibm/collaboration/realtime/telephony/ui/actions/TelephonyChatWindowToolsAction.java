/*
 * Provides the chat-window tools entry that opens the telephony invite dialog for the chat's
 * partners. It is enabled unless the chat's community is logged out or a call is already
 * registered for the chat's place ID, and its tooltip switches text to match. run handles a
 * two-partner chat differently from larger ones, as noted below. doEnablement combines isEnabled
 * with a single/multi mode match.
 */
package com.ibm.collaboration.realtime.telephony.ui.actions;

import com.ibm.collaboration.realtime.chat.actions.ChatWindowAction;
import com.ibm.collaboration.realtime.chatwindow.ImChatWindowPartner;
import com.ibm.collaboration.realtime.im.community.Community;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.magiccarpet.MessageEvent;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventConstants;
import com.ibm.collaboration.realtime.magiccarpet.messageprocessor.MessageProcessor;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.PersonInternal;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.ui.CallHandler;
import com.ibm.collaboration.realtime.telephony.ui.CommunityAdapter;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUtil;

import java.util.ArrayList;
import java.util.logging.Logger;

public class TelephonyChatWindowToolsAction extends ChatWindowAction {
	final static Logger logger = Logger.getLogger(TelephonyChatWindowToolsAction.class.getName());;

	/**
	 * Visible when the telephony UI is not hidden and at least one of voice chat or telephony is
	 * allowed.
	 */
	public boolean isVisible() {
		if( TelephonyUIPlugin.isHideTelephonyUI() )
			return false;
		if(!CommunityAdapter.isAllowVoiceChat() && !CommunityAdapter.isAllowTelephony())
			return false;
		return true;
	}

	/**
	 * isEnabled is evaluated on each call, so the text tracks login and call state at the moment
	 * the tooltip is requested.
	 */
	public String getToolTipText() {
		if( isEnabled() ) {
			return Messages.invite_to_call;
		} else {
			return Messages.cannot_participate_war_title;
		}
	}

	/**
	 * The mode match and active-call check apply only when a handler exists and isEnabled is true;
	 * otherwise the isEnabled result is used as is. An active call for the place ID always ends
	 * disabled, even after a mode match.
	 */
	public void doEnablement(){
		boolean enabled = this.isEnabled();
		if( getChatWindowHandler()!= null && this.isEnabled() ){
			String placeId = getChatWindowHandlerInternal().getPlaceID();
			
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
			//check to see if chat window has call controller
			if( placeId != null ){
				boolean callActive = CallHandler.getCall(placeId) != null;
				if( callActive )
					enabled = false;
			}
		}
		this.setEnabled(enabled);
	}

	/**
	 * Enabled if the person supports any one of the "|"-separated required capabilities; a null
	 * person or null capability string gives false.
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
	 * With no handler, or a community that cannot be found, the login check is skipped. With no
	 * handler the call check is skipped too, so the result is true.
	 */
	public boolean isEnabled(){
		Community community = getChatWindowHandler() != null ? CommunityUtil.getCommunity(getChatWindowHandlerInternal().getCommunityId()) : null;
		if( community != null && !community.isLoggedIn() )
			return false;
		if( getChatWindowHandler() != null ){
			String placeId = getChatWindowHandlerInternal().getPlaceID();
			if( placeId != null ){
				boolean callActive = CallHandler.getCall(placeId) != null;
				if( callActive )
					return false;
			}
		}
	    return true;
	}
	
	public void run(){
		ImChatWindowPartner[] partners = getChatWindowHandlerInternal().getRemotePartners();
		Person[] callers = null;
		ArrayList<Person> callersList = new ArrayList<Person>();
		
		// In a two-partner chat, each partner that has not joined and is not the local partner
		// gets an ImTextConnectionOpen event. The event carries the conversation ID, community ID
		// and the partner's contact ID. Every partner is still added to the callers, joined or
		// not.
		if( partners.length == 2 ){
			for(int count= 0; count < partners.length; count++ ){
				ImChatWindowPartner partner = partners[count];
				if( partner.getJoinState() == ImChatWindowPartner.NOT_JOINED && !partner.equals(getChatWindowHandlerInternal().getLocalPartner())) {
					MessageEvent me = new MessageEvent(MessageEventConstants.ImTextConnectionOpen);
					me.setProperty("conversationID", getChatWindowHandlerInternal().getConversationId());
					me.setProperty("connectionUID", getChatWindowHandlerInternal().getCommunityId());
					me.setProperty("partnerID", partner.getContactId());
					me.setSourceID(getClass().getName());
					MessageProcessor.getInstance().postMessageEvent(me);
				}
				callersList.add(partner.getPerson());
			}
		}else{
			// For any other count, partners that have not joined are removed from the chat window
			// and only the rest become callers.
			for(int count= 0; count < partners.length; count++ ){
				ImChatWindowPartner partner = partners[count];
				if( partner.getJoinState() == ImChatWindowPartner.NOT_JOINED ) {
					getChatWindowHandlerInternal().removePartner(partner);
				}else{
					callersList.add(partner.getPerson());
				}
			}
		}
		callers = callersList.toArray(new Person[callersList.size()]);
		TelephonyUtil.openTelephonyInviteDialog(callers, false);
	}
}
