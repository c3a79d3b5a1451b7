/*
 * Runs the persistent chat features in a full client workbench against a loopback chat room server
 * and checks the results. The JUnit test only runs main through InWorkbench.output and matches the
 * lines that run printed. main starts a community, the chat room server with alice's room6, and
 * the client platform with both servers in its preferences, then runs InClient inside the
 * persistent chat bundle. InClient.jobs does every step in one fixed order on the display thread
 * and waits with spin after each, because each step builds on the login, room window and settings
 * the previous one left. Its printed labels, such as LOGIN or FILES, are the keys the test
 * searches for.
 */
package com.ibm.collaboration.realtime.persistentchat;

import static org.junit.Assert.assertTrue;

import com.example.pchat.ChatRoomServer;
import com.ibm.collaboration.realtime.chatwindow.ImChatPlugin;
import com.ibm.collaboration.realtime.chatwindow.ImChatWindowHandler;
import com.ibm.collaboration.realtime.im.community.CommunityInternal;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.persistentchat.actions.ChatHistoryAction;
import com.ibm.collaboration.realtime.persistentchat.actions.ChatRoomInfoAction;
import com.ibm.collaboration.realtime.persistentchat.actions.ShowHideJoinLeaveAction;
import com.ibm.collaboration.realtime.persistentchat.strings.Messages;
import com.ibm.collaboration.realtime.webapi.servlet.ClientPlatform;
import com.ibm.rtc.web.utils.HTTPConnectivityConstants;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;
import org.osgi.framework.Bundle;

/**
 * Chat rooms in a workbench of the client's platform, against the chat-room server replacement with
 * alice in her room and bob entering it: the sidebar below the contacts tells of a refused login,
 * lists the rooms, its commands follow the login, a new folder needs a name, its
 * "alert me when" keeps a rule and
 * the notifications page the room alerts' sound; the room's window carries the room commands,
 * lists the room's files, opens its details page, and "show entries and exits"
 * hides the entry lines by default and shows them, or hides them again, at a click.
 */
public class ChatRoomsInClientTest {

	@Test
	public void theRoomWindowsCommandsDoTheirJobs() throws Exception {
		// All output of the separate run, with each step's result on its own labelled line.
		String o = InWorkbench.output(ChatRoomsInClientTest.class);
		// Sidebar menu enabled states before the first login, after logging in, and after the
		// logout; jobs finishes this line only at its end.
		assertTrue(o, o.contains("LOGIN [false, false, false, false] [true, true, true, true] [false, false, false, false]"));
		assertTrue(o, o.contains("ROOMS [Design room | 0 unread"));
		assertTrue(o, o.contains("REFUSED true"));
		// (?s) lets .* span lines, while [^\n]* keeps the room title and the owner on the DETAILS
		// line itself.
		assertTrue(o, o.matches("(?s).*DETAILS http://127.0.0.1:\\d+/stadvanced/[^\n]*chatDetails.jsp\\?mid=room6[^\n]*Design room[^\n]*Owner: alice.*"));
		// Entry lines hidden, then shown with the preference true, then hidden again with it
		// false.
		assertTrue(o, o.contains("ENTRIES none block true none false"));
		assertTrue(o, o.contains("ROOM COMMANDS true false false"));
		assertTrue(o, o.contains("FILES [agenda.txt] []"));
		assertTrue(o, o.contains("ALERT true release"));
		assertTrue(o, o.contains("SOUND true ring.wav"));
		assertTrue(o, o.contains("NEW FOLDER [false, true] true"));
		assertTrue(o, o.contains("QUICK FIND [Design room]"));
		assertTrue(o, o.matches("(?s).*INVITE http://127.0.0.1:\\d+/stadvanced/standAloneInviteMembers.jsp\\?meetingId=room6\\b.*"));
		assertTrue(o, o.contains("ALERTED ring.wav"));
		// Only the message up to and including its first colon is compared: for a message such as
		// abc: {0} that is abc:.
		assertTrue(o, o.contains("LOGGED OUT [" + Messages.LoginWithComm.substring(0, Messages.LoginWithComm.indexOf(':') + 1) + "]"));
		assertTrue(o, o.contains("RELOGIN true false []"));
	}

