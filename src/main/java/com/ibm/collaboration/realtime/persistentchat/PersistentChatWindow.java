/*
 * Opens and tracks the persistent chat client's browser windows (FAQ list, details, edit, FAQ
 * editor, history, invitations and the admin page), each an SWT shell hosting a web page. The
 * public openChat picks a URL, title, size preference keys and default size by chat type, then the
 * private openChat either brings the existing shell for that chat id to front or opens a new one
 * through openUrl. Open shells are held in static maps keyed by chat id, one map per type, plus a
 * single admin shell. Dispose listeners remove the entries and store the final window size in
 * plugin preferences, so the next open reuses it.
 */
package com.ibm.collaboration.realtime.persistentchat;

import com.ibm.collaboration.realtime.browser.Browser;
import com.ibm.collaboration.realtime.persistentchat.files.FileViewer;
import com.ibm.collaboration.realtime.persistentchat.strings.LogMessages;
import com.ibm.collaboration.realtime.persistentchat.strings.Messages;
import com.ibm.collaboration.realtime.ui.WorkbenchAdapter;
import com.ibm.collaboration.realtime.ui.util.ImageCache;
import com.ibm.json.java.JSONArray;
import com.ibm.rtc.web.utils.HTTPUtils;
import com.ibm.rtc.web.utils.JSServiceBridge;
import com.ibm.rtc.web.utils.JSServiceBridgeUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.themes.ITheme;

/**
 * Utility class for handling opening of windows
 */
public class PersistentChatWindow {
	/**
	 * Chat type selectors passed to isChatOpen and openChat; each value picks one switch case and
	 * so one tracking map, URL and pair of size keys.
	 */
	public static final int CHATTYPE_CHAT = 0;
	public static final int CHATTYPE_FAQ = 1;
	public static final int CHATTYPE_DETAILS = 2;
	public static final int CHATTYPE_EDIT = 3;
	public static final int CHATTYPE_EDIT_FAQ = 4;
	public static final int CHATTYPE_HISTORY = 5;
	public static final int CHATTYPE_INVITEOTHERS = 6;

	private static final Logger mLogger = Logger.getLogger(PersistentChatWindow.class.getName());
	/**
	 * Open browsers for different windows and keep track of them
	 */
	private static Shell shellAdmin = null;
	/**
	 * Preference keys for the admin window's last width and height; every window type has such a
	 * pair, read when its window opens and written when it is disposed.
	 */
	private final static String PREFADMIN_W = "AdminWinWidth"; //$NON-NLS-1$
	private final static String PREFADMIN_H = "AdminWinHeight"; //$NON-NLS-1$

	private final static String PREFCHAT_W = "ChatWinWidth"; //$NON-NLS-1$
	private final static String PREFCHAT_H = "ChatWinHeight"; //$NON-NLS-1$
	/**
	 * Maps from chat id to the open Shell for one window type; the private openChat adds an entry
	 * only when none exists, and each shell's dispose listener removes it, so that path opens one
	 * window per chat and type.
	 */
	private static Map shellChats = new HashMap();

	private final static String PREFFAQS_W = "FAQSWinWidth"; //$NON-NLS-1$
	private final static String PREFFAQS_H = "FAQSWinHeight"; //$NON-NLS-1$
	private static Map shellFAQS = new HashMap();

	private final static String PREFEDITFAQS_W = "EditFAQSWinWidth"; //$NON-NLS-1$
	private final static String PREFEDITFAQS_H = "EditFAQSWinHeight"; //$NON-NLS-1$

	private static Map shellEditFAQS = new HashMap();

	private final static String PREFDETAILS_W = "DetailsWinWidth"; //$NON-NLS-1$
	private final static String PREFDETAILS_H = "DetailsWinHeight"; //$NON-NLS-1$
	private static Map shellDetails = new HashMap();

	private final static String PREFEDIT_W = "EditWinWidth"; //$NON-NLS-1$
	private final static String PREFEDIT_H = "EditWinHeight"; //$NON-NLS-1$
	private static Map shellEdit = new HashMap();

	private final static String PREFHISTORY_W = "HistoryWinWidth"; //$NON-NLS-1$
	private final static String PREFHISTORY_H = "HistoryWinHeight"; //$NON-NLS-1$
	private static Map shellHistory = new HashMap();

