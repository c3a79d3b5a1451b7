/*
 * A room-window action that passes the window's persistent chat item to
 * PersistentChatWindow.openChat with the value 6. isEnabled first needs a community login. It then
 * needs either the item's allow-invite flag, or access level 3 combined with the static
 * RtcRoomWindow.Invite_Members flag and manager access. Only that last path stores its answer in
 * the two owner fields, and later checks reuse it. Login and logout events fire an ENABLED change
 * so the UI asks again.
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

public class InviteOthersAction extends ChatWindowAction
{
	/**
	 * Becomes true only when the access-level path grants access; once set, isEnabled returns
	 * isOwner without another lookup, and this class never resets it.
	 */
	boolean cachedOwner = false;
	boolean isOwner = false;
	
	private IPersistentChatPluginListener listener;
	
	public InviteOthersAction()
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
		if (item != null)
			PersistentChatWindow.openChat(item, 6);
	}
	
	@Override
	public boolean isEnabled()
	{
		// The login check runs before the cache, so a logout disables the action even when
		// ownership is cached.
		if (!CommunityAdapter.getCommunity().isLoggedIn())
			return false;
		if (cachedOwner)
			return isOwner;
		ChatWindowHandler chatWindowHandler = this.getChatWindowHandler();
		PCItemChat item = RtcRoomWindow.getPCItemChatFromHandler(chatWindowHandler);
		if (item == null)
			return false;
		// An item that allows invites enables the action every time, and this answer is not
		// cached.
		if (item.isAllowInvite()) {
			return true;
		} else {
			System.out.println("access level is " + item.getAccessLevel());
			// An item that does not allow invites can still enable the action: access level 3, the
			// Invite_Members flag and manager access together do so and cache the result.
			if (item.getAccessLevel() == 3) {
				RtcRoomWindow.isIntiveMembers();
				if (RtcRoomWindow.Invite_Members && !cachedOwner && item.hasManagerAccess()) {
					cachedOwner = true;
					isOwner = true;
					return true;
				}
			}
		}
		return false;
	}

	public boolean isVisible() {
		return RtcRoomWindow.isRoomWindow(getChatWindowHandler());
	}
}
