/*
 * Serves GET requests from pages in embedded browser windows and turns each request's "action"
 * parameter into a call on the desktop chat client, answering in JSONP form as
 * callbackName({...}). Every request first passes checkDomain, which lazily loads an allow-list of
 * hosts from plug-in preferences and compares it with the host in the Referer header. Most actions
 * forward request parameters to JSServiceBridge, RtcRoomWindow or FileViewer and write nothing
 * themselves, so they fall through to the shared returnCode 1 reply. One group of actions forms a
 * polling protocol: one window registers, another posts data for it, and the registered window
 * polls until that data arrives or its linked window is gone. The protocol keeps its state in
 * static fields and in per-instance flags.
 */
package com.ibm.collaboration.realtime.persistentchat.web;

import com.ibm.collaboration.realtime.bcs.BroadcastSuitePlugIn;
import com.ibm.collaboration.realtime.persistentchat.ExtPersistentChatPlugin;
import com.ibm.collaboration.realtime.persistentchat.RtcRoomWindow;
import com.ibm.collaboration.realtime.persistentchat.files.FileViewer;
import com.ibm.rtc.web.utils.HTTPUtils;
import com.ibm.rtc.web.utils.JSServiceBridge;
import com.ibm.rtc.web.utils.JSServiceBridgeUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;

/**
 * Actions that write their own JSONP reply set bCheckPassed; all others, along with rejected or
 * empty requests, receive the generic returnCode 1 reply at the end of doGet.
 */
public class ChatServlet extends HttpServlet
{
    private static final Logger logger = Logger.getLogger(ChatServlet.class.getName());

	public static final long serialVersionUID = 11234L;

	/**
	 * Preference keys read from the plug-in preference store; they are public so other code can
	 * use the same names.
	 */
	public static final String PREF_ALLOWED_DOMAINS = "allowedDomains";
	public static final String PREF_CHECK_ALLOWED = "checkAllowed";
	public static final String PREF_ALLOW_ADVANCED_DOMAIN = "allowAdvancedDomain";

	/**
	 * Values accepted in the "action" request parameter; doGet compares them with equals, so
	 * matching is case-sensitive.
	 */
	private static final String REGISTER_CALLBACK = "registerCallback";
	private static final String GET_WINDOW_CALLBACK = "getWindowCallback";
	private static final String CALL_CALLBACK = "callCallback";
	private static final String LAUNCH_NEW_WINDOW = "launchNewWindow";
    private static final String OPEN_CHAT = "openChat";
    private static final String OPEN_CHAT_HISTORY = "openChatHistory";
    private static final String GET_CHAT_TEXT = "getChatText";
    private static final String CHAT_ADDED = "chatAdded";
    private static final String CHAT_REFRESH = "chatRefresh";
    private static final String CHAT_REMOVED = "chatRemoved";
    private static final String FOLDER_ADDED = "folderAdded";
    private static final String FOLDER_REMOVED = "folderRemoved";
    private static final String SEND_EMAIL = "sendEmail";
    private static final String TEST_CONNECT = "testConnect";
    private static final String SET_STATUS = "setStatus";
    private static final String SET_STATUS_MESSAGE = "setStatusMessage";
    private static final String REGISTER_WINDOW_LINK = "registerWindowLink";
    private static final String REDIRECT_CHATROOM = "redirectChatRoom";
    private static final String DOWNLOAD_FILE = "downloadFile";

    /**
     * Names of request parameters read by the individual actions.
     */
    private static final String XUL_ID = "xulid";
	private static final String USERS = "users";
	private static final String URL = "url";
	private static final String TITLE = "title";
	private static final String WIDTH = "width";
	private static final String HEIGHT = "height";
	private static final String CHAT_ID = "chatId";
	private static final String CHAT_TITLE = "chatTitle";
	private static final String FOLDER_ID = "folderId";
	private static final String FOLDER_TITLE = "folderTitle";
	private static final String PARENT_FOLDER_ID = "parentFolderId";
	private static final String USER_ID = "userId";
	private static final String STATUS = "status";
	private static final String STATUS_TEXT = "statustext";
	private static final String PARENT_XUL_ID = "parentxulid";
	private static final String LINES = "lines";
	private static final String BY_LINES = "byLines";
	private static final String FILE_ID = "fileId";
	private static final String FILE_NAME = "fileName";