	private final static String PREFINVITEOTHERS_W = "InviteOthersWinWidth"; //$NON-NLS-1$
	private final static String PREFINVITEOTHERS_H = "InviteOthersWinHeight"; //$NON-NLS-1$
	private static Map shellInviteOthers = new HashMap();

	/**
	 * This API is used to check whether the chat room is already opened or not
	 * @param rtc
	 * @param chatType
	 * @return
	 */
	public static boolean isChatOpen(PCItemChat rtc, int chatType){
		
		// Chat rooms are opened by openChat through RtcRoomWindow.openLocal, so the CHATTYPE_CHAT
		// case asks RtcRoomWindow's room map; the other types use this class's maps.
		Map rtcRoomMap = null;
		switch (chatType) {
		case CHATTYPE_CHAT: {
			rtcRoomMap = RtcRoomWindow.getRtcRoomMap();
			break;
		}
		case CHATTYPE_FAQ: {
			rtcRoomMap = shellFAQS;
			break;
		}
		case CHATTYPE_DETAILS: {
			rtcRoomMap = shellDetails;
			break;
		}
		case CHATTYPE_EDIT: {
			rtcRoomMap = shellEdit;
			break;
		}
		case CHATTYPE_EDIT_FAQ: {
			rtcRoomMap = shellEditFAQS;
			break;
		}
		case CHATTYPE_HISTORY: {
			rtcRoomMap = shellHistory;
			break;
		}
		case CHATTYPE_INVITEOTHERS: {
			rtcRoomMap = shellInviteOthers;
			break;
		}
		}
		
		// A chat counts as open when its id has a non-null entry in the chosen map; entries stay
		// current because dispose listeners remove them.
		if(rtcRoomMap.get(rtc.getId())==null){
			return false;			
		}else {
			return true;
		}
		
	}
	
