package com.ibm.collaboration.realtime.webapi.json.people;

import com.ibm.collaboration.realtime.im.community.Community;
import com.ibm.collaboration.realtime.im.community.CommunityService;
import com.ibm.collaboration.realtime.magiccarpet.messageprocessor.MessageProcessor;
import com.ibm.collaboration.realtime.people.PeopleService;
import com.ibm.collaboration.realtime.people.PersonInternal;
import com.ibm.collaboration.realtime.people.internal.PeopleCacheMgr;
import com.ibm.collaboration.realtime.servicehub.ServiceException;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;
import com.ibm.collaboration.realtime.webapi.Activator;
import com.ibm.collaboration.realtime.webapi.json.people.internal.PersonImpl;
import com.ibm.collaboration.realtime.webapi.util.UserNameResolver;
import com.ibm.rcp.realtime.livenames.LiveName;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Static helpers to resolve people by id, start conversations and fetch directory info.
 */
public class PeopleUtil {

	static final Logger	logger	= Logger.getLogger(PeopleUtil.class.getName());

	private PeopleUtil() {

	}

	/**
	 * gets the local user within the default community if it exists
	 * 
	 * @return the local user
	 */
	public static Person getLocalPerson() throws ServiceException {
		// Returns null when no user is logged in or the person is not found; only a missing
		// default community throws.
		Person localPerson = null;
		CommunityService communityService = (CommunityService) ServiceHub.getService(CommunityService.SERVICE_TYPE);
		Community community = communityService.getDefaultCommunity();
		if (community != null) {
			String localUserId = community.getUserId();
			if (logger.isLoggable(Level.FINEST)) {
				logger.finest ("Local user id = " + localUserId);
			}
			if (localUserId != null) {
				PeopleService peopleService = (PeopleService) ServiceHub.getService(PeopleService.SERVICE_TYPE);
				// The last argument is passed as false to the lookup.
				com.ibm.collaboration.realtime.people.Person localPersonInternal = peopleService.getPerson(localUserId, community.getId(), false);
				if (logger.isLoggable(Level.FINEST)) {
					logger.finest ("Local user found");
				}
				if (localPersonInternal != null) {
					localPerson = new PersonImpl(localPersonInternal);
				} else {
					// no such person
				}
			} else {
				// no user logged in to community
			}
		} else {
			throw new ServiceException ("Unable to find default community");
		}
		
		return localPerson;
	}
	
	/**
	 * Same lookup as getLocalPerson but returns the unwrapped person, or null when no user is
	 * logged in.
	 */
	public static com.ibm.collaboration.realtime.people.Person getLocalSTPerson() throws ServiceException {
		com.ibm.collaboration.realtime.people.Person localPersonInternal = null;
		CommunityService communityService = (CommunityService) ServiceHub.getService(CommunityService.SERVICE_TYPE);
		Community community = communityService.getDefaultCommunity();
		if( community != null ) {
			String localUserId = community.getUserId();
			if (logger.isLoggable(Level.FINEST)) {
				logger.finest ("Local user id = " + localUserId);
			}
			if (localUserId != null) {
				PeopleService peopleService = (PeopleService) ServiceHub.getService(PeopleService.SERVICE_TYPE);
				localPersonInternal = peopleService.getPerson(localUserId, community.getId(), false);
			} else {
				// no user logged in to community
			}
		} else {
			throw new ServiceException ("Unable to find default community");
		}
		
		return localPersonInternal;
	}

	/**
	 * @return created Person, from community service community, returns
	 *         null if not found
	 */
	public static Person findPerson(String userID) throws ServiceException {

		if (logger.isLoggable(Level.FINER)) {
			logger.entering (PeopleUtil.class.getName(), "findPerson(personId)", userID );
		}
		
		com.ibm.collaboration.realtime.people.Person localPersonInternal = null;
		Person localPerson = null;
		localPersonInternal = PeopleUtil
				.findSTPerson(userID);
		
		if (localPersonInternal != null) {
			// The wrapper also records the id that was asked for.
			localPerson = new PersonImpl(localPersonInternal, userID);
		} else {
			// no such person
		}

		return localPerson;
	}
	
