/*
 * Opens persistent chat rooms in the client's chat windows and keeps one RtcRoomAdapter per open
 * room in rtcRoomMap, the map every handler checks before acting. openLocal creates the adapter,
 * opens the window with a files panel on the display thread, and joins the room. A single
 * message-bus listener then posts typed text to the server, leaves rooms whose windows close, and
 * handles the loaded events that the transcript jobs post. The transcript and files jobs share one
 * scheduling rule, so they run one at a time in schedule order, and the loaded updates are applied
 * on the display thread.
 */
package com.ibm.collaboration.realtime.persistentchat;

import com.ibm.collaboration.realtime.bcs.CommunityAdapter;
import com.ibm.collaboration.realtime.chatwindow.ChatWindowHandler;
import com.ibm.collaboration.realtime.chatwindow.ImChatPlugin;
import com.ibm.collaboration.realtime.chatwindow.ImChatWindowHandler;
import com.ibm.collaboration.realtime.magiccarpet.MessageEvent;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventCode;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventConstants;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventListenerInf;
import com.ibm.collaboration.realtime.magiccarpet.messageprocessor.MessageProcessor;
import com.ibm.collaboration.realtime.persistentchat.files.FileViewer;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.rtc.web.utils.HTTPRequestResponse;
import com.ibm.rtc.web.utils.HTTPUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * The chat windows of persistent chat rooms: opens a room in the client's chat window with the
 * room's files panel, joins it through RtcRoomAdapter, loads its transcript and files, posts what
 * the user types, leaves the room when its window closes, and shows the room's error and password
 * prompts.
 */
public class RtcRoomWindow {

	/** Lines of transcript loaded when a room opens, unless the preference says otherwise. */
	public static final String PREF_TRANSCRIPT_LINES = "transcriptLines"; //$NON-NLS-1$

	/** Whether the room's owners may invite members; set by isIntiveMembers(). */
	public static boolean Invite_Members = false;

	/**
	 * Keyed by room id. An entry exists from openLocal until the window closes or closeRoom runs,
	 * and all listener work checks it first.
	 */
	private static final Map rtcRoomMap = Collections.synchronizedMap(new HashMap()); // id -> RtcRoomAdapter

	/**
	 * The first openLocal registers this listener, and it is kept for the rest of the run.
	 */
	private static MessageEventListenerInf windowListener;

	/** A room's files, loaded for its transcript: they go in after the lines the bus delivered before them. */
	private static final MessageEventCode FILES_LOADED = new MessageEventCode("/app/pchat/files/loaded"); //$NON-NLS-1$

	/**
	 * A room's transcript is loaded: the updates that came meanwhile (the room's files, told on
	 * joining) go in after the lines the bus delivered before them.
	 */
	private static final MessageEventCode LINES_LOADED = new MessageEventCode("/app/pchat/lines/loaded"); //$NON-NLS-1$

	/** A room's transcript jobs run one after the other: its lines are loaded before its files. */
	private static final ISchedulingRule TRANSCRIPT = new ISchedulingRule() {
		// The rule conflicts only with itself, so all jobs given TRANSCRIPT, for any room, run one
		// at a time.
		public boolean contains(ISchedulingRule rule) {
			return rule == this;
		}

		public boolean isConflicting(ISchedulingRule rule) {
			return rule == this;
		}
	};

	/**
	 * Entries are only ever added here, so a temporary room stays for the rest of the run.
	 */
	private static final Map tempChats = Collections.synchronizedMap(new HashMap()); // id -> PCItemChat

	public static Map getRtcRoomMap() {
		return rtcRoomMap;
	}

	public static RtcRoomAdapter getRtcRoom(String chatId) {
		return (RtcRoomAdapter) rtcRoomMap.get(chatId);
	}

	/** Keeps a room that is not in the user's list, so its window finds its details. */
	public static void saveTempPCItemChat(String chatId, PCItemChat chat) {
		tempChats.put(chatId, chat);
	}

