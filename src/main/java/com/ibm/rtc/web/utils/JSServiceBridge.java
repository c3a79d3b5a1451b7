/*
 * Static bridge methods that forward persistent-chat folder and file events to a delegate, resolve
 * contact ids on background jobs before acting on the SWT UI thread, set the user's status on the
 * selected community, and push awareness changes back to per-window callbacks through reflection.
 * Methods that use the delegate do nothing, or return false, until setPersistentChat has stored
 * one. The windowCallbacks map and windowListeners list read here are shared with the superclass,
 * which also handles unregistering.
 */
package com.ibm.rtc.web.utils;

import com.ibm.collaboration.realtime.addpartnerwizard.AddPartnerToGroupDialog;
import com.ibm.collaboration.realtime.im.community.CommunityInternal;
import com.ibm.collaboration.realtime.im.community.CommunityServiceInternal;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.people.PeopleService;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class JSServiceBridge extends JSServiceBridgeUtils {
	
	/**
	 * Delegate for persistent-chat operations, shared by every caller. Passing null to
	 * setPersistentChat turns all forwarding methods back into no-ops.
	 */
	private static JSServiceBridgePersistentChat persChatSvc = null;
	
	public JSServiceBridge() {
		super();
	}

	public static void setPersistentChat(JSServiceBridgePersistentChat svc) {
		persChatSvc = svc;
	}
	public static void chatAddedToServerFolder(String chatRoomId, String groupFolderId) {
		if(persChatSvc != null) {
			persChatSvc.chatAddedToServerFolder(chatRoomId, groupFolderId);
		}
	}
	
	public static void chatRemovedFromServerFolder(String chatRoomId) { 
		if(persChatSvc != null) {
			persChatSvc.chatRemovedFromServerFolder(chatRoomId);
		}
	}
	
	public static void folderAddedToServerFolder(String groupFolderName, String filePath, String groupFolderId){
		if(persChatSvc != null) {
			persChatSvc.folderAddedToServerFolder(groupFolderName, filePath, groupFolderId);
		}
	}
	public static void folderRemovedFromServerFolder(String groupFolderName) {
		if(persChatSvc != null) {
			persChatSvc.folderRemovedFromServerFolder(groupFolderName);
		}
	}
	
	public static void downloadFile(String groupFolderId, String fileId, String fileName) {
		if(persChatSvc != null) {
			persChatSvc.downloadFile(groupFolderId, fileId, fileName);
		}
	}
	
	/**
	 * A null callback removes the window's entry; otherwise it replaces any callback already
	 * stored under the same uid.
	 */
	public static void registerWindowCallback(String windowUid, Object winCallback)
	{
	    if (winCallback==null)
		windowCallbacks.remove(windowUid);
	    else
		windowCallbacks.put(windowUid, winCallback);
	}

	/**
	 * An unknown uid does nothing. Decoding happens later on the UI thread; if it fails, the
	 * warning is logged and the callback is still invoked, with mStr not set by this code.
	 */
	public static void callWindowCallback(String windowUid, final String parm)
	{
		final Object callback = windowCallbacks.get(windowUid);
		if (callback != null)
		{
			Display.getDefault().asyncExec(new Runnable() {
				public void run()
				{
					GenericParms obj = new GenericParms();
					try {
						obj.mStr = URLDecoder.decode(parm, "UTF-8");
					} catch (Exception e) {
						if (logger.isLoggable(Level.WARNING))
							logger.log(Level.WARNING,e.getMessage(), e);
					}
					handleCallback(callback, obj);
				}
			});
		}
	}

	/**
	 * Resolution of the id runs in a system job so the caller returns at once, and the dialog is
	 * opened through asyncExec because SWT widgets must be created on the UI thread. An id that
	 * does not resolve, or any exception in the job, ends the job quietly.
	 */
	public static void AddToContacts(final String contactId)
	{
		Job j = new Job("resolve add contacts id") {
			protected IStatus run(IProgressMonitor monitor) {
				try 
				{
					final CommunityInternal community = getCommunity();
					final Person person = (Person) UserNameResolver.getLiveName(contactId, community);
					if (person == null) return Status.OK_STATUS;
					Display.getDefault().asyncExec(new Runnable() {
						public void run() 
						{
							try {
								
								PeopleService peopleService = (PeopleService) ServiceHub.getService(PeopleService.SERVICE_TYPE);
								// Look up the person in the community
								if (community != null) {
									// The resolved person is looked up again by contact id within
									// the chosen community, and that instance is the one given to
									// the dialog.
									Person person2 = peopleService.getPerson(person.getContactId(), community.getId(), false);
									 Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
									 AddPartnerToGroupDialog dialog = new AddPartnerToGroupDialog(shell, person2);
								     dialog.open();
								}
							}
							catch(Exception e) 
							{
								if (logger.isLoggable(Level.WARNING))
									logger.log(Level.WARNING,e.getMessage(), e);
							}
						}
					});
				}
				catch(Exception e) 
				{
					
				}
			
				return Status.OK_STATUS;
			}
		};
		j.setSystem(true);
		j.schedule();
	}

	/**
	 * Always returns true, including for a null id or a later failure, because the chat is created
	 * afterwards by the scheduled job.
	 */
	public static boolean startChat(final String contactId)
	{
		if (logger.isLoggable(Level.FINE))
			logger.log(Level.FINE, "startChat begin");

		if (contactId != null)
		{
			Job j = new Job("resolve start chat id") {
				protected IStatus run(IProgressMonitor monitor) {
					try 
					{
						final CommunityInternal community = getCommunity();
						final Person person = (Person) UserNameResolver.getLiveName(contactId, community);
						if (person == null) return Status.OK_STATUS;
						Display.getDefault().asyncExec(new Runnable() {
							public void run() 
							{
								try {
									PeopleService peopleService = (PeopleService) ServiceHub.getService(PeopleService.SERVICE_TYPE);
									// Without a community or a people service no conversation is
									// started and nothing is logged.
									if(community == null || peopleService == null){
										return;
									}
									      peopleService.createConversation(person);
								}
								catch(Throwable e) 
								{
									if (logger.isLoggable(Level.WARNING))
										logger.log(Level.WARNING,e.getMessage(), e);
								}
							}
						});
					}
					catch(Throwable e) 
					{
						if (logger.isLoggable(Level.WARNING))
							logger.log(Level.WARNING,e.getMessage(), e);
					}
					return Status.OK_STATUS;
				}
			};
			j.setSystem(true);
			j.schedule();
		}

		return true;
	}
	/**
	 * Uses the first community matching mHostCommunityName. If the lookup returns null or an empty
	 * array, it falls back to the default community, which may itself be null, so callers check
	 * the result.
	 */
	public static CommunityInternal getCommunity() {
		CommunityServiceInternal communityMgr = CommunityUtil.getCommunityMgr();
		CommunityInternal[] communities = communityMgr.getCommunitiesByHost(mHostCommunityName);
		CommunityInternal community = null;
		if(communities != null && communities.length > 0)
			community = communities[0];
		if (community == null) {
			community = communityMgr.getDefaultCommunityInternal();
		}
		return community;
	}
	
	/**
	 * When no community is available the status change is dropped silently.
	 */
	public static void setStatus(String statusType)
	{
		CommunityInternal community = getCommunity();
		if(community != null){
			community.setStatus(statusType);
		}
	}
	
	public static void setStatusText(String statusType, String statusText) 
	{
		CommunityInternal community = getCommunity();
		if(community != null){
			community.setStatus(statusType, statusText);
		}
	}
	/**
	 * Returns false when no delegate has been set.
	 */
	public static boolean openChat(String groupId, String groupName) {
		if(persChatSvc != null) {
			return persChatSvc.openChat(groupId, groupName);
		} else {
			return false;
		}
	}
	
	/**
	 * Looks up a public handleEvent(Object) method on the callback and invokes it. Any failure,
	 * such as a missing method or an exception thrown by the callback, is swallowed, so a bad
	 * callback is simply ignored.
	 */
	static void handleCallback(Object callback, Object param) {
		try {
			Method m = callback.getClass().getMethod("handleEvent", new Class[] { Object.class });
			m.invoke(callback, param);
		}
		catch(Exception ex) {
		}
	}

	@SuppressWarnings("unused")
	public static void registerNamesForAwareness(final String windowUid, final Object statusCallback, final Object statustextCallback, final String communityId, final String[] names)
	{
		if (logger.isLoggable(Level.FINE))
			logger.log(Level.FINE, "registerNamesForAwareness begin for "+windowUid);
		
        if( names == null )
        	return;

		Job j = new Job("register awareness") {
			protected IStatus run(IProgressMonitor monitor) { 
	    		if( communityId == null )
	    		{
	    			CommunityInternal community = getCommunity();
	    			if( community != null )
	    				community.getId();
	    		}

				try {
						RegisteredPersonListener listener = new RegisteredPersonListener();
						listener.mWindowUid = windowUid;
						windowListeners.add(listener);
						listener.mListener = new PropertyChangeListener()
						{
							public void propertyChange(final PropertyChangeEvent event) 
							{
								// Only status and statusText changes are forwarded; other property
								// changes are ignored.
								if( event.getPropertyName().equals("status") || event.getPropertyName().equals("statusText") )
									Display.getDefault().asyncExec(new Runnable() {
										public void run()
										{
											if (!(event.getSource() instanceof Person))
												return;
											final Person pr = (Person) event.getSource();
											
											String name = "";
											// Scans registrations from newest to oldest and stops
											// at the first one for this window, even if the person
											// is not in it. For example, if a window registered
											// twice, only the later registration's names are
											// consulted.
											for( int rw = windowListeners.size()-1; rw >= 0; rw-- )
											{
												RegisteredPersonListener rpl2 = (RegisteredPersonListener) windowListeners.get(rw);
												
												if (windowUid.equals(rpl2.mWindowUid))
												{
													if( rpl2.mPersons != null )
														for( int i = 0; i < rpl2.mPersons.length; i++ )
														{
															if( rpl2.mPersons[i].getContactId().equals(pr.getContactId()) )
															{
																// mNames holds the name for each entry of mPersons
																// at the same index.
																name = rpl2.mNames[i];
																break;
															}
														}
													break;
												}
											}
											
											// An empty name means the person was not found in this
											// window's registration, or its arrays were not yet
											// filled, so no callback is made.
											if( name.equals("") ) return;
											
											PropertyContainer propContainer = new PropertyContainer( pr.getCommunityId(), event.getPropertyName(), String.valueOf(event.getOldValue()), String.valueOf(event.getNewValue()), name );
									        // Status changes go to statusCallback, and every other
									        // forwarded change, which can only be statusText, goes
									        // to statustextCallback.
									        if( event.getPropertyName().equals("status") )
									        	handleCallback(statusCallback, propContainer);
									        else
									        	handleCallback(statustextCallback, propContainer);
										}
										});
							}};
						List<Person> lst = new ArrayList<Person>();
						List<String> nameLst = new ArrayList<String>();
						// Each name is resolved against the current community. Names that do not
						// resolve are skipped completely, so they get neither a listener nor an
						// initial callback.
						for( int i = 0; i < names.length; i++ )
						{
							final String name = names[i];
							final Person person = (Person)UserNameResolver.getLiveName(name, getCommunity());
							if( person != null )
							{
					        	lst.add(person);
					        	nameLst.add(name);
								// The listener is attached before mPersons is assigned after the
								// loop. An event arriving in between finds mPersons null and is
								// dropped.
								person.addPropertyChangeListener(listener.mListener);
								Display.getDefault().asyncExec(new Runnable() {
									public void run()
									{
							        	// Initial callbacks use "0" and "" as old values so the
							        	// page receives each person's current state without
							        	// waiting for a change.
							        	PropertyContainer propContainer = new PropertyContainer( person.getCommunityId(), "status", "0", String.valueOf(person.getStatus()), name );
							        	handleCallback(statusCallback, propContainer);
							        	propContainer = new PropertyContainer( person.getCommunityId(), "statusText", "", person.getStatusMessage(), name );
							        	handleCallback(statustextCallback, propContainer);
									}
									});
							}
						}
						// For names {a, b, c} where b does not resolve, mPersons holds the persons
						// for a and c and mNames holds {a, c}.
						listener.mPersons = lst.toArray(new Person[lst.size()]);
						// mNames keeps only the names that resolved, so its indexes match mPersons.
						listener.mNames = nameLst.toArray(new String[nameLst.size()]);

				}
				catch (Exception e) {
					if (logger.isLoggable(Level.FINE))
						logger.log(Level.FINE, "registerNamesForAwareness exception", e);
					if (logger.isLoggable(Level.WARNING))
						logger.log(Level.WARNING, e.getMessage(), e);					
				}
				return Status.OK_STATUS;
			}
		};
		j.setSystem(true);
		// The job starts one second after scheduling, not immediately.
		j.schedule(1000);		
		
		if (logger.isLoggable(Level.FINE))
			logger.log(Level.FINE, "registerNamesForAwareness end");
	}
	public static void LaunchShellBrowser(String winUid, String theUrl, String title, int width, int height)
	{
		// Any URL starting with "http", including "https", is used as given. Anything else is
		// treated as relative and prefixed with the advanced server base URL, so "/page" becomes
		// the base URL followed by "/page".
		if (theUrl.startsWith("http"))
		{
		}
		else
		{
			theUrl = HTTPUtils.getAdvancedServerBaseUrl()+theUrl;
		}

		JSServiceBridgeUtils.LaunchShellBrowser(winUid, theUrl, title, width, height, JSServiceBridge.class);
	}

	public static void closeXULRunnerWindow( String windowUid )
	{
		JSServiceBridgeUtils.closeXULRunnerWindow(windowUid);
	}

	public static void unregisterNamesForAwareness( String windowUid )
	{
		JSServiceBridgeUtils.unregisterNamesForAwareness(windowUid);
	}
	/**
	 * Follows the same pattern as startChat: the id is resolved in a system job, and the email
	 * action runs on the UI thread. An unresolved id or any exception in the job ends it without
	 * logging.
	 */
	public static void sendEmail(final String contactId)
	{
		Job j = new Job("resolve email id") {
			protected IStatus run(IProgressMonitor monitor) {
				try {
					final Person person = (Person) UserNameResolver.getLiveName(contactId, getCommunity());
					if(person == null) return Status.OK_STATUS;
					Display.getDefault().asyncExec(new Runnable() {
						public void run() {
						      // The action receives only the resolved contact id, not the raw id
						      // passed in.
						      SingleSendEmailAction sSEA = new SingleSendEmailAction();
						      sSEA.strId = person.getContactId();
						      sSEA.run();
						}
					});
				} catch (Exception e) {
					
				}
   
			  return Status.OK_STATUS;
			}
		};
		j.setSystem(true);
		j.schedule();
	}
}
