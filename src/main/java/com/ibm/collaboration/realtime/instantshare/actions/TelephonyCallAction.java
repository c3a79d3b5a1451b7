package com.ibm.collaboration.realtime.instantshare.actions;

import com.ibm.collaboration.realtime.instantshare.InstantSharePlugin;
import com.ibm.collaboration.realtime.instantshare.StartSessionAction;
import com.ibm.collaboration.realtime.instantshare.pages.DialogManager;
import com.ibm.collaboration.realtime.instantshare.strings.Messages;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.PersonInternal;
import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.internal.ParticipantInternal;
import com.ibm.collaboration.realtime.telephony.ui.CallHandler;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;
import com.ibm.collaboration.realtime.telephony.ui.extension.CallAction;
import com.ibm.collaboration.realtime.util.PlatformUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IMenuCreator;

public class TelephonyCallAction extends CallAction implements HostingStatusListener {

	MenuCreator _menuCreator = null;

	public TelephonyCallAction() {
		_menuCreator = new MenuCreator();
		_menuCreator.addMenuSelectionListener( new MenuCreator.MenuSelectionListener() {
			public void startSharingClicked(int sharingType, int targetId) {
				startClicked(sharingType, targetId);
			}
		});
		
		DialogManager.getDialogManager().addHostingStatusListener(this);

	}
	
	public void dispose() {
		super.dispose();
		DialogManager.getDialogManager().removeHostingStatusListener(this);
	}

	public IMenuCreator getMenuCreator() {
		return _menuCreator;
	}
	
	private void startClicked(int sharingType, int targetId) {
		 // Enablement is checked again at click time because the call or status may have changed
		 // since the menu opened.
		 if (isEnabled() == false){
		     return;
		 }
		
		 Person[] people = evaluatePeople();
		 
		 ParticipantInternal[] participants = getControl().getParticipants();
			
		 // Sharing starts only with at least one other participant; more than two participants
		 // pass true, exactly two pass false.
		 if ( participants != null && participants.length > 1){
		     if (participants.length > 2){
				StartSessionAction.startInstantSession(people, sharingType, targetId, true);
		     }
		     else{
				StartSessionAction.startInstantSession(people, sharingType, targetId, false);
		     }
		 }
	}
	
	private Person[] evaluatePeople() {
		ParticipantInternal[] participants = getControl().getParticipants();
		List visibleUsers = new ArrayList();
		
		// Only participants with the sharing capability are returned, the local user included.
		if( participants != null && participants.length != 0 ) {
			for (int i = 0; i < participants.length; i++) {
				Person p = participants[i].getPerson();
				if( checkCapabilities(p) )
				visibleUsers.add(p);
			}
		}
		
		Person[] results = new Person[visibleUsers.size()];
		for (int i = 0; i < visibleUsers.size(); i++) {
			results[i] = (Person)visibleUsers.get(i);
		}

		return results;
	}
	
	/**
	 * 
	 * @return returns true if the menu is to be enabled or false if it is to be disabled
	 * note, method will also set the tooltip according the upstream state
	 */
	public boolean isEnabled() {
		Call call = getCall();
		if(call != null && call.isActive() && 
		    CallHandler.isCallConnected(call.getId()) && 
				    call.isConnected() ) {
            String communityId = CallHandler.getCommunityIdFromCallId(call.getId());
		    //get the sharing status
		    int status = InstantSharePlugin.getDefault().isSharingEnabled(communityId);
		    
	        //get the capabilities for the selected community
	        InstantSharePlugin ishare = InstantSharePlugin.getDefault();
	        int capability = ishare.getSharingModesAvailable(communityId);
	        _menuCreator.setSharingTypesAllowed( capability );
		    
		    ParticipantInternal[] participants = getControl().getParticipants();
	
			// Returns false with no participants without changing the menu creator or tooltip.
			if( participants == null || participants.length == 0 )
				return false;

			if (status > 0){
                _menuCreator.setEnabled(false);
				switch(status){
					// Each case returns directly, so the tooltip explains why sharing is off.
					case 1:setToolTipText(com.ibm.collaboration.realtime.instantshare.strings.Messages.menuitem_alreadysharing_alt);return false;
					case 2:setToolTipText(com.ibm.collaboration.realtime.instantshare.strings.Messages.menuitem_wrongos_alt);return false;
					default: setToolTipText(com.ibm.collaboration.realtime.instantshare.strings.Messages.menuitem_sharingdisabled_alt);return false;
				}
			}
			
			//check capabilities for calling user and if he is alone on the call
			if ( !checkCapabilities(getLocalParticipant().getPerson()) ){
				return false;
			}
			
			// The local participant counts here, so at least one other capable participant is
			// needed, making at least 2.
			if ( evaluatePeople().length <= 1 ){
				setToolTipText(com.ibm.collaboration.realtime.instantshare.strings.Messages.menuitem_noncapabilityusers_alt);
				return false;
			}
			
			//if we got here everything is ok and we can enable the menu and set the tooltip generically
			setToolTipText(com.ibm.collaboration.realtime.instantshare.strings.Messages.menuitem_alt);
			// Only this path enables the menu; earlier false returns leave the state set
			// elsewhere, and only the status check disables it.
			_menuCreator.setEnabled(true);

			return true;
		}

		return false;
	}
	
	/**
	 * Check if the person of this participant has the valid capabilities
	 * @return true if there were found the applicable sharing capabilities
	 */
	private boolean checkCapabilities(Person p){
		boolean hasCapability = false;
		// A null person counts as not capable rather than failing.
		if ( ( p != null) && ((PersonInternal)p).getCapabilitiesList().exists("instantshare.applicationsharing")){
			hasCapability = true;
		}
		
		return hasCapability;
	}

	public boolean isVisible() {
		// Show only for calls of the telephony UI plugin
		if( getControl() != null && getControl().getPluginId().equals( TelephonyUIPlugin.getDefault().getId() ) )
			return PlatformUtil.isInstantShareEnabled();

		return false;
	}

	// Determines the menu name of the sharing submenu
	public String getMenuText() {
		return com.ibm.collaboration.realtime.instantshare.strings.Messages.menuitem_shareroot; 
	}

	public void hostingStatusChanged(int status) {
		// status not used - the enablement of the menu is evaluated again
		firePropertyChange("enabled", null, null);
	}
}