	/**
	 * Open URL for chat
	 * 
	 * @param rtc
	 * @param chatType
	 */
	public static void openChat(final PCItemChat rtc, int chatType) {
		if (mLogger.isLoggable(Level.FINEST)) {
			mLogger.log(Level.FINEST, "Trace entering method: openChat({0}, {1})", new Object[] { rtc.getId(), new Integer(chatType) }); //$NON-NLS-1$
		}
		
		// Each case fills these; a case that leaves url null (a chat room, a failed title
		// encoding, an unmatched access level) opens no browser shell below.
		Map rtcRoomMap = null; // Map for chats opened by this session
		String url = null; // URL for the given action
		String title = null;// Title of this window
		String prefWidth = null;// Key for width preference of this actions window
		String prefHeight = null;// Key for height preference of this actions window
		int intDefWidth = 500;
		int intDefHeight = 500;

		switch (chatType) {
		case CHATTYPE_CHAT: {
			rtcRoomMap = shellChats;
			// The room opens through RtcRoomWindow rather than a browser shell; url stays null, so
			// the private openChat is skipped and the title and size keys set here go unused by
			// this method.
			RtcRoomWindow.openLocal(rtc.getId(), rtc.getTitle());
			
			title = rtc.getTitle();
			prefWidth = PREFCHAT_W;
			prefHeight = PREFCHAT_H;
			intDefWidth = 500;
			intDefHeight = 500;
			// Clean up unread items
			ExtPersistentChatPlugin.getDefault().getUnreadCount(rtc.getId());
			// Opening the room marks its items read: each item for this id whose unread or
			// adjusted unread count is nonzero is reset to zero and an activity event is fired
			// with false; items already at zero raise no event.
			PCItemChat[] itemList = ExtPersistentChatPlugin.getDefault().getData().getAllPCItems(rtc.getId());
			if(itemList != null && itemList.length > 0){
				for(int itemListCount = 0; itemListCount < itemList.length; itemListCount++){
					if((itemList[itemListCount].getUnread()!=0)||(itemList[itemListCount].getUnreadAdj()!=0)){
						itemList[itemListCount].setUnreadCount(0);
						itemList[itemListCount].setUnreadCountAdj(0);
						PersistentChatTree.fireNewActivityEvent(itemList[itemListCount], false);
					}
				}
			}
			break;
		}
		case CHATTYPE_FAQ: {
			rtcRoomMap = shellFAQS;
			String urlbase1 = PersistentChatUtil.getBrowserBaseUrl()+"standAloneFaqList.jsp?meetingId=";
			String url_part1 = urlbase1 + rtc.getId(); 
				// URLEncoder applies form encoding, so a title "Team A&B" becomes "Team+A%26B" and
				// cannot split the query string; if encoding throws, url becomes null and no
				// window opens.
				try{
				url = url_part1+"&meetingTitle="+URLEncoder.encode(rtc.getTitle(), "UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$									
				}catch(Exception e){
					url = null;
				}
			title = NLS.bind(Messages.FAQWinTitle,rtc.getTitle());
			prefWidth = PREFFAQS_W;
			prefHeight = PREFFAQS_H;
			// These defaults apply only until a size has been saved under the preference keys; see
			// the private openChat.
			intDefWidth = 990;
			intDefHeight = 500;
			break;
		}
		case CHATTYPE_DETAILS: {
			rtcRoomMap = shellDetails;
			url = PersistentChatUtil.getBrowserBaseUrl()+"chatDetails.jsp?mid=" + rtc.getId(); 
			title = NLS.bind(Messages.DetailsWinTitle, rtc.getTitle());
			prefWidth = PREFDETAILS_W;
			prefHeight = PREFDETAILS_H;
			intDefWidth = 487;
			intDefHeight = 429;
			break;
		}
		case CHATTYPE_EDIT: {
			rtcRoomMap = shellEdit;
            url = PersistentChatUtil.getBrowserBaseUrl()+"standAloneEditChatDialog.jsp?meetingId=" + rtc.getId(); 
			title = NLS.bind(Messages.EditWinTitle, rtc.getTitle());
			prefWidth = PREFEDIT_W;
			prefHeight = PREFEDIT_H;
			intDefWidth = 500;
			intDefHeight = 505;
			break;
		}
		case CHATTYPE_EDIT_FAQ: {
			rtcRoomMap = shellEditFAQS;
			String urlbase = PersistentChatUtil.getBrowserBaseUrl()+"faqWindow.jsp?action=create&meetingId=";
			String url_part = urlbase + rtc.getId(); 
				try{
				url = url_part+"&chatroom="+URLEncoder.encode(rtc.getTitle(), "UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$									
				}catch(Exception e){
					url = null;
				}
			title = NLS.bind(Messages.EditFAQWinTitle,rtc.getTitle());
			prefWidth = PREFEDITFAQS_W;
			prefHeight = PREFEDITFAQS_H;
			intDefWidth = 528;
			intDefHeight = 403;
			break;
		}
		case CHATTYPE_HISTORY: {
			rtcRoomMap = shellHistory;
			// The boolean preference is appended to the history page URL as "true" or "false".
			Boolean centerDate = ExtPersistentChatPlugin.getDefault().getPluginPreferences().getBoolean("centerDateDisplay"); //$NON-NLS-1$
			url = PersistentChatUtil.getBrowserBaseUrl()+"chatHistory.jsp?mid=" + rtc.getId()+"&centerDatePref="+centerDate; //$NON-NLS-1$ //$NON-NLS-2$
			title = NLS.bind(Messages.ChatHistory,rtc.getTitle());
			prefWidth = PREFHISTORY_W;
			prefHeight = PREFHISTORY_H;
			intDefWidth = 960;
			intDefHeight = 450;

			// Cookies on the advanced server base URL carry the file list: "st8advf_" plus the
			// chat id holds the count and "st8advf_" plus each index holds that URI-encoded entry.
			// For chat "abc" with two files: st8advf_abc=2, st8advf_0=..., st8advf_1=.... If the
			// panel is shown but the list is null, no cookie is set.
			if (rtc.isMShowFilesPanel()) {
				JSONArray fStList=rtc.getFilesList();
				if(fStList != null){
					Browser.setCookie(HTTPUtils.getAdvancedServerBaseUrl(),"st8advf_"+rtc.getId()+"="+fStList.size());
					for(int fileId=0;fileId<fStList.size();fileId++){
    					Browser.setCookie(HTTPUtils.getAdvancedServerBaseUrl(),"st8advf_"+fileId+"="+FileViewer.encodeURIComponent((fStList.get(fileId).toString())));
					}
				}
			}
			else {
				// No files panel: report an empty file list
				Browser.setCookie(HTTPUtils.getAdvancedServerBaseUrl(),"st8advf_"+rtc.getId()+"="+0);			
			}
			
			break;
		}
		case CHATTYPE_INVITEOTHERS: {
			rtcRoomMap = shellInviteOthers;
			// The page depends on the room's access level: level 1 with invites allowed, or level
			// 2, gets the invite-others page; level 3 gets the invite-members page; any other
			// combination leaves url null and nothing opens.
			RtcRoomAdapter rtcRoom = RtcRoomWindow.getRtcRoom(rtc.getId());
			if ((rtcRoom.mAccessLevel == 1L) && (rtc.isAllowInvite() == true)){
				url = PersistentChatUtil.getBrowserBaseUrl()+"standAloneInviteOthers.jsp?meetingId=" + rtc.getId();
			} else if(rtcRoom.mAccessLevel == 3L){
				url = PersistentChatUtil.getBrowserBaseUrl()+"standAloneInviteMembers.jsp?meetingId=" + rtc.getId();
			} else if(rtcRoom.mAccessLevel == 2L){
				url = PersistentChatUtil.getBrowserBaseUrl()+"standAloneInviteOthers.jsp?meetingId=" + rtc.getId();
			}
			title = NLS.bind(Messages.InviteOthersTitle, rtc.getTitle());
			prefWidth = PREFINVITEOTHERS_W;
			prefHeight = PREFINVITEOTHERS_H;
			intDefWidth = 550;
			intDefHeight = 715;
			break;
		}
		}

		// A null url means the chat room was opened locally or the selected case had no page to
		// show.
		if (url != null) {
			openChat(rtcRoomMap, rtc.getId(), url, title, prefWidth, prefHeight, intDefWidth, intDefHeight);
		}
		if (mLogger.isLoggable(Level.FINEST)) {
			mLogger.log(Level.FINEST, "Trace exiting method: openChat()"); //$NON-NLS-1$
		}
	}

	/**
	 * Open browser window for the chat
	 * 
	 * @param mapChatList
	 * @param chatId
	 * @param url
	 * @param title
	 * @param prefWidth
	 * @param prefHeight
	 * @param intDefWidth
	 * @param intDefHeight
	 */
	private static void openChat(final Map mapChatList, String chatId, String url, String title, final String prefWidth,
			final String prefHeight, int intDefWidth, int intDefHeight) {

		if (mLogger.isLoggable(Level.FINE)) {
			mLogger.log(Level.FINE, LogMessages.PersistentChatWindowOpenEnter + ": {0}, {1}", new Object[] { chatId, title }); //$NON-NLS-1$
		}

		// The chat id keys the lookup, so an existing shell is reused instead of opening a second
		// window for the same chat and type.
		final Shell shellChat = (Shell) mapChatList.get(chatId);
		if (shellChat == null) {
			Preferences prefs = ExtPersistentChatPlugin.getDefault().getPluginPreferences();
			// setDefault only sets the fallback, so getInt returns the size saved by an earlier
			// dispose if there is one; e.g. a details window first opens at 487x429 and afterwards
			// at whatever size it had when last closed.
			prefs.setDefault(prefWidth, intDefWidth);
			prefs.setDefault(prefHeight, intDefHeight);
			Shell shellNewChat = PersistentChatWindow.openUrl(url, title, prefs.getInt(prefWidth), prefs
					.getInt(prefHeight));
			// Storing the chat id on the shell lets the dispose listener remove the right map
			// entry; the listener then saves the final bounds, persists the preferences and closes
			// the XULRunner window tied to this shell.
			shellNewChat.setData(chatId);
			shellNewChat.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent event) {
					mapChatList.remove(((Shell) event.getSource()).getData());
					Rectangle box = ((Shell) event.getSource()).getBounds();
					ExtPersistentChatPlugin.getDefault().getPluginPreferences().setValue(prefWidth, box.width);
					ExtPersistentChatPlugin.getDefault().getPluginPreferences().setValue(prefHeight, box.height);
					ExtPersistentChatPlugin.getDefault().savePluginPreferences();
					JSServiceBridge
							.closeXULRunnerWindow(JSServiceBridgeUtils.getXULRunnerWindowID((Shell) event.getSource()));
				}
			});
			// The entry is added only after openUrl returns, so while the shell is being prepared
			// isChatOpen still reports false for this chat.
			mapChatList.put(chatId, shellNewChat);
		} else {
			// asyncExec queues the restore-and-activate on the display's UI thread, so this branch
			// returns before the window comes to front.
			shellChat.getDisplay().asyncExec(new Runnable() {
				public void run() {
					if (shellChat.getMinimized()) {
						shellChat.setMinimized(false);
					}
					shellChat.setActive();
				}
			});
		}

