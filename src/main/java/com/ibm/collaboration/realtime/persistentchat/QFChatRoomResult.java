package com.ibm.collaboration.realtime.persistentchat;

import com.ibm.collaboration.realtime.persistentchat.strings.Messages;
import com.ibm.collaboration.realtime.quickfind.QuickFindResult;
import com.ibm.collaboration.realtime.quickfind.ui.QuickFindWidget;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;

/**
 * This class represents an individual chat item in a {@link QuickFindResult}
 */
public class QFChatRoomResult extends QuickFindResult {
    /**
     * Null only if the constructor was never run; performDefaultAction still checks it,
     * performRightClickAction does not.
     */
    private PCItemChat itsPC = null;

    /**
     * Create the Chat Room Result
     * @param pc the chat item from the tree view
     */
    public QFChatRoomResult(PCItemChat pc) {
        // pc must not be null: its title is read before the field is set, so a null item throws
        // here.
        super(pc.getTitle());
        itsPC = pc;
    }

    /* (non-Javadoc)
     * @see com.ibm.collaboration.realtime.quickfind.QuickFindResult#performDefaultAction()
     */
    @Override
    public void performDefaultAction() {
        if (itsPC != null) {
            if (itsPC.isEnabled()) {
                // Opens the chat with 0 as the second argument.
                PersistentChatWindow.openChat(itsPC, 0);
            } else {
                // A disabled room is never opened; the user gets an error dialog on the active
                // shell instead.
                MessageDialog.openError(Display.getDefault().getActiveShell(),
                        Messages.msgErrChatRoomNATitle, Messages.msgErrChatRoomNA);
            }
        }
    }

    /* (non-Javadoc)
     * @see com.ibm.collaboration.realtime.quickfind.QuickFindResult#getData()
     */
    @Override
    public Object getData() {
        // The chat item itself is the result data, so menus and callers can reach the room
        // directly.
        return itsPC;
    }

    /* (non-Javadoc)
     * @see com.ibm.collaboration.realtime.quickfind.QuickFindResult#performRightClickAction(com.ibm.collaboration.realtime.quickfind.ui.QuickFindWidget, org.eclipse.swt.graphics.Point)
     */
    @Override
    public void performRightClickAction(QuickFindWidget widget, Point p) {
        Menu     mnChat;

        // The menu variant depends on whether the chat room is already in the tree
        if (ExtPersistentChatPlugin.getDefault().getData().getPC(itsPC.getId()) == null) {
            // The boolean passed to createChatMenu is true only when the room is not yet in the
            // tree data.
            mnChat = TabStructuredChat.createChatMenu(null, widget, true);
        } else {
            mnChat = TabStructuredChat.createChatMenu(null, widget, false);
        }
        // The menu carries the chat item as its data so its actions know which room they act on.
        mnChat.setData(itsPC);
        mnChat.setLocation(p);
        mnChat.setVisible(true);
    }
}
