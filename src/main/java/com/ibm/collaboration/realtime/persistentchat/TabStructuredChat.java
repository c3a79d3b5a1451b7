/*
 * Keeps a tree viewer in step with the plug-in's PersistentChatTree and builds the context menus
 * that act on that tree. Each tree listener event queues a refresh of the viewer on the UI thread,
 * except a tree update, which asks the server for the whole tree again. The menu builders wire
 * each item through addItem to a Runnable. Room items read the room from the menu's data when
 * clicked, while folder items capture the folder when the menu is built. When a folder dialog
 * returns the root folder, it is always passed on to PersistentChatTree as null.
 */
package com.ibm.collaboration.realtime.persistentchat;

import com.ibm.collaboration.realtime.persistentchat.strings.Messages;

import java.util.List;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

/**
 * A view of the rooms tree of the persistent chat plug-in: a tree of folders and rooms kept in step
 * with PersistentChatTree, with the menus of rooms and folders.
 */
public class TabStructuredChat implements IPersistentChatTreeListener {

	/**
	 * Left null here; TabChatRooms sets it in createPage. getSelected needs it set, while refresh
	 * tolerates null.
	 */
	protected TreeViewer treeViewer;

	/**
	 * The menu of a room; the caller sets the room (PCItemChat) as the menu's data. A room not yet
	 * in the user's list gets "add to my list" in place of "move" and "remove".
	 */
	public static Menu createChatMenu(final TabStructuredChat tab, final Control widget, boolean notInList) {
		// Items act on menu.getData() when chosen, not when built, so the menu serves whichever
		// room the caller stores there.
		final Menu menu = new Menu(widget);
		addItem(menu, Messages.EnterChatRoom, new Runnable() {
			public void run() {
				PCItemChat chat = (PCItemChat) menu.getData();
				// Only entering checks that the room is enabled; the FAQ, details and history
				// items open regardless.
				if (chat.isEnabled())
					PersistentChatWindow.openChat(chat, PersistentChatWindow.CHATTYPE_CHAT);
				else
					MessageDialog.openError(widget.getShell(), Messages.msgErrChatRoomNATitle, Messages.msgErrChatRoomNA);
			}
		});
		addOpen(menu, Messages.OpenChatRoomFAQ, PersistentChatWindow.CHATTYPE_FAQ);
		addOpen(menu, Messages.ChatDetails, PersistentChatWindow.CHATTYPE_DETAILS);
		addOpen(menu, Messages.SearchChatHistory, PersistentChatWindow.CHATTYPE_HISTORY);
		new MenuItem(menu, SWT.SEPARATOR);
		// Looked up once when the menu is built and captured by the room item actions below.
		final PersistentChatTree data = ExtPersistentChatPlugin.getDefault().getData();
		if (notInList) {
			addItem(menu, Messages.AddToMyList, new Runnable() {
				public void run() {
					// A cancelled dialog returns null and nothing is added.
					PCItemFolder folder = selectFolder(widget.getShell(), DlgSelectPCFolder.TYPE_ADDCHAT, null);
					if (folder != null)
						data.addChatToFolder((PCItemChat) menu.getData(), folder);
				}
			});
		} else {
			addItem(menu, Messages.MoveToFolder, new Runnable() {
				public void run() {
					PCItemChat chat = (PCItemChat) menu.getData();
					// The room's current folder is preselected in the dialog and passed as the
					// source of the move.
					PCItemFolder from = data.getParent(null, chat);
					PCItemFolder to = selectFolder(widget.getShell(), DlgSelectPCFolder.TYPE_MOVECHAT, from);
					if (to != null)
						data.moveToFolder(chat, from, isRoot(to) ? null : to);
				}
			});
			addItem(menu, Messages.RemoveChatRoom, new Runnable() {
				public void run() {
					if (MessageDialog.openConfirm(widget.getShell(), Messages.TitleRemoveChat, Messages.MsgRemoveChat))
						data.removeChat((PCItemChat) menu.getData());
				}
			});
		}
		addItem(menu, Messages.AlertMeWhen, new Runnable() {
			public void run() {
				DlgAlertMeWhen dlg = new DlgAlertMeWhen(widget.getShell());
				dlg.selectChat((PCItemChat) menu.getData());
				dlg.open();
			}
		});
		return menu;
	}

