/*
 * Keeps an in-memory tree of persistent chat folders and chats, fills it from the server, and
 * tells registered listeners about every change. After each login that is not a relogin, the XML
 * tree is fetched in a background job, parsed into mTree, and announced with a refresh event; the
 * global folder's contents may then be loaded in a second job. Each edit (add, remove, move,
 * rename) first checks login and that no other server job is running, then changes mTree, notifies
 * listeners, and sends the matching action to the server without waiting for it. The listener list
 * and the default-alert cache are static, so all instances share them, while each instance owns
 * its own mTree.
 */
package com.ibm.collaboration.realtime.persistentchat;

import com.ibm.collaboration.realtime.persistentchat.strings.LogMessages;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONArtifact;
import com.ibm.json.java.JSONObject;
import com.ibm.rtc.web.utils.HTTPRequestResponse;
import com.ibm.rtccore.connection.ResponseHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.NameValuePair;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.ui.progress.UIJob;
import org.xml.sax.SAXException;

/****************************************************************************************
 * Holds the persistent chat tree (folders and chats).
 * 
 * Listeners can be added via addListener() and then any UI can get updates of this data.
 * 
 * Fired off events:
 * 
 *  When there are updates to the data at all   persistentChatTreeUpdate()
 *  Entire refresh of the data                  persistentChatTreeDataRefresh()
 *  New activity in a chat (room)               persistentChatNewActivity()
 *  Folder renamed                              persistentChatFolderRenamed()
 * 
 * Certain actions are performed at the server and then updated locally:
 * 
 * Create/Delete/Modify folder
 * Add/Remove chat (room)
 * Move folder/chat
 * 
 *******************************************************************************************/
public class PersistentChatTree implements IPersistentChatPluginListener 
{
	/**
	 * Folder id that marks the top level: root-level items get it as their parent id, and it is
	 * sent as the parent or new folder id in server actions that target the root.
	 */
	public static final String TREE_ROOT = "userRootFolderId";
	/**
	 * Every trace goes through isLoggable checks, so log strings are only built when FINE or
	 * FINEST output is on.
	 */
	private static final Logger logger = Logger.getLogger(PersistentChatTree.class.getName());	
	// the tree data
	private List mTree = Collections.synchronizedList(new ArrayList());
	
	// listeners
	private static ListenerList mListeners = new ListenerList();
	
	// for adding default alerts
	private static boolean _defaultAlertsChecked = false;
	/**
	 * Cached result of the alert manager's default-alert query, valid only once
	 * _defaultAlertsChecked is true.
	 */
	private static boolean _anyDefaultAlerts = false;

	/**
	 * Sent through persistentChatFailure when an action is refused because JobSendToPCServer
	 * reports another job in progress.
	 */
	public static final int	ERROR_BUSY 		= 1;
	/**
	 * Sent when an action's response is missing or carries a status code other than "0".
	 */
	public static final int ERROR_OPFAILED	= 2;
	/**
	 * Sent when fetching or parsing the tree fails; the tree fetch sends it only if the caller
	 * asked for errors.
	 */
	public static final int ERROR_SVRPROB	= 3;
	
	/**
	 * Registers with the plugin so the login and logout callbacks below reach this tree; the
	 * instance stays registered, because nothing here removes it.
	 */
	public PersistentChatTree()
	{
		if ( logger.isLoggable(Level.FINE) )
			logger.fine(new StringBuilder("Persistent Chat Tree constructor ").toString());

		ExtPersistentChatPlugin.addListener(this);
	}
	
	/**
	 * A relogin keeps the tree it already has, so only a fresh login fetches it again, with error
	 * reporting off.
	 */
	public void communityLoginEvent()
	{
		if ( logger.isLoggable(Level.FINE) )
			logger.fine(new StringBuilder("ExtPersistentChatPlugin.isRelogin() is ").append(ExtPersistentChatPlugin.isRelogin()).toString());
		
		if ( !ExtPersistentChatPlugin.isRelogin() )
			getTreeDataFromServer(false);
	}
	
	/**
	 * Clears the tree without firing any event, so views keep their last state until the next
	 * refresh.
	 */
	public void communityLogoutEvent()
	{
		mTree.clear();
	}
	
	public void connecting()
	{
	}
	
	public void errorConnecting(int iConnectionError)
	{
	}
	
	//---------------------------------------------------------------------
	// Listeners
	//---------------------------------------------------------------------
	
	public static void addListener(IPersistentChatTreeListener listener)
	{
		// The list is static, so a listener added here hears events from every PersistentChatTree
		// instance.
		mListeners.add(listener);
	}

	public static void removeListener(IPersistentChatTreeListener listener)
	{
		mListeners.remove(listener);
	}
	
	/**
	 * All fire methods loop over the array returned by getListeners, so a listener can add or
	 * remove itself during dispatch. Each event is delivered on the calling thread: a job thread
	 * after a tree fetch, the UI thread after a global folder load.
	 */
	public static void fireDataRefreshEvent()
	{
		Object[] 	listeners = mListeners.getListeners();
		
		for ( int i = 0 ; i < listeners.length ; i++ )
		{
			IPersistentChatTreeListener listener = (IPersistentChatTreeListener) listeners[i];
			listener.persistentChatTreeDataRefresh();
		}
	}
	
	/**
	 * Hands listeners the freshly parsed list instead of mTree; used by an autoUpdate fetch, which
	 * leaves mTree unchanged.
	 */
	public static void fireUpdateEvent (List tree)
	{
		Object[] 	listeners = mListeners.getListeners();
		
		for ( int i = 0 ; i < listeners.length ; i++ )
		{
			IPersistentChatTreeListener listener = (IPersistentChatTreeListener) listeners[i];
			listener.persistentChatTreeUpdate(tree);
		}
	}
	
