/*
 * A chat-window action that looks up the persistent chat item behind the current window handler
 * and passes it to PersistentChatWindow.openChat with the value 5. It is enabled only while the
 * community reports a login, and it is visible only for room windows. The constructor registers a
 * plugin listener that fires an ENABLED change on each login or logout, so observers ask isEnabled
 * again. dispose unregisters that listener before calling the superclass.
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

import org.eclipse.jface.action.AbstractAction;

public class ChatHistoryAction extends ChatWindowAction
{
	private IPersistentChatPluginListener listener;
	
	public ChatHistoryAction()
	{
		listener = new IPersistentChatPluginListener()
		{
			public void errorConnecting(int errorCode)
			{
				
			}
			public void connecting(){}

			public void communityLoginEvent()
			{
				// Both values are null because the event carries no state; it only prompts
				// listeners to call isEnabled again.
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
	
	public void run()
	{
		ChatWindowHandler chatWindowHandler = this.getChatWindowHandler();
		PCItemChat item = RtcRoomWindow.getPCItemChatFromHandler(chatWindowHandler);
		// A null lookup result leaves the action doing nothing rather than opening a window.
		if (item != null)
			PersistentChatWindow.openChat(item, 5);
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
