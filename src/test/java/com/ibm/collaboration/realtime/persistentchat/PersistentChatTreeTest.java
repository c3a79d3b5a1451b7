/*
 * Exercises the plugin's persistent chat tree against the test chat room server. Rooms added on
 * the server appear after a reload, and folders made, renamed and filled in the tree are kept by
 * the server. The quick find field matches rooms by part of their title. All tests share one tree,
 * taken from the plugin after login, and reload it from the server after each change.
 */
package com.ibm.collaboration.realtime.persistentchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.collaboration.realtime.persistentchat.strings.Messages;
import com.ibm.collaboration.realtime.quickfind.QuickFindResult;
import com.ibm.collaboration.realtime.quickfind.ui.QuickFindWidget;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Shell;
import org.junit.BeforeClass;
import org.junit.Test;

public class PersistentChatTreeTest {

	/**
	 * The plugin's tree, shared by all tests; it reflects the server only after reload.
	 */
	private static PersistentChatTree data;

	@BeforeClass
	public static void login() throws Exception {
		ChatRoomTestSupport.start();
		data = ExtPersistentChatPlugin.getDefault().getData();
		if (!ExtPersistentChatPlugin.isLoggedIn()) {
			ExtPersistentChatPlugin.fireLoginEvent(null);
			ChatRoomTestSupport.waitFor(ExtPersistentChatPlugin::isLoggedIn);
		}
		reload(); // after the load the login starts
	}

	private static void reload() throws Exception {
		// Any pending send job is waited out first, so the fetch does not race a change still
		// being sent.
		ChatRoomTestSupport.waitFor(() -> !JobSendToPCServer.isJobInProgress());
		final boolean[] refreshed = { false };
		// A proxy listener that only sets the flag on persistentChatTreeDataRefresh. equals and
		// hashCode answer by identity so removeListener can find it again.
		IPersistentChatTreeListener l = (IPersistentChatTreeListener) java.lang.reflect.Proxy.newProxyInstance(
				PersistentChatTreeTest.class.getClassLoader(), new Class[] { IPersistentChatTreeListener.class },
				(p, m, a) -> {
					if (m.getName().equals("persistentChatTreeDataRefresh"))
						refreshed[0] = true;
					return m.getName().equals("equals") ? (Object) (p == a[0]) : m.getName().equals("hashCode") ? (Object) 0 : null;
				});
		PersistentChatTree.addListener(l);
		data.getTreeDataFromServer(true);
		// The wait ends on the refresh notice the fetch raises, not on the fetch call returning.
		ChatRoomTestSupport.waitFor(() -> refreshed[0]);
		PersistentChatTree.removeListener(l);
	}

	@Test
	public void roomsOfTheUsersListComeFromTheServer() throws Exception {
		ChatRoomTestSupport.start().addRoom("room3", "Alice's room", "alice", null);
		reload();
		PCItemChat room = data.getPC("room3");
		assertNotNull(room);
		assertEquals("Alice's room", room.getTitle());
		assertTrue(room.isEditable());
		// room1 is not in the user's list, so it must not appear in the tree.
		assertNull(data.getPC("room1"));
	}

	@Test
	public void foldersAreCreatedRenamedFilledAndRemovedOnTheServer() throws Exception {
		ChatRoomTestSupport.start().addRoom("room4", "Planning", "alice", null);
		reload();
		ChatRoomTestSupport.waitFor(() -> !JobSendToPCServer.isJobInProgress());
		data.addFolder("Projects", null);
		// The folder shows in the tree only some time after addFolder, so it is polled for.
		ChatRoomTestSupport.waitFor(() -> data.getFolder("Projects", true) != null);
		PCItemFolder folder = data.getFolder("Projects", true);

		data.setFolderName(folder, "Current projects");
		// Each change waits for the previous send job, so the rename reaches the server before the
		// move is sent.
		ChatRoomTestSupport.waitFor(() -> !JobSendToPCServer.isJobInProgress());
		data.moveToFolder(data.getPC("room4"), null, folder);
		reload();
		folder = data.getFolder("Current projects", true);
		assertNotNull(folder);
		List<String> inFolder = new ArrayList<String>();
		for (Object o : folder.getChildren())
			inFolder.add(((PCItem) o).getId());
		assertEquals(List.of("room4"), inFolder);

		ChatRoomTestSupport.waitFor(() -> !JobSendToPCServer.isJobInProgress());
		data.removeFolder(folder);
		reload();
		assertNull(data.getFolder("Current projects", true));
		// Removing the folder also drops the room it held.
		assertNull(data.getPC("room4"));
	}

	/** The quick find field offers the user's rooms by any part of their title. */
	@Test
	public void quickFindOffersRoomsByPartOfTheirTitle() throws Exception {
		ChatRoomTestSupport.start().addRoom("room5", "Quarterly Review", "alice", null);
		reload();
		Shell shell = new Shell();
		try {
			QuickFindWidget field = new QuickFindWidget(shell, 0);
			field.addCache(new QFChatRoomCache());
			List<QuickFindResult> found = field.search("review");
			assertEquals(1, found.size());
			assertEquals(data.getPC("room5"), found.get(0).getData());
			assertEquals("review", found.get(0).getSearchString());
			List<QuickFindResult> none = field.search("nothing like it");
			assertEquals(Messages.QuickFindNoMatch, none.get(0).getText());
		} finally {
			shell.dispose();
		}
	}
}