	public static void fireNewActivityEvent(PCItemChat chat, boolean bSelected)
	{
		Object[] 	listeners = mListeners.getListeners();
		
		for ( int i = 0 ; i < listeners.length ; i++ )
		{
			IPersistentChatTreeListener listener = (IPersistentChatTreeListener) listeners[i];
			listener.persistentChatNewActivity(chat, bSelected);
		}
	}
	
	/**
	 * Sent after a chat or folder has already been relinked in the local model, before the server
	 * is told.
	 */
	private static void fireMovedEvent(PCItem item)
	{
		Object[] 	listeners = mListeners.getListeners();
		
		for ( int i = 0 ; i < listeners.length ; i++ )
		{
			IPersistentChatTreeListener listener = (IPersistentChatTreeListener) listeners[i];
			listener.persistentItemMoved(item);
		}
	}
	
	private static void fireFolderRenamed(PCItemFolder folder)
	{
		Object[] 	listeners = mListeners.getListeners();
		
		for ( int i = 0 ; i < listeners.length ; i++ )
		{
			IPersistentChatTreeListener listener = (IPersistentChatTreeListener) listeners[i];
			listener.persistentChatFolderRenamed(folder);
		}
	}
	
	/**
	 * errCode is one of ERROR_BUSY, ERROR_OPFAILED or ERROR_SVRPROB.
	 */
	private static void fireError(int errCode)
	{
		Object[] 	listeners = mListeners.getListeners();
		
		for ( int i = 0 ; i < listeners.length ; i++ )
		{
			IPersistentChatTreeListener listener = (IPersistentChatTreeListener) listeners[i];
			listener.persistentChatFailure(errCode);
		}
	}
	
	//---------------------------------------------------------------------------------------
	// PERSISTENT CHAT TREE - members that manage the tree hierarchy
	//---------------------------------------------------------------------------------------
	
	//************************************************************************
	// internal findPC method - used by getPC(id)
	//************************************************************************	
	private PCItemChat findPC(PCItemFolder folder, String id)
	{
		// use mTree root if no specific folder given
		Object[] children;
		// mTree.toArray() takes a snapshot, so the walk does not hold the synchronized list's lock
		// and is not upset by concurrent edits.
		if (folder == null)
			children = mTree.toArray();
		else
			children = folder.getChildren();
			
		if (children != null) 
		{
			for (int i = 0; i < children.length; i++) 
			{
				// if we are at a Chat item, test if it is a match
				if (children[i] instanceof PCItemChat)
				{
					PCItemChat chat = (PCItemChat)children[i];
					// Ids are compared ignoring case, and the walk is depth-first in child order,
					// so the first match wins; for example, a chat "Room1" at the root is found
					// before "room1" inside a later folder.
					if (chat.getId().compareToIgnoreCase(id) == 0)
						return chat;
				}
				
				// if we are at a folder - loop through that folder recursively
				else if (children[i] instanceof PCItemFolder)
				{
					PCItemChat chat = findPC((PCItemFolder) children[i], id);
					if (chat != null)
						return chat;
				}
			}
		}
		
		return null;	// no match found
	}	
	
	//************************************************************************
	// Publicly accessible getPC method. Returns first chat in tree matching id.
	// Returns null if not found.
	//************************************************************************	
	public PCItemChat getPC(String id)
	{
		// starts at root
		return findPC(null, id);
	}
	
	//************************************************************************
	// internal findAllPCItems method - used by getAllPCItems(id)
	//************************************************************************	
	private void findAllPCItems(ArrayList foundList, PCItemFolder folder, String id)
	{
		// use mTree root if no specific folder given
		Object[] children;
		// Same walk as findPC, but it keeps going after a match, collecting every chat whose id
		// matches ignoring case.
		if (folder == null)
			children = mTree.toArray();
		else
			children = folder.getChildren();
			
		if (children != null) 
		{
			for (int i = 0; i < children.length; i++) 
			{
				// if we are at a Chat item, test if it is a match
				if (children[i] instanceof PCItemChat)
				{
					PCItemChat chat = (PCItemChat)children[i];
					// The same chat id can show up in more than one folder, which is why every
					// match is collected.
					if (chat.getId().compareToIgnoreCase(id) == 0)
						foundList.add(chat);
				}
				
				// if we are at a folder - loop through that folder recursively
				else if (children[i] instanceof PCItemFolder)
				{
					findAllPCItems(foundList, (PCItemFolder) children[i], id);
				}
			}
		}
	}
	
	//************************************************************************
	// Publicly accessible getAllPCItems method. Returns array of chats matching id.
	// Possibly an empty array if none found.
	//************************************************************************
	public PCItemChat[] getAllPCItems(String id)
	{
		// An id with no match gives an empty array, not null.
		ArrayList foundList = new ArrayList();
		// starts at root
		findAllPCItems(foundList, null, id);
		return (PCItemChat[])foundList.toArray(new PCItemChat[0]);
	}	
	
	//************************************************************************
	// internal findFolder method - used by getFolder()
	//************************************************************************	
	private PCItemFolder findFolder(PCItemFolder folder, String id, boolean bIsTitle)
	{
		// Two-argument form that always recurses into sub-folders.
		return findFolder(folder, id, bIsTitle, true);
	}
	
