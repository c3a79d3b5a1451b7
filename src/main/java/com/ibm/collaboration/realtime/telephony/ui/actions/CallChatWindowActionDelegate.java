package com.ibm.collaboration.realtime.telephony.ui.actions;

import com.ibm.collaboration.realtime.chat.actions.ChatWindowAction;
import com.ibm.collaboration.realtime.chatwindow.ImChatWindowPartner;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.actions.PersonAction;
import com.ibm.collaboration.realtime.people.internal.PeopleInternalUtil;
import com.ibm.collaboration.realtime.telephony.ui.CommunityAdapter;

import java.util.ArrayList;
import java.util.List;

public class CallChatWindowActionDelegate 
	   extends ChatWindowAction 
{
	/**
	 * Looked up lazily in getChatAction and kept for the life of this action.
	 */
	private PersonAction chatAction = null;
    
    /**
     * Standard run method
     */
    public void run() 
    {
        // Get local reference to the selected participants
        Person[] participants = getParticipants();
        
        // Let the action send the invite
        getChatAction().setPersons( participants );
        getChatAction().run();
    }

    /**
     * Return array of people participating in selected chat window
     * 
     * @return Person[]
     */
    private Person[] getParticipants()
    {
        // Get local reference to all live names currently participating in chat
        ImChatWindowPartner[] chatWindowChatters = getChatWindowHandlerInternal().getRemotePartners();
        
        //ArrayList used because some remote partners could be in transition and will be skipped
        //thus the length of the list may not equals to the length of the partners array
        List<Person> participants = new ArrayList<Person>();
       
        if (chatWindowChatters != null ) {
        	// With exactly two partners, add both without checking the join state.
        	if( chatWindowChatters.length == 2) {
				participants.add(chatWindowChatters[0].getPerson());
				participants.add(chatWindowChatters[1].getPerson());
        	} else {
	            for( int i = 0; i < chatWindowChatters.length; i++ ) {
                     // if the user has left the chat, then don't add him.
                     if (chatWindowChatters[i].getJoinState() == ImChatWindowPartner.NOT_JOINED) {
                    	 getChatWindowHandlerInternal().removePartner(chatWindowChatters[i]);
                     }
                     else {
                     	participants.add( chatWindowChatters[i].getPerson() );
                     }
                }
        	}
        }// if there are any remote partners

        return participants.toArray( new Person[participants.size()] );    
    }

    /**
     * @return the telephony person action, looked up on first use
     */
    public PersonAction getChatAction() {
        if ( chatAction == null ) {
            // Looked up by class name. If no action is registered under it, later calls on the
            // result will fail.
            chatAction = PeopleInternalUtil.getPersonAction("com.ibm.collaboration.realtime.telephony.ui.actions.TelephonyPersonAction");
        }
        return chatAction;
    }

    /*
     * Standard visibility method
     */
    public boolean isVisible() 
    {
        // Visibility is delegated entirely to the telephony person action.
        return getChatAction().isVisible();
    }

    /*
     * Standard do enablement method
     */
    public void doEnablement()
    {
        // Get local reference to the selected participants and set into action
        Person[] participants = getParticipants();
        // The persons are set before isEnabled, because the person action judges enablement from
        // them.
        getChatAction().setPersons( participants );
        
        // Do standard enablement (action will reset its enablement)
        setEnabled( isEnabled() );
    }
    
    public boolean isEnabled() {
        // Returns false when the IM service is down, before any per-community check.
        if ( !CommunityAdapter.isImServiceAvailable() ) {
            return false;
        }
        
        String communityId = getChatWindowHandlerInternal().getCommunityId();
        // At least one of voice chat, telephony or a third-party provider must be allowed for the
        // window's community.
        if ( communityId == null ||
             !( CommunityAdapter.isAllowVoiceChat( communityId )
        			|| CommunityAdapter.isAllowTelephony( communityId )
        			|| CommunityAdapter.isAllowThirdPartyProvider(communityId) ) 
        	) {
            return false;
        }
        
        // Always enabled for a place chat
        boolean enabled = true;
        // A null place id means a plain chat, so the person action decides.
        if ( getChatWindowHandlerInternal().getPlaceID() == null ) {
            // Not a place chat, so the person action decides
            enabled = getChatAction().isEnabled();
        }
        
        return enabled;
    }

}
