package com.ibm.rtc.web.utils;

import com.ibm.collaboration.realtime.contacts.search.ContactInfo;
import com.ibm.collaboration.realtime.contacts.search.DirectoryInfo;
import com.ibm.collaboration.realtime.contacts.search.DirectoryServiceFactory;
import com.ibm.collaboration.realtime.contacts.search.Lookup;
import com.ibm.collaboration.realtime.contacts.search.LookupEvent;
import com.ibm.collaboration.realtime.contacts.search.LookupListener;
import com.ibm.collaboration.realtime.im.community.Community;
import com.ibm.collaboration.realtime.people.PeopleService;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.PersonInternal;
import com.ibm.collaboration.realtime.servicehub.ServiceException;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;
import com.ibm.rcp.realtime.livenames.LiveName;
import com.ibm.rcp.realtime.livenames.LiveNameListener;
import com.ibm.rcp.realtime.livenames.LiveNameResolver;
import com.ibm.rcp.realtime.livenames.LiveNameService;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Utility class for resolving an alphanumeric ID to display name or contact ID.
 * The alphanumeric ID is the value that the end user logs in to the server
 * with.
 */
public class UserNameResolver {

	protected static final Logger logger = Logger.getLogger(UserNameResolver.class.getName());

	/**
	 * This is the wait, in milliseconds, for each lookup or resolve request. setResolveTimeout
	 * changes it for every later call.
	 */
	private static long LOGIN_TIMEOUT = 10000; // 10 seconds
	
	// resolve to User Id
	public static int TYPE_ID = 1;
	// resolve to display name
	public static int TYPE_DISPLAY_NAME = 2;
	
	/**
	 * The cache is keyed by the unescaped id and holds LiveName values. It is never cleared, so a
	 * resolved name stays for the life of the class.
	 */
	private static HashMap advancedUsers = new HashMap(20);

	/**
	 * Sets the requests timeout, default to 10 seconds
	 * 
	 * @param timeout
	 *            the number of milliseconds before requests expire
	 */
	public static void setResolveTimeout(long timeout) {
		LOGIN_TIMEOUT = timeout;
	}


	/**
	 * Resolves an Alphanumeric ID to a user Id.  The alphanumeric ID is the
	 * value that the end user logs in to the server with.  The live names
	 * service is used.
	 * 
	 * @param userName
	 *            the alphanumeric ID to resolve
	 * @return the user Id of the associated ID, or the same value passed in if
	 *         it could not be resolved
	 */
  public static String resolveUserNameToId(String userName){
    return resolveUserInfo(userName, TYPE_ID);
  }

  /**
   * Resolves an Alphanumeric ID to a display name.  The alphanumeric ID is the
   * value that the end user logs in to the server with.  The directory lookup
   * of the given community is used.
   * 
   * @param userName
   *            the alphanumeric ID to resolve
   * @param community
   *            the community to query
   * @return the display name of the associated ID, or the same value passed in
   *         if it could not be resolved
   */
  public static String resolveUserNameToDisplayName(String userName, Community community){
    return resolveUserInfo(userName, community, TYPE_DISPLAY_NAME);
  }

  /**
   * Resolves an Alphanumeric ID to a user Id.  The alphanumeric ID is the
   * value that the end user logs in to the server with.  The directory lookup
   * of the given community is used.
   * 
   * @param userName
   *            the alphanumeric ID to resolve
   * @param community
   *            the community to query
   * @return the user Id of the associated ID, or the same value passed in if
   *         it could not be resolved
   */
  public static String resolveUserNameToId(String userName, Community community){
    return resolveUserInfo(userName, community, TYPE_ID);
  }

  /**
   * Resolves an Alphanumeric ID to a display name.  The alphanumeric ID is the
   * value that the end user logs in to the server with.  The live names
   * service is used.
   * 
   * @param userName
   *            the alphanumeric ID to resolve
   * @return the display name of the associated ID, or the same value passed in
   *         if it could not be resolved
   */
  public static String resolveUserNameToDisplayName(String userName){
    return resolveUserInfo(userName, TYPE_DISPLAY_NAME);
  }


