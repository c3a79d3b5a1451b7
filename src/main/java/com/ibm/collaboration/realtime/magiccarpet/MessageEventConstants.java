/*
 * Declares one shared MessageEventCode per message kind, each named by a slash-separated path.
 * Codes compare by their string, so a handler may register with these constants or with an equal
 * new code. The inherited lifecycle codes can also be reached through this interface.
 */
package com.ibm.collaboration.realtime.magiccarpet;

/**
 * Codes of the messages the client's parts exchange on the message bus.
 */
public interface MessageEventConstants extends StandardMessageEventConstants {
	/**
	 * Paths share prefixes by area, such as /im/text for text connections and /im/voice for voice.
	 * Nothing matches by prefix, so a listener registered for /im/text/connection/open gets none
	 * of the longer codes such as open/success.
	 */
	MessageEventCode ImDisconnected = new MessageEventCode("/im/disconnected"); //$NON-NLS-1$
	MessageEventCode ImTextConnectionOpen = new MessageEventCode("/im/text/connection/open"); //$NON-NLS-1$
	MessageEventCode ImTextConnectionOpenSuccess = new MessageEventCode("/im/text/connection/open/success"); //$NON-NLS-1$
	MessageEventCode ImTextConnectionOpenFailed = new MessageEventCode("/im/text/connection/open/failed"); //$NON-NLS-1$
	MessageEventCode ImTextConnectionClose = new MessageEventCode("/im/text/connection/close"); //$NON-NLS-1$
	MessageEventCode ImTextConnectionClosed = new MessageEventCode("/im/text/connection/closed"); //$NON-NLS-1$
	/**
	 * Send and received are distinct codes, so a listener for one never sees events posted with
	 * the other.
	 */
	MessageEventCode ImTextSend = new MessageEventCode("/im/text/send"); //$NON-NLS-1$
	MessageEventCode ImTextReceived = new MessageEventCode("/im/text/received"); //$NON-NLS-1$
	MessageEventCode ImTextTyping = new MessageEventCode("/im/text/typing"); //$NON-NLS-1$
	MessageEventCode ImWindowOpened = new MessageEventCode("/im/window/opened"); //$NON-NLS-1$
	MessageEventCode ImWindowClosed = new MessageEventCode("/im/window/closed"); //$NON-NLS-1$
	MessageEventCode ImVoiceConnectionOpen = new MessageEventCode("/im/voice/connection/open"); //$NON-NLS-1$
	MessageEventCode ImVoiceClientPreferredNumberChange = new MessageEventCode("/im/voice/preferrednumber/client/change"); //$NON-NLS-1$
	MessageEventCode ImVoiceExternalPreferredNumberChange = new MessageEventCode("/im/voice/preferrednumber/external/change"); //$NON-NLS-1$
	MessageEventCode ImVoicePreferredNumberListRequest = new MessageEventCode("/im/voice/preferrednumber/list/request"); //$NON-NLS-1$
	/**
	 * The n-way codes sit under /im/nway, apart from the two-party text codes, so two-party
	 * listeners do not receive them.
	 */
	MessageEventCode ManyToManyTextReceived = new MessageEventCode("/im/nway/text/received"); //$NON-NLS-1$
	MessageEventCode ManyToManyUserEnterExit = new MessageEventCode("/im/nway/user/enterexit"); //$NON-NLS-1$
	MessageEventCode PartnerDisplayNameChanged = new MessageEventCode("/im/partner/displayname/changed"); //$NON-NLS-1$
	/**
	 * From here the codes leave the /im area for the policy, app, telephony and share areas.
	 */
	MessageEventCode PolicyChanged = new MessageEventCode("/policy/changed"); //$NON-NLS-1$
	MessageEventCode ResetUser = new MessageEventCode("/app/resetuser"); //$NON-NLS-1$
	/**
	 * Available and unavailable, like enabled and disabled below, are separate codes, so a
	 * listener that tracks the state must register for both.
	 */
	MessageEventCode ServiceAvailable = new MessageEventCode("/telephony/service/available"); //$NON-NLS-1$
	MessageEventCode ServiceUnavailable = new MessageEventCode("/telephony/service/unavailable"); //$NON-NLS-1$
	MessageEventCode StartInstantShareSession = new MessageEventCode("/share/session/start"); //$NON-NLS-1$
	MessageEventCode StartWebContainer = new MessageEventCode("/app/webcontainer/start"); //$NON-NLS-1$
	MessageEventCode SutLiteEnabled = new MessageEventCode("/telephony/sutlite/enabled"); //$NON-NLS-1$
	MessageEventCode SutLiteDisabled = new MessageEventCode("/telephony/sutlite/disabled"); //$NON-NLS-1$
}
