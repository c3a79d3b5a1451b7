package com.ibm.collaboration.realtime.webapi.util;

import com.ibm.collaboration.realtime.im.community.Community;
import com.ibm.collaboration.realtime.people.PeopleService;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.PersonInternal;
import com.ibm.collaboration.realtime.people.internal.livenames.LiveNameServiceUtil;
import com.ibm.collaboration.realtime.webapi.Activator;
import com.ibm.rcp.realtime.livenames.LiveName;
import com.ibm.rcp.realtime.livenames.LiveNameListener;
import com.ibm.rcp.realtime.livenames.LiveNameResolver;
import com.ibm.rcp.realtime.livenames.LiveNameService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringEscapeUtils;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class UserNameResolver {

	/**
	 * Log instance for issuing messages to the Log.
	 */
	private static final Logger logger = Logger.getLogger(UserNameResolver.class.getName());	
	
	// Milliseconds; also used whenever a caller passes a negative timeout.
	public static long RESOLVE_TIMEOUT = 10000;

	public static void setResolveTimeout(long resolveTimeout) {
		RESOLVE_TIMEOUT = resolveTimeout;
	}
	
	public static int TYPE_ID = 1;
	public static int TYPE_DISPLAY_NAME = 2;
	
	// Do not attempt to resolve names that fail
	private static final Vector failedNames = new Vector();

	private static LiveNameResolver liveNameResolver = null;

	public static String resolveUserNameToId(String userName) {	
		return resolveUserInfo(userName, TYPE_ID);
	}

	// The community argument is ignored; resolution is the same as the overload without it.
	public static String resolveUserNameToDisplayName(String userName, Community community) {	
		return resolveUserInfo(userName, TYPE_DISPLAY_NAME);
	}
	
	public static String resolveUserNameToId(String userName, Community community) {	
		return resolveUserInfo(userName, TYPE_ID);
	}

	public static String resolveUserNameToDisplayName(String userName) {	
		return resolveUserInfo(userName, TYPE_DISPLAY_NAME);
	}	

	/**
	 * Obtain the <code>LiveNameResolver</code> instance used to resolve live names for Common Connection Framework enabled extension points.
	 * 
	 * @return a <code>LiveNameResolver</code> instance.
	 * @see com.ibm.rcp.realtime.livenames.LiveNameResolver
	 */
	private static LiveNameResolver getLiveNameResolver() {
		LiveNameService liveNameService = LiveNameServiceUtil.getLiveNameService();
		return liveNameService.getLiveNameResolver();
	}	
	
	/**
	 * Gets <code>LiveName</code> representations for a given array of lookup names including email addresses, user ids, or short names.
	 * 
	 * @param lookupNames the lookup names.
	 * @param lookupRequestId When not <code>null</code>, this String is used as a key for the <code>Person.getData()</code> call to retrieve the exact "lookupName"
	 * string that contributed to the retrieval of a <code>Person</code> instance.  In this case the lookup name string is stored against the <code>lookupRequestId</code> key.
	 * This is useful for clients which have originally constructed the "lookupNames" array using a mapping relationship such as lookupName-to-alternate contact id.<br>
	 * <code>null</code> if a call to <code>Person.getData()</code> is not required. 
	 * @return a <code>LiveName</code> array or <code>null</code> if no lookup names were given.
	 * @see com.ibm.rcp.realtime.livenames.LiveName
	 */
	public static LiveName[] getLiveNames(String[] lookupNames, String lookupRequestId, boolean wait) {
		return getLiveNames(lookupNames, lookupRequestId, wait, RESOLVE_TIMEOUT);
	}

	// Returns cached names plus, when wait is true and resolution finished in time, the newly
	// resolved ones; on timeout only the cached part comes back. With wait false, only cached
	// names are returned and resolution continues in the background. Null or empty input gives
	// null, not an empty array.
	public static LiveName[] getLiveNames(String[] lookupNames, String lookupRequestId, boolean wait, long timeout) {
		if (lookupNames == null || lookupNames.length == 0) {
			return null;
		}
		final ArrayList namesToLookup = new ArrayList(lookupNames.length);
		final ArrayList resolvedLiveNames = new ArrayList(lookupNames.length);

		LiveNameService liveNameService = LiveNameServiceUtil.getLiveNameService();
		// First of all, check to see if any LiveName representations being sought are already cached
		for (int i=0; i<lookupNames.length; i++) {
			// Lookup, cache and failed-name keys all use the unescaped form, so "&amp;" and "&"
			// hit the same entry.
			String unescapedLookupName = StringEscapeUtils.unescapeHtml(lookupNames[i]);
			LiveName resolvedLiveName = liveNameService.getResolvedLiveName(unescapedLookupName);
			if (resolvedLiveName != null) {
				if (resolvedLiveName instanceof PersonInternal && lookupRequestId != null) {
					PersonInternal person = (PersonInternal)resolvedLiveName;
					person.setData(lookupRequestId, unescapedLookupName);
				}
				resolvedLiveNames.add(resolvedLiveName);
			} else if (!failedNames.contains(unescapedLookupName)) {
				namesToLookup.add(unescapedLookupName);
			} else {
				if (logger.isLoggable(Level.FINEST)) {
					logger.finest( "Excluding failed name from bulk lookup [" + unescapedLookupName + "]");
				}
			}
		}
		// If there are still some names left to resolve then continue
		if (namesToLookup.size() > 0) {
			if (logger.isLoggable(Level.FINEST)) {
				logger.finest( "Bulk lookup starting for " + namesToLookup.size() + " names " + namesToLookup);
			}
			// Holds the resolved live names that will be set for this array of lookup objects
			final ValueHolder valueHolderAndMutex;
			if (wait) {
				// Value holder and mutex for waiting on the result.
				// This must always be non-null for LiveNameResolver APIs when wait==true
				valueHolderAndMutex = new ValueHolder();
				valueHolderAndMutex.lookupRequestId = lookupRequestId;
			} else {
				valueHolderAndMutex = null;
			}
			LiveNameResolver liveNameResolver = getLiveNameResolver();
			// The listener is registered before resolve so a callback fired during resolve is not
			// lost.
			LiveNameListener listener = new BulkNameListener(namesToLookup,valueHolderAndMutex,liveNameResolver);
			liveNameResolver.addLiveNameListener(listener);
			liveNameResolver.resolve((String[])namesToLookup.toArray(new String[namesToLookup.size()]));
			if (wait) {
				//  wait for resolution
				try {
					// If the listener already finished before we got here, its notify has passed,
					// so waiting would only run out the timeout.
					if (valueHolderAndMutex.liveNames == null) {
						synchronized(valueHolderAndMutex) {
							if (timeout < 0) {
								timeout = RESOLVE_TIMEOUT;
							}
							// A single wait: a notify, a timeout or a spurious wakeup all end it,
							// and liveNames is checked again below.
							if (!valueHolderAndMutex.done)
								valueHolderAndMutex.wait(timeout);
							if (valueHolderAndMutex.liveNames == null) {
								if (logger.isLoggable(Level.FINE)) {
									logger.fine("resolveUserInfo: Timed out waiting to resolve LiveNames for " + Arrays.toString(lookupNames));
								}
							} else {
								// Pause so that the status of the resolved names can arrive
								try {
									// The pause length comes from the plugin preference
									// getStatusPauseMulti and is slept while still holding the
									// holder's lock.
									Thread.sleep(Activator.getDefault().getPluginPreferences().getLong("getStatusPauseMulti"));
								} catch (InterruptedException ie) {
									if (logger.isLoggable(Level.FINE)) {
										logger.fine("InterruptedException while doing status pause for multiple lookup names");
									}
								}
								resolvedLiveNames.addAll(valueHolderAndMutex.liveNames);
							}
						}
					} else {
						resolvedLiveNames.addAll(valueHolderAndMutex.liveNames);
					}
				} catch (InterruptedException ie) {
					if (logger.isLoggable(Level.FINE)) {
						logger.fine("resolveUserInfo: Failed to retrieve LiveNames for " + Arrays.toString(lookupNames));
					}
				}
				// Removed here as well because on timeout the listener never reached
				// cleanAndUnlock.
				liveNameResolver.removeLiveNameListener(listener);
			}			
		}
		return (LiveName[])resolvedLiveNames.toArray(new LiveName[resolvedLiveNames.size()]);
	}

	/**
	 * Gets a <code>LiveName</code> representation for a given name, using a variety of possible lookup types such as for email address, user id, or short name.
	 * 
	 * @param userName the name to resolve as a <code>LiveName</code> object.
	 * @param lookup specifies whether the current <code>Thread</code> should wait for the underlying lookup to complete before the method returns or not.  If
	 * the lookup takes a long time, then the caching of results can help here so that future calls return a non-null value.
	 * @return a <code>LiveName</code> or <code>null</code> if a <code>LiveName</code> representation could not be obtained for the given name.
	 * @see com.ibm.rcp.realtime.livenames.LiveName
	 */
	public static LiveName getLiveName(String userName, boolean lookup) {
		return getLiveName(userName, lookup, RESOLVE_TIMEOUT);
	}
	
	// Returns null for null input, known-failed names, no wait with an unresolved name, timeout or
	// interruption.
	public static LiveName getLiveName(String userName, boolean lookup, long timeout) {
		
		// Null check
		if (userName == null) {
			return null;
		}
		String unescapedUserName = StringEscapeUtils.unescapeHtml(userName);
		// Check to see if this is a name that we have already tried to resolve and failed
		if (failedNames.contains(unescapedUserName)) {
			if (logger.isLoggable(Level.FINEST)) {
				logger.finest("Skipping failed name [" + unescapedUserName +"]");
			}
			return null;
		} else {
			// Check to see if this person is already known
			LiveName liveName = LiveNameServiceUtil.getLiveNameService().getResolvedLiveName(unescapedUserName);
			if (liveName != null) {
				PeopleService peopleService = PeopleUtil.getPeopleService();
				try {
					// NoSuchMethodError is swallowed so the call still returns the cached name
					// where refreshWatch is unavailable at runtime.
					peopleService.refreshWatch((Person) liveName);
				} catch (NoSuchMethodError nsme) {
				// noop
				}
				return liveName;
			} else {
				// Otherwise the name being sought is not already known to us
				if (logger.isLoggable(Level.FINEST)) {
					logger.finest("Single name lookup starting for name [" + unescapedUserName + "]");
				}
				// Holder for the resolved LiveName object, also provides a mutex for thread wait and notification
				final ValueHolder valueHolderAndMutex;
				if (lookup) {
					// This must always be non-null for LiveNameResolver APIs when wait==true
					valueHolderAndMutex = new ValueHolder();
				} else {
					valueHolderAndMutex = null;
				}
				final LiveNameResolver liveNameResolver = getLiveNameResolver();
				final SingleNameListener liveNameListener = new SingleNameListener(valueHolderAndMutex, liveNameResolver);
				liveNameResolver.addLiveNameListener(liveNameListener);
				liveNameResolver.resolve(unescapedUserName);
				if (lookup) {
					//  wait for resolution
					try {
						// A result has already come back
						if (valueHolderAndMutex.liveName != null) {
							// Resolution already completed during resolve, so the listener has
							// already removed itself.
							return valueHolderAndMutex.liveName;
						} else {
							// If it hasn't resolved yet then do a thread wait
							synchronized(valueHolderAndMutex) {					
								if (timeout < 0) {
									timeout = RESOLVE_TIMEOUT;
								}
								// The listener sets done under this lock before notify, so one
								// that finished after the check above is not waited for.
								if (!valueHolderAndMutex.done)
									valueHolderAndMutex.wait(timeout);
								if (valueHolderAndMutex.liveName != null) {
									// Pause so that the status of the resolved name can arrive
									try {
										Thread.sleep(Activator.getDefault().getPluginPreferences().getLong("getStatusPauseSingle"));
									} catch (InterruptedException ie) {
										if (logger.isLoggable(Level.FINE)) {
											logger.fine("InterruptedException while doing status pause for "+unescapedUserName);
										}
									}

									return valueHolderAndMutex.liveName;
								}
								if (logger.isLoggable(Level.FINE)) {
									logger.fine("resolveUserInfo: Timed out waiting to resolve LiveName for " + unescapedUserName);
								}
							}
						}
					} catch (InterruptedException ie) {
						if (logger.isLoggable(Level.FINE)) {
							logger.fine("InterruptedException: Failed to retrieve LiveName for " + unescapedUserName);
						}
					}
					liveNameResolver.removeLiveNameListener(liveNameListener);
				}
			}
		}
		
		return null;
	}

	private static String resolveUserInfo(String nameToResolve, int infoType) {
		StringBuffer typeString = new StringBuffer();
		// Always waits for resolution, up to RESOLVE_TIMEOUT.
		LiveName liveName = getLiveName(nameToResolve, true);
		if (liveName == null) {
			if (logger.isLoggable(Level.INFO)) {
				logger.info("resolveUserInfo: couldn't resolve user info for " + nameToResolve);
			}
			// Prints a stack trace to standard error on every unresolved name, in addition to the
			// log message.
			Thread.dumpStack();
			// Failure falls back to returning the input unchanged, so callers cannot tell a failed
			// lookup from one whose id or name equals the input.
			return nameToResolve;
		} else {
			setInfoType(infoType, typeString, liveName);
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("resolveUserInfo: Retrieved user info " + typeString + " for " + nameToResolve);
			}
			return typeString.toString();
		}
	}

	/**
	 * Append the requested type of information about the live name to the buffer
	 */
	private static void setInfoType(int infoType, StringBuffer typeString,
			LiveName liveName) {
		// An unknown infoType appends nothing, giving an empty string.
		if (infoType == TYPE_ID) {
			typeString.append(liveName.getContactId());
		} else if (infoType == TYPE_DISPLAY_NAME) {
			typeString.append(liveName.getDisplayName());
		}
	}
	
	/**
	 * Callback handler for resolving a single lookup name into its LiveName
	 *
	 */
	private static class SingleNameListener implements LiveNameListener {

		ValueHolder valueHolderAndMutex;
		LiveNameResolver liveNameResolver;
		
		SingleNameListener(ValueHolder valueHolderAndMutex, LiveNameResolver liveNameResolver) {
			this.valueHolderAndMutex = valueHolderAndMutex;
			this.liveNameResolver = liveNameResolver;	
		}

		public void resolveFailed(String lookupName, String reason) {
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("SingleNameListener: resolveFailed for lookupName ["+lookupName+"]");
			}
			// Records the name as given by the resolver, without unescaping.
			failedNames.add(lookupName);
			cleanAndUnlock();		
		}

		public void statusChanged(String lookupName, LiveName liveName) {
			if (valueHolderAndMutex != null) {
				valueHolderAndMutex.liveName = liveName;			
			}
			cleanAndUnlock();
		}

		private void cleanAndUnlock() {
			// Clean up
			liveNameResolver.removeLiveNameListener(this);
			// If a caller is waiting on resolution then notify the waiting threads
			if (valueHolderAndMutex != null) {
				synchronized (valueHolderAndMutex) {
					valueHolderAndMutex.done = true;
					valueHolderAndMutex.notify();
				}
			}
		}
	}
	
	/**
	 * Callback handler for resolving several lookup names into their LiveNames
	 *
	 */
	private static class BulkNameListener implements LiveNameListener {

		ArrayList namesToResolve;
		ValueHolder valueHolderAndMutex;
		LiveNameResolver liveNameResolver;
		ArrayList resolvedNames;
		
		BulkNameListener(ArrayList namesToResolve, ValueHolder valueHolderAndMutex, LiveNameResolver liveNameResolver) {
			this.namesToResolve = namesToResolve;
			this.valueHolderAndMutex = valueHolderAndMutex;
			this.liveNameResolver = liveNameResolver;
			// Only statusChanged adds to this list; names that failed are absent from the result.
			this.resolvedNames = new ArrayList(namesToResolve.size());
		}
		
		public void resolveFailed(String lookupName, String reason) {
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("BulkNameListener: resolveFailed for lookupName ["+lookupName+"]");
			}
			failedNames.add(lookupName);
			synchronized(namesToResolve) {
				// namesToResolve is the caller's list, shared with this listener and emptied as
				// callbacks arrive.
				namesToResolve.remove(lookupName);
				if (namesToResolve.size() == 0) {
					cleanAndUnlock();	
				}
			}
		}

		public void statusChanged(String lookupName, LiveName liveName) {
			if (liveName instanceof PersonInternal) {
				PersonInternal person = (PersonInternal)liveName;
				if (valueHolderAndMutex != null && valueHolderAndMutex.lookupRequestId != null) {
					person.setData(valueHolderAndMutex.lookupRequestId, lookupName);
				}
			}
			// Added outside the lock on namesToResolve, so callbacks for different names arriving
			// on different threads can touch this list at the same time.
			resolvedNames.add(liveName);
			synchronized(namesToResolve) {
				// remove from original array list
				namesToResolve.remove(lookupName);
				if (namesToResolve.size() == 0) {
					cleanAndUnlock();	
				}
			}		
		}
		
		private void cleanAndUnlock() {
			// Clean up
			liveNameResolver.removeLiveNameListener(this);

			// If a caller is waiting on resolution then notify the waiting threads
			if (valueHolderAndMutex != null) {
				// Set before notify so the woken thread sees a non-null liveNames and takes it as
				// success.
				valueHolderAndMutex.liveNames = resolvedNames;
				synchronized (valueHolderAndMutex) {
					valueHolderAndMutex.done = true;
					valueHolderAndMutex.notify();
				}
			}			
		}
	}

}