	public static void main(String[] args) throws Exception {
		int community = InWorkbench.community();
		Map<String, String> users = new HashMap<String, String>();
		users.put("alice", "alicepw");
		users.put("bob", "bobpw");
		// The same server class the support uses, but here alice owns the single room, room6.
		ChatRoomServer rooms = new ChatRoomServer(0, "stadvanced", users);
		rooms.addRoom("room6", "Design room", "alice", null);
		rooms.start();
		Map<String, String> prefs = new HashMap<String, String>();
		// Each bundle's preferences are given as key=value lines.
		prefs.put("com.ibm.collaboration.realtime.im.community", "host=127.0.0.1\nport=" + community + "\n");
		prefs.put("com.ibm.collaboration.realtime.bcs", HTTPConnectivityConstants.PREF_BCS_HOST + "=127.0.0.1\n"
				+ HTTPConnectivityConstants.PREF_BCS_HOSTPORT + "=" + rooms.getPort() + "\n"
				+ HTTPConnectivityConstants.AUTHENTICATION_CONTEXT + "=stadvanced\n"
				+ HTTPConnectivityConstants.PREF_BCS_USERNAME + "=alice\n"
				+ HTTPConnectivityConstants.PREF_BCS_PASSWORD + "=alicepw\n");
		Bundle pchat = ClientPlatform.bundle(ClientPlatform.start(prefs), ExtPersistentChatPlugin.PLUGIN_ID);
		pchat.start();
		// The chat room server's port goes last, and InClient.main receives it as args[0].
		ClientPlatform.runInBundle(pchat, InWorkbench.class, ExtPersistentChatPlugin.PLUGIN_ID, InClient.class.getName(),
				String.valueOf(rooms.getPort()));
	}

	/** Runs inside the persistent chat bundle, as the workbench's first task. */
	public static final class InClient {
		public static void main(String[] args) throws Exception {
			jobs(args[0]);
		}

		/**
		 * Must run on the display thread. When no event is waiting, an empty 20 ms timer wakes
		 * display.sleep so the condition is checked again; after 15 s it returns without failing,
		 * and the printed result then shows what was reached.
		 */
		static void spin(BooleanSupplier done) {
			Display display = Display.getCurrent();
			long end = System.currentTimeMillis() + 15000;
			while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
				if (!display.readAndDispatch()) {
					display.timerExec(20, () -> {
					});
					display.sleep();
				}
			}
		}

		static ToolItem command(ImChatWindowHandler window, Class<?> type) {
			// Searches only tool bars that are direct children of the window's shell; returns null
			// when no item's action is of the type.
			for (Control c : window.getShell().getChildren())
				if (c instanceof ToolBar)
					for (ToolItem item : ((ToolBar) c).getItems())
						if (item.getData() instanceof ActionContributionItem
								&& type.isInstance(((ActionContributionItem) item.getData()).getAction()))
							return item;
			return null;
		}

		static void click(ToolItem item) {
			// A real click flips a check item before its listeners run; notifying alone would not,
			// so the flip is done by hand.
			if ((item.getStyle() & SWT.CHECK) != 0)
				item.setSelection(!item.getSelection());
			item.notifyListeners(SWT.Selection, new Event());
		}

		/** The address and text of the page in the window of that title. */
		static String page(String title) {
			for (Shell s : Display.getCurrent().getShells())
				if (title.equals(s.getText()) && s.getChildren()[0] instanceof com.ibm.collaboration.realtime.browser.Browser) {
					org.eclipse.swt.browser.Browser b = ((com.ibm.collaboration.realtime.browser.Browser) s.getChildren()[0]).getRealBrowser();
					// Tags become spaces and runs of whitespace become one space, so the page fits
					// a single output line and the test's regex.
					return b.getUrl() + " |" + b.getText().replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ");
				}
			return "";
		}

