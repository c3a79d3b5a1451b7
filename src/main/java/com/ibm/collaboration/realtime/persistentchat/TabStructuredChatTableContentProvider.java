/*
 * Feeds a flat table from a PersistentChatTree input by returning its list elements. It keeps no
 * state, so dispose and inputChanged have nothing to do.
 */
package com.ibm.collaboration.realtime.persistentchat;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider for the chat tab table
 */
public class TabStructuredChatTableContentProvider implements
        IStructuredContentProvider {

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

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
     */
    @Override
    public Object[] getElements(Object inputElement) {
        // Any other input, including null, yields null rather than an empty array.
        if (inputElement instanceof PersistentChatTree) {
            PersistentChatTree data = (PersistentChatTree) inputElement;
            return data.getListElements();
        }
        return null;
    }
}