	/**
	 * Finds a person for the supplied id through the community's directory lookup.
	 * 
	 * @param userName
	 *            the alphanumeric ID to resolve
	 * @param community
	 *            the community to query
	 * @return the live name, or null if it could not be resolved
	 */
	public static LiveName getLiveName(String userName, Community community){
		// With no community, resolution goes through the live names service instead of a directory
		// lookup.
		if (community == null)
			return getLiveName(userName);
		
		if (userName != null) {
			
			// HTML entities are decoded first, so the lookup, the cache key and the logs all use
			// the same decoded id.
			String id = StringEscapeUtils.unescapeHtml(userName);

			// Results are cached by the unescaped id, so "a&amp;b" and "a&b" share one entry. A
			// failed lookup is never cached, so it is retried on every call.
			LiveName liveName = (LiveName) advancedUsers.get(id);
			if (liveName != null)
				return liveName;
			
			// get the DirectoryServiceFactory
			DirectoryServiceFactory serviceFactory = null;
			try{		
				serviceFactory = (DirectoryServiceFactory) community.getService(DirectoryServiceFactory.SERVICE_TYPE);
			} catch (Exception e) {
				// A failure to get the directory service is treated as "not resolved". The
				// resolveUserInfo callers then fall back to returning the input name.
				return null;
			}
			if (serviceFactory != null) {
				Lookup lookup = serviceFactory.getDirectoryService(community.getRtcSession()).createUserLookup();
				
				// One object carries both the result and the monitor that the listener notifies.
				final ValueHolder valueHolderAndMutex = new ValueHolder();
			
				LookupListener listener = getLookupListener(valueHolderAndMutex, lookup);
				// The listener is added before lookup() is called, so a result delivered during
				// the call itself is still seen.
				lookup.addLookupListener(listener);
	
				try {
					synchronized (valueHolderAndMutex) {
						// The lock is held from the request until the wait, so a listener on another
						// thread cannot notify before this thread is waiting; one that ran during the
						// request on this thread has set done.
						lookup.lookup(id);
						if (valueHolderAndMutex.liveName != null) {
							// event already has been called when request was made
							advancedUsers.put(id, valueHolderAndMutex.liveName);
							return valueHolderAndMutex.liveName;
						}
						// Waits at most LOGIN_TIMEOUT milliseconds, so the call returns null, not
						// hanging, when the directory never answers. The value is read again after
						// the wait because the listener sets it before notifying.
						if (!valueHolderAndMutex.done)
							valueHolderAndMutex.wait(LOGIN_TIMEOUT);	
						if (valueHolderAndMutex.liveName != null) {					
							advancedUsers.put(id, valueHolderAndMutex.liveName);
							return valueHolderAndMutex.liveName;
						}						
					}
	
					if(logger.isLoggable(Level.FINE))
						logger.fine("resolveUserInfo: Timed out waiting to lookup contact id for "+id);
					return null;
				} 
				catch (InterruptedException e) {
					if(logger.isLoggable(Level.FINE))
						logger.fine("resolveUserInfo: Failed to retrieve contact id for " + id);
					return null;
				}
			} else
				return null;
		} else
			return null;

	}