		/** The files listed in the room window's files panel. */
		static java.util.List<String> files(ImChatWindowHandler window) {
			java.util.List<String> names = new java.util.ArrayList<String>();
			// Follows a fixed nesting (shell, a composite that is not a table, a composite, then
			// tables), and takes the first column of each row as a file name.
			for (Control c : window.getShell().getChildren())
				if (c instanceof org.eclipse.swt.widgets.Composite && !(c instanceof org.eclipse.swt.widgets.Table))
					for (Control t : ((org.eclipse.swt.widgets.Composite) c).getChildren())
						if (t instanceof org.eclipse.swt.widgets.Composite)
							for (Control u : ((org.eclipse.swt.widgets.Composite) t).getChildren())
								if (u instanceof org.eclipse.swt.widgets.Table)
									for (org.eclipse.swt.widgets.TableItem item : ((org.eclipse.swt.widgets.Table) u).getItems())
										names.add(item.getText(0));
			return names;
		}

		static String entryLine(ImChatWindowHandler window) {
			// Finds the first join message in the transcript page and returns its computed CSS
			// display, none or block, or an empty string when no join has been shown.
			return String.valueOf(window.getTranscriptArea().getBrowser().getRealBrowser().evaluate(
					"var b = document.querySelector('.messageBlock[username=\"system_msg_userjoin\"]');"
							+ " return b ? getComputedStyle(b).display : '';"));
		}

		/** Chooses a sound in the notification section of that label. */
		static void section(org.eclipse.swt.widgets.Composite parent, String label) {
			// Every button beside the matching label is selected and every text set to ring.wav.
			// The return ends only the current level; callers higher up keep searching their
			// remaining children.
			for (Control c : parent.getChildren()) {
				if (c instanceof org.eclipse.swt.widgets.Label && label.equals(((org.eclipse.swt.widgets.Label) c).getText())) {
					for (Control d : c.getParent().getChildren()) {
						if (d instanceof org.eclipse.swt.widgets.Button)
							((org.eclipse.swt.widgets.Button) d).setSelection(true);
						if (d instanceof Text)
							((Text) d).setText("ring.wav");
					}
					return;
				}
				if (c instanceof org.eclipse.swt.widgets.Composite)
					section((org.eclipse.swt.widgets.Composite) c, label);
			}
		}

		static Control okButton(org.eclipse.swt.widgets.Composite parent) {
			for (Control c : parent.getChildren()) {
				// Depth first; a composite is searched but never returned itself, and a control
				// matches when its data is the OK id.
				Control ok = c instanceof org.eclipse.swt.widgets.Composite ? okButton((org.eclipse.swt.widgets.Composite) c)
						: Integer.valueOf(org.eclipse.jface.dialogs.IDialogConstants.OK_ID).equals(c.getData()) ? c : null;
				if (ok != null)
					return ok;
			}
			return null;
		}

		static Object field(Object o, String name) throws Exception {
			// Finds only fields declared on the object's own class, not inherited ones.
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		}

		static boolean showsEntries() {
			return ExtPersistentChatPlugin.getDefault().getPluginPreferences().getBoolean("showjoinevents");
		}

		static java.util.List<Boolean> enabled(org.eclipse.ui.IViewPart view) {
			java.util.List<Boolean> list = new java.util.ArrayList<Boolean>();
			// Every item of the sidebar's view menu is taken to be an action item.
			for (org.eclipse.jface.action.IContributionItem item : view.getViewSite().getActionBars().getMenuManager().getItems())
				list.add(((ActionContributionItem) item).getAction().isEnabled());
			return list;
		}

