/*
 * Builds the one-line tree text for chat rooms and folders. Only the text is overridden here;
 * icons and expansion state come from the parent label provider.
 */
package com.ibm.collaboration.realtime.persistentchat;

import com.ibm.collaboration.realtime.persistentchat.strings.Messages;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.osgi.util.NLS;

public class TabChatRoomTreeLabelProvider extends TabStructuredChatTreeLabelProvider {

    public TabChatRoomTreeLabelProvider(TreeViewer tree) {
        super(tree);
    }

    @Override
    public String getText(Object element) {
        // Elements that are neither chats nor folders fall through and get this empty string,
        // never null.
        String                  s = "";

        if (element instanceof PCItemChat) {
            PCItemChat chat = (PCItemChat) element;
            // A chat with 3 unread and 2 active reads as its title, then Messages.TreeUnread bound
            // with "3", then Messages.TreeActive bound with "2", joined by " | ".
            s = chat.getTitle() + " | ";   //$NON-NLS-1$
            s += NLS.bind(Messages.TreeUnread, Integer.toString(chat.getUnread()));
            s += " | ";   //$NON-NLS-1$
            s += NLS.bind(Messages.TreeActive, Integer.toString(chat.getActive()));

        } else if (element instanceof PCItemFolder) {
            PCItemFolder fld = (PCItemFolder) element;
            // Only folders flagged with new activity get the suffix; other folders show the bare
            // title.
            if (fld.isNewActivity()) {
                s = fld.getTitle() + " | " + Messages.TreeNewActivity + "     ";   //$NON-NLS-1$ //$NON-NLS-2$
            } else {
                s = fld.getTitle();
            }
        }
        return s;
    }
}
