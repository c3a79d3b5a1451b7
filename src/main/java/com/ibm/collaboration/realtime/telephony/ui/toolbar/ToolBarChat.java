/*
 * Opens or focuses the text chat tied to the current call from the call window toolbar. run first
 * clears the unread-chat flag, then tries to focus an existing chat window under either the plain
 * call id or the call id with "chat" appended. Only if neither is found does it start a new chat:
 * a one-to-one chat when there are at most two chattable people, an n-way "Conference" chat
 * otherwise. isEnabled also drives getImagePath, which picks the flashing, normal or disabled
 * icon.
 */
package com.ibm.collaboration.realtime.telephony.ui.toolbar;

import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.PersonInternal;
import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.ui.CallHandler;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUtil;
import com.ibm.collaboration.realtime.telephony.ui.extension.CallAction;
import com.ibm.collaboration.realtime.telephony.ui.utils.ActionUtils;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;

/**
 * This class is responsible for opening the Chat window
 */
public class ToolBarChat extends CallAction
{
	private static final Logger _logger = Logger.getLogger(ToolBarChat.class.getPackage().getName());

	public int getAccelerator()
	{
		// Combines the Ctrl modifier mask with the character, so the shortcut is Ctrl+T.
		return SWT.CTRL | 'T';
	}


	public void run()
	{
		// Ensure this action is only run from the call window
		if (isControlCallWindow())
		{
			// Clearing the flag before updateControlUI means getImagePath stops returning the
			// flashing icon on the refresh.
			if (isChatMsgReceived()) {
				setChatMsgReceived(false);
				updateControlUI();
			}
			
			String callId = null;
			if(getCall() != null)
			{
				callId = getCall().getId();
			}
			// Both ids are probed because a one-to-one chat may have been opened under either one,
			// depending on the peer's version as chosen below.
			String imChatId = callId + "chat";
			
			if (!isFocusExistingChatWindow(callId) && !isFocusExistingChatWindow(imChatId))
			{
				Person[] persons = getPeople();

				PersonInternal person = null;
				// A null result ends the action without opening anything.
				PersonInternal[] chatablePersons = PeopleUtil.getChattablePersons(persons);
				boolean is85User = true; // decides which chat id is used for a one-to-one chat

				if (chatablePersons == null) {
					return;
				}
				Person user = chatablePersons[0];
				String communityId = user.getCommunityId();
				// The local user's contact id lets the loop skip oneself, so only the other
				// parties decide the chat id and the target.
				String myUserContactId = PeopleUtil.getLocalPerson(communityId).getContactId();
				String[] contactIds = new String[chatablePersons.length];
				for(int i = 0; i < chatablePersons.length; i++){
					contactIds[i] = chatablePersons[i].getContactId();
					if(!chatablePersons[i].getContactId().equals(myUserContactId)){
						// With several non-local people, the last one examined wins; for [me,
						// peer], person becomes peer and peer's version alone picks the id.
						is85User = is85User(chatablePersons[i]);
						if( chatablePersons.length <= 2 ) person = chatablePersons[i];
					}
				}
				if(chatablePersons.length <= 2){
					// For call id "42", a peer reporting "8.5.1" gives chat id "42chat", and a
					// peer without that prefix gives "42".
					TelephonyUtil.chatWith(person,  (is85User ? imChatId : callId));
				}else{
					PeopleUtil.getPeopleService().startNway(chatablePersons, "Conference");
				}
			}
		}
	}

	private boolean is85User(Person person)
	{
		if (_logger.isLoggable(Level.FINE))
		{
			_logger.log(Level.FINE, "The person is: " + person.getName() + " " + person.getDisplayName(), person);
		}
		// The product version comes from a capability; a person without it is not treated as an
		// 8.5 user.
		String prodVersion = ((PersonInternal) person).getCapablityValue("com.ibm.st.cap.prodVersion");

		if (_logger.isLoggable(Level.FINE))
		{
			_logger.log(Level.FINE, "The prodVersion is: " + prodVersion, prodVersion);
		}
		// Only a prefix match counts, so "8.5" and "8.5.2" pass while "9.0" or a missing value
		// fail.
		return (prodVersion != null && prodVersion.startsWith("8.5")) ? true : false;
	}

	public String getToolTipText()
	{
		return Messages.chat_tooltip;
	}

	public String getMenuText()
	{
		return Messages.menu_chat;
	}

	public boolean isEnabled()
	{
		if (!super.isEnabled())
		{
			return false;
		}
		Call call = getCall();
		Person[] persons = getPeople();

		if (persons == null) {
			return false;
		}
		// The local person is removed first, so the check looks only at the other participants.
		return ActionUtils.isChatEnabled(call, TelephonyUtil.removeMyPerson(persons), CallHandler.isCallConnected(call.getId()));
	}

	public void dispose()
	{
	}

	public ImageDescriptor getImageDescriptor()
	{
		ImageDescriptor img = TelephonyUIPlugin.getDefault().getImageDescriptor(getImagePath());
		if (SwtUtils.usingHighContrast())
		{
			img = SwtUtils.getScaledImageDescriptor(img);
		}
		return img;
	}

	public boolean isVisible()
	{
		// make ToolBarChat always visible
		return true;
	}

	public String getImagePath()
	{
		// Enabled state is checked first, so a pending message never makes a disabled button
		// flash.
		if (isEnabled())
		{
			if (isChatMsgReceived())
			{
				return "images/flashing_chat.gif";
			}
			return "images/ST_Chat.png";
		}
		else
		{
			return "images/ST_Chat_Dis.png";
		}
	}
}