	/**
	 * The menu of a folder (its data): new subfolder, and for folders other than the root,
	 * rename, move and remove.
	 */
	public Menu createFolderMenu(final Control widget, final PCItemFolder folder) {
		final Menu menu = new Menu(widget);
		final PersistentChatTree data = ExtPersistentChatPlugin.getDefault().getData();
		addItem(menu, Messages.NewFolder, new Runnable() {
			public void run() {
				doNewFolder(widget.getShell(), folder);
			}
		});
		// The root can only receive new subfolders; it gets no rename, move or remove items.
		if (!isRoot(folder)) {
			addItem(menu, Messages.RenameFolder, new Runnable() {
				public void run() {
					InputDialog dlg = new InputDialog(widget.getShell(), Messages.TitleRenameFolder,
							Messages.MsgRenameFolder, folder.getTitle(), new IInputValidator() {
								public String isValid(String name) {
									// Checks the trimmed name: "   " fails as empty, 65 trimmed
									// characters fail as too long, and "  Team  " passes and is
									// stored as "Team".
									return name.trim().length() == 0 ? Messages.MsgErrFolderName
											: name.trim().length() > 64 ? Messages.msgErrFolderSize : null;
								}
							});
					if (dlg.open() == Window.OK)
						data.setFolderName(folder, dlg.getValue().trim());
				}
			});
			addItem(menu, Messages.MoveToFolder, new Runnable() {
				public void run() {
					PCItemFolder to = selectFolder(widget.getShell(), DlgSelectPCFolder.TYPE_MOVEFOLDER, null);
					// Picking the folder itself does nothing; here the room argument is null and
					// the folder is passed second.
					if (to != null && to != folder)
						data.moveToFolder(null, folder, isRoot(to) ? null : to);
				}
			});
			addItem(menu, Messages.RemoveFolder, new Runnable() {
				public void run() {
					if (MessageDialog.openConfirm(widget.getShell(), Messages.TitleRemoveFolder, Messages.MsgRemoveFolder))
						data.removeFolder(folder);
				}
			});
		}
		return menu;
	}

	/**
	 * Asks for a folder name and its parent folder, and creates the folder on the server.
	 */
	public void doNewFolder(Shell shell, PCItemFolder parent) {
		DlgNewFolder dlg = new DlgNewFolder(shell);
		dlg.setSelectFolder(parent);
		if (dlg.open() == Window.OK) {
			PCItemFolder to = dlg.getSelectFolder();
			// No folder chosen, or the root, creates the folder at the top level.
			ExtPersistentChatPlugin.getDefault().getData().addFolder(dlg.getFolderName().trim(),
					to == null || isRoot(to) ? null : to);
		}
	}

	protected static boolean isRoot(PCItemFolder folder) {
		// The folder must not be null; the root is recognized by its id, not by identity.
		return PersistentChatTree.TREE_ROOT.equals(folder.getId());
	}

	private static PCItemFolder selectFolder(Shell shell, int type, PCItemFolder current) {
		DlgSelectPCFolder dlg = new DlgSelectPCFolder(shell, type);
		dlg.setSelectFolder(current);
		// Null means the dialog was cancelled.
		return dlg.open() == Window.OK ? dlg.getSelectFolder() : null;
	}

	private static void addOpen(final Menu menu, String text, final int chatType) {
		addItem(menu, text, new Runnable() {
			public void run() {
				PersistentChatWindow.openChat((PCItemChat) menu.getData(), chatType);
			}
		});
	}

	private static void addItem(Menu menu, String text, final Runnable action) {
		MenuItem item = new MenuItem(menu, SWT.PUSH);
		item.setText(text);
		item.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				action.run();
			}
		});
	}

	/** The room or folder selected in the tree, or null. */
	protected Object getSelected() {
		// Needs treeViewer set; with nothing selected, getFirstElement gives null.
		return ((IStructuredSelection) treeViewer.getSelection()).getFirstElement();
	}

	protected void refresh() {
		// Queued to the UI thread so any thread may call this; skipped when the viewer is unset or
		// its tree disposed.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				if (treeViewer != null && !treeViewer.getControl().isDisposed())
					treeViewer.refresh();
			}
		});
	}

	public void persistentChatTreeDataRefresh() {
		refresh();
	}

	public void persistentChatAddChat(PCItemFolder aFolder, PCItemChat aChat) {
		refresh();
	}

	public void persistentChatRemoveChat(PCItemChat aChat) {
		refresh();
	}

	public void persistentChatRemoveFolder(PCItemFolder aFolder) {
		refresh();
	}

	public void persistentChatNewActivity(PCItemChat aChat, boolean aTurnOn) {
		refresh();
	}

	public void persistentItemMoved(PCItem aChat) {
		refresh();
	}

	public void persistentChatFolderRenamed(PCItemFolder aFolder) {
		refresh();
	}

	public void persistentChatAddFolder(PCItemFolder aParent, PCItemFolder newFolder) {
		refresh();
	}

	public void persistentChatTreeUpdate(List aList) {
		// The list is ignored; the whole tree is fetched from the server again.
		ExtPersistentChatPlugin.getDefault().getData().getTreeDataFromServer(false);
	}

	public void persistentChatFailure(final int status) {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				Shell shell = Display.getDefault().getActiveShell();
				// A busy server gets a warning and every other status an error dialog, both over
				// whichever shell is active when the runnable runs.
				if (status == PersistentChatTree.ERROR_BUSY)
					MessageDialog.openWarning(shell, Messages.ServerBusyTitle, Messages.ServerBusy);
				else
					MessageDialog.openError(shell, Messages.OperationFailTitle, Messages.OperationFail);
			}
		});
	}
}