	/**
	 * Finds a person for the supplied id through the live names service.
	 * 
	 * @param userName
	 *            the alphanumeric ID to resolve
	 * @return the live name, or null if it could not be resolved
	 */
	public static LiveName getLiveName(String userName){		
		if (userName != null) {
			String id = StringEscapeUtils.unescapeHtml(userName);
			
			// This cache is shared with the community variant, so an id resolved by either path is
			// served by both.
			LiveName liveName = (LiveName) advancedUsers.get(id);
			if (liveName != null)
				return liveName;
			
			// get the LiveNameService
			LiveNameService liveNameService = null;		
			try{		
				liveNameService = (LiveNameService)ServiceHub.getService(LiveNameService.SERVICE_TYPE);
			} catch (ServiceException e) {
				if(logger.isLoggable(Level.WARNING))
					logger.log(Level.WARNING, e.getMessage(), e);							
			}		
			
			if (liveNameService == null)
				return null;
			
			// An id the service has already resolved is returned at once, with no listener
			// registered and no waiting.
			LiveName resolvedLiveName = liveNameService.getResolvedLiveName(id);
			if (resolvedLiveName != null) {
				advancedUsers.put(id, resolvedLiveName);
				return resolvedLiveName;
			}
			
			final ValueHolder valueHolderAndMutex = new ValueHolder();
			
			LiveNameResolver liveNameResolver = liveNameService
					.getLiveNameResolver();
			LiveNameListener listener = getListener(valueHolderAndMutex, liveNameResolver);
			// The listener is registered before resolve() so that a synchronous callback is not
			// missed.
			liveNameResolver.addLiveNameListener(listener);
		
					
			try {
					synchronized (valueHolderAndMutex) {
						// The lock is held from the request until the wait, so a listener on another
						// thread cannot notify before this thread is waiting; one that ran during the
						// request on this thread has set done.
						liveNameResolver.resolve(id);
						if (valueHolderAndMutex.liveName != null) {
							// event already has been called when request was made
							advancedUsers.put(id, valueHolderAndMutex.liveName);
							return valueHolderAndMutex.liveName;
						}
						// Bounded by LOGIN_TIMEOUT. A timeout and an early wakeup look the same
						// here; only a non-null liveName counts as success.
						if (!valueHolderAndMutex.done)
							valueHolderAndMutex.wait(LOGIN_TIMEOUT);	
						if (valueHolderAndMutex.liveName != null) {					
							advancedUsers.put(id, valueHolderAndMutex.liveName);
							return valueHolderAndMutex.liveName;
						}						
					}
	
					if(logger.isLoggable(Level.FINE))
						logger.fine("resolveUserInfo: Timed out waiting to resolve contact id for "+id);
					return null;
				} 
				catch (InterruptedException e) {
					if(logger.isLoggable(Level.FINE))
						logger.fine("resolveUserInfo: Failed to retrieve contact id for " + id);
					return null;
				}
				
		} else
			return null;

	}

	/**
	 * Returns the requested field, or the original userName when resolution fails, so callers
	 * always get a non-null string for non-null input.
	 */
	private static String resolveUserInfo(String userName, int type) {
		
		StringBuffer result = new StringBuffer();

		LiveName liveName = UserNameResolver.getLiveName(userName);

		if (liveName == null) {
			if (logger.isLoggable(Level.INFO)) {
				logger.info("resolveUserInfo: couldn't resolve user info for " + userName);
			}
			// Prints the calling stack on each failure so the source of the unresolved name can be
			// traced.
			Thread.dumpStack();
			return userName;
		}
		setInfoType(type, result, liveName);

		if (logger.isLoggable(Level.FINE)) {
			logger.fine("resolveUserInfo: Retrieved user info " + result
					+ " for " + userName);
		}
		return result.toString();

	}	
	