		static void rooms(org.eclipse.swt.widgets.TreeItem[] items, java.util.List<String> out) {
			for (org.eclipse.swt.widgets.TreeItem item : items) {
				Event expand = new Event();
				expand.item = item;
				// setExpanded does not notify listeners, so the Expand event is sent first to let
				// the tree fill in the item's children before they are read.
				item.getParent().notifyListeners(SWT.Expand, expand); // as a click on its arrow
				item.setExpanded(true);
				// Only items holding a PCItemChat are rooms; other items are expanded and walked
				// but not listed.
				if (item.getData() instanceof PCItemChat)
					out.add(item.getText());
				rooms(item.getItems(), out);
			}
		}

		static java.util.List<String> rooms(org.eclipse.ui.IViewPart view) {
			java.util.List<String> out = new java.util.ArrayList<String>();
			// Searches every tree in the shell the view sits in, not only the view's own controls.
			trees(view.getSite().getShell(), out);
			return out;
		}

		static java.util.List<String> labels(org.eclipse.swt.widgets.Composite parent) {
			java.util.List<String> texts = new java.util.ArrayList<String>();
			for (Control c : parent.getChildren())
				if (c instanceof org.eclipse.swt.widgets.Label)
					texts.add(((org.eclipse.swt.widgets.Label) c).getText());
				else if (c instanceof org.eclipse.swt.widgets.Composite)
					texts.addAll(labels((org.eclipse.swt.widgets.Composite) c));
			return texts;
		}

		static void trees(org.eclipse.swt.widgets.Composite parent, java.util.List<String> out) {
			for (Control c : parent.getChildren())
				if (c instanceof org.eclipse.swt.widgets.Tree)
					rooms(((org.eclipse.swt.widgets.Tree) c).getItems(), out);
				else if (c instanceof org.eclipse.swt.widgets.Composite)
					trees((org.eclipse.swt.widgets.Composite) c, out);
		}