	private PCItemFolder findFolder(PCItemFolder folder, String id, boolean bIsTitle, boolean recursive)
	{
		// use mTree root if no specific folder given
		Object[] children;
		// Unlike the chat lookups, folder ids and titles are compared with case-sensitive equals.
		if (folder == null)
			children = mTree.toArray();
		else
			children = folder.getChildren();
			
		if (children != null) 
		{
			for (int i = 0; i < children.length; i++) 
			{
				if (children[i] instanceof PCItemFolder)
				{
					PCItemFolder foundFolder = null;
					PCItemFolder testFolder = (PCItemFolder)children[i];
					
					if (bIsTitle)
					{
						// In title mode the search returns the first folder whose display title
						// matches exactly, even if other folders share that title.
						if (testFolder.getTitle().equals(id))
							foundFolder = testFolder;
					}
					else
					{
						if (testFolder.getId().equals(id))
							foundFolder = testFolder;
					}
					
					// A folder is checked against the id before its children, so a parent that
					// matches is returned ahead of any matching descendant.
					if (foundFolder != null)
						return foundFolder;
						
					// With recursive false only the direct children of the starting folder (or of
					// the root) are examined; handleLoadFolderContents relies on this to find the
					// global root folder only at the top level.
					if (recursive)
					{
						foundFolder = findFolder((PCItemFolder) children[i], id, bIsTitle, recursive);
						if (foundFolder != null)
							return foundFolder;
					}
				}
			}
		}
		
		return null;	// no match found
	}
	
	//************************************************************************
	// Publicly accessible getFolder method. 
	//************************************************************************
	public PCItemFolder getFolder(String id, boolean bIsTitle)
	{
		// starts at root
		return findFolder(null, id, bIsTitle, true);
	}

	//************************************************************************
	// getFolder - called with starting folder. Set recursive to true if you want to
	// search all sub-folders for the first match, or to false if you want
	// to look only in the current folder for a match.
	//************************************************************************
	public PCItemFolder getFolder(PCItemFolder startingFolder, String id, boolean bIsTitle, boolean recursive)
	{
		// A null startingFolder means the root list.
		return findFolder(startingFolder, id, bIsTitle, recursive);
	}	


	//************************************************************************	
	// getRootElements - get tree root array
	//************************************************************************
	public Object[] getRootElements()
	{
		// Returns a snapshot copy, so changes to the array do not reach mTree.
		return mTree.toArray();
	}

	//************************************************************************
	// GET PARENT
	// Takes in a folder (null for starting at root) and an item and 
	// recursively search for the item in the given folder. If found,
	// it will return the parent folder (containing the item).
	//************************************************************************

	public PCItemFolder getParent(PCItemFolder folder, Object item)
	{
		// use mTree root if no specific folder given
		Object[] children;
		// The first call passes null, so an item found directly in mTree returns that null; a
		// root-level item therefore looks the same as one that is not in the tree. moveToFolder
		// counts on this null meaning the root.
		if (folder == null)
			children = mTree.toArray();
		else
			children = folder.getChildren();
			
		if (children != null) 
		{
			for (int i = 0; i < children.length; i++) 
			{
				// if we are at a matched item, return the current folder (parent of this item)
				if (children[i].equals(item))
					return folder;
				else if (children[i] instanceof PCItemFolder)
				{
					// go to next folder, search for item
					PCItemFolder foundFolder = getParent((PCItemFolder) children[i], item);
					if (foundFolder != null)
						return foundFolder;
				}
			}
		}
		
		return null;	// the item was not in the tree at this level. convention is to return null
	}
	//************************************************************************
	// internal getAllPC
	//************************************************************************
	private void getAllPC(PCItemFolder folder, ArrayList listToFill)
	{
		// use mTree root if no specific folder given
		Object[] children;
		// Flattens the tree depth-first, adding chats in the order they are met and dropping
		// folders.
		if (folder == null)
			children = mTree.toArray();
		else
			children = folder.getChildren();
			
		if (children != null) 
		{
			for (int i = 0; i < children.length; i++) 
			{
				// if we are at a Chat item, add it
				if (children[i] instanceof PCItemChat)
					listToFill.add(children[i]);
				else if (children[i] instanceof PCItemFolder)
					getAllPC((PCItemFolder) children[i], listToFill);
			}
		}
		
		return;
	}

	//************************************************************************
	// The equivalent of getRootElements() but for the List View. This returns
	// all of the PCItemChat items in the tree, no matter how deep they are contained.
	//************************************************************************
	public Object[] getListElements()
	{
		// Folders do not appear in the list view; only chats from every level are returned.
		ArrayList listToFill = new ArrayList();
		getAllPC(null, listToFill);
		return listToFill.toArray();	
	}
	
	//---------------------------------------------------------------------------
	// getTreeDataFromServer
	//---------------------------------------------------------------------------
	public void getTreeDataFromServer(boolean bFireErrorOnFailure)
	{
		// By default the fetched tree replaces mTree and fires a full refresh, not an update.
		getTreeDataFromServer(bFireErrorOnFailure, false);
	}
	
	//---------------------------------------------------------------------------
	// getTreeDataFromServer
	// 
	// Here is where we populate the root of our tree hierarchy from the server.
	//---------------------------------------------------------------------------
	