		private static String resolveUserInfo(String userName, Community community, int type) {

			StringBuffer result = new StringBuffer();

			LiveName liveName = UserNameResolver.getLiveName(userName, community);

			if (liveName == null) {
				if (logger.isLoggable(Level.INFO)) {
					logger.info("resolveUserInfo community: couldn't resolve user info for " + userName);
				}
				Thread.dumpStack();
				return userName;
			}
			setInfoType(type, result, liveName);
			
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("resolveUserInfo community: Retrieved user info " + result
						+ " for " + userName);
			}
			return result.toString();
	}
	
	/**
	 * Any type other than TYPE_ID or TYPE_DISPLAY_NAME leaves result empty, so the caller returns
	 * "".
	 */
	private static void setInfoType(int type, StringBuffer result, LiveName liveName) {
		
			if (type == TYPE_ID)
				result.append(liveName.getContactId());
			else if (type == TYPE_DISPLAY_NAME)
				result.append(liveName.getDisplayName());
	}

	private static LiveNameListener getListener(final ValueHolder valueHolderAndMutex, final LiveNameResolver liveNameResolver) {
		return new LiveNameListener() {
			public void resolveFailed(String lookupName, String errorMessage) {
				
				if(logger.isLoggable(Level.INFO))
					logger.info("resolveFailed: lookupName: " + lookupName);
				
				cleanAndUnlock(valueHolderAndMutex, lookupName, liveNameResolver);
			}

			public void statusChanged(String lookupName, LiveName ln) {
				valueHolderAndMutex.liveName = ln;
				cleanAndUnlock(valueHolderAndMutex, lookupName, liveNameResolver);
			}

			// Detaches this listener and disposes the resolver before notifying, so each resolver
			// instance serves exactly one request. Both a failure and a success wake the waiter; a
			// failure leaves liveName null.
			private void cleanAndUnlock(final Object mutex, final String lookupName, final LiveNameResolver liveNameResolver) {
				liveNameResolver.removeLiveNameListener(this);
				liveNameResolver.ignore(new String[] { lookupName });
				liveNameResolver.dispose();
				synchronized (mutex) {
					valueHolderAndMutex.done = true;
					mutex.notify();
				}
			}
		};
	}

	private static LookupListener getLookupListener(final ValueHolder valueHolderAndMutex, final Lookup lookup) {
		return new LookupListener() {
			public void handleLookupEvent(LookupEvent event) {
				ContactInfo[] results = event.getContactInfos();
				// Only a non-empty result sets liveName. Every other case still reaches
				// cleanAndUnlock, which wakes the waiter early with null.
				if ( results != null && results.length > 0 ) {
					PersonInternal p = null;
					// With more than one match the advanced server's id chooses among them. If
					// nothing matches, the first result is used.
					if (results.length > 1) {
						// several matches: pick the one the advanced server reports
						p = matchLookupToResults(event.getLookupName(), results);
					}
					if (p == null) {
					    p = PeopleUtil.getPerson(
						    results[0].getId(),
						    results[0].getCommunityId(),
						    false, true );
					}
					if(logger.isLoggable(Level.INFO)) {
						logger.info("found user: " + event.getLookupName() + " is " + p.getContactId());
					}
					
					PeopleService serv = PeopleUtil.getPeopleService();
					serv.refreshWatch( p );

					// Directory info is always taken from results[0], even when a different match
					// was chosen.
					DirectoryInfo di = results[0].getDirectoryInfo();
					if (di != null)
						p.setDirectoryInfo(di);
					
					valueHolderAndMutex.liveName = p;	
																
				} else if ( results == null && event.getFailedNames() != null) {
						if(logger.isLoggable(Level.INFO))
							logger.info("lookup failed for "+ event.getLookupName());					
				}
				
				cleanAndUnlock( valueHolderAndMutex, event.getLookupName(), lookup );				
			}

			// Unlike the live names listener, this one only detaches; the Lookup itself is not
			// disposed.
			private void cleanAndUnlock(final Object mutex, final String lookupName, final Lookup lookup) {
				lookup.removeLookupListener(this);
				synchronized (mutex) { valueHolderAndMutex.done = true; mutex.notify(); }
			}
		};
	}
	
	private static PersonInternal matchLookupToResults(String lookupName, ContactInfo[] contactInfos) {
		
		if(logger.isLoggable(Level.INFO))
			logger.log(Level.INFO, "Entering matchLookupToResults({0})", lookupName);
		
		PersonInternal foundPerson = null;
		
		// match with the Sametime ID reported by the advanced server
		if (contactInfos != null && contactInfos.length > 0) {
			
			// Makes an extra request to the advanced server, and only when several contacts
			// matched. A null answer means no match, so the caller falls back to the first result.
			String desiredMatchId = HTTPUtils.getUserAttributeFromAdvanced(lookupName, HTTPUtils.getSametimeIdAttribute());
			
			if(logger.isLoggable(Level.FINE))
				logger.log(Level.FINE, "matchLookupToResults: Advanced server lookup returned {0}", desiredMatchId);
			
			if (desiredMatchId != null) {
				// compare against each returned contact
				for (int i=0; i<contactInfos.length; i++) {
					PersonInternal p = PeopleUtil.getPerson(
							contactInfos[i].getId(),
							contactInfos[i].getCommunityId(),
							false, true);
					if (p != null) {
						// Contact ids are compared without regard to case. The first match wins.
						if (desiredMatchId.equalsIgnoreCase(p.getContactId())) {
							foundPerson = p;
							if(logger.isLoggable(Level.FINE))
								logger.log(Level.FINE, "matchLookupToResults: found user {0}", foundPerson);
							break;
						}
					}
				}												
			}
		}
		
		if(logger.isLoggable(Level.INFO))
			logger.log(Level.INFO, "Exiting matchLookupToResults({0})", foundPerson);
		
		return foundPerson;
	}
	
	

}