	/** The room shown in the given chat window, or null when the window shows no room. */
	public static PCItemChat getPCItemChatFromHandler(ChatWindowHandler handler) {
		// The room is found by the window's conversation id, which openLocal sets to the room id.
		return handler == null ? null : getPCItemChat(handler.getConversationId());
	}

	/** The room of that id in the user's list, or kept by saveTempPCItemChat, or null. */
	private static PCItemChat getPCItemChat(String id) {
		PCItemChat chat = ExtPersistentChatPlugin.getDefault().getData().getPC(id);
		// The user's list is checked before the temporary rooms.
		return chat != null ? chat : (PCItemChat) tempChats.get(id);
	}

	/** Whether the chat window shows a room (the room commands belong to those windows only). */
	public static boolean isRoomWindow(ChatWindowHandler handler) {
		return handler != null && getRtcRoom(handler.getConversationId()) != null;
	}

	/** Reads from the server whether room owners may invite members. */
	public static boolean isIntiveMembers() {
		// The request runs on the caller's thread.
		HTTPRequestResponse rsp = HTTPUtils.getInputStreamViaApache(PersistentChatUtil.getRestUrl()
				+ "?action=getInviteMembers"); //$NON-NLS-1$
		JSONObject json = rsp == null || rsp.mStatusCodeVal != 200 ? null
				: PersistentChatUtil.parseJSONAttributes(rsp.readStreamToString(null));
		// Only a Boolean true counts: a failed request, a missing key or the string "true" all
		// give false. The static flag is overwritten on every call.
		Invite_Members = json != null && Boolean.TRUE.equals(json.get("inviteMembers")); //$NON-NLS-1$
		return Invite_Members;
	}