	public void getTreeDataFromServer(boolean bFireErrorOnFailure, final boolean autoUpdate)
	{		
		// When logged out the request is skipped silently, even if the caller asked for error
		// reporting.
		if ( !ExtPersistentChatPlugin.isLoggedIn() )
			return;			
		
		if ( logger.isLoggable(Level.FINE) )
			logger.fine(LogMessages.GetTreeDataFromServerEnter);
		
		// Only one JobSendToPCServer may run at a time; a fetch asked for while one is running is
		// dropped and reported as ERROR_BUSY, whatever bFireErrorOnFailure says.
		if (!JobSendToPCServer.isJobInProgress())
		{
			final JobSendToPCServer job = new JobSendToPCServer();
			// Asks for the tree as XML, which the SAX handler below parses.
			NameValuePair[] parms = {new NameValuePair("format", "xml")};
			job.setActionParms("getUserPersistentChatTree", parms, false);
			job.addJobChangeListener(new JobChangeAdapter() {
				// Counter held in the listener, so it persists across reschedules of this same
				// job.
				int retryCount = 0;
				
				public void aboutToRun(IJobChangeEvent event)
				{
					// Raised before every run, including reschedules, so the first run sees 1.
					retryCount++;
				}
				
				public void done(IJobChangeEvent event)
				{
					// A job that failed or was cancelled skips parsing and error reporting, but
					// still falls through to the global folder load below.
					if (event.getResult() == Status.OK_STATUS)
					{
						// The job may finish after logout; dropping the result keeps a stale tree
						// out of the cleared model.
						if (!ExtPersistentChatPlugin.isLoggedIn())
							return;

						HTTPRequestResponse svrRsp = job.getServerResponse();
						// Only an HTTP 200 with a response object is parsed; any other status
						// counts as a server problem.
						if (svrRsp != null && svrRsp.mStatusCodeVal == 200)
						{
							try {
								// Parse the HTTP Response content into our local tree
								PersistentChatXmlHandler handler = new PersistentChatXmlHandler();

								// An empty body is retried by rescheduling this same job after 100
								// ms; aboutToRun bumps retryCount, so at most five attempts are
								// made in all. A pass that reschedules returns at once and leaves
								// publishing the tree to the retry.
								if (job.getServerResponse().mIS.available() > 0) {
									SAXParserFactory factory = SAXParserFactory.newInstance();
									// Turns off external general and parameter entities, so the
									// parser does not load outside resources named in the
									// response.
									factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
									factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
									factory.newSAXParser().parse(job.getServerResponse().mIS, handler);
								} else {
									// the response may come back empty; retry a few times
									if (retryCount < 5) {
										if ( logger.isLoggable(Level.FINEST) )
											logger.log(Level.FINEST, new StringBuilder("PersistentChatTree: rescheduling getUserPersistentChatTree job ").append(retryCount).toString());
										job.schedule(100);
										return;
									}
								}

								// A normal fetch swaps the whole contents of mTree (clear, then
								// addAll) and fires a refresh; an autoUpdate fetch only passes the
								// parsed list to listeners.
								if (!autoUpdate) {
									mTree.clear();
									mTree.addAll(handler.getTree());
									fireDataRefreshEvent();
								} else {
									fireUpdateEvent(handler.getTree());
								}
							}
							catch (SAXException e)
							{
								// Each parse failure is logged at FINE and mapped to the same
								// ERROR_SVRPROB code; the catch blocks differ only in the log
								// message.
								if ( logger.isLoggable(Level.FINE) )
									logger.log(Level.FINE, LogMessages.PCTSAXException, e);
								
								if (bFireErrorOnFailure)
									fireError(ERROR_SVRPROB);
							}
							catch (IOException e)
							{
								if ( logger.isLoggable(Level.FINE) )
									logger.log(Level.FINE, LogMessages.PCTIOException, e);
								
								if (bFireErrorOnFailure)
									fireError(ERROR_SVRPROB);
							}
							catch (ParserConfigurationException e)
							{
								if ( logger.isLoggable(Level.FINE) )
									logger.log(Level.FINE, LogMessages.PCTParserException, e);
								
								if (bFireErrorOnFailure)
									fireError(ERROR_SVRPROB);
							}
							catch (FactoryConfigurationError e)
							{
								if ( logger.isLoggable(Level.FINE) )
									logger.log(Level.FINE, LogMessages.PCTFactoryException, e);
								
								if (bFireErrorOnFailure)
									fireError(ERROR_SVRPROB);
							}
							catch (Exception e)
							{
								if ( logger.isLoggable(Level.FINE) )
									logger.log(Level.FINE, LogMessages.PCTGenException, e);
								
								if (bFireErrorOnFailure)
									fireError(ERROR_SVRPROB);
							}
						}
						else
						{
							if (bFireErrorOnFailure)
								fireError(ERROR_SVRPROB);
						}
					}
					// Passes that rescheduled returned before reaching this, so the global folder
					// loads once per finished fetch, and only when the showGlobalFolder preference
					// is on.
					if ( ExtPersistentChatPlugin.getDefault().getPluginPreferences().getBoolean("showGlobalFolder") )
					{
						// Runs as a separate Eclipse job so the HTTP request stays off the thread
						// that finished the tree job.
						Job remoteJob = new Job("loadGlobalFolderContents")
						{
							@Override
							protected IStatus run(IProgressMonitor monitor)
							{
								try {
									// Requests the contents of the global root folder from the
									// REST endpoint, up to the page size set by resultsPerPage.
									HttpMethod getMethod = PersistentChatUtil.getMethod("GET", PersistentChatUtil.getRestUrl()+"?action=getGlobalFolderContents&type=0&sort=2&resultsPerPage=10&page=0&folderId=globalRootFolderId");
									// The response callback goes straight to
									// handleLoadFolderContents, whatever the response code.
									PersistentChatUtil.getHttpClient().execMethod(getMethod, new ResponseHandler()
									{
										public void processResponse(int responseCode, HttpMethod method)
										{
											handleLoadFolderContents(method);
										}
									});
								} catch (Throwable e) {
									// Failures are only printed; the job still reports OK and the
									// tree is left as it is.
									e.printStackTrace();
								}
								return Status.OK_STATUS;
							}
						};
						// A system job, so it does not appear in the user's progress views.
						remoteJob.setSystem(true);
						remoteJob.schedule();
					}
				}
			});
			// Scheduled, not run in place; the method returns before the tree arrives, and the
			// exit trace does not mean the fetch is done.
			job.schedule();
		}
		else
		{
			// Reported whether or not the caller asked for error events.
			fireError(ERROR_BUSY);
		}
		if ( logger.isLoggable(Level.FINE) )
			logger.fine(LogMessages.GetTreeDataFromServerExit);
	}
	
