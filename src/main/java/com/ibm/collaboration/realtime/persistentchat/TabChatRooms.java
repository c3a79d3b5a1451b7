/*
 * Builds the rooms page: a wrapping status label above a single-selection tree fed by the
 * plug-in's PersistentChatTree, sorted and expanded two levels. Double clicks and context menus on
 * the tree lead to the room and folder menus of TabStructuredChat. The page listens to both the
 * tree and the plug-in, and removes itself from both when it is disposed. Connection events and
 * tree refreshes go through setStatus, which updates the label later on the UI thread.
 */
package com.ibm.collaboration.realtime.persistentchat;

import com.ibm.collaboration.realtime.persistentchat.strings.Messages;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MenuDetectEvent;
import org.eclipse.swt.events.MenuDetectListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;

/**
 * The "chat rooms" page of the sidebar: the user's folders and rooms with unread and active
 * counts; a double click opens a room, the context menu acts on the selected room or folder. Its
 * status line tells of the connection to the chat room server while there are no rooms to show.
 */
public class TabChatRooms extends TabStructuredChat implements IPersistentChatPluginListener {

	/**
	 * Created in createPage; until then the null check in setStatus's queued runnable skips it.
	 */
	private Label status;

	public void createPage(Composite parent) {
		Composite page = new Composite(parent, SWT.NONE);
		page.setLayout(new GridLayout());
		status = new Label(page, SWT.WRAP);
		status.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// SWT.SINGLE keeps at most one selected element, so getSelected's first element is the
		// whole selection.
		treeViewer = new TreeViewer(page, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
		treeViewer.getTree().setLayoutData(new GridData(GridData.FILL_BOTH));
		treeViewer.setContentProvider(new TabStructuredChatTreeContentProvider());
		treeViewer.setLabelProvider(new TabChatRoomTreeLabelProvider(treeViewer));
		treeViewer.setComparator(new TabStructuredChatSorter());
		treeViewer.setInput(ExtPersistentChatPlugin.getDefault().getData());
		// Expands the two top levels so the first folders and their rooms show at once.
		treeViewer.expandToLevel(2);
		treeViewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				Object item = getSelected();
				// Only rooms open on a double click; a folder or an empty selection does nothing
				// here.
				if (item instanceof PCItemChat)
					PersistentChatWindow.openChat((PCItemChat) item, PersistentChatWindow.CHATTYPE_CHAT);
			}
		});
		treeViewer.getTree().addMenuDetectListener(new MenuDetectListener() {
			public void menuDetected(MenuDetectEvent e) {
				Object item = getSelected();
				Menu menu = null;
				// A room menu must carry the room as its data before it shows, since its actions
				// read it when clicked; folders get a menu only while logged in, and anything else
				// gets none.
				if (item instanceof PCItemChat) {
					menu = createChatMenu(TabChatRooms.this, treeViewer.getTree(), false);
					menu.setData(item);
				} else if (item instanceof PCItemFolder && ExtPersistentChatPlugin.isLoggedIn()) {
					menu = createFolderMenu(treeViewer.getTree(), (PCItemFolder) item);
				}
				if (menu != null) {
					menu.setLocation(e.x, e.y);
					menu.setVisible(true);
				}
			}
		});
		// Both registrations are undone by the dispose listener below, so a disposed page gets no
		// more events.
		PersistentChatTree.addListener(this);
		ExtPersistentChatPlugin.addListener(this);
		page.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				PersistentChatTree.removeListener(TabChatRooms.this);
				ExtPersistentChatPlugin.removeListener(TabChatRooms.this);
			}
		});
		// When already logged in at creation, the label stays empty until a refresh or connection
		// event sets it.
		if (!ExtPersistentChatPlugin.isLoggedIn())
			showConnectingMessage();
	}

	/** Shows that the connection to the chat room server is being made, until the rooms arrive. */
	public void showConnectingMessage() {
		setStatus(Messages.ConnectingToServer);
	}

	private void setStatus(final String text) {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				// The text is applied later on the UI thread, so any thread may call this; the
				// check skips a label not yet created or already disposed.
				if (status != null && !status.isDisposed()) {
					status.setText(text);
					// A wrapping label may need more or fewer lines for the new text, so the page
					// lays out again.
					status.getParent().layout();
				}
			}
		});
	}

	/**
	 * The rooms tree loads itself at the first login only (a logout empties it): after a later
	 * login the page asks for it, and its arrival replaces the connecting message.
	 */
	public void communityLoginEvent() {
		if (ExtPersistentChatPlugin.isRelogin())
			ExtPersistentChatPlugin.getDefault().getData().getTreeDataFromServer(false);
	}

	public void communityLogoutEvent() {
	}

	public void connecting() {
		showConnectingMessage();
	}

	public void errorConnecting(int type) {
		// Any type other than ERROR_NO_HOST shows the bad host message.
		setStatus(type == ERROR_NO_HOST ? Messages.NoHost : Messages.BadHost);
	}

	public void persistentChatTreeDataRefresh() {
		Object[] rooms = ExtPersistentChatPlugin.getDefault().getData().getRootElements();
		// With no root elements the no-rooms message shows; otherwise the empty string clears the
		// label.
		setStatus(rooms.length == 0 ? Messages.NoChatRoomsMsg : ""); //$NON-NLS-1$
		super.persistentChatTreeDataRefresh();
	}
}