	/**
	 * Holds lowercased host names; it is only filled in the first time initDomainCheck runs.
	 */
	private Set<String> allowedDomains = new HashSet<String>();
	private boolean checkAllowed = false;
	/**
	 * Once this is true, later preference changes are not read again for the life of this servlet
	 * instance.
	 */
	private boolean domainCheckInitialized = false;
	/**
	 * Set by registerCallback and cleared when callback data is delivered or the polled window is
	 * judged closed; getWindowCallback reads it to decide between polling and stopping.
	 */
	private boolean hasCallbackRegistered = false;
	/**
	 * True after registerWindowLink; getWindowCallback reads it together with a window lookup to
	 * detect that a linked window has closed.
	 */
	private boolean hasWindowsLinked = false;
	/**
	 * Static, so a single registered window id is shared by every instance; a new registerCallback
	 * replaces the previous id.
	 */
	private static String xulWindowId = null;
	/**
	 * Holds the users value last posted by callCallback for the registered window;
	 * registerCallback resets it to null.
	 */
	private static String xulWindowCallbackData = null;
	
	/**
	 * Maps a parent window id to the id of the child window linked to it; getWindowCallback looks
	 * up the id of the polling window to find its child.
	 */
	private static HashMap<String,String> xulWindowMap = new HashMap<String,String>();	
	