	/**
	 * Reads the body on the calling thread, then edits mTree and fires the refresh from a UIJob.
	 * Any exception while reading ends the load with no change to the tree and no event.
	 */
	protected void handleLoadFolderContents(HttpMethod method)
	{
		try {
			
			HTTPRequestResponse rr = new HTTPRequestResponse();
			rr.mIS = method.getResponseBodyAsStream();
			// The whole body is read into a string here, so the UI job does not touch the HTTP
			// stream.
			String responseBody = rr.readStreamToString(null);
			
			UIJob job = new UIJob("addToTree")
			{

				@Override
				public IStatus runInUIThread(IProgressMonitor monitor)
				{
					// A null body still fires the refresh, with the tree unchanged.
					if (responseBody != null) {
						JSONArtifact jsonArtifact = PersistentChatUtil.getAttributes(responseBody);
						
						// A fresh global root folder is appended on every load; an earlier one
						// at the root is removed first, so only one is ever held.
						PCItemFolder oldRootFolder = getFolder(null, "globalRootFolderId", false, false);
						if (oldRootFolder != null)
							mTree.remove(oldRootFolder);
						// Built with null as its parent id, unlike other root items, which carry
						// TREE_ROOT.
						PCItemFolder rootFolder = new PCItemFolder("globalRootFolderId", "Global Folder", null, "Global Folder Description");
						mTree.add(rootFolder);
						JSONArray content = null;
						// "content" is read only when the reply is a JSON object; in any other
						// case the global folder stays empty.
						if ( jsonArtifact instanceof JSONObject)
							content = (JSONArray) ((JSONObject) jsonArtifact).get("content");
						if ( content != null )
						{
							for ( Iterator it = content.iterator() ; it.hasNext() ; )
							{
								JSONObject entry = (JSONObject) it.next();
								// Each entry's id, displayName, description and creatorId become a
								// chat whose parent id is the global root folder's id.
								PCItemChat chatItem = new PCItemChat((String) entry.get("id"),(String) entry.get("displayName"),"globalRootFolderId",(String) entry.get("description"),0,0,(String) entry.get("creatorId"));
								chatItem.setModeratedChat(false);
								// addToTree offers the chat to each root-level folder in turn, and
								// the global folder just appended is one of them. When it is a
								// chat, addToTree may also create a default alert for it.
								PersistentChatTree.addToTree(mTree, chatItem );
							}
						}
					}
					fireDataRefreshEvent();
					return Status.OK_STATUS;
				}};
			// Scheduled on the UI thread so that mTree edits and listener calls for the global
			// folder happen there.
			job.schedule();
		} catch (Exception e) {
			
			
		}
		
	}
	
	//---------------------------------------------------------------------------
	// anyDefaultAlerts() - Send query only if we haven't been here before
	//---------------------------------------------------------------------------
	private static boolean anyDefaultAlerts()
	{
		// Asked once per process: the flag is static and is only ever set to true, so alerts that
		// are added or removed later do not change the cached answer.
		if ( !_defaultAlertsChecked )
		{
			_anyDefaultAlerts = ExtPersistentChatPlugin.getDefault().getAlertMgr().anyDefaultAlerts();
			_defaultAlertsChecked = true;
		}
		return _anyDefaultAlerts;
	}
	
	//---------------------------------------------------------------------------
	// addToTree
	//---------------------------------------------------------------------------
	public static void addToTree(List tree, PCItem object)
	{
		// A null item is ignored, with no change and no alert.
		if ( object == null )
			return;
		boolean added = false;
		// Each root folder's addChild gets the item in order, and the first that accepts it ends
		// the loop. If none does, the item becomes a root-level entry.
		for ( int index = 0 ; index < tree.size() ; index++ )
		{
			if ( tree.get(index) instanceof PCItemFolder )
			{
				added = ((PCItemFolder)tree.get(index)).addChild(object);
				if ( added )
					break;
			}
		}
		if ( !added )
			tree.add(object);
		
		// Only chats get default alerts, and only if default alerts exist; a chat that already has
		// an alert, or whose alert was disabled, is left alone.
		if ( object instanceof PCItemChat && anyDefaultAlerts() )
		{
			PersistentChatAlertMgr alertMgr = ExtPersistentChatPlugin.getDefault().getAlertMgr();
			PCItemChat chat = (PCItemChat)object;
			if ( alertMgr.findAlert(chat.getId()) == null 
			  && !alertMgr.isDisabledChatAlert(chat.getId()) )
			{
				// Add default alert for our new persistent chat
				alertMgr.createDefaultAlert(chat.getId());
			}
		}
	}
	
	//---------------------------------------------------------------------------
	// removeFromTree
	//---------------------------------------------------------------------------
	private static void removeFromTree(List tree, PCItem object)
	{
		// Only chats and folders can be removed; any other PCItem returns at once.
		PCItem search = object;
		String id;
		if ( search instanceof PCItemChat )
			id = ((PCItemChat)search).getId();
		else if ( search instanceof PCItemFolder )
			id = ((PCItemFolder)search).getId();
		else
			return;
		
		// Root entries are matched by id, but deeper removal is handed to each folder's
		// removeChild with the object itself, and the first folder that reports success stops the
		// search.
		for ( int index = 0 ; index < tree.size() ; index++ )
		{
			if ( tree.get(index) instanceof PCItemFolder )
			{
				if ( id.equals(((PCItemFolder)tree.get(index)).getId()) )
				{
					tree.remove(index);
					return;
				}
				else if ( ((PCItemFolder)tree.get(index)).removeChild(object) )
					return;
			}
			else
			{
				// Any root entry that is not a folder is cast to PCItemChat, so the root list is
				// expected to hold only chats and folders.
				if ( id.equals(((PCItemChat)tree.get(index)).getId()) )
				{
					tree.remove(index);
					return;
				}
			}
		}
	}
	
