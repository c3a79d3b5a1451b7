package com.ibm.collaboration.realtime.instantshare.utility;

import com.ibm.collaboration.realtime.PresentityKey;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.PersonInternal;

import java.util.logging.Level;
import java.util.logging.Logger;

public class HostUtils {

//	 Insure that we have the Logging Service
	private static Logger _logger = Logger.getLogger(HostUtils.class.getName()); 
	
	/**
	 * Expects at least one person; an empty array throws at people[0]. Returns an empty array, not
	 * null, when people come from more than one community.
	 */
	public static PresentityKey[] getPresentityKeys(Person[] people){
		PresentityKey[] ids = new PresentityKey[people.length];
		PersonInternal person = null;
		boolean communityConsistent = true;
		// make sure all the participants belong to the same community
		// if they don't bail out of this
		String initialCommunity = people[0].getCommunityId();
		
		for(int i = 0; i < ids.length; i++){
//			get the user's id so we can resolve to a contact
			Person invitee = people[i];
			// Each person is resolved again by contact and community ID so the presentity key
			// comes from the people service.
			person = PeopleUtil.getPerson(invitee.getContactId(), invitee.getCommunityId());
			if (_logger.isLoggable(Level.FINE))
				_logger.fine("Adding " + invitee.getDisplayName() + " to Invite List");
			ids[i] = person.getPresentityKey();
			
			// The loop still runs to the end after a mismatch, logging a warning for each person
			// outside the first person's community.
			if(!invitee.getCommunityId().equals(initialCommunity)){
				_logger.warning("Users were invited from multiple communities, unsupported");
				communityConsistent = false;
			}
				
		}
		if(communityConsistent){
			return ids;
		}else{
			return new PresentityKey[0];
		}
	}
}