	/**
	 * resolves the userID into a user if one exists and returns that instance
	 * 
	 * @param userID
	 *            the id of the user to be found
	 * @param wait
	 *            whether it should wait for the person to be resolved before
	 *            returning
	 * @return created Person from community service community, returns null if
	 *         not found
	 */
	public static Person findPerson(String userID, boolean wait) throws ServiceException {
		// A timeout of -1 is passed on to mean the default.
		return findPerson(userID, wait, -1);
	}
	
	/**
	 * Find a Person instance with the given user id.
	 *
	 * @param userID the id for the user
	 * @param wait true if it should wait for the attempt to retrieve the person data
	 * @param timeout the timeout value for the wait
	 * @return the Person
	 * @throws ServiceException
	 */
	public static Person findPerson(String userID, boolean wait, long timeout) throws ServiceException {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering (PeopleUtil.class.getName(), "findPerson(personId, wait)", new Object[] { userID, new Boolean(wait)} );
		}
		
		com.ibm.collaboration.realtime.people.Person personInternal = null;
		Person person = null;
		personInternal = PeopleUtil.findSTPerson(userID, wait, timeout);
		
		if (personInternal != null) {
			person = new PersonImpl(personInternal, userID);
		} 
		// else no such person
		
		return person;
	}
	
	/**
	 * resolves the userID into a user if one exists and returns that instance
	 * 
	 * @param userID
	 *            the id of the user to be found
	 * @return Person from community service community, returns null if not
	 *         found
	 */
	public static com.ibm.collaboration.realtime.people.Person findSTPerson(String userID) throws ServiceException {
		
		if (logger.isLoggable(Level.FINER)) {
			logger.entering (PeopleUtil.class.getName(), "findSTPerson(personId)", userID );
		}
		
		// Always resolves with waiting on, unlike the overload that takes a wait flag.
		com.ibm.collaboration.realtime.people.Person localPersonInternal = (com.ibm.collaboration.realtime.people.Person)UserNameResolver.getLiveName(userID,  true);
		return localPersonInternal;
	}
	
	/**
	 * resolves the userID into a user if one exists and returns that instance
	 * 
	 * @param userIDs
	 *            the ids of the users to be found
	 * @param wait
	 *            whether it should wait for the person to be resolved before
	 *            returning
	 * @return Person array from community service community, returns null if not
	 *         found
	 */
	public static com.ibm.collaboration.realtime.people.Person[] findSTPersons(String[] userIDs, boolean wait) throws ServiceException {
		return findSTPersons(userIDs, null, wait, -1);
	}
	
	/**
	 * Find all the given Person instances by user id.
	 *
	 * @param userIDs the array of user ids
	 * @param requesterContext the SPI requester context - MessageProcessor id
	 * @param getFullData true if it should do full data retrieval
	 * @param timeout the time to wait for each Person to be resolved
	 * @return the requested Person instances (some may not have fully resolved yet)
	 * @throws ServiceException
	 */
	public static com.ibm.collaboration.realtime.people.Person[] findSTPersons(String[] userIDs, String requesterContext, boolean getFullData, long timeout) throws ServiceException {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering (PeopleUtil.class.getName(), "findSTPersons(personId)", Arrays.toString(userIDs));
		}
		
		com.ibm.collaboration.realtime.people.Person[] localPersonInternal = null;
		// Each id is resolved under the given requester context, so the results can be matched
		// back to the requests.
		LiveName[] liveNames = UserNameResolver.getLiveNames(userIDs,requesterContext,getFullData, timeout);
		
		// Returns null, not an empty array, when nothing resolved.
		if( liveNames!= null && liveNames.length>0)
		{
			ArrayList personList = new ArrayList(liveNames.length);
			
			for(int i = 0; i < liveNames.length; i++){
				// Resolved names that are not people are dropped, so the result may be shorter
				// than userIDs and not line up by index.
				if( liveNames[i] instanceof com.ibm.collaboration.realtime.people.Person )
					personList.add(liveNames[i]);
			}
			
			localPersonInternal=(com.ibm.collaboration.realtime.people.Person[])personList.toArray(new com.ibm.collaboration.realtime.people.Person[personList.size()]);
		}
		
		return localPersonInternal;
	}
	
	/**
	 * resolves the userID into a user if one exists and returns that instance
	 * 
	 * @param userIDs
	 *            the ids of the users to be found
	 * @param wait
	 *            whether it should wait for the person to be resolved before
	 *            returning
	 * @return Person array from community service community, returns null if not
	 *         found
	 */
	public static Person[] findPersons(String[] userIDs, boolean wait) throws ServiceException {
		return findPersons(userIDs, wait, -1);
	}
	
	/**
	 * resolves the userID into a user if one exists and returns that instance
	 * 
	 * @param userIDs
	 *            the ids of the users to be found
	 * @param wait
	 *            whether it should wait for the person to be resolved before
	 *            returning
	 * @return Person array from community service community, returns null if not
	 *         found
	 */
	public static Person[] findPersons(String[] userIDs, boolean wait, long timeout) throws ServiceException {
		Person[] localPerson = null;
		
		// A fresh context per call keeps concurrent lookups from taking each other's correlation
		// data.
		String requesterContext = MessageProcessor.generateUniqueID();
		com.ibm.collaboration.realtime.people.Person[] localPersonsInternal = PeopleUtil
				.findSTPersons(userIDs, requesterContext, wait, timeout);
		
		if( localPersonsInternal!= null && localPersonsInternal.length>0)
		{
			ArrayList personList = new ArrayList(localPersonsInternal.length);
			
			for(int i = 0; i < localPersonsInternal.length; i++){
				
				// Assumes every resolved person is also a PersonInternal; another type raises
				// ClassCastException.
				PersonInternal personInternal = (PersonInternal)localPersonsInternal[i];
				
				// The correlation id stored under this call's context is taken out, which also
				// clears it from the person.
				String correlationId = (String)personInternal.removeData(requesterContext);
				
				Person person = new PersonImpl(personInternal, correlationId);
				
				personList.add(person);
			}
			
			localPerson=(Person[])personList.toArray(new Person[personList.size()]);
		}
		
		return localPerson;
	}
	
	/**
	 * resolves the userID into a user if one exists and returns that instance
	 * 
	 * @param userID
	 *            the id of the user to be found
	 * @param wait
	 *            whether it should wait for the person to be resolved before
	 *            returning
	 * @return com.ibm.collaboration.realtime.people.Person  from community service community, returns null if
	 *         not found
	 */
	public static com.ibm.collaboration.realtime.people.Person findSTPerson(String userID, boolean wait) throws ServiceException {
		// A timeout of -1 is passed on to mean the default.
		return findSTPerson(userID, wait, -1);
	}
	
	/**
	 * resolves the userID into a user if one exists and returns that instance
	 * 
	 * @param userID
	 *            the id of the user to be found
	 * @param wait
	 *            whether it should wait for the person to be resolved before
	 *            returning
	 * @return com.ibm.collaboration.realtime.people.Person  from community service community, returns null if
	 *         not found
	 */
	public static com.ibm.collaboration.realtime.people.Person findSTPerson(String userID, boolean wait, long timeout) throws ServiceException {
		
		if (logger.isLoggable(Level.FINER)) {
			logger.entering (PeopleUtil.class.getName(), "findPerson(personId)", userID );
		}
		
		// The timeout argument is not passed to the resolver here.
		com.ibm.collaboration.realtime.people.Person localPersonInternal = (com.ibm.collaboration.realtime.people.Person)UserNameResolver.getLiveName(userID,  wait);
		return localPersonInternal;
	}


	/**
	 * Start a conversation with another person
	 * 
	 * @param personId
	 *            the id of the person to start a conversation with
	 */
	public static void startConversation(String personId) throws ServiceException {
		
		if (logger.isLoggable(Level.FINER)) {
			logger.entering (PeopleUtil.class.getName(), "startConversation(personId)", personId );
		}
		// Resolves with waiting so the person is known before the conversation starts.
		com.ibm.collaboration.realtime.people.Person localPerson = PeopleUtil.findSTPerson(personId, true);
		if (localPerson != null) {
			// register this person's id with the activator
			Activator.getDefault().addID (personId);
			startConversation (localPerson);
		} else {
			throw new ServiceException ("Unable to find person with id = " + personId);
		}
	}
	
	/**
	 * Start a conversation with another person
	 * 
	 * @param person
	 *            the person entity to start a conversation with
	 */
	public static void startConversation(com.ibm.collaboration.realtime.people.Person person) throws ServiceException {
		
		if (logger.isLoggable(Level.FINER)) {
			logger.entering (PeopleUtil.class.getName(), "startConversation(person)", person != null ? person.getId() : null);
		}
		// A null person is silently ignored.
		if (person != null) {
			
			PeopleService service = null;
				service = (PeopleService) ServiceHub
						.getService(PeopleService.SERVICE_TYPE);	
			
			if (logger.isLoggable(Level.FINEST)) {
				logger.finest("PeopleService found..about to create conversation.");
			}
			service.createConversation(person);
			
		} 
	}
	
	/**
	 * Start a conversation with a group of people
	 * 
	 * @param personIds
	 *            the ids of the persons to start a conversation with
	 */
	public static void startConversation(String[] personIds) throws ServiceException {
		
		ArrayList personList = new ArrayList();
		
		// Ids that do not resolve are skipped; if none resolve, no conversation is started and
		// nothing is thrown.
		for(int i = 0; i < personIds.length; i++){
			com.ibm.collaboration.realtime.people.Person person = PeopleUtil.findSTPerson(personIds[i], true);
			if(person != null)
				personList.add(person);
		} 
		
		if(!personList.isEmpty())
		{
			com.ibm.collaboration.realtime.people.Person[] personArray=(com.ibm.collaboration.realtime.people.Person[])personList.toArray(new com.ibm.collaboration.realtime.people.Person[personList.size()]);
			startConversation (personArray);
		}
		
		personList.clear();
		personList = null;
	}
	
	/**
	 * Start a conversation with a group of people
	 * 
	 * @param persons
	 *            the persons to start a conversation with
	 */
	public static void startConversation(com.ibm.collaboration.realtime.people.Person[] persons) throws ServiceException {
		if (logger.isLoggable(Level.FINER)) {
			logger.entering (PeopleUtil.class.getName(), "startConversation(person[])");
		}

		PeopleService service = null;
		service = (PeopleService) ServiceHub
				.getService(PeopleService.SERVICE_TYPE);
		
		if (logger.isLoggable(Level.FINEST)) {
			logger.finest("PeopleService found..about to create conversation.");
		}
		// Unlike the single-person form, this does not check for null.
		service.createNwayInvite(persons);
	}

	/**
	 * 
	 * @param person the person whose directory info to get
	 * @return the DirectoryInfo for the person, looked up first if needed
	 */
	public static DirectoryInfo getDirectoryInfo(Person person){
		
		DirectoryInfo dirInfo = null;
		
		// Either returns cached info or blocks this thread until the info arrives or the resolve
		// timeout passes.
		if (lookupNeeded(person)) {
			if (logger.isLoggable(Level.FINER)) {
				logger.finer("Looking up directory info for person " + person.getSTPerson().getContactId());
			}
			Object lookupMutex = new Object();
			com.ibm.collaboration.realtime.people.Person st_person = person.getSTPerson();
			DirInfoListener dirInfoListener = new DirInfoListener(lookupMutex,st_person);
			// The listener is added before the load is requested so the directoryInfo event cannot
			// be missed.
			st_person.addPropertyChangeListener(dirInfoListener);
			// The load and timer start under the lock, and wait releases it, so neither notify can
			// run before this thread is waiting.
			synchronized (lookupMutex) {
				com.ibm.collaboration.realtime.people.PeopleUtil.getPeopleService().loadPersonData(new com.ibm.collaboration.realtime.people.Person[] {st_person});
				dirInfoListener.startTimer(UserNameResolver.RESOLVE_TIMEOUT);
				try {
					lookupMutex.wait();
					// After a timeout the person still has no directory info, and null is
					// returned.
					if( st_person.getDirectoryInfo() != null ) 
						dirInfo = person.getDirectoryInfo();
				} catch (Exception e) {
					if (logger.isLoggable(Level.INFO)) {
						logger.log (Level.INFO, "Exception while retrieving person directory info", e);
					}
				}
			}
		} else {
			// no lookup
			if (logger.isLoggable(Level.FINER)) {
				logger.finer("No directory lookup.  Returning existing directory info for person " + person.getSTPerson().getContactId());
			}
			dirInfo = person.getDirectoryInfo();
		}
		
		return dirInfo;
	}
	
	private static boolean lookupNeeded (Person person) {
		com.ibm.collaboration.realtime.contacts.search.DirectoryInfo dirInfo = person.getSTPerson().getDirectoryInfo();
		boolean lookupNeeded;
		// a person with directory attributes is only looked up if the cache policy says so;
		// a person without any is always looked up
		if (dirInfo != null && dirInfo.hasAttributes()) {
			// The cache manager decides whether info already present is stale.
			lookupNeeded = PeopleCacheMgr.getInstance().lookupNeeded(person.getSTPerson());
		} else {
			lookupNeeded = true;
		}
		return lookupNeeded;
	}

	
	/**
	 * Simple PropertyChangeListener to listen for the DirectoryInfo update in
	 * the SPI Person that was passed on construction
	 */
	static class DirInfoListener implements PropertyChangeListener {
		/**
		 * Releases the waiter in getDirectoryInfo either on the directoryInfo event or on timeout,
		 * and removes itself from the person.
		 */
		Object lookupMutex = null;
		com.ibm.collaboration.realtime.people.Person person = null;
		/**
		 * Set on the event thread and read on the timer thread without synchronization.
		 */
		boolean gotDirInfo;
		
		DirInfoListener(Object lookupMutex, com.ibm.collaboration.realtime.people.Person person) {
			this.lookupMutex=lookupMutex;
			this.person=person;
		}
		
		private void startTimer(long timeout) {
			// A new timer thread per lookup; it is not cancelled when the event arrives first, so
			// it still notifies later with no one waiting.
			Timer timer = new Timer (DirInfoListener.class.getSimpleName()+"Timer");
			
			timer.schedule(new TimerTask() {
				public void run() {
					// On timeout the listener is removed so a late event is not handled.
					if (!gotDirInfo) {
						if (logger.isLoggable(Level.FINER)) {
							logger.finer("Timed out waiting for directory info for person " + person.getContactId());
						}
						person.removePropertyChangeListener(DirInfoListener.this);
					}
					synchronized(lookupMutex) {
						lookupMutex.notify();
					}
				}
			},timeout);
		}
		
		public void propertyChange(PropertyChangeEvent evt) {
			// Other property changes on the person are ignored.
			if ("directoryInfo".equals(evt.getPropertyName())) {
				gotDirInfo = true;
				if (logger.isLoggable(Level.FINER)) {
					logger.finer("Got directory info property change event for person " + person.getContactId());
				}
				person.removePropertyChangeListener(this);
				synchronized(lookupMutex) {
					lookupMutex.notify();
				}
			}
		}
	}
}