		if (mLogger.isLoggable(Level.FINE)) {
			mLogger.log(Level.FINE, LogMessages.PersistentChatWindowOpenExit);
		}
	}

	/**
	 * Opens the admin page
	 */
	public static void openAdminPage() {
		if (mLogger.isLoggable(Level.FINEST)) {
			mLogger.log(Level.FINEST, "Trace entering method: openAdminPage()"); //$NON-NLS-1$
		}
		// Only one admin window exists at a time; its dispose listener clears shellAdmin, which
		// lets the next call open a new one.
		if (shellAdmin == null) {
			Preferences prefs = ExtPersistentChatPlugin.getDefault().getPluginPreferences();
			prefs.setDefault(PREFADMIN_W, 1130);
			prefs.setDefault(PREFADMIN_H, 670);
			shellAdmin = PersistentChatWindow.openUrl(PersistentChatUtil.getBrowserBaseUrl(), Messages.TitleManageChatRooms, prefs.getInt(PREFADMIN_W),
					prefs.getInt(PREFADMIN_H));
			
			// The create-room icons replace the ones openUrl set, each resolved through getImage
			// for the current theme.
			Image[] icons = { getImage("images/Create_Chat_Room_16x16.png", "com.ibm.collaboration.realtime.persistentchat_images/Create_Chat_Room_16x16.png"), //$NON-NLS-1$ //$NON-NLS-2$
					getImage("images/Create_Chat_Room_32x32.png", "com.ibm.collaboration.realtime.persistentchat_images/Create_Chat_Room_32x32.png") }; //$NON-NLS-1$ //$NON-NLS-2$
			shellAdmin.setImages(icons);
			shellAdmin.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent event) {
					shellAdmin = null;
					Rectangle box = ((Shell) event.getSource()).getBounds();
					ExtPersistentChatPlugin.getDefault().getPluginPreferences().setValue(PREFADMIN_W, box.width);
					ExtPersistentChatPlugin.getDefault().getPluginPreferences().setValue(PREFADMIN_H, box.height);
					ExtPersistentChatPlugin.getDefault().savePluginPreferences();
					JSServiceBridge
							.closeXULRunnerWindow(JSServiceBridgeUtils.getXULRunnerWindowID((Shell) event.getSource()));
					// Refresh the rooms list
					try{
					    // The reload runs only when logged in, and any exception it throws is
					    // swallowed so the dispose listener always completes.
					    if(ExtPersistentChatPlugin.isLoggedIn())
					       ExtPersistentChatPlugin.getDefault().getData().getTreeDataFromServer(false);
					}catch(Exception ex){
					   //eating exception
					}
					
				}
			});
		} else {
			// Same restore-and-activate step as for chat windows, queued on the UI thread.
			shellAdmin.getDisplay().asyncExec(new Runnable() {
				public void run() {
					if (shellAdmin.getMinimized()) {
						shellAdmin.setMinimized(false);
					}
					shellAdmin.setActive();
				}
			});
		}

		if (mLogger.isLoggable(Level.FINEST)) {
			mLogger.log(Level.FINEST, "Trace exiting method: openAdminPage()"); //$NON-NLS-1$
		}
	}

	/**
	 * Opens a browser shell for the given URL
	 * 
	 * @param urlString
	 *            URL
	 * @param title
	 *            Title
	 * @param width
	 *            initial width
	 * @param height
	 *            initial height
	 * @return
	 */
	public static Shell openUrl(String urlString, String title, int width, int height) {

		if (mLogger.isLoggable(Level.FINE)) {
			mLogger.log(Level.FINE, LogMessages.PersistentChatWindowOpenURLEnter + ": " + urlString); //$NON-NLS-1$
		}
		
		// The socket service tracker is started and the bridge is given the current login state
		// before any shell or browser is prepared.
		ExtPersistentChatPlugin.getDefault().startSocketServiceTracker();
		JSServiceBridgeUtils.setIsLoggedIn(ExtPersistentChatPlugin.isLoggedIn());

		// The shell is created with the given title and size, given chat-room icons, loaded with
		// the URL using JSServiceBridge as the bridge class, then opened and forced active, so
		// callers receive a visible window.
		Shell shell = JSServiceBridgeUtils.prepURLShell(title, width, height);
		
		Image[] icons = { getImage("images/ST_ChatRoom.png", "com.ibm.collaboration.realtime.persistentchat_images/ST_ChatRoom.png"), //$NON-NLS-1$ //$NON-NLS-2$
		getImage("images/Create_Chat_Room_32x32.png", "com.ibm.collaboration.realtime.persistentchat_images/Create_Chat_Room_32x32.png") }; //$NON-NLS-1$ //$NON-NLS-2$
		shell.setImages(icons);
		JSServiceBridgeUtils.prepURLBrowser(shell, urlString, JSServiceBridge.class);
		shell.open();
		shell.forceActive();

		if (mLogger.isLoggable(Level.FINE)) {
			mLogger.log(Level.FINE, LogMessages.PersistentChatWindowOpenURLExit);
		}
		return shell;
	}

	/**
	 * Enables or disables all browsers
	 * 
	 * @param enabled
	 */
	public static void setAllBrowsersEnabled(boolean enabled) {

		// Delegates directly to JSServiceBridgeUtils; none of this class's maps are consulted.
		JSServiceBridgeUtils.setAllBrowsersEnabled(enabled);
	}

	/**
	 * Get the Persistent Chat Image
	 * 
	 * @param key
	 * @return
	 */
	public static Image getImage(String key,String imgName) {

		// Under the theme whose id is "com.ibm.oneui.theme" (compared ignoring case), imgName is
		// looked up as a theme string and a non-null value is used as the image path; otherwise,
		// or under any other theme or none, key is used. Both load through ImageCache for this
		// plugin.
		Image img = null;
		String themeName = "com.ibm.oneui.theme"; //$NON-NLS-1$
		ITheme currentTheme = WorkbenchAdapter.getInstance().getCurrentTheme();
		if (currentTheme != null && themeName.equalsIgnoreCase(currentTheme.getId())) {
			String path = currentTheme.getString(imgName);
			if (path != null) {
				img = ImageCache.getImage(ExtPersistentChatPlugin.getDefault(), path);
			} else {
				img = ImageCache.getImage(ExtPersistentChatPlugin.getDefault(), key);
			}
		} else {
			img = ImageCache.getImage(ExtPersistentChatPlugin.getDefault(), key);
		}
		return img;
	}

	/**
	 * Get the Persistent Chat Image Descriptor
	 * 
	 * @param key
	 * @return
	 */
	public static ImageDescriptor getImageDescriptor(String key,String imgDescriptor) {

		// Same theme lookup as getImage, returning an ImageDescriptor instead of an Image.
		ImageDescriptor img = null;
		String themeName = "com.ibm.oneui.theme"; //$NON-NLS-1$

		ITheme currentTheme = WorkbenchAdapter.getInstance().getCurrentTheme();
		if (currentTheme != null && themeName.equalsIgnoreCase(currentTheme.getId())) {
			String path = currentTheme.getString(imgDescriptor);
			if (path != null) {
				img = ImageCache.getImageDescriptor(ExtPersistentChatPlugin.getDefault(), path);
			} else {
				img = ImageCache.getImageDescriptor(ExtPersistentChatPlugin.getDefault(), key);
			}
		} else {
			img = ImageCache.getImageDescriptor(ExtPersistentChatPlugin.getDefault(), key);
		}
		return img;
	}

}
