/*
 * Chooses tree icons for chat rooms and folders; text falls back to LabelProvider unless a
 * subclass overrides it. Chats show an alert icon only while they have an alert. Folders switch
 * between open and closed icons by asking the TreeViewer which elements are expanded, and the root
 * folder gets its own key-style pair.
 */
package com.ibm.collaboration.realtime.persistentchat;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider for chat tab tree
 */
public class TabStructuredChatTreeLabelProvider extends LabelProvider {
    /**
     * The viewer whose expanded elements decide the folder icons; subclasses inherit it.
     */
    protected TreeViewer    tree;

    public TabStructuredChatTreeLabelProvider(TreeViewer tree) {
        super();
        this.tree = tree;
    }

    /**
     * Find if given element is already expanded to determine between two folder icons
     */
    protected boolean isExpanded(Object element) {
        boolean result = false;
        Object[] expanded = null;
        // Queried on every call, so the icon reflects expansion at the moment the label is
        // requested.
        expanded = tree.getExpandedElements();
        if (expanded != null) {
            for (int i = 0; i < expanded.length; i++) {
                // Linear scan using equals, so the cost grows with the number of expanded
                // elements.
                if (expanded[i].equals(element)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public Image getImage(Object element) {
        ImageDescriptor desc = null;

        // A chat without an alert leaves desc null and so gets no icon.
        if (element instanceof PCItemChat) {
            PCItemChat chat = (PCItemChat) element;
            if (chat.hasAlert()) {
                desc = PersistentChatWindow.getImageDescriptor("images/ST_Alert.png", //$NON-NLS-1$
                        "com.ibm.collaboration.realtime.persistentchat_images/ST_Alert.png");   //$NON-NLS-1$
            }
        }
        if (element instanceof PCItemFolder) {
            PCItemFolder fld = (PCItemFolder) element;
            // The root is recognised only by this id, which must match the id given to the root
            // folder in TabStructuredChatTreeContentProvider.
            if (fld.getId().equals("userRootFolderId")) {   //$NON-NLS-1$
                // Root folder
                if (isExpanded(element)) {
                    desc = PersistentChatWindow.getImageDescriptor("images/Folder_Open_Key_16x16.gif",  //$NON-NLS-1$
                            "com.ibm.collaboration.realtime.persistentchat_images/Folder_Open_Key_16x16.gif");   //$NON-NLS-1$
                } else {
                    desc = PersistentChatWindow.getImageDescriptor("images/Folder_Key_16x16.png",   //$NON-NLS-1$
                            "com.ibm.collaboration.realtime.persistentchat_images/Folder_Key_16x16.png");   //$NON-NLS-1$
                }
            } else {
                // Folders
                if (isExpanded(element)) {
                    desc = PersistentChatWindow.getImageDescriptor("images/Folder_Open_16x16.png",  //$NON-NLS-1$
                            "com.ibm.collaboration.realtime.persistentchat_images/Folder_Open_16x16.png");  //$NON-NLS-1$
                } else {
                    desc = PersistentChatWindow.getImageDescriptor("images/Folder_Closed_16x16.png", //$NON-NLS-1$
                            "com.ibm.collaboration.realtime.persistentchat_images/Folder_Closed_16x16.png"); //$NON-NLS-1$
                }
            }
        }

        // A null descriptor, from a chat without an alert or any other element type, means no
        // image.
        if (desc != null) {
            return ExtPersistentChatPlugin.getDefault().getImage(desc);
        } else {
            return null;
        }
    }
}
