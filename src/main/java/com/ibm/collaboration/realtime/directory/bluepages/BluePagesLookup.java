/*
 * Resolves people and groups for a realtime session: person lookups run as LDAP contact searches
 * inherited from LdapLookup, while group searches and membership go through the cwa2 object
 * supplied by BluePagesService. Results go out as events rather than return values: lookup and
 * lookupUser notify the inherited listeners with LookupEvents, and queryGroupContent notifies the
 * GroupLookupListeners registered here with a GroupContentLookupEvent. Group calls lock the shared
 * cwa2 instance and flag both service connections as searching, and every return clears the flags
 * and starts the service cleanup job. Attribute processing rewrites directory entries into display
 * names, merged phone numbers and cached addresses, and the filter builder turns typed names into
 * LDAP filters with escaped values.
 */
package com.ibm.collaboration.realtime.directory.bluepages;

import com.ibm.collaboration.realtime.RtcSession;
import com.ibm.collaboration.realtime.contacts.search.ContactInfo;
import com.ibm.collaboration.realtime.contacts.search.GroupContentLookup;
import com.ibm.collaboration.realtime.contacts.search.GroupContentLookupEvent;
import com.ibm.collaboration.realtime.contacts.search.GroupInfo;
import com.ibm.collaboration.realtime.contacts.search.GroupLookupListener;
import com.ibm.collaboration.realtime.contacts.search.LookupEvent;
import com.ibm.collaboration.realtime.directory.bluepages.strings.LogMessages;
import com.ibm.collaboration.realtime.directory.bluepages.util.SearchAssist;
import com.ibm.collaboration.realtime.directory.ldap.LdapConnection;
import com.ibm.collaboration.realtime.directory.ldap.LdapContactInfo;
import com.ibm.collaboration.realtime.directory.ldap.LdapLookup;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.icu.util.ULocale;
import com.ibm.swat.password.ReturnCode;
import com.ibm.swat.password.cwa2;
import com.ibm.swat.password.cwaapi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.directory.Attribute;

import org.eclipse.osgi.util.NLS;

/**
 * <p>
 * Lookup handler for people and groups, built on top of the generic
 * {@link LdapLookup} class. People are searched in the LDAP directory, groups
 * and their content are queried through the cwa2 group API.
 * </p>
 * 
 * @see LdapLookup
 */
public class BluePagesLookup extends LdapLookup implements GroupContentLookup {
	/** The lookup listeners that have registered to hear about updates. */
	protected ArrayList groupLookupListeners = new ArrayList(); // <GroupLookupListener>

	/** Currently this is only used for the active community */
	protected RtcSession rtcSession;

	/** The logger associated with this class. */
	private static final Logger logger = Logger.getLogger(BluePagesLookup.class
			.getPackage().getName());

	/** Users who may see all groups matching a group search. */
	private static String[] superusers = {
			"admin.one@corp.example", "admin.two@corp.example" };

	/** Reference to the service providing the cwa2 and connection objects. */
	private BluePagesService service;

	/** Indicates that a user lookup with more than one match is not resolved. */
	private boolean onlyUnique;

	/**
	 * Shared by all instances: maps a work location value to the address string built by
	 * getBusinessAddress. Entries are added only in processAttribute and the shown code never
	 * removes them.
	 */
	private static final HashMap locationCache = new HashMap();

	/**
	 * Group size limit for member resolution. getMembers overwrites this static with the plugin
	 * setting on every call, so the initializer only holds until the first member query; a group
	 * whose member count reaches it, e.g. 120 members against a limit of 120, is not expanded.
	 */
	public static int searchLimit = 120;
	/**
	 * Retry count, one attempt per second, for each cwa2 group query and the member contact
	 * search; getMembers reloads it from the plugin before use, and the new value is seen by every
	 * instance.
	 */
	public static int groupQueryRetries = 20;

	/**
	 * Creates a new lookup handler, of the supplied type.
	 * 
	 * @param isGroupSearch
	 *            If true, this instance is enabled for group lookups.
	 * @param onlyUnique
	 *            If true, a user lookup with more than one match is reported
	 *            as not resolved
	 * @param rtcSession
	 *            The rtcSession object to be used for reference by the instance
	 * @param ldapConnection
	 *            The connection from which to derive configuration settings
	 */
	protected BluePagesLookup(boolean isGroupSearch, boolean onlyUnique,
			RtcSession rtcSession, LdapConnection ldapConnection) {

		// The service is left null here, so getGroups and getMembers on an instance built this way
		// always return null without querying.
		super(ldapConnection, isGroupSearch);
		this.rtcSession = rtcSession;
		this.onlyUnique = onlyUnique;
	}

	/**
	 * Creates a new lookup handler, of the supplied type.
	 * 
	 * @param isGroupSearch
	 *            If true, this instance is enabled for group lookups.
	 * @param rtcSession
	 *            The rtcSession object to be used for reference by the instance
	 * @param ldapConnection
	 *            The connection from which to derive configuration settings
	 */
	protected BluePagesLookup(boolean isGroupSearch, RtcSession rtcSession,
			LdapConnection ldapConnection, BluePagesService service) {

		// onlyUnique stays false, so a user lookup with several matches is reported with all of
		// them.
		super(ldapConnection, isGroupSearch);
		this.rtcSession = rtcSession;
		this.service = service;
	}

