/*
 * Supplies the per-column text, alert icon and foreground colour for a table of chat rooms. The
 * column constants tie getColumnText and getForeground to the same column layout. The provider
 * owns one Color, created with the provider and released in dispose, so the colour is handed out
 * only until the viewer disposes this provider.
 */
package com.ibm.collaboration.realtime.persistentchat;

import com.ibm.collaboration.realtime.persistentchat.strings.Messages;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider for chat tab table
 */
public class TabChatRoomsTableLabelProvider extends LabelProvider implements
        ITableLabelProvider, ITableColorProvider {

    /**
     * Column indexes shared by getColumnText and getForeground; getColumnImage tests the literal
     * 0, which equals COL_NAME.
     */
    public static final int COL_NAME = 0;
    public static final int COL_UNREAD = 1;
    public static final int COL_ACTIVE = 2;

    /**
     * Created once per provider and returned from getForeground for every count cell; dispose
     * releases it, so a disposed provider must not be asked for colours again.
     */
    private Color           clrActiveFore = new Color(null, 233, 107, 5);

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object, int)
     */
    @Override
    public Image getColumnImage(Object element, int columnIndex) {
        Image img = null;
        // Only the name column of a chat gets an image, and only while that chat has an alert;
        // every other cell has no image.
        if (columnIndex == 0 && element instanceof PCItemChat) {
            PCItemChat chat = (PCItemChat) element;
            if (chat.hasAlert() ) {
                // The descriptor is built from the two given image paths and then resolved to an
                // Image by the plugin's getImage.
                ImageDescriptor desc = PersistentChatWindow.getImageDescriptor(
                        "images/ST_Alert.png", //$NON-NLS-1$
                        "com.ibm.collaboration.realtime.persistentchat_images/ST_Alert.png");  //$NON-NLS-1$
                img = ExtPersistentChatPlugin.getDefault().getImage(desc);
            }
        }
        return img;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
     */
    @Override
    public String getColumnText(Object element, int columnIndex) {
        if (element instanceof PCItemChat) {
            PCItemChat chat = (PCItemChat) element;
            // Count columns stay blank at zero: 0 unread leaves the cell empty, while 5 unread
            // binds "5" into Messages.TableLines. Any column index other than the three constants
            // also stays empty.
            String s = "";   //$NON-NLS-1$
            if (columnIndex == COL_ACTIVE) {
                if (chat.getActive() != 0) {
                    s = NLS.bind(Messages.TableUsers, Integer.toString(chat.getActive()));
                }
            } else if (columnIndex == COL_NAME) {
                s = chat.getTitle();
            } else if (columnIndex == COL_UNREAD) {
                if (chat.getUnread() != 0) {
                    s = NLS.bind(Messages.TableLines, Integer.toString(chat.getUnread()));
                }
            }
            return s;
        } else {
            // Non-chat elements get null text rather than an empty string.
            return null;
        }
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.BaseLabelProvider#addListener(org.eclipse.jface.viewers.ILabelProviderListener)
     */
    @Override
    public void addListener(ILabelProviderListener listener) {
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.BaseLabelProvider#dispose()
     */
    @Override
    public void dispose() {
        // dispose the colors
        clrActiveFore.dispose();

    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.BaseLabelProvider#isLabelProperty(java.lang.Object, java.lang.String)
     */
    @Override
    public boolean isLabelProperty(Object element, String property) {
        // Returning false tells the viewer that no property change requires these labels to be
        // refreshed.
        return false;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.BaseLabelProvider#removeListener(org.eclipse.jface.viewers.ILabelProviderListener)
     */
    @Override
    public void removeListener(ILabelProviderListener listener) {
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ITableColorProvider#getBackground(java.lang.Object, int)
     */
    @Override
    public Color getBackground(Object element, int columnIndex) {
        // Always default
        return null;
    }

    /**
     * Get the foreground color. For Active People and Unread Lines
     */
    @Override
    public Color getForeground(Object element, int columnIndex) {
        // Both count columns share the one colour; the name column and any other index return null
        // so the default colour is used.
        if (columnIndex == COL_ACTIVE || columnIndex == COL_UNREAD) {
            return clrActiveFore;
        }
        return null;
    }
}