	//---------------------------------------------------------------------------
	// Common routines
	//---------------------------------------------------------------------------
	
	private boolean checkJobError(JobSendToPCServer job, boolean bFireErrorOnFailure)
	{
		// Returns true on failure. A missing response is a failure; a status code of "0" or null
		// is success; any other code is a failure, logged with its message.
		boolean bErrorProcessing = false;
		
		if (job.getServerResponse() == null)
		{
			bErrorProcessing = true;
			if (bFireErrorOnFailure)
				fireError(ERROR_OPFAILED);
		}
		else if (job.getServerResponse().mStatusCode != null && !"0".equals(job.getServerResponse().mStatusCode))
		{	
			bErrorProcessing = true;
			if ( logger.isLoggable(Level.FINE) )
			{
				String msg = LogMessages.PersistentChatTreeSendActionFailed + job.getServerResponse().mStatusCode + " ";
				if ( job.getServerResponse().mStatusMessage != null )
					msg += job.getServerResponse().mStatusMessage;
				logger.fine(msg);
			}
			
			if (bFireErrorOnFailure)
			{
				fireError(ERROR_OPFAILED);
			}
		}
		
		return bErrorProcessing;
	}
	
	/**
	 * Fire-and-forget: the caller has already changed the local model, and the server result is
	 * used only to raise ERROR_OPFAILED; the model is left as it is. A job that did not finish OK
	 * reports nothing.
	 */
	private void sendActionToSvrCheckOpFailure(String action, NameValuePair[] parms, boolean bPost)
	{
		final JobSendToPCServer job = new JobSendToPCServer();
		job.setActionParms(action, parms, bPost);
		job.addJobChangeListener(new JobChangeAdapter() {
			public void done(IJobChangeEvent event)
			{
				if (event.getResult() == Status.OK_STATUS)
					checkJobError(job, true);
			}
		});
		job.schedule();
	}
	
	//---------------------------------------------------------------------------
	// removeChatFromModel
	//---------------------------------------------------------------------------
	public void removeChatFromModel(PCItemChat chat)
	{
		if (chat == null)
			return;
		
		// Locks the synchronized list for the whole search and removal, so the multi-step walk in
		// removeFromTree is not mixed with other locked edits.
		synchronized(mTree)
		{
			removeFromTree(mTree, chat);
		}
		// Listeners hear of the removal even if the chat was not in the tree.
		Object[] listeners = mListeners.getListeners();
		for ( int i = 0 ; i < listeners.length ; i++ )
		{
			IPersistentChatTreeListener listener = (IPersistentChatTreeListener) listeners[i];
			listener.persistentChatRemoveChat(chat);
		}
	}
	
	//---------------------------------------------------------------------------
	// removeChat
	//---------------------------------------------------------------------------
	public void removeChat(PCItemChat chat)
	{
		if (chat == null)
			return;
		
		// Logged-out calls return silently with no error event.
		if ( !ExtPersistentChatPlugin.isLoggedIn() )
			return;
			
		if (!JobSendToPCServer.isJobInProgress())
		{
			// The local model changes first, so the view updates at once; the server call follows
			// in the background.
			removeChatFromModel(chat);
			
			// The parent id is read from the chat itself, so it must still hold the folder the
			// chat sat in.
			NameValuePair[] parms = {new NameValuePair("chatId",chat.getId()), new NameValuePair("userFolderId",chat.getParentFolderId())};
			sendActionToSvrCheckOpFailure("removePersistentChatFromUserList", parms, true);
		}
		else
		{
			fireError(ERROR_BUSY);
		}
	}
	
	//---------------------------------------------------------------------------
	// moveToFolder
	//---------------------------------------------------------------------------
	public void moveToFolder(PCItemChat chat, PCItemFolder oldFolder, PCItemFolder newFolder)
	{
		if ( !ExtPersistentChatPlugin.isLoggedIn() )
			return;
			
		if (!JobSendToPCServer.isJobInProgress())
		{
			// A non-null chat moves the chat; otherwise oldFolder is the folder being moved, and
			// newFolder is the destination in both cases, with null meaning the root.
			if (chat != null)
			{
				if (oldFolder == null) {
                    // For the chat case the caller supplies oldFolder, null meaning the chat is at
                    // the root; the parent is not looked up.
                    mTree.remove(chat);
                }
                else {
                    oldFolder.removeChild(chat);
                }

	 			
	 			// The old parent id is kept before the chat is given its new one, because the
	 			// server needs both ids.
	 			String oldFolderId = chat.getParentFolderId();
	 			if (newFolder == null) {
                    mTree.add(chat);
                    chat.setParentFolderId(TREE_ROOT);
                }
                else {

                    chat.setParentFolderId(newFolder.getId());
                    newFolder.addChild(chat);
                }

	 			fireMovedEvent(chat);
	 			
				// userChat marks the move as being within the user's own list; the new folder id
				// is TREE_ROOT when moving to the root.
				NameValuePair[] parms = {new NameValuePair("chatId",chat.getId()),new NameValuePair("oldFolderId",oldFolderId),new NameValuePair("newFolderId",chat.getParentFolderId()), new NameValuePair("userChat", "true")};
				sendActionToSvrCheckOpFailure("moveChat", parms, true);
			}
			else if (oldFolder != null)
			{
				// The folder's real parent is looked up rather than trusted; if it already sits in
				// newFolder, nothing happens. For example, moving a root-level folder to the root
				// gives null == null and returns with no event or server call.
				PCItemFolder findParentFolder = getParent(null, oldFolder);
				if ( findParentFolder == newFolder )
					return;

                if (findParentFolder == null) {
                    mTree.remove(oldFolder);
                }
                else {
                    findParentFolder.removeChild(oldFolder);
                }

				if (newFolder == null) {
                    // Root-level folders carry TREE_ROOT as their parent id so that
                    // sendEditFolderToServer can send it.
                    oldFolder.setParentFolderId(TREE_ROOT);
                    mTree.add(oldFolder);
                }
                else {

                    oldFolder.setParentFolderId(newFolder.getId());
                    newFolder.addChild(oldFolder);
                }

				fireMovedEvent(oldFolder);
				
				// Folder moves are sent as an editFolder action with the new parentFolderId, not
				// as a move action.
				sendEditFolderToServer(oldFolder, true);
			}
		}
		else
		{
			fireError(ERROR_BUSY);
		}
	}
	