	/**
	 * Creates a new lookup handler, of the supplied type.
	 * 
	 * @param rtcSession
	 *            The rtcSession object to be used for reference by the instance
	 * @param ldapConnection
	 *            The connection from which to derive configuration settings
	 */
	protected BluePagesLookup(RtcSession rtcSession,
			LdapConnection ldapConnection) {
		// Neither a service nor onlyUnique is set, so group queries return null and multiple user
		// matches are all reported.
		super(ldapConnection);
		this.rtcSession = rtcSession;
	}

	/**
	 * Creates a new lookup handler, of the supplied type.
	 * 
	 * @param rtcSession
	 *            The rtcSession object to be used for reference by the instance
	 * @param ldapConnection
	 *            The connection from which to derive configuration settings
	 */
	protected BluePagesLookup(RtcSession rtcSession,
			LdapConnection ldapConnection, BluePagesService service) {
		// Unlike the two-argument form, this one keeps the service, so group queries can run;
		// onlyUnique stays false.
		super(ldapConnection);
		this.service = service;
		this.rtcSession = rtcSession;
	}

	/**
	 * Escapes the characters that carry meaning in an LDAP filter value as a backslash plus two
	 * hex digits, so typed text can't change the filter structure; e.g. a*(b becomes a\2a\28b.
	 * Null passes through unchanged.
	 */
	private static String escapeFilterValue(String value) {
		if (value == null)
			return null;
		StringBuffer buf = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char ch = value.charAt(i);
			switch (ch) {
			case '\\': buf.append("\\5c"); break;
			case '*': buf.append("\\2a"); break;
			case '(': buf.append("\\28"); break;
			case ')': buf.append("\\29"); break;
			case '\0': buf.append("\\00"); break;
			default: buf.append(ch);
			}
		}
		return buf.toString();
	}

	/**
	 * Exact, case-sensitive comparison of the id with each superusers entry; a null id makes
	 * compareTo throw NullPointerException.
	 */
	private static boolean isSuperuser(String userid) {
		for (int i = 0; i < superusers.length; i++) {
			if (superusers[i].compareTo(userid) == 0)
				return true;
		}
		return false;
	}

	/**
	 * Main entry point for the various scanning methods.
	 * 
	 * @see com.ibm.collaboration.realtime.contacts.search.DirectoryLookup#lookup(java.lang.String)
	 */
	public void lookup(String name) {
		// isGroupSearch comes from the superclass constructor; group instances search by group
		// name prefix instead of by person.
		if (!this.isGroupSearch) {
			lookupUser(name);
		} else {
			lookupGroup(name);
		}
	}

	/**
	 * Lookup a list of names.
	 * 
	 * @see com.ibm.collaboration.realtime.contacts.search.DirectoryLookup#lookup(java.lang.String[])
	 */
	public void lookup(String[] names) {
		if (!this.isGroupSearch) {
			lookupUsers(names);
		} else {
			// Should never get here!
			throw new IllegalStateException("Not yet implemented.");
		}
	}

	/**
	 * Lookup a single name.
	 * 
	 * @param name
	 *            The name to look for.
	 */
	public void lookupUser(String name) {
		// The mapping's default attribute set decides which fields each found contact carries.
		String[] attributes = getConnection().getMapping()
				.getDefaultAttributes();
		ContactInfo[] results = searchContact(name, attributes);
		// -- No match, or several matches while only unique ones count
		if (results == null || results.length == 0
				|| onlyUnique && results.length > 1) {
			// Only the searched name is sent back on this path; with onlyUnique set, e.g. two
			// matches for a common surname are reported here just like zero matches.
			notifyListeners(new LookupEvent(this, 2, new String[] { name }));
		} else {
			// Listeners get the searched name together with the full result array.
			notifyListeners(new LookupEvent(this, 1, name, results, null));
		}
	}

	/**
	 * Lookup a set of names, one at a time.
	 * 
	 * @param names
	 *            The names to look for.
	 */
	protected void lookupUsers(String[] names) {
		// Each name produces its own event through lookupUser; an empty array produces no event at
		// all.
		for (int i = 0; i < names.length; i++) {
			lookupUser(names[i]);
		}
		return;
	}

	/**
	 * Lookup the groups whose name starts with the given value.
	 * 
	 * @param name
	 *            The value to look for.
	 */
	public void lookupGroup(String name) {
		// getGroups returns null when the service is missing, nothing matches or a query fails, so
		// listeners receive a null group array in all of these cases rather than a separate
		// failure event.
		GroupInfo[] groups = getGroups(name);
		notifyListeners(new LookupEvent(this, 1, name, null, groups));
		return;
	}

	/**
	 * Overridden interface method
	 * 
	 * @see com.ibm.collaboration.realtime.contacts.search.GroupContentLookup#queryGroupContent(java.lang.String)
	 */
	public void queryGroupContent(String group) {
		// getMembers can sleep through several retry loops, so this call blocks the caller's
		// thread until the single event is sent.
		GroupInfo gi = getMembers(group);
		// -- Handle the result, which is null on error
		notifyListeners(new GroupContentLookupEvent(this, 2, gi));
		return;
	}

	/**
	 * Registers a lookup listener.
	 * 
	 * @param listener
	 *            The GroupLookupListener to be notified when results are
	 *            available.
	 */
	public void addGroupLookupListener(GroupLookupListener listener) {
		// -- Clone the list, add new listener
		ArrayList listeners = (ArrayList) groupLookupListeners.clone();
		// Copy-on-write: the new list replaces the field in one assignment, so a dispatch already
		// running keeps its own snapshot. Duplicates aren't checked, so a listener added twice
		// hears each event twice.
		listeners.add(listener);
		groupLookupListeners = listeners;
	}

	/**
	 * Deregisters a lookup listener.
	 * 
	 * @param listener
	 *            The GroupLookupListener to no longer be notified when results
	 *            are available.
	 */
	public void removeGroupLookupListener(GroupLookupListener listener) {
		// -- Clone the list, remove the listener
		ArrayList listeners = (ArrayList) groupLookupListeners.clone();
		// ArrayList.remove drops only the first equal entry; removing a listener that was never
		// added leaves the list as it was.
		listeners.remove(listener);
		groupLookupListeners = listeners;
	}

	/**
	 * Notification dispatcher.
	 * 
	 * @param event
	 *            The event that occurred.
	 */
	protected void notifyListeners(GroupContentLookupEvent event) {
		// Iterating a snapshot lets listeners add or remove themselves during dispatch without
		// disturbing this loop.
		Iterator iterator = ((ArrayList) groupLookupListeners.clone())
				.iterator();
		while (iterator.hasNext()) {
			GroupLookupListener listener = (GroupLookupListener) iterator
					.next();

			// Each listener is isolated: a Throwable from one is logged at INFO and the remaining
			// listeners still run.
			try {
				listener.handleGroupContentLookupEvent(event);
			} catch (Throwable t) {
				String errorMsg = NLS.bind(
						LogMessages.BluePagesLookup_1,
						new Object[] { listener.getClass().getName(),
								event.getClass().getName() });

				logger.log(Level.INFO, errorMsg, t);
			}
		}
		return;
	}

	//null is returned in other cases
	public GroupInfo[] getGroups(String name_arg) {
		// Instances built without a service can't reach cwa2, so they always report no groups.
		if (this.service == null)
			return null;
		// The cwa2 calls below run with the plugin's class loader as the thread context loader.
		Thread.currentThread().setContextClassLoader(
				BluePagesPlugin.class.getClassLoader());

		cwa2 cwa = this.service.getCwa2();
		// Locking the shared cwa2 object serializes this method with getMembers and any other code
		// that locks the same object.
		synchronized (cwa) {
			// Both connections are marked busy before querying; each exit below clears the flags
			// and starts the cleanup job.
			service.getLdapConnection().setSearching(true);
			service.getBluegroupsConnection().setSearching(true);
			try {
				if (cwa.init() == cwaapi.SUCCESS) {
					Vector vectorGroups = null;
					// The trailing * in the filters below turns the escaped text into a cn prefix
					// match, e.g. dev matches dev-team and devops.
					String groupFilterValue = escapeFilterValue(name_arg);
					// Superusers see every group whose cn starts with the text; everyone else is
					// limited by the access filter below.
					if(isSuperuser(rtcSession.getSelf().getKey().getId()))
						vectorGroups = cwa.mapAllGroupsByFilter("(cn="+ groupFilterValue +"*)", new String[]{"cn","owner","description"});
					else {
						// The caller's id is looked up as a mail value to get a directory DN,
						// which the access filter compares with each group's admin and owner
						// values.
						String owner = cwa.getDNByFilter("(mail="+escapeFilterValue(rtcSession.getSelf().getKey().getId())+")");
						String ownerFilterValue = escapeFilterValue(owner);
						// A group qualifies when it is visible to everyone or the caller is listed
						// as its admin or owner.
						vectorGroups = cwa.mapAllGroupsByFilter("(&(cn="+ groupFilterValue +"*)(|(viewaccess=everyone)(admin="+ownerFilterValue+")(owner="+ownerFilterValue+ ")))", new String[]{"cn","owner","description"});
						// When the caller belongs to the group named by the raw search text, the
						// unrestricted prefix results are merged into the restricted ones.
						if(cwa.inAGroup(cwa.getEmailFromDN(owner), name_arg) == cwaapi.SUCCESS) {
							//user present in the group.
							Vector vectorGroups1 = cwa.mapAllGroupsByFilter("(cn="+ groupFilterValue +"*)", new String[]{"cn","owner","description"});
							if(vectorGroups != null && vectorGroups1 != null) {
								for(int i=0; i< vectorGroups1.size(); i++) {
									HashMap group = (HashMap)vectorGroups1.elementAt(i);
									// Vector.contains compares the attribute maps with equals, so
									// a group already in the restricted list isn't added a second
									// time.
									if(!vectorGroups.contains(group)) {
										vectorGroups.add(group);
									}
								}
							}
						}
					}
					Vector groups = vectorGroups;
					if (groups != null && groups.size() > 0) {
						// A group map without a cn leaves a null slot at that index of the
						// returned array.
						GroupInfo[] result = new GroupInfo[groups.size()];
						for (int i = 0; i < result.length; i++) {
							HashMap ldapGroup = (HashMap) groups.elementAt(i);
							String grpname = (String) ldapGroup.get("cn");
							if(grpname != null) {
								BlueGroupInfo binfo = new BlueGroupInfo(grpname);
								binfo.setDisplayName(grpname);
								//might be null when not set in group.
								binfo.setDescription((String) ldapGroup.get("description"));
								binfo.setOwnerDN((String) ldapGroup.get("owner"));
								result[i] = binfo;
							}
						}
						// This early return repeats the common cleanup below: clearing the flags
						// and starting the cleanup job.
						groups.clear();
						groups = null;
						service.getLdapConnection().setSearching(false);
						service.getBluegroupsConnection().setSearching(false);
						service.startCleanupJob();
						return result;
					}
				}
			} catch (Exception e) {
                // Any failing cwa2 call is logged only at FINE and ends in the null return below.
                final Level fine = Level.FINE;
                if (logger.isLoggable(fine)) {
					logger.log(fine, e.getMessage(), e);
				}
			}
			service.getLdapConnection().setSearching(false);
			service.getBluegroupsConnection().setSearching(false);
			service.startCleanupJob();
			// Reached when init fails, no group matches, or an exception was caught.
			return null;

		}
	}

	/**
	 * Probes the given cwa2 with two cheap calls and returns the same object if both pass. On any
	 * Throwable it takes a cwa2 from the service, initializes it and returns that; if init fails
	 * it throws, which makes getMembers give up through its outer catch.
	 */
	private cwa2 verifyCwa(cwa2 cwa, String handle, String method)
			throws Exception {
		try {
			//Try invoking simple cwa methods to check if the connection is alive.
			cwa.getDNByFilter("(mail=probe.account@corp.example)");
			cwa.getRestrictions(handle,null);
			return cwa;
		} catch (Throwable th) {
            final Level fine = Level.FINE;
            if (logger.isLoggable(fine)) {
				String errMsg = NLS.bind(
						LogMessages.BluePagesLookup_17,
						new Object[] { method, handle, th.toString() });
				logger.log(fine, errMsg);
			}
			cwa2 newCwa = this.service.getCwa2();
			if (newCwa.init() == cwaapi.SUCCESS) {
                if (logger.isLoggable(fine)) {
					logger.fine(LogMessages.BluePagesLookup_18);
				} 
				return newCwa;
			} else {
				logger.info(LogMessages.BluePagesLookup_19);
				throw new Exception(LogMessages.BluePagesLookup_20);
			}

		}

	}

	//null is returned in other cases
	public GroupInfo getMembers(String name_arg) {
		// Returns the named group with resolved people and nested group names, or null when there
		// is no service, the group isn't found, it has at least searchLimit members, listMembers
		// never succeeds, or a step throws.
		if (this.service == null)
			return null;
		Thread.currentThread().setContextClassLoader(
				BluePagesPlugin.class.getClassLoader());
		Vector memberList = null;
		cwa2 cwa = this.service.getCwa2();
		synchronized (cwa) {
			service.getLdapConnection().setSearching(true);
			service.getBluegroupsConnection().setSearching(true);
			try {
				
				// The group must exist under exactly this cn; unlike getGroups there is no
				// trailing wildcard.
				if (cwa.init() == cwaapi.SUCCESS) {
					String groupFilterValue = escapeFilterValue(name_arg);
					Vector groups = cwa.mapAllGroupsByFilter("(cn=" + groupFilterValue + ")", new String[]{"cn"});
					int mapCount = 0;
					groupQueryRetries = BluePagesPlugin.getDefault().getGroupQueryRetries();
					// Up to groupQueryRetries extra attempts, one second apart, with the
					// connection checked each time; e.g. with 20 retries an unknown group costs
					// about 20 seconds before null is returned.
					while (groups.size() < 1 && mapCount < groupQueryRetries) {
						groups.clear();
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {

						}
						// The local cwa is replaced when verifyCwa renews the connection, so later
						// calls use the renewed object.
						cwa = verifyCwa(cwa, name_arg, "mapAllGroupsByFilter");
						groups = cwa.mapAllGroupsByFilter("(cn=" + groupFilterValue
								+ ")", new String[]{"cn"});
						mapCount++;
                        if (logger.isLoggable(Level.FINE)) {
							logger.log(Level.FINE, NLS.bind(
									LogMessages.BluePagesLookup_2,
									new Object[] {mapCount, name_arg }));
						}   
					}
                    if (logger.isLoggable(Level.FINE)) {
						logger.log(
								Level.FINE,
								NLS.bind(
										LogMessages.BluePagesLookup_3,
										new Object[] {name_arg ,
												groups.size() }));
					}
					if (groups.size() > 0) {
						memberList = new Vector();

						Vector memberOfList = new Vector();

						// The plugin's group size setting gates both the member count check and
						// the member list size check below.
						searchLimit = BluePagesPlugin.getDefault()
								.getGroupSizeLimitation();
                        if (logger.isLoggable(Level.FINE)) {
							logger.log(Level.FINE, NLS.bind(
									LogMessages.BluePagesLookup_4,
									new Object[] { searchLimit }));
						}
						int memberCount = cwa.getGroupMemberCount(name_arg);
                        if (logger.isLoggable(Level.FINE)) {
							logger.log(
									Level.FINE,
									NLS.bind(
											LogMessages.BluePagesLookup_5,
											new Object[] { memberCount ,
													name_arg }));
						}
						// Groups at or over the limit aren't expanded; control falls through to
						// the null return, so listeners can't tell a large group from a failure.
						if (memberCount >= searchLimit) {
                            if (logger.isLoggable(Level.FINE)) {
								logger.log(Level.FINE,
										LogMessages.BluePagesLookup_13);
							}
						} else {
							// -- Fetch the nested groups, retrying with a renewed connection on failure
							cwa2 workspaceCwa =verifyCwa(cwa, name_arg, "listGroups");
							ReturnCode status  = workspaceCwa.listGroups(name_arg, 0, memberOfList);
							int maxCount1 = 0;
							while(status != cwaapi.SUCCESS && maxCount1 < groupQueryRetries){
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
								}
								// Clearing before each retry keeps partial results of failed
								// attempts out of the nested group list.
								memberOfList.clear();
								workspaceCwa =verifyCwa(workspaceCwa, name_arg, "listGroups");
								status = workspaceCwa.listGroups(name_arg, 0, memberOfList);
								maxCount1++;
								if(logger.isLoggable(Level.FINE)){
	                                logger.log(Level.FINE, NLS.bind(
	                                		LogMessages.BluePagesLookup_6,
	                                    new Object[] { maxCount1 , name_arg }));
	                            }
							}
							if(logger.isLoggable(Level.FINE)){
                                logger.log(Level.FINE, NLS.bind(
                                    		LogMessages.BluePagesLookup_7,
                                    new Object[] { name_arg , status.getCode(), memberOfList.size() }));
                            }
							
							// if listMembers fails to perform due to invalid connection or unknown/other error
							// then an attempt to renew the connection is performed
							workspaceCwa =verifyCwa(workspaceCwa, name_arg, "listMembers");
							// Each member row is a String[]; element 1 of every row is read as the
							// member's mail address further down.
							status  = workspaceCwa.listMembers(name_arg, 0, memberList, new String[] {workspaceCwa.userAuthIDAttrib});
							// maxCount counts both kinds of retry below, so an empty successful
							// list is retried at most 10 times while a failing status can take up
							// to groupQueryRetries attempts.
							int maxCount = 0;
						
							// Also retry when the member list is empty although the group has members
							while((status != cwaapi.SUCCESS && maxCount < groupQueryRetries) 
									|| (status == cwaapi.SUCCESS && (memberCount > 0) && memberList.size() == 0
											&& maxCount < 10)){
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
								}
								// Clearing before each retry keeps rows from earlier attempts out
								// of the list.
								memberList.clear();
								workspaceCwa =verifyCwa(workspaceCwa, name_arg, "listMembers");
								status = workspaceCwa.listMembers(name_arg, 0, memberList, new String[] {workspaceCwa.userAuthIDAttrib});
								maxCount++;
								if(logger.isLoggable(Level.FINE)){
	                                logger.log(Level.FINE, NLS.bind(
	                                	LogMessages.BluePagesLookup_8,
	                                    new Object[] { maxCount , name_arg }));
	                            }
							}
							if(logger.isLoggable(Level.FINE)){
                                logger.log(Level.FINE, NLS.bind(
                                		LogMessages.BluePagesLookup_9,
                                    new Object[] { name_arg , status.getCode(), memberList.size() }));
                            }
							
                            // Any other final status skips building the result and ends in the
                            // null return.
                            if (status == cwaapi.SUCCESS) {
                            	// --- Remove the shotgun groups from the nested group list
                            	memberOfList.remove("shotgun_publish");
                            	memberOfList.remove("shotgun_subscribe");
                            	
	                            BlueGroupInfo bginfo = new BlueGroupInfo(name_arg);
								bginfo.setDisplayName(name_arg);
	                            // memberList was created above and is never null here; an empty
	                            // list yields a group with only its subgroups.
	                            if(memberList != null && memberList.size() > 0){
	                            	
		                            /* Verify we're below the threshold */
		                            
	                            	boolean verifyThresh = false;
	                            	
	                            	// If the list is larger than searchLimit, e.g. 130 rows
	                            	// against a limit of 120, no people are added but the group
	                            	// and its subgroups are still returned.
	                            	if(memberList.size() <= searchLimit){
	                            		verifyThresh = true;
	                            	}
		                            
									if(verifyThresh){
										
										String[] emailAddresses = new String[memberList.size()];

										for(int i=0; i<memberList.size(); i++){
											// A row with fewer than two elements throws here,
											// outside the inner try, and the whole call returns
											// null.
											emailAddresses[i] = ((String[])memberList.get(i))[1];
										}
											
										// One filter covers all members, restricted to the person
										// object class; e.g. addresses a and b give an AND of the
										// class test with (|(mail=a)(mail=b)).
										String query = "(&(objectClass=ibmPerson)(|";
										
										for (int i = 0; i < emailAddresses.length; i++) {
											query += "(mail=" + escapeFilterValue(emailAddresses[i]) + ")";
										}
										query += "))";
										
										ContactInfo[] peoples = null;
										try {
											peoples = searchContact(query,
													new String[] {
															getConnection().getMapping().MAIL_ADDRESS,
															getConnection().getMapping().NAME }, false);
										
											int searchCount = 0;
											int peopleSize = 0;
											
											if (peoples != null){
												peopleSize = peoples.length;
											}
											
											// Retried while no array comes back or its length
											// differs from the address count, e.g. 3 addresses and
											// 2 people found; after groupQueryRetries attempts the
											// last result is used as it is.
											while ((peoples == null  || (peopleSize != emailAddresses.length)) && searchCount < groupQueryRetries) {
                                                try {
													Thread.sleep(1000);
												} catch (InterruptedException e) {
												}
												peoples = searchContact(
														query,
														new String[] {
																getConnection().getMapping().MAIL_ADDRESS,
																getConnection().getMapping().NAME }, false);
                                                
												if (peoples != null) {
													peopleSize = peoples.length;
												} else
													peopleSize = 0;
												searchCount++;
												if(logger.isLoggable(Level.FINE)){
		                                            logger.log(Level.FINE, NLS.bind(
		                                            	LogMessages.BluePagesLookup_10,
		                                                new Object[] { 
		                                            		searchCount , name_arg }));
                                                }
											}
											
											if(logger.isLoggable(Level.FINE)){
	                                            if(peoples != null){
													logger.log(Level.FINE, NLS.bind(
															LogMessages.BluePagesLookup_11,
			                                                new Object[] { 
			                                            		name_arg , peoples.length }));
	                                            } else {
													logger.log(Level.FINE, NLS.bind(
															LogMessages.BluePagesLookup_12,
	                                                new Object[] { 
	                                            		name_arg  }));
	                                            }
                                            }
											
											// If peoples is still null the loop throws, the catch
											// below rethrows it and getMembers returns null.
											for (int i = 0; i < peoples.length; i++) {
												//Get the PCS Person
												Person name = PeopleUtil.findPerson(peoples[i].getId(), CommunityUtil.getCommunityByRtcSession(rtcSession).getId());
												//Set the displayname from PCS if present
												if(name!=null){
													// The person's display name replaces the directory
													// one only when it is set and differs from the
													// person id.
													if (name.getDisplayName() != null && name.getDisplayName().compareTo(name.getId()) != 0)
														peoples[i].setDisplayName(name.getDisplayName());
												}												
												bginfo.addMember(peoples[i]);
											}
										} catch (Exception e) {
											// After a successful search, a failure while adding
											// people is swallowed and the members already added
											// stay in the group.
											if (peoples == null)
												throw e;
										}
                            			
									}
	                            }
	                            
								//check for nested groups.
								if (memberOfList != null	&& memberOfList.size() > 0) {
									// Each nested group becomes a subgroup carrying only its name
									// as id and display name; no members are fetched for it here.
									String[] nests = (String[]) memberOfList
											.toArray(new String[memberOfList
													.size()]);
									if (nests != null){
										for (int i = 0; i < nests.length; i++) {
			
											BlueGroupInfo gi = new BlueGroupInfo(nests[i]);
											gi.setDisplayName(nests[i]);
											bginfo.addSubgroup(gi);
										}
									}
								}
								memberList.clear();
								memberList = null;
								memberOfList.clear();
								memberOfList = null;
								groups.clear();
								groups = null;
								service.getLdapConnection().setSearching(false);
								service.getBluegroupsConnection().setSearching(false);
								service.startCleanupJob();
								return bginfo;
							}
						}//membercount check
					}//number of groups check
				}
			} catch (Exception e) {
                // Also catches the exception verifyCwa throws when a renewed connection can't be
                // initialized.
                final Level fine = Level.FINE;
                if (logger.isLoggable(fine)) {
					logger.log(fine, e.getMessage(), e);
					logger.fine(LogMessages.BluePagesLookup_14+ e.toString());
				}
			}//exception
			
			service.getLdapConnection().setSearching(false);
			service.getBluegroupsConnection().setSearching(false);
			service.startCleanupJob();
			return null;
		}
	}

	/**
	 * Adds the address for the work location, merges the phone numbers and
	 * converts the name into a display name.
	 */
	@Override
	protected void processAttribute(LdapContactInfo lci, Attribute a, Hashtable attributes) {
		// Runs the inherited handling first, then adjusts the attributes table for work location,
		// telephone, tieline and name attributes.
		try {
		super.processAttribute(lci, a, attributes);
		
		//the address fields - query the high-level "worklocation" if present
		if (a.getID().toLowerCase().compareTo("worklocation") == 0) {

			// -- Lookup work location-based data
			String location = (String) a.get();
			// An empty location is skipped and no address is added.
			if (location.length() > 0) {

				// -- Do a high-level search for location data
				if (locationCache.containsKey(location)) {
					// A cached address is reused, so each distinct location needs at most one
					// successful detailed lookup; a null result isn't cached and is tried again
					// next time.
					attributes.put("Address", locationCache.get(location));
				} else {
					try {
						if (logger.isLoggable(Level.FINE))
							logger
									.log(Level.FINE,
											LogMessages.BluePagesLookup_15
													+ location);
						Hashtable resultSet = doDetailedLookup(location, false);
						if (resultSet != null) {
							// The location entry's address fields become one multi-line string,
							// which is both cached and stored as the contact's address.
							String addressString = getBusinessAddress(resultSet);
							locationCache.put(location, addressString);
							attributes.put("Address", addressString);
							if (logger.isLoggable(Level.FINE))
								logger.log(Level.FINE, NLS.bind(
										LogMessages.BluePagesLookup_16,
										location, resultSet.toString()));
						}
					} catch (Exception e) {
						if (logger.isLoggable(Level.WARNING)) {
							logger.log(Level.WARNING, e.getMessage(), e);
						}
					}//try/catch
				}//if cached or not
			}
			//test on worklocation
		}//if
		//multi-part phone field -> telephonenumber
		else if (a.getID().toLowerCase().compareTo("telephonenumber") == 0) {
			// tieline is only there if it was stored before this attribute; the merged value
			// always puts it first, e.g. tieline T1 and number P1 give T1 / P1 whichever arrives
			// last.
			StringBuffer aggregatedTelephoneNumber = new StringBuffer();
			String categorizedWorkNumber = (String) attributes
					.get("tieline");
			if (categorizedWorkNumber != null) {
				aggregatedTelephoneNumber.append(categorizedWorkNumber);
				aggregatedTelephoneNumber.append(" / ");
				aggregatedTelephoneNumber.append(a.get());
				attributes
						.put("telephonenumber",
								aggregatedTelephoneNumber.toString());
			}
		} else if (a.getID().toLowerCase().compareTo("tieline") == 0) {
			// Mirror of the branch above for when the tieline arrives after the telephone number;
			// if the other value isn't stored yet, nothing is merged.
			String mainPhoneNumber = (String) attributes.get("telephonenumber");
			if (mainPhoneNumber != null) {
				StringBuffer aggregatedTelephoneNumber = new StringBuffer();
				aggregatedTelephoneNumber.append(a.get());
				aggregatedTelephoneNumber.append(" / ");
				aggregatedTelephoneNumber.append(mainPhoneNumber);
				attributes.put("telephonenumber",
						aggregatedTelephoneNumber.toString());
			}

		} else if (a.getID().compareTo(getConnection().getMapping().NAME) == 0) {

			// The directory name is read as last names, a comma, then given names; e.g. Last,
			// First becomes First Last.
			String delim = ",";

			try {
				String as[] = ((String) a.get()).split(delim);
				if (as != null) {
					// Without a comma as[1] doesn't exist; the exception reaches the outer catch,
					// which keeps the raw value as name and display name.
					String middle = as[1].trim();

					try {
						// A parenthesised part replaces the given name only when it equals the
						// text before it, ignoring case; e.g. Chris (CHRIS) becomes CHRIS, while
						// Robert (Bob) stays as it is.
						if ((middle.indexOf("(") > -1)
								&& (middle.indexOf(")") > -1)) {
							String temp0 = middle.substring(middle
									.indexOf("(") + 1, middle.indexOf(")"));
							if (temp0.toLowerCase(Locale.getDefault()).trim()
									.compareTo(
											middle.substring(
													0,
													middle.indexOf("(") - 1)
													.toLowerCase(
															Locale
																	.getDefault())
													.trim()) == 0)
								middle = temp0;
						}
					} catch (Throwable th0) {
						//eat
					}

					//check to see if the last name contains a *
					String last = "";

					try {
						// A part starting at a blank followed by * is split off and appended last
						// through fixCase; e.g. Last, First *Tag becomes First Last *Tag.
						int lastBlank = middle.indexOf(" *");
						if (lastBlank > -1) {
							last = middle.substring(lastBlank + 1);
							middle = middle.substring(0, lastBlank);
						}
					} catch (Throwable th) {
						//eat
					}

					StringBuffer buf = new StringBuffer();
					buf.append(middle);
					buf.append(" ");
					String firsts[] = as[0].trim().split(" ");
					for (int i = 0; i < firsts.length; i++) {
						if ((firsts[i].charAt(0) != 'I')
								&& (firsts[i].charAt(0) != 'V'))
							buf.append(firsts[i]).append(" ");
						else if ("I".compareTo(firsts[i]) == 0)
							buf.append(firsts[i]);
						else if ("II".compareTo(firsts[i]) == 0)
							buf.append(firsts[i]);
						else if ("III".compareTo(firsts[i]) == 0)
							buf.append(firsts[i]);
						else if ("IV".compareTo(firsts[i]) == 0)
							buf.append(firsts[i]);
						else if ("V".compareTo(firsts[i]) == 0)
							buf.append(firsts[i]);
						else
							buf.append(firsts[i]).append(" ");
					}
					buf.append(fixCase(last));
					String displayName = buf.toString().trim();
					buf = null;
					// The converted value is set as the contact's name and stored under both the
					// raw attribute id and its mapped constant.
					lci.setDisplayName(displayName);
					lci.setName(displayName);
					attributes.put(a.getID(), displayName);
					attributes.put(getConnection().getMapping().getDirInfoConstant(a.getID()), displayName);
				}//name is valid
			} catch (Throwable ignore) {
				// Fallback for any failure in the conversion: the unconverted directory value is
				// used.
				lci.setDisplayName((String) a.get());
				lci.setName((String) a.get());
			}
		}//convert the cn to display name if possible
		}catch(Exception e) {}
	}


	//Address
	public String getBusinessAddress(Hashtable sorctInfo) {
		// Builds up to four lines: address1, address2, a city line with state and postal code, and
		// the country. E.g. l=AUSTIN, st=TX, postalcode=78701, c=US gives Austin, TX 78701
		// followed by the country name; a null table returns null.
		if (sorctInfo != null) {
			String address1 = (String) sorctInfo.get("address1");
			String address2 = (String) sorctInfo.get("address2");

			String city = (String) sorctInfo.get("l");
			String state = (String) sorctInfo.get("st");
			String postal = (String) sorctInfo.get("postalcode");
			String countryCode = (String) sorctInfo.get("c");
			StringBuffer baddress = new StringBuffer();
			if (address1 != null)
				baddress.append(fixCase(address1));
			if (address2 != null && address2.length() > 0) {
				if (baddress.length() > 0)
					baddress.append("\n");
				baddress.append(fixCase(address2));
			}
			// Without a city the state starts the line; the postal code appears only next to a
			// city or a state.
			if (city != null && city.length() > 0) {
				if (baddress.length() > 0)
					baddress.append("\n");
				baddress.append(fixCase(city));
				if (state != null && state.length() > 0) {
					baddress.append(", ");
					baddress.append(state);
					if (postal != null) {
						baddress.append(" ");
						baddress.append(postal);
					}
				} else if (postal != null) {
					baddress.append(" ");
					baddress.append(postal);
				}
			} else if (state != null && state.length() > 0) {
				if (baddress.length() > 0)
					baddress.append("\n");
				baddress.append(state);
				if (postal != null) {
					baddress.append(" ");
					baddress.append(postal);
				}
			}
			// Only two-letter codes become a country name, taken from ICU in the default locale's
			// language; if that name is empty the raw code is used.
			if (countryCode != null && countryCode.length() == 2) {
				if (baddress.length() > 0)
					baddress.append("\n");
				String country = null;

				ULocale l = new ULocale(ULocale.getDefault()
						.getLanguage(), countryCode);
				country = l.getDisplayCountry();

				if (country != null && country.length() > 0) {
					baddress.append(country);
				} else
					baddress.append(countryCode);
				country = null;
				l = null;
			}
			return baddress.toString();
		}
		return null;
	}

	/**
	 * Logs fixCase applied to a sample upper-case name at INFO, as a manual check of the case
	 * conversion.
	 */
	public static void main(String[] args) {
        final Level info = Level.INFO;
        if (logger.isLoggable(info)) {
			logger.log(info, fixCase("JANE Q. SAMPLE"));
		}
	}

	/**
	 * Keeps the first letter of each run of letters and lowercases the rest; any non-letter ends a
	 * run. E.g. SAN JOSE-NORTH becomes San Jose-North, while a lower-case word stays lower-case.
	 */
	private static String fixCase(String in) {
		char c[] = in.toCharArray();
		StringBuffer buf = new StringBuffer();
		boolean space = false;
		for (int i = 0; i < c.length; i++) {
			if (Character.isLetter(c[i])) {
				if (space)
					buf.append(Character.toLowerCase(c[i]));
				else
					buf.append(c[i]);
				space = true;
			} else {
				space = false;
				buf.append(c[i]);

			}

		}
		return buf.toString();
	}

	/**
	 * Builds the user search filter from the typed text by delegating to getSearchNameFilter.
	 */
	public String getSearchUserFilter(String query) {
		query.split(" ");
		return getSearchNameFilter(query);
	}

	/**
	 * Splits the typed name on single spaces and picks a template: one token is a surname prefix,
	 * two tokens match in either order, and three or more take a given name, an optional initial
	 * and the rest as surname. Mail conditions are then added and the whole is wrapped in one OR.
	 */
	private String getSearchNameFilter(String userOrGroupName) {
		// A null name yields an empty string, not a filter.
		if (userOrGroupName == null) {
			return "";
		}

		String[] tokens = userOrGroupName.split(" ");

		String firstName = null;
		String middleInitial = null;
		String lastName = null;

		int start = 0;

		StringBuffer filter = new StringBuffer();

		if (tokens.length > 1) {
			firstName = tokens[0];
			start = 1;
		} else if (tokens.length == 1) {
			lastName = tokens[0];
		}

		// E.g. alex q. morgan gives first alex, initial q, last morgan; alex de la cruz has no
		// initial, so the last name is de la cruz.
		if (tokens.length > 2) {
			if (tokens[1].length() == 1) {
				middleInitial = tokens[1];
				start = 2;
			} else if ((tokens[1].length() == 2) && (tokens[1].charAt(1) == '.')) {
				middleInitial = tokens[1].substring(0, 1);
				start = 2;
			}

			if (tokens.length >= 3) {
				StringBuffer lastHalf = new StringBuffer();

				for (int i = start; i < tokens.length; i++) {
					lastHalf.append(tokens[i]);
					if (i < tokens.length-1) {
						lastHalf.append(" ");
					}
				}

				lastName = lastHalf.toString();
			}
		} else if (tokens.length == 2) {
			lastName = tokens[1];
		}

		// Look for a template first
		String filterTemplate = null;

		// -- Here we support filter templates
		if ((firstName != null) && (lastName != null) && (middleInitial == null)) {
			// -- First last
			filterTemplate = "(|(&(givenname={0}*)(sn={1}*))(&(givenname={1}*)(sn={0}*))(sn={0} {1}*))";
		} else if ((firstName != null) && (lastName != null) && (middleInitial != null)) {
			// -- First middle-initial last
			filterTemplate = "(|(&(givenname={0}*)(middleinitial={2})(sn={1}*))" + "" +
			"(&(givenname={1}*)(middleinitial={2})(sn={0}*)))";
		} else if ((firstName == null) && (middleInitial == null) && (lastName != null)) {
			// A single token constrains only the surname; the first-name slot stays unused.
			filterTemplate = "(sn={1}*)";
		}

		// Placeholders {0}, {1} and {2} are first name, last name and initial, each escaped first;
		// for two tokens a and b the template also accepts surname a with given name b, or a
		// surname starting with a b.
		if (filterTemplate != null) {
			filter.append(NLS.bind(filterTemplate, new String[] { escapeFilterValue(firstName),
					escapeFilterValue(lastName), escapeFilterValue(middleInitial) }));
		}
		// The whole typed text, not the split tokens, is also matched against the notes mail and
		// mail attributes through the inherited appendFilterCondition.
		appendFilterCondition(filter, getConnection().getMapping().NOTES_MAIL_ADDRESS,
				SearchAssist.getNotesString(userOrGroupName, this.onlyUnique));
		appendFilterCondition(filter, getConnection().getMapping().MAIL_ADDRESS,
				userOrGroupName);
		// Wrapping everything in one OR means any single condition is enough for an entry to
		// match.
		filter.insert(0, "(|");
		filter.append(")");

		return filter.toString();
	}

}
