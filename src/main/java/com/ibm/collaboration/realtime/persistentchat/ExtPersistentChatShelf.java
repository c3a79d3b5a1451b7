/*
 * Persistent chat side panel view that builds a menu of four actions and a chat room tab, then
 * follows the plugin's login state through the IPersistentChatPluginListener callbacks.
 * createPartControlFull first clears leftover temporary HTTP accounts, then builds the controls
 * and registers the view with the plugin. Login enables the actions, clears the login heading and
 * enables browsers; logout reverses this and restores the heading. Each action also reports itself
 * enabled only while the plugin is logged in.
 */
package com.ibm.collaboration.realtime.persistentchat;

import com.ibm.collaboration.realtime.imhub.workbench.SametimeViewPartFacade;
import com.ibm.collaboration.realtime.persistentchat.strings.Messages;
import com.ibm.rcp.accounts.Account;
import com.ibm.rcp.accounts.AccountsManager;
import com.ibm.rcp.accounts.AccountsManagerFactory;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class ExtPersistentChatShelf extends SametimeViewPartFacade implements IPersistentChatPluginListener {

	private TabChatRooms itsCR = null;
	private Action refreshAction = null;
	private Action createAction = null;
	private Action manageAction = null;
	private Action alertAction = null;
	private static final Logger logger = Logger.getLogger(ExtPersistentChatShelf.class.getName());
	/**
	 * Static, so the account cleanup is skipped by every view created after the first one sets it.
	 */
	private static boolean executedClearAccounts = false;
	
	public ExtPersistentChatShelf() {
		super(getChatShelfLoginMessage(),null);
	}
	private static String getChatShelfLoginMessage() {
		//Get greeting message up to the colon, without the login name
		String s = "";
		// Keeps the message through its first colon, for example "Log in with: name" gives "Log in
		// with:"; without a colon it keeps the text before the first newline, so the message must
		// contain one of the two.
		if (Messages.LoginWithComm.indexOf(':') > -1) {
			s = Messages.LoginWithComm.substring(0,Messages.LoginWithComm.indexOf(':') + 1);
		} else { //just use the first line
			s = Messages.LoginWithComm.substring(0,Messages.LoginWithComm.indexOf('\n'));
		}
		return s;
		
	}
	public void createControl(final Composite parent) {
		// The view is registered before its actions exist, which is why the login and logout
		// callbacks null-check each action.
		ExtPersistentChatPlugin.addListener(this);
		IMenuManager mm = this.getViewSite().getActionBars().getMenuManager();
		alertAction = new Action(Messages.AlertMeWhen) {
			public void run() {
			   DlgAlertMeWhen dlg = new DlgAlertMeWhen(parent.getShell());
			   dlg.open();
			}
			public boolean isEnabled() {
				return ExtPersistentChatPlugin.isLoggedIn();
			}       
		};
		mm.add(alertAction);
		manageAction = new Action(Messages.ManageChatRooms) {
			public void run() {
				PersistentChatWindow.openAdminPage();
			}
			public boolean isEnabled() {
				return ExtPersistentChatPlugin.isLoggedIn();
			}
		};
		mm.add(manageAction);
		createAction = new Action(Messages.CreateNewFolder) {
			public void run() {
				// itsCR is assigned at the end of createControl, before any menu item can be run.
				itsCR.doNewFolder(parent.getShell(),null);
			}
			public boolean isEnabled() {
				return ExtPersistentChatPlugin.isLoggedIn();
			}
		};
		mm.add(createAction);
		refreshAction = new Action(Messages.RefreshView) {
			public void run() {
				ExtPersistentChatPlugin.getDefault().getData().getTreeDataFromServer(true);
			}
			public boolean isEnabled() {
				return ExtPersistentChatPlugin.isLoggedIn();
			}
		};
		mm.add(refreshAction);
		itsCR = new TabChatRooms();
		itsCR.createPage(parent);
		parent.layout();
	}
	public void setFocus() {
	}
	public void communityLoginEvent() {
		// Posted to the UI thread with asyncExec so the callback can be made from any thread while
		// still touching widgets and actions.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				if (manageAction != null)
					manageAction.setEnabled(true);
				if (refreshAction != null)
					refreshAction.setEnabled(true);
				if (createAction != null)
					createAction.setEnabled(true);
				if (alertAction != null)
					alertAction.setEnabled(true);
				setContentDescription(""); // the "log in" heading goes with the login //$NON-NLS-1$
				PersistentChatWindow.setAllBrowsersEnabled(true);
			}
		});
		
		// Runs on the calling thread, not in the posted block: unread counts are fetched from the
		// plugin only when no counts are cached yet, with an empty string as the argument.
		if(RtcRoomAdapter.noOfUnReadMap.size()==0){
			if(logger.isLoggable(Level.FINEST))
				logger.finest("no of unread map is null so will retrieve it wiht the getunreadcount method");
			ExtPersistentChatPlugin.getDefault().getUnreadCount("");
		}
		
	}
	public void communityLogoutEvent() {
		// Mirror of the login callback: disables the actions and puts the login heading back.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				if (manageAction != null)
					manageAction.setEnabled(false);
				if (refreshAction != null)
					refreshAction.setEnabled(false);
				if (createAction != null)
					createAction.setEnabled(false);
				if (alertAction != null)
					alertAction.setEnabled(false);
				setContentDescription(getChatShelfLoginMessage());
				PersistentChatWindow.setAllBrowsersEnabled(false);
			}
		});
	}
	protected void createPartControlFull(Composite parent) {
		if (logger.isLoggable(Level.FINER))
			logger.entering(ExtPersistentChatShelf.class.getName(), "createPartControlFull");
		
		// Clear all temporary HTTP accounts, once, the first time this
		// component is opened.
		synchronized (this) {
			// The flag is set before the cleanup runs, so a failing cleanup is not retried.
			if (!executedClearAccounts) {
				executedClearAccounts = true;
				clearTemporaryHttpAccounts();
			}
		}
		
		createControl(parent);
		
		if (logger.isLoggable(Level.FINER))
			logger.exiting(ExtPersistentChatShelf.class.getName(), "createPartControlFull");
	}
	public void errorConnecting(int errorCode) {
	}
	public void connecting() {
		// itsCR is null until createControl has run, so an early connecting call shows nothing.
		if (itsCR != null)
			itsCR.showConnectingMessage();
	}
	private void clearTemporaryHttpAccounts() {
		try{
			AccountsManager theAccountsManager = AccountsManagerFactory.getAccountsManager();		
			List<Account> theAccountList = theAccountsManager.getAllAccounts();
			
			for (Account theA : theAccountList) {
				// Accounts are matched by a name fragment; every failure in lookup or removal is
				// printed and swallowed, so view creation continues.
				if (theA.getName().contains("HttpClientTempAcct")) {
					if (logger.isLoggable(Level.FINEST))
						logger.finest("Removed temporary account " + theA.getName());
					theAccountsManager.removeAccount(theA.getUID());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
