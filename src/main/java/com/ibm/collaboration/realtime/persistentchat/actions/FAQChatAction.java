/*
 * A room-window toolbar action whose run shows a drop-down menu with two entries. Each entry looks
 * up the window's persistent chat item and passes it to PersistentChatWindow.openChat with the
 * value 4 or 1. The constructor registers this object as its own IMenuCreator, so JFace and run
 * share one lazily built menu. Login and logout events fire an ENABLED change so the UI re-reads
 * isEnabled, which follows the community login. dispose unregisters the listener and disposes the
 * menu if one was built.
 */
package com.ibm.collaboration.realtime.persistentchat.actions;

import com.ibm.collaboration.realtime.bcs.CommunityAdapter;
import com.ibm.collaboration.realtime.chat.actions.ChatWindowAction;
import com.ibm.collaboration.realtime.chatwindow.ChatWindowHandler;
import com.ibm.collaboration.realtime.persistentchat.ExtPersistentChatPlugin;
import com.ibm.collaboration.realtime.persistentchat.IPersistentChatPluginListener;
import com.ibm.collaboration.realtime.persistentchat.PCItemChat;
import com.ibm.collaboration.realtime.persistentchat.PersistentChatWindow;
import com.ibm.collaboration.realtime.persistentchat.RtcRoomWindow;
import com.ibm.collaboration.realtime.persistentchat.strings.Messages;

import org.eclipse.jface.action.AbstractAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class FAQChatAction extends ChatWindowAction implements IMenuCreator
{
	private IPersistentChatPluginListener listener;
	
	/**
	 * Built at most once by whichever getMenu overload is called first, then reused; the parent
	 * passed to later calls is ignored.
	 */
	Menu		menu = null;
	
	public FAQChatAction()
	{
		listener = new IPersistentChatPluginListener()
		{
			public void errorConnecting(int errorCode)
			{
				
			}
			
			public void connecting(){}

			public void communityLoginEvent()
			{
				firePropertyChange(AbstractAction.ENABLED, null, null);
			}

			public void communityLogoutEvent()
			{
				firePropertyChange(AbstractAction.ENABLED, null, null);
			}
		};
		ExtPersistentChatPlugin.addListener(listener);
		setMenuCreator(this);
	}

	@Override
	public void dispose()
	{
		ExtPersistentChatPlugin.removeListener(listener);
		if (menu != null)
			menu.dispose();
		super.dispose();
	}
	
	@Override
	public void run()
	{
		// The menu is positioned and shown in a task queued on the UI thread rather than directly
		// inside run.
		Display.getDefault().asyncExec(new Runnable(){
			public void run()
			{
				// Placing the menu at r.y + r.height puts its top edge under the tool item, so
				// bounds with y 10 and height 24 put it at 34.
				Rectangle r = getToolItemBounds();
				// The focus control serves as parent only if the menu does not exist yet.
				Menu menu = getMenu(Display.getDefault().getFocusControl());
				menu.setLocation(r.x, r.y + r.height);
				menu.setVisible(true);				
			}
		});
	}
	
	public Menu getMenu(Control parent)
	{
		if (menu == null)
		{
			menu = new Menu(parent);
			populateMenu(menu);
		}
		return menu;
	}

	public Menu getMenu(Menu parent)
	{
		if (menu == null)
		{
			menu = new Menu(parent);
			populateMenu(menu);
		}
		return menu;	
	}
	
	private void populateMenu(Menu menu)
	{
		// Each listener calls getChatWindowHandler when clicked, so it uses the handler current at
		// selection time, not at menu build time.
		MenuItem item = new MenuItem(menu, SWT.CASCADE);
		item.setText(Messages.AddFAQ);
		item.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				ChatWindowHandler chatWindowHandler = getChatWindowHandler();
				PCItemChat item = RtcRoomWindow.getPCItemChatFromHandler(chatWindowHandler);
				if (item != null)
					PersistentChatWindow.openChat(item, 4);
			}
		});
		item = new MenuItem(menu, SWT.CASCADE);
		item.setText(Messages.OpenChatRoomFAQ);
		item.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				ChatWindowHandler chatWindowHandler = getChatWindowHandler();
				PCItemChat item = RtcRoomWindow.getPCItemChatFromHandler(chatWindowHandler);
				if (item != null)
					PersistentChatWindow.openChat(item, 1);
			}
		});
		
	}
	
	@Override
	public String getToolTipText()
	{
		return Messages.FAQ;
	}
	
	@Override
	public boolean isEnabled()
	{
		if (CommunityAdapter.getCommunity().isLoggedIn())
			return true;
		return false;
	}

	public boolean isVisible() {
		return RtcRoomWindow.isRoomWindow(getChatWindowHandler());
	}
}