	/**
	 * Initialize the list of allowed domains for cross-domain testing.
	 * When the checkAllowed preference is true, all callers must come from URLs in the 
	 * allowedDomains list, and the name of the configured Sametime Advanced Server 
	 * is also allowed.
	 */
	private void initDomainCheck() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, "initDomainCheck entry");
        }

        // The guard makes the body run once, so checkDomain can call this on every request at
        // little cost.
        if (!domainCheckInitialized)
		{
			// Initialize domain check
			// Read preference if specified
			checkAllowed = ExtPersistentChatPlugin.getDefault().getPluginPreferences().getBoolean(PREF_CHECK_ALLOWED);
	        if (logger.isLoggable(Level.FINEST)) {
	            logger.log(Level.FINEST, "checkAllowed: "+checkAllowed);
	        }			

	        // Read the list of alowed domains
	        String domains = ExtPersistentChatPlugin.getDefault().getPluginPreferences().getString(PREF_ALLOWED_DOMAINS);
			if (domains!=null && domains.length()>0)
			{
				// Entries are lowercased but not trimmed, so with "a, b" the second entry is
				// stored as " b" including the space and is compared with hosts exactly as stored.
				String[] domainSplit = domains.split(",");
				for (int nIdx=0; nIdx<domainSplit.length; nIdx++)
				{
					String domainName = domainSplit[nIdx].toLowerCase();
					if (!allowedDomains.contains(domainName)) {
						allowedDomains.add(domainName);
				        if (logger.isLoggable(Level.FINEST)) {
				            logger.log(Level.FINEST, "Added allowed domain: "+domainName);
				        }			
					}
				}
			}

	        // The advanced server host is only added when checking is enabled, because when
	        // checking is off checkDomain never looks at the set.
	        if (ExtPersistentChatPlugin.getDefault().getPluginPreferences().getBoolean(PREF_CHECK_ALLOWED)) {
	        	// Allow the configured Advanced Server name
	    		String strAdvancedServer = BroadcastSuitePlugIn.getDefault().getPluginPreferences().getString("sametimeAdvancedServerName");
		        if (logger.isLoggable(Level.FINEST)) {
	                logger.log(Level.FINEST, "Allowing advanced domain: "+strAdvancedServer);
	            }			
	    		if (strAdvancedServer!=null && strAdvancedServer.length()>0) {
	    			String domainName = strAdvancedServer.toLowerCase();
					if (!allowedDomains.contains(domainName)) {
						allowedDomains.add(domainName);				        
					}
	    		}
	        }

			// Set only after the set is filled, so a failure while reading preferences leaves the
			// flag false and the load is tried again on the next request.
			domainCheckInitialized = true;
		}

        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, "initDomainCheck exit");
        }
    }

	/**
	 * Called to check whether a given domain is allowed. If checking is disabled through the 
	 * preference checkAllowed, the check always succeeds.
	 * @param domainUrl The URL to check for an allowed domain.
	 * @return boolean Returns true if the domain check passed.
	 */
	private boolean checkDomain(String domainUrl) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, "checkDomain entry: "+domainUrl);
        }			

        // Starts as false, so a missing Referer, an empty Referer or a malformed URL all fail the
        // check when checking is enabled.
        boolean bAllowed=false;
        initDomainCheck();

    	if (checkAllowed)
        {
        	// Browsers may omit the Referer header; when checking is on, such requests are
        	// rejected because bAllowed stays false.
        	if (domainUrl!=null && domainUrl.length()>0) {
        		try {
        			URL urlChecked = new URL(domainUrl);
        			// Only the host is compared, so the scheme, port and path of the referring
        			// page make no difference; a Referer whose host is "Host.A" matches the entry
        			// "host.a".
        			String host = urlChecked.getHost();
        			if (host!=null) {
        		        if (logger.isLoggable(Level.FINEST)) {
        		            logger.log(Level.FINEST, "Checking domain: "+host);
        		        }			
        				bAllowed = allowedDomains.contains(host.toLowerCase());
        				if (!bAllowed && logger.isLoggable(Level.INFO)) {
        					logger.log(Level.INFO, "Failed domain check: "+host);
        				}
        			}
        		}
        		catch (Throwable t) {
        	        // Any parse failure, including an unknown protocol, is logged and leaves
        	        // bAllowed false instead of throwing out of doGet.
        	        if (logger.isLoggable(Level.INFO)) {
        	            logger.log(Level.INFO, "Error creating URL: "+domainUrl);
        	        }			        			
        		}
        	}
        } else {
			// With checking off, every request passes, including ones with no Referer at all.
			bAllowed = true;
		}

    	if (logger.isLoggable(Level.FINE)) {
    		logger.log(Level.FINE, "checkDomain exit: "+bAllowed);
    	}

    	return bAllowed;
    }

	/**
	 * Escapes a value for use inside a single-quoted JavaScript string literal.
	 * @param value The value to escape.
	 * @return String The escaped value.
	 */
	private static String escapeJavaScriptString(String value) {
		// The only caller checks the value for null first, so value is never null here.
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (Character.isLetterOrDigit(c) && c < 128) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	@Override	
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
	    // The callback name is written into the response as a function call; stripping leaves only
	    // word characters, '$' and '.', so "cb(1);x" becomes "cb1x".
	    String callback           = req.getParameter("callbackParamName");
	    if (callback != null) {
	        // Keep only characters valid in a JavaScript function reference
	        callback = callback.replaceAll("[^\\w$.]", "");
	    }
	    // Look at parameters for redirect info
	    String action   = req.getParameter("action");
        // The writer is obtained before any branch runs because both the individual actions and
        // the shared failure reply at the end write to it.
        PrintWriter writer = resp.getWriter();
        boolean bCheckPassed = false;

        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, "doGet entry");
        }			

        // The check applies to every action, so a request from a host that is not allowed gets
        // only the returnCode 1 reply.
        String referer = req.getHeader("Referer");
		// Make sure its a processable action from an allowed domain
		if (checkDomain(referer))
		{
			if (action!=null && action.length()>0)
			{
		        if (logger.isLoggable(Level.FINEST)) {
		            logger.log(Level.FINEST, "Action: "+action);
		        }			
					
				// Check for beacon
				if (action.equals(TEST_CONNECT)) {
					// testConnect produces no reply of its own; a caller only sees the returnCode
					// 1 reply, which shows that the servlet is reachable and that the domain check
					// passed.
					bCheckPassed = false;
				}
				//Check for xulrunner window callback request
				else if (action.equals(REGISTER_CALLBACK)) {
					// Registering replaces any earlier window id and clears pending data, so data
					// posted for an earlier window is never delivered to the new one.
					xulWindowId = req.getParameter(XUL_ID);
			        if (logger.isLoggable(Level.FINEST)) {
			            logger.log(Level.FINEST, "Register callback: "+xulWindowId);
			        }			
					xulWindowCallbackData=null;
					hasCallbackRegistered = true;
					// The callbackpoll value of 5000 is the interval the page is told to wait
					// before it first polls with getWindowCallback; 2000 is used for later polls.
					writer.println(callback+"({callbackpoll:\"5000\"});");
					bCheckPassed = true;
				}
				// Check for notifying callback request from xulrunner browser
				else if (action.equals(CALL_CALLBACK)) {
					String xulId = req.getParameter(XUL_ID);
					String users = req.getParameter(USERS);
					String encodeData = req.getParameter("encodeData");
					// With encodeData=yes the users value is URL-encoded in UTF-8 before it is
					// stored, so a space becomes '+', and escapeJavaScriptString later escapes
					// that '+' as well.
					if (encodeData!=null && encodeData.equals("yes") && users!=null) {
						users = URLEncoder.encode(users, "UTF-8");
					}
			        if (logger.isLoggable(Level.FINEST)) {
			            logger.log(Level.FINEST, "Call callback: "+xulId+", "+xulWindowId+", "+users+", encode data is "+encodeData);
			        }			
					// Data is stored only for the window id set by the last registerCallback;
					// posts for any other id are dropped, and no reply is written in either case.
					if (xulId.equals(xulWindowId)) {
						xulWindowCallbackData = users;
					}
				}
				// Check for blackbird request to open a new shell browser
				else if (action.equals(LAUNCH_NEW_WINDOW)) {
					String xulId = req.getParameter(XUL_ID);
					String url = req.getParameter(URL);
					String title = req.getParameter(TITLE);
					String width = req.getParameter(WIDTH);
					String height = req.getParameter(HEIGHT);
			        if (logger.isLoggable(Level.FINEST)) {
			            logger.log(Level.FINEST, "Launch new window: "+xulId+", "+url+", "+title);
			        }			
					// width and height must be decimal integers; otherwise parseInt throws
					// NumberFormatException and the exception leaves doGet before anything is
					// written.
					JSServiceBridge.LaunchShellBrowser(xulId, url, title, Integer.parseInt(width), Integer.parseInt(height));
				}
				// Check for blackbird request to register parentId
				else if (action.equals(REGISTER_WINDOW_LINK)) {
					String xulId = req.getParameter(XUL_ID);
					String parentXulId = req.getParameter(PARENT_XUL_ID);
			        if (logger.isLoggable(Level.FINEST)) {
			            logger.log(Level.FINEST, "Register window link: "+xulId+", "+parentXulId);
			        }			
					// Keyed by parent, so a second link for the same parent replaces the first
					// child id.
					xulWindowMap.put(parentXulId, xulId);
					hasWindowsLinked=true;
				}
				// Check for request to open a chat
				else if (action.equals(OPEN_CHAT)) {
					String chatId = req.getParameter(CHAT_ID);
					String chatTitle = req.getParameter(CHAT_TITLE);
			        if (logger.isLoggable(Level.FINEST)) {
			            logger.log(Level.FINEST, "Open chat: "+chatId+", "+chatTitle);
			        }			
					JSServiceBridge.openChat(chatId, chatTitle);
				}
				// Check for request to redirect chatroom
				else if (action.equals(REDIRECT_CHATROOM)) {
					String chatId = req.getParameter(CHAT_ID);
					String chatTitle = req.getParameter(CHAT_TITLE);
					boolean launchRichClient = false;
			        // If no preference store is available, launchRichClient stays false and the
			        // page is told to handle the redirect itself.
			        final IPreferenceStore store = BroadcastSuitePlugIn.getDefault().getPreferenceStore();
			        if (store != null) {
			            launchRichClient = store.getBoolean("chatRoomLaunchURLRichClient");
			        }
			        if (logger.isLoggable(Level.FINEST)) {
			            logger.log(Level.FINEST, "Redirect chat: "+chatId+", "+chatTitle+", "+launchRichClient+", "+callback);
			        }			
					// When the preference is set, the chat opens in the desktop client and the
					// reply tells the page so; either way the page receives the flag.
					if (launchRichClient) {
						JSServiceBridge.openChat(chatId, chatTitle);
					}
					writer.println(callback+"({launchRichClient:"+launchRichClient+"});");
					bCheckPassed = true;
				}
				// Check for request to refresh the chat list
				else if (action.equals(CHAT_REFRESH)) {
			        if (logger.isLoggable(Level.FINEST)) {
			            logger.log(Level.FINEST, "Refresh chat list ");
			        }			
					// true is passed to getTreeDataFromServer; nothing is written, so the caller
					// gets returnCode 1.
					ExtPersistentChatPlugin.getDefault().getData().getTreeDataFromServer(true);
				}
				// Check for notification that a chat was added to a folder
				else if (action.equals(CHAT_ADDED)) {
					String chatId = req.getParameter(CHAT_ID);
					String folderId = req.getParameter(FOLDER_ID);
			        if (logger.isLoggable(Level.FINEST)) {
			            logger.log(Level.FINEST, "Chat added: "+chatId+", "+folderId);
			        }			
					JSServiceBridge.chatAddedToServerFolder(chatId, folderId);
				}
				// Check for notification that a chat was removed from a folder
				else if (action.equals(CHAT_REMOVED)) {
					String chatId = req.getParameter(CHAT_ID);
			        if (logger.isLoggable(Level.FINEST)) {
			            logger.log(Level.FINEST, "Chat removed: "+chatId);
			        }			
					JSServiceBridge.chatRemovedFromServerFolder(chatId);
				}
				// Check for notification that a folder was added
				else if (action.equals(FOLDER_ADDED)) {
					String folderId = req.getParameter(FOLDER_ID);
					String folderTitle = req.getParameter(FOLDER_TITLE);
					String parentFolderId = req.getParameter(PARENT_FOLDER_ID);
			        if (logger.isLoggable(Level.FINEST)) {
			            logger.log(Level.FINEST, "Folder added: "+folderId+", "+folderTitle+", "+parentFolderId);
			        }			
					JSServiceBridge.folderAddedToServerFolder(folderId, folderTitle, parentFolderId);
				}
				// Check for notification that a folder was removed
				else if (action.equals(FOLDER_REMOVED)) {
					String folderId = req.getParameter(FOLDER_ID);
			        if (logger.isLoggable(Level.FINEST)) {
			            logger.log(Level.FINEST, "Folder removed: "+folderId);
			        }			
					JSServiceBridge.folderRemovedFromServerFolder(folderId);
				}
				// Check for request to send an email
				else if (action.equals(SEND_EMAIL)) {
					String userId = req.getParameter(USER_ID);
			        if (logger.isLoggable(Level.FINEST)) {
			            logger.log(Level.FINEST, "Send email: "+userId);
			        }			
					JSServiceBridge.sendEmail(userId);
				}
				// Check for xulrunner window polling for callback data
				else if (action.equals(GET_WINDOW_CALLBACK)) {
					String xulId = req.getParameter(XUL_ID);
			        if (logger.isLoggable(Level.FINEST)) {
			            logger.log(Level.FINEST, "Get window callback: "+xulId);
			        }			
					// Data that is waiting takes priority: it is returned even if the linked
					// window has already closed.
					if (xulWindowCallbackData!=null) {
						// The value is escaped because it is placed inside a single-quoted
						// JavaScript literal in the reply.
						writer.println(callback+"({callbackdata:'"+escapeJavaScriptString(xulWindowCallbackData)+"'});");
						bCheckPassed = true;
				        if (logger.isLoggable(Level.FINEST)) {
				            logger.log(Level.FINEST, "Returning callback data: "+xulWindowCallbackData);
				        }							
						// Delivering the data ends the exchange: the link entry is removed and
						// both flags are cleared, so the page should stop polling.
						xulWindowMap.remove(xulId);
						hasCallbackRegistered = false;
						hasWindowsLinked = false;
					} else {
						// id is the child window that was linked to the polling window; it is null
						// when no link was registered for xulId.
						String id = xulWindowMap.get(xulId);
						// A linked child whose window can no longer be found counts as closed, so
						// the flags are cleared and the check below ends polling.
						if (hasWindowsLinked && JSServiceBridgeUtils.getXULRunnerWindow(id)==null) {
							hasCallbackRegistered = false;
							hasWindowsLinked = false;
						}
						// Polling stops only when no callback is registered and the window lookup
						// returns null; in every other case the page is told to poll again.
						if (!hasCallbackRegistered && JSServiceBridgeUtils.getXULRunnerWindow(id)==null) {
					        if (logger.isLoggable(Level.FINEST)) {
					            logger.log(Level.FINEST, "Window must have been closed: "+id);
					        }
							xulWindowMap.remove(xulId);
							hasCallbackRegistered = false;
							hasWindowsLinked = false;
						} else {
					        if (logger.isLoggable(Level.FINEST)) {
					            logger.log(Level.FINEST, "Continue polling: "+id);
					        }
							// Repeat polls use a 2000 ms interval, shorter than the 5000 ms sent
							// at registration.
							writer.println(callback+"({callbackpoll:\"2000\"});");
							bCheckPassed = true;
						}
					}
				}
				// Check for notifying parent to set status
				else if (action.equals(SET_STATUS)) {
					String status = req.getParameter(STATUS);
					if (logger.isLoggable(Level.FINEST)) {
						logger.log(Level.FINEST, "Set status: "+status);
					}
					JSServiceBridge.setStatus(status);
				}
				// Check for notifying parent to set status text
				else if (action.equals(SET_STATUS_MESSAGE)) {
					String status = req.getParameter(STATUS);
					String statustext = req.getParameter(STATUS_TEXT);
					if (logger.isLoggable(Level.FINEST)) {
						logger.log(Level.FINEST, "Set status message: "+status+", "+statustext);
					}
					JSServiceBridge.setStatusText(status, statustext);
				}
				// Check for request to open chat history
				else if (action.equals(OPEN_CHAT_HISTORY)) {
		        	String chatId = req.getParameter(CHAT_ID);
			        if (logger.isLoggable(Level.FINEST)) {
			            logger.log(Level.FINEST, "Open chat history: "+chatId);
			        }			
			        RtcRoomWindow.openChatHistory(chatId);
					bCheckPassed = true;
				} 
				// Check for request to get chat text
				else if (action.equals(GET_CHAT_TEXT)) {
		        	String chatId = req.getParameter(CHAT_ID);
		        	String lines = req.getParameter(LINES);
		        	String byLines = req.getParameter(BY_LINES);
			        if (logger.isLoggable(Level.FINEST)) {
			            logger.log(Level.FINEST, "Get chat text: chatId="+chatId+", lines="+lines+", byLines="+byLines);
			        }			
			        // A missing or non-numeric lines value keeps -1; for example lines=abc passes
			        // -1 on to runGetChatTextJob.
			        int linesInt = -1;
			        try {
			        	linesInt = Integer.parseInt(lines);
			        }
			        catch (NumberFormatException e) {
					        if (logger.isLoggable(Level.FINEST)) {
					            logger.log(Level.FINEST, "Get chat text unable to parse: lines="+lines);
					        }			
			        }
			        // Boolean.parseBoolean is true only for "true" in any letter case; a missing
			        // byLines gives false.
			        RtcRoomWindow.runGetChatTextJob(chatId, linesInt, Boolean.parseBoolean(byLines));
			        // Started right after the text job for the same chatId; both calls come back
			        // before the reply, which here is nothing, so no returnCode 1 is written.
			        RtcRoomWindow.updateFilesInfoInTranscriptJob(chatId);
					bCheckPassed = true;
				} 
				// Check for request to download file
				else if (action.equals(DOWNLOAD_FILE)) {
		        	String chatId = req.getParameter(CHAT_ID);
		        	String fileId = req.getParameter(FILE_ID);
		        	String fileName = req.getParameter(FILE_NAME);
		        	String downloadUrl = null;
					try {
					    // Compute download URL
						StringBuilder sb=new StringBuilder();
						// The URL has the form base/DocumentShare/chatId/fileId/encodedName;
						// chatId and fileId are appended as received, and only the file name is
						// encoded.
						sb.append(HTTPUtils.getAdvancedServerBaseUrl());
						sb.append("/DocumentShare/");
						sb.append(chatId);
						sb.append("/");
						sb.append(fileId);
						sb.append("/");
						// URLEncoder uses form encoding, so "a b.txt" becomes "a+b.txt".
						sb.append(URLEncoder.encode(fileName, "UTF-8"));
						downloadUrl = sb.toString();
					} catch (UnsupportedEncodingException uee) {
						// log error
						logger.severe("FileViewer.processEvent: Failed to UTF-8 encode filename " + fileName);
					}
					// downloadUrl stays null if encoding fails; the Java platform always supports
					// UTF-8, so in practice the URL is always built.
					final String strDownloadURL = downloadUrl;
			        if (logger.isLoggable(Level.FINEST)) {
			            logger.log(Level.FINEST, "Download file "+fileName+" for chat "+chatId);
			        }			
					
					// Fire off the download
					final String finalChatId = chatId;
					final String finalFileName = fileName;
                    // syncExec runs the download on the SWT display thread and blocks this request
                    // thread until FileViewer.downloadFile returns.
                    Display.getDefault().syncExec(
						new Runnable () {
							public void run () 
							{
								FileViewer.downloadFile(finalChatId, finalFileName, strDownloadURL);
							}
						}
					);
					// No reply is written, and setting the flag also suppresses the returnCode 1
					// reply, so the response body is empty.
					bCheckPassed = true;
				}
			}				
		}
		
		// Reached for rejected domains, empty actions, unknown actions and every action that
		// writes no reply of its own.
		if (!bCheckPassed) {
			writer.println(callback+"({returnCode:\"1\"});");
		}

	    // Closing the writer ends the response; each request gets at most one JSONP call, because
	    // the final reply is written only when no branch set bCheckPassed.
	    writer.close();
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, "doGet exit");
        }			
	}
}