	//---------------------------------------------------------------------------
	// setFolderName
	//---------------------------------------------------------------------------
	public void setFolderName(PCItemFolder folder, String title)
	{
		if (folder == null || title == null)
			return;

		if ( !ExtPersistentChatPlugin.isLoggedIn() )
			return;
			
		if (!JobSendToPCServer.isJobInProgress())
		{
			// The title changes locally before the server agrees; a server refusal only raises
			// ERROR_OPFAILED.
			folder.setTitle(title);
			
			fireFolderRenamed(folder);
			
			// Sends the whole folder record without the parent id, since only the name changed.
			sendEditFolderToServer(folder, false);
		}
		else
		{
			fireError(ERROR_BUSY);
		}
	}
	
	//---------------------------------------------------------------------------
	// sendEditFolderToServer
	//---------------------------------------------------------------------------
	private void sendEditFolderToServer(PCItemFolder folder, boolean includeParentId)
	{
		try
		{
			// Four fixed fields; a fifth slot for the parent id is made only for moves. A null
			// description is sent as an empty string.
			NameValuePair[] parms = new NameValuePair[4];
			String desc = folder.getDescription();
			if ( desc == null )
				desc = "";
			if ( includeParentId )
			{
				parms = new NameValuePair[5];
				parms[4] = new NameValuePair("parentFolderId", folder.getParentFolderId());
			}
			parms[0] = new NameValuePair("id", folder.getId());
			parms[1] = new NameValuePair("userFolder", "true");
			parms[2] = new NameValuePair("displayName", folder.getTitle());
			parms[3] = new NameValuePair("description", desc);
			sendActionToSvrCheckOpFailure("editFolder", parms, true);
		}
		catch (Exception e)
		{
		}
	}
	
	//---------------------------------------------------------------------------
	// removeFolderFromModel
	//---------------------------------------------------------------------------
	public void removeFolderFromModel(PCItemFolder folder)
	{
		if (folder == null)
			return;
		
		synchronized(mTree)
		{
			removeFromTree(mTree, folder);
		}

		Object[] listeners = mListeners.getListeners();
		for ( int i = 0 ; i < listeners.length ; i++ )
		{
			IPersistentChatTreeListener listener = (IPersistentChatTreeListener) listeners[i];
			listener.persistentChatRemoveFolder(folder);
		}
	}

	//---------------------------------------------------------------------------
	// removeFolder
	//---------------------------------------------------------------------------
	public void removeFolder(PCItemFolder folder)
	{
		if (folder == null)
			return;
			
		if ( !ExtPersistentChatPlugin.isLoggedIn() )
			return;
			
		if (!JobSendToPCServer.isJobInProgress())
		{
			removeFolderFromModel(folder);
			NameValuePair[] parms = {new NameValuePair("id",folder.getId()), new NameValuePair("userFolder", "true")};
			sendActionToSvrCheckOpFailure("deleteFolder", parms, true);
		}
		else
		{
			fireError(ERROR_BUSY);
		}
	}
	
	//---------------------------------------------------------------------------
	// addFolderToModel
	//---------------------------------------------------------------------------
	public void addFolderToModel(PCItemFolder parentFolder, PCItemFolder folder)
	{
		// A null folder is ignored; a null parentFolder, a parent with no id, or the TREE_ROOT
		// parent all put the folder at the root.
		if (folder == null)
			return;		

		// A copy is stored and handed to listeners, so later changes to the caller's object do not
		// reach the tree.
		PCItemFolder newFolder = new PCItemFolder(folder);
		if (parentFolder == null || parentFolder.getId() == null || (parentFolder.getId() != null && parentFolder.getId().equals(TREE_ROOT))) {
            mTree.add(newFolder);
            // Listeners always receive null, not the TREE_ROOT folder object, for root-level
            // additions.
            parentFolder = null;
        }
        else {
            parentFolder.addChild(newFolder);
        }

		Object[] listeners = mListeners.getListeners();
		for ( int i = 0 ; i < listeners.length ; i++ )
		{
			IPersistentChatTreeListener listener = (IPersistentChatTreeListener) listeners[i];
			listener.persistentChatAddFolder(newFolder, parentFolder);
		}
	}
	