		static void jobs(String roomsPort) throws Exception {
			// the sidebar, in the client's main window below the contacts
			org.eclipse.ui.IViewPart sidebar = PlatformUI.getWorkbench().showPerspective("com.ibm.collaboration.realtime.application.perspective",
					PlatformUI.getWorkbench().getActiveWorkbenchWindow()).findView("com.ibm.collaboration.realtime.persistentchat.ExtPersistentChatShelf");
			// Menu states before any login; the states after login and after logout are appended
			// later.
			StringBuilder login = new StringBuilder("LOGIN ").append(enabled(sidebar));
			CommunityInternal community = (CommunityInternal) CommunityUtil.getDefaultCommunity();
			// a login the chat room server refuses is told in the sidebar
			org.eclipse.core.runtime.Preferences bcs = com.ibm.collaboration.realtime.bcs.BroadcastSuitePlugIn.getDefault().getPluginPreferences();
			// A wrong chat room password before login makes that server refuse alice, while the
			// community login itself goes through.
			bcs.setValue(HTTPConnectivityConstants.PREF_BCS_PASSWORD, "wrong");
			community.login("alice", "alicepw");
			spin(() -> labels(sidebar.getSite().getShell()).contains(Messages.BadHost));
			System.out.println("REFUSED " + labels(sidebar.getSite().getShell()).contains(Messages.BadHost));
			// Restores the right password, then logs out and in again so the chat login is
			// retried.
			bcs.setValue(HTTPConnectivityConstants.PREF_BCS_PASSWORD, "alicepw");
			community.logout();
			spin(() -> !community.isLoggedIn());
			community.login("alice", "alicepw");
			// Waits for the chat login, for room6 in the plugin's data and for a non-empty rooms
			// tree.
			spin(() -> ExtPersistentChatPlugin.isLoggedIn() && ExtPersistentChatPlugin.getDefault().getData().getPC("room6") != null
					&& !rooms(sidebar).isEmpty());
			System.out.println("ROOMS " + rooms(sidebar));
			login.append(' ').append(enabled(sidebar));
			// the room found in the contact list's quick find field, and chosen
			com.ibm.collaboration.realtime.imhub.ImHubView contacts = (com.ibm.collaboration.realtime.imhub.ImHubView) PlatformUI
					.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(com.ibm.collaboration.realtime.imhub.ImHubView.ID);
			// The quick find field sits beside the contact list's control; its results are cut
			// down to chat rooms, and choosing the first opens room6's window.
			for (Control c : contacts.getViewer().getControl().getParent().getChildren())
				if (c instanceof com.ibm.collaboration.realtime.quickfind.ui.QuickFindWidget) {
					java.util.List<com.ibm.collaboration.realtime.quickfind.QuickFindResult> found = ((com.ibm.collaboration.realtime.quickfind.ui.QuickFindWidget) c).search("design");
					found.removeIf(r -> !(r instanceof QFChatRoomResult));
					System.out.println("QUICK FIND " + found);
					((com.ibm.collaboration.realtime.quickfind.ui.QuickFindWidget) c).handleSelection(found.get(0));
				}
			spin(() -> ImChatPlugin.getChatWindow("room6") != null);
			ImChatWindowHandler window = ImChatPlugin.getChatWindow("room6");

			// the room's commands are in room windows only
			ImChatWindowHandler chat = ImChatPlugin.openChatWindow(Display.getCurrent(), community.getId(), "chat-bob", "bob");
			// Expected true false false: history in the room window, but neither history nor the
			// entries command in the one-to-one chat with bob.
			System.out.println("ROOM COMMANDS " + (command(window, ChatHistoryAction.class) != null) + " "
					+ (command(chat, ChatHistoryAction.class) != null) + " " + (command(chat, ShowHideJoinLeaveAction.class) != null));
			chat.close();
			// a file posted to the room shows in its window's files panel, and goes when deleted
			java.io.File file = new java.io.File(java.nio.file.Files.createTempDirectory("files").toFile(), "agenda.txt");
			java.nio.file.Files.write(file.toPath(), "agenda".getBytes());
			RtcRoomAdapter room = RtcRoomWindow.getRtcRoom("room6");
			// Upload progress is not checked; the listener ignores it, and spin waits for the file
			// to appear in the panel instead.
			room.uploadFile(file.getPath(), false, new FileUploadListener() {
				public void bytesUploaded(int bytes) {
				}

				public void uploadComplete() {
				}

				public void uploadError(String error) {
				}
			});
			spin(() -> files(window).contains("agenda.txt"));
			// The list with the file is kept before the delete, so both states end up on one FILES
			// line.
			StringBuilder listed = new StringBuilder("FILES ").append(files(window));
			// The file's id is the id field of the first entry in the JSON array that the room's
			// getFiles REST call returns.
			room.deleteFile((String) ((com.ibm.json.java.JSONObject) com.ibm.json.java.JSONArray.parse(com.ibm.rtc.web.utils.HTTPUtils
					.getInputStreamViaApache(PersistentChatUtil.getRestUrl() + "/room6?action=getFiles").readStreamToString(null)).get(0))
					.get("id"));
			spin(() -> files(window).isEmpty());
			System.out.println(listed.append(' ').append(files(window)));
			click(command(window, ChatRoomInfoAction.class));
			// The details window's title is this message with the room title bound in.
			String details = NLS.bind(Messages.DetailsWinTitle, "Design room");
			spin(() -> page(details).contains("Owner"));
			System.out.println("DETAILS " + page(details));
			click(command(window, com.ibm.collaboration.realtime.persistentchat.actions.InviteOthersAction.class));
			String invite = NLS.bind(Messages.InviteOthersTitle, "Design room");
			spin(() -> page(invite).contains("Owner"));
			System.out.println("INVITE " + page(invite));

			// bob enters room6 through the chat server's HTTP endpoint with his token cookie;
			// getResponseCode sends the request and waits for its answer.
			HttpURLConnection bob = (HttpURLConnection) new URL("http://127.0.0.1:" + roomsPort + "/rtc/RTCServlet/room6/user")
					.openConnection();
			bob.setRequestProperty("Cookie", "LtpaToken=bob");
			bob.getResponseCode();
			StringBuilder seen = new StringBuilder("ENTRIES");
			// The first pass only reads the starting state, and each later pass clicks the toggle
			// first. The preference is added after the block state and once more after the last
			// pass, giving none block true none false.
			for (String expected : new String[] { "none", "block", "none" }) {
				if (seen.length() > "ENTRIES".length())
					click(command(window, ShowHideJoinLeaveAction.class));
				spin(() -> entryLine(window).equals(expected));
				seen.append(' ').append(entryLine(window));
				if (expected.equals("block"))
					seen.append(' ').append(showsEntries());
			}
			System.out.println(seen.append(' ').append(showsEntries()));
			// "alert me when" from the sidebar: the room, and a keyword
			Display display = Display.getCurrent();
			// Scheduled before the action that opens the dialog, this timer checks every 100 ms
			// until a visible shell holds a DlgAlertMeWhen, then fills the dialog in and presses
			// OK.
			display.timerExec(100, new Runnable() {
				public void run() {
					for (Shell dialog : display.getShells())
						if (dialog.isVisible() && dialog.getData() instanceof DlgAlertMeWhen) {
							try {
								org.eclipse.swt.widgets.Table rooms = ((org.eclipse.jface.viewers.TableViewer) field(dialog.getData(), "tableViewerCR")).getTable();
								rooms.getItem(0).setChecked(true);
								Event check = new Event();
								check.item = rooms.getItem(0);
								check.detail = SWT.CHECK;
								// setChecked does not notify, so a Selection event with detail
								// CHECK tells the dialog that the first room was checked.
								rooms.notifyListeners(SWT.Selection, check);
								org.eclipse.swt.widgets.Button keywords = (org.eclipse.swt.widgets.Button) field(dialog.getData(), "chkKeywords");
								keywords.setSelection(true);
								// The same is done for the keywords box, before the keyword text
								// is set.
								keywords.notifyListeners(SWT.Selection, new Event());
								((Text) field(dialog.getData(), "txtKeywords")).setText("release");
								okButton(dialog).notifyListeners(SWT.Selection, new Event());
							} catch (Exception e) {
								// Errors are printed into the output the test reads.
								e.printStackTrace(System.out);
							}
							return;
						}
					display.timerExec(100, this);
				}
			});
			((ActionContributionItem) sidebar.getViewSite().getActionBars().getMenuManager().getItems()[0]).getAction().run();
			// a new folder from the sidebar needs a name: its dialog offers no OK for blanks
			final java.util.List<Boolean> okEnabled = new java.util.ArrayList<Boolean>();
			// The same pattern for the new folder dialog: OK's enabled state is read once with a
			// blank name and once with a padded name.
			display.timerExec(100, new Runnable() {
				public void run() {
					for (Shell dialog : display.getShells())
						if (dialog.isVisible() && dialog.getData() instanceof DlgNewFolder) {
							org.eclipse.swt.widgets.Button ok = (org.eclipse.swt.widgets.Button) okButton(dialog);
							// break leaves only the shell loop, so the timer is armed again below
							// and the dialog is tried 100 ms later.
							if (ok.isEnabled())
								break; // the dialog is not done opening: OK starts disabled
							try {
								Text name = (Text) field(dialog.getData(), "txtName");
								name.setText("   ");
								okEnabled.add(ok.isEnabled());
								// Padded name; the folder is then looked up as Archive.
								name.setText(" Archive ");
								okEnabled.add(ok.isEnabled());
							} catch (Exception e) {
								e.printStackTrace(System.out);
							}
							ok.notifyListeners(SWT.Selection, new Event());
							return;
						}
					display.timerExec(100, this);
				}
			});
			((ActionContributionItem) sidebar.getViewSite().getActionBars().getMenuManager().getItems()[2]).getAction().run();
			// Waits for the Archive folder made by the dialog's OK; the first and third sidebar
			// menu items above opened the two dialogs.
			spin(() -> ExtPersistentChatPlugin.getDefault().getData().getFolder("Archive", true) != null);
			System.out.println("NEW FOLDER " + okEnabled + " " + (ExtPersistentChatPlugin.getDefault().getData().getFolder("Archive", true) != null));
			// the chat rooms' section of the notifications page: a sound for room alerts
			Shell prefs = new Shell(display);
			com.ibm.collaboration.realtime.alertmanager.AlertPreferencePage notifications = new com.ibm.collaboration.realtime.alertmanager.AlertPreferencePage();
			notifications.init(PlatformUI.getWorkbench());
			notifications.createControl(prefs);
			section(prefs, Messages.ChatRoomAlerts);
			notifications.performOk();
			prefs.dispose();
			org.eclipse.core.runtime.Preferences pchat = ExtPersistentChatPlugin.getDefault().getPluginPreferences();
			System.out.println("SOUND " + pchat.getBoolean("pref_alertmewhen_soundenabled") + " " + pchat.getString("pref_alertmewhen_soundfile"));
			// The rule the alert dialog saved for room6, together with its keywords.
			PersistentChatAlert alert = ExtPersistentChatPlugin.getDefault().getAlertMgr().findAlert("room6");
			System.out.println("ALERT " + (alert != null && alert.isEnabled()) + " " + (alert == null ? null : alert.getAlertKeywords()));
			// bob, in the room, writes the rule's keyword: the notifications page's sound plays
			HttpURLConnection line = (HttpURLConnection) new URL("http://127.0.0.1:" + roomsPort + "/rtc/list/room6/CHAT").openConnection();
			line.setRequestProperty("Cookie", "LtpaToken=bob");
			line.setDoOutput(true);
			// A form-encoded value holding a JSON message whose text contains the keyword release.
			line.getOutputStream().write(("value=" + java.net.URLEncoder.encode("{\"richText\":\"the release is out\"}", "UTF-8")).getBytes());
			line.getResponseCode();
			// alertSound is static, so it is read with a null target and polled until it is no
			// longer null.
			java.lang.reflect.Field sound = RtcRoomAdapter.class.getDeclaredField("alertSound");
			sound.setAccessible(true);
			spin(() -> {
				try {
					return sound.get(null) != null;
				} catch (IllegalAccessException e) {
					return false;
				}
			});
			// Prints the sound file chosen for room6, or null if no sound was set in time.
			System.out.println("ALERTED " + (sound.get(null) == null ? null : ((com.ibm.collaboration.realtime.util.AudioManager) sound.get(null)).getFilename("room6")));
			community.logout();
			// the logout is done once it has emptied the rooms tree
			spin(() -> !ExtPersistentChatPlugin.isLoggedIn() && !enabled(sidebar).contains(true)
					&& ExtPersistentChatPlugin.getDefault().getData().getPC("room6") == null);
			// The third set of menu states, taken once the logout is done, completes the LOGIN
			// line.
			System.out.println(login.append(' ').append(enabled(sidebar)));
			// The logged-out sidebar shows a description, which is printed once it is non-empty.
			spin(() -> ((org.eclipse.ui.part.ViewPart) sidebar).getContentDescription().length() > 0);
			System.out.println("LOGGED OUT [" + ((org.eclipse.ui.part.ViewPart) sidebar).getContentDescription() + "]");
			// a later login shows the rooms again, without the connecting message or the "log in" heading
			community.login("alice", "alicepw");
			// After a new login, waits for room6 again and for the connecting message to leave the
			// sidebar; the description is printed to show the login heading is gone.
			spin(() -> ExtPersistentChatPlugin.isLoggedIn() && ExtPersistentChatPlugin.getDefault().getData().getPC("room6") != null
					&& !labels(sidebar.getSite().getShell()).contains(Messages.ConnectingToServer));
			System.out.println("RELOGIN " + (ExtPersistentChatPlugin.getDefault().getData().getPC("room6") != null) + " " + labels(sidebar.getSite().getShell()).contains(Messages.ConnectingToServer)
					+ " [" + ((org.eclipse.ui.part.ViewPart) sidebar).getContentDescription() + "]");

		}
	}
}
