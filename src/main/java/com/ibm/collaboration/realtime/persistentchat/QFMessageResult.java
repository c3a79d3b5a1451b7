package com.ibm.collaboration.realtime.persistentchat;

import com.ibm.collaboration.realtime.quickfind.QuickFindResult;

/**
 * This class represents a quick find result holding a plain message
 */
public class QFMessageResult extends QuickFindResult {

    /**
     * Create a QF Message with message
     * @param message the message to display to the user
     */
    public QFMessageResult(String message) {
        super(message);
        // The message string is both the label and the data of the result.
        setData(message);
    }

    /* (non-Javadoc)
     * @see com.ibm.collaboration.realtime.quickfind.QuickFindResult#performDefaultAction()
     */
    @Override
    public void performDefaultAction() {
        // Activating a plain message result always opens the admin page, whatever the message
        // says.
        PersistentChatWindow.openAdminPage();
    }
}