	//---------------------------------------------------------------------------
	// addFolder
	//---------------------------------------------------------------------------
	public void addFolder(final String strTitle, final PCItemFolder fld)
	{
		// No local change happens until the server replies; the folder only appears once
		// createFolder succeeds.
		if (strTitle == null)
			return;

		if ( !ExtPersistentChatPlugin.isLoggedIn() )
			return;
			
		if (!JobSendToPCServer.isJobInProgress())
		{
			NameValuePair[] parms = new NameValuePair[3];
			try
			{
				// A failure while building the first pair aborts without an error event.
				parms[0] = new NameValuePair("displayName", strTitle);
			}
			catch (Exception e)
			{
				return;
			}
			// With no parent given, the folder is created at the top level under TREE_ROOT.
			if ( fld != null )
				parms[1] = new NameValuePair("parentFolderId", fld.getId());
			else
				parms[1] = new NameValuePair("parentFolderId", TREE_ROOT);
			parms[2] = new NameValuePair("userFolder", "true");
			
			final JobSendToPCServer job = new JobSendToPCServer();
			job.setActionParms("createFolder", parms, true);			
			job.addJobChangeListener(new JobChangeAdapter() {
				public void done(IJobChangeEvent event)
				{
					if (event.getResult() == Status.OK_STATUS)
					{
						if (job.getServerResponse() != null)
						{
							// Status code "0" is success; in that case a non-empty status message
							// holds the new folder's server id, which becomes the local folder id.
							if ("0".equals(job.getServerResponse().mStatusCode))
							{
								if (!ExtPersistentChatPlugin.isLoggedIn())
									return;								
								if ( job.getServerResponse().mStatusMessage != null && job.getServerResponse().mStatusMessage.length() > 0 )
								{
									PCItemFolder folder;
									// The same root rules as addFolderToModel pick the parent id:
									// no folder, a folder with no id, or TREE_ROOT gives
									// TREE_ROOT.
									if ( fld == null || fld.getId() == null || (fld.getId() != null && fld.getId().equals(TREE_ROOT)) )
	                                    folder = new PCItemFolder(job.getServerResponse().mStatusMessage, strTitle, TREE_ROOT, null);
	                                else
	                                    folder = new PCItemFolder(job.getServerResponse().mStatusMessage, strTitle, fld.getId(), null);
									addFolderToModel(fld, folder);
								}
								else {
									// The server took care of adding the folder, we just need to refresh our model
	                                getTreeDataFromServer(false);
	                            }
							}
							else
							{
								// Failure logging adds the status code and message only when each
								// is present.
								if ( logger.isLoggable(Level.FINE) )
								{
									String msg = LogMessages.PersistentChatTreeAddFolderFailed;
									if (job.getServerResponse().mStatusCode != null) {
	                                    msg += job.getServerResponse().mStatusCode + " ";
	                                }
									if (job.getServerResponse().mStatusMessage != null) {
	                                    msg += job.getServerResponse().mStatusMessage;
	                                }
									logger.fine(msg);
								}
								fireError(ERROR_OPFAILED);
							}
						}
						else
						{
							// A finished job with no response is reported as a failed operation.
							fireError(ERROR_OPFAILED);
						}
					}
				}
			});
			job.schedule();
		}
		else
		{
			fireError(ERROR_BUSY);
		}
	}
	
	//---------------------------------------------------------------------------
	// addChatToFolderToModel
	//---------------------------------------------------------------------------
	public PCItemChat addChatToFolderToModel(PCItemChat chat, PCItemFolder folder)
	{
		// Works on a copy, and the copy is returned, so the caller should use the returned object.
		// folder must not be null, since its id is read without a check; addChatToFolder guards
		// this.
		chat = new PCItemChat(chat);
		chat.setParentFolderId(folder.getId());
		synchronized(mTree)
		{
			// Placement goes through addToTree rather than folder.addChild, so the chat lands
			// where the root folders' addChild accepts it (or at the root), and it may get a
			// default alert.
			addToTree(mTree, chat);
		}
		// For listeners the root is shown as a null folder, as in addFolderToModel.
		if (folder.getId().equals(TREE_ROOT))
			folder = null;
		Object[] listeners = mListeners.getListeners();
		for ( int i = 0 ; i < listeners.length ; i++ )
		{
			IPersistentChatTreeListener listener = (IPersistentChatTreeListener) listeners[i];
			listener.persistentChatAddChat(folder, chat);
		}
		return chat;
	}
	
	//---------------------------------------------------------------------------
	// addChatToFolder
	//---------------------------------------------------------------------------
	public void addChatToFolder(PCItemChat chat, PCItemFolder folder)
	{
		// Both arguments are required; a chat for the root is passed with the TREE_ROOT folder
		// object.
		if (chat == null || folder == null)
			return;
		
		if ( !ExtPersistentChatPlugin.isLoggedIn() )
			return;
			
		if (!JobSendToPCServer.isJobInProgress())
		{
			// The copy made by the model is used for the server parameters, so the parent id sent
			// is the one just set.
			chat = addChatToFolderToModel(chat, folder);
			NameValuePair[] parms = {new NameValuePair("chatId",chat.getId()),new NameValuePair("userFolderId",chat.getParentFolderId())};
			sendActionToSvrCheckOpFailure("addPersistentChatToUserList", parms, true);
		}
		else
		{
			fireError(ERROR_BUSY);
		}
	}

	//---------------------------------------------------------------------------
	// Synchronously loads the details of one chat from the server.
	// Returns null if the request failed.
	//---------------------------------------------------------------------------
	public PCItemChat loadChatDetails(String chatName, boolean bFireErrorOnFailure)
	{
		PCItemChat chat = null;
		
		// The chat name is sent as the meetingId parameter.
		NameValuePair[] parms = {new NameValuePair("meetingId",chatName)};
		
		JobSendToPCServer job = new JobSendToPCServer();
		job.setActionParms("getChatDetails", parms, false);
		// Runs the request through doJobNow and reads its response straight after, so the caller
		// waits for the server; unlike the other actions it does not check whether another job is
		// in progress.
		job.doJobNow();
		if (!checkJobError(job, bFireErrorOnFailure))
		{
			// Only read when checkJobError found a response with status code "0" or none; the JSON
			// body is then turned into a new, unattached chat that is not added to mTree.
			String content = job.getServerResponse().readStreamToString(null);
			chat = PCItemChat.createFromJSON(PersistentChatUtil.parseJSONAttributes(content));
		}
		
		return chat;
	}
	
}
