/*
 * Presents the input's root elements as the children of one synthetic root folder. getElements
 * must run first, because it loads the current root elements into that folder before the viewer
 * expands it. Below the root, children come straight from each PCItemFolder; parents are not
 * tracked.
 */
package com.ibm.collaboration.realtime.persistentchat;

import com.ibm.collaboration.realtime.persistentchat.strings.Messages;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider for the chat tab tree
 */
public class TabStructuredChatTreeContentProvider implements
        ITreeContentProvider {

    /**
     * Create new tree content provider
     */
    public TabStructuredChatTreeContentProvider() {
    }

    /**
     * Static, so every instance of this provider shares this one root and each getElements call
     * replaces its children. Its id is the one TabStructuredChatTreeLabelProvider matches to pick
     * the root folder icons.
     */
    private static PCItemFolder fldRoot = new PCItemFolder(
            "userRootFolderId", Messages.RootFolderName, null, null);     //$NON-NLS-1$

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object)
     */
    @Override
    public Object[] getChildren(Object parentElement) {
        // Only folders have children; chats and other elements are leaves and return null.
        if (parentElement instanceof PCItemFolder) {
            PCItemFolder fld = (PCItemFolder) parentElement;
            return fld.getChildren();
        }
        return null;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object)
     */
    @Override
    public Object getParent(Object element) {
        // Parent links are not kept, so this returns null for every element, including direct
        // children of the root.
        return null;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.Object)
     */
    @Override
    public boolean hasChildren(Object element) {
        if (element instanceof PCItemFolder) {
            PCItemFolder fld = (PCItemFolder) element;
            Object[] items = fld.getChildren();
            // A folder whose children are null or empty shows no expander.
            if (items != null && items.length > 0) {
                return true;
            }
        }
        return false;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
     */
    @Override
    public Object[] getElements(Object inputElement) {
        if (inputElement instanceof PersistentChatTree) {
            // Update the children of the root from the input
            fldRoot.setChildren(((PersistentChatTree) inputElement).getRootElements());
            // The viewer always sees exactly one top-level node, the root folder.
            return new Object[] {fldRoot};
        }
        return null;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.IContentProvider#dispose()
     */
    @Override
    public void dispose() {
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
     */
    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    }
}
