/*
 * A room-window action labelled with Messages.ChatDetails. It looks up the persistent chat item
 * behind the current window handler and passes it to PersistentChatWindow.openChat with the value
 * 2. Enablement follows the community login state. The constructor registers a plugin listener
 * whose login and logout callbacks fire an ENABLED change, so the UI re-reads isEnabled. dispose
 * removes the listener from the plugin before calling the superclass.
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

public class ChatRoomInfoAction extends ChatWindowAction
{
	private IPersistentChatPluginListener listener;
	
	public ChatRoomInfoAction()
	{
		listener = new IPersistentChatPluginListener()
		{
			public void errorConnecting(int errorCode)
			{
				
			}
			public void connecting(){}

			public void communityLoginEvent()
			{
				// Null old and new values are enough here, because observers respond by querying
				// isEnabled afresh.
				firePropertyChange(AbstractAction.ENABLED, null, null);
			}
	
			public void communityLogoutEvent()
			{
				firePropertyChange(AbstractAction.ENABLED, null, null);
			}
		};
		ExtPersistentChatPlugin.addListener(listener);
		
	}

	@Override
	public void dispose()
	{
		ExtPersistentChatPlugin.removeListener(listener);
		super.dispose();
	}
	
	@Override
	public void run()
	{
		ChatWindowHandler chatWindowHandler = this.getChatWindowHandler();
		PCItemChat item = RtcRoomWindow.getPCItemChatFromHandler(chatWindowHandler);
		// When the handler yields no chat item, run returns without opening anything.
		if (item != null)
			PersistentChatWindow.openChat(item, 2);
	}
	
	@Override
	public boolean isEnabled()
	{
		if (CommunityAdapter.getCommunity().isLoggedIn())
			return true;
		return false;
	}
	
	@Override
	public String getText()
	{
		return Messages.ChatDetails;
	}

	public boolean isVisible() {
		return RtcRoomWindow.isRoomWindow(getChatWindowHandler());
	}
}