	/**
	 * Opens the room's chat window and joins the room, or brings the open window forward.
	 */
	public static void openLocal(final String chatId, String title) {
		// An adapter in the map means the room is already open, so only its window is brought
		// forward, on the display thread, and there is no second join.
		RtcRoomAdapter room = getRtcRoom(chatId);
		if (room != null) {
			final ImChatWindowHandler handler = ImChatPlugin.getChatWindow(chatId);
			if (handler != null) {
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						if (!handler.getShell().isDisposed()) // closed meanwhile
							handler.getShell().forceActive();
					}
				});
			}
			return;
		}
		// The adapter is in the map before the window opens and before the join, so the window
		// listener and the join's callbacks find it.
		room = new RtcRoomAdapter(chatId);
		PCItemChat chat = getPCItemChat(chatId);
		if (chat != null) // what the room's commands (Invite Others) offer the user
			room.mAccessLevel = chat.getAccessLevel();
		rtcRoomMap.put(chatId, room);
		// Only the first open registers the bus listener.
		listenToWindows();
		final String communityId = CommunityAdapter.getCommunity().getId();
		final String partner = title;
		// the window is there before the room answers the join, which looks it up
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				// syncExec blocks the caller until the window and panel exist; when called on the
				// display thread it runs at once.
				addFilesPanel(ImChatPlugin.openChatWindow(Display.getDefault(), communityId, chatId, partner));
			}
		});
		room.join();
	}

	/** The room's files panel, below the transcript of its window, for a room whose details are known. */
	private static void addFilesPanel(ImChatWindowHandler window) {
		// A room with no known details gets no files panel.
		if (getPCItemChatFromHandler(window) == null)
			return;
		// the groups of the window's menus that the panel adds its commands to
		String[][] groups = { { "tools", "additions" }, { "view", "viewStart" } }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// Each group marker is added only when missing, so opening more room windows doesn't
		// duplicate it.
		for (int i = 0; i < groups.length; i++) {
			IMenuManager menu = window.getMenuManager().findMenuUsingPath(groups[i][0]);
			if (menu.find(groups[i][1]) == null)
				menu.add(new GroupMarker(groups[i][1]));
		}
		final FileViewer files = new FileViewer();
		files.setChatWindowHandler(window);
		Composite panel = new Composite(window.getShell(), SWT.NONE);
		panel.setLayout(new FillLayout());
		// The panel spans two columns of the shell's grid and fills its width, with a height hint
		// of 100 pixels and no extra vertical space.
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
		data.heightHint = 100;
		panel.setLayoutData(data);
		files.createPartControl(panel);
		// The viewer is disposed together with its panel, that is, when the window's shell goes
		// away.
		panel.addListener(SWT.Dispose, e -> files.dispose());
		// Laying the shell out again gives the new panel its space.
		window.getShell().layout();
	}

	/**
	 * What the user sends in a room's chat window goes to the room; closing the window leaves the
	 * room, so that it opens again later.
	 */
	private static synchronized void listenToWindows() {
		// Being synchronized with this null check means two first opens register only one
		// listener.
		if (windowListener != null)
			return;
		windowListener = new MessageEventListenerInf() {
			public void processEvent(MessageEvent event) {
				String chatId = (String) event.getProperty("conversationID"); //$NON-NLS-1$
				// Events for conversations without an open room are ignored, so ordinary chats are
				// not touched.
				if (chatId == null || getRtcRoom(chatId) == null)
					return;
				if (event.matches(MessageEventConstants.ImTextSend)) {
					postText(chatId, (String) event.getProperty("text")); //$NON-NLS-1$
				} else if (event.matches(LINES_LOADED)) {
					final RtcRoomAdapter room = (RtcRoomAdapter) event.getProperty("room"); //$NON-NLS-1$
					// This is the time of the last loaded line, or -1 when the transcript was
					// empty.
					final long last = ((Long) event.getProperty("last")).longValue(); //$NON-NLS-1$
					// once the window has shown the lines (on the display's thread), off that thread
					Display.getDefault().asyncExec(new Runnable() {
						public void run() {
							// The buffered updates run in a job, queued by asyncExec behind the
							// display work already posted, so they don't hold the display thread.
							Job job = new Job("processBufferedUpdates") { //$NON-NLS-1$
								protected IStatus run(IProgressMonitor monitor) {
									room.processBufferedUpdates(last);
									return Status.OK_STATUS;
								}
							};
							job.setSystem(true);
							job.schedule();
						}
					});
				} else if (event.matches(FILES_LOADED)) {
					final JSONArray files = (JSONArray) event.getProperty("files"); //$NON-NLS-1$
					// Applied on the display thread, and only if the room is still open when it
					// runs.
					Display.getDefault().asyncExec(new Runnable() {
						public void run() {
							if (getRtcRoom(chatId) != null)
								getRtcRoom(chatId).updateFileInfoInTranscript(files);
						}
					});
				} else {
					// The only other event registered is ImWindowClosed. The room is removed from
					// the map and left, so openLocal will create and join it anew.
					RtcRoomAdapter room = (RtcRoomAdapter) rtcRoomMap.remove(chatId);
					if (room != null)
						room.leave();
				}
			}

			public boolean canBeConsumed() {
				return false;
			}
		};
		MessageProcessor.getInstance().registerEventListener(MessageEventConstants.ImTextSend, windowListener);
		MessageProcessor.getInstance().registerEventListener(MessageEventConstants.ImWindowClosed, windowListener);
		MessageProcessor.getInstance().registerEventListener(FILES_LOADED, windowListener);
		MessageProcessor.getInstance().registerEventListener(LINES_LOADED, windowListener);
	}

	/** Adds a line of the local user to the room's transcript on the server. */
	static void postText(String chatId, String text) {
		// The line carries the text as rich text, the HTTP connection's user, and the current time
		// in milliseconds.
		JSONObject line = new JSONObject();
		line.put("richText", text); //$NON-NLS-1$
		line.put("memberLoginId", HTTPUtils.getUser()); //$NON-NLS-1$
		line.put("textEnteredTime", Long.valueOf(System.currentTimeMillis())); //$NON-NLS-1$
		try {
			// An IOException is shown in an error dialog, and the room stays open.
			PersistentChatUtil.getHttpRtcController().addListEntry(chatId, "CHAT", line.serialize(), null); //$NON-NLS-1$
		} catch (java.io.IOException e) {
			showErrorDialog(chatId, com.ibm.collaboration.realtime.persistentchat.strings.Messages.ErrorConnectingToServerTitle,
					e.getMessage());
		}
	}

	/**
	 * Called once the room is joined: loads the last lines of the transcript; the room's files come
	 * with the join (its docMap), into the files panel and among those lines.
	 */
	public static void handleChatWindowOpened(String chatId) {
		int lines = ExtPersistentChatPlugin.getDefault().getPluginPreferences().getInt(PREF_TRANSCRIPT_LINES);
		// The preference is used only when positive; otherwise the last 50 lines are loaded by
		// count.
		runGetChatTextJob(chatId, lines > 0 ? lines : 50, true);
	}

	/**
	 * Loads the room's transcript (the last lines, or the lines of the last days without byLines,
	 * or all of it for -1) into its chat window, then shows the updates that arrived meanwhile.
	 */
	public static void runGetChatTextJob(final String chatId, final int lines, final boolean byLines) {
		Job job = new Job("getChatText") { //$NON-NLS-1$
			protected IStatus run(IProgressMonitor monitor) {
				// The room is looked up when the job runs; if it was closed meanwhile, the answer
				// is dropped.
				RtcRoomAdapter room = getRtcRoom(chatId);
				HTTPRequestResponse rsp = HTTPUtils.getInputStreamViaApache(PersistentChatUtil.getChatText(chatId, lines, byLines));
				// If the room is closed or the request fails, no LINES_LOADED event is posted, so
				// the buffered updates are not processed.
				if (room == null || rsp == null || rsp.mStatusCodeVal != 200)
					return Status.OK_STATUS;
				JSONArray transcript = readList(rsp);
				long last = -1;
				for (int i = 0; i < transcript.size(); i++) {
					JSONObject line = (JSONObject) transcript.get(i);
					// textEnteredTime must be a Number. The first line's time becomes the
					// transcript's start and the last one's its end, so lines are read as oldest
					// first.
					long time = ((Number) line.get("textEnteredTime")).longValue(); //$NON-NLS-1$
					if (i == 0)
						room.setFirstTranscriptTime(time);
					last = time;
					// Each line is replayed as a received IM message, so the chat window shows it
					// with its sender and time.
					MessageEvent event = new MessageEvent(MessageEventConstants.ImTextReceived);
					event.setProperty("conversationID", chatId); //$NON-NLS-1$
					event.setProperty("text", line.get("richText")); //$NON-NLS-1$ //$NON-NLS-2$
					event.setProperty("hasRichText", Boolean.TRUE); //$NON-NLS-1$
					event.setProperty("partnerID", line.get("memberLoginId")); //$NON-NLS-1$ //$NON-NLS-2$
					event.setProperty("partnerDisplayName", line.get("memberDisplayName")); //$NON-NLS-1$ //$NON-NLS-2$
					event.setProperty("timestampms", Long.valueOf(time)); //$NON-NLS-1$
					MessageProcessor.getInstance().postMessageEvent(event);
				}
				// An empty transcript sets -1 here.
				room.setLastTranscriptTime(last);
				// Posted after every line, so the bus delivers it after them.
				MessageEvent loaded = new MessageEvent(LINES_LOADED);
				loaded.setProperty("conversationID", chatId); //$NON-NLS-1$
				loaded.setProperty("room", room); //$NON-NLS-1$
				loaded.setProperty("last", Long.valueOf(last)); //$NON-NLS-1$
				MessageProcessor.getInstance().postMessageEvent(loaded);
				return Status.OK_STATUS;
			}
		};
		job.setSystem(true);
		// Shares the rule with the files job, so a files job scheduled after this one waits for
		// it.
		job.setRule(TRANSCRIPT);
		job.schedule();
	}

	/** Shows the room's files in its transcript, once the lines loaded before them are shown. */
	public static void updateFilesInfoInTranscriptJob(final String chatId) {
		Job job = new Job("getFiles") { //$NON-NLS-1$
			protected IStatus run(IProgressMonitor monitor) {
				RtcRoomAdapter room = getRtcRoom(chatId);
				HTTPRequestResponse rsp = HTTPUtils.getInputStreamViaApache(PersistentChatUtil.getRestUrl() + "/" //$NON-NLS-1$
						+ chatId + "?action=getFiles"); //$NON-NLS-1$
				// The request is sent even for a closed room, but its answer is used only while
				// the room is open.
				if (room != null && rsp != null && rsp.mStatusCodeVal == 200) {
					MessageEvent event = new MessageEvent(FILES_LOADED);
					event.setProperty("conversationID", chatId); //$NON-NLS-1$
					event.setProperty("files", readList(rsp)); //$NON-NLS-1$
					MessageProcessor.getInstance().postMessageEvent(event);
				}
				return Status.OK_STATUS;
			}
		};
		job.setSystem(true);
		job.setRule(TRANSCRIPT);
		job.schedule();
	}

	/** The list the rooms service answers (a room's lines, its files), empty when it is none. */
	private static JSONArray readList(HTTPRequestResponse rsp) {
		try {
			// Any read or parse failure gives an empty list, so callers never get null.
			return JSONArray.parse(rsp.readStreamToString(null));
		} catch (java.io.IOException | RuntimeException e) {
			return new JSONArray();
		}
	}

	/** Opens the room's history page. */
	public static void openChatHistory(String chatId) {
		PCItemChat chat = getPCItemChat(chatId);
		// Does nothing for a room found neither in the list nor among the temporary rooms.
		if (chat != null)
			PersistentChatWindow.openChat(chat, PersistentChatWindow.CHATTYPE_HISTORY);
	}

	public static void showErrorDialog(String chatId, String title, String message) {
		// Leaves the room open.
		showErrorDialog(chatId, title, message, false);
	}

	/** Shows an error of the room; with close the room is left and its window closed. */
	public static void showErrorDialog(final String chatId, final String title, final String message, final boolean close) {
		// Queued on the display thread, so jobs can call it; the dialog opens over the active
		// shell.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				MessageDialog.openError(Display.getDefault().getActiveShell(), title, message);
				// The room closes only after the user dismisses the dialog.
				if (close)
					closeRoom(chatId);
			}
		});
	}

	/**
	 * Asks for the room's password and joins again with it; without a password the room is left.
	 */
	public static void showPasswordDialog(final String chatId, final String title, final String message) {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				RtcRoomAdapter room = getRtcRoom(chatId);
				// A room closed before the prompt runs gets no dialog.
				if (room == null)
					return;
				DlgChatRoomPassword dlg = new DlgChatRoomPassword(Display.getDefault().getActiveShell(), title, message);
				// Cancel or an empty password leaves the room and closes its window.
				if (dlg.open() == Window.OK && dlg.getPassword().length() > 0) {
					// The password is stored only when the user asks to remember it; the room gets
					// it either way.
					if (dlg.getRememberPassword())
						PersistentChatUtil.storePassword(chatId, dlg.getPassword());
					room.setSpacePassword(dlg.getPassword());
					room.rejoin();
				} else {
					closeRoom(chatId);
				}
			}
		});
	}

	static void closeRoom(String chatId) {
		// The room is removed before the shell closes, so a later window-closed event for this id
		// finds no room and does not leave it twice.
		RtcRoomAdapter room = (RtcRoomAdapter) rtcRoomMap.remove(chatId);
		if (room != null)
			room.leave();
		ImChatWindowHandler handler = ImChatPlugin.getChatWindow(chatId);
		// A window that is already disposed is not closed again.
		if (handler != null && !handler.getShell().isDisposed())
			handler.getShell().close();
	}
}
