/*
 * Handles StartInstantShareSession events on the GUI side by turning each one into a
 * StartInstantShareMessage. It then starts a share of the window whose title appears in the
 * message. When the message carries no partners, StartSessionAction prompts the user for invitees;
 * otherwise the given partners are invited directly. The resulting return code is either only
 * logged or shown to the user in an error dialog.
 */
package com.ibm.collaboration.realtime.instantshare.actions;

import com.ibm.collaboration.realtime.instantshare.StartSessionAction;
import com.ibm.collaboration.realtime.instantshare.strings.Messages;
import com.ibm.collaboration.realtime.magiccarpet.MessageEvent;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventConstants;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventGuiAdapter;
import com.ibm.collaboration.realtime.messages.StartInstantShareMessage;
import com.ibm.collaboration.realtime.people.Person;

import java.util.logging.Logger;

import org.eclipse.jface.dialogs.MessageDialog;

public class AppshareGuiMagicListener extends MessageEventGuiAdapter {

	static final Logger logger = Logger.getLogger("com.ibm.collaboration.realtime.instantshare");
    
	/**
	 * The super call comes first so the base registrations are kept, then this event is added on
	 * top.
	 */
	protected void registerEvents() {
        super.registerEvents();
        registerEventListener(MessageEventConstants.StartInstantShareSession);
    }
    
	/**
	 * Only StartInstantShareSession events are acted on; any other event reaching this method is
	 * ignored.
	 */
	public void guiHandleMessageEvent(MessageEvent msg) {
    	int redispatch = 0;
    	if (0 == redispatch) {
    		if (msg.matches(MessageEventConstants.StartInstantShareSession)) {
    			handleStartInstantShareSession( msg );
    			redispatch = 1;
    		}
    	}
    }

	/*
	 * Starts an instant share session for the window named in the message. If the message
	 * gives no partners, the user is asked who to invite.
	 */
	private void handleStartInstantShareSession( MessageEvent msg ) {
		if (msg.matches(MessageEventConstants.StartInstantShareSession)) {
			StartInstantShareMessage m = new StartInstantShareMessage(msg);
			// The partners property is cast straight to Person[]; a null value selects the
			// prompting path below.
			Person[] listPersons = (Person[]) m.getProperty("partners");
			
			int startCode = StartSessionAction.RETURN_OTHER_FAILURE;
			if (listPersons == null) {
				// The title is matched as a substring against the shareable window list, and the
				// first match wins. For example, "Notes" would match a window named "My Notes -
				// Editor", while no match returns RETURN_APP_NOT_FOUND.
				startCode = StartSessionAction.startInstantSession(m.getWindowTitle());
			} else {
				startCode = StartSessionAction.startInstantSession( listPersons, m.getWindowTitle() );
			}
			
			// RETURN_SUCCESS falls through with no action, and cancel and not-found are only
			// logged at FINEST level.
			switch (startCode) {
				case StartSessionAction.RETURN_DIALOG_CANCEL:
					logger.finest("Instant Share error - The user cancelled the dialog");
					break;
				case StartSessionAction.RETURN_APP_NOT_FOUND:
					logger.finest("Instant Share error - The application name could not be found");
					break;
				case StartSessionAction.RETURN_OTHER_FAILURE:
					MessageDialog.openError(null, Messages.error, Messages.hostprogress_joinfailed_error);
					break;
			}
		}
	}

}
